/*
 * Broadcast receiver that reduces each connectivity broadcast to connected or disconnected. It
 * calls every registered listener only when that result differs from the last state it saw. The
 * listeners and the last state are static, so every instance of the receiver shares them.
 */
package aldaza.com.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the device's network comes or goes: socket state type 0xFF0101 with CONNECTED (8) or
 * DISCONNECTED (9).
 */
public class GNNetworkChangeReceiver extends BroadcastReceiver {

	public interface GNNetworkListener {
		void OnStateChanged(int stateType, int oldState, int newState);
	}

	/**
	 * Copy-on-write, so a listener may remove itself while it is being called.
	 */
	private static final List<GNNetworkListener> sListeners = new CopyOnWriteArrayList<GNNetworkListener>();
	/**
	 * Starts as connected, so a first broadcast that finds a network is not reported; only a loss,
	 * and later changes, are.
	 */
	private static int sLastState = GNSocket.STATE_CONNECTED;

	public static void addListener(GNNetworkListener listener) {
		// A listener is added once, however often it registers.
		if (!sListeners.contains(listener)) {
			sListeners.add(listener);
		}
	}

	public static void removeListener(GNNetworkListener listener) {
		sListeners.remove(listener);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service, or no active network, counts as disconnected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		int state = (info != null && info.isConnected()) ? GNSocket.STATE_CONNECTED : GNSocket.STATE_DISCONNECTED;
		if (state == sLastState) {
			return;
		}
		int old = sLastState;
		sLastState = state;
		for (GNNetworkListener listener : sListeners) {
			listener.OnStateChanged(GNSocket.STATE_TYPE_SOCKET, old, state);
		}
	}
}
