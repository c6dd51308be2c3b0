/*
 * Builds one form row for a geographic field and appends it to the container passed in. The row
 * has a title, a text box and a navigation icon, and the constructor inflates it at once. setview
 * supplies the map popup, its map layout and the bottom view, which the icon's click handler reads
 * only when tapped, so setview must run before any tap. Every text change, whether typed or made
 * through setText, is forwarded with the box's tag to the listener set by setReturninter. setText
 * also decides whether the icon is visible and points it at the first comma-separated part of the
 * new text.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Initiallize_map;
import com.example.administrator.bangya.utils.Utils;

public class GeograPost {

    private Activity context;
    private LinearLayout linearLayout;
    private EditText editText;
    private LayoutInflater layoutInflater;
    private ImageView daohang;//导航

    private View viewpop;//底部导航视图
    private PopupWindow mappop = null;// 导航
    private LinearLayout ll_map;//地图

    /**
     * When true, the navigation icon starts visible. When false, it starts hidden until setText
     * receives non-empty text.
     */
    private boolean islaiyuan;
    public GeograPost(Activity context, LinearLayout linearLayout, String title, boolean isminus, String validateType,
                      LayoutInflater layoutInflater, boolean isEditText, String workorderInfo, String name,boolean islaiyuan) {
        this.context = context;
        this.linearLayout = linearLayout;
        this.layoutInflater =layoutInflater;
        this.islaiyuan=islaiyuan;
        createView(title,isminus,isEditText,workorderInfo,name);
    }


    /**
     * The click handlers read these fields only when tapped, so calling this after construction
     * still takes effect.
     */
    public void setview(PopupWindow mappop, LinearLayout ll_map, View viewpop){
        this.mappop=mappop;
        this.ll_map=ll_map;
        this.viewpop =viewpop;
    };
    public void createView(String title, boolean isminus,boolean isEditText, String workorderInfo, String name) {

        // The row is inflated with no parent and is attached only by the addView at the end of
        // this method. This local also shadows the container field.
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.geograpostitem, null);

        if (title==null){
            title="";
        }

        TextView texttitle = (TextView) linearLayout.findViewById(R.id.texttitle);
        texttitle.setText(title);

        daohang= (ImageView)linearLayout.findViewById(R.id.daohang);
        daohang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Navigates to the full initial value, whereas setText passes only the part before
                // the first comma.
                Initiallize_map map=new Initiallize_map(mappop,ll_map,
                        viewpop,context, workorderInfo,"");
                map.initMap();
                ll_map.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
                // GeograPost.this is needed because the local row layout shadows the field, and
                // the popup must be anchored to the bottom of the container.
                mappop.showAtLocation(GeograPost.this.linearLayout, Gravity.BOTTOM, 0, 0);
            }
        });
        if (islaiyuan) {
            daohang.setVisibility(View.VISIBLE);
        }else {
            daohang.setVisibility(View.GONE);
        }
        if (isminus) {

            // Marks a required field: the asterisk appended here is then coloured red by
            // Utils.setTVColor, so a title "Address" becomes "Address*" with a red star.
            texttitle.setText(title+ "*");
            Utils.setTVColor(texttitle.getText().toString(),'*','*', Color.RED,texttitle);
        }

        editText = (EditText) linearLayout.findViewById(R.id.text);
        // The tag carries the field name, which the text watcher reports back with each new value.
        editText.setTag(name);
        // Only a non-null, non-empty value fills the box; otherwise the hint comes from a string
        // resource.
        if (workorderInfo!=null&&!workorderInfo.equals("")){
            editText.setText(workorderInfo);
        }else {
            editText.setHint(MyApplication.getContext().getString(R.string.qingshuru));
        }
        if (!isEditText) {
            editText.setEnabled(false);
        }

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isEditText) {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                }
            }
        });


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("");
                // The listener is optional, and without one edits are not reported. This also
                // fires when setText changes the text programmatically.
                if (returninter!=null){
                    returninter.ret(editText.getTag().toString(),s.toString());
                }
            }
        });
        this.linearLayout.addView(linearLayout);
    }


    /**
     * Text must be non-null, because equals is called on it. Setting the text also triggers the
     * watcher, so the listener receives the new value. Empty text hides the icon, and any other
     * text shows it.
     */
    public void setText(String Text){
        editText.setText(Text);
        if (Text.equals("")){
            daohang.setVisibility(View.GONE);
        }else {
            daohang.setVisibility(View.VISIBLE);
            // Splitting a non-empty string always yields at least one element, so the check below
            // always passes. For "a,b", the icon navigates to "a".
            String [] split = Text.split(",");
            if (split.length > 0){
                daohang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Initiallize_map map=new Initiallize_map(mappop,ll_map,viewpop,
                                context,split[0],"");
                        map.initMap();
                        ll_map.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
                        mappop.showAtLocation(linearLayout, Gravity.BOTTOM, 0, 0);
                    }
                });
            }
        }
    }

    /**
     * The type is Text_custom.Returninter, not the nested interface below, and setReturninter
     * fills it.
     */
    public Text_custom.Returninter returninter;

    public Text_custom.Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Text_custom.Returninter returninter) {
        this.returninter = returninter;
    }

    public interface Returninter{
        void ret(String name, String workorderinfo);
    }
}
