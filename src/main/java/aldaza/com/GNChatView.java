/*
 * A chat panel for one remote peer: the constructors inflate the layout, and InitChat then loads
 * stored records, creates the file transfer helper and registers the view with GNChatManager under
 * the peer's id. Outgoing text, shakes, image notices and connect requests are NUL-separated
 * "key:value" strings sent through GNSocket.SendMsgByStun. Incoming traffic arrives through
 * OnRecvData and OnRecvChat and is forwarded to ChatViewHandler, so list and dialog updates run on
 * the handler's thread. InitChat must run before any click or callback; ReleaseChat sends a
 * disconnect, drops queued messages and clears the activity and the list.
 */
package aldaza.com;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import aldaza.com.util.GNChatInfo;
import aldaza.com.util.GNChatInfo.GNChatType;
import aldaza.com.util.GNChatInfo.GNTransState;
import aldaza.com.util.GNChatInfoAdapter;
import aldaza.com.util.GNChatManager;
import aldaza.com.util.GNSocket;
import aldaza.com.util.GNTransFile;
import aldaza.com.util.GNUtilFunction;
import aldaza.com.util.GNVNCSocketListener;
import aldaza.osp.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GNChatView extends RelativeLayout implements GNChatManager.GNChatListener,View.OnClickListener {

	public final static String TAG = GNChatView.class.getSimpleName();

	/**
	 * Both permissions are requested together, although verifyStoragePermissions checks only the
	 * write one.
	 */
	private static String[] PERMISSIONS_STORAGE = {
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	private static final int REQUEST_EXTERNAL_STORAGE = 1;

	private EditText mInpuText;
	private Button mConnect;
	private Button mClean;
	private ListView mChatList;
	private Button mSendMsg;
	private Button mSendImg;
	private Button mSendFile;
	private Button mShake;
	private GNVNCSocketListener mVNCListener;
	private Activity mActivity;
	private AlertDialog mDlg;
	private View mRootView;

	private GNChatManager mChatManager;
	private List<GNChatInfo> mChatDataList;
	private GNChatInfoAdapter mChatAdapter;

	/**
	 * Covers two surrogate-pair ranges plus the U+2600–U+27FF block; the watcher in initView tests
	 * it only against the span just inserted.
	 */
	private Pattern mEmojiReg = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
			Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

	// server chat client
	public String mClientID; // remote id
	public String mUserName;
	/**
	 * Sent with every message, and its low byte becomes the low byte of each VNC socket id built
	 * in OnRemoteAccept.
	 */
	public int mChatIndex;
	private GNTransFile mTransFile;

	public final static int CHAT_USER_ACCEPT_TIMEOUT = 100;
	public final static int USER_ACCEPT_TIMEOUT_INTERVAL = 12000;
	// send msg
	public final static int CHAT_REQUSET_TYPE_FILE = 1000;
	public final static int CHAT_REQUSET_TYPE_IMAGE = 1001;
	public final static int CHAT_REQUSET_TYPE_IMAGE_AFTER19 = 1002;

	// revc msg
	public static final int CHAT_MSG_TYPE_REFRESH = 9999;
	public static final int CHAT_MSG_TYPE_CHAT = 10000;
	public final static int CHAT_MSG_TYPE_ACCEPT = 10001; // remote user accept
	public final static int CHAT_MSG_TYPE_SHAKE = 10002; // remote shake window
	public final static int CHAT_MSG_TYPE_ASK_IMAGE = 10003;
	public final static int CHAT_MSG_TYPE_REPLY_IMAGE = 10004;
	public static final int CHAT_MSG_TYPE_DISCONNECT = 10005;
	public static final int CHAT_MSG_TYPE_VNC_CLOSE = 10006;
	private ChatViewHandler mMsgHandler;

	/**
	 * Runs from 1 to 255 and forms the high byte of each VNC socket id; it never holds 0.
	 */
	private int mVncSocketIndex = 1;
	/**
	 * mSendImagePath is whatever the picker returned, while mSendImageName and mSentImagePath are
	 * set only after CheckAndSendImage accepts the file; GNReplyImageRunnable answers requests
	 * from those two.
	 */
	private String mSendImagePath;
	private String mSendImageName;
	private String mSentImagePath;
	private String mLastOpenPath;

	public GNChatView(Context context) {
		super(context);
		// The context is cast to Activity, so building this view with any other context throws
		// ClassCastException.
		mActivity = (Activity) context;
		initView();
	}

	public GNChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (Activity) context;
		initView();
	}

	public GNChatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mActivity = (Activity) context;
		initView();
	}

	private void initView() {
		mRootView = LayoutInflater.from(mActivity).inflate(R.layout.chat_view, this);

		mConnect = (Button) mRootView.findViewById(R.id.chat_connect_bt);
		// Stays disabled until OnRemoteDisconnect enables it.
		mConnect.setEnabled(false);

		mClean = (Button) mRootView.findViewById(R.id.chat_clean_bt);

		mChatList = (ListView) mRootView.findViewById(R.id.chat_listView);
		mInpuText = (EditText) mRootView.findViewById(R.id.chat_input_msg);
		mSendMsg = (Button) mRootView.findViewById(R.id.chat_send_bt);
		mSendImg = (Button) mRootView.findViewById(R.id.chat_image_bt);
		mSendFile = (Button) mRootView.findViewById(R.id.chat_file_bt);
		mShake = (Button) mRootView.findViewById(R.id.chat_shake_bt);

		mMsgHandler = new ChatViewHandler(GNChatView.this);
		// strip emoji characters from the typed text
		mInpuText.addTextChangedListener(new TextWatcher() {
			private int nStart = 0;
			private int nCount = 0;

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				nStart = start;
				nCount = count;
			}

			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if (nCount > 0) {
					String str = s.toString();
					String emoji = str.substring(nStart, nStart + nCount);
					Matcher matcher = mEmojiReg.matcher(emoji);
					if (matcher.find()) {
						str = str.substring(0, nStart) + str.substring(nStart + nCount);
						mInpuText.setText(str);
						return;
					}
				}
			}
		});
	}

	/**
	 * Must be called once after construction; the click listeners, the chat manager, the transfer
	 * helper and the adapter all come into being only here.
	 */
	public void InitChat(GNVNCSocketListener vncListener, String userName, String userId, int chatIndex) {
		mVNCListener = vncListener;
		mClientID = userId;
		mUserName = userName;
		mChatIndex = chatIndex;

		mSendMsg.setOnClickListener(this);
		mConnect.setOnClickListener(this);
		mClean.setOnClickListener(this);
		mSendImg.setOnClickListener(this);
		mSendFile.setOnClickListener(this);
		mShake.setOnClickListener(this);

		mChatManager = GNChatManager.getInstance(mActivity.getApplication());
		String recvPath = mChatManager.getRecvPath();
		mTransFile = new GNTransFile(this, mMsgHandler, recvPath);

		ArrayList<GNChatInfo> records = mChatManager.getChatRecords(mClientID);
		if (records == null) {
			mChatDataList = new ArrayList<GNChatInfo>();
		} else {
			// A shallow clone: the view can add and remove entries without changing the manager's
			// stored list, but both lists share the same GNChatInfo objects.
			mChatDataList = (ArrayList<GNChatInfo>) records.clone();
			if (mChatDataList.size() > 0) {
				// The LocalRecord marker goes into the on-screen list only, and the refresh is
				// delayed one second so the adapter attached below is in place first.
				AddChatToList(GNChatType.LocalRecord, "");
				Message m = mMsgHandler.obtainMessage(CHAT_MSG_TYPE_REFRESH);
				m.obj = GNChatType.LocalRecord;
				mMsgHandler.sendMessageDelayed(m, 1000); // send chat status after initView ListView.
			}
		}
		mChatAdapter = new GNChatInfoAdapter(mActivity, mChatDataList, mClientID, mUserName, mTransFile);
		mChatList.setAdapter(mChatAdapter);
		// listener
		mChatManager.addChatListener(mClientID, this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.chat_send_bt == id) {
			String sendMsg = mInpuText.getText().toString();
			if (sendMsg.length() > 0) {
				mInpuText.setText("");
				// Recorded and shown before sending. For input "hello" the message becomes
				// "header:chat_message\0time:<t>\0text:hello".
				RecordChat(GNChatType.OutputMsg, sendMsg);
				RefreshList(GNChatType.OutputMsg);

				final String HEAD_CHAT = "header:chat_message";
				final String HEAD_TIME = "time";
				final String HEAD_TEXT = "text";
				String msg = HEAD_CHAT + '\0'
						+ HEAD_TIME + ":" + GNUtilFunction.FormatDateToWindowDoubleString() + '\0'
						+ HEAD_TEXT + ":" + sendMsg;

				GNSocket.SendMsgByStun(mClientID, mChatIndex, msg, msg.length());
			}
		} else if (R.id.chat_file_bt == id) {
			// The permission request is asynchronous, so the picker opens at once whether or not
			// access has been granted yet.
			verifyStoragePermissions(mActivity);

			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			mActivity.startActivityForResult(intent, CHAT_REQUSET_TYPE_FILE);
		} else if (R.id.chat_image_bt == id) {
			verifyStoragePermissions(mActivity);
			// API level 19 and above uses a different picker helper and request code, and
			// onActivityResult_2 resolves the path differently for each.
			if (Build.VERSION.SDK_INT >= 19) {
				GNUtilFunction.selectImageUriAfterAndroid19(mActivity, CHAT_REQUSET_TYPE_IMAGE_AFTER19);
			} else {
				GNUtilFunction.selectImageUri(mActivity, CHAT_REQUSET_TYPE_IMAGE);
			}
		} else if (R.id.chat_clean_bt == id) {
			// keep file transfers that are still waiting or running
			for (int i = mChatDataList.size() - 1; i >= 0; i--) {
				GNChatInfo item = mChatDataList.get(i);
				if ((item.getType() == GNChatType.InputFile)
						|| (item.getType() == GNChatType.OutputFile)) {
					GNTransState state=item.getState();
					if ((state == GNTransState.Send_Wait_Accept ) || (state == GNTransState.Send_Running)
							|| (state == GNTransState.Recv_Wait_Accept) || (state == GNTransState.Recv_Running)) {
						continue;
					}
				}
				// Walking from the end means remove(i) only shifts entries that have already been
				// visited; everything except pending or running transfers is removed.
				mChatDataList.remove(i);
			}
			mChatAdapter.notifyDataSetChanged();
		} else if (R.id.chat_shake_bt == id) {
			String shake = "header:chat_shake";
			// Sent before being recorded, unlike a text message, and shown as an OutputShake
			// entry.
			GNSocket.SendMsgByStun(mClientID, mChatIndex, shake, shake.length());
			RecordChat(GNChatType.OutputShake, "");
			RefreshList(GNChatType.OutputShake);
		} else if (R.id.chat_connect_bt == id) {
			ConnectToRemote();
		}
	}

	/**
	 * Checks if the app has permission to write to device storage
	 * If the app does not has permission then the user will be prompted to grant permissions
	 *
	 * @param activity
	 */
	public static void verifyStoragePermissions(Activity activity) {
		try {
			// Check if we have write permission
			int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

			// The outcome comes back through the activity's permission callback with request code
			// 1; this method does not wait for it.
			if (permission != PackageManager.PERMISSION_GRANTED) {
				// We don't have permission so prompt the user
				ActivityCompat.requestPermissions(
						activity,
						PERMISSIONS_STORAGE,
						REQUEST_EXTERNAL_STORAGE
				);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onDetachedFromWindow() {
		// remove listener
		mChatManager.removeChatListener(mClientID);

		super.onDetachedFromWindow();
	}

	public void ReleaseChat() {
		// listener
		mChatManager.removeChatListener(mClientID);

		// stop chat
		String disconnect = "header:disconnect";
		// Sent after the listener is removed, so this view does not receive replies to the
		// disconnect.
		GNSocket.SendMsgByStun(mClientID, mChatIndex, disconnect, disconnect.length());

		// release resources; a queued list refresh would find the list gone
		mMsgHandler.removeCallbacksAndMessages(null);
		// OnRemoteDisconnect checks mActivity, so a disconnect that arrives after release does
		// nothing; RecordChat and AddChatToList must not run after this, because the list is gone.
		mActivity = null;
		mDlg = null;
		mChatDataList = null;
	}

	/**
	 * Connect to remote computer
	 */
	public void ConnectToRemote() {
		// The waiting note goes into the on-screen list only (AddChatToList, not RecordChat) and
		// is shown at the next refresh.
		String msg = "header:free_service?\0id:4\0name:免费服务\0type:1";
		GNSocket.SendMsgByStun(mClientID, mChatIndex, msg, msg.length());
		AddChatToList(GNChatType.OutputMsg, this.getResources().getString(R.string.chat_wait_accept));
	}

	/**
	 * remote user accept this chat
	 */
	public void OnRemoteAccept() {
		// Builds a socket id from two bytes. Example: mChatIndex 0x1234 with counter 3 gives 0x34
		// + 0x300 = 0x334; after 255 the counter wraps to 1, so ids repeat after 255 accepts.
		int socketID = mChatIndex & 0x000000FF;
		socketID += mVncSocketIndex << 8;
		mVncSocketIndex++;
		if (mVncSocketIndex > 0xFF) {
			mVncSocketIndex = 1;
		}
		mVNCListener.OnVNCConnect(socketID);
	}

	/**
	 * remote disconnect current socket
	 */
	public void OnRemoteDisconnect() {
		if (mActivity != null) {
			try {
				mConnect.setEnabled(true);
				// close vnc
				mVNCListener.OnVNCDisconnect();

				// One dialog is built per view and shown again if it has been dismissed, so
				// repeated disconnects never stack dialogs.
				if (mDlg == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle(R.string.info_tip).setIcon(R.drawable.icon_log);
					builder.setMessage(R.string.vnc_disconnect);
					builder.setCancelable(false);
					builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							mDlg.dismiss();
							mVNCListener.OnVNCClose();
						}
					});
					mDlg = builder.show();
				}
				if (!mDlg.isShowing()) {
					mDlg.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds the entry to the view list and stores it in the manager; neither this nor AddChatToList
	 * refreshes the adapter, so callers follow up with RefreshList on the UI thread.
	 */
	public GNChatInfo RecordChat(GNChatType chatType, String content) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		String curDate = formatter.format(new Date());
		GNChatInfo chatInfo = new GNChatInfo(chatType, curDate, content);
		mChatDataList.add(chatInfo);
		mChatManager.addChatRecord(mClientID, chatInfo);
		return chatInfo;
	}

	private GNChatInfo AddChatToList(GNChatType chatType, String content) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		String curDate = formatter.format(new Date());
		GNChatInfo chatInfo = new GNChatInfo(chatType, curDate, content);
		mChatDataList.add(chatInfo);
		return chatInfo;
	}

	// must run in ui thread.
	public void RefreshList(GNChatType chatType) {
		// Scrolls to the last entry; with an empty list the selection index is -1. Only an
		// incoming shake vibrates, for 3000 ms.
		mChatAdapter.notifyDataSetChanged();
		mChatList.setSelection(mChatDataList.size() - 1);
		if (GNChatType.InputShake == chatType) {
			Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator.hasVibrator()) {
				vibrator.vibrate(3000);
			}
		}
	}

	/**
	 * ask_chat_image with an image_type other than "1" is answered on a new thread; accept,
	 * disconnect and vnc_socket_close are passed to the handler, the last as a plain disconnect;
	 * any other header goes to the transfer helper, whose answer is returned.
	 */
	@Override
	public boolean OnRecvData(String usrid, int index, String head,
	                          HashMap<String, String> subHead, byte[] data) {
		Message m = mMsgHandler.obtainMessage();
		if (head.equals("ask_chat_image")) {
			if (!subHead.get("image_type").equals("1")) {
				String filename = subHead.get("image");
				String pos = subHead.get("image_pos");
				String imgType = subHead.get("image_type");
				GNReplyImageRunnable imageReply = new GNReplyImageRunnable(filename, pos, imgType);
				Thread tImageReply = new Thread(imageReply);
				tImageReply.start();
			}
		} else if (head.equals("accept_free_service")) {
			m.what = CHAT_MSG_TYPE_ACCEPT;
			mMsgHandler.sendMessage(m);
		} else if (head.equals("disconnect")) {
			m.what = CHAT_MSG_TYPE_DISCONNECT;
			mMsgHandler.sendMessage(m);
		} else if (head.equals("vnc_socket_close")) { // 远程后台主动关闭socket
			m.what = CHAT_MSG_TYPE_DISCONNECT;
			mMsgHandler.sendMessage(m);
		} else {
			return mTransFile.OnRecvData(usrid, index, head, subHead, data);
		}
		return true;
	}

	/**
	 * 处理本地app 的文件选择, 需要在父activity的onActivityResult回调中调用. 主要处理发送文件 图片功能
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return true:表示处理了请求; false:表示没有处理
	 */
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		// Returns true for any of the three request codes once the result is OK, even when the
		// file turns out to be invalid; it returns false for other codes and for cancelled
		// pickers.
		if (Activity.RESULT_OK == resultCode){
			if (CHAT_REQUSET_TYPE_IMAGE == requestCode) {
				mSendImagePath = GNUtilFunction.getImagePathFromUri(mActivity, data.getData(), null, null);
				CheckAndSendImage();
				return true;
			} else if (CHAT_REQUSET_TYPE_IMAGE_AFTER19 == requestCode) {
				mSendImagePath = GNUtilFunction.getImagePathFromUriAfter19(mActivity, data.getData());
				CheckAndSendImage();
				return true;
			} else if (CHAT_REQUSET_TYPE_FILE == requestCode) {
				String filePath = GNUtilFunction.getFilePathForN(mActivity, data.getData());
				System.out.println("图片的路径==" + filePath);

				if (filePath == null) { // 判空处理
					Toast.makeText(mActivity, R.string.chat_send_file_invalid, Toast.LENGTH_LONG).show();
				} else {
					File checkFile = new File(filePath);
					// Missing paths, directories and empty files are rejected with the same toast
					// as a null path.
					if (!checkFile.exists() || !checkFile.isFile() || checkFile.length() <= 0) {
						Toast.makeText(mActivity, R.string.chat_send_file_invalid, Toast.LENGTH_LONG).show();
					} else {
						mTransFile.sendNewFile(filePath);
						RefreshList(GNChatType.OutputFile);
					}
				}

				return true;
			}
		}

		return false;
	}

	/**
	 * Announces the image by name only; the bytes go out later, when the peer asks for them and
	 * GNReplyImageRunnable replies. Files over 1024*256 = 262144 bytes are refused.
	 */
	private void CheckAndSendImage() {
		if ((mSendImagePath == null) || mSendImagePath.isEmpty()) {
			Toast.makeText(mActivity, R.string.chat_send_file_invalid, Toast.LENGTH_LONG).show();
			return;
		}

		File checkFile = new File(mSendImagePath);
		if (!checkFile.exists() || !checkFile.isFile() || checkFile.length() <= 0) {
			Toast.makeText(mActivity, R.string.chat_send_file_invalid, Toast.LENGTH_LONG).show();
			return;
		}

		long fileSize = checkFile.length();
		if (fileSize > 1024 * 256) {
			Toast.makeText(mActivity, R.string.chat_send_image_toolarge, Toast.LENGTH_LONG).show();
			return;
		}

		mSentImagePath = mSendImagePath;
		int index = mSendImagePath.lastIndexOf('/');
		// "/sdcard/DCIM/x.jpg" gives "x.jpg"; a path whose only '/' is at index 0 keeps its full
		// text as the name.
		if (index > 0) {
			mSendImageName = mSendImagePath.substring(index + 1);
		} else {
			mSendImageName = mSendImagePath;
		}

		final String HEAD_CHAT = "header:chat_message";
		final String HEAD_TIME = "time";
		final String HEAD_IMAGE = "image0";
		final String HEAD_IMAGE_POS = "image_pos0";
		final String HEAD_IMAGE_TYPE = "image_type0";
		String msg = HEAD_CHAT + '\0'
				+ HEAD_TIME + ":" + GNUtilFunction.FormatDateToWindowDoubleString() + '\0'
				+ HEAD_IMAGE + ":" + mSendImageName + '\0'
				+ HEAD_IMAGE_POS + ":" + 0 + '\0'
				+ HEAD_IMAGE_TYPE + ":" + 0;
		GNSocket.SendMsgByStun(mClientID, mChatIndex, msg, msg.length());

		RecordChat(GNChatType.OutputImg, mSendImageName).setFilePath(mSendImagePath);
		RefreshList(GNChatType.OutputImg);
	}

	/**
	 * Holds the view weakly so queued messages do not keep it alive; once it has been collected,
	 * messages are dropped.
	 */
	private static class ChatViewHandler extends Handler {
		private WeakReference<GNChatView> wrView;

		public ChatViewHandler(GNChatView view) {
			wrView = new WeakReference<GNChatView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			GNChatView view = wrView.get();
			if (view == null) {
				return;
			}
			switch (msg.what) {
				case CHAT_MSG_TYPE_REFRESH:
					view.RefreshList((GNChatType) msg.obj);
					break;
				case CHAT_MSG_TYPE_ACCEPT: // 对方同意聊天
					view.OnRemoteAccept();
					break;
				case CHAT_MSG_TYPE_DISCONNECT: // vnc socket closed
				case CHAT_MSG_TYPE_VNC_CLOSE: // vnc socket closed
					view.OnRemoteDisconnect();
					break;
			}
		}
	}

	@Override
	public boolean OnRecvChat(final GNChatInfo chat) {
		// Added to the on-screen list only; this method does not call RecordChat. It is called on the
		// relay's thread, so the list changes on the handler's thread, where the adapter hears of it at
		// once; the refresh runs 500 ms later.
		mMsgHandler.post(new Runnable() {
			@Override
			public void run() {
				mChatDataList.add(chat);
				mChatAdapter.notifyDataSetChanged();
			}
		});

		// The refresh carries the chat's type so that an incoming shake vibrates when it runs.
		Message m = mMsgHandler.obtainMessage(CHAT_MSG_TYPE_REFRESH);
		m.obj = chat.getType();
		mMsgHandler.sendMessageDelayed(m, 500); // send chat status after initView ListView.
		return true;
	}

	// sends the requested image data back to the remote side
	private class GNReplyImageRunnable implements Runnable {

		private String mFileName;
		private String mPos;
		private String mType;

		public GNReplyImageRunnable(String filename, String pos, String type) {
			mFileName = filename;
			mPos = pos;
			mType = type;
		}

		@Override
		public void run() {
			// Replies only when the request names the image last announced (compared
			// case-insensitively); this runs on its own thread and reads fields the UI thread
			// sets.
			if (!mFileName.equalsIgnoreCase(mSendImageName)) {
				return;
			}

			File file = new File(mSentImagePath);
			int filesize = (int) file.length();

			final String HEAD_CHAT = "header:reply_chat_image";
			final String HEAD_TEXT = "text";
			final String HEAD_IMAGE = "image";
			final String HEAD_IMAGE_POS = "image_pos";
			final String HEAD_IMAGE_TYPE = "image_type";
			final String HEAD_DATA_LENGTH = "data_length";
			final String HEAD_DATA = "data";
			String msg = HEAD_CHAT + '\0'
					+ HEAD_TEXT + ":" + " " + '\0'
					+ HEAD_IMAGE + ":" + mFileName + '\0'
					+ HEAD_IMAGE_POS + ":" + mPos + '\0'
					+ HEAD_IMAGE_TYPE + ":" + mType + '\0'
					+ HEAD_DATA_LENGTH + ":" + filesize + '\0'
					+ HEAD_DATA + ":";
			// The buffer is sized to the whole file; a single read fills it, and the count read is
			// passed on as the data length, while errors are swallowed after closing the stream.
			byte[] dataBytes = new byte[filesize];
			FileInputStream fin = null;
			try {
				fin = new FileInputStream(file);
				int size = fin.read(dataBytes, 0, dataBytes.length);
				fin.close();
				fin = null;

				GNSocket.SendFileDataByStun(mClientID, mChatIndex, msg, msg.length(), dataBytes, size);
			} catch (Exception e) {
				if (fin != null) {
					try {
						fin.close();
					} catch (Exception ed) {
					}
				}
			}
		}
	}

}
