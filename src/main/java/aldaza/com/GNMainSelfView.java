/*
 * Fragment that shows the signed-in client's name, company and ID once when its view is built,
 * plus two lists from the order manager: open orders and unread messages. ShowOrders rebuilds both
 * row lists from fresh copies. It runs on resume and, while the fragment is resumed, on every
 * change the manager reports, moved onto the UI thread. setOrderManager must be called before the
 * fragment resumes, or it neither listens nor shows any order.
 */
package aldaza.com;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import aldaza.com.util.GNClient;
import aldaza.com.util.GNOrderManager;
import aldaza.com.util.GNOrderManager.GNOrderItem;
import aldaza.osp.android.R;
import aldaza.remote.RemoteGlobal;

import java.util.ArrayList;
import java.util.List;

/**
 * Self tab: who is signed in (name, company, relay ID), the open service orders and the unread order messages.
 * Tapping an order puts its customer's ID into the connect tab; tapping a message marks it read.
 */
public class GNMainSelfView extends Fragment implements GNOrderManager.GNOrderChangeListener {
	/**
	 * Set in onAttach, which runs before onCreateView reads the client from it.
	 */
	private GNApplication mApp;
	private GNOrderManager mOrderManager;
	/**
	 * Snapshots from the manager, kept in the same order as the row strings, so a tapped row's
	 * position indexes the matching item.
	 */
	private List<GNOrderItem> mOrders = new ArrayList<GNOrderItem>();
	private List<GNOrderItem> mMessages = new ArrayList<GNOrderItem>();
	/**
	 * These lists back the adapters, so they are cleared and refilled in place and never replaced.
	 */
	private List<String> mOrderRows = new ArrayList<String>();
	private List<String> mMessageRows = new ArrayList<String>();
	private ArrayAdapter<String> mOrderAdapter, mMessageAdapter;

	public void setOrderManager(GNOrderManager orderManager) {
		mOrderManager = orderManager;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mApp = (GNApplication) activity.getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_self, container, false);
		GNClient client = mApp.getClient();
		((TextView) view.findViewById(R.id.self_name)).setText(client.getRealName() + " (" + client.getUserName() + ")");
		((TextView) view.findViewById(R.id.self_company)).setText(client.getCompanyName());
		((TextView) view.findViewById(R.id.self_id)).setText(client.getUniqueID());
		ListView orders = (ListView) view.findViewById(R.id.self_order_list);
		mOrderAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mOrderRows);
		orders.setAdapter(mOrderAdapter);
		orders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				GNOrderItem order = mOrders.get(position);
				RemoteGlobal.remoteId = order.mClientID;
				// A missing client name is stored as an empty string rather than null.
				RemoteGlobal.remoteName = order.mClientName == null ? "" : order.mClientName;
				Activity activity = getActivity();
				activity.findViewById(R.id.tab_remote).performClick();
				// the connect tab gives its field back its earlier text as it shows again: the ID goes in after that
				activity.getFragmentManager().executePendingTransactions();
				((TextView) activity.findViewById(R.id.edit_unique_id)).setText(order.mClientID);
			}
		});
		ListView messages = (ListView) view.findViewById(R.id.self_message_list);
		mMessageAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mMessageRows);
		messages.setAdapter(mMessageAdapter);
		messages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Removes the message from the manager, which notifies this fragment and so
				// redraws the list without it.
				mOrderManager.readMessage(mMessages.get(position));
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Listens only between resume and pause; changes missed while paused are picked up by the
		// ShowOrders call that follows.
		if (mOrderManager != null) {
			mOrderManager.addOnOrderChangeListener(this);
		}
		ShowOrders();
	}

	@Override
	public void onPause() {
		if (mOrderManager != null) {
			mOrderManager.removeOnOrderChangeListener(this);
		}
		super.onPause();
	}

	@Override
	public void OnOrderChange(int flag) {
		// The manager may call from any thread, so the view is only touched on the UI thread. A
		// detached fragment, which has no activity, skips the redraw.
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ShowOrders();
				}
			});
		}
	}

	private void ShowOrders() {
		// Returns quietly before the view exists (no adapter yet) or before a manager has been
		// set.
		if (mOrderManager == null || mOrderAdapter == null) {
			return;
		}
		mOrders = mOrderManager.getUnFinishedOrders();
		mMessages = mOrderManager.getOrdersMessges();
		mOrderRows.clear();
		for (GNOrderItem order : mOrders) {
			// Row text is name (id): text; a null name or text shows as the word null.
			mOrderRows.add(order.mClientName + " (" + order.mClientID + "): " + order.mText);
		}
		mMessageRows.clear();
		for (GNOrderItem message : mMessages) {
			mMessageRows.add(message.mClientName + " (" + message.mClientID + "): " + message.mText);
		}
		mOrderAdapter.notifyDataSetChanged();
		mMessageAdapter.notifyDataSetChanged();
	}
}
