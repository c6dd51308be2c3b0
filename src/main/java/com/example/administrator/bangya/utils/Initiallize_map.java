/*
 * Fills a given layout with one row per map app plus a cancel row, and each map row opens a search
 * URI for the address in that app through ACTION_VIEW. Every row and the parent view close the
 * given popup through dismiss; showing the popup is left to the caller. The address and city are
 * stored with null turned into empty text and are URL-encoded when the URIs are built.
 */
package com.example.administrator.bangya.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.bangya.R;

import java.net.URLEncoder;

/**
 * 地址字段的“导航”底部菜单：在 ll_map 里列出百度、高德、腾讯地图和取消，
 * 点哪个就用那个地图应用搜索 address；没装该应用时提示。点菜单外的阴影也关闭。
 */
public class Initiallize_map {
    private final PopupWindow pop;
    private final LinearLayout ll_map;
    private final View parent;
    private final Context context;
    private final String address;
    private final String city;

    public Initiallize_map(PopupWindow pop, LinearLayout ll_map, View parent, Context context, String address, String city) {
        this.pop = pop;
        this.ll_map = ll_map;
        this.parent = parent;
        this.context = context;
        this.address = address == null ? "" : address;
        this.city = city == null ? "" : city;
    }

    public void initMap() {
        // Existing rows are removed first, so calling initMap again does not add the entries
        // twice.
        ll_map.removeAllViews();
        String q = encode(address);
        addItem(context.getString(R.string.infra_map_baidu),
                "baidumap://map/geocoder?src=bangya&address=" + q + (city.equals("") ? "" : "&city=" + encode(city)));
        addItem(context.getString(R.string.infra_map_gaode),
                "androidamap://poi?sourceApplication=bangya&keywords=" + q);
        addItem(context.getString(R.string.infra_map_tengxun),
                "qqmap://map/search?keyword=" + q + "&referer=bangya");
        // A null URI marks the cancel row: it is grey and only closes the popup.
        addItem(context.getString(R.string.quxiao), null);
        // The parent acts as the shade behind the menu, so a tap on it closes the menu.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void addItem(String text, final String uri) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextSize(16);
        item.setTextColor(uri == null ? Color.GRAY : Color.parseColor("#333333"));
        item.setGravity(Gravity.CENTER);
        int pad = Utils.dipToPixel(context, 14);
        item.setPadding(0, pad, 0, pad);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (uri == null) {
                    return;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    // Needed when the context is not an Activity, because starting an activity
                    // from another context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Utils.showShortToast(context, context.getString(R.string.infra_map_missing));
                }
            }
        });
        ll_map.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void dismiss() {
        if (pop != null) {
            pop.dismiss();
        }
        // Stops any animation still running on the menu layout.
        ll_map.clearAnimation();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
