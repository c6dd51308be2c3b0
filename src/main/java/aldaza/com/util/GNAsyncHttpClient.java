package aldaza.com.util;

import android.content.Context;

import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.api.APIddress;

import aldaza.com.GNApplication;
import aldaza.remote.RemoteGlobal;

import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the module's web requests to the helpdesk server on a worker thread. A relative path ("/gnapi/...") is put
 * under the helpdesk base and signed with the login name, the web key (the helpdesk pass phrase, fetched once and
 * kept until clearWebKey) and the vendor ID; the handler gets the reply on the main thread.
 */
public class GNAsyncHttpClient {
	private static final ExecutorService sPool = Executors.newCachedThreadPool();
	private GNApplication mApp;
	private String mWebKey;

	public GNAsyncHttpClient(GNApplication app) {
		mApp = app;
	}

	public void get(Context context, final String url, final GNAsyncHttpResponseHandler handler) {
		sPool.execute(new Runnable() {
			@Override
			public void run() {
				String reply = "";
				try {
					String sign = "UserName=" + URLEncoder.encode(RemoteGlobal.loginUserJid, "UTF-8")
							+ "&PassPhrase=" + getWebKey()
							+ "&VendorID=" + mApp.getClient().getVendorID();
					String full = APIddress.APIBASEURL + "/osp2016" + url + (url.contains("?") ? "&" : "?") + sign;
					reply = RequsetManagerApp.getInstance().get(full);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendResult(reply);
			}
		});
	}

	private synchronized String getWebKey() {
		if (mWebKey == null) {
			RequsetManagerApp.getInstance().getPass();
			mWebKey = APIddress.PASSPHRASEMA;
		}
		return mWebKey;
	}

	public synchronized void clearWebKey() {
		mWebKey = null;
	}
}
