/*
 * Fetches the support list over HTTP, turns it into supporter records and keeps a flag for the
 * group's presence on the relay, reporting each change to one listener. RefreshSupportList starts
 * the request, and the answer comes back in onWebSuccess, onWebKeyError or onWebFail. A key error
 * clears the client's web key and retries once, with mRetried tracking that single retry.
 */
package aldaza.com.util;

import android.util.Base64;

import aldaza.com.GNApplication;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The vendor's support people (the helpdesk's support list, GetSupportList_v3_7.php: records separated by ';',
 * each a ':'-separated list of Base64 fields, 0 the ID, 4 the name in GBK, 5 the phone) and whether this group is
 * online on the relay.
 */
public class GNSupportList implements GNAsyncHttpResponseReceiver {
	/**
	 * Request key given to each request and handed back to the callbacks, where it is also used in
	 * log lines.
	 */
	private static final String SUPPORT_LIST = "SupportList";

	public interface GNSupportListListener {
		void OnSupportListChanged();
	}

	private GNApplication mApp;
	private List<GNSimpleInfo> mSupporters = new ArrayList<GNSimpleInfo>();
	private boolean mOnline;
	/**
	 * True while the one retry after a key error is outstanding; any result resets it, so a later
	 * key error gets its own retry.
	 */
	private boolean mRetried;
	private GNSupportListListener mListener;

	public GNSupportList(GNApplication app) {
		mApp = app;
	}

	public void RefreshSupportList() {
		mApp.getHttpClient().get(mApp, "/gnapi/app/V1/GetSupportList_v3_7.php",
				new GNAsyncHttpResponseHandler(this, SUPPORT_LIST));
	}

	public void setListener(GNSupportListListener listener) {
		mListener = listener;
	}

	public List<GNSimpleInfo> getSupporters() {
		return mSupporters;
	}

	public boolean isOnline() {
		return mOnline;
	}

	public void NotifyGroupOnline(boolean online) {
		mOnline = online;
		notifyChanged();
	}

	public void OnLogoff() {
		mOnline = false;
		notifyChanged();
	}

	public void release() {
		mListener = null;
		mSupporters.clear();
		mOnline = false;
	}

	private void notifyChanged() {
		if (mListener != null) {
			mListener.OnSupportListChanged();
		}
	}

	/**
	 * Base64 first, then the charset; a field that fails to decode becomes "" instead of dropping
	 * the whole record.
	 */
	private static String decode(String text, String charset) {
		try {
			return new String(Base64.decode(text, Base64.DEFAULT), Charset.forName(charset));
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public void onWebSuccess(String requestKey, String result) {
		mRetried = false;
		List<GNSimpleInfo> list = new ArrayList<GNSimpleInfo>();
		// The -1 limit keeps trailing empty fields, so a record with an empty phone still counts
		// six fields; a record with fewer than six fields, or an empty ID or name, is skipped.
		for (String record : result.split(";")) {
			String[] fields = record.split(":", -1);
			if (fields.length > 5 && !fields[0].isEmpty() && !fields[4].isEmpty()) {
				list.add(new GNSimpleInfo(decode(fields[0], "UTF-8"), decode(fields[4], "GBK"), decode(fields[5], "UTF-8")));
			}
		}
		// The list is replaced, not cleared, so a list a caller got earlier from getSupporters
		// keeps its old contents.
		mSupporters = list;
		notifyChanged();
	}

	@Override
	public void onWebKeyError(String requestKey) {
		// Second key error in a row: log it and give up until the next refresh.
		if (mRetried) {
			mRetried = false;
			mApp.getWebLog().Log(requestKey + " pass error");
		} else {
			mRetried = true;
			mApp.getHttpClient().clearWebKey();
			RefreshSupportList();
		}
	}

	@Override
	public void onWebFail(String requestKey, String result) {
		mRetried = false;
		mApp.getWebLog().Log(requestKey + " Fail:" + result);
	}
}
