package aldaza.com.util;

import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONObject;

import aldaza.com.GNApplication;

import java.nio.charset.Charset;

/**
 * The signed-in support person, read from the helpdesk login reply (a JSON object): vendor, company, person, the
 * relay ID (relayId) this app logs in to the relay with. The login name is the one saved in prefs userInfo.
 */
public class GNClient {
	private GNApplication mApp;
	private String mUniqueID = "";
	private String mVendorID = "";
	private String mCompanyName = "";
	private String mUserID = "";
	private String mUserName = "";
	private String mRealName = "";
	private String mPhone = "";
	private String mMobile = "";

	public GNClient(GNApplication app) {
		mApp = app;
	}

	/**
	 * A null or unreadable login leaves the fields as they were.
	 */
	public void InitByWeb(String loginMsg) {
		if (loginMsg == null || loginMsg.isEmpty()) {
			return;
		}
		try {
			JSONObject json = new JSONObject(loginMsg);
			mUniqueID = json.optString("relayId");
			mVendorID = json.optString("aId");
			mUserID = json.optString("sId");
			mCompanyName = decode(json.optString("companyName"), "GBK");
			mRealName = decode(json.optString("realName"), "GBK");
			mPhone = decode(json.optString("phone"), "UTF-8");
			mMobile = decode(json.optString("mobile"), "UTF-8");
			SharedPreferences userInfo = mApp.getSharedPreferences("userInfo", 0);
			mUserName = userInfo.getString("userName", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String decode(String base64, String charset) {
		try {
			return new String(Base64.decode(base64, Base64.DEFAULT), Charset.forName(charset));
		} catch (Exception e) {
			return base64;
		}
	}

	public void Logoff() {
		mUniqueID = "";
		mVendorID = "";
		mCompanyName = "";
		mUserID = "";
		mUserName = "";
		mRealName = "";
		mPhone = "";
		mMobile = "";
	}

	public String getUniqueID() {
		return mUniqueID;
	}

	public String getVendorID() {
		return mVendorID;
	}

	public String getCompanyName() {
		return mCompanyName;
	}

	public String getUserID() {
		return mUserID;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getRealName() {
		return mRealName;
	}

	public String getPhone() {
		return mPhone;
	}

	public String getMobile() {
		return mMobile;
	}
}
