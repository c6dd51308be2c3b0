/*
 * Holds the app-wide shared objects: a client, an HTTP client, a web log, a support list, a lazily
 * created socket, two lists of notification ids and two company info lists. onCreate builds none
 * of them, so create() must run before any getter or notification method is used. reSet() clears
 * per-session state (socket, notification ids, shown notifications, company lists) and keeps the
 * objects create() built.
 */
package aldaza.com;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import aldaza.com.util.GNAsyncHttpClient;
import aldaza.com.util.GNClient;
import aldaza.com.util.GNCrashHandler;
import aldaza.com.util.GNFileLog;
import aldaza.com.util.GNSimpleInfo;
import aldaza.com.util.GNSocket;
import aldaza.com.util.GNSupportList;

import java.util.ArrayList;
import java.util.List;

public class GNApplication  extends Application {
	
	protected GNClient mGNClient;
	// send http request
	protected GNAsyncHttpClient mHttpClient;
	// record web log
	private GNFileLog mWeblog;
	//support list
	private  GNSupportList mSupportList;
	private GNSocket mAldaZaSocket;
	// message notification ids
	private List<Integer> mOrderNotifications;
	private List<Integer> mMsgNotifications;
	private NotificationManager mNotificationManager;
	private GNCrashHandler mCrashHander;
	private ArrayList<GNSimpleInfo> mCompanyInfos;
	private List<GNSimpleInfo> mSuperCompanyInfos;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * Installs the crash handler before building anything else. Until this runs the getters return
	 * null and the notification methods below hit null lists.
	 */
	public void create(){
		mCrashHander = new GNCrashHandler(GNApplication.this);
		mCrashHander.Init();
		mWeblog = new GNFileLog("GNWeb.log");
		mGNClient = new GNClient(this);
		mHttpClient = new GNAsyncHttpClient(this);
		mSupportList = new GNSupportList(this);
		mOrderNotifications = new ArrayList<Integer>(3);
		mMsgNotifications = new ArrayList<Integer>(3);
		mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	@Override
	public void onTerminate() {
		Log.e("GNApplication", "onTerminate");
		super.onTerminate();
	}
	
	/**
	 * Each step is null-guarded, so this can run before create() or twice in a row. clear()
	 * empties the list object a caller passed to setCompanyInfo or SetSuperCompanyInfo, because
	 * those setters keep the caller's reference rather than a copy.
	 */
	public void reSet(){
		if(mAldaZaSocket != null) {
			mAldaZaSocket.release();
			mAldaZaSocket = null;
		}
		if(mOrderNotifications != null) {
			mOrderNotifications.clear();
		}
		if(mMsgNotifications != null) {
			mMsgNotifications.clear();
		}
		if(mNotificationManager != null) {
			mNotificationManager.cancelAll();
		}
		if(mCompanyInfos != null) {
			mCompanyInfos.clear();
			mCompanyInfos = null;
		}
		if(mSuperCompanyInfos != null) {
			mSuperCompanyInfos.clear();
			mSuperCompanyInfos = null;
		}
	}
	
	public GNClient getClient(){
		return mGNClient;
	}
	
	public GNAsyncHttpClient getHttpClient(){
		return mHttpClient;
	}
	
	public GNFileLog getWebLog(){
		return mWeblog;
	}
	
	public GNSupportList getSupportList(){
		return mSupportList;
	}
	
	/**
	 * Lazily created: after reSet or releaseSocket, the next call builds a fresh socket.
	 */
	public GNSocket getSocket(){
		if(mAldaZaSocket == null){
			mAldaZaSocket = new GNSocket();
		}
		return mAldaZaSocket;
	}

	/**
	 * Unlike reSet, this has no null check, so a socket must exist (see getSocket) when it is
	 * called.
	 */
	public void releaseSocket(){
		mAldaZaSocket.release();
		mAldaZaSocket = null;
	}
	
	public void addOrderNotification(int id){
		mOrderNotifications.add(Integer.valueOf(id));
	}
	
	/**
	 * The system notification is cancelled even if the id was never recorded; remove(Integer)
	 * removes by value, not by index, so cancelling id 2 drops the entry 2 wherever it sits.
	 */
	public void cancelOrderNotification(int id){
		mNotificationManager.cancel(id);
		mOrderNotifications.remove(Integer.valueOf(id));
	}
	
	/**
	 * Cancels only the order ids recorded here, whereas reSet calls cancelAll and drops every
	 * notification the app has posted.
	 */
	public void cancelOrderNotification(){
		for(Integer item : mOrderNotifications){
			mNotificationManager.cancel(item.intValue());
		}
		mOrderNotifications.clear();
	}
	
	public void addMsgNotification(int id){
		mMsgNotifications.add(Integer.valueOf(id));
	}
	
	public void cancelMsgNotification(int id){
		mNotificationManager.cancel(id);
		mMsgNotifications.remove(Integer.valueOf(id));
	}
	
	public void cancelMsgNotification(){
		for(Integer item : mMsgNotifications){
			mNotificationManager.cancel(item.intValue());
		}
		mMsgNotifications.clear();
	}
	
	public void setCompanyInfo(ArrayList<GNSimpleInfo> companyInfos){
		mCompanyInfos = companyInfos;
	}

	public ArrayList<GNSimpleInfo> getCompanyInfo() {
		return mCompanyInfos;
	}

	public void SetSuperCompanyInfo(List<GNSimpleInfo> superList){
		mSuperCompanyInfos = superList;
	}

	public List<GNSimpleInfo> getSuperCompanyInfo() {
		return mSuperCompanyInfos;
	}

}
