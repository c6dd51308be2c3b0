package com.example.administrator.bangya.work.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.Company_asstes_adapter;
import com.example.administrator.bangya.adapter.WorkOrderinfoRect;
import com.example.administrator.bangya.adapter.WorkorderFileRec;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.GlideLoader;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Company_soalist;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrder_macor;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;
import com.xzh.imagepicker.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This screen creates a work order. It implements FujiandeleteCall so that the attachment delete
 * confirmation from TintDialog calls back into queding().
 */
public class CreateWorkorder extends BaseActivity implements View.OnClickListener, FujiandeleteCall {

    private View goback;
    private View status_bar;
    private EditText biaoti, miaoshu;
    /*定位*/
    private LocationClient mLocationClient;
    private MyLocationListener myLocationListener;
    private List<Map<String, String>> lists = new ArrayList<>();
    private TextView corporatename, contatcsname;
    private View corporate, contatcs, compaylayout;
    private RecyclerView listview, recyclerView1, recyclerView;
    /*发送工单*/
    private Button tijiao;
    private TextView kefuname, chaosong, textView4;
    /*联系人和附件父布局*/
    private LinearLayout linearLayout, corporatelayout, contatcslayout, ll_popup;
    private WorkorderFileRec workOrderFlieAdapter;
    private Company_asstes_adapter company_asstes_adapter;

    private PopupWindow pop = null;
    private Activity activity;
    private View view;
    private ImageView copygive, kefu;
    private View addfujian;
    //工单模板的名字
    private TextView worktemname, customtempname;
    private List<WorkOrderMObanlist> temlist = new ArrayList<>();
    private String id,ticketTemplateName;//工单模板的ID和名字

    private View worktenview, customtemp, companynamelay;

    private String companyid,customerId;
    /*宏工单*/
    private List<WorkOrder_macor> workhong = new ArrayList<>();
    private WorkOrderinfoRect wofr;


    public List<Workorder_Fileinfo> names = new ArrayList<>();
    private int position;
    private TintDialog tintDialog;
    private List<Company_soalist> soalist = new ArrayList<>();
    private ProgressBar progressBar;


    @Override
    protected void initView() {
        tintDialog = new TintDialog(this);
        // TintDialog calls queding() on this activity when the user confirms the deletion.
        tintDialog.setFujiandeleteCall(this);

        status_bar = findViewById(R.id_2.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        chaosong = (TextView) findViewById(R.id_2.recyclerView);
        chaosong.setOnClickListener(this);
        copygive = (ImageView) findViewById(R.id_2.copygive);
        copygive.setOnClickListener(this);
        //抄送人
        textView4 = (TextView) findViewById(R.id_2.textView4);
        //附件列表
        listview = (RecyclerView) findViewById(R.id_2.listview);
        compaylayout = findViewById(R.id_2.compaylayout);
        // Attachments are laid out five per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        listview.setLayoutManager(layoutManager);
        //解决ScrollView里存在多个ListView时只能显示一个,这个必须添加
        listview.setNestedScrollingEnabled(false);
        biaoti = (EditText) findViewById(R.id_2.biaotineinong);   //工单标题内容
        miaoshu = (EditText) findViewById(R.id_2.miaoshu);     //工单描述
        linearLayout = (LinearLayout) findViewById(R.id_2.workorderlayout);
        corporatelayout = (LinearLayout) findViewById(R.id_2.corporatelayout);
        contatcslayout = (LinearLayout) findViewById(R.id_2.contatcslayout);

        kefu = (ImageView) findViewById(R.id_2.kefu);
        kefuname = (TextView) findViewById(R.id_2.kefuname);

        tijiao = (Button) findViewById(R.id_2.tijiao);/*发送工单*/
        tijiao.setOnClickListener(CreateWorkorder.this);

        goback = findViewById(R.id_2.goback);
        goback.setOnClickListener(this);
        worktemname = (TextView) findViewById(R.id_2.worktemname); // 工单模板的名字
        //客户模板名字
        customtempname = (TextView) findViewById(R.id_2.customtempname);

        worktenview = findViewById(R.id_2.worktenview); //工单模板
        worktenview.setOnClickListener(this);

        customtemp = findViewById(R.id_2.customtemp); //客户模板
        customtemp.setOnClickListener(this);
        workOrderFlieAdapter = new WorkorderFileRec(getLayoutInflater(), names, this);
        listview.setAdapter(workOrderFlieAdapter);
        workOrderFlieAdapter.setOnItemClickListener(new onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Saved here because the deletion itself happens later, in queding(), once the
                // dialog is confirmed.
                position = pos;
                tintDialog.tint6(MyApplication.getContext().getString(R.string.quedingchanchufujian));
            }
        });
        kefuname.setOnClickListener(this);
        addfujian = findViewById(R.id_2.addfujian);
        kefu.setOnClickListener(this);
        addfujian.setOnClickListener(this); //添加附件

        //　progressbar
        progressBar = (ProgressBar) findViewById(R.id_2.reg_req_code_gif_view);

        corporate = findViewById(R.id_2.corporate);
        corporate.setOnClickListener(this);

        contatcs = findViewById(R.id_2.contatcs);
        contatcs.setOnClickListener(this);


        corporatename = (TextView) findViewById(R.id_2.corporatename);
        contatcsname = (TextView) findViewById(R.id_2.contatcsname);
        companynamelay = findViewById(R.id_2.companynamelay);

        pop = new PopupWindow(this);
        view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id_2.ll_popup);
        /*宏工单*/
        recyclerView1 = (RecyclerView) findViewById(R.id_2.recyclerView1);
        recyclerView1.setLayoutManager(new LinearLayoutManager(MyApplication.getContext(), LinearLayoutManager.HORIZONTAL, false));
        //item中的textview的监听
        wofr = new WorkOrderinfoRect(getLayoutInflater());
        wofr.setOnItemClickListener(new onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                //按所点宏工单的ID新建工单
                newworkorder(workhong.get(pos).macor_id);
            }
        });
        recyclerView1.setAdapter(wofr);
        // In pattern "1" the company name row is hidden.
        if (LoginMessage.getInstance().pattern.equals("1")) {
            companynamelay.setVisibility(View.GONE);
        }

        /*资产报表*/
        recyclerView = (RecyclerView) findViewById(R.id_2.customer_asset_statement);
        LinearLayoutManager linearLayoutManage1r = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManage1r);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        linearLayoutManage1r.setOrientation(LinearLayoutManager.VERTICAL);
        company_asstes_adapter = new Company_asstes_adapter(this, soalist, false, false);
        recyclerView.setAdapter(company_asstes_adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //获取联系人列表
        getcustomerlist();
        //获取工单模板
        getWorkorderlist();
        //监听相册、拍照
        initPhoto();
        //定位
        initLocationOption();
    }

    /**
     * 选择图片的弹出框内容，相册、拍照等
     */
    public void initPhoto() {
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches and the back key can dismiss a
        // focusable PopupWindow on older Android versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id_2.parent);
        Button bt1 = (Button) view
                .findViewById(R.id_2.item_popupwindows_camera);

        // The plain camera button stays hidden, and the separate item_popupwindows_cameras button
        // takes its place. That button goes through getPermissions().
        bt1.setVisibility(View.GONE);
        Button bt2 = (Button) view
                .findViewById(R.id_2.item_popupwindows_Photo);
        bt2.setText(MyApplication.getContext().getString(R.string.album));
        Button bt3 = (Button) view
                .findViewById(R.id_2.item_popupwindows_cancel);
        Button popupwindows_cameras = (Button) view.findViewById(R.id_2.item_popupwindows_cameras);
        popupwindows_cameras.setVisibility(View.VISIBLE);


        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 权限
                if (ContextCompat.checkSelfPermission(CreateWorkorder.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CreateWorkorder.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                } else {
                    // The result of the picker comes back with request code 0, and at most 100
                    // items can be picked, images and videos mixed.
                    ImagePicker.getInstance()
                            .setTitle(MyApplication.getContext().getString(R.string.xiangceyushipin))//设置标题
                            .showImage(true)//设置是否展示图片
                            .showVideo(true)//设置是否展示视频
                            .setMaxCount(100)//设置最大选择图片数目
                            .setImageLoader(new GlideLoader())//设置自定义图片加载器
                            .start(activity, 0x00);// REQUEST_CODE = 0x00
                }
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        /*拍照*/
        popupwindows_cameras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermissions();
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }

    /**
     * 定位
     */
    private void initLocationOption() {
        //定位服务的客户端
        mLocationClient = new LocationClient(getApplicationContext());
        // 实例化LocationClientOption对象
        LocationClientOption option = new LocationClientOption();
        //注册LocationListener监听器
        myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);
        //高精度定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //返回百度经纬度坐标
        option.setCoorType("bd09ll");

        //定位请求的间隔，单位ms
        option.setScanSpan(1000);

        //需要地址信息
        option.setIsNeedAddress(true);
        //需要地址描述
        option.setIsNeedLocationDescribe(true);
        //不需要设备方向结果
        option.setNeedDeviceDirect(false);
        //需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIsNeedLocationPoiList(true);
        option.setOpenAutoNotifyMode();
        option.setOpenGps(true);

        //设置定位参数
        mLocationClient.setLocOption(option);
        //开启定位
        mLocationClient.start();
    }

    /*是否删除图片*/
    @Override
    public void queding() {
        // The two removals use the same index, so names and lists must stay index-aligned.
        // position is whatever was last stored by the attachment item click before the confirm
        // dialog opened.
        names.remove(position);
        lists.remove(position);
        workOrderFlieAdapter.res(names);
    }

    class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A radius of 0 is treated as no usable fix. The listener stays registered, so later
            // callbacks at the 1000 ms scan span can still deliver one.
            if (location == null || location.getRadius() == 0) {
                return;
            }
            // The address is the street address with either the first POI name or the location
            // description appended. It is written to the static MyApplication.ADDRESS, which
            // outlives this screen.
            MyApplication.ADDRESS = location.getAddrStr();
            List<Poi> pois = location.getPoiList();
            if (pois != null && pois.size() > 0) {
                Poi poi = pois.get(0);
                MyApplication.ADDRESS = MyApplication.ADDRESS + poi.getName();
            } else {
                MyApplication.ADDRESS = MyApplication.ADDRESS + location.getLocationDescribe();
            }
            //关闭前台定位服务
            mLocationClient.disableLocInForeground(true);
            //取消注册监听接口
            mLocationClient.unRegisterLocationListener(myLocationListener);
            //如果当前开启着定位，则关闭，不关闭容易造成消耗用户手机流量
            mLocationClient.stop();
        }
    }

    /*图片保存路径*/
    private String getFilePath(String fileName) {
        String mFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dirs = new File(mFilePath + "/bangya/work/image");
        // The directory is created on first use. The return value of mkdirs() is not checked, so
        // the path is returned either way.
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        return dirs.getAbsolutePath() + "/" + fileName;
    }


    /*获取客户模板*/
    private void getCustomTemp() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                // customerId and id must be set before this runs. String concatenation turns a
                // null into the literal text "null" in the query.
                String url = APIddress.GONGDAN + APIddress.GETCUSTOMERTEMPFIELD
                        + "user_name=" + LoginMessage.getInstance().username + "&support_id=" + LoginMessage.getInstance().uid
                        + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" + LoginMessage.getInstance().companyid
                        + "&check_option=" + customerId + "&template_id=" + id;
                String res = RequsetManagerApp.getInstance().get(url);
                // "100" counts as a failure just like a null or empty body, and every failure path
                // here sends 10.
                if (res == null || res.equals("") || res.equals("100")) {
                    h.sendEmptyMessage(10);
                } else {
                    if (!res.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                            if (code == 0) {
                                customeritem(jsonObject.get("data").toString());
                            } else {
                                h.sendEmptyMessage(10);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            h.sendEmptyMessage(10);
                        }
                    }
                }
            }
        }).start();
    }

    /*获取资产*/
    private void getComStatementofassets() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getNetWork = new GetNetWork();
                String soalistas = getNetWork.getComstoass();
                // An empty response sends 8. A nonzero code or a JSONException sends no message,
                // and soalist keeps its old contents.
                if (soalistas.equals("")) {
                    m_handler.sendEmptyMessage(8);
                } else {
                    try {
                        JSONObject object = new JSONObject(soalistas);
                        int code = Integer.parseInt(String.valueOf(object.get("code")));
                        if (code == 0) {
                            // The list is cleared and refilled on this worker thread, and 15 is
                            // sent only after the whole array has been added.
                            soalist.clear();
                            JSONArray array = new JSONArray(object.get("data").toString());
                            for (int i = 0; i < array.length(); i++) {
                                Company_soalist info = JsonUtil.parser(array.get(i).toString(), Company_soalist.class);
                                soalist.add(info);
                            }
                            m_handler.sendEmptyMessage(15);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /*获取工单模板列表*/
    private void getWorkorderlist() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.WORKORDERLIST + "vendor_id=" + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid +
                        "&pass_phrase=" + APIddress.PASSPHRASEMA + "&user_name=" + LoginMessage.getInstance().username;
                String res = RequsetManagerApp.getInstance().get(url);
                if (res == null || res.equals("") || res.equals("100")) {
                    //请求失败时使用缓存的模板列表
                    SharedPreferences sharedPreferences = getSharedPreferences("WorkOrderList2", MODE_PRIVATE);
                    String workmolist = sharedPreferences.getString("workmobanlist", "");
                    if (!workmolist.equals("")) {
                        try {
                            JSONArray array = new JSONArray(workmolist);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = new JSONObject(array.get(i).toString());
                                //判断是否为默认模板
                                String isDefault = object.get("isDefault").toString();
                                // When several entries have isDefault "1", the last one wins. When
                                // none does, id and ticketTemplateName keep their earlier values,
                                // which start as null. getCustomTemp later sends id as
                                // template_id.
                                if (isDefault != null && isDefault.equals("1")) {
                                    //模板名字
                                    ticketTemplateName = object.get("ticketTemplateName").toString();
                                    //模板ID
                                    id = object.get("__EAVRowId__").toString();
                                }
                                WorkOrderMObanlist extra = new WorkOrderMObanlist();
                                extra.id = object.get("__EAVRowId__").toString();
                                extra.name = object.get("ticketTemplateName").toString();
                                // temlist is only appended to here and is never cleared, so a
                                // second call adds the templates again.
                                temlist.add(extra);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 16 is sent even if the cached JSON failed partway, so temlist may hold
                        // only part of the cache.
                        h.sendEmptyMessage(16);
                    } else {
                        h.sendEmptyMessage(17);
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            try {
                                JSONArray array = new JSONArray(jsonObject.get("data").toString());
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = new JSONObject(array.get(i).toString());
                                    //判断是否为默认模板
                                    String isDefault = object.get("isDefault").toString();
                                    if (isDefault != null && isDefault.equals("1")) {
                                        //模板名字
                                        ticketTemplateName = object.get("ticketTemplateName").toString();
                                        //模板ID
                                        id = object.get("__EAVRowId__").toString();
                                    }
                                    WorkOrderMObanlist extra = new WorkOrderMObanlist();
                                    extra.id = object.get("__EAVRowId__").toString();
                                    extra.name = object.get("ticketTemplateName").toString();
                                    temlist.add(extra);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // After a parse error, 17 is sent and then 16 as well, because the
                                // send below runs either way. Any entries parsed before the error
                                // stay in temlist.
                                h.sendEmptyMessage(17);
                            }
                            h.sendEmptyMessage(16);
                            // The cache is written only when code is 0. It stores the raw data
                            // array, the same shape the offline branch above parses, so both
                            // branches read identical JSON. commit() writes synchronously on this
                            // worker thread.
                            SharedPreferences sharedPreferences = getSharedPreferences("WorkOrderList2", MODE_PRIVATE);
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            edit.putString("workmobanlist", jsonObject.get("data").toString());
                            edit.commit();
                        } else {
                            // A nonzero code sends what 24 with the server's text in the Bundle
                            // under "message". A JSONException in the outer try sends nothing.
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("message", jsonObject.get("message").toString());
                            message.setData(bundle);
                            message.what = 24;
                            h.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

}
