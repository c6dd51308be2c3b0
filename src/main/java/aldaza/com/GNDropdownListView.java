/*
 * Inflates a list layout and shows each GNDropdownListInfo's mMsg as a row with a text and a
 * delete button. Taps go to the callback with the row's position. The list is held by reference,
 * so the caller changes it and then calls NotifyDataChanged to redraw; a delete tap redraws right
 * after its callback returns.
 */
package aldaza.com;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import aldaza.osp.android.R;

import java.util.List;

/**
 * Drop-down list of the remote IDs used before: tap a row to pick it, its delete button to forget it.
 */
public class GNDropdownListView extends LinearLayout {

	/**
	 * Row data: only mMsg is read here, and mIndex is left to the caller.
	 */
	public static class GNDropdownListInfo {
		public int mIndex;
		public String mMsg;
	}

	public interface GNDropdownListCallback {
		void OnItemClick(int position);

		void OnItemDelete(int position);
	}

	private Activity mActivity;
	private List<GNDropdownListInfo> mList;
	private GNDropdownListCallback mCallback;
	private BaseAdapter mAdapter;

	public GNDropdownListView(Activity activity, List<GNDropdownListInfo> list, GNDropdownListCallback callback) {
		super(activity);
		mActivity = activity;
		mList = list;
		mCallback = callback;
		activity.getLayoutInflater().inflate(R.layout.dropdown_list, this);
		ListView listView = (ListView) findViewById(R.id.dropdown_listview);
		// The adapter reads mList afresh on every call, so its count and rows follow whatever the
		// caller has put in the shared list.
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mList.size();
			}

			@Override
			public Object getItem(int position) {
				return mList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Rows are recycled, so a reused convertView gets its text and both listeners set
				// again on every call, which binds the clicks to this call's position.
				if (convertView == null) {
					convertView = mActivity.getLayoutInflater().inflate(R.layout.dropdown_item, parent, false);
				}
				TextView text = (TextView) convertView.findViewById(R.id.dropdown_item_text);
				text.setText(mList.get(position).mMsg);
				text.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mCallback.OnItemClick(position);
					}
				});
				ImageButton delete = (ImageButton) convertView.findViewById(R.id.dropdown_item_delete);
				delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mCallback.OnItemDelete(position);
						// Redraws after the callback, so a callback that removed the item from the
						// shared list sees its row vanish at once.
						mAdapter.notifyDataSetChanged();
					}
				});
				return convertView;
			}
		};
		listView.setAdapter(mAdapter);
	}

	public void NotifyDataChanged() {
		mAdapter.notifyDataSetChanged();
	}
}
