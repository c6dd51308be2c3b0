/*
 * Shows one conversation in a reversed RecyclerView whose index 0 holds the newest message and
 * whose last index is kept as a refresh footer item of type 67. History comes from the local
 * database in pages of 20, or from the server page by page when the chat is opened through a
 * transfer. Live changes arrive as ChatActivityEvent posts, handled on the main thread and
 * dispatched by event type. Each send from ChatInputFragment first inserts a local ChatMessage at
 * index 0, then hands the content to ChatXmppManager. Upload and download progress events find
 * their item by messageTime, which works as the key between background work and the list.
 */
package com.example.administrator.bangya.im.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.adapter.ChatMessageAdapter;
import com.example.administrator.bangya.im.bean.ChatActivityEvent;
import com.example.administrator.bangya.im.bean.ChatListItem;
import com.example.administrator.bangya.im.bean.ChatMessage;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.bean.VisitorInfo;
import com.example.administrator.bangya.im.callback.OnChatBoxShowListener;
import com.example.administrator.bangya.im.callback.OnChatMessageClickListener;
import com.example.administrator.bangya.im.callback.OnGifImageClickListener;
import com.example.administrator.bangya.im.callback.OnScrollStopListener;
import com.example.administrator.bangya.im.callback.OnTextUrlClickListener;
import com.example.administrator.bangya.im.callback.RecordCompleteListener;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.global.FilePath;
import com.example.administrator.bangya.im.global.Variable;
import com.example.administrator.bangya.im.manager.Bw8MessageManager;
import com.example.administrator.bangya.im.manager.ChatXmppManager;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.ImDbManager;
import com.example.administrator.bangya.im.manager.ProgressOkManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.manager.UiManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.ChatTimeUtil;
import com.example.administrator.bangya.im.utils.FileUtil;
import com.example.administrator.bangya.im.utils.FitWindowUtils;
import com.example.administrator.bangya.im.utils.ImageUtil;
import com.example.administrator.bangya.im.utils.MediaManager;
import com.example.administrator.bangya.im.utils.SoftKeyBoardListener;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.administrator.bangya.im.view.CRecyclerView;
import com.example.administrator.bangya.im.view.RecyclerDivider2;
import com.example.administrator.bangya.im.widgets.ChatInputFragment;
import com.example.administrator.bangya.im.widgets.tools.DImenUtil;
import com.example.administrator.bangya.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ChatActivity extends ImBaseActivity implements View.OnClickListener,
        OnChatMessageClickListener, ChatInputFragment.InputChatListener
        , View.OnTouchListener, OnTextUrlClickListener
        , OnGifImageClickListener, PopupWindow.OnDismissListener
        , SoftKeyBoardListener.OnSoftKeyBoardChangeListener, OnScrollStopListener,
        OnChatBoxShowListener {

    /**
     * Built with reverse layout, so findFirstVisibleItemPosition counts from the newest message;
     * onReceiveMessage uses it to decide between auto-scrolling and showing the new-message tip.
     */
    private LinearLayoutManager layoutManager;
    private ChatInputFragment chatInputFragment;
    private CRecyclerView recycle;
    /**
     * Index 0 is the newest message and the last element is the footer. readFromDbAddToList2,
     * transformJsonToChatMessageAndSaveToDb and the event 1 sort all depend on the footer staying
     * last. Every change is made on the main thread, where the adapter reads the list.
     */
    private ArrayList<ChatMessage> messageList;
    private ChatMessageAdapter chatAdapter;
    /**
     * Request code checked again in onRequestPermissionsResult before the saved video item is
     * opened.
     */
    private static final int GET_READ_EXTERNAL_STORAGE_PERMISSION = 100;
    /**
     * roomFirstJid identifies the conversation. Incoming messages are matched against it, and it
     * prefixes the SharedPreferences key roomFirstJid + "time". interfaceJid is used only for the
     * server history request.
     */
    private String roomFirstJid, chatWithNickName, interfaceJid;
    /**
     * Holds the latest live message from another conversation, so a tap on the banner can open
     * that chat with its jid and visitor name.
     */
    private ChatMessage otherChatMessage;
    private String sendWelCome, test;
    /**
     * Next server history page to request. It starts at 0 and rises by one each time event 9
     * reports a nonzero next page.
     */
    private int cloudPage = 0;
    private TextView newMessageTip, showOtherChat;
    private TextView titleVisitorName;
    /**
     * Read from the intent with default 22. Type 23 joins a room in createChatWithVisitorOrFriend,
     * type 22 opens a single chat, and the value is passed unchanged to every send call.
     */
    private int chatType;
    /**
     * Defaults to 19. The value 18 makes the info screen open with isEndService true. An incoming
     * message in event 1 turns 18 back into 19.
     */
    private int isConversationFinish;
    /**
     * Set by event 14 when the list is scrolling. onScrollStop then runs the postponed
     * notifyDataSetChanged once the list reports state 2, and clears the flag.
     */
    private boolean notifyWhenRollingStop = false;
    private ImageView userInfo;
    private AlertDialog networkDialog;
    private PopupWindow popWindow;
    private TextView messageCopy, messageResend;
    /**
     * Set on every long click, even when no popup is shown. The copy, delete and resend clicks
     * then read messageList at this index.
     */
    private int longClickPosition;
    /**
     * Popup height in pixels, kept from initPopupWindow so popupCopyWindow can lift the popup
     * above the pressed view.
     */
    private int popHeight;
    private boolean isDisableAllSend = false;
    /**
     * One timer per banner display. startTiming cancels the previous one, and both the handler and
     * onDestroy cancel the current one.
     */
    private Timer timer;
    private AlertDialog loadMessageDialog;
    private boolean isFromTransfer;
    /**
     * Mirrors the footer's state. readFromDbAddToList2 sets 1 after a full page of 20 and 3 after
     * a shorter one, event 9 sets 2 while the server has more pages, and onScrollStop loads more
     * only for 1 or 2.
     */
    private int refreshStatus = 0;

    /**
     * Message time of the audio item last started. Zero means nothing has played yet, so no
     * earlier item needs its play state reset to 13.
     */
    private long currentAudioPlayItemMessageTime = 0;
    /**
     * Saved on each video click so the permission result can still open the player after the
     * asynchronous permission dialog returns.
     */
    private View currentSelectView = null;
    private int currentSelectPosition;
    /**
     * Runs on the main thread, which is why the timer thread posts what 1 here instead of hiding
     * the banner itself. On that message it stops the timer and hides the other-chat banner.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                timer.cancel();
                showOtherChat.setVisibility(View.GONE);
            }
            return false;
        }
    });
    /**
     * Counter shown in the new-message tip. It rises by one for each message that arrives while
     * the user is scrolled away, and hideWithAnimal resets it to 1.
     */
    private int newMessageTipCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        FitWindowUtils.addFitWindowStatus(this, findViewById(R.id.chat_status_bar_view));
        // Keyboard show and hide callbacks go to keyBoardShow and keyBoardHide, which pass the
        // keyboard height on to the input fragment.
        SoftKeyBoardListener.setListener(this, this);
        // Registration comes before initViewAndData, so the event 9 posted by a server history
        // request started there already has a subscriber.
        EventBus.getDefault().register(this);
        ActivityColleror2.addActivitymain(this);
        initViewAndData();
    }

    private void initViewAndData() {
        // Missing extras fall back to defaults: chatType 22, transferState 134 and isFinish 19.
        // isFromTransfer defaults to false, which means local history is read from the database.
        sendWelCome = getIntent().getStringExtra("sendWelCome");
        roomFirstJid = getIntent().getStringExtra("chatWithJid");
        interfaceJid = getIntent().getStringExtra("interfaceJid");
        chatWithNickName = getIntent().getStringExtra("chatWithNickName");
        chatType = getIntent().getIntExtra("chatType", 22);
        isFromTransfer = getIntent().getBooleanExtra("isFromTransfer", false);
        int transferState = getIntent().getIntExtra("transferState", 134);
        isConversationFinish = getIntent().getIntExtra("isFinish", 19);
        otherChatMessage = new ChatMessage();
        titleVisitorName = (TextView) findViewById(R.id.tv_title_text);
        newMessageTip = (TextView) findViewById(R.id.new_message_tip);
        recycle = (CRecyclerView) findViewById(R.id.recylerView);
        LinearLayout backMain = (LinearLayout) findViewById(R.id.chat_back);
        userInfo = (ImageView) findViewById(R.id.chat_user_info);
        showOtherChat = (TextView) findViewById(R.id.receive_other_chat);
        // The fragment receives its finish state, visitor jid, transfer state and listeners before
        // the transaction commits, so it is configured before it first runs.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        chatInputFragment = new ChatInputFragment();
        chatInputFragment.setIsFinish(isConversationFinish);
        chatInputFragment.setVisitorJid(roomFirstJid);
        chatInputFragment.setTransferState(transferState);
        chatInputFragment.setOnGifImageClickListener(this);
        chatInputFragment.setOnChatBoxShowListener(this);
        transaction.replace(R.id.bottom_input, chatInputFragment).commit();
        showOtherChat.setOnClickListener(this);
        backMain.setOnClickListener(this);
        newMessageTip.setOnClickListener(this);
        userInfo.setOnClickListener(this);
        chatInputFragment.setInputChatListener(this);
        recycle.setOnScrollStopListener(this);
        recycle.setOnTouchListener(this);

        // Transfer state 134 shows the plain nickname. Any other value appends the zhuanjiezhong
        // string to the title.
        if (transferState == 134) {
            titleVisitorName.setText(chatWithNickName);
        } else {
            titleVisitorName.setText(chatWithNickName + MyApplication.getContext().getString(R
                    .string.zhuanjiezhong));
        }

        layoutManager = new LinearLayoutManager(this);
        // Reverse layout plus stack-from-end draws index 0 at the bottom. Adding at index 0
        // therefore places the newest message at the bottom, with the footer at the top.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recycle.setLayoutManager(layoutManager);
        recycle.addItemDecoration(new RecyclerDivider2(this, LinearLayoutManager.VERTICAL, 0, Color
                .parseColor("#cfcfcf")));
        messageList = new ArrayList<>();
        // The footer must exist before readFromDbAddToList2 runs. That method inserts at size - 1
        // and updateFooterStatus reads the last element, so both would fail on an empty list.
        addFooter();

        // A transferred chat skips local history here. Its first page comes from the server
        // through createChatWithVisitorOrFriend and event 9 instead.
        if (!isFromTransfer) {
            readFromDbAddToList2(System.currentTimeMillis());
        }

        chatAdapter = new ChatMessageAdapter(messageList, this);
        chatAdapter.isEndSession = isConversationFinish;
        chatAdapter.setOnChatItemClickListener(this);
        chatAdapter.setOnTextUrlClickListener(this);
        recycle.setAdapter(chatAdapter);
        // Position 0 is the newest message, so the chat opens at its latest entry.
        recycle.scrollToPosition(0);
        createChatWithVisitorOrFriend();
        // Published in the shared Variable state for code outside this activity. Unread counters
        // are then cleared through the event below and in the database.
        Variable.currentChatUser = roomFirstJid;
        if (!isFromTransfer) {
            notifyClearCurrentItemUnread();
        }
        ImDbManager.getInstance(this).clearChatListChatUnreadFromDb(Constant.USER_NAME,
                roomFirstJid);
    }

    /**
     * Posts event type 15 with this jid to the message list subscriber. It is skipped for
     * transfers, which clear only the database counter.
     */
    private void notifyClearCurrentItemUnread() {
        MessageFragmentEvent unreadEvent = new MessageFragmentEvent();
        unreadEvent.setEventType(15);
        unreadEvent.setChatWithJid(roomFirstJid);
        EventBus.getDefault().post(unreadEvent);
    }

    /**
     * Acts only for room chats (23) that are not finished (19) and for single chats (22). A
     * finished room chat joins nothing. A transfer loads server page cloudPage with isJoinTransfer
     * false, so event 9 then joins the room and accepts the transfer. Otherwise the room is
     * rejoined asking for history since the time stored by transformJsonToChatMessageAndSaveToDb.
     */
    private void createChatWithVisitorOrFriend() {
        if (chatType == 23) {
            if (isConversationFinish == 19) {
                if (isFromTransfer) {
                    showLoadMessageDialog();
                    getMoreMessageFromPhpServer(cloudPage, false);
                } else {
                    long currentUnixTime = SpHelper.getInstance(this).getLastMessageFromSp
                            (roomFirstJid + "time");
                    ChatXmppManager.getInstance().joinRoomRequestHistorySinceLastMessageTime
                            (roomFirstJid, currentUnixTime, sendWelCome, false);
                }
            }
        } else if (chatType == 22) {
            userInfo.setVisibility(View.GONE);
            ChatXmppManager.getInstance().createSingleChat(roomFirstJid);
        }
    }

    /**
     * Asks the database for up to 20 messages of this login user and room, keyed on messageTime. A
     * full page of 20 leaves status 1, so the next scroll to the end reads again; 7 rows give
     * status 3 and stop local paging. When exactly 20 rows remain, the next read returns 0 and
     * only then sets 3.
     */
    private void readFromDbAddToList2(long messageTime) {
        ArrayList<ChatMessage> list = ImDbManager.getInstance(this).readMessageFromDb3(Constant
                .USER_NAME, roomFirstJid, messageTime, 20);
        if (list.size() < 20) {
            refreshStatus = 3;
        } else {
            refreshStatus = 1;
        }
        updateFooterStatus();
        // the last item is always the refresh footer
        messageList.addAll(messageList.size() - 1, list);
    }

    /**
     * The footer copies refreshStatus at creation time. After the event 1 sort it is re-created
     * with the current status.
     */
    private void addFooter() {
        ChatMessage refreshItem = new ChatMessage();
        refreshItem.setRefreshStatus(refreshStatus);
        refreshItem.setMessageType(67);
        messageList.add(refreshItem);
    }

    private void removeFooter() {
        if (messageList.size() > 0) {
            messageList.remove(messageList.size() - 1);
        }
    }

    /**
     * Assumes a non-empty list whose last element is the footer, which addFooter guarantees from
     * initViewAndData onward.
     */
    private void updateFooterStatus() {
        messageList.get(messageList.size() - 1).setRefreshStatus(refreshStatus);
    }

    /**
     * Runs on an HttpManager worker. parseJsonArrayMessage queues each item onto the main thread
     * before event 9 is posted, so the list holds the new page when event 9 is handled there.
     * isJoinTransfer is false only for the first page of a transfer; scroll paging passes true so
     * the room is not joined twice.
     */
    private void getMoreMessageFromPhpServer(final int page, final boolean isJoinTransfer) {
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                String chatMessage = RequestManager.getInstance()
                        .getMoreHistoryChatMessageFromPhpServer
                        (Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID,
                        Constant.SERVICE_ID, interfaceJid, page);

                // A null or malformed response still posts event 9, as the last server page, so
                // the loading dialog closes and a transfer is still taken.
                String next = "0";
                try {
                    // Expects a body of the form {"data":{"content":[...],"next":...}}. A missing
                    // content array or next field throws JSONException, leaving next at "0".
                    if (chatMessage != null) {
                        JSONObject root = new JSONObject(chatMessage);
                        JSONObject data = root.getJSONObject("data");
                        JSONArray jsonArray = data.getJSONArray("content");
                        parseJsonArrayMessage(jsonArray, roomFirstJid, ChatActivity.this);
                        next = data.getString("next");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ChatActivityEvent messageEvent = new ChatActivityEvent();
                messageEvent.setEventType(9);
                messageEvent.setNextPage(next);
                messageEvent.setJoinTransfer(isJoinTransfer);
                EventBus.getDefault().post(messageEvent);
            }
        });
    }

    /**
     * Built once with a transparent style and reused on later calls. Touches outside do not close
     * it; event 9 dismisses it.
     */
    private void showLoadMessageDialog() {
        if (loadMessageDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout
                    .load_message_dialog_layout, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTransparent);
            builder.setView(view);
            loadMessageDialog = builder.create();
            loadMessageDialog.setCanceledOnTouchOutside(false);
        }
        loadMessageDialog.show();
    }

    /**
     * isDisableAllSend mirrors the fragment state, so event 1 knows to re-enable sending when a
     * message arrives for an ended session.
     */
    private void disableAllSend() {
        chatInputFragment.disableAllSend3();
        isDisableAllSend = true;
    }

    private void enableAllSend() {
        chatInputFragment.enableAllSend3();
        isDisableAllSend = false;
    }

    /**
     * Inserts a type 138 marker at index 0, timed 100 ms after the current first item so it orders
     * after it. For example, a first item at time 5000 gives the marker time 5100.
     */
    private void addTransferItem2() {
        if (messageList.size() > 0) {
            long firstMessageTime = messageList.get(0).getMessageTime();
            ChatMessage transferItem = new ChatMessage();
            transferItem.setMessageType(138);
            transferItem.setMessageTime(firstMessageTime + 100);
            messageList.add(0, transferItem);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Dispatches by view id for both the screen buttons and the popup menu items that
        // initPopupWindow registers with this listener.
        if (i == R.id.chat_back) {
            UiManager.backToMainActivityDirect(this);

        } else if (i == R.id.chat_user_info) {
            Intent intent = new Intent(ChatActivity.this, ImCustomerInfoActivity.class);
            intent.putExtra("roomId", roomFirstJid);
            intent.putExtra("isEndService", isConversationFinish == 18);
            startActivity(intent);

        } else if (i == R.id.message_delete) {
            popWindow.dismiss();
            messageList.remove(longClickPosition);
            chatAdapter.notifyDataSetChanged();
            Toast.makeText(this, MyApplication.getContext().getString(R.string.shanchuchenggong), Toast.LENGTH_SHORT).show();

        } else if (i == R.id.message_resend) {
            popWindow.dismiss();
            ChatMessage message = messageList.get(longClickPosition);
            int messageType = message.getMessageType();
            long messageTime = message.getMessageTime();
            if (messageType == 57) {
                ChatXmppManager.getInstance().sendImageMessage(this, message.getFilepath()
                        , roomFirstJid, chatType, messageTime);
            } else if (messageType == 56) {
                ChatXmppManager.getInstance().sendAudioMessage(this, message.getFilepath(),
                        roomFirstJid, chatType, messageTime);
            }

        } else if (i == R.id.message_copy) {
            String text = messageList.get(longClickPosition).getMessage();
            ClipboardManager cm = (ClipboardManager) getSystemService(Context
                    .CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", text);
            if (cm != null) {
                cm.setPrimaryClip(mClipData);
            }
            popWindow.dismiss();
            Toast.makeText(this, MyApplication.getContext().getString(R.string.yifuzhi), Toast.LENGTH_SHORT).show();

        } else if (i == R.id.new_message_tip) {
            hideWithAnimal(newMessageTip);
            recycle.smoothScrollToPosition(0);

        } else if (i == R.id.receive_other_chat) {
            // Passes only the jid and nickname. Any other extra falls back to its default in
            // initViewAndData when the activity is created from this intent.
            Intent intent = new Intent(this, ChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("chatWithJid", otherChatMessage.getChatVisitorJid());
            intent.putExtra("chatWithNickName", otherChatMessage.getChatVisitorName());
            startActivity(intent);

        }
    }

    private void hideWithAnimal(TextView tipView) {
        newMessageTipCount = 1;
        tipView.setVisibility(View.GONE);
    }

    /**
     * The tip slides in from 70 px to the right while fading from fully transparent to opaque over
     * 300 ms.
     */
    private void showWithAnimal(TextView tipView) {
        tipView.setVisibility(View.VISIBLE);
        tipView.setTranslationX(70);
        tipView.setAlpha(0);
        ViewCompat.animate(tipView).translationX(0).alpha(1).setDuration(300)
                .start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MediaManager.pause();
    }

    /**
     * The shared visible flag is true only between onStart and onStop, so code reading
     * Variable.isChatActivityVisible sees the screen state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Variable.isChatActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Variable.isChatActivityVisible = false;
    }

    /**
     * Back first closes the input fragment's open box. Only a second press returns to the main
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (chatInputFragment.isBoxShow()) {
            chatInputFragment.hideAll();
        } else {
            UiManager.backToMainActivityDirect(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ActivityColleror2.removeActivitymain(this);
        MediaManager.release();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onChatMessageDoubleTap(int position, View doubleTapView) {
        if (doubleTapView.getId() == R.id.text_content) {
            ChatMessage message = messageList.get(position);
            Intent intent = new Intent(ChatActivity.this, EnlargeTextActivity.class);
            intent.putExtra("messageType", message.getMessageType());
            intent.putExtra("message", message.getMessage());
            startActivity(intent);
            this.overridePendingTransition(R.anim.scale_enter_new_show, R.anim.vertical_enter_old_hide);
        }
    }

    /**
     * Walks from the last index down to 0, which is oldest to newest, collecting paths of types 57
     * and 54. With images A, B, C at indices 3, 2, 0, the list is [A, B, C] and a tap on index 0
     * gives chooseIndex 2. The last equal path wins, and a path not collected leaves index 0.
     */
    private void openImageLookActivity(int doubleClickPosition, View doubleTapView) {
        ArrayList<String> imageList = new ArrayList<>();
        int chooseIndex = 0;
        String doubleClickImagePath;
        for (int i = messageList.size() - 1; i >= 0; i--) {
            int messageType = messageList.get(i).getMessageType();
            if (messageType == 57 || messageType == 54) {
                String path = messageList.get(i).getFilepath();
                imageList.add(path);
            }
        }
        doubleClickImagePath = messageList.get(doubleClickPosition).getFilepath();

        for (int i = 0; i < imageList.size(); i++) {
            if (imageList.get(i).equals(doubleClickImagePath)) {
                chooseIndex = i;
            }
        }

        Intent intent = new Intent(ChatActivity.this, PhotoLookActivity.class);
        intent.putExtra("position", chooseIndex);
        Bundle bundle = new Bundle();
        bundle.putSerializable("imageList", imageList);
        intent.putExtras(bundle);
        ActivityCompat.startActivity(this, intent, ActivityOptionsCompat
                .makeSceneTransitionAnimation(this,
                        doubleTapView, "image").toBundle());
    }

    @Override
    public void onChatMessageItemClick(int position, View itemClickView) {
        int id = itemClickView.getId();

        switch (id) {
            case R.id.image_text:
                openImageLookActivity(position, itemClickView);
                break;

            // Resets the previously started item to state 13, marks this one 12 and plays it. A
            // type 53 item still in read state 15 becomes 14, both in memory and in the database.
            case R.id.audio_item:
                ChatMessage message = messageList.get(position);
                long messageTime = message.getMessageTime();
                if (currentAudioPlayItemMessageTime != 0) {
                    ChatMessage currentItemMessage = getMessageItemByTimeInMessageList
                            (messageList, currentAudioPlayItemMessageTime);
                    if (currentItemMessage != null) {
                        currentItemMessage.setRecordPlayState(13);
                    }
                }
                currentAudioPlayItemMessageTime = messageTime;
                message.setRecordPlayState(12);
                chatAdapter.setData(messageList);
                chatAdapter.notifyDataSetChanged();
                MediaManager.playSound(message.getFilepath(), new RecordCompleteListener
                        (messageTime));
                if (message.getMessageType() == 53) {
                    if (message.getAudioReadState() == 15) {
                        message.setAudioReadState(14);
                        ImDbManager.getInstance(this).upChatMessageAudioReadStateToDb(messageTime,
                                14);
                    }
                }
                break;

            case R.id.video_content_layout:

                message = messageList.get(position);
                messageTime = message.getMessageTime();
                int fileLoadState = message.getFileLoadState();

                // Video state 150 first checks the network. Network types 15 and 14 show the
                // confirmation dialog, 13 starts the download at once, and any other value does
                // nothing.
                if (fileLoadState == 150) {

                    int networkType = UiManager.getNetWorkStatus(ChatActivity.this);
                    if (networkType == 15) {
                        showNetworkMobileDialog(networkType, message);
                    } else if (networkType == 14) {
                        showNetworkMobileDialog(networkType, message);
                    } else if (networkType == 13) {
                        initDownload(message);
                    }

                } else if (fileLoadState == 8) {

                    // file size holds the downloaded length, file name the content length
                    String fileSize = message.getFileSize();
                    // Progress is downloaded divided by total times 100. For example, 2500000 of
                    // 10000000 bytes gives 0.25, which is stored as 25. The item then moves to
                    // state 151 and its download is cancelled.
                    String fileName = message.getFileName();
                    float downloadProgressFloat = Float.parseFloat(fileSize) / Float.parseFloat
                            (fileName);
                    int downloadProgress = (int) (downloadProgressFloat * 100);
                    message.setFileLoadState(151);
                    chatAdapter.notifyDataSetChanged();
                    ProgressOkManager.getInstance().cancelFileDownload(messageTime);
                    ImDbManager.getInstance(this).upChatMessageDownloadFileParameterToDb
                            (messageTime, null, 151, fileSize, fileName,
                                    downloadProgress, null);

                } else if (fileLoadState == 151) {

                    // Resumes into the local video path after "=" using the stored lengths.
                    // fileName is passed as the content length and fileSize as the bytes already
                    // downloaded, and the state goes back to 8.
                    String downloadurl = message.getDownloadurl();
                    String fileSize = message.getFileSize();
                    String fileName = message.getFileName();
                    String path = message.getFilepath().split("=")[1];
                    message.setFileLoadState(8);
                    chatAdapter.notifyDataSetChanged();
                    startDownloadFile(downloadurl, path, messageTime, Long.parseLong(fileName),
                            Long.parseLong(fileSize));
                    ImDbManager.getInstance(this).upChatMessageDownloadFileParameterToDb
                            (messageTime, null, 8, null, null, -1,
                                    null);

                } else if (fileLoadState == 9) {

                    // Any other state gets no handling here. The position and view saved below are
                    // read later if the permission dialog is shown.
                    requestPermissionBeforeStartActivity(position, itemClickView);

                }

                currentSelectPosition = position;
                currentSelectView = itemClickView;
                break;

            case R.id.video_chat_loading:

                // Cancels the transfer, deletes the partial local file and resets the item to 150
                // with size "0", so the next tap starts from the network check again.
                message = messageList.get(position);
                messageTime = message.getMessageTime();
                ProgressOkManager.getInstance().cancelFileDownload(messageTime);
                String filepath = message.getFilepath();
                String localVideoPath = filepath.split("=")[1];
                UiManager.deleteFile(localVideoPath);
                message.setFileSize("0");
                message.setFileLoadState(150);
                chatAdapter.notifyDataSetChanged();
                ImDbManager.getInstance(this).upChatMessageDownloadFileParameterToDb(messageTime,
                        null, 150, "0", null, 0, null);
                break;
        }
    }

    /**
     * Sets state 8 and names the target file after the current millis with .mp4. It keeps the part
     * before "=" as the first-frame image, so "/img/a.jpg=/old.mp4" becomes
     * "/img/a.jpg=<dir>/<millis>.mp4". The new path and state are stored in the database.
     */
    private void initDownload(ChatMessage message) {
        long messageTime = message.getMessageTime();
        String downloadurl = message.getDownloadurl();
        String fileSize = message.getFileSize();
        String fileName = message.getFileName();
        message.setFileLoadState(8);
        String videoPath = UiManager.createBangyaImVideoPath("/bangya/im/video", System
                .currentTimeMillis() + ".mp4");
        // file path is stored as "firstFrameImage=localVideo"; a path left by a cancelled
        // download is replaced
        String filepath = String.valueOf(message.getFilepath()).split("=")[0] + "=" + videoPath;
        message.setFilepath(filepath);
        chatAdapter.notifyDataSetChanged();
        startDownloadFile(downloadurl, videoPath, messageTime, Long.parseLong(fileName), Long
                .parseLong(fileSize));
        ImDbManager.getInstance(this).upChatMessageDownloadFileParameterToDb(messageTime,
                filepath, 8, fileSize, fileName, -1, null);
    }

    /**
     * For network type 14 the positive button starts the download. For 15 it only closes the
     * dialog, so nothing is downloaded.
     */
    private void showNetworkMobileDialog(final int networkType, final ChatMessage chatMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(MyApplication.getContext().getString(R.string.xiazaitishi));
        if (networkType == 14) {
            builder.setMessage(MyApplication.getContext().getString(R.string.dangqianwangluoshi));
        } else if (networkType == 15) {
            builder.setMessage(MyApplication.getContext().getString(R.string.lianjieduankai));
        }
        builder.setPositiveButton(MyApplication.getContext().getString(R.string.jixuxiazai), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (networkType == 14) {
                    initDownload(chatMessage);
                } else if (networkType == 15) {
                    networkDialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(MyApplication.getContext().getString(R.string.quxiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                networkDialog.dismiss();
            }
        });
        networkDialog = builder.create();
        networkDialog.show();
        // The buttons are fetched after show(), once the dialog's views exist, to recolour the
        // positive and negative labels.
        Button button = networkDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setTextColor(Color.parseColor("#4794f2"));
        Button button1 = networkDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button1.setTextColor(Color.parseColor("#9f9f9f"));
    }

    /**
     * Runs on an HttpManager worker. downloadLength lets the download resume from an offset, and
     * messageTime links its progress back to the list item.
     */
    private void startDownloadFile(final String downloadUrl, final String filePath, final long
            messageTime, final long contentLength, final long downloadLength) {

        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                // When the length has to be asked for, event 6 stores it into the item's fileName
                // and the database, so a later pause and resume has a total to divide by.
                long contentLengthBefore = contentLength;

                // content length not known yet, ask the server first
                if (contentLengthBefore == 0) {
                    contentLengthBefore = ProgressOkManager.getInstance().getContentLength(downloadUrl);
                    notifyGetContentLength(contentLengthBefore, messageTime);
                }

                ProgressOkManager.getInstance().downloadFileByUrl(downloadUrl, filePath,
                        contentLengthBefore, downloadLength, messageTime);
            }
        });
    }

    private void notifyGetContentLength(final long contentLength, long messageTime) {
        ChatActivityEvent event = new ChatActivityEvent();
        event.setEventType(6);
        event.setMessageTime(messageTime);
        event.setContentLength(contentLength);
        EventBus.getDefault().post(event);
    }

    /**
     * On API 23 and newer the storage permission is checked at runtime, and a denied check waits
     * for onRequestPermissionsResult. Older versions open the player directly.
     */
    private void requestPermissionBeforeStartActivity(int doubleClickPosition, View doubleTapView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission
                    .READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                startVideoPlayActivity(doubleClickPosition, doubleTapView);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                        .READ_EXTERNAL_STORAGE}, GET_READ_EXTERNAL_STORAGE_PERMISSION);
            }
        } else {
            startVideoPlayActivity(doubleClickPosition, doubleTapView);
        }
    }

    /**
     * Needs a file path in "image=video" form. Without "=", split[1] throws
     * ArrayIndexOutOfBoundsException.
     */
    private void startVideoPlayActivity(int doubleClickPosition, View doubleTapView) {
        Intent intent = new Intent(ChatActivity.this, VideoPlayActivity.class);
        String filepath = messageList.get(doubleClickPosition).getFilepath();
        String[] split = filepath.split("=");
        String imagePath = split[0];
        String videoPath = split[1];
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("videoPath", videoPath);
        ActivityCompat.startActivity(this, intent, ActivityOptionsCompat
                .makeSceneTransitionAnimation(this,
                        doubleTapView, "video").toBundle());
    }

    /**
     * Reopens the item saved in currentSelectPosition and currentSelectView. A denial or an empty
     * result shows the permissions toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == GET_READ_EXTERNAL_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startVideoPlayActivity(currentSelectPosition, currentSelectView);
            } else {
                Toast.makeText(ChatActivity.this, MyApplication.getContext().getString(R.string.permissions), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Created on the first long click only. The 55 dp height is kept in popHeight for positioning,
     * and the outside-touchable setting with a background drawable lets a touch outside close the
     * popup.
     */
    private void initPopupWindow() {
        if (popWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.popup_layout_copy, null);
            messageCopy = (TextView) view.findViewById(R.id.message_copy);
            TextView messageDelete = (TextView) view.findViewById(R.id.message_delete);
            messageResend = (TextView) view.findViewById(R.id.message_resend);
            messageCopy.setOnClickListener(this);
            messageDelete.setOnClickListener(this);
            messageResend.setOnClickListener(this);

            int popWidth = DImenUtil.dip2px(this, 90);
            popHeight = DImenUtil.dip2px(this, 55);
            popWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                    popHeight, false);
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            popWindow.setOutsideTouchable(true);
            popWindow.setFocusable(true);
            popWindow.setOnDismissListener(this);
        }
    }

    /**
     * Text bubbles show copy and hide resend. Other items show the popup only in file state 10,
     * with resend visible; in any other state no popup appears.
     */
    @Override
    public void onChatMessageItemLongClick(int position, View longClickView, int rawX, int rawY,
                                           int eventX, int eventY) {

        initPopupWindow();

        if (longClickView.getId() == R.id.text_content) {
            messageCopy.setVisibility(View.VISIBLE);
            messageResend.setVisibility(View.GONE);
            popupCopyWindow(longClickView);
        } else {
            messageCopy.setVisibility(View.GONE);
            ChatMessage message = messageList.get(position);
            int fileLoadState = message.getFileLoadState();
            if (fileLoadState == 10) {
                messageResend.setVisibility(View.VISIBLE);
                popupCopyWindow(longClickView);
            } else {
                messageResend.setVisibility(View.GONE);
            }
        }
        longClickPosition = position;
    }

    /**
     * showAsDropDown anchors at the view's bottom-left corner. Moving up by the view height plus
     * popHeight puts the popup directly above it. For example, a 120 px bubble with a 165 px popup
     * gives an offset of -285.
     */
    private void popupCopyWindow(View longClickView) {
        int height = longClickView.getHeight();
        int width = longClickView.getWidth();
        popWindow.showAsDropDown(longClickView, 0, -(height + popHeight));
    }

    @Override
    public void onSendMessage(String message) {
        if (Utils.getNetworkState(this) || ChatXmppManager.getInstance().isConnect()) {
            updateUiAndDbForMessageSend(System.currentTimeMillis(), 58, message, null, 0);
            ChatXmppManager.getInstance().sendTextMessage(message, roomFirstJid, chatType);
        } else {
            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext()
                    .getString(R.string.fasongshibai));
        }
    }

    @Override
    public void onSendVoiceMessage(float audioLength, String path) {
        if (Utils.getNetworkState(this) || ChatXmppManager.getInstance().isConnect()) {
            // The same time is given to the list item and the send call, so events 3 and 5 for
            // this upload find the item by messageTime.
            long sendMessageTime = System.currentTimeMillis();
            updateUiAndDbForMessageSend(sendMessageTime, 56, MyApplication.getContext().getString(R.string
                    .yuyin), path, audioLength);
            ChatXmppManager.getInstance().sendAudioMessage(this, path, roomFirstJid,
                    chatType, sendMessageTime);
        } else {
            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext()
                    .getString(R.string.fasongshibai));
        }
    }

    @Override
    public void onPickPhotoMessage(String path) {

        if (Utils.getNetworkState(this) || ChatXmppManager.getInstance().isConnect()) {

            // GIF files are sent unchanged. Other images are copied with a "large" prefix into the
            // compressed image directory through compressImage with the fixed arguments 816, 612
            // and 60.
            String fileName = UiManager.splitFileNameByFilePath(path);
            String newPath = null;
            if (fileName.endsWith(".gif")) {
                newPath = path;
            } else {
                String dir = UiManager.createBangyaCompressImageDirectory(FilePath
                        .IMAGE_FILE_PATH);
                newPath = UiManager.compressImage(this, path, dir, "large" + fileName, 816, 612, 60);
            }

            long sendMessageTime = System.currentTimeMillis();

            updateUiAndDbForMessageSend(sendMessageTime, 57, MyApplication.getContext().getString(R.string
                    .tupianim), newPath, 0);

            ChatXmppManager.getInstance().sendImageMessage(this, newPath, roomFirstJid,
                    chatType, sendMessageTime);
        } else {
            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext()
                    .getString(R.string.fasongshibai));
        }
    }

    @Override
    public void onTakePhotoMessage(String photoPath) {
        if (Utils.getNetworkState(this) || ChatXmppManager.getInstance().isConnect()) {

            String fileName = UiManager.splitFileNameByFilePath(photoPath);
            String dir = UiManager.createBangyaCompressImageDirectory(FilePath.IMAGE_FILE_PATH);
            // Camera photos are always compressed. The original is deleted afterwards, so only the
            // compressed copy remains for display and upload.
            String newPath = UiManager.compressImage(this, photoPath, dir, "large" + fileName, 816, 612, 60);

            UiManager.deleteFile(photoPath);

            long sendMessageTime = System.currentTimeMillis();

            updateUiAndDbForMessageSend(sendMessageTime, 57, MyApplication.getContext().getString(R.string
                    .tupianim), newPath, 0);

            ChatXmppManager.getInstance().sendImageMessage(this, newPath, roomFirstJid,
                    chatType, sendMessageTime);
        } else {
            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext()
                    .getString(R.string.fasongshibai));
        }
    }

    @Override
    public void onPickFileMessage(Intent data) {

        if (Utils.getNetworkState(this) || ChatXmppManager.getInstance().isConnect()) {
            String path = FileUtil.getImagePathFromUriAfter19(this, data.getData());
            System.out.println("path " + path);
            File file = new File(path);
            String length = FileUtil.FormetFileSize(file.length());
            String[] split = path.split("/");
            String fileName = split[split.length - 1];
        } else {
            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext()
                    .getString(R.string.fasongshibai));
        }
    }

    @Override
    public void onRecordVideoMessage(String firstImagePath, String videoPath) {

        // The first frame is compressed and its original deleted. The item then stores
        // "image=video", the form that startVideoPlayActivity and event 5 split on "=".
        if (Utils.getNetworkState(this) || ChatXmppManager.getInstance().isConnect()) {

            String imageFileName = UiManager.splitFileNameByFilePath(firstImagePath);
            String dir = UiManager.createBangyaCompressImageDirectory("/bangya/im/image");
            String newPath = UiManager.compressImage(this, firstImagePath, dir, "large" + imageFileName, 816, 612, 60);

            UiManager.deleteFile(firstImagePath);

            long sendMessageTime = System.currentTimeMillis();

            updateUiAndDbForMessageSend(sendMessageTime, 100, MyApplication.getContext().getString(R.string
                    .shipin), newPath + "=" + videoPath, 0);

            ChatXmppManager.getInstance().sendVideoMessage(this, videoPath, roomFirstJid,
                    chatType, sendMessageTime);

        } else {
            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext()
                    .getString(R.string.fasongshibai));
        }
    }

    @Override
    public void gifImageClick(String gifPath) {

        if (Utils.getNetworkState(this) || ChatXmppManager.getInstance().isConnect()) {

            long messageTime = System.currentTimeMillis();
            updateUiAndDbForMessageSend(messageTime, 57,
                    MyApplication.getContext().getString(R.string.fasongshibai), gifPath, 0);
            ChatXmppManager.getInstance().sendImageMessage(this, gifPath, roomFirstJid,
                    chatType, messageTime);

        } else {
            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext()
                    .getString(R.string.fasongshibai));
        }
    }

    /**
     * Builds the outgoing ChatMessage and a matching ChatListItem, inserts the message at index 0
     * and scrolls to it. The list row update goes out as MessageFragmentEvent type 9 with history
     * and unread counting off. Text starts in state 9; file types start in state 8 until their
     * upload events arrive.
     */
    private void updateUiAndDbForMessageSend(long sendMessageTime, int messageType,
                                             String realSendMessage,
                                             String path, float length) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setLoginUserJid(Constant.USER_NAME);
        chatMessage.setChatRoomJid(roomFirstJid);
        chatMessage.setMessageTime(sendMessageTime);
        chatMessage.setMessageType(messageType);
        chatMessage.setChatServiceName(Constant.USER_NAME);
        chatMessage.setChatServiceJid(Constant.USER_NAME);
        chatMessage.setChatVisitorJid(roomFirstJid);

        ChatListItem chatListItem = new ChatListItem();
        chatListItem.setLoginUserJid(Constant.USER_NAME);
        chatListItem.setListItemJid(roomFirstJid);
        chatListItem.setListItemName(chatWithNickName);
        chatListItem.setMessageTime(sendMessageTime);
        chatListItem.setIsFinish(19);
        chatListItem.setChatMessage(realSendMessage);

        if (messageType == 58) {
            chatMessage.setMessage(realSendMessage);
            chatMessage.setFileLoadState(9);

        } else if (messageType == 56) {
            chatMessage.setFilepath(path);
            chatMessage.setAudioDuration(length);
            chatMessage.setFileLoadState(8);

        } else if (messageType == 57) {
            chatMessage.setFilepath(path);
            chatMessage.setFileLoadState(8);
            UiManager.decodeImageByPath(this, path, chatMessage);

        } else if (messageType == 100) {
            chatMessage.setFilepath(path);
            chatMessage.setFileLoadState(8);
            String imagePath = path.split("=")[0];
            String videoPath = path.split("=")[1];
            UiManager.decodeImageByPath2(this, imagePath, chatMessage);

            long videoDurationByPath = Long.parseLong(UiManager.getVideoDurationByPath2
                    (videoPath));
            String chatTime = ChatTimeUtil.timeParse(videoDurationByPath);
            chatMessage.setMessage(chatTime);
        }

        messageList.add(0, chatMessage);

        chatAdapter.notifyDataSetChanged();
        recycle.smoothScrollToPosition(0);

        MessageFragmentEvent refreshListItemEvent = new MessageFragmentEvent();
        chatListItem.setHistoryMessage(false);
        chatListItem.setCountUnread(false);
        chatListItem.setChatType(chatType);
        refreshListItemEvent.setEventType(9);
        refreshListItemEvent.setChatListItem(chatListItem);
        EventBus.getDefault().post(refreshListItemEvent);
    }

    /**
     * A finger lift on the message list closes the input box. Returning false leaves the scrolling
     * and clicks of the list untouched.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        int action = motionEvent.getAction();

        if (view.getId() == R.id.recylerView && action == MotionEvent.ACTION_UP) {
            if (chatInputFragment.isBoxShow()) {
                chatInputFragment.hideAll();
            }
        }
        return false;
    }

    /**
     * Ticks every 1000 ms starting at once, so count reaches 5 on the tick at about 4 s. The
     * handler then hides the banner.
     */
    private void startTiming() {
        // A banner shown again restarts the count, so the earlier timer is stopped first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            int count = 0;

            @Override
            public void run() {

                count++;

                if (count == 5) {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * The banner drops in from 100 px above over 300 ms, and its four-second hide timer restarts
     * with each new banner.
     */
    private void animateView(TextView showOtherChat) {
        showOtherChat.setTranslationY(-100);
        ViewCompat.animate(showOtherChat).translationY(0).setDuration(300).start();
        startTiming();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ChatActivityEvent event) {
        int eventType = event.getEventType();

        if (eventType == 1) {

            if (isConversationFinish == 18) {
                isConversationFinish = 19;
            }

            // The popup is closed because inserting at index 0 shifts positions, which would make
            // longClickPosition point at a different message.
            if (popWindow != null && popWindow.isShowing()) {
                popWindow.dismiss();
            }

            //获取聊天消息体,消息内容，房间jid,是否历史消息
            ChatMessage newChatMessage = event.getChatMessage();
            // Messages for this room go into the list. Other rooms get only the banner, and only
            // for non-history messages.
            String realJsonMessage = newChatMessage.getMessage();
            String messageRoomFirstJid = newChatMessage.getChatRoomJid();
            boolean historyMessage = newChatMessage.isHistoryMessage();

            if (roomFirstJid.equals(messageRoomFirstJid)) {
                //添加显示这个消息
                messageList.add(0, newChatMessage);

                // History messages and texts starting with 客服[ can be out of time order, so the
                // whole list is re-sorted. The footer is taken out first and re-created afterwards
                // so it stays last.
                if (historyMessage || realJsonMessage.startsWith("客服[")) {
                    removeFooter();
                    Collections.sort(messageList);
                    addFooter();
                }

                // Within three items of the newest, the list refreshes and follows the new
                // message. Otherwise the tip shows the counter, for example "1 条新消息" with the
                // counter moving to 2, and only the inserted row is notified.
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItemPosition < 3) {
                    chatAdapter.notifyDataSetChanged();
                    recycle.smoothScrollToPosition(0);
                } else {
                    newMessageTip.setText(newMessageTipCount++ + " 条新消息");
                    showWithAnimal(newMessageTip);
                    chatAdapter.notifyItemInserted(messageList.indexOf(newChatMessage));
                }

                if (isDisableAllSend) {
                    enableAllSend();
                    chatAdapter.isEndSession = 19;
                }

            } else {
                if (!historyMessage) {
                    otherChatMessage = newChatMessage;
                    showOtherChat.setVisibility(View.VISIBLE);
                    // The visitor name falls back to a fixed label when the message carries none.
                    String chatVisitorName = newChatMessage.getChatVisitorName() == null ?
                            "自动回复" : newChatMessage.getChatVisitorName();

                    showOtherChat.setText(chatVisitorName + ": " + realJsonMessage);
                    animateView(showOtherChat);
                }
            }

        } else if (eventType == 2) {
            // Playback of the item with this time finished, so its play state returns to 13.
            long messageTime = event.getMessageTime();
            ChatMessage currentItemMessage = getMessageItemByTimeInMessageList(messageList,
                    messageTime);
            if (currentItemMessage != null) {
                currentItemMessage.setRecordPlayState(13);
            }
            chatAdapter.notifyDataSetChanged();

        } else if (eventType == 3) {
            int fileSendState = event.getFileSendState();
            int uploadProgress = event.getUploadProgress();
            long messageTime = event.getMessageTime();
            ChatMessage itemMessage = getMessageItemByTimeInMessageList(messageList, messageTime);
            if (itemMessage != null) {
                itemMessage.setFileLoadState(fileSendState);
                itemMessage.setLoadProgress(uploadProgress);
                chatAdapter.notifyDataSetChanged();
            }

        } else if (eventType == 4) {
            // Download progress also stores the downloaded length into fileSize, which is the
            // field the pause branch reads.
            int fileSendState = event.getFileSendState();
            int uploadProgress = event.getUploadProgress();
            long downloadLength = event.getDownloadLength();
            String duration = event.getDuration();
            long messageTime = event.getMessageTime();
            ChatMessage itemMessage = getMessageItemByTimeInMessageList(messageList, messageTime);
            if (itemMessage != null) {
                itemMessage.setFileSize(String.valueOf(downloadLength));
                itemMessage.setFileLoadState(fileSendState);
                itemMessage.setLoadProgress(uploadProgress);
                itemMessage.setMessage(duration);
                chatAdapter.notifyDataSetChanged();
            }

        } else if (eventType == 5) {

            // Transfer finished. A video item recalculates its duration from the local file, and
            // every matching item moves to state 9.
            long messageTime = event.getMessageTime();
            ChatMessage itemMessage = getMessageItemByTimeInMessageList(messageList, messageTime);
            if (itemMessage != null) {
                int messageType = itemMessage.getMessageType();
                if (messageType == 100) {
                    String filepath = itemMessage.getFilepath();
                    String videoPath = filepath.split("=")[1];
                    long videoDurationByPath = Long.parseLong(UiManager
                            .getVideoDurationByPath2(videoPath));
                    String chatTime = ChatTimeUtil.timeParse(videoDurationByPath);
                    itemMessage.setMessage(chatTime);
                }
                itemMessage.setFileLoadState(9);
                chatAdapter.notifyDataSetChanged();
            }

        } else if (eventType == 6) {
            // Stores the total length into fileName, the field used for it, and writes it with the
            // current path, state and size. The progress argument is -1.
            long contentLength = event.getContentLength();
            long messageTime = event.getMessageTime();
            ChatMessage itemMessage = getMessageItemByTimeInMessageList(messageList, messageTime);
            if (itemMessage != null) {
                itemMessage.setFileName(String.valueOf(contentLength));
                int fileLoadState = itemMessage.getFileLoadState();
                String filepath = itemMessage.getFilepath();
                String fileSize = itemMessage.getFileSize();
                ImDbManager.getInstance(this).upChatMessageDownloadFileParameterToDb
                        (messageTime, filepath, fileLoadState, fileSize, String.valueOf
                                (contentLength), -1, null);
            }

        } else if (eventType == 7) {
            if (popWindow != null && popWindow.isShowing()) {
                popWindow.dismiss();
            }
            boolean equal = event.getRoomFirstJid().equals(roomFirstJid);
            if (equal) {
                // An end marker of type 66 is added only when index 0 is not already one, so
                // repeated end events add a single marker and disable input once.
                int messageType = messageList.get(0).getMessageType();
                if (messageType != 66) {
                    ChatMessage endMessage = new ChatMessage();
                    endMessage.setMessageType(66);
                    messageList.add(0, endMessage);
                    chatAdapter.isEndSession = 18;
                    chatAdapter.notifyDataSetChanged();
                    chatInputFragment.clearInput();
                    disableAllSend();
                }
            }

        } else if (eventType == 8) {
            disableAllSend();

        } else if (eventType == 9) {
            int nextPage = Integer.parseInt(event.getNextPage());
            // A next page of "0" ends server paging and resumes from the database at the time of
            // the item just above the footer, the oldest loaded. Any other value moves cloudPage
            // on and sets status 2, so scrolling fetches the next server page. Integer.parseInt
            // throws on a non-numeric value.
            if (nextPage == 0) {
                // With only the footer in the list, the database is read from now on.
                readFromDbAddToList2(messageList.size() > 1 ? messageList.get(messageList.size() - 2)
                        .getMessageTime() : System.currentTimeMillis());
            } else {
                cloudPage++;
                refreshStatus = 2;
                updateFooterStatus();
            }
            chatAdapter.notifyDataSetChanged();
            if (loadMessageDialog != null) {
                loadMessageDialog.dismiss();
            }
            // Only the first page of a transfer reaches this block. It expects
            // Variable.visitorInfoMap to hold this room, then joins without history and sends the
            // agree-transfer message with the agent id from that entry.
            if (!event.isJoinTransfer()) {
                addTransferItem2();
                VisitorInfo visitorInfo = Variable.visitorInfoMap.get(roomFirstJid);
                String NickName = visitorInfo.getNickName();
                String agentJid = visitorInfo.getChatId();
                titleVisitorName.setText(NickName);
                ChatXmppManager.getInstance().joinRoomRequestNoHistory(roomFirstJid, sendWelCome,
                        false);
                ChatXmppManager.getInstance().sendAgreeTransferMessageToRoom(Constant
                                .SERVICE_ID,
                        Constant.WORK_ORDER, Constant.USER_NAME, agentJid);
            }

        } else if (eventType == 10) {
            // A reply for this visitor restores transfer and the plain title. Reply "1" also
            // leaves for the main activity.
            String chatWithJid = event.getTransferVisitor();
            if (chatWithJid.equals(roomFirstJid)) {
                chatInputFragment.enableTransfer();
                titleVisitorName.setText(chatWithNickName);
                String reasonIndex = event.getTransferReply();
                if (reasonIndex.equals("1")) {
                    UiManager.backToMainActivityDirect(ChatActivity.this);
                }
            }

        } else if (eventType == 11) {
            String transferResult = event.getTransferResult();
            if (transferResult.equals("1")) {
                chatInputFragment.disableTransfer();
                titleVisitorName.setText(chatWithNickName + "[转接中]");
            }
        } else if (eventType == 12) {

            chatInputFragment.enableTransfer();
            titleVisitorName.setText(chatWithNickName);

        } else if (eventType == 13) {
            String chatTitleName = event.getChatTitleName();
            chatWithNickName = getShowName(chatWithNickName, chatTitleName);
            titleVisitorName.setText(chatWithNickName);
        } else if (eventType == 14) {
            // Refreshes at once when the list is idle. During a scroll the refresh is postponed
            // until onScrollStop reports state 2.
            if (recycle.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                chatAdapter.notifyDataSetChanged();
            } else {
                notifyWhenRollingStop = true;
            }
        }
    }

    /**
     * Takes the new name only when the current one starts with "u" and the new one is not empty.
     * For example ("u8812", "Guest") gives "Guest", while ("k9", "Guest") stays "k9".
     */
    private String getShowName(String historyName, String endSessionName) {

        if (historyName.startsWith("u") && !endSessionName.equals("")) {
            return endSessionName;
        }

        return historyName;
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Linear scan returning the first item with an equal time, or null. Callers skip their update
     * on null.
     */
    private ChatMessage getMessageItemByTimeInMessageList(ArrayList<ChatMessage> messageList,
                                                          long messageTime) {
        for (int i = 0; i < messageList.size(); i++) {
            ChatMessage item = messageList.get(i);
            if (messageTime == item.getMessageTime()) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void textUrlClick(String richUrl) {
        Intent intent = new Intent(ChatActivity.this, ChatUrlClickActivity.class);
        intent.putExtra("richUrl", richUrl);
        startActivity(intent);
        ChatActivity.this.overridePendingTransition(R.anim.enter_in, R.anim.enter_out);
    }

    /**
     * Walks the array from its last element to its first. Each element is parsed in its own try
     * block, so one malformed entry is logged and skipped while the rest are kept.
     */
    private void parseJsonArrayMessage(JSONArray jsonArray, String roomFirstJid, Context context) {
        for (int i = jsonArray.length() - 1; i >= 0; i--) {
            try {
                JSONObject chatMessageJson = (JSONObject) jsonArray.get(i);
                String sayer = chatMessageJson.getString("sayer");
                String content = chatMessageJson.getString("content");
                String time = chatMessageJson.getString("time");
                transformJsonToChatMessageAndSaveToDb(context, roomFirstJid, sayer, content, time,
                        23);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the HttpManager worker, so every download below happens synchronously.
     * Variable.visitorInfoMap must hold roomFirstJid. Tags are checked in a fixed order: audio,
     * img, wxvoice, wxvideo, video, file, wximg, then plain text. A media branch whose download or
     * lookup returns null returns early, so that entry is not shown, saved or posted.
     */
    private void transformJsonToChatMessageAndSaveToDb(Context context, String roomFirstJid,
                                                       String sayer,
                                                       String content, String time, int chatType) {

        long messageTime = Bw8MessageManager.parseJsonMessageTime(time);
        String chatVisitorName = Variable.visitorInfoMap.get(roomFirstJid).getNickName();

        ChatListItem chatListMessage = new ChatListItem();
        chatListMessage.setLoginUserJid(Constant.USER_NAME);
        chatListMessage.setListItemJid(roomFirstJid);
        chatListMessage.setChatType(chatType);
        chatListMessage.setListItemName(chatVisitorName);
        chatListMessage.setIsFinish(19);
        chatListMessage.setMessageTime(messageTime);
        chatListMessage.setHistoryMessage(true);
        chatListMessage.setCountUnread(false);

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setLoginUserJid(Constant.USER_NAME);
        chatMessage.setChatRoomJid(roomFirstJid);
        chatMessage.setChatType(chatType);
        chatMessage.setFileLoadState(9);

        chatMessage.setMessageTime(messageTime);
        chatMessage.setHistoryMessage(true);

        // sayers starting with "kf_" are agents
        if (sayer.startsWith("kf_")) {
            // Agent messages fill only the service fields and visitor messages only the visitor
            // fields. Each branch below picks its type from the same split.
            chatMessage.setChatServiceJid(sayer);
            chatMessage.setChatServiceName(sayer);
        } else {
            chatMessage.setChatVisitorName(chatVisitorName);
            chatMessage.setChatVisitorJid(sayer);
        }

        Document doc = Jsoup.parse(content);
        Element audio = doc.select("audio").first();
        Element img = doc.select("img").first();
        Element file = doc.select("file").first();
        Element wxImage = doc.select("wximg").first();
        Element wxAudio = doc.select("wxvoice").first();
        Element wxVideo = doc.select("wxvideo").first();
        Element video = doc.select("video").first();

        if (audio != null) {

            // Audio taken from a src attribute gets read state 14, unlike the wxvoice branch.
            String audioUrl = audio.attr("src");
            String fileName = UiManager.splitFileNameByFilePath(audioUrl);
            String localPath = RequestManager.getInstance().downloadFileByUrl(audioUrl,
                    "/bangya/im/audio", fileName);
            if (localPath == null) {
                return;
            }
            float audioTime = UiManager.getVoiceTime(localPath);
            chatMessage.setAudioDuration(audioTime);
            chatMessage.setFilepath(localPath);

            if (sayer.startsWith("kf_")) {
                chatMessage.setMessageType(56);
            } else {
                chatMessage.setMessageType(53);
            }
            chatMessage.setAudioReadState(14);

            chatListMessage.setChatMessage("bw8_语音_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.yuyin));

        } else if (img != null) {

            String imageUrl = img.attr("src");
            String fileName = UiManager.splitFileNameByFilePath(imageUrl);
            String localPath = RequestManager.getInstance().downloadFileByUrl(imageUrl,
                    "/bangya/im/image", fileName);
            if (localPath == null) {
                return;
            }

            // The image is decoded from the downloaded file before the non-GIF copy is compressed,
            // and GIF types are chosen from the file extension.
            UiManager.decodeImageByPath(context, localPath, chatMessage);

            String newPath = null;
            if (fileName.endsWith(".gif")) {
                newPath = localPath;
            } else {
                String dir = UiManager.createBangyaCompressImageDirectory("/bangya/im/image");
                newPath = UiManager.compressImage(context, localPath, dir, "large" + fileName, 816, 612, 60);
            }
            chatMessage.setFilepath(newPath);

            if (sayer.startsWith("kf_")) {
                if (fileName.endsWith(".gif")) {
                    chatMessage.setMessageType(95);
                } else {
                    chatMessage.setMessageType(57);
                }
            } else {
                if (fileName.endsWith(".gif")) {
                    chatMessage.setMessageType(94);
                } else {
                    chatMessage.setMessageType(54);
                }
            }

            chatListMessage.setChatMessage("bw8_图片_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.tupianim));

        } else if (wxAudio != null) {

            String audioUrl = wxAudio.text();
            String fileName = "wx" + messageTime + ".amr";
            String localPath = RequestManager.getInstance().downloadFileByUrl(audioUrl,
                    "/bangya/im/audio", fileName);
            if (localPath == null) {
                return;
            }
            float audioTime = UiManager.getVoiceTime(localPath);
            chatMessage.setAudioDuration(audioTime);
            chatMessage.setFilepath(localPath);

            if (sayer.startsWith("kf_")) {
                chatMessage.setMessageType(56);
            } else {
                chatMessage.setMessageType(53);
            }
            // This audio starts in read state 15, which the audio click handler turns into 14 on
            // first play of a type 53 item.
            chatMessage.setAudioReadState(15);

            chatListMessage.setChatMessage("bw8_语音_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.yuyin));

        } else if (wxVideo != null) {
            // The video itself is not downloaded. Lengths "0" and state 150 make the first tap go
            // through initDownload, where startDownloadFile asks the server for the length. The
            // plain image path gets "=video" appended by initDownload.
            String videoUrl = wxVideo.text();
            String saveFileName = System.currentTimeMillis() + ".jpg";
            Bitmap firstFrame = UiManager.getFirstFrameForInternetVideo(videoUrl);
            String savePath = ImageUtil.saveBitmap2file(firstFrame, saveFileName);
            UiManager.decodeImageByPath(context, savePath, chatMessage);
            chatMessage.setMessage("");
            chatMessage.setFileSize("0");
            chatMessage.setFileName("0");
            chatMessage.setFileLoadState(150);
            chatMessage.setFilepath(savePath);
            chatMessage.setDownloadurl(videoUrl);

            if (sayer.startsWith("kf_")) {
                chatMessage.setMessageType(100);
            } else {
                chatMessage.setMessageType(101);
            }

            chatListMessage.setChatMessage("bw8_视频_gw");

        } else if (video != null) {
            // The video is downloaded fully, and its first frame is compressed under the original
            // file name. The stored path takes the "image=video" form.
            String videoUrl = video.attr("src");
            String fileName = UiManager.splitFileNameByFilePath(videoUrl);
            String localPath = RequestManager.getInstance().downloadFileByUrl(videoUrl,
                    "/bangya/im/video", fileName);
            if (localPath == null) {
                return;
            }

            String image = UiManager.getLocalVideoFirstFrameImagePath(localPath);
            String dir = UiManager.createBangyaCompressImageDirectory("/bangya/im/image");
            String newPath = UiManager.compressImage(context, image, dir, fileName, 816, 612, 60);
            UiManager.decodeImageByPath(context, newPath, chatMessage);
            chatMessage.setFilepath(newPath + "=" + localPath);

            if (sayer.startsWith("kf_")) {
                chatMessage.setMessageType(100);
            } else {
                chatMessage.setMessageType(101);
            }
            chatListMessage.setChatMessage("bw8_视频_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.shipin));

        } else if (file != null) {

            // Only the size from getFileInfoFromOss is fetched, with state 11. A null size skips
            // the entry.
            String fileUrl = file.attr("src");
            String fileName = UiManager.splitFileNameByFilePath(fileUrl);
            String fileSize = RequestManager.getInstance().getFileInfoFromOss(context, fileName);
            if (fileSize == null) {
                return;
            }

            chatMessage.setFileName(fileName);
            chatMessage.setFileSize(fileSize);
            chatMessage.setDownloadurl(fileUrl);
            if (sayer.startsWith("kf_")) {
                chatMessage.setMessageType(82);
            } else {
                chatMessage.setMessageType(81);
            }
            chatMessage.setFileLoadState(11);
            chatListMessage.setChatMessage("bw8_文件_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.wenjianim));

        } else if (wxImage != null) {

            // The file is named after the message time, and the image is always compressed with
            // the "large" prefix before decoding.
            String imageUrl = wxImage.text();
            String fileName = "wx" + messageTime + ".jpg";
            String localPath = RequestManager.getInstance().downloadFileByUrl(imageUrl,
                    "/bangya/im/image", fileName);
            if (localPath == null) {
                return;
            }

            String dir = UiManager.createBangyaCompressImageDirectory("/bangya/im/image");
            String newPath = UiManager.compressImage(context, localPath, dir, "large" + fileName, 816, 612, 60);
            UiManager.decodeImageByPath(context, newPath, chatMessage);
            chatMessage.setFilepath(newPath);

            if (sayer.startsWith("kf_")) {
                chatMessage.setMessageType(57);
            } else {
                chatMessage.setMessageType(54);
            }

            chatListMessage.setChatMessage("bw8_图片_gw");
            chatMessage.setMessage(MyApplication.getContext().getString(R.string.tupianim));

        } else {

            if (sayer.startsWith("kf_")) {
                // Text content starting with "<a" gets the link types 141 and 142; other text gets
                // 58 and 55.
                if (content.startsWith("<a")) {
                    chatMessage.setMessageType(141);
                } else {
                    chatMessage.setMessageType(58);
                }
            } else {
                if (content.startsWith("<a")) {
                    chatMessage.setMessageType(142);
                } else {
                    chatMessage.setMessageType(55);
                }
            }

            chatListMessage.setChatMessage(content);
            chatMessage.setMessage(content);
        }

        // MessageFragmentEvent type 10 carries the list item flagged as history with unread
        // counting off.
        MessageFragmentEvent messageEvent = new MessageFragmentEvent();
        messageEvent.setEventType(10);
        messageEvent.setChatListItem(chatListMessage);
        EventBus.getDefault().post(messageEvent);

        // Appends just above the footer, which keeps the footer last. This runs for each server
        // history item, so they collect at the old end in call order. The list is changed on the
        // main thread, where the adapter reads it, before event 9 arrives there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageList.add(messageList.size() - 1, chatMessage);
            }
        });
        // Both database writes run on the worker thread, after the list insertion has been queued.
        ImDbManager.getInstance(context).saveChatMessageToDb(chatMessage);
        ImDbManager.getInstance(context).saveChatListToDb(chatListMessage);

        // Records this message's time under the key read when rejoining the room, so the next join
        // asks only for history after it. Pages are walked from newest to oldest, so an older time
        // does not replace a newer one.
        if (messageTime > SpHelper.getInstance(context).getLastMessageFromSp(roomFirstJid + "time")) {
            // Stored only when newer than the saved time, so the key always holds the latest time
            // seen for the room.
            SpHelper.getInstance(context).putLastMessageToSp(roomFirstJid + "time", messageTime);
        }
    }

    @Override
    public void keyBoardShow(int height) {
        chatInputFragment.onKeyboardShow(height);
    }

    @Override
    public void keyBoardHide(int height) {
        chatInputFragment.onKeyboardDismiss();
    }

    /**
     * State 1 loads more according to refreshStatus. A database read is notified after 300 ms; the
     * server path shows the loading dialog and passes isJoinTransfer true to avoid re-joining.
     * State 2 runs a postponed refresh, and state 3 hides the new-message tip.
     */
    @Override
    public void onScrollStop(int scrollState) {
        switch (scrollState) {
            case 1:

                if (refreshStatus == 1) {
                    // The element at size - 2 is the oldest loaded message, just above the footer,
                    // so its time is where the next database page starts.
                    readFromDbAddToList2(messageList.get(messageList.size() - 2).getMessageTime());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            chatAdapter.notifyDataSetChanged();
                        }
                    }, 300);
                } else if (refreshStatus == 2) {
                    showLoadMessageDialog();
                    getMoreMessageFromPhpServer(cloudPage, true);
                }
                break;
            case 2:
                if (notifyWhenRollingStop) {
                    chatAdapter.notifyDataSetChanged();
                    notifyWhenRollingStop = false;
                }
                break;
            case 3:
                hideWithAnimal(newMessageTip);
                break;
        }
    }

    @Override
    public void chatBoxShow() {
        recycle.scrollToPosition(0);
    }
}
