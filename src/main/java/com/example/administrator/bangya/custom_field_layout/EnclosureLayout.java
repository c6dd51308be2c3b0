/*
 * Builds an attachment block for a form: a title, a horizontal strip of media files, a list of
 * other files, an add button and an entry that opens the full attachment screen. Incoming WorkFIle
 * entries are split by extension into image (png, jpg, gif, bmp, jpeg, mp4) and qita (everything
 * else), each shown by its own adapter. list keeps every entry, and data holds the JSON string
 * passed to the attachment screen. add, remvoe and refRecycle update list and the adapters after
 * construction, and taps open either the WorkPhotoAndlbums helper or WorkOrderEnclosure.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.MyListView;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.QITaAdapter;
import com.example.administrator.bangya.tintdialog_box_class.WorkPhotoAndlbums;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Activity.WorkOrderEnclosure;
import com.example.administrator.bangya.work.Adapter.WorkFujianImageAdapter;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EnclosureLayout implements View.OnClickListener {
    /**
     * Forwarded to the attachment screen as the "system" extra. It must be set with setSystem
     * before the user taps the pager for it to take effect.
     */
    private boolean system;

    /**
     * Reads the fields set by the constructor (inflater, activity, fragment, list, flags, title),
     * so it must run only after they are assigned.
     */
    private void createView() {
        ConstraintLayout linearLayout2 = (ConstraintLayout) layoutInflater.inflate(R.layout.enclosure_item, null);
        textView = linearLayout2.findViewById(R.id.textview);
        int res= Utils.getmaxwidth(MyApplication.getContext());
        textView.setMaxWidth(res);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isopen starts false. The first tap therefore removes the ellipsis and lets the
                // title wrap fully, and the next tap folds it back to two lines ending in an
                // ellipsis.
                if (isopen) {
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    isopen = false;
                } else {

                    textView.setEllipsize(null);
                    textView.setSingleLine(false);

                    isopen = true;
                }
            }
        });
        View imageView = linearLayout2.findViewById(R.id.enclosure_pager);
        textView.setText(title);
        View addfujian = linearLayout2.findViewById(R.id.addfujian);
        // When isreadOnly is true, the add button is shown and adding is allowed in onClick;
        // otherwise the button is hidden.
        if (isreadOnly) {
            addfujian.setVisibility(View.VISIBLE);

        } else {
            addfujian.setVisibility(View.GONE);
        }
        addfujian.setOnClickListener(this);
        imageView.setOnClickListener(this);
        LinrecyclerView = (RecyclerView) linearLayout2.findViewById(R.id.imagerecycler);
        qitarecycler = linearLayout2.findViewById(R.id.qitarecycler);
        andAlbums = new WorkPhotoAndlbums(activity, textView, layoutInflater, fragment);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinrecyclerView.setLayoutManager(linearLayoutManager);
        for (int i = 0; i < list.size(); i++) {
            String extension = "";
            // The extension is the text after the last dot. "photo.JPG" splits into "photo" and
            // "JPG", which matches jpg ignoring case and goes to image, while "report.pdf" goes to
            // qita. A uri without any dot is its own last segment and so lands in qita.
            String[] split_txt = list.get(i).uri.split("\\.");
            extension = split_txt[split_txt.length - 1];
            if (extension.equalsIgnoreCase("png") ||
                    extension.equalsIgnoreCase("jpg") ||
                    extension.equalsIgnoreCase("gif") ||
                    extension.equalsIgnoreCase("bmp") ||
                    extension.equalsIgnoreCase("jpeg")||extension.equalsIgnoreCase("mp4")) {
                image.add(list.get(i));
            } else {
                qita.add(list.get(i));
            }
        }

        workFujianImageAdapter = new WorkFujianImageAdapter(layoutInflater, activity, image, columnName, isreadOnly);
        LinrecyclerView.setAdapter(workFujianImageAdapter);
        qiTaAdapter = new QITaAdapter(layoutInflater, qita, activity,true);
        qitarecycler.setAdapter(qiTaAdapter);
        linearLayout.addView(linearLayout2);

    }
    public void ref(){
        qiTaAdapter.notifyDataSetChanged();
    }
    /**
     * Removes the file from the media adapter and the first entry in list whose uri equals the
     * given one, then returns list. Entries are matched by uri, not by object identity.
     */
    public List<WorkFIle> remvoe(WorkFIle workFIle) {

        workFujianImageAdapter.remove(workFIle);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).uri.equals(workFIle.uri)) {
                list.remove(i);
                break;
            }
        }
        return list;
    }

    public void setformlayout(String files) {
        this.data = files;
    }
    /**
     * Replaces list with the given one and rebuilds image and qita from scratch using the same
     * extension rule as createView. They are cleared first so no entry is counted twice, and then
     * the new image list is handed to the media adapter.
     */
    public void refRecycle(List<WorkFIle> returnfiles) {
        list=returnfiles;
        image.clear();
        qita.clear();
        for (int i = 0; i < returnfiles.size(); i++) {
            String extension = "";
            String[] split_txt = returnfiles.get(i).uri.split("\\.");
            extension = split_txt[split_txt.length - 1];
            if (extension.equalsIgnoreCase("png") ||
                    extension.equalsIgnoreCase("jpg") ||
                    extension.equalsIgnoreCase("gif") ||
                    extension.equalsIgnoreCase("bmp") ||
                    extension.equalsIgnoreCase("jpeg")||extension.equalsIgnoreCase("mp4")) {
                image.add(returnfiles.get(i));
            } else {
                qita.add(returnfiles.get(i));
            }
        }
        workFujianImageAdapter.ref(image);
    }

    /**
     * A null workFIles keeps the empty ArrayList from the field initializer. Field initializers
     * run before this body even though they are declared further down, so list, image and qita are
     * never null here. createView is called last because it reads every field assigned above.
     */
    public EnclosureLayout(Activity activity, LinearLayout linearLayout, LayoutInflater layoutInflater, boolean isreadOnly, String files, String title, String columnName, Fragment fragment,List<WorkFIle>workFIles,boolean isWork) {
        if (workFIles != null) {
            list = workFIles;
        }
        this.fragment = fragment;
        this.linearLayout = linearLayout;
        this.layoutInflater = layoutInflater;
        this.activity = activity;
        this.isreadOnly = isreadOnly;
        this.data = files;
        this.title = title;
        this.columnName = columnName;
        this.isWork=isWork;
        createView();
    }
    private WorkFujianImageAdapter workFujianImageAdapter;
    /**
     * Appends the new files to qita or image depending on isqita and refreshes the matching
     * adapter. It then adds them to list and re-serializes the whole list into data, so the next
     * opening of the attachment screen receives them.
     */
    public List<WorkFIle> add(List<WorkFIle> uris,boolean isqita) {
        if(isqita){
            qita.addAll(uris);
            qiTaAdapter.ref(qita);
        }else{
            image.addAll(uris);
            workFujianImageAdapter.ref(image);
        }
        list.addAll(uris);
        data = JsonUtil.objectToString(list);
        return list;
    }

    public void setSystem(boolean issystem) {
        this.system = issystem;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addfujian:
                if (isreadOnly) {
                    Noticenworkorder noticenworkorder = new Noticenworkorder();
                    noticenworkorder.setType(11);
                    noticenworkorder.setColumnName(columnName);
                    noticenworkorder.setWrok(isWork);
                    // The event carries type 11, columnName and isWork, and is posted before the
                    // picker helper starts.
                    EventBus.getDefault().post(noticenworkorder);
                    andAlbums.start();
                } else {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                }
                break;
            case R.id.enclosure_pager:
                if (Utils.existSDCard()) {
                    verifyStoragePermissions(activity, columnName);

                } else {
                    Utils.showShortToast(MyApplication.getContext(), "您的手机储存卡不可用文件不能下载到本地");
                }
                break;
        }
    }


    private QITaAdapter qiTaAdapter;
    private List<WorkFIle> list = new ArrayList<>();
    private List<WorkFIle> image = new ArrayList<>();
    private List<WorkFIle> qita = new ArrayList<>();

    private LayoutInflater layoutInflater;
    private Activity activity;
    private RecyclerView LinrecyclerView;
    private MyListView qitarecycler;
    private LinearLayout linearLayout;
    private TextView textView;
    private Fragment fragment;

    private WorkPhotoAndlbums andAlbums;
    private String title;
    private String columnName;
    private boolean isopen;

    /**
     * 权限
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private boolean isreadOnly;
    private String data;

    private boolean isWork;
    //要求权限
    public void verifyStoragePermissions(Activity activity, String tag) {
        try {
            //检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            // Without write permission it only requests both storage permissions with request code
            // 1 and returns. The attachment screen does not open until the user taps again after
            // granting.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            } else {
                Intent intent = new Intent();
                intent.putExtra("columnName", tag);
                intent.putExtra("info", data);
                intent.putExtra("isread", isreadOnly);
                intent.putExtra("system", system);
                intent.setClass(activity, WorkOrderEnclosure.class);
                // The result comes back with request code 190 to the fragment when one was given,
                // otherwise with 200 to the activity. The receiving onActivityResult must check
                // the matching code.
                if (fragment != null) {
                    fragment.startActivityForResult(intent, 190);
                } else {
                    activity.startActivityForResult(intent, 200);
                }
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
