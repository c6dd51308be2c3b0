/*
 * Binds TransferServiceInfo entries to transfer_item rows that show a display name, a group, a
 * receive-count line and a transfer button. Each entry's isEnableTransfer flag enables or disables
 * its button. Taps on an enabled button report the row's current position to an optional
 * OnTransferClickListener. The list can be replaced through setData and can be null.
 */
package com.example.administrator.bangya.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.bean.TransferServiceInfo;
import com.example.administrator.bangya.im.callback.OnTransferClickListener;

import java.util.ArrayList;

/**
 * Online colleagues; those that accept transfers have a transfer button.
 */
public class TransferAdapter extends RecyclerView.Adapter<TransferAdapter.TransferHolder> {

    private Context context;
    private ArrayList<TransferServiceInfo> list;
    private OnTransferClickListener listener;

    public TransferAdapter(Context context, ArrayList<TransferServiceInfo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps the reference only. Notify the adapter afterwards, or the rows keep showing the old
     * data.
     */
    public void setData(ArrayList<TransferServiceInfo> list) {
        this.list = list;
    }

    public void setOnTransferClickListener(OnTransferClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TransferHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TransferHolder(LayoutInflater.from(context).inflate(R.layout.transfer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final TransferHolder holder, int position) {
        TransferServiceInfo info = list.get(position);
        // The real name wins when present. A null or empty real name falls back to servicePpName,
        // so an entry with realName "" and ppName "kf01" shows "kf01".
        holder.name.setText(info.getServiceRealName() == null || info.getServiceRealName().equals("")
                ? info.getServicePpName() : info.getServiceRealName());
        holder.group.setText(info.getServiceGroup());
        // Fills the jiedaishu format string with the receive count as its one argument.
        holder.count.setText(context.getString(R.string.jiedaishu, info.getReceiveCount()));
        // A disabled button gets no click events, so the listener fires only for entries that
        // allow transfer.
        holder.transfer.setEnabled(info.isEnableTransfer());
        holder.transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.transferClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return list == null ? 0 : list.size();
    }

    static class TransferHolder extends RecyclerView.ViewHolder {
        TextView name, group, count, transfer;

        TransferHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.transfer_name);
            group = itemView.findViewById(R.id.transfer_group);
            count = itemView.findViewById(R.id.transfer_count);
            transfer = itemView.findViewById(R.id.transfer_button);
        }
    }
}
