package com.example.administrator.bangya.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.R;

/**
 * One entry of the apps grid: its icon, its title and the whole item, which takes the tap.
 */
public class Appholder extends RecyclerView.ViewHolder {
    TextView textView;
    ImageView imageView;
    View appadaper_item;

    public Appholder(View itemView) {
        super(itemView);
        appadaper_item = itemView.findViewById(R.id.appadaper_item);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        textView = (TextView) itemView.findViewById(R.id.textView);
    }
}
