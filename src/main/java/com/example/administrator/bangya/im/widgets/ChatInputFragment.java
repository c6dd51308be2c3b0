/*
 * Drives the chat screen's input bar: the row switches between text entry, voice recording and an
 * end-of-session notice, and a panel below it shows emoji, quick replies or the
 * picture/camera/transfer tools, with each finished message handed to an InputChatListener. Each
 * slot in the row and the panel is an OnlyView switched with setChildView, and the button handlers
 * rewrite several slots at once so only one mode shows. The host reports keyboard changes through
 * onKeyboardShow and onKeyboardDismiss; the reported height is cached and stored in
 * SharedPreferences so the panel can take the keyboard's place, and the keyBoardShow and
 * hideBoxToo flags decide whether a dismissal also closes the panel. Quick replies live in the
 * shared Variable.quickReplyList, fetched on HttpManager's worker and handed back on the main
 * thread by EventBus. Camera, picker and transfer flows pass through runtime permission checks and
 * startActivityForResult, and onActivityResult routes their results to the listener.
 */
package com.example.administrator.bangya.im.widgets;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.activity.CameraActivity;
import com.example.administrator.bangya.im.activity.TransferActivity;
import com.example.administrator.bangya.im.adapter.QuickReplyAdapter;
import com.example.administrator.bangya.im.adapter.ToolBoxAdapter;
import com.example.administrator.bangya.im.bean.ChatActivityEvent;
import com.example.administrator.bangya.im.bean.InputFragmentEvent;
import com.example.administrator.bangya.im.bean.QuickReplyItem;
import com.example.administrator.bangya.im.bean.ToolBoxItem;
import com.example.administrator.bangya.im.callback.OnChatBoxShowListener;
import com.example.administrator.bangya.im.callback.OnFastTalkItemClickListener;
import com.example.administrator.bangya.im.callback.OnGifImageClickListener;
import com.example.administrator.bangya.im.callback.OnToolBoxItemClickListener;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.global.FilePath;
import com.example.administrator.bangya.im.global.Variable;
import com.example.administrator.bangya.im.imagepicker.ImagePicker;
import com.example.administrator.bangya.im.imagepicker.data.ImageBean;
import com.example.administrator.bangya.im.imagepicker.data.ImagePickType;
import com.example.administrator.bangya.im.imagepicker.utils.GlideImagePickerDisplayer;
import com.example.administrator.bangya.im.manager.ChatXmppManager;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.manager.UiManager;
import com.example.administrator.bangya.im.utils.FileUtil;
import com.example.administrator.bangya.im.view.AudioRecordTextView;
import com.example.administrator.bangya.im.view.RecyclerDivider2;
import com.example.administrator.bangya.im.widgets.emotion.EmotionView;
import com.example.administrator.bangya.im.widgets.emotion.data.Emoji;
import com.example.administrator.bangya.im.widgets.emotion.data.Emoticon;
import com.example.administrator.bangya.im.widgets.emotion.data.EmotionData;
import com.example.administrator.bangya.im.widgets.emotion.data.UniqueEmoji;
import com.example.administrator.bangya.im.widgets.tools.DImenUtil;
import com.example.administrator.bangya.im.widgets.tools.ResourceUtil;
import com.example.administrator.bangya.utils.Utils;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views exist only after onInitializeView, so the public enable/disable and hide methods depend on
 * it having run; setOnChatBoxShowListener must be called before any panel opens, because
 * showBoxView calls that listener without checking it.
 */
public class ChatInputFragment extends BaseFragment implements AudioRecordTextView.AudioFinishRecorderListener, OnFastTalkItemClickListener,OnToolBoxItemClickListener, View.OnClickListener {
    /**
     * Panel under the input row; it holds the emotion view, the tool panel, the quick-reply list
     * or the blank keyboardBackView, and its visibility is what isBoxViewShow reports.
     */
    protected OnlyView boxView;
    protected LinearLayout buttonView;
    protected LinearLayout rootView;
    public Button emojiBtn;
    public EditText editText;
    public Button fastTalkBtn;
    public Button keyBoardBtnChangeByEmoji;
    public Button keyBoardBtnChangeByVoice;
    public Button keyBoardChangeByMoreFuntion;
    public Button keyboardFromFastTalk;
    public Button moreFuntion;
    public Button voiceBtn;
    /**
     * Panel height in pixels, cached; 0 means not yet resolved, and getBoxViewHeight fills it on
     * first use while onKeyboardShow overwrites it with each reported keyboard height.
     */
    private int boxViewHeight;
    /**
     * Row slot that holds either emojiBtn or keyBoardBtnChangeByEmoji, the button that returns to
     * the keyboard from the emoji panel.
     */
    private OnlyView eMojiOrKeyBoard;
    private AudioRecordTextView recordButton;
    /**
     * Row slot that holds voiceBtn or keyBoardBtnChangeByVoice.
     */
    private OnlyView voiceOrKeyBoard;
    /**
     * Row slot that holds the send button, the more-functions button or the keyboard-return button
     * of the tool panel; the TextWatcher and the reset paths choose between the first two by
     * whether the edit field has text.
     */
    private OnlyView sendOrMoreFuntion;
    private ArrayList<ToolBoxItem> toolBoxItemList;
    private ToolBoxAdapter toolBoxAdapter;
    private TextView sendBtn;
    private EmotionView emotionView;
    private PullRefreshLayout fastTalkLayout;
    private RecyclerView replyRecyclerView;
    private QuickReplyAdapter replyAdapter;
    private View keyboardBackView;
    private ConstraintLayout chatToolFunction;
    private ImageView toolTransfer;

    private TextView transferText;
    private OnlyView RecordOrEdit;
    private OnlyView fastTalk;
    private TextView endSessionView;
    /**
     * Told each time the panel changes from hidden to visible.
     */
    private OnChatBoxShowListener boxShowListener;
    private OnGifImageClickListener gifListener;

    /**
     * Receives every outgoing text, voice, photo and video produced here.
     */
    protected InputChatListener inputChatListener = null;
    private List<ChatToolBox.ChatToolItem> items  = new ArrayList<>();
    /**
     * Read only once, at the end of onInitializeView, so it has to be set before the view is
     * created; the value 18 makes that method post a ChatActivityEvent of type 8.
     */
    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    private int isFinish;



    //control KEYBOARD

    private boolean  keyBoardShow = false;
    // 扩展栏item


    private int[] drawableIds = {R.mipmap.chat_tool_picture, R.mipmap.chat_tool_camera, R.mipmap.chat_tool_transfer};
    private String[] functionNames = {"图片", "拍摄", "转接"};

    /**
     * Callers set this before input starts, since the voice and activity-result paths call the
     * listener without a null check.
     */
    public void setInputChatListener(InputChatListener listener){
        inputChatListener = listener;
    }
    /**
     * One method per kind of outgoing message; onRecordVideoMessage receives the video's
     * first-frame image path as its first argument and the video path as its second.
     */
    public interface InputChatListener {
        void onSendMessage(String message);

        void onSendVoiceMessage(float length, String path);

        void onTakePhotoMessage(String imagePath);

        void onPickPhotoMessage(String imagePath);

        void onPickFileMessage(Intent data);

        void onRecordVideoMessage(String to, String path);
    }

    /**
     * The system camera can cause the fragment to be recreated before its result arrives, so the
     * pending photo path is restored here and onActivityResult can still find takePhotoFile;
     * registering on the bus here pairs with unregistering in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("takePhotoFilePath");
            if (filePath != null) takePhotoFile = new File(filePath);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // filePath is null when no photo is pending; onCreate checks for null before rebuilding
        // the File.
        outState.putString("takePhotoFilePath", filePath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts with no listener; setInputChatListener must be called before messages can leave.
     */
    public ChatInputFragment() {
        inputChatListener = null;
        items =  new ArrayList<>();
    }

    /**
     * One-shot flag: when a panel button is tapped while the keyboard is up, it is set false so
     * the dismissal that follows leaves the newly opened panel visible; onKeyboardDismiss sets it
     * back to true.
     */
    private boolean hideBoxToo = true;

    @Override
    protected View onInitializeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and wires the tool panel, record button, quick replies and emotions
        // first; init() then binds the input row, which the later handlers rely on.
        rootView = (LinearLayout) inflater.inflate(R.layout.inputchat_new, container, false);
        buttonView = (LinearLayout) rootView.findViewById(R.id.chat_button);
        chatToolFunction = (ConstraintLayout) rootView.findViewById(R.id.chat_tool_function);
        ImageView pictureImage = (ImageView) rootView.findViewById(R.id.tool_picture_image);
        ImageView cameraImage = (ImageView) rootView.findViewById(R.id.tool_camera_image);
        toolTransfer = (ImageView) rootView.findViewById(R.id.tool_transfer_image);
        transferText = (TextView) rootView.findViewById(R.id.tool_transfer_text);
        recordButton = (AudioRecordTextView) rootView.findViewById(R.id.record_button);
        endSessionView = (TextView) rootView.findViewById(R.id.end_session_view);
        recordButton.setAudioFinishRecorderListener(this);
        pictureImage.setOnClickListener(this);
        cameraImage.setOnClickListener(this);
        toolTransfer.setOnClickListener(this);


        fastTalkLayout = (PullRefreshLayout) rootView.findViewById(R.id.tool_refresh);
        // Pull-to-refresh tuning for the quick-reply list: damping ratio, shortest over-scroll
        // time and the trigger distance.
        fastTalkLayout.setOverScrollDampingRatio(0.6f);
        fastTalkLayout.setOverScrollMinDuring(10);
        fastTalkLayout.setRefreshTriggerDistance(200);
        replyRecyclerView = (RecyclerView) rootView.findViewById(R.id.fast_talk_box);
        initFastTalkAdapter();


        // INIT EMOTION VIEW
        emotionView = (EmotionView) rootView.findViewById(R.id.emotion_view);
        // Builds a single emoji category from two parallel resource arrays.
        List<EmotionData> emotionDataList = new ArrayList<>();
        TypedArray emotionArray = getContext().getResources().obtainTypedArray(R.array.emotion_array);
        List<Emoticon> emojiList = new ArrayList<>();
        String[] emotionCodes = getContext().getResources().getStringArray(R.array.emotion_code);
        // emotion_array and emotion_code are read by the same index i, pairing each drawable with
        // its text code, so emotion_code needs at least as many entries as emotion_array.
        for (int i = 0; i < emotionArray.length(); i++) {
            emojiList.add(new Emoji(emotionArray.getResourceId(i, 0), emotionCodes[i]));
        }
        // A TypedArray has to be recycled after reading; the resource ids have already been copied
        // into Emoji objects.
        emotionArray.recycle();
        // The delete key is supplied as the category's unique item, and it reaches
        // OnUniqueEmotionClick.
        EmotionData emojiData = new EmotionData(emojiList, ResourceUtil.getResourceUriString(getContext(), R.mipmap.ic_launcher_round), EmotionData.EmotionCategory.emoji, new UniqueEmoji(R.drawable.bx_emotion_delete), 3, 7);
        emotionDataList.add(emojiData);


        emotionView.setEmotionDataList(emotionDataList);
        emotionView.setEmotionClickListener(new EmotionView.EmotionClickListener() {
            @Override
            public void OnEmotionClick(Emoticon item, View emoticonView, EmotionData.EmotionCategory category) {

                switch (category){
                    case emoji:{
                        // The emoji goes in as its text code with an ImageSpan over the whole
                        // code, so the field shows the picture while getEditableText().toString()
                        // in the send handler still yields the code text.
                        Integer resource = item.getResourceId();
                        String desc = item.getDesc();
                        Drawable mydrawable= getResources().getDrawable(resource);
                        int imgSize = DImenUtil.dip2px(getActivity(), 25.0f);//将图片调整为25dp的大小
                        mydrawable.setBounds(0,0,imgSize,imgSize);
                        ImageSpan span = new ImageSpan(mydrawable);
                        SpannableString spannable = new SpannableString(desc);
                        // The span covers every character of the code, from 0 to its length.
                        spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        editText.append(spannable);
                        break;
                    }
                    case image:{
                        // Image-category items pass their desc to gifListener; that listener must
                        // be set through setOnGifImageClickListener before any such item is
                        // tapped.
                        gifListener.gifImageClick(item.getDesc());
                        break;
                    }
                }
            }

            @Override
            public void OnUniqueEmotionClick(Emoticon item, View emoticonView, EmotionData.EmotionCategory category) {
                switch (category){
                    case emoji:{
                        String eminfo = editText.getText().toString();
                        // Nothing to delete in an empty field, and substring would fail on an
                        // empty string.
                        if (eminfo.isEmpty()) return;
                        //末尾是"]"时整体删除到上一个"["
                        if (!"]".equals(eminfo.substring(eminfo.length()-1,eminfo.length()))){
                            KeyEvent key=new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                            editText.onKeyDown(KeyEvent.KEYCODE_DEL, key);
                        }else {
                            int start = eminfo.lastIndexOf("[");
                            int end = eminfo.length();
                            // A trailing "]" with no "[" anywhere, such as "ab]", falls back to a
                            // single backspace and leaves "ab".
                            if (start == -1) {
                                KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                                editText.onKeyDown(KeyEvent.KEYCODE_DEL, key);
                                return;
                            }
                            editText.getText().delete(start, end );
                        }
                        break;
                    }
                    case image:{
                        // Only shows the item's path in a toast.
                        Toast.makeText(getContext(), "uniqueItem: path:" + item.getDesc(), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        });
        init();
        // Tells the host activity, through an event of type 8, about the isFinish state given
        // before creation.
        if(isFinish == 18)
        {
            ChatActivityEvent event = new ChatActivityEvent();
            event.setEventType(8);
            EventBus.getDefault().post(event);
        }
        return rootView;
    }


    public void setOnGifImageClickListener(OnGifImageClickListener listener) {
        gifListener = listener;
    }

    /**
     * Routes the three tool-panel icons to the camera, the photo picker and transfer.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tool_camera_image: {
                startTakeCamera();
                break;
            }
            case R.id.tool_picture_image: {
                startPhotoPicker();
                break;
            }
            case R.id.tool_transfer_image: {
                startTransferActivity();
                break;
            }
        }
    }

    @Override
    public boolean handleBack() {
        return true;
    }

    public void init() {
        initInputLayout();
    }

    /**
     * Makes transfer available again and restores the label that disableTransfer replaced.
     */
    public void enableTransfer() {
        toolTransfer.setClickable(true);
        transferText.setText("转接");
    }

    /**
     * Blocks further taps and shows the in-progress label until enableTransfer is called.
     */
    public void disableTransfer() {
        toolTransfer.setClickable(false);
        transferText.setText("转接中..");
    }

    /**
     * Needs rootView and buttonView to be set, so it runs only from init() after inflation; the
     * listeners are attached last because they refer to every view found here.
     */
    private void initInputLayout() {
        boxView = (OnlyView) rootView.findViewById(R.id.box_view);
        keyboardBackView = rootView.findViewById(R.id.keyboard_back_view);
        voiceOrKeyBoard = (OnlyView) buttonView.findViewById(R.id.button_1);
        voiceBtn = (Button) buttonView.findViewById(R.id.voice_button);
        keyBoardBtnChangeByVoice = (Button) buttonView.findViewById(R.id.voice2chat_button);
        eMojiOrKeyBoard = (OnlyView) buttonView.findViewById(R.id.button_2);
        emojiBtn = (Button) buttonView.findViewById(R.id.emoji_button);
        keyBoardBtnChangeByEmoji = (Button) buttonView.findViewById(R.id.emoji2chat_button);
        sendOrMoreFuntion = (OnlyView) buttonView.findViewById(R.id.button_3);
        sendBtn = (TextView) buttonView.findViewById(R.id.send_button);
        moreFuntion = (Button) buttonView.findViewById(R.id.send2tool_button);
        keyBoardChangeByMoreFuntion = (Button) buttonView.findViewById(R.id.send2toolOn_button);
        RecordOrEdit = (OnlyView) buttonView.findViewById(R.id.voice_view);

        fastTalk = (OnlyView) buttonView.findViewById(R.id.fast_talk_only_view);
        fastTalkBtn = (Button) buttonView.findViewById(R.id.fast_talk_button);
        keyboardFromFastTalk = (Button) buttonView.findViewById(R.id.keyboard_from_fast_talk);
        editText = (EditText) buttonView.findViewById(R.id.id_edit);
        editText.setCursorVisible(true); //设置输入框中的光标可见
        initButtonListener();
    }
    /**
     * The adapter shares Variable.quickReplyList, so a list already fetched elsewhere is shown at
     * once and the server is queried only when that shared list is empty.
     */
    private void initFastTalkAdapter(){
        replyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        replyRecyclerView.addItemDecoration(new RecyclerDivider2(getActivity(), LinearLayoutManager.VERTICAL, 1, Color.parseColor("#ececec")));
        replyAdapter = new QuickReplyAdapter(getActivity(), Variable.quickReplyList);
        replyAdapter.setOnFastTalkItemClickListener(this);
        replyRecyclerView.setAdapter(replyAdapter);
        if (Variable.quickReplyList.size() == 0) // 如果别的模块未获取列表则在这里获取更新
        {
            refreshQuickReplyList();
        }
    }

    /**
     * Runs the request on HttpManager's worker; a null result posts nothing, otherwise an
     * InputFragmentEvent of type 1 carries the list to onReceiveMessage on the main thread.
     */
    private void refreshQuickReplyList(){
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                ArrayList<QuickReplyItem> list =RequestManager.getInstance().getQuickReplyFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
                if (list == null) return;
                InputFragmentEvent event = new InputFragmentEvent();
                event.setEventType(1);
                event.setList(list);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Only events of type 1 are handled: the shared list is replaced, so other users of
     * Variable.quickReplyList see the new list too, and the adapter is given it and redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(InputFragmentEvent ice) {
        if (ice.getEventType() == 1) {
            Variable.quickReplyList = ice.getList();
            replyAdapter.setData(Variable.quickReplyList);
            replyAdapter.notifyDataSetChanged();
        }
    }



    /**
     * Used when sending is not allowed: it closes the keyboard and panel if either is open,
     * otherwise just restores the voice button, then puts endSessionView in place of the edit
     * field and makes every action button unclickable.
     */
    public void disableAllSend3(){
       if (isBoxShow()) hideAll();
       else{
           voiceOrKeyBoard.setChildView(voiceBtn);
       }
        hideEditText();
        voiceBtn.setClickable(false);
        emojiBtn.setClickable(false);
        moreFuntion.setClickable(false);
        fastTalkBtn.setClickable(false);
        sendBtn.setClickable(false);
    }

    /**
     * Reverses disableAllSend3: buttons become clickable again, the edit field returns and takes
     * focus.
     */
    public void enableAllSend3(){
        sendBtn.setClickable(true);
        voiceBtn.setClickable(true);
        emojiBtn.setClickable(true);
        moreFuntion.setClickable(true);
        fastTalkBtn.setClickable(true);
        showEditText();
        editText.requestFocus();
    }

    /**
     * Puts the end-of-session view in the edit field's slot.
     */
    public void hideEditText(){
        RecordOrEdit.setChildView(endSessionView);
    }
    public void showEditText(){
        RecordOrEdit.setChildView(editText);
    }
    /**
     * Buttons come in pairs: each "open" button hides the keyboard and shows a panel or mode, and
     * its partner toggles the keyboard back; every handler also resets the neighbouring slots so
     * only one mode indicator is visible.
     */
    private void initButtonListener() {
        // Voice mode closes the keyboard and, 300 ms later, the panel, then puts the record button
        // in place of the edit field; on Android 6.0 and above it asks for the microphone
        // permission.
        voiceBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideAll();
                voiceOrKeyBoard.setChildView(keyBoardBtnChangeByVoice);
                eMojiOrKeyBoard.setChildView(emojiBtn);
                sendOrMoreFuntion.setChildView(moreFuntion);
                RecordOrEdit.setChildView(recordButton);
                fastTalk.setChildView(fastTalkBtn);
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                    requestAudioPermission();
                }
            }
        });
        // Returns from voice mode: the keyboard is toggled on and the edit field comes back with
        // focus.
        keyBoardBtnChangeByVoice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSoftInput();
                voiceOrKeyBoard.setChildView(voiceBtn);
                eMojiOrKeyBoard.setChildView(emojiBtn);
                RecordOrEdit.setChildView(editText);
                editText.requestFocus();
            }
        });
        emojiBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When the keyboard is up, its coming dismissal must not close the emoji panel
                // about to be shown.
                if (keyBoardShow){
                    hideBoxToo = false; //捕获keyboard 先显示emoji 再消失的bug
                }
                // hideSoftInput runs the runnable straight away, so the panel is shown in the same
                // call, before the keyboard's dismiss callback arrives.
                hideSoftInput(new Runnable() {
                    @Override
                    public void run() {
                        showBoxView();
                    }
                });
                voiceOrKeyBoard.setChildView(voiceBtn);
                eMojiOrKeyBoard.setChildView(keyBoardBtnChangeByEmoji);
                // Swaps only away from the tool panel's keyboard button; if the send button is
                // showing because text is present, it stays.
                if (keyBoardChangeByMoreFuntion.getVisibility() == View.VISIBLE)
                    sendOrMoreFuntion.setChildView(moreFuntion);
                fastTalk.setChildView(fastTalkBtn);
                RecordOrEdit.setChildView(editText);
                // The panel is already visible from the runnable; this chooses its content.
                boxView.setChildView(emotionView);

            }
        });
        // Returns from the emoji panel to the keyboard; the panel stays until onKeyboardShow puts
        // the keyboard placeholder in it.
        keyBoardBtnChangeByEmoji.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSoftInput();
                voiceOrKeyBoard.setChildView(voiceBtn);
                eMojiOrKeyBoard.setChildView(emojiBtn);
                RecordOrEdit.setChildView(editText);
                editText.requestFocus();
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The failure toast shows only when both the network check fails and the XMPP
                // connection is down; either one working lets the send go ahead.
                if(!Utils.getNetworkState(MyApplication.getContext()) && !ChatXmppManager.getInstance().isConnect() )
                {
                    Utils.showShortToast(MyApplication.getContext(), "发送失败,请检查网络连接");
                }
                else {
                    if (inputChatListener != null)
                        inputChatListener.onSendMessage(editText.getEditableText().toString());
                    // Clearing also triggers the TextWatcher, which puts the more-functions button
                    // back.
                    clearInput();
                }
            }
        });
        // Same flow as the emoji button, but the panel shows the tool icons and the send slot
        // shows the keyboard-return button.
        moreFuntion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (keyBoardShow){
                    hideBoxToo = false;
                }
                hideSoftInput(new Runnable() {
                    @Override
                    public void run() {
                        showBoxView();
                    }
                });
                voiceOrKeyBoard.setChildView(voiceBtn);
                eMojiOrKeyBoard.setChildView(emojiBtn);
                fastTalk.setChildView(fastTalkBtn);
                sendOrMoreFuntion.setChildView(keyBoardChangeByMoreFuntion);
                RecordOrEdit.setChildView(editText);
                boxView.setChildView(chatToolFunction);
            }
        });
        // Leaves the tool panel for the keyboard; the send slot is set again by onKeyboardShow.
        keyBoardChangeByMoreFuntion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showSoftInput();
                voiceOrKeyBoard.setChildView(voiceBtn);
                eMojiOrKeyBoard.setChildView(emojiBtn);
                RecordOrEdit.setChildView(editText);
                fastTalk.setChildView(fastTalkBtn);
                editText.requestFocus();
            }
        });
        // Same flow as the emoji button, with the quick-reply list in the panel and its own
        // keyboard-return button in the quick-reply slot.
        fastTalkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (keyBoardShow){
                    hideBoxToo = false;
                }
                hideSoftInput(new Runnable() {
                    @Override
                    public void run() {
                        showBoxView();
                    }
                });
                fastTalk.setChildView(keyboardFromFastTalk);
                voiceOrKeyBoard.setChildView(voiceBtn);
                eMojiOrKeyBoard.setChildView(emojiBtn);
                sendOrMoreFuntion.setChildView(moreFuntion);
                RecordOrEdit.setChildView(editText);
                boxView.setChildView(fastTalkLayout);
            }
        });
        // Returns from the quick-reply panel to the keyboard.
        keyboardFromFastTalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showSoftInput();
                fastTalk.setChildView(fastTalkBtn);
                voiceOrKeyBoard.setChildView(voiceBtn);
                eMojiOrKeyBoard.setChildView(emojiBtn);
                RecordOrEdit.setChildView(editText);
                editText.requestFocus();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text shows the more-functions button; any text shows the send button.
                if (TextUtils.isEmpty(editable.toString())) {
                    sendOrMoreFuntion.setChildViewWithAnimal(moreFuntion);

                }else {
                    // Skips the swap when the send button is already visible, so typing each
                    // further character does not replay the animation.
                    if (sendBtn.getVisibility() != View.VISIBLE) {
                        sendOrMoreFuntion.setChildViewWithAnimal(sendBtn);

                    }
                }
                // Redraw request for the row, which is safe to call from any thread as
                // postInvalidate.
                buttonView.postInvalidate();
            }
        });
    }

    public void setOnChatBoxShowListener(OnChatBoxShowListener boxShowListener) {
        this.boxShowListener = boxShowListener;
    }

    /**
     * Does nothing before the view exists or while the panel is already open, so the listener
     * fires only on a hidden-to-visible change; the height matches the last keyboard height so the
     * panel takes the keyboard's space.
     */
    private void showBoxView() {
        if (boxView == null) return;
        if (isBoxViewShow()) return;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) boxView.getLayoutParams();
        int height = getBoxViewHeight();
        params.height = height;
        boxView.setLayoutParams(params);
        boxView.setVisibility(View.VISIBLE);
        boxShowListener.chatBoxShow();

    }

    /**
     * Resolves the height in this order: cached field, the "virtual_keyboard_height" value saved
     * by onKeyboardShow, then 230 dp, and 460 pixels if there is no activity; the result is
     * cached.
     */
    private int getBoxViewHeight() {
        if (boxViewHeight == 0) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("sys_variable", Context.MODE_PRIVATE);
            boxViewHeight = sharedPreferences.getInt("virtual_keyboard_height", 0);
            if (boxViewHeight == 0) {
                if (getActivity() != null)
                    boxViewHeight = DImenUtil.dip2px(getActivity(), 230);
                else
                    boxViewHeight = 460;
            }
        }
        return boxViewHeight;
    }

    /**
     * Holds the runnable only while hideSoftInput is running and is null the rest of the time.
     */
    Runnable runOnKeyboardDismiss;

    /**
     * Hides the keyboard and then runs the runnable at once, not when the keyboard has finished
     * closing; it always returns false.
     */
    protected boolean hideSoftInput(Runnable runnable) {
        runOnKeyboardDismiss = runnable;
        hideSoftKeyboard();
        if (runnable != null)
            runnable.run();
        runOnKeyboardDismiss = null;
        return false;
    }

    /**
     * Called by the host with the keyboard height in pixels; the value is saved for later launches
     * and sizes the panel, which then holds the blank keyboardBackView so the row sits above the
     * keyboard.
     */
    public void onKeyboardShow(int keyboardHeight) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("sys_variable", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("virtual_keyboard_height", keyboardHeight).apply();
        boxViewHeight = keyboardHeight;
        keyBoardShow = true;
        // Has no effect if a panel is already open; only its content is replaced below.
        showBoxView();

        boxView.setChildView(keyboardBackView);
        voiceOrKeyBoard.setChildView(voiceBtn);
        eMojiOrKeyBoard.setChildView(emojiBtn);
        fastTalk.setChildView(fastTalkBtn);

        // The send slot follows the text: send button when there is a draft, more-functions button
        // when empty.
        if (!editText.getText().toString().equals("")) {
            sendOrMoreFuntion.setChildView(sendBtn);
        } else sendOrMoreFuntion.setChildView(moreFuntion);

    }

    /**
     * Closes the panel unless a panel button just set hideBoxToo to false; the flag is reset every
     * time, so each suppression covers only one dismissal.
     */
    public void onKeyboardDismiss() {
        keyBoardShow = false;
        if (hideBoxToo) {
            hideBoxView();
        }

        hideBoxToo = true;
    }

    /**
     * Does nothing before the view is inflated; otherwise it closes keyboard and panel and returns
     * the row to plain text entry.
     */
    public void hideBoxViewMode() {
        if (rootView == null)
            return;
        hideAll();
        voiceOrKeyBoard.setChildView(voiceBtn);
        eMojiOrKeyBoard.setChildView(emojiBtn);
        sendOrMoreFuntion.setChildView(moreFuntion);
        RecordOrEdit.setChildView(editText);
    }

    /**
     * The panel is hidden 300 ms after the keyboard; the Handler posts to the calling thread's
     * looper, which is the main thread for these UI calls.
     */
    public void hideAll() {
        hideSoftInput(null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideBoxView();
            }
        }, 300);
    }

    /**
     * Only a visible panel is hidden, and only then are the buttons reset.
     */
    public void hideBoxView() {
        if (isBoxViewShow()) {
            boxView.setVisibility(View.GONE);
            changeAllButtonToOriginalState();
        }

    }

    /**
     * The send slot is reset only when the field is empty, so a draft keeps its send button.
     */
    private void changeAllButtonToOriginalState() {
        fastTalk.setChildView(fastTalkBtn);
        eMojiOrKeyBoard.setChildView(emojiBtn);
        if (TextUtils.isEmpty(editText.getText().toString())) {
            sendOrMoreFuntion.setChildView(moreFuntion);
        }
    }

    /**
     * toggleSoftInput flips the keyboard's state, so this opens it only when it is closed, which
     * is the case for the keyboard-return buttons.
     */
    private void showSoftInput() {
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, 0);
    }

    private boolean isBoxViewShow() {
        if (boxView == null) return false;
        return boxView.getVisibility() == View.VISIBLE;
    }

    private boolean isKeyBoardShow() {
        return keyboardBackView.getVisibility() == View.VISIBLE;
    }

    /**
     * True when either the panel is visible or the host last reported the keyboard as showing.
     */
    public boolean isBoxShow() {

        return (isBoxViewShow() || keyBoardShow);
    }

    /**
     * Setting empty text goes through the TextWatcher, which swaps in the more-functions button.
     */
    public void clearInput() {
        editText.setText("");
    }

    /**
     * Recording finished: the duration in seconds and the audio file path go to the listener.
     */
    @Override
    public void onFinished(float seconds, String filePath) {
        inputChatListener.onSendVoiceMessage(seconds, filePath);
    }

    @Override
    public void OnFastTalkItemClick(View view, int position) {
        // position indexes the shared list that the adapter also displays, since onReceiveMessage
        // gives both the same list.
        String sendReply = Variable.quickReplyList.get(position).getFastText();
        if (inputChatListener != null)
            inputChatListener.onSendMessage(sendReply);
        // Clears the edit field too, so any draft typed before choosing a reply is lost.
        clearInput();
    }

    //=============================TOOL===============================================
    private final int GET_CAMERA_PERMISSION = 120;
    private final int GET_AUDIO_PERMISSION = 130;
    private final int GET_WRITE_EXTERNAL_STORAGE = 140;

    @Override
    public void onToolBoxItemClick(int position) {
        String funcName = toolBoxItemList.get(position).getFunctionName();
        if (funcName.equals("拍摄")) {
            startTakeCamera();
        } else if (funcName.equals("图片")) {
            startPhotoPicker();
        } else if (funcName.equals("转接")) {
            startTransferActivity();
        }
    }

    /**
     * The visitor this chat belongs to, passed to TransferActivity as "currentReceiveVisitor".
     */
    private String visitorJid;

    public void setVisitorJid(String visitorJid) {
        this.visitorJid = visitorJid;
    }

    private int transferState;

    public void setTransferState(int state) {
        transferState = state;
    }

    /**
     * Opens the transfer screen, then returns the input row to its idle state.
     */
    private void startTransferActivity() {
        Intent intent = new Intent(getActivity(), TransferActivity.class);
        intent.putExtra("currentReceiveVisitor", visitorJid);
        getActivity().startActivity(intent);
        hideBoxViewMode();
    }

    /**
     * A refusal is reported in onRequestPermissionsResult under GET_AUDIO_PERMISSION.
     */
    private void requestAudioPermission() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, GET_AUDIO_PERMISSION);
        } else {
            System.out.println();
        }
    }

    /**
     * Request code under which the image picker's selection comes back to onActivityResult.
     */
    public final static int REQUEST_CUSTOM_IMAGE_PICK = 10;
    private static final int REQUEST_TAKE_CAMERA = 100;
    private static final int REQUEST_PICK_PHOTO = 200;

    private void startCustomCameraActivity() {
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        intent.putExtra("cameraVideoPath", "bangya/im/video");
        intent.putExtra("cameraImagePath", "bangya/im/image");
        startActivityForResult(intent, REQUEST_TAKE_CAMERA);
    }

    /**
     * Multi-select picker limited to 6 images, without a camera tile; the choice comes back under
     * REQUEST_CUSTOM_IMAGE_PICK.
     */
    private void openImagePickerActivity() {
        new ImagePicker()
                .pickType(ImagePickType.MULTI)
                .maxNum(6)
                .needCamera(false)
                .displayer(new GlideImagePickerDisplayer())
                .start(this, REQUEST_CUSTOM_IMAGE_PICK);
        hideBoxViewMode();
    }

    /**
     * On Android 6.0 and above all three permissions are needed; if any is missing, all three are
     * requested in the order storage, microphone, camera, which is the order
     * onRequestPermissionsResult reads grantResults in.
     */
    private void startTakeCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, GET_CAMERA_PERMISSION);
            } else {
                startSystemCameraActivity();
            }
        } else {
            startSystemCameraActivity();
        }
    }

    /**
     * Below Android 6.0 permissions are granted at install, so the picker opens directly.
     */
    protected void startPhotoPicker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, GET_WRITE_EXTERNAL_STORAGE);
            } else {
                openImagePickerActivity();
            }
        } else {
            openImagePickerActivity();
        }
    }

    /**
     * Each branch matches one request code above; GET_CAMERA_PERMISSION counts denials in access,
     * so only 0 starts the camera, e.g. storage granted, microphone denied, camera granted gives
     * access 1 and a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == GET_CAMERA_PERMISSION) {
            if (grantResults.length >= 1) {
                int access = 0;
                boolean writePermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                access = (writePermissionGranted) ? access : access + 1;
                boolean recordPermissionGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                access = (recordPermissionGranted) ? access : access + 1;
                boolean cameraPermissionGranted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                access = (cameraPermissionGranted) ? access : access + 1;
                if (access == 0) {   // 三个权限都允许
                    startSystemCameraActivity();
                } else Toast.makeText(getActivity(), "请到设置-权限管理中开启", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == GET_AUDIO_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Nothing further on a grant; the user taps the record button again.
                System.out.println();
            } else {
                Toast.makeText(getActivity(), "权限被拒绝,此功能无法使用", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == GET_WRITE_EXTERNAL_STORAGE) {
            // Storage granted: the picker opens at once.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePickerActivity();
            } else
                Toast.makeText(getActivity(), "权限被拒绝,此功能无法使用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 开启文件选择器
     */

    private static final int REQUEST_CODE_TAKE_PHOTO = 1;
    private static final int REQUEST_CODE_PICK_PHOTO = 2;
    private static final int REQUEST_CODE_CHOOSE_LOCATION = 3;
    public static final int TAKE_PICTURE_TO = 4;
    private static final int REQUEST_CODE_PICK_FILE = 5;
    public static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 6;
    public static final int MY_PERMISSIONS_REQUEST_CALL_PHONE1 = 7;
    private static final int REQUEST_CODE_TAKE_VIDEO = 8;
    private static final int REQUEST_CODE_TAKE_MEDIA = 9;

    private void startFileChooser(){
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, MY_PERMISSIONS_REQUEST_CALL_PHONE1);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_CODE_PICK_FILE);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getActivity(), "Please install a File Manager.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private String filePath;
    private File takePhotoFile;
    /**
     * The photo file is named after the current time in milliseconds plus ".jpg", and its path is
     * kept in filePath and takePhotoFile for onActivityResult and for saved state.
     */
    protected void startSystemCameraActivity() {
        filePath = UiManager.createCameraFilePath(FilePath.IMAGE_FILE_PATH, System.currentTimeMillis() + ".jpg");
        takePhotoFile = new File(filePath);
        Intent openCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(Build.VERSION.SDK_INT>=24) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, takePhotoFile.getAbsolutePath());
            Uri uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            openCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(openCamera, REQUEST_CODE_TAKE_PHOTO);
        } else {
            // Older releases take the plain file URI.
            Uri uri = Uri.fromFile(takePhotoFile);
            openCamera.putExtra("orientation", 0);
            openCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(openCamera, REQUEST_CODE_TAKE_PHOTO);
        }
        // Returns the input row to idle while the camera is open.
        hideBoxViewMode();
    }

    protected void startLocationChooser(){
        Toast.makeText(getActivity(), "未实现", Toast.LENGTH_SHORT).show();
    }

    /**
     * Dispatches on the request code; for the system camera the result code is not checked, and
     * the photo counts as taken only if the target file has bytes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TAKE_CAMERA) {
            // The custom camera screen returns 11 for a photo and 12 for a video.
            if (resultCode == 11){         //拍摄照片
                String imagePath = data.getStringExtra("imagePath");
                inputChatListener.onTakePhotoMessage(imagePath);
            }else if (resultCode == 12){   //拍摄视频
                String videoPath = data.getStringExtra("videoPath");
                String firstFramePath = data.getStringExtra("firstFramePath");
                // The first-frame image path goes first and the video path second, matching
                // onRecordVideoMessage.
                inputChatListener.onRecordVideoMessage(firstFramePath, videoPath);
            }
        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            // File.length() is 0 when the file is missing or empty, so a cancelled capture sends
            // nothing.
            if (takePhotoFile.length() != 0) {
                inputChatListener.onTakePhotoMessage(filePath);
            }
        } else if (requestCode == REQUEST_PICK_PHOTO) {
            if (data != null) {
                Uri selectedImage = data.getData();
                // Turns the returned content URI into a file path before it is sent.
                String path = FileUtil.getRealPathFromURI(getActivity(), selectedImage);
                inputChatListener.onPickPhotoMessage(path);
            }
        } else if (requestCode == REQUEST_CUSTOM_IMAGE_PICK) {
            if (data != null) {
                // The picker returns its selection under "ImageBeans"; each image is sent as its
                // own photo message, in list order.
                ArrayList<ImageBean> list = data.getExtras().<ImageBean>getParcelableArrayList("ImageBeans");
                for (ImageBean b : list) {
                    inputChatListener.onPickPhotoMessage(b.getImagePath());
                }
            }
        }
    }
}
