/*
 * Shows work-order attachments (images and videos) as rounded thumbnails loaded with Glide, and
 * switches every cell between a viewing mode and a delete-selection mode. onBindViewHolder works
 * out the image URL and shows a play badge for mp4 entries. It also wires the clicks. In view mode
 * a tap opens Workorder_fujian_image with the whole list and the tapped index. In delete mode
 * image taps do nothing, and the corner quxiao icon shows whether the ImageSelecteddelt singleton
 * has the item selected. Taps on quxiao, and long clicks when read-only or system is set, go to
 * the registered listener with the position.
 */
package com.example.administrator.bangya.adapter;

import com.example.api.APIddress;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.work.Activity.Workorder_fujian_image;
import com.example.administrator.bangya.work.Interface.onRecyclerViewItemLongClickListener;
import com.example.modlue.visittask_modlue.visittask.ImageSelecteddelt;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.io.Serializable;
import java.util.List;

//图片列表的adapter
public class WorkOrderMyRectAdapter extends RecyclerView.Adapter<MyWorkViewHolder> {

    /**
     * Backing list. ref appends into this same object, so the list given to the constructor is
     * changed in place, while refs swaps in a new reference.
     */
    private List<WorkFIle> products;
    public Activity context;
    private onRecyclerViewItemLongClickListener itemClickListener = null;
    /**
     * When true, cells are in selection mode: image taps are disabled and quxiao shows a checked
     * or unchecked icon.
     */
    private boolean delete;//删除
    private boolean system;
    /**
     * Passed to the viewer as isreadonly; together with system it also turns on long-click
     * forwarding.
     */
    private boolean isread;

    public WorkOrderMyRectAdapter(List<WorkFIle> products, Activity context, boolean isread, boolean delete, boolean system) {
        this.products = products;
        this.context = context;
        this.isread = isread;
        this.delete = delete;
        this.system = system;
    }

    public void setOnItemClickListener(onRecyclerViewItemLongClickListener listener) {
        this.itemClickListener = listener;
    }


    /**
     * Replaces the whole list and rebinds every cell.
     */
    public void refs(List<WorkFIle> products){
        this.products = products;
        this.notifyDataSetChanged();
    }
    /**
     * Appends to the current list rather than replacing it, so calling it twice with the same
     * items shows them twice.
     */
    public void ref(List<WorkFIle> products){
        this.products.addAll(products);
        this.notifyDataSetChanged();
    }
    /**
     * Flips between view and selection mode; notifyDataSetChanged rebinds every cell so click
     * handlers and icons switch together.
     */
    public void refinter() {
        this.delete = !delete;
        this.notifyDataSetChanged();
    }

    @Override
    public MyWorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.workorderencumimage_item,parent,false);
        return new MyWorkViewHolder(view,context);
    }

    @Override
    public void onBindViewHolder(MyWorkViewHolder holder, int position) {
        // Six-pixel rounded corners, with the loading image shown while the request runs.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(6))
                .placeholder(R.mipmap.loading);
        String u = products.get(position).uri;
        if (!u.contains("https://")) {
            u= APIddress.MEDIA+u;
        }
        // Non-video files on the media host are requested with a resize query for a 200 by 200
        // filled thumbnail instead of the full file; everything else loads u.
        if (products.get(position).uri.contains("media.example") && !products.get(position).uri.contains(".mp4")) {
            Glide.with(context)
                    .load(products.get(position).uri+"?x-oss-process=image/resize,m_fill,h_200,w_200")
                    .apply(options)
                    .into(holder.imageView);
        }else {
            Glide.with(context)
                    .load(u)
                    .apply(options)
                    .into(holder.imageView);
        }
        System.out.println(products.get(position).uri + "sdfsdfsdf");
        // Any URI containing "mp4" gets the play overlay; the else branch resets it because a
        // recycled holder may still show it from a video bound earlier.
        if (products.get(position).uri.contains("mp4")) {
            holder.bofang.setVisibility(View.VISIBLE);
        } else {
            holder.bofang.setVisibility(View.GONE);
        }
        if (isread || system) {
            holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onItemLongClick(v, position);

                    }
                    return true;
                }
            });
            holder.quxiao.setVisibility(View.VISIBLE);
        } else {
            holder.quxiao.setVisibility(View.INVISIBLE);
        }
        // Both branches set quxiao's visibility and the image click listener, so a recycled holder
        // never keeps the handler from the previous mode.
        if (delete) {
            holder.quxiao.setVisibility(View.VISIBLE);
            holder.imageView.setOnClickListener(null);
            // Selection state lives in the ImageSelecteddelt singleton and is looked up with the
            // WorkFIle object, so it survives rebinds and mode toggles.
            if (ImageSelecteddelt.getInstance().isImageSelect(products.get(position))) {
                holder.quxiao.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_image_checked));
            }else {
                holder.quxiao.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_image_check));
            }
        }else {
            holder.quxiao.setVisibility(View.INVISIBLE);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer gets the tapped index as ID plus the entire list, so it can page
                    // through all attachments; the cast requires the list object to be
                    // Serializable.
                    Intent intent = new Intent(context,Workorder_fujian_image.class);
                    intent.putExtra("ID",position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("workimage", (Serializable) products);
                    bundle.putBoolean("isreadonly",isread);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
        // Registered in every mode, so taps on quxiao always reach the listener's onItemClick with
        // this position.
        holder.quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(v, position);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

}
