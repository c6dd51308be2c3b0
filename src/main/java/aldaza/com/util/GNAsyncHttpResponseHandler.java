package aldaza.com.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Reads a helpdesk reply "APIResult;<code>;<payload>;" and tells the receiver on the main thread: code 00 is
 * success with the payload, 02 a refused web key, anything else (or no reply) a failure.
 */
public class GNAsyncHttpResponseHandler {
	private static final String RESULT = "APIResult;";
	private GNAsyncHttpResponseReceiver mReceiver;
	private String mKey;

	public GNAsyncHttpResponseHandler(GNAsyncHttpResponseReceiver receiver, String requestKey) {
		mReceiver = receiver;
		mKey = requestKey;
	}

	void sendResult(final String reply) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				OnResult(reply);
			}
		});
	}

	private void OnResult(String reply) {
		int at = reply == null ? -1 : reply.lastIndexOf(RESULT);
		if (at < 0) {
			mReceiver.onWebFail(mKey, reply == null ? "" : reply);
			return;
		}
		String rest = reply.substring(at + RESULT.length()).trim();
		int semi = rest.indexOf(';');
		String code = semi < 0 ? rest : rest.substring(0, semi);
		String payload = semi < 0 ? "" : rest.substring(semi + 1);
		if (payload.endsWith(";")) {
			payload = payload.substring(0, payload.length() - 1);
		}
		if (code.equals("00")) {
			mReceiver.onWebSuccess(mKey, payload);
		} else if (code.equals("02")) {
			mReceiver.onWebKeyError(mKey);
		} else {
			mReceiver.onWebFail(mKey, reply);
		}
	}
}
