/*
 * Hosts the app's main screen: three tabs (remote connection, contacts, self) swapped into one
 * fragment container, plus a title bar and a right button. onCreate loads saved credentials and
 * intent extras into RemoteGlobal, builds the views, then posts a delayed message that runs
 * InitMain to start the socket, support list, order manager and chat manager. Socket, stun, order
 * and network callbacks are posted onto a Handler. Its handleMessage then calls StateChange or
 * RefreshTipDrawable on the UI thread. Listeners are attached in onResume and detached in onPause,
 * and onDestroy tears everything down and logs off.
 */
package aldaza.com;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aldaza.com.util.ActivityColleror3;
import aldaza.com.util.GNChatManager;
import aldaza.com.util.GNClient;
import aldaza.com.util.GNNetworkChangeReceiver;
import aldaza.com.util.GNOrderManager;
import aldaza.com.util.GNRequestLocationReceive;
import aldaza.com.util.GNSocket;
import aldaza.com.util.GNSupportList;
import aldaza.com.util.GNUtilFunction;
import aldaza.com.util.StatusBarUtil;
import aldaza.osp.android.R;
import aldaza.remote.RemoteGlobal;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends Activity implements android.view.View.OnClickListener ,GNOrderManager.GNOrderChangeListener,GNSocket.GNStunStateListener,GNNetworkChangeReceiver.GNNetworkListener
{
	public final static int MAIN_DELAY_INIT = 1000;				//延时初始化BASE_ID
	public final static int OSP_SOCKET_STATE = 1001;				//BASE_ID 
	public final static int MSG_Order_Change = 1002;
	public static final int MSG_RELOGIN = 1003;
	
	/**
	 * Indexed by stun state value, so mGNStunState[newState] names a state in the log line; the
	 * last entry doubles as the initial "unknown" index for both tracked states.
	 */
	private final static String[] mGNStunState = {"Initialize","Logining","Logined","LoginFail","ServerQuit","NICError","KickOut","ContactIndex","CONNECTED","DISCONNECTED","UnKnown"};
	
	protected MainActivityHandler m_uiHandler;
	private int mLastNetState=mGNStunState.length-1;
	private int mLastGNStunState=mGNStunState.length-1;
	private View status_bar;
	
	/**
	 * Holds the activity weakly so queued or delayed messages do not keep a destroyed activity
	 * alive; messages arriving after it is collected are dropped.
	 */
	private static class MainActivityHandler extends Handler
	{
		private WeakReference<MainActivity> wrActivity;
		
		public MainActivityHandler(MainActivity activity)
		{
			wrActivity = new WeakReference<MainActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			Intent intent;
			MainActivity activity = wrActivity.get();
			if(activity==null)
				return;
			switch (msg.what)
			{
			// Both state types go to StateChange, which tells them apart by msg.what; arg1 and
			// arg2 carry the old and new state set in OnStateChanged.
			case 16711937:	//socket state
			case 16712194:	//stun state
				activity.StateChange(msg.what,msg.arg1,msg.arg2);break;
			case MAIN_DELAY_INIT:
				activity.InitMain();break;
			case MSG_Order_Change:
				activity.RefreshTipDrawable();break;
			case MSG_RELOGIN:{
					intent=new Intent(activity,LoginActivity.class);
					intent.setAction("AldaZa.OSP.Relogin");
					activity.startActivity(intent);
				}
			default:
			}
		}
	}
	private GNApplication mApp;
	private GNClient mClient;
	private GNSocket  mGNSocket;
	private GNSupportList mSupportList;
	private GNOrderManager mOrderManager;
	private GNChatManager mChatManager;
	
	private RadioButton mTabSelf,mTabRemote,mTabContacter;
	private RadioGroup mTabGroup;
	private ImageButton mRightBt;
	private TextView textView;
	private MainConnectView mConnectView;
	private MainUserView mUserView;
	private GNMainSelfView mSelfView;
	private Drawable mTabSelfNormal,mTabSelfOrder;
	private boolean mbActive;//用于控制是否处于活动
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//透明StatusBar
		StatusBarUtil.transparencyBar(MainActivity.this);
		StatusBarUtil.StatusBarLightMode(MainActivity.this);

		setContentView(R.layout.main);
		ActivityColleror3.addActivitymain(this);
		
		// Credentials saved under "userInfo" are copied into RemoteGlobal; missing keys become
		// empty strings.
		SharedPreferences userInfo = getSharedPreferences("userInfo", 0);
		 RemoteGlobal.loginUserJid = userInfo.getString("userName","");
		 RemoteGlobal.passworld = userInfo.getString("password","");

		status_bar= findViewById(R.id.status_bar);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) status_bar.getLayoutParams();
		// Sizes the placeholder view to the system status bar height so content sits below the
		// transparent bar; a height of 0 collapses it.
		layoutParams.height= getStatusBarHeight(MainActivity.this);
		status_bar.setLayoutParams(layoutParams);

		mApp = (GNApplication)getApplication();
		mApp.create();
		mClient = mApp.getClient();
		Intent intent = getIntent();
		String loginMsg = intent.getStringExtra("login");
		String name = intent.getStringExtra("name");
		String id = intent.getStringExtra("id");
		String pattern = intent.getStringExtra("pattern");
		String remarks = intent.getStringExtra("remarks");
		RemoteGlobal.pattern = pattern;
		// A missing "name" extra is stored as an empty string, while id, pattern and remarks may
		// stay null.
		RemoteGlobal.remoteName = name==null?"":name;
		RemoteGlobal.remoteId = id ;
		RemoteGlobal.remarks = remarks;
		RemoteGlobal.isclick =false;
		mClient.InitByWeb(loginMsg);
		// Created here on the main thread, so every message it handles runs on the UI thread.
		m_uiHandler = new MainActivityHandler(this);
		mGNSocket = mApp.getSocket();
		mSupportList = mApp.getSupportList();
		
		mTabRemote = (RadioButton)findViewById(R.id.tab_remote);
		mTabContacter = (RadioButton)findViewById(R.id.tab_contacts);
		mTabSelf = (RadioButton)findViewById(R.id.tab_self);
		mTabGroup = (RadioGroup)findViewById(R.id.main_tab);
		mRightBt = (ImageButton)findViewById(R.id.right_button);
		textView=(TextView)findViewById(R.id.title);
		textView.setOnClickListener(this);
		mTabRemote.setOnClickListener(this);
		mTabContacter.setOnClickListener(this);
		mTabSelf.setOnClickListener(this);
		mRightBt.setOnClickListener(this);
		mConnectView = new MainConnectView();
		mUserView = new MainUserView();
		mSelfView = new GNMainSelfView();
		InitTabSelfDrawable();
		_switchFragment(R.id.fl,mConnectView);
		mbActive = false;
        // InitMain runs 600 ms later through the handler rather than inline; onDestroy removes
        // this message so it cannot fire after teardown.
        m_uiHandler.sendEmptyMessageDelayed(MAIN_DELAY_INIT, 600);
	}

	/**
	 * 获得通知栏高度
	 * @param context
	 * @return
	 */
	public static int  getStatusBarHeight(Context context) {
		// Looks up the platform's internal status_bar_height dimension id by reflection and
		// converts it to pixels; any failure (class, field or resource missing) is printed and 0
		// is returned.
		int result = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			result = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1)
		{
			e1.printStackTrace();
		}

		return result;
	}
	
	private void InitMain()
	{
		// Builds the socket's save directory under external storage; a failed mkdir is swallowed
		// and the path is still passed to InitSocket.
		String saveDir = Environment.getExternalStorageDirectory().getPath();
	 	try
    	{
	 		saveDir = saveDir + "/aldaza_osp/";
	 		File saveFile = new File(saveDir);	
	 		if(!saveFile.exists())
				 saveFile.mkdir();
    	}catch(Exception e){};			
		
		mGNSocket.InitSocket(mClient.getUniqueID(), mClient.getUniqueID(),saveDir);
		GNSocket.addTcpDataObserver(mConnectView);
		mSupportList.RefreshSupportList();
		// The order manager exists only from here on, which is why onResume, onPause and
		// RefreshTipDrawable null-check it.
		mOrderManager = GNOrderManager.getInstance(((GNApplication)getApplication()));
		mSelfView.setOrderManager(mOrderManager);
		//初始化管理器
		mChatManager = GNChatManager.getInstance(mApp);
		mChatManager.InitChatManager(mClient.getUserName());
		
		// Registers for state callbacks only while the activity is resumed, keeping the pairing
		// with onPause's removeStateObserver.
		if(mbActive)
		 GNSocket.setStateObserver(this);
	}
	
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		String loginMsg = intent.getStringExtra("login");
		mApp.getClient().InitByWeb(loginMsg);

		Bundle bundle = intent.getExtras();
		if(bundle != null)
		{
			// An "Action" of "Login" reruns the whole InitMain; otherwise an "ID" extra is handed
			// to the connect view and the remote tab is clicked, which goes through onClick to
			// show that fragment.
			if(bundle.containsKey("Action") && bundle.getString("Action").equals("Login"))
				InitMain();
			 else if(bundle.containsKey("ID"))
			{
				mConnectView.setArguments(bundle);
				mTabRemote.performClick();
			}	
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Key code 4 is the back key; the activity finishes on its press, and the default handling
		// still runs afterwards.
		if(4==keyCode && event.getAction()==KeyEvent.ACTION_DOWN)
		{
		   finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume()
	{
		if(null!=mOrderManager)
			mOrderManager.addOnOrderChangeListener(this);
		if(mGNSocket!=null)
			GNSocket.setStateObserver(this);
		GNNetworkChangeReceiver.addListener(this);
		mbActive = true;
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		if(null!=mOrderManager)
			mOrderManager.removeOnOrderChangeListener(this);
		if(mGNSocket!=null)
			GNSocket.removeStateObserver(this);
		GNNetworkChangeReceiver.removeListener(this);
		mbActive = false;
		
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		ActivityColleror3.removeActivitymain(this);
		m_uiHandler.removeMessages(MAIN_DELAY_INIT);
		// Closing happens in sequence: socket closed, managers released, socket uninitialised,
		// then the client logs off and all notifications are cleared.
		GNSocket.OnCloseSocket();
		mApp.getWebLog().Log("Main Destroy");
		mSupportList.release();
		if(mOrderManager!=null)
			mOrderManager.releaseInstance();
		if(mChatManager!=null)
			mChatManager.ReleaseInstance();
		GNSocket.UnInitSocket();
		mApp.releaseSocket();
		mClient.Logoff();
		NotificationManager manager =(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.cancelAll();

		//断开连接取消位置信息请求。
		AlarmManager alarm = (AlarmManager)this.getSystemService(ALARM_SERVICE);
		Intent startLoc = new Intent(getApplicationContext(),GNRequestLocationReceive.class);
		// Rebuilds a PendingIntent equal to the one in startLocationService (same request code 1
		// and receiver class) so the alarm manager can match and cancel it.
		PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(),1,startLoc,PendingIntent.FLAG_UPDATE_CURRENT);
		alarm.cancel(sender);

		super.onDestroy();
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tab_remote:{
			mRightBt.setVisibility(View.GONE);
			_switchFragment(R.id.fl,mConnectView);
			}
			break;
		case R.id.tab_contacts:{
				mRightBt.setVisibility(View.VISIBLE);
				_switchFragment(R.id.fl,mUserView);
			}
			break;
		case R.id.tab_self:{
			mRightBt.setVisibility(View.GONE);
			_switchFragment(R.id.fl,mSelfView);
			}
			break;
		case R.id.right_button:{
				mUserView.Refresh();
			}
			break;
		case R.id.title:
		{	finish();;
		}
		break;
		}
		// Every click, including tab switches, posts a badge refresh so the self tab icon reflects
		// the current orders.
		m_uiHandler.sendEmptyMessage(MSG_Order_Change);
	}
	@Override
	public void OnOrderChange(int flag)
	{
		// Only flags 1, 2 and 1024 trigger a refresh; other flags are ignored. The refresh is
		// posted rather than called so it runs on the UI thread.
		if(1 == flag ||
		   2 == flag ||
		   1024 == flag)
		{
			m_uiHandler.sendEmptyMessage(MSG_Order_Change);
		}
	}
	@Override
	public void OnStateChanged(int stateType,int oldState,int newState)
	{
		// States of 0 or below are never forwarded, so the first table entry is never reached
		// through this path.
		if(newState>0)
		{
			Message msg = m_uiHandler.obtainMessage(stateType);
			msg.arg1 = oldState;
			msg.arg2 = newState;
			m_uiHandler.sendMessage(msg);
		}
	}
	
	
	private void StateChange(int state,int oldState,int newState)
	{
		if(16712194==state)	//stun state
		{
			// Acts only on a real change, so repeated reports of the same stun state neither
			// repeat login/logoff handling nor add log lines.
			if(mLastGNStunState!=newState)
			{
				if(2 == newState)	//Logined
				{
					OnVpnLogin();
				}
				else if(6 == newState)	//KickOut
				{
					OnVpnLogoff(true);
				}
				else if(4 == newState)	//ServerQuit
				{
					OnVpnLogoff(false);
				}
				else if(5 == newState)	//NICError
				{
					OnVpnLogoff(false);
				}
				else if(3 == newState)	//LoginFail
				{
					// A failed login posts MSG_RELOGIN, whose handler starts LoginActivity with
					// the relogin action.
					m_uiHandler.sendEmptyMessage(MSG_RELOGIN);
				}
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss",Locale.getDefault());
				String strDate = sdf.format(date);
				// Example: going from state 1 to 2 appends "MM-dd HH:mm:ss  Old=Logining;
				// New=Logined"; the first change after start shows Old=UnKnown because of the
				// initial index.
				strDate+="  Old="+mGNStunState[mLastGNStunState]+"; New="+mGNStunState[newState];
				mConnectView.mStateList.add(strDate);
				mConnectView.mStateAdapter.notifyDataSetChanged();
				mLastGNStunState = newState;
			}
		}
		else
		{
			// Logoff fires only on the transition into 9; a second report of 9 in a row is skipped
			// because mLastNetState already equals it.
			if(mLastNetState!=newState && 9==newState)	//DISCONNECTED
				OnVpnLogoff(false);
			mLastNetState = newState;
		}
	}
	private void OnVpnLogin()
	{
		mConnectView.OnVpnLogin();
		mSupportList.NotifyGroupOnline(true);
		// Attaches the order listener on login, since onResume may have run before InitMain
		// created the order manager; OnOrderChange(2) then forces a badge refresh.
		mOrderManager.addOnOrderChangeListener(this);
		OnOrderChange(2);
		RefreshTipDrawable();
	}
	private void OnVpnLogoff(boolean kickOut)
	{
		mConnectView.OnVpnLogoff();
		mSupportList.OnLogoff();
		// Only a kick-out shows a dialog; its single button finishes the activity. Server quit,
		// NIC error and disconnect log off silently.
		if(kickOut)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);			
			builder.setIcon(R.drawable.icon_log);
			builder.setTitle(R.string.info_tip);
			builder.setMessage(R.string.user_kickout);
			builder.setNegativeButton(R.string.cancel_button, new android.content.DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface arg0, int arg1)
						{
							MainActivity.this.finish();
						}					
					});
			builder.show();
		}
	}
	private void RefreshTipDrawable()
	{
		if(null!=mOrderManager)
		{
			// The red-dot icon is shown while there is any unfinished order or order message;
			// otherwise the plain icon is restored.
			if(mOrderManager.getUnFinishedOrders().size()>0 || mOrderManager.getOrdersMessges().size()>0)
				   mTabSelf.setCompoundDrawablesWithIntrinsicBounds(null,mTabSelfOrder,null,null);
			else
				mTabSelf.setCompoundDrawablesWithIntrinsicBounds(null,mTabSelfNormal,null,null);
		}
	}

	protected void _switchFragment(int containerViewId, Fragment fragment)
	{

		try {

			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// replace removes whatever fragment is in the container, so only one tab view is
			// attached at a time; exceptions from the transaction are printed and the old view
			// stays.
			ft.replace(containerViewId, fragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	private void InitTabSelfDrawable()
	{
		Resources res = getResources();
		Bitmap tip =BitmapFactory.decodeResource(res, R.drawable.red_point);
		Bitmap selfBtN =BitmapFactory.decodeResource(res, R.drawable.tab_self_normal);
		Bitmap selfBtD =BitmapFactory.decodeResource(res, R.drawable.tab_self_pressed);
		BitmapDrawable dwNormal = new BitmapDrawable(res, selfBtN);
		dwNormal.setBounds(0, 0, selfBtN.getWidth(), selfBtN.getWidth());
		BitmapDrawable dwPressed = new BitmapDrawable(res, selfBtD);
		dwPressed.setBounds(0, 0, selfBtD.getWidth(), selfBtD.getWidth());
		StateListDrawable drawable = new StateListDrawable();
		// The checked state is added before the empty state because a StateListDrawable picks the
		// first matching entry; the empty set matches everything.
		drawable.addState(new int[]{android.R.attr.state_checked},dwPressed);
		drawable.addState(new int[]{},dwNormal);
		mTabSelfNormal = drawable;
		// Places the red dot 2 px from the right edge and 3 px from the top; for example a 96 px
		// wide icon and a 20 px dot give x = 96 - 20 - 2 = 74.
		int px = selfBtN.getWidth()-tip.getWidth()-2;
		Bitmap orderBtN = GNUtilFunction.UnitBitmap(selfBtN, tip, px, 3);
		Bitmap orderBtD = GNUtilFunction.UnitBitmap(selfBtD, tip, px, 3);
		drawable = new StateListDrawable();
		dwNormal = new BitmapDrawable(res, orderBtN);
		dwPressed = new BitmapDrawable(res, orderBtD);
		drawable.addState(new int[]{android.R.attr.state_checked},dwPressed);
		drawable.addState(new int[]{},dwNormal);
		mTabSelfOrder = drawable;
	}
	private void startLocationService()
	{
		Calendar calendar = Calendar.getInstance();
		// The first alarm fires 10 minutes from now and then repeats every 15 minutes (1000 * 60 *
		// 15 = 900000 ms), waking the device.
		calendar.add(Calendar.MINUTE,10);
		long starttime = calendar.getTimeInMillis();
		AlarmManager alarm = (AlarmManager)this.getSystemService(ALARM_SERVICE);
		int interval = 1000 * 60 * 15;
		Intent startLoc = new Intent(getApplicationContext(),GNRequestLocationReceive.class);
		PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(),1,startLoc,PendingIntent.FLAG_UPDATE_CURRENT);
		alarm.setRepeating(AlarmManager.RTC_WAKEUP,starttime,interval,sender);

		// Also registers the same receiver class for the system time tick broadcast, which arrives
		// once a minute while registered.
		IntentFilter timeIntent = new IntentFilter("android.intent.action.TIME_TICK");
		GNRequestLocationReceive IntentReceiver = new GNRequestLocationReceive();
		registerReceiver(IntentReceiver,timeIntent);
	}
}
