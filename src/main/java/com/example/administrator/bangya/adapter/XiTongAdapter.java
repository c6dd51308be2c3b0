/*
 * Drives an app-launcher list in a RecyclerView. Each Xitonglist entry supplies a title, an icon
 * and a count code that decides what a tap opens. onBindViewHolder loads the icon from imageUrl
 * with Glide when count is 6, and from the imageUrlf resource otherwise. A tap maps codes 1 to 5
 * and 7 to 9 to fixed screens, and any other code, 6 included, to CustMenu with the entry's url
 * and title. Code 5 goes through showContacts, which opens SignInActivity only when four
 * permissions are held and otherwise asks the fragment to request them.
 */
package com.example.administrator.bangya.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.Bangwoba_bi;
import com.example.administrator.bangya.CustMenu;
import com.example.administrator.bangya.KnowledgeBase;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.SignIn.SignInActivity;
import com.example.administrator.bangya.Yingyong_Fragment;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.callcenter.activity.CallCenterActivity;
import com.example.administrator.bangya.stockmanger.activity.SpareHoemPage;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.TheDoorActivity;
import com.example.administrator.bangya.workorder.WorkOrderActivity;
import com.example.modlue.visittask_modlue.visittask.Xitonglist;

import aldaza.com.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class XiTongAdapter extends RecyclerView.Adapter<Appholder> {
    private LayoutInflater m_inflater;
    private Activity context;
    /**
     * The constructor replaces this with the caller's list, so the adapter shares that list rather
     * than copying it.
     */
    private List<Xitonglist> list = new ArrayList<>();
    /**
     * The permission request goes through this fragment, so the result with request code 100 is
     * delivered to the fragment.
     */
    private Yingyong_Fragment yingyong_fragment;


    public XiTongAdapter(LayoutInflater m_inflater, Activity context, List<Xitonglist> list,Yingyong_Fragment yingyong_fragment) {
        this.m_inflater = m_inflater;
        this.context = context;
        this.list = list;
        this.yingyong_fragment=yingyong_fragment;
    }

    @Override
    public Appholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = m_inflater.inflate(R.layout.appadapteritem, parent, false);
        return new Appholder(view);
    }

    @Override
    public void onBindViewHolder(Appholder appholder, final int position) {
        appholder.textView.setText(list.get(position).title);
        // count must be non-null, because equals is called on it at each bind and each tap.
        if (list.get(position).count.equals("6")) {
            Glide.with(context)
                    .asBitmap().load(list.get(position).imageUrl)
                    .into(appholder.imageView);
        } else {
            appholder.imageView.setImageResource(list.get(position).imageUrlf);
        }
        // position is captured at bind time, and the listener reads the list at that index when
        // the item is tapped.
        appholder.appadaper_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list.get(position).count.equals("1")) {  //工单系统
                    Utils.start_Activity(context, WorkOrderActivity.class);

                } else if (list.get(position).count.equals("2")) {  //上门系统
                    Utils.start_Activity(context, TheDoorActivity.class);

                } else if (list.get(position).count.equals("3")) {  //签到系统
                    // Code 3 needs external storage to be present and a saved login string longer
                    // than 14 characters. Otherwise a long toast is shown instead.
                    if (Utils.existSDCard()) {
                        SharedPreferences sp_login = MyApplication.getContext().getSharedPreferences("logininfo", Context.MODE_PRIVATE); //私有数据
                        String logininfo = sp_login.getString("login", "");
                        if (logininfo != null && logininfo.length() > 14) {
                            // Drops the first 13 characters and the last one. For example, a
                            // 20-character string yields the characters at indexes 13 to 18, six
                            // in all, which are passed to MainActivity together with the
                            // LoginMessage pattern.
                            String substring = logininfo.substring(13, logininfo.length() - 1);
                            Utils.start_Activity(context, MainActivity.class, substring, LoginMessage.getInstance().pattern);
                        } else {
                            Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.canshu_duishi));
                        }
                    } else {
                        Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.invalidSD));
                    }
                } else if (list.get(position).count.equals("4")) {//呼叫中心
                    Intent intent = new Intent(context, CallCenterActivity.class);
                    context.startActivity(intent);

                } else if (list.get(position).count.equals("5")) {
                    // Permission-gated; see showContacts.
                    showContacts();

                } else if (list.get(position).count.equals("7")){
                    Intent intent = new Intent(context, Bangwoba_bi.class);
                    context.startActivity(intent);
                }else if (list.get(position).count.equals("8")){
                    // 配件跳转界面
                    Utils.start_Activity(context, SpareHoemPage.class);
                }else if (list.get(position).count.equals("9")){
                    // 知识库
                    Intent intent = new Intent(context, KnowledgeBase.class);
                    context.startActivity(intent);
                } else {

                    // Fallback for any code not matched above, including 6. It opens the entry's
                    // url in CustMenu with the entry's title.
                    Intent intent = new Intent(context, CustMenu.class);
                    intent.putExtra("url", list.get(position).url);
                    intent.putExtra("title", list.get(position).title);
                    context.startActivity(intent);


                }

            }
        });
    }

    public void showContacts() {
        // All four permissions must be granted. If any one is missing, all four are requested with
        // code 100, and this method does not start SignInActivity.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 拥有该权限，执行操作
            Utils.start_Activity(context, SignInActivity.class);
        } else {
            //没有该权限，申请该权限
            yingyong_fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }
}
