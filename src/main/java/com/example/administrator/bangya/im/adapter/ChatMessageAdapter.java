/*
 * Binds a list of ChatMessage objects to three row layouts: right for agent types, left for
 * visitor types and a centred tip for every other type. Each bind hides all content views of the
 * recycled holder and shows the one that matches the message type. It then fills that view (emoji
 * spans, HTML, Glide images sized to a 140dp box, audio length, video state, file name) and
 * re-attaches listeners. Taps, long presses and double taps are reported through
 * OnChatMessageClickListener with the holder's current adapter position. File taps and links in
 * HTML messages go to OnTextUrlClickListener.
 */
package com.example.administrator.bangya.im.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.bean.ChatMessage;
import com.example.administrator.bangya.im.callback.OnChatMessageClickListener;
import com.example.administrator.bangya.im.callback.OnTextUrlClickListener;
import com.example.administrator.bangya.im.widgets.tools.DImenUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.File;
import java.util.ArrayList;

/**
 * The messages of a chat, newest first (the list is shown reversed). Agent messages are on the
 * right, visitor ones on the left, markers (end, transfer, robot split, load footer) centred.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MessageHolder> {

    /**
     * View types returned by getItemViewType; they choose both the layout and which views
     * MessageHolder looks up.
     */
    private static final int TYPE_TIP = 0;
    private static final int TYPE_LEFT = 1;
    private static final int TYPE_RIGHT = 2;

    /** 18 while the session is ended, 19 while it is open. */
    public int isEndSession = 19;
    /**
     * Held by reference and read at each bind, so changes to the caller's list show once the
     * caller notifies the adapter.
     */
    private ArrayList<ChatMessage> messageList;
    private Context context;
    private OnChatMessageClickListener chatItemClickListener;
    private OnTextUrlClickListener textUrlClickListener;
    private String[] emotionCodes;
    private int[] emotionIds;

    /**
     * Loads the emoji codes and their drawable ids as two parallel arrays, where code i is drawn
     * with emotionIds[i]. The TypedArray is recycled once its ids are copied out.
     */
    public ChatMessageAdapter(ArrayList<ChatMessage> messageList, Context context) {
        this.messageList = messageList;
        this.context = context;
        emotionCodes = context.getResources().getStringArray(R.array.emotion_code);
        TypedArray array = context.getResources().obtainTypedArray(R.array.emotion_array);
        emotionIds = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {
            emotionIds[i] = array.getResourceId(i, 0);
        }
        array.recycle();
    }

    /**
     * Only swaps the reference and makes no notify call, so the caller must notify for the new
     * list to appear.
     */
    public void setData(ArrayList<ChatMessage> messageList) {
        this.messageList = messageList;
    }

    public void setOnChatItemClickListener(OnChatMessageClickListener listener) {
        chatItemClickListener = listener;
    }

    public void setOnTextUrlClickListener(OnTextUrlClickListener listener) {
        textUrlClickListener = listener;
    }

    /**
     * Agent and visitor types come in matching pairs (58/55 text, 57/54 and 95/94 image, 56/53
     * audio, 100/101 video, 82/81 file, 141/142 HTML); any type in neither set is drawn as a tip.
     */
    private static boolean isAgent(int type) {
        return type == 58 || type == 57 || type == 56 || type == 100 || type == 82 || type == 141 || type == 95;
    }

    private static boolean isVisitor(int type) {
        return type == 55 || type == 54 || type == 53 || type == 101 || type == 81 || type == 142 || type == 94;
    }

    @Override
    public int getItemViewType(int position) {
        int type = messageList.get(position).getMessageType();
        if (isAgent(type)) return TYPE_RIGHT;
        if (isVisitor(type)) return TYPE_LEFT;
        return TYPE_TIP;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_RIGHT and TYPE_LEFT get their chat layouts, and anything else gets the tip layout.
        int layout = viewType == TYPE_RIGHT ? R.layout.chat_item_right
                : viewType == TYPE_LEFT ? R.layout.chat_item_left : R.layout.chat_item_tip;
        return new MessageHolder(LayoutInflater.from(context).inflate(layout, parent, false), viewType);
    }

    /**
     * Text with the emoji codes (R.array.emotion_code) shown as their images.
     */
    private CharSequence withEmotions(String text) {
        // Scans the text once per code and covers each occurrence with a 20dp ImageSpan. The
        // search resumes after each match, so occurrences of one code never overlap: a 3-character
        // code found at 0 and 5 gives spans over 0–3 and 5–8.
        SpannableString spannable = new SpannableString(text);
        int size = DImenUtil.dip2px(context, 20);
        for (int i = 0; i < emotionCodes.length; i++) {
            String code = emotionCodes[i];
            int index = text.indexOf(code);
            while (index >= 0) {
                // A new drawable is fetched for each occurrence and given the 20dp square bounds
                // before it is wrapped.
                Drawable drawable = context.getResources().getDrawable(emotionIds[i]);
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable), index, index + code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = text.indexOf(code, index + code.length());
            }
        }
        return spannable;
    }

    /**
     * Text for centred rows: types 66, 128, 138 and 93 each map to one fixed string, and type 67
     * picks one of three strings by refresh status 1, 2 or 3. Any other type or status gives an
     * empty string.
     */
    private String tipText(ChatMessage message) {
        switch (message.getMessageType()) {
            case 66:
                return context.getString(R.string.huihuayijieshu);
            case 128:
                return context.getString(R.string.huihuayizhuanie);
            case 138:
                return context.getString(R.string.zhuanjiexiaoxi);
            case 93:
                return context.getString(R.string.jiqirenxiaoxi);
            case 67:
                int status = message.getRefreshStatus();
                return status == 1 ? context.getString(R.string.shanglajiazai)
                        : status == 2 ? context.getString(R.string.jiazaiyunduan)
                        : status == 3 ? context.getString(R.string.meiyougengduo) : "";
            default:
                return "";
        }
    }

    @Override
    public void onBindViewHolder(final MessageHolder holder, int position) {
        final ChatMessage message = messageList.get(position);
        // Tip holders look up only the tip view, so they must return before any content view below
        // is touched; they get no listeners.
        if (holder.viewType == TYPE_TIP) {
            holder.tip.setText(tipText(message));
            return;
        }
        // a finished upload or download asks for the success animation (153); none is drawn, so the item is at once
        // what the database already holds: loaded (9), and a video opens on the next tap
        if (message.getFileLoadState() == ChatMessage.PLAY_FILE_LOAD_SUCCESS_ANIMAL) message.setFileLoadState(9);
        int type = message.getMessageType();
        // Right rows show the agent's name and left rows the visitor's.
        holder.name.setText(holder.viewType == TYPE_RIGHT ? message.getChatServiceName() : message.getChatVisitorName());
        // Holders are recycled across message types, so every content view is hidden first;
        // otherwise a row could keep the image or audio bar of the message it showed before.
        holder.textContent.setVisibility(View.GONE);
        holder.imageText.setVisibility(View.GONE);
        holder.audioItem.setVisibility(View.GONE);
        holder.videoLayout.setVisibility(View.GONE);
        holder.fileText.setVisibility(View.GONE);
        holder.unreadDot.setVisibility(View.GONE);
        // A null body is treated as empty text.
        String text = message.getMessage() == null ? "" : message.getMessage();
        if (type == 58 || type == 55) {
            holder.textContent.setVisibility(View.VISIBLE);
            holder.textContent.setText(withEmotions(text));
        } else if (type == 141 || type == 142) {
            holder.textContent.setVisibility(View.VISIBLE);
            holder.textContent.setText(Html.fromHtml(text));
        } else if (type == 57 || type == 54 || type == 95 || type == 94) {
            holder.imageText.setVisibility(View.VISIBLE);
            sizeImage(holder.imageText, message);
            if (message.getFilepath() != null) {
                Glide.with(context).load(new File(message.getFilepath())).into(holder.imageText);
            } else {
                holder.imageText.setImageResource(R.drawable.im_image_loading);
            }
        } else if (type == 56 || type == 53) {
            holder.audioItem.setVisibility(View.VISIBLE);
            // Record play state 12 appends a play marker to the length.
            String playing = message.getRecordPlayState() == 12 ? " ▶" : "";
            // The duration is rounded to whole seconds, so 3.6 shows as 4".
            holder.audioLength.setText(Math.round(message.getAudioDuration()) + "\"" + playing);
            // The unread dot shows only on visitor audio (53) whose read state is 15.
            holder.unreadDot.setVisibility(type == 53 && message.getAudioReadState() == 15 ? View.VISIBLE : View.GONE);
        } else if (type == 100 || type == 101) {
            holder.videoLayout.setVisibility(View.VISIBLE);
            // Only the part before the first "=" is loaded as the preview, so "a.jpg=rest" gives
            // "a.jpg"; a path with no "=" is used whole.
            String imagePath = message.getFilepath() == null ? null : message.getFilepath().split("=")[0];
            sizeImage(holder.videoImage, message);
            if (imagePath != null) {
                Glide.with(context).load(new File(imagePath)).into(holder.videoImage);
            }
            int state = message.getFileLoadState();
            // The video spinner shows only while the state is 8 and a download URL exists.
            holder.videoLoading.setVisibility(state == 8 && message.getDownloadurl() != null ? View.VISIBLE : View.GONE);
            // States 150 and 151 show fixed strings, and state 8 shows the progress as a
            // percentage such as "42%". Any other state shows the message text.
            holder.videoState.setText(state == 150 ? context.getString(R.string.dianjixiazai)
                    : state == 151 ? context.getString(R.string.jixuxiazai)
                    : state == 8 ? message.getLoadProgress() + "%" : text);
        } else if (type == 82 || type == 81) {
            holder.fileText.setVisibility(View.VISIBLE);
            // A null size leaves only the file name and two trailing spaces.
            holder.fileText.setText(message.getFileName() + "  " + (message.getFileSize() == null ? "" : message.getFileSize()));
        }
        int loadState = message.getFileLoadState();
        // The generic sending spinner shows for state 8 on non-video rows, since video rows show
        // their own progress; the failed icon shows for state 10.
        holder.sending.setVisibility(loadState == 8 && type != 100 && type != 101 ? View.VISIBLE : View.GONE);
        holder.failed.setVisibility(loadState == 10 ? View.VISIBLE : View.GONE);
        // Re-bound on every bind so the closures capture this row's message rather than the one
        // the holder showed before.
        bindListeners(holder, message);
    }

    /**
     * Scales the image's known size down to fit a 140dp square, keeping the aspect ratio and never
     * enlarging. With 140dp = 420px, 1000×500 gives scale 0.42 and 420×210, while 200×100 keeps
     * scale 1. Unknown or zero sizes get the full square, and each side is at least 1px.
     */
    private void sizeImage(ImageView imageView, ChatMessage message) {
        int max = DImenUtil.dip2px(context, 140);
        int width = message.getImageWidth();
        int height = message.getImageHeight();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (width > 0 && height > 0) {
            float scale = Math.min(1f, (float) max / Math.max(width, height));
            params.width = Math.max(1, (int) (width * scale));
            params.height = Math.max(1, (int) (height * scale));
        } else {
            params.width = max;
            params.height = max;
        }
        imageView.setLayoutParams(params);
    }

    private void bindListeners(final MessageHolder holder, final ChatMessage message) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not bind time, since rows shift as messages
                // are added; NO_POSITION means the row is being removed, and the tap is dropped.
                int position = holder.getAdapterPosition();
                if (chatItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    chatItemClickListener.onChatMessageItemClick(position, v);
                }
            }
        };
        holder.imageText.setOnClickListener(click);
        holder.audioItem.setOnClickListener(click);
        holder.videoLayout.setOnClickListener(click);
        holder.videoLoading.setOnClickListener(click);
        // File rows hand their download URL to the URL listener; without a URL the tap does
        // nothing.
        holder.fileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textUrlClickListener != null && message.getDownloadurl() != null) {
                    textUrlClickListener.textUrlClick(message.getDownloadurl());
                }
            }
        });
        View.OnLongClickListener longClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (chatItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // Passes the view's screen location; the in-view offsets are 0 because no
                    // touch point is known here.
                    chatItemClickListener.onChatMessageItemLongClick(position, v, location[0], location[1], 0, 0);
                }
                return true;
            }
        };
        // Only image and audio rows get this listener; long presses on text come from the gesture
        // detector below, with the touch point.
        holder.imageText.setOnLongClickListener(longClick);
        holder.audioItem.setOnLongClickListener(longClick);
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to recognise taps, double taps
                // and long presses for this touch.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout, so a double tap does not also trigger
                // it. For HTML messages the href of the first <a> is passed on, and a message
                // without a link does nothing.
                int type = message.getMessageType();
                if ((type == 141 || type == 142) && textUrlClickListener != null && message.getMessage() != null) {
                    Element link = Jsoup.parse(message.getMessage()).select("a").first();
                    if (link != null) {
                        textUrlClickListener.textUrlClick(link.attr("href"));
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                int position = holder.getAdapterPosition();
                if (chatItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    // The text view is passed as the target view.
                    chatItemClickListener.onChatMessageDoubleTap(position, holder.textContent);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int position = holder.getAdapterPosition();
                if (chatItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    // Passes both the raw screen coordinates and the coordinates within the text
                    // view.
                    chatItemClickListener.onChatMessageItemLongClick(position, holder.textContent,
                            (int) e.getRawX(), (int) e.getRawY(), (int) e.getX(), (int) e.getY());
                }
            }
        });
        holder.textContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // All text touches go to the detector; since onDown returns true, the listener
                // consumes them and the TextView's own touch handling is not reached.
                return detector.onTouchEvent(event);
            }
        });
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    /**
     * Tip holders set only "tip" and leave every other field null, which is why onBindViewHolder
     * returns early for tips.
     */
    static class MessageHolder extends RecyclerView.ViewHolder {
        int viewType;
        TextView tip, name, textContent, audioLength, fileText, videoState;
        ImageView imageText, videoImage, failed;
        View audioItem, videoLayout, videoLoading, unreadDot;
        ProgressBar sending;

        MessageHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if (viewType == TYPE_TIP) {
                tip = itemView.findViewById(R.id.chat_tip_text);
                return;
            }
            name = itemView.findViewById(R.id.chat_item_name);
            textContent = itemView.findViewById(R.id.text_content);
            imageText = itemView.findViewById(R.id.image_text);
            audioItem = itemView.findViewById(R.id.audio_item);
            audioLength = itemView.findViewById(R.id.audio_length);
            unreadDot = itemView.findViewById(R.id.audio_unread);
            videoLayout = itemView.findViewById(R.id.video_content_layout);
            videoImage = itemView.findViewById(R.id.video_image);
            videoState = itemView.findViewById(R.id.video_state);
            videoLoading = itemView.findViewById(R.id.video_chat_loading);
            fileText = itemView.findViewById(R.id.file_content);
            sending = itemView.findViewById(R.id.chat_sending);
            failed = itemView.findViewById(R.id.chat_send_failed);
        }
    }
}
