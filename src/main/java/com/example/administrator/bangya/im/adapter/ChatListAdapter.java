package com.example.administrator.bangya.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.bean.ChatListItem;
import com.example.administrator.bangya.im.bean.VCardInfo;
import com.example.administrator.bangya.im.callback.OnChatListClickListener;
import com.example.administrator.bangya.im.manager.ChatXmppManager;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.view.SwipeMenuLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * The chat list: row 0 is the system notice (chat type 24), the others are chats whose swipe
 * menu ends (open room chats only) or deletes them.
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChatListHolder> {

    /** vCards of the chat partners (head image, nickname), loaded once per jid. */
    public HashMap<String, VCardInfo> vCardInfoMap = new HashMap<>();
    private ArrayList<ChatListItem> chatList;
    private Context context;
    private OnChatListClickListener listener;

    public ChatListAdapter(ArrayList<ChatListItem> chatList, Context context) {
        this.chatList = chatList;
        this.context = context;
    }

    public void setOnItemClickListener(OnChatListClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ChatListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChatListHolder(LayoutInflater.from(context).inflate(R.layout.chat_list_item, parent, false));
    }

    /**
     * The list text of a stored marker ("bw8_图片_gw" and the like) or the message itself.
     */
    private String showMessage(String message) {
        if (message == null) return "";
        switch (message) {
            case "bw8_语音_gw":
                return "[" + context.getString(R.string.yuyin) + "]";
            case "bw8_图片_gw":
                return "[" + context.getString(R.string.tupianim) + "]";
            case "bw8_视频_gw":
                return "[" + context.getString(R.string.shipin) + "]";
            case "bw8_文件_gw":
                return "[" + context.getString(R.string.wenjianim) + "]";
            case "bw8_转接_gw":
                return context.getString(R.string.huihuayizhuanie);
            case "bw8_结束会话":
            case "bw8_会话结束":
                return context.getString(R.string.huihuayijieshu);
            default:
                return message;
        }
    }

    private static String showTime(long time) {
        if (time <= 0) return "";
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "HH:mm" : "MM-dd", Locale.CHINA).format(then.getTime());
    }

    private void loadVCard(final String jid) {
        vCardInfoMap.put(jid, new VCardInfo());
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                final VCardInfo info = ChatXmppManager.getInstance().getVCardInfoByJid(jid);
                if (info == null) return;
                vCardInfoMap.put(jid, info);
                if (context instanceof android.app.Activity) {
                    ((android.app.Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(final ChatListHolder holder, int position) {
        final ChatListItem item = chatList.get(position);
        String name = item.getListItemName() == null ? item.getListItemJid() : item.getListItemName();
        if (item.getChatType() == 24) {
            holder.swipeLayout.setSwipeEnable(false);
            holder.name.setText(context.getString(R.string.xitongtongzhi));
            holder.head.setImageResource(R.drawable.icon_log);
        } else {
            holder.swipeLayout.setSwipeEnable(true);
            holder.head.setImageResource(R.drawable.im_head_default);
            VCardInfo vCardInfo = vCardInfoMap.get(item.getListItemJid());
            if (vCardInfo == null) {
                loadVCard(item.getListItemJid());
            } else {
                if (name.startsWith("u") && vCardInfo.getNickName() != null && !vCardInfo.getNickName().equals("")) {
                    name = vCardInfo.getNickName();
                }
                if (vCardInfo.getHeadUrl() != null && !vCardInfo.getHeadUrl().equals("")) {
                    Glide.with(context).load(vCardInfo.getHeadUrl()).into(holder.head);
                }
            }
            holder.name.setText(name);
        }
        holder.message.setText(showMessage(item.getChatMessage()));
        holder.time.setText(showTime(item.getMessageTime()));
        int unread = item.getUnReadNumber();
        holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        holder.finished.setVisibility(item.getChatType() != 24 && item.getIsFinish() == 18 ? View.VISIBLE : View.GONE);
        holder.finish.setVisibility(item.getChatType() == 23 && item.getIsFinish() != 18 ? View.VISIBLE : View.GONE);
        final String itemName = name;
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() != R.id.item_relative) {
                    holder.swipeLayout.smoothClose();
                }
                int adapterPosition = holder.getAdapterPosition();
                if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onChatListItemClick(adapterPosition, item.getListItemJid(), itemName,
                            item.getChatType(), item.getIsFinish(), v);
                }
            }
        };
        holder.content.setOnClickListener(clickListener);
        holder.finish.setOnClickListener(clickListener);
        holder.delete.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return chatList.size();
    }

    static class ChatListHolder extends RecyclerView.ViewHolder {
        SwipeMenuLayout swipeLayout;
        View content;
        ImageView head;
        TextView name, message, time, unread, finished, finish, delete;

        ChatListHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeMenuLayout) itemView;
            content = itemView.findViewById(R.id.item_relative);
            head = itemView.findViewById(R.id.chat_list_head);
            name = itemView.findViewById(R.id.chat_list_name);
            message = itemView.findViewById(R.id.chat_list_message);
            time = itemView.findViewById(R.id.chat_list_time);
            unread = itemView.findViewById(R.id.chat_list_unread);
            finished = itemView.findViewById(R.id.chat_list_finished);
            finish = itemView.findViewById(R.id.tv_finish);
            delete = itemView.findViewById(R.id.tv_delete);
        }
    }
}
