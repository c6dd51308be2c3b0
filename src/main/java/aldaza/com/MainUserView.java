/*
 * Fragment that lists support people as name and phone, plus the group's online state, both read
 * from the application's support list. It is that list's listener while its view exists, and each
 * reported change redraws on the UI thread. Refresh asks the list to fetch again.
 */
package aldaza.com;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import aldaza.com.util.GNSimpleInfo;
import aldaza.com.util.GNSupportList;
import aldaza.osp.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts tab: the vendor's support people and whether this group is online on the relay.
 */
public class MainUserView extends Fragment implements GNSupportList.GNSupportListListener {
	private GNApplication mApp;
	private TextView mOnline;
	private ArrayAdapter<String> mAdapter;
	private List<String> mRows = new ArrayList<String>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mApp = (GNApplication) activity.getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_user, container, false);
		mOnline = (TextView) view.findViewById(R.id.user_online_state);
		ListView list = (ListView) view.findViewById(R.id.user_list);
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mRows);
		list.setAdapter(mAdapter);
		// Registered while the view exists and cleared with null in onDestroyView, so no change
		// reaches a destroyed view.
		mApp.getSupportList().setListener(this);
		ShowList();
		return view;
	}

	@Override
	public void onDestroyView() {
		mApp.getSupportList().setListener(null);
		super.onDestroyView();
	}

	/** Fetches the support list again. */
	public void Refresh() {
		// Does nothing before the fragment is attached.
		if (mApp != null) {
			mApp.getSupportList().RefreshSupportList();
		}
	}

	@Override
	public void OnSupportListChanged() {
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ShowList();
				}
			});
		}
	}

	private void ShowList() {
		// Skips the redraw before onCreateView has found the views.
		if (mOnline == null) {
			return;
		}
		GNSupportList supportList = mApp.getSupportList();
		mOnline.setText(supportList.isOnline() ? R.string.group_online : R.string.group_offline);
		mRows.clear();
		for (GNSimpleInfo info : supportList.getSupporters()) {
			// Name and phone are joined by two spaces.
			mRows.add(info.mName + "  " + info.mPhone);
		}
		mAdapter.notifyDataSetChanged();
	}
}
