package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

/**
 * 签名 field: label plus the signature image. An editable row opens AutographActivity (request
 * 140, through the fragment when one is given), which returns "savedFile", "imageurl" and
 * "qianmingname"; the caller stores the url and calls setUrl with the local file.
 */
public class Autograph_layout {

    private ImageView image;
    private Activity activity;

    public Autograph_layout(final Activity activity, LinearLayout linearLayout, String color, LayoutInflater layoutInflater,
                            final Fragment fragment, final String title, final boolean editable, final String columnName,
                            boolean required, String value) {
        this.activity = activity;
        ConstraintLayout layout = (ConstraintLayout) layoutInflater.inflate(R.layout.autograph_item, null);
        TextView textView = layout.findViewById(R.id.textview);
        TextView mustfill = layout.findViewById(R.id.mustfill);
        image = layout.findViewById(R.id.image);
        textView.setText(title == null ? "" : title);
        textView.setMaxWidth(Utils.getmaxwidth(MyApplication.getContext()));
        mustfill.setVisibility(required ? View.VISIBLE : View.GONE);
        setUrl(value);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editable) {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                    return;
                }
                Intent intent = new Intent(activity, AutographActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("qianmingname", columnName);
                if (fragment == null) {
                    activity.startActivityForResult(intent, 140);
                } else {
                    fragment.startActivityForResult(intent, 140);
                }
            }
        });
        linearLayout.addView(layout);
    }

    /**
     * Shows the signature from a local path or a url; empty shows the blank board icon.
     */
    public void setUrl(String path) {
        if (path == null || path.equals("")) {
            image.setImageResource(R.drawable.qianming);
        } else {
            Glide.with(activity).load(path).into(image);
        }
    }
}
