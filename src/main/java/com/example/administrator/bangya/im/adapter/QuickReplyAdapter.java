/*
 * Shows each QuickReplyItem's text in a quick_reply_item row and reports taps to an optional
 * OnFastTalkItemClickListener, passing the row's current position. The list can be swapped through
 * setData and can be null, in which case no rows show.
 */
package com.example.administrator.bangya.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.bean.QuickReplyItem;
import com.example.administrator.bangya.im.callback.OnFastTalkItemClickListener;

import java.util.ArrayList;

public class QuickReplyAdapter extends RecyclerView.Adapter<QuickReplyAdapter.ReplyHolder> {

    private Context context;
    private ArrayList<QuickReplyItem> list;
    private OnFastTalkItemClickListener listener;

    public QuickReplyAdapter(Context context, ArrayList<QuickReplyItem> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only replaces the reference. The caller must notify the adapter afterwards for the rows to
     * change.
     */
    public void setData(ArrayList<QuickReplyItem> list) {
        this.list = list;
    }

    public void setOnFastTalkItemClickListener(OnFastTalkItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ReplyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReplyHolder(LayoutInflater.from(context).inflate(R.layout.quick_reply_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ReplyHolder holder, int position) {
        holder.text.setText(list.get(position).getFastText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time, and skips the tap while there is no listener
                // or the holder has no position.
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.OnFastTalkItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can exist before any data arrives.
        return list == null ? 0 : list.size();
    }

    static class ReplyHolder extends RecyclerView.ViewHolder {
        TextView text;

        ReplyHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.quick_reply_text);
        }
    }
}
