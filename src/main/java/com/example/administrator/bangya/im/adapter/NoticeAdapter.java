/*
 * Binds NoticeItem objects to notice_item rows, filling the title, post time, a type label and the
 * unread marker from each item's string fields. Taps and long presses on a row reach an optional
 * OnNoticeItemClickListener, which gets the row's position at the moment of the touch.
 */
package com.example.administrator.bangya.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.bean.NoticeItem;
import com.example.administrator.bangya.im.callback.OnNoticeItemClickListener;

import java.util.ArrayList;

/**
 * System notices: title, time, and a dot while unread; ticket notices are marked.
 */
public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeHolder> {

    private Context context;
    private ArrayList<NoticeItem> noticeList;
    private OnNoticeItemClickListener listener;

    /**
     * Keeps the given list itself, not a copy. It must not be null, since getItemCount reads its
     * size directly.
     */
    public NoticeAdapter(Context context, ArrayList<NoticeItem> noticeList) {
        this.context = context;
        this.noticeList = noticeList;
    }

    public void setOnItemClickListener(OnNoticeItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoticeHolder(LayoutInflater.from(context).inflate(R.layout.notice_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final NoticeHolder holder, int position) {
        NoticeItem item = noticeList.get(position);
        holder.title.setText(item.getTitle());
        holder.time.setText(item.getPostDatetime());
        // Only contentType "2" picks gongdantongzhi, and any other value, null included, picks
        // xitongtongzhi. Comparing from the literal side keeps a null type from throwing.
        holder.type.setText(context.getString("2".equals(item.getContentType()) ? R.string.gongdantongzhi : R.string.xitongtongzhi));
        // The dot uses GONE rather than INVISIBLE, so a read row leaves no gap where the dot was.
        // A null isRead counts as read.
        holder.unread.setVisibility("0".equals(item.getIsRead()) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so a row shifted by later inserts reports
                // its current index. NO_POSITION means the holder no longer maps to an item.
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.itemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.itemLongClick(v, holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so the click handler does not fire as
                // well.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return noticeList.size();
    }

    static class NoticeHolder extends RecyclerView.ViewHolder {
        TextView title, time, type;
        View unread;

        NoticeHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.notice_title);
            time = itemView.findViewById(R.id.notice_time);
            type = itemView.findViewById(R.id.notice_type);
            unread = itemView.findViewById(R.id.notice_unread);
        }
    }
}
