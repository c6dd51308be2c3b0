/*
 * Hosts the app's four-tab home screen and runs the startup work that follows login. onCreate
 * copies the saved identity from the userInfo preferences into LoginMessage and registers with
 * EventBus and both activity collectors. It then asks for location, phone-state and storage
 * permissions, builds the tabs, and opens a work order if one arrives as the tid extra. Last, it
 * starts three background requests: forced notices, ticket service status and an expiry notice.
 * Those threads open their dialogs through whatever activity MyActyManager reports as current,
 * which MyApplication updates on every resume. Tab 2 can be selected from outside, through the
 * laiyuan preference on resume or an EventBus event of type 26, and onDestroy undoes the
 * registrations made in onCreate.
 */
package com.example.administrator.bangya;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.FuzzyQueryContacts.ContactsActivity;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.notice.DiglogActivity;
import com.example.administrator.bangya.notice.ExpireDiglogActivity;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.GPS_Interface;
import com.example.administrator.bangya.utils.GPS_Presenter;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.MyActyManager;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.modlue.visittask_modlue.visittask.yingyong.NoticeInfo;
import com.hjq.language.LanguagesManager;
import com.umeng.analytics.MobclickAgent;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements GPS_Interface {
    private FragmentTabHost tabhost;
    private int indexs = 0;
    /**
     * Set from the first tab's indicator view in initView and public so other code can reach it;
     * it stays null until initView runs.
     */
    public TextView messageNumberTextView;
    private GPS_Presenter gps_presenter;
    private Activity activity;
    /**
     * Request code sent with the four-permission request in showContacts.
     */
    private int BAIDU_READ_PHONE_STATE = 100;
    /**
     * The only request code that onRequestPermissionsResult reacts to; results carrying any other
     * code are ignored there.
     */
    private int REQUEST_CODE = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks a launch without a tid extra; any other value opens that work order once the
        // tabs are built.
        int dataId = getIntent().getIntExtra("tid",-1);
        activity = MainActivity.this;
        StatusBarUtil.transparencyBar(MainActivity.this);
        StatusBarUtil.StatusBarLightMode(MainActivity.this);
// 设置为沉浸式状态栏

        gps_presenter = new GPS_Presenter(this, this);
        // Missing keys become empty strings rather than null when copied into the LoginMessage
        // singleton.
        SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        LoginMessage.getInstance().companyid = preferences.getString("agentId", "");
        LoginMessage.getInstance().uid = preferences.getString("serviceId","");
        LoginMessage.getInstance().username = preferences.getString("userName","");
        // Paired with the unregister in onDestroy, so every create has a matching release.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
        ActivityColleror.addActivitymain(MainActivity.this);
        ActivityColleror2.addActivitymain(MainActivity.this);
        // Gives the image-selector library a loader that fetches each path with Glide.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
        //如果当前运行的Android版本是4.3(API18)以上，就要动态的申请权限
        if (Build.VERSION.SDK_INT>17) {
            // When notifications are turned off for the app, a TintDialog prompt is shown; the
            // rest of onCreate carries on without waiting for it.
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                new TintDialog(MainActivity.this).tint2("");
            }
            showContacts();//动态添加权限的方法
        }
        // Must run before onResume and onReceiveMessage, since both of them use tabhost.
        initView();

        if(dataId!=-1){
            Intent intent = new Intent(activity,WorkOrderInfo_company.class);
            intent.putExtra("tid",dataId);
            startActivity(intent);
        }
        // Each of the three calls below starts its own thread and returns at once, so their
        // results arrive in no fixed order.
        getGonggao();
//        获取当前工单状态
        getStatusOrDevice("","");
        //到期提醒
        expirationReminder();

    }

    /**
     * Fetches notices off the main thread and, when at least one must be forced on screen, hands
     * them to DiglogActivity as a serializable list; an empty response skips parsing, and a JSON
     * error is printed and dropped.
     */
    private void getGonggao(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ress = new GetNetWork().getGonggao();
                List<NoticeInfo> noticeInfoList = new ArrayList<>();
                if(!ress.equals("")){
                    try {
                        JSONObject jsonObject = new JSONObject(ress);
                        // code is read as any JSON type and passed through String.valueOf, so both
                        // 0 and "0" compare equal to zero.
                        String code = String.valueOf(jsonObject.get("code"));
                        if(Integer.parseInt(code) == 0) {
                                  Object tokenId = jsonObject.get("data");
                            // data is re-parsed from its string form, so it may arrive either as
                            // an array or as a string holding one.
                            JSONArray jsonArray = new JSONArray(tokenId.toString());
                            for (int i = 0;i<jsonArray.length();i++){
                                NoticeInfo noticeInfo = (NoticeInfo) JsonUtil.parser(jsonArray.get(i).toString(), NoticeInfo.class);
                                // A notice is kept only when all three flags match: for example
                                // flags 1/0/0 (forced, unread, not deleted) pass, while 1/1/0 is
                                // skipped.
                                if(noticeInfo.isForcedShow.equals("1") && noticeInfo.isRead.equals("0")&& noticeInfo.isDel.equals("0")){
                                    noticeInfoList.add(noticeInfo);
                                }
                            }
                            if(noticeInfoList.size()>0){
                                // Started from the current foreground activity rather than this
                                // one, so the dialog appears over whatever screen is up when the
                                // response arrives.
                                Intent intent = new Intent(MyActyManager.getInstance().getCurrentActivity(),DiglogActivity.class);
                                Bundle extras = new Bundle();
                                extras.putSerializable("list", (Serializable) noticeInfoList);
                                intent.putExtras(extras);
                                MyActyManager.getInstance().getCurrentActivity().startActivity(intent);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    //获取当前工单状态
    private void getStatusOrDevice(final String changeType, final String status){
        // Fire-and-forget: the result of getTicketServiceStatus is discarded, and onCreate passes
        // two empty strings.
        new Thread() {
            @Override
            public void run() {
                new GetNetWork().getTicketServiceStatus(changeType,status);
            }
        }.start();
    }

    //到期提醒
    private void expirationReminder(){
        //获取企业ID
        SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        // expire is a stored millisecond time, and the 0L default makes a missing value count as
        // past; with expire 1000 and a current time of 2000 the notice is fetched, and an expire
        // later than now skips the request entirely.
        long currentpass = preferences.getLong("expire",0L);
        if(currentpass<System.currentTimeMillis()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String message = "";
                    String title = "";
                    String ress = new GetNetWork().appGetSupportNotice();
                    try{
                        // An empty or non-JSON reply lands in the JSONException handler, and no
                        // dialog opens.
                        JSONObject jsonObject = new JSONObject(ress);
                        String code = String.valueOf(jsonObject.get("code"));
                        if(Integer.parseInt(code) == 0) {
                            Object tokenId = jsonObject.get("data");
                            JSONObject object = new JSONObject(tokenId.toString());
                            // getString throws if msg_content or msg_title is absent, in which
                            // case no dialog opens.
                            message = object.getString("msg_content");
                            title=object.getString("msg_title");
                            Intent intent = new Intent(MyActyManager.getInstance().getCurrentActivity(),ExpireDiglogActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("msg_content",message);
                            bundle.putString("title",title);
                            intent.putExtras(bundle);
                            MyActyManager.getInstance().getCurrentActivity().startActivity(intent);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * resTitles, icons and fragment are parallel arrays: index i gives the title, icon and
     * fragment class of tab i, so all three must keep the same length and order.
     */
    private int[] resTitles = {R.string.xiaoxi,R.string.tongxunlu,R.string.yingyong,R.string.my};
    private int[] icons = {R.drawable.tab_home_selector,R.drawable.tab_around_selector,R.drawable.tab_me_selector,R.drawable.tab_more_selector};
    private Class[] fragment = {Xiaoxi_Fragment.class,Tongxunlu_Fragment.class,Yingyong_Fragment.class,My_Fragment.class};
    private void initView() {
        tabhost = (FragmentTabHost) findViewById(R.id.main_tabHost);
        // setup must come before any addTab call, and tab content is placed into
        // android.R.id.tabcontent.
        tabhost.setup(this,getSupportFragmentManager(),android.R.id.tabcontent);
        for(int i = 0;i<fragment.length;i++) {
            // Each tab gets its own freshly inflated indicator view.
            View view = getLayoutInflater().inflate(R.layout.item_tab,null);
            ImageView iv = (ImageView) view.findViewById(R.id.item_tab_iv);
            TextView tv = (TextView) view.findViewById(R.id.item_tab_tv);
            if(i==0){
                messageNumberTextView = (TextView)view.findViewById(R.id.message_number);
            }

            iv.setImageResource(icons[i]);
            tv.setText(resTitles[i]);
            // Tab tags are the index as a string, "0" to "3", matching the indexes passed to
            // setCurrentTab elsewhere in this class.
            tabhost.addTab(tabhost.newTabSpec(i+"").setIndicator(view),fragment[i],null);
        }
    }
    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        // Every call resets the configuration to defaults before returning, so the font scale
        // stays at the default whatever the system setting is.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("主界面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        //判断该页面来源并将tab选中该来源
        SharedPreferences prefs = MyApplication.getContext().getSharedPreferences("yuncheng",MODE_PRIVATE);
        boolean laiyuan = prefs.getBoolean("laiyuan",false);
        if(laiyuan){
            tabhost.setCurrentTab(2);
            SharedPreferences.Editor editor= prefs.edit();
            editor.putBoolean("laiyuan",false);
            editor.commit();
        }
    }

    /**
     * Time of the last back press that showed the toast; starting at 0 makes the first press
     * always show it.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // If the toast showed at 10000 ms and back is pressed again at 11000, the 1000 ms gap
            // is within 1500, so the home screen opens; a press at 12000 would toast again
            // instead.
            if (System.currentTimeMillis() - firstTime > 1500) {
                Toast.makeText(this, getString(R.string.once_back), Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();
            } else {
                Intent home = new Intent(Intent.ACTION_MAIN);
                // The activity is left on the stack rather than finished, and the home screen is
                // brought to the front.
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            }
            // Returning true consumes the back key, so the default finish never happens.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    //请求动态权限的回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //如果请求回来的是上面的REQUEST_CODE
        if (requestCode == REQUEST_CODE) {
            try{
                // 如果被用户允许，就访问联系人
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Utils.start_Activity(this, ContactsActivity.class);
                } else {
                    // 被禁止，进行相关的操作
                    Utils.showShortToast(MyApplication.getContext(), getString(R.string.permissions));
                }
            }catch (Exception e){}

        }
    }
    //动态获取权限
    public void showContacts() {
        // If any one of the four permissions is missing, all four are requested together under
        // BAIDU_READ_PHONE_STATE.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {//未获得权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE);
        }
    }

    @Override
    public void gpsSwitchState(boolean gpsSwitchState) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageFragmentEvent event) {
        // Only event type 26 is acted on; it switches to tab 2, the Yingyong_Fragment tab, on the
        // main thread as tab changes require.
        if(event.getEventType() == 26){
            tabhost.setCurrentTab(2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes what onCreate set up: both collectors, the GPS presenter and the EventBus
        // registration.
        ActivityColleror.removeActivitymain(MainActivity.this);
        ActivityColleror2.removeActivitymain(MainActivity.this);
        gps_presenter.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page and duration tracking that onResume began.
        MobclickAgent.onPageEnd("主界面");
        MobclickAgent.onPause(this);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the language chosen through LanguagesManager apply to
        // this activity's resources.
        super.attachBaseContext(LanguagesManager.attach(newBase));
    }
}
