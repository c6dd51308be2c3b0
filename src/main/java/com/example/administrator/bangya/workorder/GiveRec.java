/*
 * Binds a list of Bean items to single-text rows for a RecyclerView, and ref swaps in a new list
 * and redraws every row. A row click removes the entry at that position from Give.beens and then
 * reports the view and position to the listener set through setOnItemClickListener, so that
 * listener decides what the adapter shows next.
 */
package com.example.administrator.bangya.workorder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;

import java.util.ArrayList;
import java.util.List;

public class GiveRec extends RecyclerView.Adapter<GiveView> {
    List<Bean> list = new ArrayList<>();
    LayoutInflater m_layoutinflater;
    public GiveRec(LayoutInflater m_layoutinflater, List<Bean> list){
        this.m_layoutinflater = m_layoutinflater;
        this.list=list;
    }
    public void ref(List<Bean> list){
        this.list=list;
        notifyDataSetChanged();
    }
    @Override
    public GiveView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = m_layoutinflater.inflate(R.layout.giverecitem, parent, false);
        return new GiveView(view);
    }

    @Override
    public void onBindViewHolder(GiveView holder, int position) {
        holder.textView.setText(list.get(position).name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when the row was bound. This adapter's own list
                // is not changed here; the rows it shows change only when ref is called with a new
                // list.
                Give.beens.remove(position);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    private onRecyclerViewItemClickListener itemClickListener = null;

    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
