/*
 * Binds each RemoteItem's ID, name and remarks into a remote_item row and reports a tapped row to
 * an optional OnRemoteClickListener.
 */
package aldaza.remote;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aldaza.osp.android.R;

import java.util.ArrayList;

/**
 * 最近连接列表：远程 ID、名称和备注，点一行即连接该 ID。
 */
public class RemoteAdapter extends RecyclerView.Adapter<RemoteAdapter.Holder> {
	private Context mContext;
	/**
	 * Kept by reference, so the owner must call the notify methods after changing it. A null list
	 * shows zero rows.
	 */
	private ArrayList<RemoteItem> mList;
	private OnRemoteClickListener mListener;

	public RemoteAdapter(Context context, ArrayList<RemoteItem> list) {
		mContext = context;
		mList = list;
	}

	public void setOnRemoteClickListener(OnRemoteClickListener listener) {
		mListener = listener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(mContext).inflate(R.layout.remote_item, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		// The item is final, so the click handler delivers the item bound to this row, and each
		// rebind replaces the listener with one for the new item.
		final RemoteItem item = mList.get(position);
		holder.id.setText(item.getRemoteId());
		holder.name.setText(item.getUserName());
		holder.remarks.setText(item.getRemarks());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps made before setOnRemoteClickListener is called are ignored.
				if (mListener != null) {
					mListener.onItemClick(item);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mList == null ? 0 : mList.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		TextView id, name, remarks;

		Holder(View view) {
			super(view);
			id = (TextView) view.findViewById(R.id.remote_item_id);
			name = (TextView) view.findViewById(R.id.remote_item_name);
			remarks = (TextView) view.findViewById(R.id.remote_item_remarks);
		}
	}
}
