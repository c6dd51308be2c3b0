/*
 * Shows thumbnails for a list of WorkFIle attachments, loading each uri with Glide, and opens
 * Workorder_fujian_image on a tap with the tapped position and a snapshot of the list. The adapter
 * works only on its own list: the constructor and ref copy the caller's entries into it, and
 * remove edits it in place. The caller's list is never changed.
 */
package com.example.administrator.bangya.work.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.OssManager;
import com.example.administrator.bangya.work.Activity.Workorder_fujian_image;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of the image and video attachments of one attachment field. A tap opens the
 * large view (Workorder_fujian_image) at that position.
 */
public class WorkFujianImageAdapter extends RecyclerView.Adapter<WorkFujianImageAdapter.Holder> {

    private LayoutInflater layoutInflater;
    private Activity activity;
    /**
     * The adapter's own list. Only ref and remove change it after construction.
     */
    private List<WorkFIle> list = new ArrayList<>();
    private String columnName;
    private boolean editable;

    public WorkFujianImageAdapter(LayoutInflater layoutInflater, Activity activity, List<WorkFIle> list, String columnName, boolean editable) {
        this.layoutInflater = layoutInflater;
        this.activity = activity;
        // Entries are copied, so later changes to the caller's list do not reach the adapter until
        // ref is called.
        this.list.addAll(list);
        this.columnName = columnName;
        this.editable = editable;
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(layoutInflater.inflate(R.layout.fujian_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        // A stored object key such as "123/a.jpg" is loaded as ENDPOINT + "/123/a.jpg". A value
        // containing "://" or starting with "/" is loaded unchanged, so local paths also show.
        String u = list.get(position).uri;
        // An object key, as the upload stores it, is read from the file store.
        Glide.with(activity).load(u.contains("://") || u.startsWith("/") ? u : OssManager.ENDPOINT + "/" + u).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not taken from the bound position, because
                // remove shifts rows without rebinding them. NO_POSITION means the row is no
                // longer in the adapter, so the tap is ignored.
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                Intent intent = new Intent(activity, Workorder_fujian_image.class);
                intent.putExtra("ID", current);
                Bundle bundle = new Bundle();
                // A fresh ArrayList is passed, so the opened screen gets a snapshot that later ref
                // or remove calls do not change.
                bundle.putSerializable("workimage", (Serializable) new ArrayList<>(list));
                bundle.putBoolean("isreadonly", editable);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void ref(List<WorkFIle> files) {
        list.clear();
        list.addAll(files);
        notifyDataSetChanged();
    }

    /**
     * Drops the attachment with the same uri.
     */
    public void remove(WorkFIle workFIle) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).uri.equals(workFIle.uri)) {
                list.remove(i);
                // Only the first entry with a matching uri is removed, and notifyItemRemoved
                // updates just that row.
                notifyItemRemoved(i);
                break;
            }
        }
    }
}
