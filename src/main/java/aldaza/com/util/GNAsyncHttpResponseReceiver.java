package aldaza.com.util;

public interface GNAsyncHttpResponseReceiver {
	/** result: the reply's payload after "APIResult;00;" */
	void onWebSuccess(String requestKey, String result);

	/** the server refused the web key (pass phrase) */
	void onWebKeyError(String requestKey);

	void onWebFail(String requestKey, String result);
}
