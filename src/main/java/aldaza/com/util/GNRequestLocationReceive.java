package aldaza.com.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Woken by the location alarm (and the minute tick while the module runs); notes each request in GNLocation.log.
 */
public class GNRequestLocationReceive extends BroadcastReceiver {
	private static final GNFileLog sLog = new GNFileLog("GNLocation.log");

	@Override
	public void onReceive(Context context, Intent intent) {
		sLog.Log("location request " + intent.getAction());
	}
}
