/*
 * Builds one form row for a location field and appends it to a container. The row has a title with
 * an optional required mark, a value line, a pick-location icon and a navigation icon. The value
 * may be the placeholder {{ticket.currentLocation}}, which createView replaces with the current
 * location given to the constructor, both for display and for navigation. The pick icon opens
 * LocationDemo for a result with request code 60, which goes to the fragment when one is given.
 * Navigation needs the popup pieces from setview and is offered only when a fragment is present.
 * Tapping the title or the value toggles both between two ellipsized lines and full wrapped text.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.Initiallize_map;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workMap.LocationDemo;

public class LocationMap {

    private Activity context;
    private LinearLayout linearLayout;
    private TextView valueView;
    private LayoutInflater layoutInflater;
    private Fragment workorderInfo_fragment;
    private View viewpop;//底部导航视图
    private View daohang;//导航
    private LinearLayout ll_map;//地图
    private ImageView image;
    private PopupWindow mappop = null;
    /**
     * Stands in for the placeholder value. It must be non-null whenever the placeholder is used,
     * because contains and equals are called on it.
     */
    private String currentLocation;
    private TextView mustfill, textView;
    /**
     * b shows the required mark, and workorderId is sent to the location picker as the
     * "locationname" extra.
     */
    public LocationMap(Activity context, LinearLayout linearLayout, String
            templateFieldType, boolean b, String name, LayoutInflater layoutInflater,
                       final boolean isEditText, String workorderInfo, String workorderId,
                       Fragment workorderInfo_fragment, String old_currentLocation) {
        this.context = context;
        this.linearLayout = linearLayout;
        this.layoutInflater = layoutInflater;
        this.workorderInfo_fragment = workorderInfo_fragment;
        this.currentLocation = old_currentLocation;
        createView(templateFieldType, b, isEditText, workorderInfo, workorderId);
    }

    /**
     * The navigation click handlers read these fields only when tapped, so this may be called
     * after construction, but it must run before any tap.
     */
    public void setview(PopupWindow mappop, LinearLayout ll_map, View viewpop){
        this.mappop=mappop;
        this.ll_map=ll_map;
        this.viewpop =viewpop;
    };
    public void createView(String templateFieldType, boolean b, final boolean isEditText,
                           String workorderInfo, String workorderId) {

        if (templateFieldType == null) {
            templateFieldType = "";
        }
        ConstraintLayout textitem = (ConstraintLayout) layoutInflater.inflate
                (R.layout.locationmapitem, null);

        textView = (TextView) textitem.findViewById(R.id.texttitle);
        int maxwidth = Utils.getmaxwidth(MyApplication.getContext());
        textView.setMaxWidth(maxwidth);
        mustfill = (TextView) textitem.findViewById(R.id.mustfill);
        textView.setText(templateFieldType);
        // This handler uses valueView, which is assigned further down. That works because taps
        // only arrive after createView has finished.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isopen starts false, so the first tap expands both views to unlimited wrapped
                // lines and the second tap restores two lines with an end ellipsis.
                if (isopen) {
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    valueView.setMaxLines(2);
                    valueView.setEllipsize(TextUtils.TruncateAt.END);
                    isopen = false;
                } else {
                    textView.setEllipsize(null);
                    textView.setSingleLine(false);
                    valueView.setEllipsize(null);
                    valueView.setSingleLine(false);
                    isopen = true;
                }
            }
        });
        //图标位置
        image = (ImageView) textitem.findViewById(R.id.image);
        daohang = textitem.findViewById(R.id.daohang);
        // Without a fragment there is no navigation at all: the icon is hidden here, and no click
        // handler is set below.
        if (workorderInfo_fragment == null) {
            daohang.setVisibility(View.GONE);
        }
        if (workorderInfo == null || workorderInfo.equals("")) {
            daohang.setVisibility(View.GONE);
        } else {
            final String[] ss;
            // For the placeholder, navigation uses the current location instead of the literal
            // placeholder text.
            String navInfo = workorderInfo.equals("{{ticket.currentLocation}}")
                    ? currentLocation : workorderInfo;
            // Either an ASCII comma or a full-width comma is accepted as separator, and only the
            // first part is navigated to, so "a，b" gives "a".
            if (navInfo.contains(",")) {
                ss = navInfo.split(",");
            } else {
                ss = navInfo.split("，");
            }
            // This is always true, because split returns at least the whole string when no
            // separator matches, even for an empty string.
            if (ss.length > 0) {
                if (workorderInfo_fragment != null) {
                    daohang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Initiallize_map map = new Initiallize_map(mappop, ll_map,
                                    viewpop, context, ss[0], "");
                            map.initMap();
                            ll_map.startAnimation(AnimationUtils.loadAnimation(context,
                                    R.anim.activity_translate_in));
                            mappop.showAtLocation(linearLayout, Gravity.BOTTOM, 0, 0);
                        }
                    });
                }
            }
        }

        // b controls a separate required-mark view rather than changing the title text.
        if (b) {
            mustfill.setVisibility(View.VISIBLE);
        } else {
            mustfill.setVisibility(View.GONE);
        }
        valueView = (TextView) textitem.findViewById(R.id.text);
        valueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isopen) {
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    valueView.setMaxLines(2);
                    valueView.setEllipsize(TextUtils.TruncateAt.END);
                    isopen = false;
                } else {
                    textView.setEllipsize(null);
                    textView.setSingleLine(false);
                    valueView.setEllipsize(null);
                    valueView.setSingleLine(false);
                    isopen = true;
                }
            }
        });
        if (workorderInfo != null && !workorderInfo.equals("")) {

            // When the placeholder meets an empty current location, a waiting message from a
            // string resource is shown instead of an empty line.
            if (workorderInfo.equals("{{ticket.currentLocation}}")) {
                if (!currentLocation.equals("")) {
                    valueView.setText(currentLocation);
                } else {
                    valueView.setText(MyApplication.getContext().getString(R.string.weizhihuoquzhong));
                }
            } else {
                valueView.setText(workorderInfo);
            }

        }
        // Copied into a final local so the anonymous click listener can capture it.
        final String locationname = workorderId;

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-editable rows only show a toast. Editable rows need the GPS provider
                // switched on before the picker opens, and otherwise show a dialog.
                if (isEditText) {
                    //GPS未开启时弹出提示
                    LocationManager locationManager = (LocationManager) context.getSystemService
                            (Context.LOCATION_SERVICE);
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        new TintDialog(context).tint2( MyApplication.getContext().getString(R.string.gpsmeikai));
                    } else {
                        Intent intent = new Intent(context, LocationDemo.class);
                        intent.putExtra("locationname", locationname);
                        if (workorderInfo_fragment != null) {
                            // Starting through the fragment routes the result with code 60 to that
                            // fragment's onActivityResult; otherwise the result goes to the
                            // activity.
                            workorderInfo_fragment.startActivityForResult(intent, 60);
                        } else {
                            context.startActivityForResult(intent, 60);
                        }
                    }
                } else {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                }
            }
        });

        linearLayout.addView(textitem);
    }

    /**
     * Shared by the title and value tap handlers, so a tap on either view toggles both views
     * together.
     */
    private boolean isopen;

    /**
     * workorderInfo must be non-null. Unlike createView, this method does not substitute the
     * placeholder and splits only on the ASCII comma.
     */
    public void setText(String workorderInfo) {

        valueView.setText(workorderInfo);
        if (workorderInfo.equals("")) {
            daohang.setVisibility(View.GONE);
        } else {
            if (workorderInfo_fragment != null){
                // With a fragment, the value is shown fully wrapped, but isopen is left unchanged,
                // so the next tap follows its previous state.
                valueView.setEllipsize(null);
                valueView.setSingleLine(false);
                daohang.setVisibility(View.VISIBLE);
                final String[] ss = workorderInfo.split(",");
                if (ss.length > 0) {
                    if (workorderInfo_fragment != null) {
                        daohang.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Initiallize_map map = new Initiallize_map(mappop, ll_map,
                                        viewpop, context, ss[0], "");
                                map.initMap();
                                ll_map.startAnimation(AnimationUtils.loadAnimation(context,
                                        R.anim.activity_translate_in));
                                mappop.showAtLocation(linearLayout, Gravity.BOTTOM, 0, 0);
                            }
                        });
                    }
                }
            }else {
                // Without a fragment, navigation is never offered, so the icon stays hidden
                // whatever the text.
                daohang.setVisibility(View.GONE);
            }
        }
    }


}
