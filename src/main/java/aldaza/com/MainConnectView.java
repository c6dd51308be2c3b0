/*
 * A fragment that lets the user type or pick a nine-character remote ID and then sends a connect
 * request to that ID over GNSocket's STUN path. It then follows the reply handshake until a VNC
 * view is started. Incoming socket data reaches OnRecvData, which mostly just posts codes to
 * uiHandler. The handler cancels the resend timer, updates the progress dialog, shows the password
 * or error dialogs, or calls BeginChat. Recently used IDs are kept per login ID in GNConfigHelper
 * as one semicolon-joined string, mirrored in mListData for the dropdown. Session codes come from
 * HTTP calls whose results return through the onWeb callbacks.
 */
package aldaza.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import aldaza.com.GNDropdownListView.GNDropdownListCallback;
import aldaza.com.GNDropdownListView.GNDropdownListInfo;
import aldaza.com.util.GNAsyncHttpResponseHandler;
import aldaza.com.util.GNAsyncHttpResponseReceiver;
import aldaza.com.util.GNClient;
import aldaza.com.util.GNConfigHelper;
import aldaza.com.util.GNSocket;
import aldaza.osp.android.R;
import aldaza.osp.androidVNC.VncCanvasActivity;
import aldaza.remote.OnRemoteClickListener;
import aldaza.remote.ReDbManager;
import aldaza.remote.RecyclerDivider3;
import aldaza.remote.RemoteAdapter;
import aldaza.remote.RemoteGlobal;
import aldaza.remote.RemoteItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainConnectView extends Fragment implements View.OnClickListener,
		GNSocket.GNTcpDataListener, GNDropdownListCallback,
		GNAsyncHttpResponseReceiver {

	/**
	 * Adapts mSessionList to checkbox rows. Each row's tag holds its GNSessionInfo so
	 * GNConnectSessionItemListener can read the session id back from the view.
	 */
	class GNConnectPWDAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public GNConnectPWDAdapter() {
			mInflater = mCtx.getLayoutInflater();
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows; ReleaseConnectPassword sets mSessionList to null
			// when the password dialog closes.
			return (mSessionList == null) ? 0 : mSessionList.size();
		}

		@Override
		public Object getItem(int position) {
			return mSessionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GNSessionInfo info = mSessionList.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.connect_password_item, parent,
						false);
			}
			// The tag is reset on every call, so a recycled view always points at the session it
			// currently shows.
			convertView.setTag(info);

			CheckBox cb = (CheckBox) convertView;

			// The label is "user - id", plus " (name)" when a name is present. For example, user
			// u1, id 12 and name desk give "u1 - 12 (desk)".
			String strShow = info.sUser + " - " + info.sID;
			if (info.sName != null && !info.sName.isEmpty()) {
				strShow += " (" + info.sName + ")";
			}

			cb.setText(strShow);
			cb.setOnCheckedChangeListener(mSessionListener);
			// Only the row whose sID equals mSessionIndex is checked here; other rows keep
			// whatever state the view already had.
			if (info.sID.equals(mSessionIndex)) {
				cb.setChecked(true);
				cb.invalidate();
			}

			return convertView;
		}
	}

	/**
	 * Filled from the session_*0 keys of a "connect_pwd?" message; OnRecvData keeps an entry only
	 * when its state is "0".
	 */
	class GNSessionInfo {
		public String sID;
		public String sClient;
		public String sName;
		public String sUser;
		public String sState;
	}

	/**
	 * Keeps exactly one session checked among the visible rows. Checking a row unchecks every
	 * other row. Unchecking the selected row checks it again, so the selection can never be
	 * cleared.
	 */
	class GNConnectSessionItemListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only child views currently attached to mSessionListView are walked, and the listener
			// needs that list view to be non-null.
			int iChildCount = mSessionListView.getChildCount();

			if (isChecked) {
				// 当用户选择某一项时，需要取消其他 选择
				GNSessionInfo info = (GNSessionInfo) (buttonView.getTag());
				mSessionIndex = info.sID;
				for (int i = 0; i < iChildCount; ++i) {
					CheckBox ch = (CheckBox) mSessionListView.getChildAt(i);
					info = (GNSessionInfo) ch.getTag();
					if (!mSessionIndex.equals(info.sID)) {
						ch.setChecked(false);
					}
				}
			} else {
				for (int i = 0; i < iChildCount; ++i) {
					CheckBox ch = (CheckBox) mSessionListView.getChildAt(i);
					GNSessionInfo info = (GNSessionInfo) ch.getTag();
					if (mSessionIndex.equals(info.sID)) { // 强制保持当前选中状态
						ch.setChecked(true);
					}
				}
			}
		}
	}

	private Activity mCtx;
	protected View m_view = null;
	protected Button m_btn_connect = null;
	/**
	 * m_unique_id is the remote ID being contacted; m_port is the socket index used for it.
	 */
	protected String m_unique_id = null;
	protected int m_port = 0;
	private static final int VNC_VIEW_RETURN_CODE = 10000;
	/**
	 * Shared by all instances and saved under "chat_socket_index". remoteConnect keeps it in the
	 * range 1..255 by wrapping when it reaches BASE_VNC_SOCKET_INDEX.
	 */
	protected static int s_chat_socket_index = 1;
	protected static int BASE_VNC_SOCKET_INDEX = 256;

	private boolean mVPNLogin = false;
	/**
	 * Message codes handled by uiHandler; the timeout codes are posted with delays by
	 * remoteConnect and by the USER_CONNECTED case.
	 */
	private static final int USER_RESPONSE_TIMEOUT = 1000;
	private static final int USER_ACCEPT_TIMEOUT = 1001;
	private static final int USER_CONNECTED = 1002;
	protected ProgressDialog mProgress;
	protected Context mContext;
	protected GNConfigHelper mConfigHelper;
	protected PopupWindow mPopupWindow;
	protected GNDropdownListView mDropdownListView;
	protected EditText mUserID;
	protected View mUserGroup;
	protected ImageButton mClear;
	protected LinearLayout mDropdown_bt;
	/**
	 * Suffixes appended to mLoginID, so each login keeps its own recent-ID list and remembered
	 * index.
	 */
	private static final String USER_LIST = "_Remote_User_List";
	private static final String USER_INDEX = "_Remote_User_Index";
	private static final int USER_BEGIN_CHAT = 1003;
	private static final int USER_REJECT_CHAT = 1004;
	private static final int CONNECT_PASSWORD = 1005;
	private static final int CONNECT_PASSWORD_ERROR = 1006;
	private static final int CONNECT_NO_PASSWORD = 1007;
	private ImageButton imagecompany;
	private RecyclerView remoteRecycler;
	private static final int AUTO_SET_UNIQUEID = 11000;

	private GNConnectPWDAdapter mSessionAdapter;

	private TextView session_info;

	public Timer mReconnectTimer;
	public ArrayAdapter<String> mStateAdapter;
	public List<String> mStateList = new ArrayList<String>();
	public List<GNDropdownListInfo> mListData = new ArrayList<GNDropdownListInfo>();
	/**
	 * Built by OnRecvData on "connect_pwd?" and discarded by ReleaseConnectPassword.
	 */
	public List<GNSessionInfo> mSessionList;
	private Dialog mSessionPWDlg;
	private ListView mSessionListView;
	public GNConnectSessionItemListener mSessionListener;
	/**
	 * Session id the user has selected; it is sent in the reply_connect_pwd header.
	 */
	public String mSessionIndex;
	protected String mLoginID;
	private GNApplication mApp;
	/**
	 * Counts CreateSessionCode attempts; every web response resets it to zero.
	 */
	private int mRetryCount;
	/**
	 * Session code from the "GetSession" reply; it is used again when reporting the session
	 * closed.
	 */
	public String mRemoteSessionCode;

	/**
	 * Sets RemoteGlobal.isclick, which lets taps on saved-remote rows connect, and records the
	 * login for onCreateView. Buttons change only if the view already exists. If not, onCreateView
	 * reads mVPNLogin later.
	 */
	public void OnVpnLogin() {
		RemoteGlobal.isclick = true;
		mVPNLogin = true;
		if (m_btn_connect != null) {
			m_btn_connect.setEnabled(true);
			imagecompany.setVisibility(View.VISIBLE);
			imagecompany.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// RemoteGlobal.pattern "0" selects one of two intent actions; both pass
					// orderid 1.
					if (RemoteGlobal.pattern.equals("0")) {
						Intent intent = new Intent();
						intent.setAction("com.example.administrator.bangya.company.CompanyName");
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.putExtra("orderid", 1);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setAction("com.example.administrator.bangya.company.TwoCCompamy");
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.putExtra("orderid", 1);
						startActivity(intent);
					}
				}
			});
		}
	}

	public void OnVpnLogoff() {
		mVPNLogin = false;
		if (m_btn_connect != null) {
			m_btn_connect.setEnabled(false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mCtx is set in onAttach, which the framework calls before onCreate.
		mApp = (GNApplication) mCtx.getApplication();
		mLoginID = mApp.getClient().getUniqueID();
		mContext = mCtx.getApplicationContext();
		mConfigHelper = GNConfigHelper.getInstance(mCtx);
		mStateAdapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, mStateList);

		// An empty value keeps the current static index. An unparsable value resets it to 1.
		String strIndex = mConfigHelper.load("chat_socket_index");
		if (!strIndex.isEmpty()) {
			try {
				s_chat_socket_index = Integer.parseInt(strIndex);
			} catch (NumberFormatException e) {
				s_chat_socket_index = 1;
			}
		}

		mListData.clear();
		strIndex = mConfigHelper.load(mLoginID + USER_LIST);
		// Needs at least one full nine-character ID. For example, "123456789;987654321;" splits
		// into two entries, because split drops the trailing empty string. mIndex mirrors each
		// entry's position.
		if (strIndex.length() >= 9) {
			String[] strList = strIndex.split(";");
			GNDropdownListInfo dropInfo;
			for (int i = 0; i < strList.length; ++i) {
				dropInfo = new GNDropdownListInfo();
				dropInfo.mIndex = i;
				dropInfo.mMsg = strList[i];
				mListData.add(dropInfo);
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused on later onCreateView calls, so listeners and field
		// state survive.
		if (m_view == null) {
			m_view = inflater.inflate(R.layout.main_connect, container, false);
			m_btn_connect = (Button) m_view.findViewById(R.id.button_connect);
			m_btn_connect.setOnClickListener(this);
			// The connect button stays disabled until OnVpnLogin enables it.
			if (!mVPNLogin) {
				m_btn_connect.setEnabled(false);
			}

			mUserID = (EditText) m_view.findViewById(R.id.edit_unique_id);
			mUserGroup = m_view.findViewById(R.id.userid_group);
			mClear = (ImageButton) m_view.findViewById(R.id.clear_user);
			mDropdown_bt = (LinearLayout) m_view.findViewById(R.id.dropdown);
			mUserID.setOnClickListener(this);
			mUserID.setText(RemoteGlobal.remoteId);
			// Returning false lets the EditText still handle the touch normally; the listener only
			// reveals the clear button when text is present.
			mUserID.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					String group_selectedItem = mUserID.getText().toString();
					if (group_selectedItem.length() > 0) {
						mClear.setVisibility(View.VISIBLE);
					}
					return false;
				}
			});

			mUserID.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					String group_selectedItem = mUserID.getText().toString();

					// The clear button shows only while the field is focused and non-empty.
					if (!hasFocus || group_selectedItem.length() <= 0) {
						mClear.setVisibility(View.GONE);
					} else {
						mClear.setVisibility(View.VISIBLE);
					}
				}
			});

			mUserID.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Every edit is copied into RemoteGlobal.remoteId, which onResume and
					// onCreateView read back into the field.
					RemoteGlobal.remoteId = mUserID.getText().toString();
					if (!mUserID.isFocused() || s.toString().length() <= 0) {
						mClear.setVisibility(View.GONE);
					} else {
						mClear.setVisibility(View.VISIBLE);
					}

				}
			});

			mClear.setOnClickListener(this);
			mDropdown_bt.setOnClickListener(this);
			mDropdownListView = new GNDropdownListView(mCtx, mListData, this);
			mProgress = new ProgressDialog(m_view.getContext());
			mProgress.setTitle(R.string.info_tip);
			mProgress.setIcon(R.drawable.icon_log);
			mProgress.setCancelable(false);
			mProgress.setCanceledOnTouchOutside(false);
			// Cancel stops the resend timer and removes pending timeouts so they can't rewrite the
			// dialog later. It then sends "header:disconnect" to the ID now in the field, using
			// the current socket index.
			mProgress.setButton(DialogInterface.BUTTON_NEGATIVE,
					getString(R.string.cancel_button),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (mReconnectTimer != null) {
								mReconnectTimer.cancel();
								mReconnectTimer = null;
							}
							uiHandler.removeMessages(USER_RESPONSE_TIMEOUT);
							uiHandler.removeMessages(USER_ACCEPT_TIMEOUT);
							m_unique_id = mUserID.getText().toString();
							m_port = s_chat_socket_index;
							String strHead = "header:disconnect";
							GNSocket.SendMsgByStun(m_unique_id, m_port,
									strHead, strHead.length());
						}
					});
			imagecompany = (ImageButton) m_view.findViewById(R.id.imagecompany);
			remoteRecycler = (RecyclerView) m_view.findViewById(R.id.state_list);
			LinearLayoutManager layoutManager = new LinearLayoutManager(mCtx);
			remoteRecycler.setLayoutManager(layoutManager);
			remoteRecycler.addItemDecoration(new RecyclerDivider3(mCtx, LinearLayoutManager.VERTICAL, 1, Color.parseColor("#cfcfcf")));
			// Rows come from ReDbManager for RemoteGlobal.loginUserJid.
			ArrayList<RemoteItem> remoteListFromDb = ReDbManager.getInstance(mCtx)
					.getRemoteListFromDb(RemoteGlobal.loginUserJid);
			RemoteAdapter remoteAdapter = new RemoteAdapter(mCtx, remoteListFromDb);
			remoteAdapter.setOnRemoteClickListener(new OnRemoteClickListener() {
				@Override
				public void onItemClick(RemoteItem item) {
					// Taps connect only after OnVpnLogin has set isclick. Otherwise a short toast
					// asks the user to wait. The row is saved back with its name and remarks.
					if (RemoteGlobal.isclick) {
						m_unique_id = item.getRemoteId();
						remoteConnect();
						ReDbManager.getInstance(mCtx).saveRemoteUserToDb(RemoteGlobal.loginUserJid, item.getRemoteId(), item.getUserName(),item.getRemarks());
					} else {
						Toast.makeText(getContext(), "连接中,请稍后操作", Toast.LENGTH_SHORT).show();
					}
				}
			});
			remoteRecycler.setAdapter(remoteAdapter);
		}

		return m_view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// BeginChat removed this observer before opening the VNC view, so it is added back here.
		// The close report reuses mRemoteSessionCode and m_unique_id, and its reply arrives in the
		// onWeb callbacks under the key "CloseSession".
		if (VNC_VIEW_RETURN_CODE == requestCode) {
			GNSocket.addTcpDataObserver(this);
			// 通知服务器远程协助已经结束了
			String strSit = "/gnapi/SetServiceStatus_v3_6.php?SessionID="
					+ mRemoteSessionCode + "&ClientID=" + m_unique_id
					+ "&SessionStatus=closed";
			mApp.getHttpClient().get(mContext, strSit,
					new GNAsyncHttpResponseHandler(this, "CloseSession"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * All timer, dialog and field changes for the handshake run here on the main thread, driven by
	 * OnRecvData and by delayed timeout messages.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Posted 12 s after a connect request: it stops the resends and changes the dialog
			// text. The dialog stays open until the user cancels.
			if (USER_RESPONSE_TIMEOUT == msg.what) {
				if (mReconnectTimer != null) {
					mReconnectTimer.cancel();
					mReconnectTimer = null;
				}
				if (mProgress.isShowing()) {
					mProgress.setMessage(getString(R.string.connect_response_timeout));
				}
			}
			// USER_RESPONSE_TIMEOUT is tested by a separate if, so that code also reaches the
			// final else and super.handleMessage.
			if (USER_ACCEPT_TIMEOUT == msg.what) {
				if (mReconnectTimer != null) {
					mReconnectTimer.cancel();
					mReconnectTimer = null;
				}
				if (mProgress.isShowing()) {
					mProgress.setMessage(getString(R.string.connect_user_timeout));
				}
			} else if (USER_BEGIN_CHAT == msg.what) {
				// 防止未取消定时器又发了connect
				if (mReconnectTimer != null) {
					mReconnectTimer.cancel();
					mReconnectTimer = null;
				}
				BeginChat();
			} else if (USER_CONNECTED == msg.what) {
				if (mReconnectTimer != null) {
					mReconnectTimer.cancel();
					mReconnectTimer = null;
				}
				uiHandler.removeMessages(USER_RESPONSE_TIMEOUT);
				uiHandler.sendEmptyMessageDelayed(USER_ACCEPT_TIMEOUT, 16000);
			} else if (USER_REJECT_CHAT == msg.what) {
				// 防止未取消定时器又发了connect
				if (mReconnectTimer != null) {
					mReconnectTimer.cancel();
					mReconnectTimer = null;
				}
				if (mProgress.isShowing()) {
					mProgress.dismiss();
				}
				AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mCtx);
				dlgBuilder.setIcon(R.drawable.icon_log).setTitle(
						R.string.info_tip);
				dlgBuilder.setMessage(R.string.remote_reject);
				dlgBuilder.setNegativeButton(R.string.cancel_button, null);
				dlgBuilder.show();
			} else if (CONNECT_PASSWORD == msg.what) {
				// 防止未取消定时器又发了connect
				if (mReconnectTimer != null) {
					mReconnectTimer.cancel();
					mReconnectTimer = null;
				}
				if (mProgress.isShowing()) {
					mProgress.dismiss();
				}
				AutoConnectPassword();
			} else if (CONNECT_PASSWORD_ERROR == msg.what) {
				if (mProgress.isShowing()) {
					mProgress.dismiss();
				}
				AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mCtx);
				dlgBuilder.setIcon(R.drawable.icon_log).setTitle(
						R.string.info_tip);
				dlgBuilder.setMessage(R.string.connect_error_pwd);
				dlgBuilder.setNegativeButton(R.string.cancel_button,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				dlgBuilder.show();
			} else if (CONNECT_NO_PASSWORD == msg.what) {
				// 防止未取消定时器又发了connect
				if (mReconnectTimer != null) {
					mReconnectTimer.cancel();
					mReconnectTimer = null;
				}
				if (mProgress.isShowing()) {
					mProgress.dismiss();
				}
				AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mCtx);
				dlgBuilder.setIcon(R.drawable.icon_log).setTitle(
						R.string.info_tip);
				dlgBuilder.setMessage(R.string.connect_remote_timeout);
				dlgBuilder.setNegativeButton(R.string.cancel_button,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				dlgBuilder.show();
			} else if (AUTO_SET_UNIQUEID == msg.what) {
				String strID = (String) msg.obj;
				if (strID.isEmpty()) {
					long iIndex = mConfigHelper.loadLong(mLoginID + USER_INDEX);
					if (mListData.size() > 0) {
						if (iIndex >= mListData.size()) {
							iIndex = 0;
						}
						mUserID.setText(mListData.get((int) iIndex).mMsg);
					}
				} else {
					mUserID.setText(strID);
				}
			} else {
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Rejects IDs that are not 9 characters long. Otherwise it advances the socket index, sends
	 * "header:connect", and shows the progress dialog with a 12 s timeout. It also resends every 5
	 * s until a handler case cancels the timer, and then records the ID in the recent list if it
	 * is new.
	 */
	private void remoteConnect() {
		if (m_unique_id.length() != 9) {
			Toast.makeText(mCtx, R.string.auth_ID_hint, Toast.LENGTH_LONG)
					.show();
			return;
		}

		// For example, 255 becomes 256, which reaches BASE_VNC_SOCKET_INDEX and wraps to 1. Saving
		// the value lets a restart continue from it.
		s_chat_socket_index++;
		if (s_chat_socket_index >= BASE_VNC_SOCKET_INDEX) {
			s_chat_socket_index = 1;
		}
		mConfigHelper.save("chat_socket_index",
				Integer.toString(s_chat_socket_index));

		m_port = s_chat_socket_index;
		final String header = "header:connect";
		GNSocket.SendMsgByStun(m_unique_id, m_port, header, header.length());
		mProgress.setMessage(getString(R.string.wait_progress));
		mProgress.show();
		uiHandler.sendEmptyMessageDelayed(USER_RESPONSE_TIMEOUT, 12000);

		mReconnectTimer = new Timer();
		// The task runs on the Timer's own thread and reads m_unique_id and m_port on every run.
		// With the 12 s timeout it resends at 5 s and 10 s unless a reply cancels it first.
		mReconnectTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				GNSocket.SendMsgByStun(m_unique_id, m_port, header,
						header.length());
			}
		}, 5000, 5000);

		boolean bNewUser = true;
		int nUsers = 0;
		for (; nUsers < mListData.size(); ++nUsers) {
			if (mListData.get(nUsers).mMsg.equals(m_unique_id)) {
				bNewUser = false;
				break;
			}
		}
		// A new ID is put in front of the stored string, and the remembered index is reset to 0 so
		// the newest ID is the default. For example, "111111111;" plus "222222222" becomes
		// "222222222;111111111;", which gives two entries.
		if (bNewUser) {
			String str = mConfigHelper.load(mLoginID + USER_LIST);
			str = m_unique_id + ";" + str;

			mConfigHelper.save(mLoginID + USER_LIST, str);
			mConfigHelper.saveLong(mLoginID + USER_INDEX, 0);

			String[] strList = str.split(";");
			mListData.clear();
			GNDropdownListInfo dropInfo;
			for (nUsers = 0; nUsers < strList.length; ++nUsers) {
				dropInfo = new GNDropdownListInfo();
				dropInfo.mIndex = nUsers;
				dropInfo.mMsg = strList[nUsers];
				mListData.add(dropInfo);
			}

			mDropdownListView.NotifyDataChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-syncs the field with the shared ID, which may have been changed elsewhere while
		// paused.
		mUserID.setText(RemoteGlobal.remoteId);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.button_connect == id) {
			m_unique_id = mUserID.getText().toString();
			remoteConnect();
			// The length is checked again because remoteConnect returns silently on a bad ID, and
			// such IDs must not be saved. A changed ID clears remoteName, since that name belonged
			// to the previous ID.
			if (m_unique_id.length() != 9) {
				return;
			}
			if (RemoteGlobal.remoteId==null||!RemoteGlobal.remoteId.equals(m_unique_id)) {
				RemoteGlobal.remoteName = "";
				RemoteGlobal.remoteId = m_unique_id;
			}
			ReDbManager.getInstance(mCtx).saveRemoteUserToDb(RemoteGlobal.loginUserJid, m_unique_id, RemoteGlobal.remoteName,RemoteGlobal.remarks);
		} else if (R.id.clear_user == id) {
			mUserID.setText("");
			mClear.setVisibility(View.GONE);
		} else if (R.id.dropdown == id) {
			mClear.setVisibility(View.GONE);
			// The popup is built lazily at mUserGroup's width measured at that moment. The
			// background drawable together with outside-touchable lets a tap outside close it, and
			// each tap on the dropdown toggles it.
			if (mPopupWindow == null) {
				mPopupWindow = new PopupWindow(mDropdownListView,
						mUserGroup.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				mPopupWindow.setAnimationStyle(R.anim.dropdown_anim);
				mPopupWindow.setFocusable(true);
				mPopupWindow.setTouchable(true);
				mPopupWindow.setOutsideTouchable(true);
			}
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				mPopupWindow.showAsDropDown(mUserGroup);
			}
		} else if (R.id.edit_unique_id == id) {
			String group_selectedItem = mUserID.getText().toString();
			if (group_selectedItem.length() > 0) {
				mClear.setVisibility(View.VISIBLE);
			}
		}

		// connect-password
		else if (R.id.ok_button == id) {
			// Reply from the password dialog. An empty password shows a hint and closes the
			// dialog, which also drops the received session list.
			EditText et = (EditText) mSessionPWDlg
					.findViewById(R.id.connect_pwd);
			String strPWD = et.getText().toString();
			if (strPWD.isEmpty()) {
				AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mCtx);
				dlgBuilder.setIcon(R.drawable.icon_log).setTitle(
						R.string.info_tip);
				dlgBuilder.setMessage(R.string.connect_pwd_hint);
				dlgBuilder.setNegativeButton(R.string.cancel_button,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				dlgBuilder.show();

				// 清理对话框资源
				mSessionPWDlg.dismiss();
				ReleaseConnectPassword();
				return;
			}
			// Fields are NUL-separated "key:value" pairs ending with the "password:" key;
			// SendConnectMsgByStun receives the password separately.
			String str = "header:reply_connect_pwd\0";
			str += "session_id:";
			str += mSessionIndex;
			str += '\0';
			str += "password:";

			GNSocket.SendConnectMsgByStun(m_unique_id, m_port, str,
					str.length(), strPWD, strPWD.length());

			ReleaseConnectPassword();
		}

		else if (R.id.cancel_button == id) {
			ReleaseConnectPassword();
		}
	}

	/**
	 * Builds and shows the password dialog only when none exists and the fragment is attached. If
	 * a dialog already exists and an adapter is set, it only refreshes the adapter.
	 */
	private synchronized void AutoConnectPassword() {
		if (mSessionPWDlg == null && mCtx != null) {
			mSessionPWDlg = new Dialog(mCtx, R.style.transparent_dialog);
			mSessionPWDlg.setContentView(R.layout.connect_password);
			mSessionPWDlg.setCancelable(false);
			mSessionPWDlg.setCanceledOnTouchOutside(false);
			session_info = (TextView) mSessionPWDlg
					.findViewById(R.id.session_info);
			Button btn = (Button) mSessionPWDlg
					.findViewById(R.id.ok_button);
			btn.setOnClickListener(this);
			btn = (Button) mSessionPWDlg.findViewById(R.id.cancel_button);
			btn.setOnClickListener(this);

			EditText et = (EditText) mSessionPWDlg
					.findViewById(R.id.connect_pwd);
			mSessionPWDlg.show();
			et.requestFocus();

			// The first session is preselected, so an OK without any other choice replies for sID
			// of entry 0.
			if (mSessionList != null && mSessionList.size() > 0) {
				mSessionIndex = mSessionList.get(0).sID;
				String strShow = mSessionList.get(0).sUser + " - "
						+ mSessionList.get(0).sID;
				if (mSessionList.get(0).sName != null
						&& !mSessionList.get(0).sName.isEmpty()) {
					strShow += " (" + mSessionList.get(0).sName + ")";
				}
				session_info.setText(strShow);
			}
		} else if (mSessionAdapter != null) {
			mSessionAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mCtx is used as the Activity for dialogs, inflaters and the application object until
		// onDetach clears it.
		mCtx = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCtx = null;
	}

	/**
	 * Requires mSessionPWDlg to be non-null. Clearing the session state means the next
	 * "connect_pwd?" starts a fresh list and a new dialog.
	 */
	private void ReleaseConnectPassword() {
		mSessionPWDlg.dismiss();
		mSessionPWDlg = null;
		mSessionListView = null;
		mSessionAdapter = null;
		mSessionList = null;
		mSessionListener = null;
	}

	/**
	 * Returns false only for headers it does not recognise. Apart from sending "chat?", each
	 * branch only posts a code to uiHandler, so UI work stays on the main thread.
	 */
	@Override
	public boolean OnRecvData(String strRemoteClient, int iPort, String strHead,
			HashMap<String, String> hmap, byte[] btData) {
		boolean bExecuted = true;
		if (strHead.equals("connected")) {
			// 是否发送chat?
			String strChild = hmap.get("child_count");
			// A missing child_count counts as 0. With 0 or fewer children, a "chat?" request
			// carrying the client's identity fields is sent. USER_CONNECTED is posted in every
			// case.
			int iChild = 0;
			if (strChild != null) {
				iChild = Integer.parseInt(strChild);
			}
			if (iChild <= 0) {
				GNClient client = mApp.getClient();

				String strHead2 = "header:chat?";
				strHead2 += '\0';
				strHead2 += "auto_connect:";
				strHead2 += hmap.get("auto_connect");
				strHead2 += '\0';
				strHead2 += "company_id:";
				strHead2 += client.getVendorID();
				strHead2 += '\0';
				strHead2 += "company_name:";
				strHead2 += client.getCompanyName();
				strHead2 += '\0';
				strHead2 += "client_id:";
				strHead2 += client.getUserID();
				strHead2 += '\0';
				strHead2 += "login_name:";
				strHead2 += client.getUserName();
				strHead2 += '\0';
				strHead2 += "real_name:";
				strHead2 += client.getRealName();
				strHead2 += '\0';
				strHead2 += "phone:";
				strHead2 += client.getPhone();
				strHead2 += '\0';
				strHead2 += "mobile:";
				strHead2 += client.getMobile();
				strHead2 += '\0';
				GNSocket.SendMsgByStun(m_unique_id, s_chat_socket_index,
						strHead2, strHead2.length());
			}
			uiHandler.sendEmptyMessage(USER_CONNECTED);
		} else if (strHead.equals("accept_chat")) {
			uiHandler.sendEmptyMessage(USER_BEGIN_CHAT);
		} else if (strHead.equals("refuse_chat")) {
			uiHandler.sendEmptyMessage(USER_REJECT_CHAT);
		} else if (strHead.equals("connect_pwd?")) {
			if (mSessionList == null) {
				mSessionList = new ArrayList<GNSessionInfo>();
			}
			String strTmp;
			// Runs once and reads only index-0 keys, for example "session_id0". Because the list
			// is created only when null, entries from repeated messages accumulate until it is
			// released.
			for (int i = 0; i < 1; ++i) {
				GNSessionInfo gs = new GNSessionInfo();
				strTmp = "session_user_name";
				strTmp += i;
				gs.sUser = hmap.get(strTmp);

				strTmp = "session_id";
				strTmp += i;
				gs.sID = hmap.get(strTmp);

				strTmp = "session_state";
				strTmp += i;
				gs.sState = hmap.get(strTmp);

				strTmp = "session_client_name";
				strTmp += i;
				gs.sClient = hmap.get(strTmp);

				strTmp = "session_name";
				strTmp += i;
				gs.sName = hmap.get(strTmp);

				if (gs.sState.equals("0")) {
					mSessionList.add(gs);
				}
			}

			// The dialog is delayed 2 s when notified_session_count is present and non-empty, and
			// 1.5 s otherwise.
			strTmp = hmap.get("notified_session_count");
			if (strTmp != null && !strTmp.isEmpty()) {
				// 延迟显示授权窗口
				uiHandler.sendEmptyMessageDelayed(CONNECT_PASSWORD, 2000);
			} else {
				// 延迟显示授权窗口
				uiHandler.sendEmptyMessageDelayed(CONNECT_PASSWORD, 1500);
			}
		} else if (strHead.equals("right_connect_pwd")) {
			uiHandler.sendEmptyMessage(USER_BEGIN_CHAT);
		} else if (strHead.equals("wrong_connect_pwd")) {
			uiHandler.sendEmptyMessage(CONNECT_PASSWORD_ERROR);
		} else if (strHead.equals("no_connect_pwd")) {
			uiHandler.sendEmptyMessage(CONNECT_NO_PASSWORD);
		}

		else {
			bExecuted = false;
		}
		return bExecuted;
	}

	/**
	 * Requests a session code asynchronously, then opens the VNC view with ClientID, SocketIndex
	 * and UserName. It stops receiving socket data until onActivityResult adds the observer back.
	 */
	private void BeginChat() {
		mProgress.dismiss();
		CreateSessionCode();
		GNClient client = mApp.getClient();

		Intent intent = new Intent(mCtx, VncCanvasActivity.class);
		String strID = m_unique_id;
		intent.putExtra("ClientID", strID);
		intent.putExtra("SocketIndex", s_chat_socket_index);
		intent.putExtra("UserName", client.getUserName());

		startActivityForResult(intent, VNC_VIEW_RETURN_CODE);
		GNSocket.removeTcpDataObserver(this);
	}

	/**
	 * Clears the previous code so a failed request leaves it empty. Version is the app's
	 * versionName, and the reply returns under the key "GetSession".
	 */
	private void CreateSessionCode() {
		mRetryCount++;
		mRemoteSessionCode = "";
		String strReq = "/gnapi/CreateSession_v3_6_1.php?ClientID="
				+ m_unique_id + "&Version=" + this.packageName()
				+ "&isSuperior=0";
		System.out.println("远程协助的url===" + strReq);
		mApp.getHttpClient().get(mContext, strReq,
				new GNAsyncHttpResponseHandler(this, "GetSession"));
	}

	/**
	 * Returns null if the package lookup throws NameNotFoundException.
	 */
	public String packageName() {
		String versionName = null;
		try {
			PackageManager pckMan = getContext().getPackageManager();
			PackageInfo packageInfo = pckMan.getPackageInfo(getContext()
					.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public String GetClientID() {
		return m_unique_id;
	}

	public int GetChatIndex() {
		return s_chat_socket_index;
	}

	@Override
	public void OnItemClick(int position) {
		// Shows the picked ID and remembers its position as the default for AUTO_SET_UNIQUEID.
		mUserID.setText(mListData.get(position).mMsg);
		mConfigHelper.saveLong(mLoginID + USER_INDEX, position);
		mPopupWindow.dismiss();
	}

	@Override
	public void OnItemDelete(int position) {
		mListData.remove(position);
		// If the deleted row was the remembered one, fall back to the first entry. A remembered
		// position below the deleted row moves up by one.
		long iIndex = mConfigHelper.loadLong(mLoginID + USER_INDEX);
		if (iIndex == position) {
			mConfigHelper.saveLong(mLoginID + USER_INDEX, 0);
		} else if (iIndex > position) {
			mConfigHelper.saveLong(mLoginID + USER_INDEX, iIndex - 1);
		}

		// Each entry is written as "id;", so entries A and B give "A;B;", the same format onCreate
		// splits.
		String str = "";
		for (GNDropdownListInfo listInfo : mListData) {
			str += listInfo.mMsg + ";";
		}
		mConfigHelper.save(mLoginID + USER_LIST, str);

		mPopupWindow.dismiss();
	}

	/**
	 * Returns the application context stored in onCreate, which is null before that; packageName
	 * and the saved-row toast go through this method.
	 */
	@Override
	public Context getContext() {
		return mContext;
	}

	@Override
	public void onWebSuccess(String strKey, String strResult) {
		// 接收web返回包
		mRetryCount = 0;
		// The result is split on ";". The first field is the session code, and an optional second
		// field is Base64-decoded and logged as the time.
		if (strKey.equals("GetSession")) {
			String[] strResultArray = strResult.split(";");

			String strBegin = "";
			if (strResultArray.length > 0) {
				mRemoteSessionCode = strResultArray[0];
				if (strResultArray.length > 1) {
					byte[] b = Base64.decode(strResultArray[1], Base64.DEFAULT);
					strBegin = new String(b);
				}
			}
			mApp.getWebLog().Log(
					strKey + ":" + mRemoteSessionCode + ";Time:" + strBegin);
		}
	}

	@Override
	public void onWebKeyError(String requestKey) {
		// Any request key goes through the same path. The first key error clears the web key and
		// calls CreateSessionCode again, which raises mRetryCount from 1 to 2. A second key error
		// then only logs and resets the count.
		if (mRetryCount > 1) {
			mApp.getWebLog().Log(requestKey + " pass error:retrycont="+mRetryCount);
			mRetryCount = 0;

		} else {
			mApp.getHttpClient().clearWebKey();
			CreateSessionCode();
		}
	}

	@Override
	public void onWebFail(String requestKey, String strResult) {
		// Failures are only logged; no retry is made.
		mRetryCount = 0;
		mApp.getWebLog().Log(requestKey + " Fail:" + strResult);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the shared remote ID under "remoteid".
		outState.putString("remoteid", RemoteGlobal.remoteId);
	}

}
