/*
 * Configures process-wide services once at startup and keeps shared handles for the rest of the
 * app. onCreate can first redirect network hosts to the address in the bangya.host system
 * property. It then sets up language, DNS, the Baidu map SDK, Bugly with its upgrade settings, a
 * Volley queue, maker-specific push channels and the Umeng push agent. Push registration branches
 * on the device maker; on the Huawei and default paths the token obtained is stored in deviceToken
 * and reported to the helpdesk login endpoint from a background thread. Activity lifecycle
 * callbacks record the resumed activity in MyActyManager and drive foreground tracking. Uncaught
 * exceptions that reach the default handler finish every collected activity and kill the process.
 */
package com.example.administrator.bangya;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.danikula.videocache.HttpProxyCacheServer;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.global.OkHttpDns;
import com.example.administrator.bangya.im.manager.ByAppManager;
import com.example.administrator.bangya.im.manager.ByNotificationManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.OssManager;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.GetPageName;
import com.example.administrator.bangya.utils.MyActyManager;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.api.APIddress;
import com.example.api.Internet;
import com.hjq.language.LanguagesManager;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yuyh.library.imgsel.utils.ActivityColleror4;

import aldaza.com.GNApplication;
import aldaza.com.util.ActivityColleror3;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.greenrobot.eventbus.EventBus;

public class MyApplication extends GNApplication implements Thread.UncaughtExceptionHandler {
    /**
     * Set in onCreate, so getInstance returns null until then.
     */
    private static MyApplication instance;
    private RequestQueue queues;//请求队列
    public static final String TAG = "MyApplication";
    /**
     * Application context stored in onCreate and returned by getContext, which MainActivity relies
     * on for its preferences and toasts.
     */
    private static Context m_context;
    public static String ADDRESS = "";
    //bugly的appid
    public static final String APP_ID = "YOUR_BUGLY_APP_ID";
    //小米推送的appID
    public static final String MIAPP_ID = "YOUR_MI_APP_ID";
    public static final String MIAPP_KEY = "YOUR_MI_APP_KEY";
    //bugly的渠道标识
    // 渠道标识
    public static final String APP_CHANNEL = "BUGLY";
    public static synchronized MyApplication getInstance(){
        return instance;
    }
    /**
     * Latest push token from HMS or the Umeng callback; it is written from background threads and
     * read while building the report address.
     */
    public static String deviceToken = "";
    private HttpProxyCacheServer proxy;
    public static boolean OEM = false;
    /**
     * Lazily creates one video cache proxy per application and reuses it afterwards; the cast
     * assumes the given context belongs to this application.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        MyApplication app = (MyApplication) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the fallback that returns s
     * unencoded is not expected to run.
     */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
    public static String phonenumber;
    @Override
    public void onCreate() {
        super.onCreate();
        // The setting bangya.host points the helpdesk hosts, the file storage, the relay's host and the chat's XMPP
        // hosts at the stand-ins on this machine.
        String host = System.getProperty("bangya.host");
        if (host != null) {
            APIddress.pointAt(host);
            OssManager.ENDPOINT = host + "/files";
            String ip = Uri.parse(host).getHost();
            aldaza.com.util.GNSocket.RELAY_HOST = ip;
            OkHttpDns.getInstance(this).pin(Internet.XMPP_SERVICE_NAME, ip);
            OkHttpDns.getInstance(this).pin(Internet.NOTICE_XMPP_SERVICE_NAME, ip);
        }
        //多语言初始化
        LanguagesManager.init(this);

        //初始化
        OkHttpDns.getInstance(getApplicationContext());
        // 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(this);
        // 设置百度地图坐标系类型为BD09LL坐标系
        SDKInitializer.setCoordType(CoordType.BD09LL);
        //启用监测允许https
        SDKInitializer.setHttpsEnable(true);
        //全局未捕获异常处理
        Thread.setDefaultUncaughtExceptionHandler(this);
        // 自动初始化升级模块
        Beta.autoInit = true;
        // 启动时自动检查更新
        Beta.autoCheckUpgrade = true;
        // 延迟初始化，单位为毫秒
        Beta.initDelay = 1000;
        // 设置通知栏大图标
        Beta.largeIconId = R.drawable.icon_log;
        // 设置状态栏小图标
        Beta.smallIconId = R.drawable.icon_log;
        // 设置更新弹窗默认展示的banner
        Beta.defaultBannerId = R.drawable.icon_log;
        // 设置储存更新包的目录
        Beta.storageDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // 关闭打断策略的展示
        Beta.showInterruptedStrategy = false;
        // 只允许在MainActivity上显示更新弹窗
        Beta.canShowUpgradeActs.add(MainActivity.class);
        // 设置打开自定义的更新弹窗，如果不需要使用自定义，无需设置
        Beta.upgradeDialogLayoutId = R.layout.upgrade_dialog;
        // Every Beta setting above is assigned before this call, which starts Bugly together with
        // its upgrade module.
        Bugly.init(getApplicationContext(), APP_ID, true);
        // Must exist before addToRequestQueue or canleQueue is used.
        queues = Volley.newRequestQueue(getApplicationContext());
        instance = this;
        // On API 19 and up, the process VM policy is replaced with one built from a fresh builder.
        if (Build.VERSION.SDK_INT >= 19) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        m_context = getApplicationContext();
        //OPPO推送
        OppoRegister.register(this, "YOUR_OPPO_APP_KEY",
                "YOUR_OPPO_APP_SECRET");
        //VIVO推送
        VivoRegister.register(this);
        /**
         * 友盟初始化
         */
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        //设置推送通知栏不显示数字角标
        mPushAgent.setDisplayNotificationNumber(0);
        //判断如果是小米手机的话就走小米推送
        if(Build.MANUFACTURER.equalsIgnoreCase("xiaomi")){
            // Xiaomi devices register only with MiPush here; deviceToken is not set on this path.
            MiPushClient.registerPush(this,MIAPP_ID,MIAPP_KEY);
            System.out.println("注册小米推送");
        }else if(Build.MANUFACTURER.equalsIgnoreCase("huawei")){
            //华为推送
            new Thread() {
                // The HMS token call runs on a worker thread, and the app id is read from the
                // agconnect configuration under client/app_id.
                @Override
                public void run() {
                    try {
                        String APP_ID = AGConnectServicesConfig.fromContext(getContext()).getString("client/app_id");
                        deviceToken = HmsInstanceId.getInstance(getContext()).getToken(APP_ID,"HCM");
                        // The token is reported only when a non-empty one came back and a username
                        // is loaded.
                        if(!deviceToken.equals("") && LoginMessage.getInstance().username!=null){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    //获得ID和密码
                                    RequsetManagerApp.getInstance().getPass();
                                    //上报设备token
                                    String address = APIddress.GONGDAN + APIddress.LOGIN + "mobileState="+1
                                            +"&UserName=" +enc(LoginMessage.getInstance().username)  +"&PassPhrase="+
                                            APIddress.PASSPHRASEMA +
                                            "&deviceToken=" + deviceToken + "&deviceType=android"+
                                            "&phone_brand=" + Build.MANUFACTURER+
                                            "&model=" + enc(Build.MODEL) + "&release="+Build.VERSION.RELEASE + "&versionName="+GetPageName.packageName();
                                    // The address is built after getPass returns, so
                                    // APIddress.PASSPHRASEMA is read afterwards; username and
                                    // model are URL-encoded, while brand, release and version name
                                    // are appended as they are.
                                    RequsetManagerApp.getInstance().get(address);
                                }
                            }).start();
                        }
                    } catch (Exception e) {
                        // A failure is only logged, and no token is reported.
                        Log.i(TAG, "getToken failed.", e);
                        System.out.println(e);
                    }
                }
            }.start();
        }else{
            //注册成功会返回device token
            mPushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String s) {
                    // The token is stored whether or not the username check below passes.
                    deviceToken = s;
                    if(LoginMessage.getInstance().username!=null){
                        //获得ID和密码
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // getPass runs first, so the address built next reads
                                // APIddress.PASSPHRASEMA only after it returns.
                                RequsetManagerApp.getInstance().getPass();
                                //上报设备token
                                String address = APIddress.GONGDAN + APIddress.LOGIN + "mobileState="+1
                                        +"&UserName=" +enc(LoginMessage.getInstance().username)  +"&PassPhrase="+
                                        APIddress.PASSPHRASEMA +
                                        "&deviceToken=" + deviceToken + "&deviceType=android"+
                                        "&phone_brand=" + Build.MANUFACTURER+
                                        "&model=" + enc(Build.MODEL) + "&release="+Build.VERSION.RELEASE + "&versionName="+GetPageName.packageName();
                                RequsetManagerApp.getInstance().get(address);
                            }
                        }).start();
                    }
                }
                @Override
                public void onFailure(String s, String s1) {
                    // A registration failure is only printed, and deviceToken keeps its previous
                    // value.
                    System.out.print(s+s1);
                }
            });
        }
        //初始化即时通讯
        registCallback();

        //客户端接受通知后的处理
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            /**
             * 通知的回调方法（通知送达时会回调）
             */
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                //调用super，会展示通知，不调用super，则不展示通知。

                System.out.println();
            }
        };
        // Notification messages go to the handler above, which skips super and does nothing with
        // them.
        mPushAgent.setMessageHandler(messageHandler);
    }
    //  请求队列
//添加到请求队列
    public <T> void addToRequestQueue(Request<T> request){
        // Tagging every request with TAG lets canleQueue cancel all of them in one call.
        request.setTag(TAG);
        queues.add(request);
    }
    //  清除队列
    public <T> void  canleQueue(){
        // Cancels every pending request that was added through addToRequestQueue.
        queues.cancelAll(TAG);
    }
    public static Context getContext(){
        return m_context;
    }
    /**
     * 当程序中有未被捕获的异常，系统将会自动调用#uncaughtException方法
     * thread为出现未捕获异常的线程，ex为未捕获的异常，有了这个ex，我们就可以得到异常信息。
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Finishes the activities held by all four collectors and then ends the process; the
        // exception is neither rethrown nor logged here.
        ActivityColleror.finishAllmain();
        ActivityColleror2.finishAllmain();
        ActivityColleror3.finishAllmain();
        ActivityColleror4.finishAllmain();

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
    /**
     * 语言切换
     */
    @Override
    protected void attachBaseContext(Context base) {
        // The language wrapper is applied to the base context, while MultiDex installs against the
        // unwrapped base; this runs before onCreate.
        super.attachBaseContext(LanguagesManager.attach(base));
        MultiDex.install(base);
    }

    /**
     * 语言切换
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        //获取保存的语言设置
        int languageType = SpHelper.getInstance(this).getLanguageType();
        // 0 follows the system, so a system language such as en gives English and zh gives
        // Chinese; 1 forces Chinese; 2 or any other value forces English.
        if (languageType == 0) { //跟随系统
            //判断当前系统语言是否是英文
            if (LanguagesManager.getSystemLanguage().getLanguage().startsWith("en")) {
                LanguagesManager.setAppLanguage(this, Locale.ENGLISH); //如果是就切换成英文
            } else {
                LanguagesManager.setAppLanguage(this, Locale.CHINA);  //否则切中文
            }
        } else if (languageType == 1) { //中文
            LanguagesManager.setAppLanguage(this, Locale.CHINA);
        } else {//英文
            LanguagesManager.setAppLanguage(this, Locale.ENGLISH);
        }
    }

    /**
     * 即时通讯
     */
    private void registCallback() {
        // Registered once from onCreate, so these callbacks fire for every activity in the
        // process.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                //当应用切换到前台，要清空通知了
                ByAppManager byAppManager = ByAppManager.getInstance();
                // The start is recorded before isAppForeground is checked, and it is paired with
                // the onActivityStopped call further down.
                byAppManager.onActivityStarted();
                if (byAppManager.isAppForeground()) {

                    //在这里清空通知栏的消息
                    ByNotificationManager.getInstance(getApplicationContext()).clearAll();
                    MessageFragmentEvent event = new MessageFragmentEvent();
                    event.setEventType(7);
                    EventBus.getDefault().post(event);
                }
            }
            @Override
            public void onActivityResumed(Activity activity) {
                // Keeps MyActyManager pointing at the resumed activity, which MainActivity's
                // background threads use to open their dialogs.
                MyActyManager.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

                ByAppManager.getInstance().onActivityStopped();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                System.out.println("");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }



        });
    }

}
