/*
 * Holds the three image views of a file item in a RecyclerView: the delete icon, the photo and the
 * video play overlay. Each is looked up once when the holder is built.
 */
package com.example.administrator.bangya.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.example.administrator.bangya.R;

class WorkorderFileRecholder extends RecyclerView.ViewHolder {
    ImageView quxiao; //删除
    ImageView imageView;
    ImageView videobofang;

    public WorkorderFileRecholder(View ittemView) {
        super(ittemView);
        quxiao = (ImageView) ittemView.findViewById(R.id.quxiao);
        imageView = (ImageView) ittemView.findViewById(R.id.photo_image);
        videobofang = (ImageView) ittemView.findViewById(R.id.bofang);
    }

}
