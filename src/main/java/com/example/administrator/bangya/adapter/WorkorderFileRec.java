/*
 * Lists the uploaded attachments of a reply in a RecyclerView. Each row gets a Glide thumbnail for
 * picture and .mp4 names, or a generic file icon for other names, plus a play mark on .mp4 rows.
 * The delete button passes the row position to the registered listener. The list is the caller's
 * own object, swapped in by add or res, and only res redraws the rows.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复里已上传的附件: 图片显示缩略图, 视频加播放标记, 点删除交给监听
 */
public class WorkorderFileRec extends RecyclerView.Adapter<WorkorderFileRecholder> {
    private LayoutInflater m_layoutinflater;
    /**
     * Holds the caller's list itself after the constructor, add or res run, so changes the caller
     * makes to that list show up on the next redraw.
     */
    private List<Workorder_Fileinfo> list = new ArrayList<>();
    private Activity activity;
    /**
     * Stays null until setOnItemClickListener is called, and delete taps are ignored while it is
     * null.
     */
    private onRecyclerViewItemClickListener itemClickListener = null;

    public WorkorderFileRec(LayoutInflater m_layoutinflater, List<Workorder_Fileinfo> list, Activity activity) {
        this.m_layoutinflater = m_layoutinflater;
        this.list = list;
        this.activity = activity;
    }

    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 换成调用者的列表, 由调用者刷新
     */
    public void add(List<Workorder_Fileinfo> list) {
        this.list = list;
    }

    /**
     * 换成调用者的列表并刷新
     */
    public void res(List<Workorder_Fileinfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public WorkorderFileRecholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = m_layoutinflater.inflate(R.layout.workorderencumimage_item, parent, false);
        return new WorkorderFileRecholder(view);
    }

    @Override
    public void onBindViewHolder(WorkorderFileRecholder holder, final int position) {
        String path = list.get(position).path;
        // The name is lowercased so that "PHOTO.JPG" still matches ".jpg". A null name becomes "",
        // which gets the file icon and no play mark.
        String name = list.get(position).name == null ? "" : list.get(position).name.toLowerCase();
        // Glide loads the path for the picture suffixes and for .mp4. Any other name, for example
        // "report.pdf", falls to the icon.
        if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".mp4")) {
            Glide.with(activity).load(path).into(holder.imageView);
        } else {
            holder.imageView.setImageResource(R.mipmap.wenjian);
        }
        // This is set in both branches on every bind, because a recycled holder would otherwise
        // keep the play mark of the row it showed before.
        holder.videobofang.setVisibility(name.endsWith(".mp4") ? View.VISIBLE : View.GONE);
        holder.quxiao.setVisibility(View.VISIBLE);
        holder.quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Passes the position captured when this row was bound, and the listener
                    // decides what to remove.
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
