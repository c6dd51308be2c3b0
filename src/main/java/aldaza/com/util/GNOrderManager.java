/*
 * Process-wide order store that subscribes to GNSocket data once, when it is first created, and
 * keeps orders by ID and a list of messages under its own lock. OnRecvData updates them for the
 * two heads it knows, then calls every listener on the caller's thread, outside the lock. The
 * getters hand out new lists, so callers never share the store's own lists. releaseInstance
 * unsubscribes and drops the listeners, and the next getInstance builds a fresh, empty store.
 */
package aldaza.com.util;

import aldaza.com.GNApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Service orders that customers' PCs raise through the relay, and the messages on them. Peer messages (fields after
 * "header:"): service_order (order_id, client_id, client_name, state "0" open / "1" finished, text) adds or updates
 * an order; order_message (order_id, text) adds a message. Listeners get flag 1 for a new order, 2 for a changed one
 * and 1024 when the messages change.
 */
public class GNOrderManager implements GNSocket.GNTcpDataListener {
	public static final int ORDER_NEW = 1;
	public static final int ORDER_CHANGE = 2;
	public static final int ORDER_MESSAGE = 1024;

	public interface GNOrderChangeListener {
		void OnOrderChange(int flag);
	}

	public static class GNOrderItem {
		public String mOrderID;
		public String mClientID;
		public String mClientName;
		public String mState;
		public String mText;
	}

	private static GNOrderManager mInstance;
	private GNApplication mApp;
	/**
	 * Insertion-ordered by order ID: an update keeps the order in its place, so the open-order
	 * list follows first arrival.
	 */
	private final Map<String, GNOrderItem> mOrders = new LinkedHashMap<String, GNOrderItem>();
	private final List<GNOrderItem> mMessages = new ArrayList<GNOrderItem>();
	private final List<GNOrderChangeListener> mListeners = new CopyOnWriteArrayList<GNOrderChangeListener>();

	private GNOrderManager(GNApplication app) {
		mApp = app;
	}

	public static synchronized GNOrderManager getInstance(GNApplication app) {
		if (mInstance == null) {
			mInstance = new GNOrderManager(app);
			GNSocket.addTcpDataObserver(mInstance);
		}
		return mInstance;
	}

	public synchronized void releaseInstance() {
		GNSocket.removeTcpDataObserver(this);
		mListeners.clear();
		// Clears the static slot only when it still points to this instance, so releasing an old
		// instance does not drop a newer one.
		if (mInstance == this) {
			mInstance = null;
		}
	}

	public void addOnOrderChangeListener(GNOrderChangeListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeOnOrderChangeListener(GNOrderChangeListener listener) {
		mListeners.remove(listener);
	}

	public synchronized List<GNOrderItem> getUnFinishedOrders() {
		List<GNOrderItem> list = new ArrayList<GNOrderItem>();
		for (GNOrderItem item : mOrders.values()) {
			// Only state "1" counts as finished; a missing state counts as open.
			if (!"1".equals(item.mState)) {
				list.add(item);
			}
		}
		return list;
	}

	public synchronized List<GNOrderItem> getOrdersMessges() {
		return new ArrayList<GNOrderItem>(mMessages);
	}

	/** A message that has been read leaves the list. */
	public void readMessage(GNOrderItem message) {
		synchronized (this) {
			// GNOrderItem keeps Object's equals, so this removes by identity. Pass an item taken
			// from getOrdersMessges, whose copy holds the same objects.
			mMessages.remove(message);
		}
		// Listeners run outside the lock, on the caller's thread.
		notifyChange(ORDER_MESSAGE);
	}

	private void notifyChange(int flag) {
		for (GNOrderChangeListener listener : mListeners) {
			listener.OnOrderChange(flag);
		}
	}

	@Override
	public boolean OnRecvData(String clientID, int socketIndex, String head, HashMap<String, String> fields, byte[] data) {
		int flag;
		if (head.equals("service_order")) {
			synchronized (this) {
				String id = fields.get("order_id");
				GNOrderItem item = mOrders.get(id);
				// A repeated order ID updates the existing item in place and reports a change
				// instead of a new order.
				flag = ORDER_CHANGE;
				if (item == null) {
					item = new GNOrderItem();
					item.mOrderID = id;
					mOrders.put(id, item);
					flag = ORDER_NEW;
				}
				// A service_order without client_id takes the sending peer's ID.
				item.mClientID = fields.containsKey("client_id") ? fields.get("client_id") : clientID;
				item.mClientName = fields.get("client_name");
				item.mState = fields.get("state");
				item.mText = fields.get("text");
			}
		} else if (head.equals("order_message")) {
			synchronized (this) {
				GNOrderItem item = new GNOrderItem();
				item.mOrderID = fields.get("order_id");
				GNOrderItem order = mOrders.get(item.mOrderID);
				// A message for an unknown order takes the sender's ID and an empty name.
				item.mClientID = order != null ? order.mClientID : clientID;
				item.mClientName = order != null ? order.mClientName : "";
				item.mText = fields.get("text");
				mMessages.add(item);
			}
			flag = ORDER_MESSAGE;
		} else {
			// Other heads are left alone and reported as not handled.
			return false;
		}
		notifyChange(flag);
		return true;
	}
}
