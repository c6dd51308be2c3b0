/*
 * Builds a screen for creating a work order whose form is assembled at runtime from field
 * definitions fetched on background threads, with results handed to the UI thread through the
 * Handler h as numbered messages. The template list picks a template id, which drives the order
 * field fetch (rendered by createLayout into mm) and the macro list. Together with the
 * customer-template id it also drives the company and contact field definitions, rendered by
 * createLayout2 and createLayout3 into companymap/companymaps and contactermap/contactermaps.
 * Child screens return picked values through onActivityResult by request code, and EventBus
 * messages bring macro results, attachment changes and contact picks back in. When ischangeMacro
 * is on, many edits send the whole draft built by getpost through RequserValue. Submission checks
 * regex and required fields, then posts the same JSON shape with an optional macro id, while
 * attachments upload to OSS and are listed under filePaths.
 */
package com.example.administrator.bangya.work.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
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
import com.example.administrator.bangya.company.CompanyName2;
import com.example.administrator.bangya.company.Corporateservice2;
import com.example.administrator.bangya.company.NnwWorkcontacts;
import com.example.administrator.bangya.company.TwoCCompany2;
import com.example.administrator.bangya.custom_field_layout.Address_custom;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Autograph_layout;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.CascadeNew;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.CommForm;
import com.example.administrator.bangya.custom_field_layout.DateSelected;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.EnclosureLayout;
import com.example.administrator.bangya.custom_field_layout.Expression;
import com.example.administrator.bangya.custom_field_layout.GeograPost;
import com.example.administrator.bangya.custom_field_layout.LocationMap;
import com.example.administrator.bangya.custom_field_layout.NormalFormNew;
import com.example.administrator.bangya.custom_field_layout.Phone_Call;
import com.example.administrator.bangya.custom_field_layout.PlayMent;
import com.example.administrator.bangya.custom_field_layout.SfevForm;
import com.example.administrator.bangya.custom_field_layout.SpareForm;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.WorkOrderfenzhuTou;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.Workorderfenzhuwei;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.im.activity.CameraActivity;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.FileUtil;
import com.example.administrator.bangya.im.utils.ImageUtil;
import com.example.administrator.bangya.im.utils.OssManager;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.Timeselector;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.CalculatorMathUtil;
import com.example.administrator.bangya.utils.GlideLoader;
import com.example.administrator.bangya.utils.ImageUtilpint;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.administrator.bangya.widget.CsacadeReturn;
import com.example.administrator.bangya.widget.Fifth_degree;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.administrator.bangya.work.RequserValue;
import com.example.administrator.bangya.work.TintDialog.WorkImagLog;
import com.example.administrator.bangya.workorder.ChoiceWorkTemp;
import com.example.administrator.bangya.workorder.CustomerTemp;
import com.example.administrator.bangya.workorder.Give;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.administrator.bangya.workorder.Workservice;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.example.modlue.visittask_modlue.visittask.workorder.Company_soalist;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrder_macor;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkPlay;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.king.photo.util.Res;
import com.umeng.analytics.MobclickAgent;
import com.xzh.imagepicker.ImagePicker;
import com.xzh.imagepicker.bean.MediaFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FujiandeleteCall so that the attachment-delete confirmation shown by TintDialog calls
 * back into queding. One View.OnClickListener (onClick) serves every tappable header view
 * registered in initView, dispatching on the view id.
 */
public class CreateWorkorder extends BaseActivity implements View.OnClickListener, FujiandeleteCall {
    /**
     * Request code for the system file chooser. The requestCode == 2 branch of onActivityResult
     * compresses and watermarks images before uploading them, and uploads any other file type
     * unchanged.
     */
    private static final int FILE_SELECT_CODE = 2;
    /**
     * Has the same value, 6, as the literal used by the album button's storage permission request
     * and by onActivityResult's requestCode == 6 branch. A result carrying 6 is handled there
     * whichever name was used to start it.
     */
    public static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 6;
    /**
     * Matches the requestCode == 8 branch. That branch sorts the returned file into video, image
     * or other document and hands it to workImagLog for upload.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 8;
    /**
     * Matches the album picker, which is started with request code 0 (written 0x00). Its results
     * are compressed on a worker thread and then uploaded one after another.
     */
    private static final int REQUEST_LIST_CODE = 0;
    public static final int TAKE_PICTURE_TO = 9;

    private View goback;  //返回
    private View status_bar;
    private View customtemp; // 客户模板
    private TextView customtempname;// 客户模板名称
    private View worktenview;  // 工单模板区域
    private TextView worktemname;//工单模板名称


    private Button tijiao;  // 提交

    private LinearLayout linearLayout;

    /**
     * Customer-template choices (id and display name), filled by getcustomerlist from the live
     * response or from the cached copy. Message 18 makes the first entry the current selection,
     * and the list is passed to CustomerTemp when the user picks another.
     */
    private List<WorkOrderMObanlist> customer = new ArrayList<>();
    /**
     * Macros of the current order template, replaced by getworkhong on every template load.
     * Message 22 shows them as horizontal buttons, and tapping one submits the order with that
     * macro's id.
     */
    private List<WorkOrder_macor> workhong = new ArrayList<>();
    /**
     * Receives a changed column name together with the full draft body from getpost. Most calls
     * are gated by ischangeMacro; the template switch for request code 160 sends it whenever the
     * id differs.
     */
    private RequserValue requserValue;

    private View viewpop;  // 上传图片的布局

    private PopupWindow pop = null;
    private WorkImagLog workImagLog;  // 上传图片类
    private EditText biaoti;
    private EditText miaoshu;
    private RecyclerView recyclerView;
    private RecyclerView recyclerView1;
    private WorkOrderinfoRect wofr;
    /**
     * Index of the attachment tapped in the file grid. It is saved before the delete confirmation
     * opens, so queding knows which entry of names and lists to remove.
     */
    private int position;

    private Activity activity = null;

    /**
     * Name of the template flagged isDefault "1" in the template list. While it stays null,
     * message 16 falls back to the first template in temlist for both name and id.
     */
    private String ticketTemplateName;

    private TextView textView4;
    private TextView t2;
    private ProgressBar progressBar;
    private RecyclerView listview;
    private WorkorderFileRec workOrderFlieAdapter;
    private View addfujian;          // 附件布局
    /**
     * Request code for the camera, storage and audio permission batch asked by getPermissions.
     * onRequestPermissionsResult case 100 opens the camera once all three are granted.
     */
    private final int GET_PERMISSION_REQUEST = 100; //权限申请自定义码
    private OSS oss;
    private PutObjectRequest put;
    private File takePhotoFile;
    private OSSAsyncTask task;
    private PopupWindow mappop = null;
    private TintDialog tintDialog;
    private AlertDialog dialog;
    private ImageView digimage;
    private ProgressBar digpro;
    private LocationClient mLocationClient;
    private List<Company_soalist> soalist = new ArrayList<>();
    private MyLocationListener myLocationListener;
    private ImageView copygive;
    private ImageView kefu;
    private TextView kefuname;
    private TextView corporatename;
    private View companynamelay;
    /**
     * Hide overrides for company fields (column key to isHide value), kept from the last macro
     * push by setcompanylay. A later company reload through message 11 applies them again, so a
     * reload does not bring hidden fields back.
     */
    Map<String, String> company = new HashMap<>();
    /**
     * Same kind of override map for contact fields; setCustomlay stores it and message 12
     * reapplies it on each contact rebuild.
     */
    Map<String, String> contacter = new HashMap<>();
    private View corporate;
    private View compaylayout;
    private View contatcs;
    private TextView contatcsname;
    private Company_asstes_adapter company_asstes_adapter;
    private Timeselector timeselector;
    private Timeselector timeselector1;
    private String filePath;
    /**
     * Section the open date picker writes to: "company", "contac", or "" for the order form. Each
     * DateSelected callback sets it just before showing a picker, and the picker callbacks read
     * it, so it is non-null by the time a date comes back.
     */
    private String laiyuan;

    /**
     * Fills MyApplication.ADDRESS with a readable place name that camera photos later stamp onto
     * the image. It stops the location client after the first usable fix, since the client is set
     * to deliver a new fix every second.
     */
    class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A radius of 0 is treated as no fix. Such callbacks are ignored and the client keeps
            // running until a real position arrives.
            if (bdLocation != null && bdLocation.getRadius() != 0) {
                MyApplication.ADDRESS = bdLocation.getAddrStr();
                List<Poi> poiList = bdLocation.getPoiList();
                // The address string gets either the first nearby POI name or, when there are no
                // POIs, the location description (or "" if that is null) appended directly. For
                // example, address "X Road" plus POI "Y Park" gives "X RoadY Park".
                if (poiList != null && poiList.size() > 0) {
                    MyApplication.ADDRESS += poiList.get(0).getName();

                } else {
                    MyApplication.ADDRESS += bdLocation.getLocationDescribe()==null?"":bdLocation.getLocationDescribe();

                }
                // Unregistering and stopping here makes the fix one-shot for this screen.
                // onDestroy repeats the same three calls in case no usable fix ever arrived.
                mLocationClient.disableLocInForeground(true);
                mLocationClient.unRegisterLocationListener(myLocationListener);
                mLocationClient.stop();

            }
        }

    }
    /**
     * Selected customer-template id. It is sent as check_option when loading the company and
     * contact fields, and as customTemplateIdForclick on submit, where it is first set to "" if
     * still null.
     */
    private String customerId;
    private LinearLayout contatcslayout;
    private LinearLayout corporatelayout;
    private TextView chaosong;
    private LinearLayout ll_popup;

    /**
     * Runs on the main thread because the Handler is created along with the activity, so worker
     * threads post a message code here instead of touching views. Codes 1 to 9 and 100 drive the
     * attachment upload dialog; codes 10 to 24 drive loading of templates, customer fields, order
     * fields and macros.
     */
    Handler h = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // Progress text for a chained upload. After the first of five files succeeds,
                // m_count has been advanced to 2, so the text reads "2/5" while the second file
                // uploads.
                t2.setText(MyApplication.getContext().getString(R.string.shangchuantupian) + m_count + "/" + pathList.size());
            } else if (msg.what == 2) {
                chenggong(MyApplication.getContext().getString(R.string.shangchuanchenggong));
                // Single-file upload finished: the success path of sendFileHereToOss has already
                // appended the file to names, which is handed to the adapter here before the grid
                // is redrawn.
                workOrderFlieAdapter.add(names);
                listview.setVisibility(View.GONE);
                workOrderFlieAdapter.notifyDataSetChanged();
                listview.setVisibility(View.VISIBLE);
            } else if (msg.what == 3) {
                shibai(MyApplication.getContext().getString(R.string.shangchuanshibai));
            } else if (msg.what == 4) {
                shibai(MyApplication.getContext().getString(R.string.network_anomalies));
            } else if (msg.what == 5) {
                chenggong(MyApplication.getContext().getString(R.string.shangchuanchenggong));
                // t.run() is called directly, so the adapter refresh happens right here on the
                // main thread, after the batch's last upload succeeded.
                t.run();
            } else if (msg.what == 6) {
                t2.setText(m_count + "/" + pathList.size() + MyApplication.getContext().getString(R.string.shangchuanshibai));
                // A failed file does not stop a chained upload. onFailure has already advanced
                // m_count, so m_count - 1 is the index of the next file; for example, with three
                // files, a failure on index 0 moves m_count to 2 and uploads index 1.
                updataImage(m_count - 1);
            } else if (msg.what == 7) {
                shibai(MyApplication.getContext().getString(R.string.network_anomalies));
                t.run();
            } else if (msg.what == 8) {
                int baifen = msg.getData().getInt("baifen");
                t2.setText(MyApplication.getContext().getString(R.string.shipinshangchuanzhong) + baifen + "%");
            } else if (msg.what == 9) {
                t2.setText(MyApplication.getContext().getString(R.string.shangchuantupian) + m_count + "/" + pathList.size());
                // Sent once the album batch finished compressing. An empty pathList means every
                // picked item failed to decode or save, so the dialog shows the no-valid-file
                // message instead of starting an upload.
                if (pathList.size() > 0)
                    updataImage(0);
                else
                    shibai(MyApplication.getContext().getString(R.string.wuxiaowenjian));
            } else if (msg.what == 10) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiukehumobanshibai));
            } else if (msg.what == 11) {
                // Reapplies the stored hide overrides before rebuilding the company section. Each
                // override key is matched with containsValue, so it hits a definition where the
                // columnName, or any other value, equals the key; only the first matching
                // definition is changed.
                for (String key : company.keySet()) {
                    for (Map<String, String> sss : companylist) {
                        if (sss.containsValue(key)) {
                            sss.put("isHide", company.get(key));
                            break;
                        }
                    }
                }
                // Rebuilds from companymap, which holds the loaded company details and the user's
                // edits, so each field shows its current value.
                createLayout2(companylist, corporatelayout, companymap);
            } else if (msg.what == 12) {
                for (String key : contacter.keySet()) {
                    for (Map<String, String> sss : contacterlist) {
                        if (sss.containsValue(key)) {
                            sss.put("isHide", contacter.get(key));
                            break;
                        }
                    }
                }
                // Contact counterpart of message 11: contact definitions get their overrides, then
                // the section is rebuilt from contactermap.
                createLayout3(contacterlist, contatcslayout, contactermap);
            } else if (msg.what == 13) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiugongdanmobanshibai));
                progressBar.setVisibility(View.GONE);
            } else if (msg.what == 14) {
                progressBar.setVisibility(View.GONE);
                createLayout();
            } else if (msg.what == 15) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiumorenxinxishibai));
            } else if (msg.what == 16) {
                // No template was flagged as default: the first template in the list supplies the
                // shown name and id, when the list has any entries.
                if (ticketTemplateName == null){
                   if (temlist.size()>0){
                       worktemname.setText(temlist.get(0).name);
                       id = temlist.get(0).id;
                   }
                }else {
                    worktemname.setText(ticketTemplateName);
                }

                // Field loading and macro loading both need id, which is why they start only after
                // the template list has chosen it.
                getworkfile();
                getworkhong(id);
            } else if (msg.what == 17) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiugongdanbobanlibiaoshibai));
                progressBar.setVisibility(View.GONE);
            } else if (msg.what == 18) {
                // The first customer template becomes the selection; with none, the whole company
                // and contact area is hidden. getCustomTemp runs in either case, so with no
                // template it is called with customerId still null.
                if (customer.size() > 0) {
                    customtempname.setText(customer.get(0).name);
                    customerId = customer.get(0).id;
                } else {
                   compaylayout.setVisibility(View.GONE);
                }

                getCustomTemp();
            } else if (msg.what == 19) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiukehumobanliebiaoshibai));
            } else if (msg.what == 20) {
                Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.server_error));

            } else if (msg.what == 21) {
                // Mode "1" hides the company row, since customeritem builds no company list for
                // that mode and contacts are picked without a company.
                if (LoginMessage.getInstance().pattern.equals("1")){
                    companynamelay.setVisibility(View.GONE);
                }else{
                    companynamelay.setVisibility(View.VISIBLE);

                }
            }
            else if (msg.what ==22){//宏列表
                // When the template has macros, the macro buttons replace the submit button, so
                // the order is submitted by tapping a macro. With no macros the plain submit
                // button is shown instead.
                wofr.ref(workhong, true);
                if (workhong.size()==0){
                    recyclerView1.setVisibility(View.GONE);
                    tijiao.setVisibility(View.VISIBLE);
                }else {
                    recyclerView1.setVisibility(View.VISIBLE);
                    tijiao.setVisibility(View.GONE);
                }
            }
            else if (msg.what ==23){//获取宏列表失败
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiuhongliebiaoshibai));
            }
            else if (msg.what ==24){
                Bundle data = msg.getData();
                String mss = data.getString("message");
                Utils.showLongToast(MyApplication.getContext(), mss);
            }
            else if (msg.what == 100) {
                // Hands the compressed album picks from request code 402 to workImagLog, which
                // runs the upload with its own dialog rather than through sendFileHereToOss.
                workImagLog.shangchuan(pathList);
            }
            return false;
        }
    });
    /**
     * Only its run() is ever invoked (from message cases 5 and 7 of h), so this body behaves like
     * a plain Runnable executed on the main thread.
     */
    Thread t = new Thread(new Runnable() {
        @Override
        public void run() {
            workOrderFlieAdapter.add(names);

            workOrderFlieAdapter.notifyDataSetChanged();

        }
    });

    /**
     * Second main-thread handler. 1 closes the progress dialog, 2 closes it and leaves the screen
     * after a successful submit, 3 to 6 report submit results or errors, 12 to 14 serve calculated
     * fields, and 15 refreshes the asset list.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The null checks matter because codes 1 and 2 arrive delayed from shibai, chenggong
            // and chenggong2, and dialog is only assigned once tintDialog has run at least once.
            if (dialog != null && msg.what == 1) {
                dialog.dismiss();
            } else if (dialog != null && msg.what == 2) {
                dialog.dismiss();
                Utils.finish(CreateWorkorder.this);
            } else if (msg.what == 3) {
                shibai(MyApplication.getContext().getString(R.string.network_anomalies));
            } else if (msg.what == 4) {
                digimage.setImageResource(R.mipmap.chenggong);
                chenggong2(msg.getData().getString("data"));
            } else if (msg.what == 5) {
                shibai(msg.getData().getString("data"));
            } else if (msg.what == 6) {
                shibai(MyApplication.getContext().getString(R.string.server_error));
            } else if (msg.what == 12) {
                // 计算结果写回目标文本框
                String next = msg.getData().getString("next");
                String number = msg.getData().getString("number");
                // The key "next" must be a calculated column that createLayout registered in
                // Calculations; the number text is shown as given.
                Calculations.get(next).setText(number);
            } else if (msg.what == 13) {
                String title = msg.getData().getString("title");
                Utils.showShortToast(MyApplication.getContext(), title + MyApplication.getContext().getString(R.string.shurudewuxiao));
            } else if (msg.what == 14) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.jisuanbiaodashicuowu));
            } else if (msg.what == 15) {
                // Redraws the asset list with the current company and contact ids and names, after
                // getComStatementofassets has refilled the shared soalist.
                company_asstes_adapter.ref(soalist, companyid, contatcsid, companyname, contactsname);
            }
            return false;
        }
    });

    /**
     * Creates what initView and later callbacks rely on (both time pickers, workImagLog, the map
     * popup and requserValue) before super.onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_create_workorder);
        // Registration has to happen before any load starts, because macro results, contact picks
        // and attachment events all arrive as EventBus posts; onDestroy unregisters.
        EventBus.getDefault().register(this);
        ActivityColleror2.addActivitymain(this);
        activity = this;
        Res.init(this);
        initTimePicker();
        initTimePicker1();
        workImagLog = new WorkImagLog(activity, true);
        initMap();
        requserValue = new RequserValue();
        super.onCreate(savedInstanceState);
    }

    /**
     * Folder where the album branches of onActivityResult write compressed photos; it is created
     * with mkdir the first time it is missing.
     */
    public String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ";


    /**
     * Flattened order-form definitions from initworkinfo: one string map per field, plus synthetic
     * "头" and "尾" entries marking where each group starts and ends. createLayout renders it,
     * required() validates against it, and macro pushes change its isHide and readOnly values.
     */
    public List<Map<String, String>> list = new ArrayList<>();
    /**
     * Company field definitions, filled only in mode "0" and rendered by createLayout2. Their
     * isHide values can be overridden by macro pushes through setcompanylay and message 11.
     */
    public List<Map<String, String>> companylist = new ArrayList<>();
    /**
     * Contact field definitions, filled in both modes and rendered by createLayout3.
     */
    public List<Map<String, String>> contacterlist = new ArrayList<>();

    /**
     * The widget registries below are keyed by columnName, so onActivityResult and the pickers can
     * write a returned value into the right view. The company and contac variants serve the two
     * customer sections, and the plain ones serve the order form.
     */
    private Map<String, Work_xiala> xialaliebiao = new HashMap<>();//下拉列表
    private Map<String, Work_xiala> companyxialaliebiao = new HashMap<>();//下拉列表
    private Map<String, Work_xiala> contacxialaliebiao = new HashMap<>();//下拉列表
    private Map<String, LocationMap> locationMapMap = new HashMap<>();//地图map
    private Map<String, Address_custom> address_custom = new HashMap<>();//地图定位
    private Map<String, NormalFormNew> normalFormNewHashMap = new HashMap<>();//普通文本
    private Map<String, CommForm> commFormmap = new HashMap<>();//数字金额
    /**
     * Date widgets by column: dates holds order-form date-only fields and dates1 holds date-time
     * fields. The company and contac maps serve the customer sections through the same picker
     * callbacks.
     */
    private Map<String, DateSelected> dates = new HashMap<>();
    private Map<String, DateSelected> dates1 = new HashMap<>();
    private Map<String, DateSelected> companydates = new HashMap<>();
    private Map<String, DateSelected> companydates1 = new HashMap<>();
    private Map<String, DateSelected> contacdates = new HashMap<>();
    private Map<String, DateSelected> contacdates1 = new HashMap<>();
    /**
     * Order-form values by columnName, in insertion order. createLayout seeds them with "" (null
     * for table columns), and widget callbacks and child-screen returns update them. The map is
     * serialized as ticketInfo and is not cleared when the template changes, so columns with the
     * same name keep their values.
     */
    private Map<String, Object> mm = new LinkedHashMap<>();//有序的

    private View view;

    /**
     * Column of the attachment field currently uploading. Noticenworkorder type 11 sets it before
     * type 10 delivers the uploaded files for that column.
     */
    private String FuJianColumnName;


    //图片
    private List<Map<String, String>> lists = new ArrayList<>();
    /**
     * 1-based counter for chained uploads, reset to 1 when the attachment popup opens and advanced
     * by every success or failure. m_count - 1 is therefore both the number of files finished and
     * the index of the next file in pathList; the parallel list of filename/fileurl maps, lists,
     * is filled in step with names.
     */
    private int m_count = 1;
    private LinearLayout ll_map;
    /**
     * Local paths of the current batch: album picks after compression, or items passed through
     * unchanged. It is cleared at the start of each album result before the worker refills it.
     */
    List<String> pathList = new ArrayList<>();
    private Map<String, Autograph_layout> qianminglibao = new HashMap<>();
    private Map<String, PlayMent> playMentMap = new HashMap<>();

    private Map<String, CascadeNew> cascadeMap = new HashMap<>();
    private Map<String, Cascade> contaccascadeMap = new HashMap<>();
    private Map<String, Cascade> companycascadeMap = new HashMap<>();

    private Map<String, AdvancedCheckbox> advancedCheckboxMap = new HashMap<>();
    private Map<String, AdvancedCheckbox> companyCheckboxMap = new HashMap<>();
    private Map<String, AdvancedCheckbox> contacCheckboxMap = new HashMap<>();


    /**
     * Order templates (id and name) from the template list, passed to ChoiceWorkTemp when the user
     * picks another. Entries are appended as the list loads.
     */
    private List<WorkOrderMObanlist> temlist = new ArrayList<>();

    /**
     * companymap holds the loaded company details plus edits and supplies values when
     * createLayout2 renders. companymaps holds what is submitted under customInfo.company; every
     * edit callback writes both maps.
     */
    public Map<String, Object> companymap = new LinkedHashMap<>();
    public Map<String, Object> companymaps = new LinkedHashMap<>();
    /**
     * Same pair for the contact section: contactermap feeds createLayout3 and contactermaps is
     * submitted under customInfo.contacts.
     */
    public Map<String, Object> contactermap = new LinkedHashMap<>();
    public Map<String, Object> contactermaps = new LinkedHashMap<>();

    /**
     * Attachment field widgets by columnName. onResume refreshes every one, and Noticenworkorder
     * types 9 and 10 remove or add files in them.
     */
    private Map<String, EnclosureLayout> enclosureLayoutHashMap = new HashMap<>();

    /**
     * For each calculated column, the names of the columns its formula uses, taken from exprField.
     */
    private Map<String, List<String>> calculationlist = new HashMap<>();
    /**
     * For each calculated column, its formula text taken from expr, with {{column}} placeholders
     * that jisuan replaces with values.
     */
    private Map<String, String> calculationinfo = new HashMap<>();
    /**
     * Read-only text widgets that show calculated results, by column; jisuan and m_handler message
     * 12 write into them.
     */
    private Map<String, Text_custom> Calculations = new HashMap<>();
    /**
     * Columns accepted as calculation inputs: text, number, decimal and calculated fields register
     * here with "1". jisuan skips a formula when any of its inputs is missing from this map.
     */
    private Map<String, String> jisuanok = new HashMap<>();//文本计算框里存储状态

    /**
     * Uploaded attachments shown in the plain attachment grid. They stay index-aligned with lists
     * (the filename/fileurl maps sent as filePaths), because both are appended together on upload
     * and removed together in queding.
     */
    public List<Workorder_Fileinfo> names = new ArrayList<>();


    /**
     * Selected order-template id, sent as template_id and as ticketTemplateId. Template picks
     * (request code 160) and macro pushes replace it.
     */
    private String id;
    /**
     * Selected company and contact ids and names. In mode "0" companyid must be set before a
     * contact can be picked.
     */
    private String companyid;
    private String companyname;
    private String contatcsid;
    private String contactsname;

    /**
     * Regex validity per regex column. It is reset by each createLayout and checked by Verifying
     * before submit.
     */
    private Map<String, Boolean> verifying_regular = new HashMap<>();

    /**
     * Regex per column with its surrounding delimiters stripped; "" means the field has no check.
     */
    private Map<String, String> expressions = new HashMap<>();
    private Map<String, Expression> tipsmap = new HashMap<>();
    /**
     * Taken from the field response's changeMacro flag, where "0" means off. When on, edits to
     * checkboxes, dropdowns, dates, multi-selects, cascades, the service person, copy recipients
     * and contact send the draft to RequserValue.
     */
    private boolean ischangeMacro = false;
    /**
     * Copy recipients: entries with cont "1" are groups (sent as copyGroup), the others are users
     * (sent as copyList).
     */
    public List<Bean> beens = new ArrayList<>();
    /**
     * columnName of the date field whose picker is open, paired with laiyuan in the picker
     * callbacks to find the widget and map to update.
     */
    private String timetags;



    /**
     * Binds the views, wires both adapters and the popups, then starts the first loads. The
     * customer-template list and the order-template list load in parallel on their own threads.
     */
    @Override
    protected void initView() {
        tintDialog = new TintDialog(this);
        tintDialog.setFujiandeleteCall(this);

        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        // The view with id recyclerView is a TextView here that holds the copy recipient names.
        // Tapping it opens the same Give screen as copygive.
        chaosong = (TextView) findViewById(R.id.recyclerView);
        chaosong.setOnClickListener(this);
        copygive = (ImageView) findViewById(R.id.copygive);
        copygive.setOnClickListener(this);
        //抄送人
        textView4 = (TextView) findViewById(R.id.textView4);
        //附件列表
        listview = (RecyclerView) findViewById(R.id.listview);
        compaylayout = findViewById(R.id.compaylayout);
        // Five attachment thumbnails per row in the file grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        listview.setLayoutManager(layoutManager);
        //解决ScrollView里存在多个ListView时只能显示一个,这个必须添加
        listview.setNestedScrollingEnabled(false);
        biaoti = (EditText) findViewById(R.id.biaotineinong);   //工单标题内容
        miaoshu = (EditText) findViewById(R.id.miaoshu);     //工单描述
        linearLayout = (LinearLayout) findViewById(R.id.workorderlayout);
        corporatelayout = (LinearLayout) findViewById(R.id.corporatelayout);
        contatcslayout = (LinearLayout) findViewById(R.id.contatcslayout);

        kefu = (ImageView) findViewById(R.id.kefu);
        kefuname = (TextView) findViewById(R.id.kefuname);

        tijiao = (Button) findViewById(R.id.tijiao);/*发送工单*/
        tijiao.setOnClickListener(CreateWorkorder.this);

        goback = findViewById(R.id.goback);
        goback.setOnClickListener(this);
        worktemname = (TextView) findViewById(R.id.worktemname); // 工单模板的名字
        //客户模板名字
        customtempname = (TextView) findViewById(R.id.customtempname);

        worktenview = findViewById(R.id.worktenview); //工单模板
        worktenview.setOnClickListener(this);

        customtemp = findViewById(R.id.customtemp); //客户模板
        customtemp.setOnClickListener(this);
        workOrderFlieAdapter = new WorkorderFileRec(getLayoutInflater(), names, this);
        listview.setAdapter(workOrderFlieAdapter);
        workOrderFlieAdapter.setOnItemClickListener(new onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The tapped index is remembered because the delete confirmation calls back later
                // through queding, which receives no position.
                position = pos;
                tintDialog.tint6(MyApplication.getContext().getString(R.string.quedingchanchufujian));
            }
        });
        kefuname.setOnClickListener(this);
        addfujian = findViewById(R.id.addfujian);
        kefu.setOnClickListener(this);
        addfujian.setOnClickListener(this); //添加附件

        //　progressbar
        progressBar = (ProgressBar) findViewById(R.id.reg_req_code_gif_view);

        corporate = findViewById(R.id.corporate);
        corporate.setOnClickListener(this);

        contatcs = findViewById(R.id.contatcs);
        contatcs.setOnClickListener(this);


        corporatename = (TextView) findViewById(R.id.corporatename);
        contatcsname = (TextView) findViewById(R.id.contatcsname);
        companynamelay = findViewById(R.id.companynamelay);

        pop = new PopupWindow(this);
        view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        /*宏工单*/
        recyclerView1 = (RecyclerView) findViewById(R.id.recyclerView1);
        recyclerView1.setLayoutManager(new LinearLayoutManager(MyApplication.getContext(), LinearLayoutManager.HORIZONTAL, false));
        //item中的textview的监听
        wofr = new WorkOrderinfoRect(getLayoutInflater());
        // A macro tap submits at once, passing the macro's id as macro_id.
        wofr.setOnItemClickListener(new onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                //按所点宏工单的ID新建工单
                newworkorder(workhong.get(pos).macor_id);
            }
        });
        recyclerView1.setAdapter(wofr);
        // Mode "1" has no company step. Message 21 repeats this check once the customer list has
        // revealed the current mode.
        if (LoginMessage.getInstance().pattern.equals("1")) {
            companynamelay.setVisibility(View.GONE);
        }

        /*资产报表*/
        recyclerView = (RecyclerView) findViewById(R.id.customer_asset_statement);
        LinearLayoutManager linearLayoutManage1r = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManage1r);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        linearLayoutManage1r.setOrientation(LinearLayoutManager.VERTICAL);
        // soalist is shared with the adapter; getComStatementofassets refills it and m_handler
        // message 15 redraws the list.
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
        // Full-width popup anchored at the bottom of the screen; the background drawable and
        // outside-touch settings let a tap outside it close it.
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view
                .findViewById(R.id.item_popupwindows_camera);

        // The single-photo button is hidden; the cameras button below opens CameraActivity
        // instead.
        bt1.setVisibility(View.GONE);
        Button bt2 = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        bt2.setText(MyApplication.getContext().getString(R.string.album));
        Button bt3 = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);
        Button popupwindows_cameras = (Button) view.findViewById(R.id.item_popupwindows_cameras);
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
                    // The answer arrives in onRequestPermissionsResult case 6, which opens the
                    // same picker once storage is granted.
                    ActivityCompat.requestPermissions(CreateWorkorder.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                } else {
                    // Up to 100 images or videos can be picked; the result comes back to
                    // onActivityResult with request code 0.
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
                // getPermissions either asks for storage, audio and camera together (request 100)
                // or, when all are already granted, starts CameraActivity directly with request
                // 100.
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
        // The listener stops the client after its first fix, so ADDRESS is filled at most once per
        // screen.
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
        // GPS is included, and with the 1000 ms scan span fixes keep arriving until
        // MyLocationListener stops the client.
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
        // names and lists are removed at the same index, which keeps filePaths in step with the
        // grid; position comes from the item tap that opened the confirmation.
        names.remove(position);
        lists.remove(position);
        workOrderFlieAdapter.res(names);
    }


    /*图片保存路径*/
    private String getFilePath(String fileName) {
        // Creates the image folder under external storage if it is missing and returns the full
        // path for fileName inside it.
        String mFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dirs = new File(mFilePath + "/bangya/work/image");
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        return dirs.getAbsolutePath() + "/" + fileName;
    }



    /*获取客户模板*/
    private void getCustomTemp() {
        // Loads the company and contact field definitions for the chosen customer template (sent
        // as check_option) and the current order template. A code of 0 passes data to
        // customeritem; anything else posts message 10.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.GETCUSTOMERTEMPFIELD
                        + "user_name=" + LoginMessage.getInstance().username + "&support_id=" + LoginMessage.getInstance().uid
                        + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&vendor_id=" + LoginMessage.getInstance().companyid
                        + "&check_option=" + customerId + "&template_id=" + id;
                String res = RequsetManagerApp.getInstance().get(url);
                // A null body, an empty body or the text "100" counts as a failed request, as in
                // the other loaders.
                if (res == null || res.equals("") || res.equals("100")) {
                    h.sendEmptyMessage(10);
                } else {
                    if (!res.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // code may arrive as a number or a string, so it is turned into text
                            // before parsing.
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
        // Loads the asset list for the current selection (what GetNetWork sends is decided there).
        // On code 0 it replaces soalist and posts message 15 so the adapter redraws with the ids
        // in effect.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getNetWork = new GetNetWork();
                String soalistas = getNetWork.getComstoass();
                if (soalistas.equals("")) {
                    m_handler.sendEmptyMessage(8);
                } else {
                    try {
                        JSONObject object = new JSONObject(soalistas);
                        int code = Integer.parseInt(String.valueOf(object.get("code")));
                        if (code == 0) {
                            // soalist is only cleared once a good response arrives, so a failed
                            // request leaves the previous entries in place.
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
        // Loads the order templates. The one flagged isDefault "1" supplies ticketTemplateName and
        // id, and message 16 then loads its fields and macros. A good response is cached under
        // "workmobanlist" in the "WorkOrderList2" preferences.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.WORKORDERLIST + "vendor_id=" + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid +
                        "&pass_phrase=" + APIddress.PASSPHRASEMA + "&user_name=" + LoginMessage.getInstance().username;
                String res = RequsetManagerApp.getInstance().get(url);
                // The cached data array is parsed exactly like a live one; with no cache, message
                // 17 reports the failure and hides the spinner.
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
                                // If several templates are flagged default, the last one wins,
                                // because each match overwrites the previous name and id.
                                if (isDefault != null && isDefault.equals("1")) {
                                    //模板名字
                                    ticketTemplateName = object.get("ticketTemplateName").toString();
                                    //模板ID
                                    id = object.get("__EAVRowId__").toString();
                                }
                                // Every template, default or not, is added to temlist for the
                                // picker.
                                WorkOrderMObanlist extra = new WorkOrderMObanlist();
                                extra.id = object.get("__EAVRowId__").toString();
                                extra.name = object.get("ticketTemplateName").toString();
                                temlist.add(extra);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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
                                h.sendEmptyMessage(17);
                            }
                            // Message 16 follows even after a parse error (which already sent 17),
                            // so whatever was parsed before the error is still used.
                            h.sendEmptyMessage(16);
                            // The raw data array is cached whenever code is 0, replacing the
                            // previous copy.
                            SharedPreferences sharedPreferences = getSharedPreferences("WorkOrderList2", MODE_PRIVATE);
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            edit.putString("workmobanlist", jsonObject.get("data").toString());
                            edit.commit();
                        } else {
                            // Non-zero code: the server's message text is shown through message
                            // 24.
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



    /**
     * 获取客户模板列表，并按用户模式缓存；网络不可用时读取缓存
     */
    private void getcustomerlist() {
        // userMode "0" sets the mode to "0", and any other value sets it to "1"; the mode decides
        // whether the company section exists and which cache key is used.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.GETCUSTTEMPLIST
                        + "vendor_id=" + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid
                        + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&user_name=" + LoginMessage.getInstance().username;
                String string = RequsetManagerApp.getInstance().get(url);
                if (string != null && !string.equals("") && !string.equals("100")) {
                    try {
                        JSONObject jsonArray = new JSONObject(string);
                        if (Integer.parseInt(String.valueOf(jsonArray.get("code"))) == 0) {
                            // 组合回调数据
                            try {
                                JSONObject jsonObject = new JSONObject(jsonArray.get("data").toString());

                                // data is an object mapping template id to name; each pair becomes
                                // one choice.
                                Iterator iterator = jsonObject.keys();// 迭代器 获取Map集合内的Key值
                                while (iterator.hasNext()) {
                                    String key = (String) iterator.next();
                                    Object value = jsonObject.get(key);
                                    WorkOrderMObanlist workOrderMObanlist = new WorkOrderMObanlist();
                                    workOrderMObanlist.id = key;
                                    workOrderMObanlist.name = value.toString();
                                    customer.add(workOrderMObanlist);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Message 18 selects the first template and starts getCustomTemp.
                            h.sendEmptyMessage(18);

                            //  userMode: 1:c端 0：b端
                            SharedPreferences sharepreventPassword = getSharedPreferences("WorkOrderList2",
                                    Context.MODE_PRIVATE);
                            SharedPreferences sp = CreateWorkorder.this.getSharedPreferences("userInfo", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            // The mode is kept both in LoginMessage for this session and in the
                            // "userInfo" preferences, and message 21 then shows or hides the
                            // company row.
                            if (jsonArray.get("userMode").toString().equals("0")){
                                LoginMessage.getInstance().pattern = "0";
                                SharedPreferences.Editor editor2 = sharepreventPassword.edit();
                                editor.putString("pattern", "0");
                                editor.commit();
                                editor2.putString("customerlist2b", jsonArray.get("data").toString());// 缓存B端客户列表
                                editor2.commit();
                                h.sendEmptyMessage(21);// 客户list变化
                            }else {
                                LoginMessage.getInstance().pattern = "1";
                                editor.putString("pattern", "1");
                                editor.commit();
                                SharedPreferences.Editor editor2 = sharepreventPassword.edit();
                                editor2.putString("customerlist2c", jsonArray.get("data").toString());// 缓存C端客户列表
                                editor2.commit();
                                h.sendEmptyMessage(21);// 客户list变化
                            }
                        } else {
                            Utils.showLongToast(MyApplication.getContext(), jsonArray.get("message").toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        h.sendEmptyMessage(20);
                    }
                } else {
                    /** 网络断开：同模式下取出缓存数据 **/
                    SharedPreferences sharepreventPassword = getSharedPreferences("WorkOrderList2",
                            Context.MODE_PRIVATE);
                    String jsonObj;
                    // The cache key follows the current mode, so a list cached under the other
                    // mode is never used.
                    if (LoginMessage.getInstance().pattern.equals("0")) {
                        jsonObj = sharepreventPassword.getString("customerlist2b", "");// B端取出
                    } else {
                        jsonObj = sharepreventPassword.getString("customerlist2c", "");// C端取出
                    }
                    // 组合回调数据
                    if (!jsonObj.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonObj);

                            Iterator iterator = jsonObject.keys();// 迭代器 获取Map集合内的Key值
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                Object value = jsonObject.get(key);
                                WorkOrderMObanlist workOrderMObanlist = new WorkOrderMObanlist();
                                workOrderMObanlist.id = key;
                                workOrderMObanlist.name = value.toString();
                                customer.add(workOrderMObanlist);
                            }
                            h.sendEmptyMessage(18);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // No network response and no cache: message 19 reports it and no customer
                        // template gets selected.
                        h.sendEmptyMessage(19);
                    }
                }
            }
        }).start();
    }


    /**
     * 获取模板字段
     */
    private void getworkfile() {
        // Loads the field definitions for template id. On code 0 it records changeMacro and passes
        // templateInfo to initworkinfo, which ends with message 14 to render the form.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                // 拼接网络请求地址
                String url = APIddress.GONGDAN + APIddress.WORKORDERCUSTOMFILES
                        + "user_name="
                        + LoginMessage.getInstance().username + "&support_id="
                        + LoginMessage.getInstance().uid + "&pass_phrase="
                        + APIddress.PASSPHRASEMA + "&vendor_id="
                        + LoginMessage.getInstance().companyid + "&template_id="
                        + id;
                String string = RequsetManagerApp.getInstance().get(url);
                System.out.println("获取模板字段===" + id);
                if (string != null && !string.equals("") && !string.equals("100")) {
                    if (!string.equals("")) {
                        try {
                            JSONObject jsonArray = new JSONObject(string);
                            if (Integer.parseInt(String.valueOf(jsonArray.get("code"))) == 0) {
                                JSONObject jsonObject = new JSONObject(jsonArray.get("data").toString());
                                String templateInfo = jsonObject.get("templateInfo").toString();// 工单模块数据
                                // Any value other than "0" turns macros on.
                                if (jsonObject.get("changeMacro").toString().equals("0")){
                                    ischangeMacro = false;
                                }else {
                                    ischangeMacro = true;
                                }

                                // ischangeMacro is a field read when each callback fires, so the
                                // new setting also applies to widgets already on screen.
                                initworkinfo(templateInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            h.sendEmptyMessage(13);
                        }
                    }
                } else {

                    // 13 is sent when the request fails or its response cannot be parsed; a
                    // non-zero code sends nothing.
                    h.sendEmptyMessage(13);
                }
            }
        }).start();
    }


    // 解析网络请求的客户信息返回值-公司、联系人
    private void customeritem(String jsonObj) {
        // Both lists are cleared first so one response fully replaces the definitions; in mode "1"
        // companylist stays empty.
        companylist.clear();
        contacterlist.clear();
        // Mode "1" data is an array of contact field definitions. Otherwise it is an object with
        // separate "company" and "contacter" arrays, each parsed into its own list.
        if (LoginMessage.getInstance().pattern.equals("1")) {/**C制式：Member格式**/
            try {
                JSONArray jsonArray = new JSONArray(jsonObj);
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject1 = new JSONObject(jsonArray.get(j).toString());
                    Iterator iterator = jsonObject1.keys();// 迭代器 获取Map集合内的Key值
                    // Each definition becomes a flat string map; nested values such as options
                    // keep their JSON text and are parsed again when rendered.
                    Map<String, String> PremiumDic = new LinkedHashMap<>();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        Object value = jsonObject1.get(key);
                        PremiumDic.put(key, value.toString());
                    }
                    contacterlist.add(PremiumDic);
                }
                h.sendEmptyMessage(12);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {/**B制式：CompanyMember格式**/
            // Company and contact arrays are parsed in separate try blocks, so a bad company array
            // still lets the contact list load, and the other way round.
            try {
                JSONObject jsonObject = new JSONObject(jsonObj);
                JSONArray jsonArray = new JSONArray(jsonObject.get("company").toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = new JSONObject(jsonArray.get(i).toString());
                    Iterator iterator = jsonObject1.keys();// 迭代器 获取Map集合内的Key值
                    Map<String, String> PremiumDic = new LinkedHashMap<>();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        Object value = jsonObject1.get(key);
                        PremiumDic.put(key, value.toString());
                    }
                    companylist.add(PremiumDic);
                }
                h.sendEmptyMessage(11);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonObj);
                JSONArray jsonArray = new JSONArray(jsonObject.get("contacter").toString());
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject1 = new JSONObject(jsonArray.get(j).toString());
                    Iterator iterator = jsonObject1.keys();// 迭代器 获取Map集合内的Key值
                    Map<String, String> PremiumDic = new LinkedHashMap<>();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        Object value = jsonObject1.get(key);
                        PremiumDic.put(key, value.toString());
                    }
                    contacterlist.add(PremiumDic);
                }
                h.sendEmptyMessage(12);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    // 解析网络请求返回值-组合界面上的字段list-基础信息
    private void initworkinfo(String jsonobj) {
        // Rebuilds list from templateInfo, which is an array of groups where each group is an
        // array of field objects.
        list.clear();
        try {
            JSONArray jsonArray = new JSONArray(jsonobj);
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONArray jsonArray2 = new JSONArray(jsonArray.get(j).toString());
                // The group's first field decides the group's type and title. An empty group makes
                // get(0) throw, which lands in the catch, and message 14 still renders what was
                // built so far.
                JSONObject JSONObject1 = new JSONObject(jsonArray2.get(0).toString());
                //---------------判断是否隐藏头尾分割线----------
                boolean isHasDataFT = true;
                // isHasDataFT ends true when at least one field has no isHide key or has isHide
                // "1". It ends false only when every field carries another isHide value, so a
                // fully hidden group gets no header.
                for (int i = 0; i < jsonArray2.length(); i++) {
                    JSONObject JSONObjectft = new JSONObject(jsonArray2.get(i).toString());
                    if (!JSONObjectft.has("isHide") || JSONObjectft.getString("isHide").equals("1")) {
                        isHasDataFT = true;
                        break;
                    } else {
                        isHasDataFT = false;
                    }
                }
                //---------------判断是否隐藏头尾分割线----------
                Map<String, String> ihead = new LinkedHashMap<>();
                ihead.put("columnType", "头");
                ihead.put("readOnly", "0");
                ihead.put("templatesFieldGroup", JSONObject1.get("templatesFieldGroup").toString());
                // Headers and tails are added only for groups whose first field has
                // templatesFieldType "0"; other groups render their fields with no frame.
                if (JSONObject1.get("templatesFieldType").toString().equals("0") && isHasDataFT) {
                    list.add(ihead);
                }

                for (int i = 0; i < jsonArray2.length(); i++) {
                    JSONObject jsonObject = new JSONObject(jsonArray2.get(i).toString());
                    Iterator iterator = jsonObject.keys();// 迭代器 获取Map集合内的Key值
                    Map<String, String> PremiumDic = new LinkedHashMap<>();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        Object value = jsonObject.get(key);
                        PremiumDic.put(key, value.toString());
                    }
                    list.add(PremiumDic);
                }
                Map<String, String> itail = new LinkedHashMap<>();
                itail.put("columnType", "尾");
                itail.put("readOnly", "0");
                // No tail follows the last group. For example, three type "0" groups produce head,
                // fields, tail, head, fields, tail, head, fields.
                if (JSONObject1.get("templatesFieldType").toString().equals("0") && j != jsonArray.length() - 1) {
                    list.add(itail);
                }
            }
            h.sendEmptyMessage(14);
        } catch (JSONException e) {
            e.printStackTrace();
            // Message 14 is sent on error too, so the spinner always hides and whatever list holds
            // is rendered.
            h.sendEmptyMessage(14);
        }
    }


    // 解析公司或联系人详情，"null" 值按空串保存
    private void initcompcostom(String jsonobj, String type) {
        // type "company" fills companymap, and every other type, such as "ccUserId", fills
        // contactermap. For example, {"phone":null} becomes phone → "".
        if (type.equals("company")) {
            companymap.clear();
        } else {
            contactermap.clear();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonobj);
            Iterator iterator = jsonObject.keys();// 迭代器 获取Map集合内的Key值
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                Object value = jsonObject.get(key);
                String s = value.toString();
                if (s.equals("null")) {
                    s = "";
                }
                if (type.equals("company")) {
                    companymap.put(key, s);
                } else {
                    contactermap.put(key, s);
                }
            }
            // Message 11 or 12 rebuilds the matching section so the loaded values appear in its
            // widgets.
            if (type.equals("company")) {
                h.sendEmptyMessage(11);
            } else {
                h.sendEmptyMessage(12);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Creates the map popup and its inflated layout once; createLayout2 hands them to each
     * GeograPost field.
     */
    private void initMap() {
        mappop = new PopupWindow(MyApplication.getContext());
        viewpop = getLayoutInflater().inflate(R.layout.map_popupwindows, null);
        ll_map = (LinearLayout) viewpop.findViewById(R.id.ll_map);
    }


    // 联系人、公司详情请求
    private void getComppromoren(String Id, String type) {
        // Loads the current values of one company (type "company") or one contact (type
        // "ccUserId") by uId. Code 0 goes to initcompcostom; other codes are dropped without any
        // message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                // 拼接网络请求地址
                String url = APIddress.GONGDAN + APIddress.GETCOMPPROMOREN
                        + "user_name=" + LoginMessage.getInstance().username
                        + "&support_id=" + LoginMessage.getInstance().uid +
                        "&pass_phrase=" + APIddress.PASSPHRASEMA +
                        "&vendor_id=" + LoginMessage.getInstance().companyid +
                        "&uId="+Id+
                        "&type="+type;
                String string = RequsetManagerApp.getInstance().get(url);
                if (string != null && !string.equals("") && !string.equals("100")) {
                    if (!string.equals("")) {
                        try {
                            JSONObject jsonobject = new JSONObject(string);
                            if (Integer.parseInt(String.valueOf(jsonobject.get("code"))) == 0) {
                                initcompcostom(jsonobject.get("data").toString(),type);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A transport failure shows message 15.
                    h.sendEmptyMessage(15);
                }
            }
        }).start();
    }


    /*
     * Builds the contact section's custom field rows from the column definitions,
     * filling each row with its current value from mapNull.
     */
    private void createLayout3(List<Map<String, String>> list, LinearLayout linearLayout, Map<String, Object> mapNull) {
        // The section is emptied first so each rebuild replaces it. contactermaps gets a value for
        // every rendered field, so the submitted contact data always carries the shown fields.
        linearLayout.removeAllViews();
        // index counts rendered fields and only decides whether a dropdown gets a divider above
        // it, so a dropdown rendered first has none.
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
             // Every definition must carry readOnly; "0" means editable.
             boolean enabled = map.get("readOnly").equals("0");
            /*isHide 为 "0" 的字段不显示*/

            if (map.containsKey("isHide") && map.get("isHide").equals("0")) {
                continue;
            } else {
                // Unknown column types fall to default and are skipped without counting toward
                // index.
                switch (map.get("columnType")) {
                    case "文本": {
                        new Divder(MyApplication.getContext(), linearLayout);
                        String text = map.get("columnTitle");
                        String hinttext = map.get("columnName");
                        String required = map.get("required");
                        final boolean is_reqyure;
                        String is_required = "1";
                        // A field is required only when required is exactly "1"; a missing key
                        // means optional.
                        if ((required != null && (is_required.equals(required)) && (is_required.equals(required)))) {
                            is_reqyure = true;
                        } else {
                            is_reqyure = false;
                        }
                        // A missing current value shows as empty and is submitted as "".
                        Object endCustmor = mapNull.get(hinttext);
                        String enText = "";
                        if (endCustmor != null){
                            enText = (String)endCustmor;
                        }
                        contactermaps.put(hinttext, enText);
                        // Text columns whose name contains "phone" or "mobile" use the Phone_Call
                        // widget; for example, a column named "mobile_2" gets it too.
                        if (hinttext.contains("phone") || hinttext.contains("mobile")) {
                            Phone_Call text_custom = new Phone_Call(activity, linearLayout, text, enText, 1, false, false, hinttext, enabled, is_reqyure, "#333333", hinttext,false,true);
                            text_custom.setReturninter(new Phone_Call.Returninter() {
                                @Override
                                public void ret(String tag, String str,boolean showCallIcon) {
                                    contactermap.put(tag, str);
                                    contactermaps.put(tag, str);
                                }
                            });
                        } else {
                            Text_custom text_custom = new Text_custom(this, linearLayout, text, enText, 1, false, false, hinttext, enabled, true, is_reqyure, "#333333");
                            text_custom.setReturninter(new Text_custom.Returninter() {
                                @Override
                                public void ret(String tag, String str) {
                                    contactermap.put(tag, str);
                                    contactermaps.put(tag, str);
                                }
                            });
                        }
                        break;

                    }
                    case "多行文本": {
                        new Divder(MyApplication.getContext(), linearLayout);
                        String text = map.get("columnTitle");
                        String hinttext = map.get("columnName");
                        String required = map.get("required");
                        final boolean is_reqyure;
                        String is_required = "1";
                        if ((required != null && (is_required.equals(required)) && (is_required.equals(required)))) {
                            is_reqyure = true;
                        } else {
                            is_reqyure = false;
                        }
                        String enText = "";
                        Object endCustmor = mapNull.get(hinttext);
                        if (endCustmor != null)
                            enText = (String) endCustmor;
                        contactermaps.put(hinttext, enText);

                        Text_custom text_custom = new Text_custom(activity, linearLayout, text, enText, 1, false, false, hinttext, enabled, true, is_reqyure, "#333333");
                        text_custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String tag, String str) {
                                contactermap.put(tag, str);
                                contactermaps.put(tag, str);
                            }
                        });
                        break;
                    }
                    case "数字": {
                        new Divder(MyApplication.getContext(), linearLayout);
                        String text = map.get("columnTitle");
                        String hinttext = map.get("columnName");
                        String required = map.get("required");
                        final boolean is_reqyure;
                        String is_required = "1";
                        if ((required != null && (is_required.equals(required)) && (is_required.equals(required)))) {
                            is_reqyure = true;
                        } else {
                            is_reqyure = false;
                        }
                        String enText = "";
                        Object endCustmor = mapNull.get(hinttext);
                        if (endCustmor != null)
                            enText = (String) endCustmor;
                        contactermaps.put(hinttext, enText);

                        Text_custom text_custom = new Text_custom(activity, linearLayout, text, enText, -1, true, false, hinttext, enabled, true, is_reqyure, "#333333");
                        text_custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String tag, String str) {
                                contactermap.put(tag, str);
                                contactermaps.put(tag, str);
                            }
                        });
                        break;
                    }
                    case "小数": {
                        new Divder(MyApplication.getContext(), linearLayout);
                        String text = map.get("columnTitle");
                        String hinttext = map.get("columnName");
                        String required = map.get("required");
                        final boolean is_reqyure;
                        String is_required = "1";
                        if ((required != null && (is_required.equals(required)) && (is_required.equals(required)))) {
                            is_reqyure = true;
                        } else {
                            is_reqyure = false;
                        }
                        String enText = "";

                        Object endCustmor = mapNull.get(hinttext);
                        if (endCustmor != null)
                            enText = (String) endCustmor;
                        contactermaps.put(hinttext, enText);

                        Text_custom text_custom = new Text_custom(activity, linearLayout, text, enText, -1, false, true, hinttext, enabled, true, is_reqyure, "#333333");
                        text_custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String tag, String str) {
                                contactermap.put(tag, str);
                                contactermaps.put(tag, str);
                            }
                        });
                        break;
                    }
                    case "日期": {
                        new Divder(MyApplication.getContext(), linearLayout);
                        String text = map.get("columnTitle");
                        String hinttext = map.get("columnName");
                        String required = map.get("required");
                        final boolean is_reqyure;
                        String is_required = "1";
                        if ((required != null && (is_required.equals(required)) && (is_required.equals(required)))) {
                            is_reqyure = true;
                        } else {
                            is_reqyure = false;
                        }
                        String enText = "";
                        Object endCustmor = mapNull.get(hinttext);
                        if (endCustmor != null)
                            enText = (String) endCustmor;
                        contactermaps.put(hinttext, enText);

                        DateSelected date_selected = new DateSelected(activity, linearLayout, text, enText, hinttext, enabled, false, is_reqyure);
                        // Registered so the date picker's callback can find this widget by
                        // columnName when laiyuan is "contac".
                        contacdates.put(hinttext, date_selected);
                        date_selected.setReturninter(new DateSelected.Returninter() {
                            @Override
                            public void ret(String tag) {
                                timetags = tag;
                                timeselector.show();
                                laiyuan = "contac";
                            }

                        });
                        break;
                    }
                    case "复选框": {
                        String text = map.get("columnTitle");
                        String hinttext = map.get("columnName");
                        String required = map.get("required");
                        final boolean is_reqyure;
                        String is_required = "1";
                        if ((required != null && (is_required.equals(required)) && (is_required.equals(required)))) {
                            is_reqyure = true;
                        } else {
                            is_reqyure = false;
                        }
                        // A stored "1" or ["Y"] shows as checked, anything else as unchecked. The
                        // submitted map gets "1" or "", never "0".
                        String enText = "0";
                        Object endCustmor = mapNull.get(hinttext);
                        if (endCustmor != null) {
                            enText = (String) endCustmor;
                            if(enText.equals("1") ||enText.equals("[\"Y\"]") )
                                enText = "1";
                            else
                                enText = "0";
                        }

                        contactermaps.put(hinttext, enText.equals("0") ? "" : enText);
                        new Divder(MyApplication.getContext(), linearLayout);
                        new Checkbox(MyApplication.getContext(), linearLayout, text, hinttext, enText, enabled, is_reqyure, getLayoutInflater(), "#333333").setReturninter(new Checkbox.Returninter() {

                            @Override
                            public void ret(String state, String field) {
                                // Same rule on edit: checked stores "1" and unchecked stores "".
                                state = state.equals("1") ? "1" : "";
                                contactermap.put(field, state);
                                contactermaps.put(field, state);
                            }
                        });
                        break;

                    }
                    case "下拉列表": {
                        // Dropdowns get a divider only when some field was rendered before them.
                        if (index != 0)
                            new Divder(MyApplication.getContext(), linearLayout);
                        String text = map.get("columnTitle");
                        String hinttext = map.get("columnName");
                        final boolean is_required = map.get("required").equals("1");


                        // options maps option id to label and is reversed into label → id, so the
                        // stored id can be turned back into its label. For example, {"a":"Red"}
                        // with stored "a" shows "Red".
                        Map<String ,String> labelValuesMap = new LinkedHashMap<>();
                        String labelValues = map.get("options");
                        try {
                            JSONObject ob = new JSONObject(labelValues);
                            Iterator it = ob.keys();
                            while (it.hasNext()) {
                                String key = it.next().toString();
                                String value = ob.get(key).toString();
                                labelValuesMap.put(value, key);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Object endCustmor = mapNull.get(hinttext);

                        String value = "";
                        if (endCustmor != null)
                            value = (String)endCustmor;

                        // With duplicate labels only the last id survives the reversal. An id that
                        // is not among the options shows as empty text but is still submitted.
                        String retVal = "" ;
                        for(String key : labelValuesMap.keySet())
                            if(labelValuesMap.get(key).equals(value)){
                                retVal = key;
                            }
                        contactermaps.put(hinttext, value);

                        // Tagged "contac" so the selection returned with request code 80 updates
                        // contactermap and contacxialaliebiao.
                        Work_xiala work_xiala = new Work_xiala(activity, linearLayout, text, retVal, hinttext, enabled, false, is_required, "#333333", labelValues, null,"contac");
                        contacxialaliebiao.put(hinttext, work_xiala);
                        break;
                    }
                    case "文本(电话类型)": {
                        // This case counts itself and leaves with continue, skipping the shared
                        // increment at the end of the loop.
                        index++;
                        new Divder(MyApplication.getContext(), linearLayout);
                        String text = map.get("columnTitle");
                        String hinttext = map.get("columnName");
                        String required = map.get("required");
                        final boolean is_reqyure;
                        String is_required = "1";
                        if ((required != null && (is_required.equals(required)) && (is_required.equals(required)))) {
                            is_reqyure = true;
                        } else {
                            is_reqyure = false;
                        }

                        String enText = "";
                        Object endCustmor = mapNull.get(hinttext);
                        if (endCustmor != null)
                            enText = (String) endCustmor;
                        contactermaps.put(hinttext, enText);

                        Phone_Call text_custom = new Phone_Call(activity, linearLayout, text, enText, 1, false, false, hinttext, enabled, is_reqyure, "#333333", "",true,true);
                        text_custom.setReturninter(new Phone_Call.Returninter() {
                            @Override
                            public void ret(String tag, String str ,boolean showCallIcon) {
                                contactermap.put(tag, str);
                                contactermaps.put(tag, str);
                            }
                        });
                        continue;
                    }
                    case "高级复选框": {
                        index++;
                        new Divder(MyApplication.getContext(), linearLayout);

                        String text = map.get("columnTitle");
                        String hinttext = map.get("columnName");
                        String required = map.get("required");
                        final boolean is_reqyure;
                        String is_required = "1";
                        if ((required != null && (is_required.equals(required)) && (is_required.equals(required)))) {
                            is_reqyure = true;
                        } else {
                            is_reqyure = false;
                        }
                        // Options are reversed into label → id, and the stored JSON array of ids
                        // becomes labels joined by newlines. For example, options
                        // {"1":"A","2":"B"} with stored ["1","2"] shows "A\nB".
                        Map<String, String> options_list = new LinkedHashMap();
                        String labelValue = map.get("options");
                        if (labelValue != null) {
                            JSONObject objects = null;
                            try {
                                objects = new JSONObject(labelValue);
                                Iterator iterator = objects.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next().toString();
                                    String value = objects.get(key).toString();
                                    options_list.put(value, key);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            labelValue = "";
                        }

                        Object endCustmor2 = mapNull.get(hinttext);
                        String enText2 = "";
                        // A stored non-string value, such as the list the multi-select screen put
                        // there, is serialized back to JSON text first.
                        if (endCustmor2 != null) {
                            if(endCustmor2 instanceof String)
                                enText2 = (String) endCustmor2;
                            else
                                enText2 = JsonUtil.objectToString(endCustmor2);
                        }
                        if (enText2 == null)
                            enText2 = "";
                        StringBuffer stringBuffer = new StringBuffer();
                        try {
                            JSONArray array = new JSONArray(enText2);
                            for(int i3 = 0 ;i3<array.length();i3++ )
                                for (String key : options_list.keySet())
                                    if (options_list.get(key).equals(array.get(i3).toString())) {
                                        if (i3 == array.length()-1)
                                            stringBuffer.append(key);
                                        else {
                                            stringBuffer.append(key);
                                            stringBuffer.append("\n");
                                        }

                                    }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Submitted as a list of ids, or "" when nothing is selected.
                        if (enText2 != null && !enText2.equals("")) {
                            contactermaps.put(hinttext, JsonUtil.parserToList(enText2));
                        }
                        else{
                            contactermaps.put(hinttext, "");
                        }

                        // Tagged "contac" so the multi-select result (request code 70) updates
                        // this section's maps and widget.
                        AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(activity, linearLayout, text, is_reqyure, "#333333", getLayoutInflater(), enabled, stringBuffer.toString(), hinttext, null, labelValue,JsonUtil.parserToList(enText2),"contac");
                        contacCheckboxMap.put(hinttext, advancedCheckbox);
                        continue;
                    }
                    case "级联": {
                        index++;
                        new Divder(MyApplication.getContext(), linearLayout);

                        String text = map.get("columnTitle");
                        String hinttext = map.get("columnName");
                        String required = map.get("required");
                        final boolean is_reqyure;
                        String is_required = "1";
                        if ((required != null && (is_required.equals(required)) && (is_required.equals(required)))) {
                            is_reqyure = true;
                        } else {
                            is_reqyure = false;
                        }

                        Object endCustmor2 = mapNull.get(hinttext);
                        String enText2 = null;
                        if(endCustmor2 != null){
                            if(endCustmor2 instanceof String)
                                enText2 = (String) endCustmor2;
                            else
                                enText2 = JsonUtil.objectToString(endCustmor2);
                        }
                        StringBuffer text2 = new StringBuffer();
                        // The stored value is a JSON array of level objects whose opt texts are
                        // joined with "/". For example, [{"opt":"X"},{"opt":"Y"}] shows "X/Y"; an
                        // empty array counts as no value.
                        if (enText2 != null) {
                            try {
                                JSONArray array = new JSONArray(enText2);
                                if(array.length()==0)
                                    enText2 = "";
                                for (int i2 = 0;i2<array.length();i2++) {
                                    JSONObject object = new JSONObject(array.get(i2).toString());
                                    text2.append(object.get("opt").toString());
                                    if(i2!= array.length()-1)
                                        text2.append("/");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            enText2 = "";
                        }
                        String options = map.get("options");
                        if (enText2 != null && !enText2.equals("")) {
                            contactermaps.put(hinttext, JsonUtil.parserToList(enText2));
                        }
                        else{
                            contactermaps.put(hinttext, "");
                        }

                        // Tagged "contac" so request code 150 writes the picked path back into
                        // contaccascadeMap and both contact maps.
                        Cascade cascade = new Cascade(activity, linearLayout, enText2, "#333333", getLayoutInflater(), null, enabled, is_reqyure, text, options, text2.toString(), enText2, hinttext,"contac");
                        contaccascadeMap.put(hinttext, cascade);
                        continue;
                    }
                    case "正则表达式": {
                        new Divder(MyApplication.getContext(), linearLayout);
                        String text = map.get("columnTitle");
                        String hinttext = map.get("columnName");
                        String required = map.get("required");
                        final boolean is_reqyure;
                        String is_required = "1";
                        if ((required != null && (is_required.equals(required)) && (is_required.equals(required)))) {
                            is_reqyure = true;
                        } else {
                            is_reqyure = false;
                        }
                        String enText = "";
                        Object endCustmor = mapNull.get(hinttext);
                        if (endCustmor != null)
                            enText = (String) endCustmor;
                        contactermaps.put(hinttext, enText);

                        Text_custom text_custom = new Text_custom(activity, linearLayout, text, enText, -1, false, true, hinttext, enabled, true, is_reqyure, "#333333");
                        text_custom.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String tag, String str) {
                                contactermap.put(tag, str);
                                contactermaps.put(tag, str);
                            }
                        });
                        break;
                    }
                    case "评星": {
                        index++;
                        new Divder(MyApplication.getContext(), linearLayout);
                        String Title = map.get("columnTitle");
                        String columnName = map.get("columnName");
                        String extraData = map.get("extraData");
                        String is_register = map.get("required");
                        boolean required = is_register != null && is_register.equals("1") && is_register.equals("1") ? true : false;
                        Xingxing xingxing = JsonUtil.parser(extraData, Xingxing.class);
                        int settings = 0;
                        // Star count comes from the extraData type: "1" gives 3 stars, "2" gives
                        // 5, any other number is used as is, and a missing type gives 0.
                        if (xingxing != null && xingxing.type != null && !xingxing.type.equals(""))
                            settings = Integer.parseInt(xingxing.type) == 1 ? 3 : Integer.parseInt(xingxing.type) == 2 ? 5 : Integer.parseInt(xingxing.type);
                        // An empty or missing rating is shown and submitted as "0".
                        String xingval = (String) mapNull.get(columnName);
                        if (xingval == null || xingval.equals(""))
                            xingval = "0";
                        int nativeVal = Integer.parseInt(xingval);
                        contactermaps.put(columnName, xingval);
                        WuXingCustom wuXingCustom = new WuXingCustom(MyApplication.getContext(), linearLayout, Title, columnName, "", enabled, nativeVal, settings, getLayoutInflater(), required, "#333333");
                        wuXingCustom.setReturninter(new WuXingCustom.Returninter() {

                            @Override
                            public void ret(String field, int addLenth) {
                                contactermap.put(field, addLenth + "");
                                contactermaps.put(field, addLenth + "");

                            }
                        });

                        continue;
                    }
                    default:
                        continue;

                }
                // Shared increment for the cases that end with break.
                index++;
            }
        }
    }


    /**
     * Renders the company section from columnList, reading current values from map (companymap)
     * and seeding companymaps with what will be submitted. It mirrors createLayout3 but uses the
     * company registries and the "company" tag.
     */
    private void createLayout2(List<Map<String, String>> columnList, final LinearLayout llItemContainer, Map<String, Object> map) {
        llItemContainer.removeAllViews();
        // Every rendered case bumps tempType; only whether it is still 0 is ever read.
        int tempType = 0;
        for (int z = 0; z < columnList.size(); z++) {

            Map<String, String> item = columnList.get(z);
            boolean enable;
            enable = item.get("readOnly").equals("0");

            // A missing isHide, or any value other than "0", means the field is shown.
            if (!item.containsKey("isHide") || !item.get("isHide").equals("0")) {

                switch (item.get("columnType")) {
                    case "文本":
                        tempType++;
                        new Divder(MyApplication.getContext(),llItemContainer);
                        String textTitle = item.get("columnTitle");
                        String textName = item.get("columnName");
                        String textRules=item.get("required");
                        boolean textRequired = textRules!=null&&textRules.equals("1");
                        String  textDefValue=(String) map.get(textName);
                        textDefValue=textDefValue==null?textDefValue="":textDefValue;
                        companymaps.put(textName,textDefValue);
                        Text_custom text=new Text_custom(activity,llItemContainer,
                                textTitle,textDefValue,1,false,false,textName,
                                enable,true,textRequired,"#333333");
                        text.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String key, String value) {
                                companymap.put(key,value);
                                companymaps.put(key,value);

                            }
                        });
                        break;
                    case "多行文本":
                        tempType++;
                        new Divder(MyApplication.getContext(),llItemContainer);
                        String textTitles = item.get("columnTitle");
                        String textNames = item.get("columnName");
                        String textRuless=item.get("required");
                        boolean textRequireds = textRuless!=null&&textRuless.equals("1");
                        String textDefValues=(String) map.get(textNames);
                        textDefValues=textDefValues==null?textDefValues="":textDefValues;
                        companymaps.put(textNames,textDefValues);
                        Text_custom texts=new Text_custom(activity,llItemContainer,
                                textTitles,textDefValues,1,false,false,textNames,
                                enable,true,textRequireds,"#333333");
                        texts.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String key, String value) {
                                companymap.put(key,value);
                                companymaps.put(key,value);

                            }
                        });
                        break;


                    case"复选框":
                        tempType++;
                        String checkTitleText = item.get("columnTitle");
                        String checkTextName = item.get("columnName");
                        String checkRules=item.get("required");


                        //必填属性是否为1

                        boolean checkRequired = checkRules!=null&&checkRules.equals("1");

                        //获得复选框需要赋值的数据
                        String checkValue=(String) map.get(checkTextName);
                        // An empty stored array also counts as unchecked here.
                        if (checkValue==null||checkValue.equals("[]")){
                            checkValue="0";

                        }else{
                            checkValue=checkValue.equals("1")?"1":checkValue.equals("[\"Y\"]")?"1":"0";
                        }
                        // Unchecked is submitted as "".
                        companymaps.put(checkTextName,checkValue.equals("0")?"":checkValue);
                        new Divder(MyApplication.getContext(),llItemContainer);
                        Checkbox check=new Checkbox(MyApplication.getContext(),llItemContainer,
                                checkTitleText,checkTextName,checkValue,enable,checkRequired,getLayoutInflater(),"#333333");
                        check.setReturninter(new Checkbox.Returninter() {
                            @Override
                            public void ret(String res, String key) {
                                res=res.equals("1")?"1":"";
                                companymap.put(key,res);
                                companymaps.put(key,res);

                            }
                        });
                        break;

                    case"数字":
                        tempType++;
                        new Divder(MyApplication.getContext(),llItemContainer);
                        String textTitlenumber = item.get("columnTitle");
                        String textNamenumber = item.get("columnName");
                        String textRulesnumber=item.get("required");
                        boolean textRequirednumber = textRulesnumber!=null&&textRulesnumber.equals("1");
                        String  textDefValuenumber=(String) map.get(textNamenumber);

                        textDefValuenumber=textDefValuenumber==null?textDefValuenumber="":textDefValuenumber;
                        companymaps.put(textNamenumber,textDefValuenumber);
                        Text_custom textnumber=new Text_custom(activity,llItemContainer,
                                textTitlenumber,textDefValuenumber,-1,true,false,textNamenumber,
                                enable,true,textRequirednumber,"#333333");
                        textnumber.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String key, String value) {
                                companymap.put(key,value);
                                companymaps.put(key,value);
                            }
                        });
                        break;
                    case "小数":
                        tempType++;
                        new Divder(MyApplication.getContext(),llItemContainer);
                        String textTitlexiaoshu = item.get("columnTitle");
                        String textNamexiaoshu = item.get("columnName");
                        String textRulesxiaoshu=item.get("required");
                        boolean textRequiredxiaoshu = textRulesxiaoshu!=null&&textRulesxiaoshu.equals("1");
                        String  textDefValuexiaoshu=(String) map.get(textNamexiaoshu);
                        textDefValuexiaoshu=textDefValuexiaoshu==null?textDefValuexiaoshu="":textDefValuexiaoshu;
                        companymaps.put(textNamexiaoshu,textDefValuexiaoshu);
                        Text_custom textxiaoshu=new Text_custom(activity,llItemContainer,
                                textTitlexiaoshu,textDefValuexiaoshu,-1,false,true,textNamexiaoshu,
                                enable,true,textRequiredxiaoshu,"#333333");
                        textxiaoshu.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String key, String value) {
                                companymap.put(key,value);
                                companymaps.put(key,value);

                            }
                        });
                        break;
                    case "正则表达式":
                        tempType++;
                        new Divder(MyApplication.getContext(),llItemContainer);
                        String textTitlezhengze = item.get("columnTitle");
                        String textNamezhengze = item.get("columnName");
                        String textRuleszhengze=item.get("required");
                        boolean textRequiredzhengze = textRuleszhengze!=null&&textRuleszhengze.equals("1");
                        String  textDefValuezhengze=(String) map.get(textNamezhengze);
                        textDefValuezhengze=textDefValuezhengze==null?textDefValuezhengze="":textDefValuezhengze;
                        companymaps.put(textNamezhengze,textDefValuezhengze);
                        Text_custom textzhengze=new Text_custom(activity,llItemContainer,
                                textTitlezhengze,textDefValuezhengze,-1,false,true,textNamezhengze,
                                enable,true,textRequiredzhengze,"#333333");
                        textzhengze.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String key, String value) {
                                companymap.put(key,value);
                                companymaps.put(key,value);

                            }
                        });
                        break;
                    case "下拉列表":
                        // no divider before the first field shown
                        if (tempType != 0) {
                            new Divder(MyApplication.getContext(),llItemContainer);
                        }
                        tempType++;
                        String workTitle = item.get("columnTitle");
                        String workName = item.get("columnName");
                        boolean workRequired = item.get("required").equals("1");
                        String options=item.get("options");
                        // Option id → label is reversed into label → id, and the label whose id
                        // equals the stored value is shown. For example, {"7":"VIP"} with stored
                        // "7" shows "VIP".
                        Map<String,String>opt=new LinkedHashMap<>();
                        try {
                            JSONObject opti=new JSONObject(options);
                            Iterator<String>st=opti.keys();
                            while (st.hasNext()){

                                String nn=st.next();
                                opt.put(opti.get(nn).toString(),nn);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String cc=(String)map.get(workName);
                        if (cc==null){
                            cc="";
                        }
                        String txt="";
                        for (String key:opt.keySet()){
                            if (opt.get(key).equals(cc)){
                                txt=key;
                            }
                        }
                        // The stored id, not the label, goes to companymaps.
                        companymaps.put(workName,cc);
                        Work_xiala work =new Work_xiala(activity,llItemContainer,
                                workTitle,txt,workName,enable,false,
                                workRequired,"#333333",options,null,"company");
                        companyxialaliebiao.put(workName,work);
                        break;
                    case "日期":
                        tempType++;
                        new Divder(MyApplication.getContext(),llItemContainer);
                        String workTitles = item.get("columnTitle");
                        String workNames = item.get("columnName");
                        String workRulesa=item.get("required");
                        boolean workRequireda = workRulesa!=null&&workRulesa.equals("1");
                        String dtDefValue=(String) map.get(workNames);
                        dtDefValue=dtDefValue==null?dtDefValue="":dtDefValue;
                        companymaps.put(workNames,dtDefValue);
                        DateSelected time=new DateSelected(activity,llItemContainer,workTitles,
                                dtDefValue,workNames,enable,false,workRequireda);
                        companydates.put(workNames,time);
                        // A date tap sets timetags and laiyuan "company", so the picker's result
                        // lands in companydates and both company maps.
                        time.setReturninter(new DateSelected.Returninter() {
                            @Override
                            public void ret(String res) {
                                timetags=res;
                                timeselector.show();
                                laiyuan="company";

                            }
                        });
                        break;
                    case "多行文本(19)":
                        tempType++;
                        new Divder(MyApplication.getContext(),llItemContainer);
                        String geographTitle = item.get("columnTitle");
                        String geographName = item.get("columnName");
                        // This type reads requiredForServicer instead of required.
                        String geographRules=item.get("requiredForServicer");
                        boolean geographRequired = geographRules!=null&&geographRules.equals("1");
                        String  geographDefValue=(String) map.get(geographName);
                        // A stored text "null" is shown as empty.
                        geographDefValue=geographDefValue==null||geographDefValue.equals("null")?geographDefValue="":geographDefValue;
                        GeograPost geograPost=new GeograPost(activity,llItemContainer,geographTitle,
                                geographRequired,"#333333",getLayoutInflater(),enable,geographDefValue,geographName,
                                false);
                        // Shares the popup and layout prepared once in initMap.
                        geograPost.setview(mappop,ll_map,viewpop);
                        geograPost.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String key, String value) {
                                companymap.put(key,value);
                                companymaps.put(key,value);
                            }
                        });
                        break;

                    case"评星":
                        tempType++;
                        new Divder(MyApplication.getContext(),llItemContainer);
                        String starTitle = item.get("columnTitle");
                        String starName = item.get("columnName");
                        String extradata = item.get("extraData");
                        String starRules=item.get("required");
                        boolean starRequired = starRules!=null&&starRules.equals("1");

                        // extraData 中的 type：1 表示三星，2 表示五星
                        int maxStar = 0;
                        // Types other than 1 and 2 are used directly as the star count, e.g. "4"
                        // gives four stars.
                        Xingxing xingxing = JsonUtil.parser(extradata, Xingxing.class);
                        if (xingxing == null || xingxing.type == null || xingxing.type.equals("")) {
                            // 设置值为0，表示没数据
                            maxStar = 0;
                        } else {
                            maxStar = Integer.parseInt(xingxing.type);
                            if (maxStar == 1) {
                                maxStar = 3;
                            } else if (maxStar == 2) {
                                maxStar = 5;
                            }
                        }


                        String stardefvalue=(String) map.get(starName);
                        // A missing or empty rating becomes "0" before parsing.
                        stardefvalue= stardefvalue==null||stardefvalue.equals("")?"0": stardefvalue;
                        int r=Integer.parseInt(stardefvalue);

                        companymaps.put(starName,stardefvalue);
                        WuXingCustom wuXingCustom=new WuXingCustom(MyApplication.getContext(),llItemContainer,starTitle,
                               starName,"",enable,r,maxStar,getLayoutInflater(),starRequired,"#333333");
                       wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                           @Override
                           public void ret(String res, int value) {
                               companymap.put(res,value+"");
                               companymaps.put(res,value+"");

                           }
                       });

                        break;
                    case "高级复选框":
                        tempType++;
                        new Divder(MyApplication.getContext(),llItemContainer);
                        String advancedTitltText = item.get("columnTitle");
                        String advancedTitltName = item.get("columnName");
                        String advancedRuls=item.get("required");
                        boolean advancedRequired = advancedRuls!=null&&advancedRuls.equals("1");
                       //获取下拉选项的值
                        String options1=item.get("options");
                        // Reversed into label → id so the stored ids can be shown as their labels,
                        // one per line.
                        Map<String,String>cCheckboxMap=new LinkedHashMap<>();
                        if (options1!=null){
                            try {
                                JSONObject opti=new JSONObject(options1);
                                Iterator<String>st=opti.keys();
                                while (st.hasNext()){

                                    String nn=st.next();
                                    cCheckboxMap.put(opti.get(nn).toString(),nn);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }else{
                            options1="";
                        }



                        //获得需要默认显示的选项的值
                        String  mp=map.get(advancedTitltName)!=null?map.get(advancedTitltName) instanceof String?(String)map.get(advancedTitltName):JsonUtil.objectToString(map.get(advancedTitltName)):"";
                        // mp is the stored value as JSON text (a stored list is serialized first);
                        // each id in it is mapped to its label.
                        StringBuffer textCheckBox=new StringBuffer();
                        try {
                            JSONArray array=new JSONArray(mp);
                            for (int h=0;h<array.length();h++) {
                                for (String key : cCheckboxMap.keySet()) {
                                    if (cCheckboxMap.get(key).equals(array.get(h).toString())){
                                        if (h==array.length()-1){
                                            textCheckBox.append(key);

                                        }
                                        else{
                                            textCheckBox.append(key).append("\n");

                                        }

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Submitted as a list of ids, or "" when nothing is stored.
                        if (mp==null||mp.equals("")){
                            companymaps.put(advancedTitltName,"");
                        }else{
                            companymaps.put(advancedTitltName,JsonUtil.parserToList(mp));
                        }
                        AdvancedCheckbox checkBox=new AdvancedCheckbox(activity,llItemContainer,
                                advancedTitltText,advancedRequired,"#333333",getLayoutInflater(),
                                enable,textCheckBox.toString(),advancedTitltName,null,options1,JsonUtil.parserToList(mp),
                                "company");
                        companyCheckboxMap.put(advancedTitltName,checkBox);



                        break;
                    case "级联":
                        tempType++;
                        new Divder(MyApplication.getContext(),llItemContainer);
                        String cascadeTitltText = item.get("columnTitle");
                        String cascadeTitltName = item.get("columnName");
                        String cascadeRuls=item.get("required");
                        boolean cscadeRequired = cascadeRuls!=null&&cascadeRuls.equals("1");

                        // A non-string stored value, such as the list a cascade pick put there, is
                        // serialized to JSON text before parsing.
                        String cascadeMap =map.get(cascadeTitltName)!=null?map.get(cascadeTitltName) instanceof String?(String)map.get(cascadeTitltName):JsonUtil.objectToString(map.get(cascadeTitltName)):(String)map.get(cascadeTitltName);
                        StringBuffer buffer=new StringBuffer();
                        if (cascadeMap!=null){
                            try {
                                JSONArray array=new JSONArray(cascadeMap);
                                // An empty array counts as no value, so companymaps gets "".
                                if (array.length()==0){
                                    cascadeMap="";
                                }
                                for (int i=0;i<array.length();i++){
                                    JSONObject jsonObject=new JSONObject(array.get(i).toString());
                                    buffer.append(jsonObject.get("opt").toString());
                                    if (i!=array.length()-1){
                                        buffer.append("/");
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            cascadeMap="";
                        }
                        String recensjson=item.get("options");
                        if (cascadeMap==null||cascadeMap.equals("")){
                            companymaps.put(cascadeTitltName,"");

                        }else{
                            companymaps.put(cascadeTitltName,JsonUtil.parserToList(cascadeMap));
                        }


                        Cascade cascade= new Cascade(activity,llItemContainer,cascadeMap,
                                "#333333",getLayoutInflater(),null,
                                enable,cscadeRequired,cascadeTitltText,recensjson,buffer.toString(),
                                cascadeMap,cascadeTitltName,"company");
                       companycascadeMap.put(cascadeTitltName,cascade);

                        break;
                }
            }
        }
    }



    /**
     * 根据字段创建相应布局
     */
    private void createLayout() {
        // Any column not yet in mm is seeded with "" (null for table columns) so it appears in the
        // submitted JSON; existing mm values are shown. Widgets that receive values later are
        // registered in the per-type maps, and fields with isHide "0" get no view.
        linearLayout.removeAllViews();
        // Regex state is rebuilt along with the widgets, so a template switch drops the old
        // template's regex checks.
        verifying_regular.clear();
        // n counts rendered rows, headers and tails included; only the dropdown case reads it, to
        // skip the divider when it is the first row.
        int n = 0;
        for (int s = 0; s < list.size(); s++) {
            boolean isedit; //是否可编辑
            Map<String, String> m = list.get(s);
            // Every definition must carry readOnly; "0" means editable, and the synthetic header
            // and tail entries carry "0".
            isedit = m.get("readOnly").equals("0") ? true : false;
            switch (m.get("columnType")) {
                // Group header built from the group title that initworkinfo copied into the
                // synthetic entry.
                case "头":
                    String value1 = m.get("templatesFieldGroup");
                    new WorkOrderfenzhuTou(linearLayout, value1, activity);
                    n = n + 1;
                    break;
                case "尾":
                    new Workorderfenzhuwei(activity, linearLayout);
                    n = n + 1;
                    break;
                case "日期":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    new Divder(this, linearLayout);
                    String datecolumnTitle = m.get("columnTitle");
                    String datecolumnName = m.get("columnName");
                    String datebtname = m.get("required");
                    boolean datebt = datebtname != null && datebtname.equals("1") ? datebtname.equals("1") : false;
                    String datevaluevbt = "";

                    // A value from an earlier render or a macro push is reused; otherwise the
                    // column is registered with "" so it is always present in the submitted JSON.
                    if (mm.containsKey(datecolumnName)) {
                        datevaluevbt = valueOf(mm.get(datecolumnName));
                    } else {
                        mm.put(datecolumnName, "");
                    }
                    final DateSelected dateSelected = new DateSelected(this, linearLayout, datecolumnTitle, datevaluevbt, datecolumnName, isedit, false, datebt);
                    dates.put(datecolumnName, dateSelected);
                    // The date-only picker serves this field, and laiyuan "" routes its result to
                    // dates and mm.
                    dateSelected.setReturninter(new DateSelected.Returninter() {
                        @Override
                        public void ret(String value) {
                            timetags = value;
                            timeselector.show();
                            laiyuan = "";
                        }
                    });
                    n = n + 1;
                    break;
                case "日期时间":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    new Divder(MyApplication.getContext(), linearLayout);
                    String datecolumnTitle1 = m.get("columnTitle");
                    String datecolumnName1 = m.get("columnName");
                    String datebtname1 = m.get("required");
                    boolean datebt1 = datebtname1 != null && datebtname1.equals("1") ? datebtname1.equals("1") : false;
                    String datevaluevbt1 = "";
                    if (mm.containsKey(datecolumnName1)) {
                        datevaluevbt1 = valueOf(mm.get(datecolumnName1));
                    } else {
                        mm.put(datecolumnName1, "");
                    }

                    final DateSelected dateSelected1 = new DateSelected(activity, linearLayout, datecolumnTitle1, datevaluevbt1, datecolumnName1, isedit, false, datebt1);
                    dates1.put(datecolumnName1, dateSelected1);
                    dateSelected1.setReturninter(new DateSelected.Returninter() {
                        @Override
                        public void ret(String value) {
                            timetags = value;
                            // Date-time fields use the second picker (show1), whose callback
                            // writes through dates1.
                            timeselector1.show1();
                            laiyuan = "";
                        }
                    });
                    n = n + 1;
                    break;
                case "正则表达式":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle = m.get("columnTitle");
                    String columnName2 = m.get("columnName");
                    String bt = m.get("required");
                    String expression = m.get("regularExpression");
                    // Delimiters are stripped only when the expression is longer than 2
                    // characters, e.g. "/^[0-9]+$/" becomes "^[0-9]+$"; shorter text is used
                    // unchanged.
                    if (expression == null) {
                        expression = "";
                    } else {
                        if (expression.length() > 2) {
                            expression = expression.substring(1, expression.length() - 1);
                        }
                    }

                    boolean bt2 = bt != null && bt.equals("1") ? bt.equals("1") : false;
                    expressions.put(columnName2, expression);
                    String value = "";
                    boolean yanzheng = true;
                    // Each regex field starts valid. A prefilled non-empty value that fails the
                    // expression marks it invalid, so Verifying blocks submit until it is edited.
                    verifying_regular.put(columnName2, true);
                    if (mm.containsKey(columnName2)) {
                        value = valueOf(mm.get(columnName2));
                        if (value == null) {
                            value = "";
                        }
                        if (!value.equals("") && !expression.equals("")) {
                            if (!Utils.match(expression, value)) {
                                yanzheng = false;
                                verifying_regular.put(columnName2, false);
                            }
                        }
                    } else {
                        mm.put(columnName2, "");
                    }


                    final Expression expressiondata = new Expression(activity, linearLayout, columnTitle, value, false, columnName2, isedit, true, bt2, yanzheng);
                    tipsmap.put(columnName2, expressiondata);
                    expressiondata.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String value) {
                            // Without an expression any input is stored. With one, a match is
                            // stored and clears the error; a mismatch shows the error, marks the
                            // field invalid and leaves the previous value in mm.
                            if (expressions.get(name).equals("")) {
                                mm.put(name, value);
                                WorkOrderInfo_company.modify = true;
                            } else if (Utils.match(expressions.get(name), value)) {
                                mm.put(name, value);
                                WorkOrderInfo_company.modify = true;
                                tipsmap.get(name).setVis(true);
                                verifying_regular.put(name, true);
                            } else {
                                tipsmap.get(name).setVis(false);
                                verifying_regular.put(name, false);
                            }
                        }
                    });
                    n = n + 1;
                    break;
                case "评星":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    n = n + 1;
                    new Divder(this, linearLayout);
                    String columnTitle1 = m.get("columnTitle");
                    String columnName3 = m.get("columnName");
                    String options1 = m.get("extraData");
                    String bt3 = m.get("required");
                    boolean bt4 = bt3 != null && bt3.equals("1") ? bt3.equals("1") : false;
                    int x = 0;
                    Xingxing xingxing = JsonUtil.parser(options1, Xingxing.class);
                    if (xingxing != null) {
                        if (xingxing.type != null && !xingxing.type.equals("")) {
                            x = Integer.parseInt(xingxing.type);
                            if (x == 1) {
                                x = 3;
                            } else if (x == 2) {
                                x = 5;
                            }
                        }
                    }
                    // The widget is created with rating 0, and this case does not seed mm; mm is
                    // only written when the rating changes.
                    new WuXingCustom(this, linearLayout, columnTitle1, columnName3, "", isedit, 0, x, getLayoutInflater(), bt4, "#333333").setReturninter(
                            new WuXingCustom.Returninter() {
                                @Override
                                public void ret(String name, int value) {
                                    mm.put(name, value + "");
                                }
                            }
                    );
                    break;
//                    验证码
                case "验证码":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    n = n + 1;
                    new Divder(this, linearLayout);
                    String columnTitle2 = m.get("columnTitle");
                    String columnName4 = m.get("columnName");
                    String value2 = "";
                    String bt5 = m.get("required");
                    boolean bt6 = bt5 != null && bt5.equals("1") ? bt5.equals("1") : false;
                    if (mm.containsKey(columnName4)) {
                        value2 = valueOf(mm.get(columnName4));
                    } else {
                        mm.put(columnName4, "");
                    }
                    new Code(this, linearLayout, columnTitle2, columnName4, isedit, value2, false, bt6, "#333333").setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String columnName, String value) {
                            mm.put(columnName, value);
                        }
                    });
                    break;
                case "数据表格":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    n = n + 1;
                    new Divder(this, linearLayout);
                    String t = m.get("columnTitle");
                    String c = m.get("columnName");
                    // datevaluevbt is reused to carry the definition map's toString text into
                    // NormalFormNew.
                    datevaluevbt = list.get(s).toString();
                    String valuetag = "";
                    if (mm.containsKey(c)) {
                        valuetag = JsonUtil.objectToString(mm.get(c));
                        if (valuetag.equals("null")) {
                            valuetag = "";
                        }
                    } else {
                        // Table columns are seeded with null rather than "", and a stored "null"
                        // shows as empty.
                        mm.put(c, null);
                    }
                    NormalFormNew normalFormNew = new NormalFormNew(activity, linearLayout, t, c, isedit, getLayoutInflater(), true, datevaluevbt, valuetag);
                    normalFormNewHashMap.put(c, normalFormNew);
                    break;

                case "多行文本":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    new Divder(this, linearLayout);
                    String title10 = m.get("columnTitle");
                    String c10 = m.get("columnName");
                    String value10 = "";
                    String value_bt10 = m.get("required");
                    boolean bt10 = value_bt10 != null && value_bt10.equals("1") ? value_bt10.equals("1") : false;
                    if (mm.containsKey(c10)) {
                        value10 = valueOf(mm.get(c10));
                    } else {
                        mm.put(c10, "");
                    }
                    new Text_custom(this, linearLayout, title10, value10, 1, false, false, c10, isedit, true, bt10, "#333333").setReturninter(
                            new Text_custom.Returninter() {
                                @Override
                                public void ret(String column, String value) {
                                    mm.put(column, value);
                                }
                            }
                    );
                    n = n + 1;
                    break;
                case "文本":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {

                            break;

                        }
                    }
                    new Divder(this, linearLayout);
                    String title12 = m.get("columnTitle");
                    String c12 = m.get("columnName");
                    String bt13 = m.get("required");
                    // Registers the column as a valid calculation input.
                    jisuanok.put(c12, "1");
                    boolean bt15 = bt13 != null && bt13.equals("1") ? bt13.equals("1") : false;

                    String tse = "";
                    if (mm.containsKey(c12)) {
                        tse = valueOf(mm.get(c12));
                    } else {

                        mm.put(c12, "");
                    }
                    final Text_custom text_custom = new Text_custom(this, linearLayout, title12, tse, 1, false, false, c12, isedit, true, bt15, "#333333");
                    text_custom.setReturninter(
                            new Text_custom.Returninter() {
                                @Override
                                public void ret(String column, String value) {
                                    //参与计算的字段只接受数字,否则还原原值并提示
                                    for (String k : calculationlist.keySet()) {
                                        // If this column feeds any calculated field, non-numeric
                                        // input is rejected: the widget is reset to the value in
                                        // mm, a toast names the field, and mm and the calculations
                                        // stay unchanged.
                                        List<String> list1 = calculationlist.get(k);
                                        for (int n = 0; n < list1.size(); n++) {
                                            if (list1.get(n).equals(text_custom.getName())) {
                                                if (isNumeric(value)) {
                                                    break;
                                                } else {
                                                    text_custom.setText(Utils.valueOf(mm.get(column)));
                                                    Utils.showShortToast(MyApplication.getContext(), text_custom.gettitle() + MyApplication.getContext().getString(R.string.shurudewuxiao));
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                    // Stored first so jisuan reads the new value when it
                                    // recomputes.
                                    mm.put(column, value);
                                    jisuan(text_custom.gettitle(), text_custom.getName());
                                }
                            }
                    );
                    n = n + 1;
                    break;
                case "数字":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    new Divder(this, linearLayout);
                    String title3 = m.get("columnTitle");
                    String c3 = m.get("columnName");
                    String bt3Str = m.get("required");
                    jisuanok.put(c3, "1");
                    boolean bt3b = bt3Str != null && bt3Str.equals("1") ? bt3Str.equals("1") : false;
                    String value3 = "";
                    if (mm.containsKey(c3)) {
                        value3 = valueOf(mm.get(c3));
                    } else {
                        mm.put(c3, "");
                    }
                    final Text_custom text_custom2 = new Text_custom(this, linearLayout, title3, value3, -1, true, false, c3, isedit, true, bt3b, "#333333");
                    text_custom2.setReturninter(
                            new Text_custom.Returninter() {
                                @Override
                                public void ret(String column, String value) {
                                    // Number fields store the value and recompute without the
                                    // numeric check the text case does; jisuan itself skips
                                    // formulas whose inputs are not numeric.
                                    mm.put(column, value);
                                    jisuan(text_custom2.gettitle(), text_custom2.getName());
                                }
                            }
                    );
                    n = n + 1;
                    break;
                case "小数":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    new Divder(this, linearLayout);
                    String title4 = m.get("columnTitle");
                    String c4 = m.get("columnName");
                    String bt4Str4 = m.get("required");
                    jisuanok.put(c4, "1");
                    boolean bt4b = bt4Str4 != null && bt4Str4.equals("1") ? bt4Str4.equals("1") : false;
                    String value4s = "";
                    if (mm.containsKey(c4)) {
                        value4s = valueOf(mm.get(c4));
                    } else {
                        mm.put(c4, "");
                    }
                    final Text_custom text_custom3 = new Text_custom(this, linearLayout, title4, value4s, -1, false, true, c4, isedit, true, bt4b, "#333333");
                    text_custom3.setReturninter(
                            new Text_custom.Returninter() {
                                @Override
                                public void ret(String column, String value) {
                                    mm.put(column, value);
                                    jisuan(text_custom3.gettitle(), text_custom3.getName());
                                }
                            }
                    );
                    n = n + 1;
                    break;
                case "支付":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    n = n + 1;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String title18 = m.get("columnTitle");
                    String c18 = m.get("columnName");
                    String bt18 = m.get("required");
                    boolean heji = bt18 != null && bt18.equals("1") ? bt18.equals("1") : false;
                    WorkPlay workPlay = new WorkPlay();
                    workPlay.money = "";
                    if (mm.containsKey(c18)) {
                        mm.get(c18);
                        String sf = JsonUtil.objectToString(mm.get(c18));
                        // A missing, null or "" payment shows money "0"; otherwise the stored JSON
                        // is parsed back into a WorkPlay.
                        if (sf != null && !sf.equals("null") && !sf.equals("\"\"")) {
                            workPlay = JsonUtil.parser(sf, WorkPlay.class);
                        } else {
                            workPlay.money = "0";
                        }
                    } else {

                        mm.put(c18, "");
                    }
                    boolean bbbt = heji;
                    // The callback stores the whole WorkPlay under the column, and required()
                    // later checks that its money is above 0.
                    PlayMent playMent = new PlayMent(getLayoutInflater(), activity, "#333333", linearLayout, null, title18, c18, bbbt, isedit, "", "", workPlay.money, workPlay);
                    playMentMap.put(c18, playMent);
                    playMent.setReturninter(new PlayMent.Returninter() {
                        @Override
                        public void ret(String value, String idname, WorkPlay workPlay) {
                            mm.put(value, workPlay);
                        }
                    });
                    break;
                case "级联":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    n = n + 1;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String title19 = m.get("columnTitle");
                    String c19 = m.get("columnName");
                    String bt19 = m.get("required");
                    boolean bt20 = bt19 != null && bt19.equals("1") ? bt19.equals("1") : false;
                    String options19 = m.get("options");
                    StringBuffer stringBuffer19 = new StringBuffer();
                    // ori_data carries a "selects" object with the options for each cascade level.
                    // A bad ori_data leaves the options "" and the error is only logged.
                    String value19 = m.get("ori_data");
                    System.out.println("级联数据啊====="+value19);
                    String options19cc="";
                    try{
                        JSONObject jsonObject20 = new JSONObject(value19);
                         options19cc = jsonObject20.getString("selects");

                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    String sf = "";
                    if (mm.containsKey(c19)) {

                        sf = valueOf(mm.get(c19));
                        // Two stored shapes are accepted: an object mapping level id to chosen
                        // option id, or a JSON array of level objects with opt.
                        Map<String, String> map=JsonUtil.parser(sf,new LinkedHashMap<String,String>().getClass());
                        System.out.println(map+"===============");
                        if(map==null||map.size()<=0){
                            if (sf != null) {
                                sf = JsonUtil.objectToString(mm.get(c19));
                                try {
                                    JSONArray jsonArray = new JSONArray(sf);
                                    System.out.println(sf+"==============");
                                    if (jsonArray.length() == 0) {
                                        sf = "";
                                    }
                                    for (int kk = 0; kk < jsonArray.length(); kk++) {
                                        JSONObject jsonObject = new JSONObject(jsonArray.get(kk).toString());
                                        stringBuffer19.append(jsonObject.get("opt").toString());
                                        if (kk != jsonArray.length() - 1) {
                                            stringBuffer19.append("/");
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{

                            // For the object shape, each level id is looked up in selects, and its
                            // opts map turns the chosen id into a label. For levels L1→g1 and
                            // L2→g2 with labels A and B, the entries hold A and B and the text is
                            // "A/B/"; mm is then replaced by the entry list.
                            Map<String, String> map1=JsonUtil.parser(options19cc,new LinkedHashMap<String,String>().getClass());
                            List<Fifth_degree> list = new ArrayList<>();
                            for (Map.Entry<String, String> entry : map.entrySet()) {
                                String key1 = entry.getKey();
                                String value4 = entry.getValue();
                                Object object1 = map1.get(key1);
                                try {
                                    JSONObject jsonObject5 = new JSONObject(object1.toString());
                                    Object o = jsonObject5.get("opts");
                                    HashMap<String, String> stringHashMap = new HashMap<>();
                                    Map<String, String> ms = JsonUtil.parser(o.toString(), stringHashMap.getClass());
                                    Fifth_degree fifth_degree = new Fifth_degree();
                                    fifth_degree.opt = (String) ms.get(value4);
                                    fifth_degree.id = key1;
                                    fifth_degree.gid = value4;
                                    stringBuffer19.append(fifth_degree.opt + "/");
                                    list.add(fifth_degree);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            //最后的值
                            sf = JsonUtil.objectToString(list);
                            mm.put(c19,list);
                        }
                    } else {
                        mm.put(c19, "");

                    }


                    CascadeNew cascadeNew = new CascadeNew(activity, linearLayout, sf, "#333333", getLayoutInflater(), null, isedit, bt20, title19, options19cc, stringBuffer19.toString(), sf, c19, "");
                    // Registered so request code 150 can update this widget and its stored value.
                    cascadeMap.put(c19, cascadeNew);
                    break;
                //高级复选框
                case "高级复选框":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    n = n + 1;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String title21 = m.get("columnTitle");
                    String c21 = m.get("columnName");
                    String bt21 = m.get("required");
                    boolean bt22 = bt21 != null && bt21.equals("1") ? bt21.equals("1") : false;
                    // Here options stay as id → label (they are not reversed as in the customer
                    // sections), and each stored id is looked up by key.
                    Map<String, String> map22 = new LinkedHashMap<>();
                    String options22 = m.get("options");
                    try {
                        if (options22 != null) {
                            JSONObject jsonObject = new JSONObject(options22);
                            Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String next = keys.next();
                                map22.put(next, jsonObject.get(next).toString());
                            }
                        } else {
                            options22 = "";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    StringBuffer stringBuffer22 = new StringBuffer();
                    String sf22 = "";
                    if (mm.containsKey(c21)) {
                        String value22 = JsonUtil.objectToString(mm.get(c21));
                        if (value22 != null) {
                            sf22 = value22;
                        } else {
                            sf22 = "";
                        }

                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(sf22);
                            for (int aa = 0; aa < jsonArray.length(); aa++) {
                                String option_name = jsonArray.get(aa).toString();
                                for (String k : map22.keySet()) {
                                    // On the last stored id the label is appended with no newline
                                    // and the key loop stops.
                                    if (k.equals(option_name)) {
                                        if (aa == jsonArray.length() - 1) {
                                            stringBuffer22.append(map22.get(k));
                                            break;
                                        } else {
                                            stringBuffer22.append(map22.get(k));
                                            stringBuffer22.append("\n");
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mm.put(c21, "");
                    }
                    LinearLayout linearLayout101 = linearLayout;
                    String c101 = c21;
                    AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(activity, linearLayout101, title21, bt22, "#333333", getLayoutInflater(), isedit, stringBuffer22.toString(), c101, null, options22, JsonUtil.parserToList(sf22), "");
                    advancedCheckboxMap.put(c21, advancedCheckbox);
                    break;
                case "资产表":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    n = n + 1;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String title6 = m.get("columnTitle");
                    String c6 = m.get("columnName");
                    String bt6Bt = m.get("required");
                    boolean etMoneyd = bt6Bt != null && bt6Bt.equals("1") ? bt6Bt.equals("1") : false;
                    // The asset table is shown with no value and is neither registered nor stored
                    // in mm.
                    new SpareForm(activity, linearLayout, title6, etMoneyd, "#333333", getLayoutInflater()
                            , false, "", c6, "", "", "", "", null, "", "", null, "");
                    break;
                case "地理位置":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    n = n + 1;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String title2 = m.get("columnTitle");
                    String lsbt = m.get("required");
                    String c0 = m.get("columnName");
                    // Location fields take defaultValue from the definition on every render,
                    // replacing whatever mm held for the column.
                    String defaultValue = m.get("defaultValue");
                    if (defaultValue == null) {
                        defaultValue = "";
                    }
                    if (defaultValue.equals("")) {
                        mm.put(c0, "");
                    } else {
                        mm.put(c0, defaultValue);
                    }
                    boolean bb = false;
                    if (lsbt != null) {
                        if (lsbt.equals("1")) {
                            bb = lsbt.equals("1");
                        }
                    }
                    // Registered so the map screen's result (request code 60) can set its text and
                    // mm value.
                    final LocationMap locationMap = new LocationMap(activity, linearLayout, title2, bb, "#333333", getLayoutInflater(), isedit, defaultValue, c0, null, "");
                    locationMapMap.put(c0, locationMap);
                    break;
                case "文本(电话类型)":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    n = n + 1;
                    new Divder(this, linearLayout);
                    String title7 = m.get("columnTitle");
                    String c7 = m.get("columnName");
                    String value7_bt = m.get("required");
                    boolean bt7 = (value7_bt != null && value7_bt.equals("1")) ? value7_bt.equals("1") : false;
                    String value7 = "";
                    if (mm.containsKey(c7)) {
                        value7 = valueOf(mm.get(c7));
                    } else {
                        mm.put(c7, "");
                    }
                    new Text_custom(activity, linearLayout, title7, value7, 1, false, false, c7, isedit, true, bt7, "#333333").setReturninter(
                            new Text_custom.Returninter() {
                                @Override
                                public void ret(String column, String value) {
                                    mm.put(column, value);
                                }
                            }
                    );
                    break;
                case "附件":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    new Divder(this, linearLayout);
                    String title14 = m.get("columnTitle");
                    String c14 = m.get("columnName");
                    List<WorkFIle> list14 = new ArrayList<>();
                    // Stored attachments are serialized and parsed back into WorkFIle entries; a
                    // parse error leaves the list empty.
                    if (mm.containsKey(c14)) {
                        String value14 = JsonUtil.objectToString(mm.get(c14));
                        try {
                            JSONArray jsonArray = new JSONArray(value14.toString());
                            list14 = new ArrayList<>();
                            for (int ww = 0; ww < jsonArray.length(); ww++) {
                                String value14_1 = jsonArray.get(ww).toString();
                                WorkFIle workFIle = JsonUtil.parser(value14_1, WorkFIle.class);
                                list14.add(workFIle);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mm.put(c14, "");
                    }
                    EnclosureLayout enclosureLayout = new EnclosureLayout(activity, linearLayout, getLayoutInflater(), isedit, JsonUtil.objectToString(list14), title14, c14, null, list14, true);
                    // Registered so Noticenworkorder types 9 and 10 and request code 200 can reach
                    // it.
                    enclosureLayoutHashMap.put(c14, enclosureLayout);
                    break;
                case "下拉列表":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    // No divider when the dropdown is the first rendered row.
                    if (n != 0) {
                        new Divder(this, linearLayout);
                    }
                    String columnTitle4 = m.get("columnTitle");
                    String id4 = m.get("columnName");
                    String bt4Str = m.get("required");
                    // A dropdown without a title is not rendered and does not count toward n.
                    if (columnTitle4.equals("")) {
                    } else {
                        boolean bt4j = bt4Str.equals("1") ? true : false;
                        // Here options stay as id → label; mm stores the id and the widget shows
                        // its label.
                        Map<String, String> map4 = new LinkedHashMap<>();
                        String p = m.get("options");
                        try {
                            JSONObject jsonObject4 = new JSONObject(p);
                            for (Iterator iterator4 = jsonObject4.keys(); iterator4.hasNext(); ) {
                                String keys4 = (String) iterator4.next();
                                map4.put(keys4, jsonObject4.get(keys4).toString());


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String key2 = "";
                        if (mm.containsKey(id4)) {
                            String sfx = valueOf(mm.get(id4));
                            // An empty stored value falls back to defaultOption, which must equal
                            // an option id. For example, options {"1":"Open","2":"Closed"} with
                            // defaultOption "2" shows "Closed" and stores "2"; a defaultOption
                            // matching no id leaves the field empty.
                            if (sfx == null || sfx.equals("")) {
                                String defaultOPTions = m.get("defaultOption");
                                if (defaultOPTions != null && !defaultOPTions.equals("")) {
                                    for (String ks : map4.keySet()) {
                                        if (ks.equals(defaultOPTions)) {
                                            key2 = map4.get(ks);
                                            mm.put(id4, defaultOPTions);
                                        }
                                    }
                                }

                            } else {
                                for (String ks : map4.keySet()) {
                                    if (ks.equals(sfx)) {
                                        key2 = map4.get(ks);
                                    }
                                }
                            }
                        } else {
                            String defaultOPTions = m.get("defaultOption");
                            mm.put(id4, "");
                            if (defaultOPTions != null && !defaultOPTions.equals("")) {
                                for (String ks : map4.keySet()) {
                                    if (ks.equals(defaultOPTions)) {
                                        key2 = map4.get(ks);
                                        mm.put(id4, defaultOPTions);
                                    }
                                }
                            }

                        }
                        Work_xiala work_xiala = new Work_xiala(activity, linearLayout, columnTitle4, key2, id4, isedit, false, bt4j, "#333333", p, null, "");
                        if (id4.equals("ticketStatus")) {
                            work_xiala.setWorkState();
                        }
                        // Registered so request code 80 can set its label and value.
                        xialaliebiao.put(id4, work_xiala);
                        n = n + 1;
                    }
                    break;
                case "复选框":


                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    String bbt = m.get("required");
                    String nameid = m.get("columnName");
                    String titles = m.get("columnTitle");
                    boolean bbbt3;
                    if (bbt != null) {
                        bbbt3 = bbt.equals("1") ? true : false;
                    } else {
                        bbbt3 = false;
                    }
                    String va = "";
                    if (mm.containsKey(nameid)) {
                        va = valueOf(mm.get(nameid));
                    } else {
                        // Unchecked boxes are seeded with "0", which required() treats as missing.
                        mm.put(nameid, "0");
                    }
                    new Divder(this, linearLayout);
                    Checkbox checkbox = new Checkbox(this, linearLayout, titles, nameid, va, isedit, bbbt3, getLayoutInflater(), "#333333");
                    checkbox.setReturninter(
                            new Checkbox.Returninter() {
                                @Override
                                public void ret(String value, String name) {
                                    mm.put(name, value);
                                    // With macros on, every checkbox change sends the draft, after
                                    // mm already holds the new value.
                                    if(ischangeMacro){
                                        requserValue.get(name,getpost());
                                    }
                                }
                            }
                    );
                    n = n + 1;
                    break;
                case "签名":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    n = n + 1;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String title9 = m.get("columnTitle");
                    String c9 = m.get("columnName");
                    String bt9 = m.get("required");
                    boolean[] bt1b4 = {false};
                    if (bt9 != null) {
                        if (bt9.equals("1")) {
                            bt1b4[0] = bt9.equals("1");
                        }
                    }
                    String va9 = "";
                    if (mm.containsKey(c9)) {
                        va9 = valueOf(mm.get(c9));
                    } else {
                        mm.put(c9, "");
                    }

                    // Registered so the signature screen's result (request code 140) can set the
                    // image and the mm value.
                    Autograph_layout autograph_layout = new Autograph_layout(activity, linearLayout, "#333333", getLayoutInflater(), null, title9, isedit, c9, bt1b4[0], va9);
                    qianminglibao.put(c9, autograph_layout);
                    break;
                case "商品表":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    new Divder(this, linearLayout);
                    String title = m.get("columnTitle");
                    String c15 = m.get("columnName");
                    datevaluevbt = list.get(s).toString();
                    String valuetag2 = "";
                    if (mm.containsKey(c15)) {
                        valuetag2 = JsonUtil.objectToString(mm.get(c15));
                        if (valuetag2.equals("null")) {
                            valuetag2 = "";
                        }
                    } else {
                        mm.put(c15, null);
                    }
                    CommForm commForm = new CommForm(this, linearLayout, title, datevaluevbt, c15, true, 2, getLayoutInflater(), valuetag2, "2", true, false, "#333333", isedit, 0);
                    // A stored list is handed to the widget so existing rows are shown.
                    if (!valuetag2.equals("")) {
                        commForm.setlist((List) mm.get(c15));
                    }
                    commFormmap.put(c15, commForm);
                    break;
                case "满意度评价表":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    n = n + 1;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String title20 = m.get("columnTitle");
                    String c20 = m.get("columnName");
                    String options20 = m.get("tableData");
                    // The satisfaction table is display-only here; its content comes from
                    // tableData and nothing is written to mm.
                    new SfevForm(activity, getLayoutInflater(), title20, linearLayout, options20, "", false);
                    break;
                case "计算字段":
                    if (m.containsKey("isHide")) {
                        if (m.get("isHide").equals("0")) {
                            break;
                        }
                    }
                    n = n + 1;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String title22 = m.get("columnTitle");
                    String c22 = m.get("columnName");
                    String bt22bt = m.get("required");
                    jisuanok.put(c22, "1");
                    boolean bt32 = bt22bt != null && bt22bt.equals("1") ? bt22bt.equals("1") : false; //是否为必填项
                    List<String> calculationvalue = new ArrayList<>();//参与计算的字段
                    String calculationvalue1 = m.get("exprField");
                    // exprField is a JSON list of input column names and expr the formula with
                    // {{name}} placeholders; both are kept by column for jisuan.
                    calculationvalue = JsonUtil.parserToList(calculationvalue1);
                    calculationlist.put(c22, calculationvalue);
                    String calculationvalue2 = m.get("expr");
                    calculationinfo.put(c22, calculationvalue2);


                    String va22 = "";
                    if (mm.containsKey(c22)) {
                        va22 = valueOf(mm.get(c22));
                    } else {
                        mm.put(c22, "");
                    }
                    // Created read-only; its value is only written by jisuan or by m_handler
                    // message 12.
                    final Text_custom text_custom1 = new Text_custom(activity, linearLayout, title22, va22, 1, false, false, c22, false, true, bt32, "#333333");
                    text_custom1.setTexhintt("");
                    Calculations.put(c22, text_custom1);

                    break;
            }
        }
    }









    @Override
    public void onClick(View v) {
        if (v.getId()== R.id.addfujian){
            // Each new attachment batch counts from 1 again, which the chained upload's progress
            // and index logic rely on.
            m_count=1;
            ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
            pop.showAtLocation(goback, Gravity.BOTTOM, 0, 0);
            //隐藏软键盘
            InputMethodManager  inputMethodManager  =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),  0);

        }else if (v.getId()== R.id.kefu){
            Utils.start_Activity2(this, Workservice.class,25);

        }else if (v.getId()== R.id.kefuname){
            Utils.start_Activity2(this, Workservice.class,25);

        }else if (v.getId()== R.id.goback){
                 finish();
                overridePendingTransition(R.anim.budong, R.anim.push_right_out);
        }else if (v.getId()== R.id.tijiao){ //提交

            // The plain submit button sends an empty macro id.
            newworkorder("");
        }else if (v.getId()== R.id.copygive){
            Intent intent=new Intent();
            intent.setClass(this, Give.class);
            Bundle bundle=new Bundle();
            // The current recipients go to Give for editing, and the updated list returns with
            // request code 20.
            bundle.putSerializable("been",(Serializable)beens);
            intent.putExtras(bundle);
            startActivityForResult(intent,20);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        }else if (v.getId()== R.id.worktenview){
            Intent intent=new Intent();
            intent.setClass(this, ChoiceWorkTemp.class);
            // The template picker answers with request code 160, and the customer-template picker
            // below with 170.
            intent.putExtra("list",(Serializable) temlist);
            startActivityForResult(intent,160);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }else if (v.getId()== R.id.customtemp){
            Intent intent=new Intent();
            intent.setClass(this, CustomerTemp.class);
            intent.putExtra("customer",(Serializable) customer);
            startActivityForResult(intent,170);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (v.getId()== R.id.corporate){
            Intent intent=new Intent();
            intent.setClass(this, CompanyName2.class);
            intent.putExtra("orderid",4);
            startActivityForResult(intent,40);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        }else if (v.getId()== R.id.contatcs){
            // In mode "1" contacts are picked from a list with no company; in mode "0" a company
            // must be chosen first, and its id, which must be numeric, and its name are passed on.
            if (LoginMessage.getInstance().pattern.equals("1")){
                Intent intent=new Intent();
                intent.setClass(this, TwoCCompany2.class);
                intent.putExtra("work","work");
                startActivityForResult(intent,30);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }else {
                if (companyid!=null){
                    int orderID=Integer.parseInt(companyid);
                    Intent intent=new Intent();
                    intent.setClass(this, Corporateservice2.class);
                    intent.putExtra("orderid",orderID);
                    intent.putExtra("laiyuan",3); //标志来源
                    intent.putExtra("uId", companyid);//公司id
                    intent.putExtra("companyName", corporatename.getText());
                    startActivityForResult(intent,30);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }else {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingxianxuazegongsi));
                }

            }
        }else if (v.getId()== R.id.recyclerView){
            Intent intent=new Intent();
            intent.setClass(this, Give.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("been",(Serializable)beens);
            intent.putExtras(bundle);
            startActivityForResult(intent,20);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }





    /**
     * Dispatches returns from child screens by request code, and camera captures by result code.
     * Most branches write the value into both the widget and the matching value map, and
     * order-form changes may trigger a macro request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent RequestCode) {
        super.onActivityResult(requestCode, resultCode, RequestCode);

        // Service-person picker: Workservice exposes the choice through static fields, which
        // onDestroy clears.
        if (requestCode == 25) {


            if (Workservice.isser) {
                kefu.setVisibility(View.GONE);

                // The old value is kept to decide below which of servicerUserId and
                // servicerGroupId changed.
                String oldservicerUserId = valueOf(mm.get("servicerUserId"));

                if (oldservicerUserId == null) {
                    oldservicerUserId = "";
                }
                // mm is updated before any notice is posted, so a macro request caused by the
                // notice carries the new value.
                mm.put("servicerUserId", Workservice.serid);
                if (!Workservice.serid.equals(oldservicerUserId)) {
                    // One notice object is reused for several posts. This works because a
                    // MAIN-mode subscriber posted to from the main thread is called at once,
                    // before setAdvancedname changes the name again.
                    Noticenworkorder noticenworkorder = new Noticenworkorder();
                    noticenworkorder.setType(13);
                    // Values are compared by their parts around "/". A leading "/" leaves the
                    // first part empty and a trailing "/" leaves the last part empty, so those
                    // shapes are handled apart from the general split comparison.
                    String[] id = Workservice.serid.split("\\/") ;
                    String[] id1 = oldservicerUserId.split("\\/") ;// 原先的id拆分
                    System.out.println(Workservice.serid +"kefuid");
                    if(Workservice.serid.startsWith("/") ){  //如果以/开头 看原先的id有没有值 原先以/，结尾 原先有值且不是以/开头结尾 进行判断 直到全部赋值
                        if(oldservicerUserId.equals("") || oldservicerUserId.startsWith("/")|| oldservicerUserId.endsWith("/")){

                            noticenworkorder.setAdvancedname("servicerUserId");
                            EventBus.getDefault().post(noticenworkorder);

                            System.out.println("1111111111111111111111111");
                            if(oldservicerUserId.endsWith("/")){
                                noticenworkorder.setAdvancedname("servicerGroupId");
                                EventBus.getDefault().post(noticenworkorder);

                                System.out.println("22222222222222222222222222");
                            }

                        }else {
                            noticenworkorder.setAdvancedname("servicerGroupId");
                            EventBus.getDefault().post(noticenworkorder);

                            System.out.println("22222222222222222222222222");
                            if(!oldservicerUserId.endsWith(Workservice.serid)){
                                noticenworkorder.setAdvancedname("servicerUserId");
                                EventBus.getDefault().post(noticenworkorder);

                                System.out.println("1111111111111111111111111");
                            }

                        }
                    }else {

                        // Mirror of the leading-slash case for a new value that ends with "/".
                        if(Workservice.serid.endsWith("/")){
                            if(oldservicerUserId.equals("") || oldservicerUserId.startsWith("/")|| oldservicerUserId.endsWith("/")){

                                noticenworkorder.setAdvancedname("servicerGroupId");
                                EventBus.getDefault().post(noticenworkorder);

                                System.out.println("22222222222222222222222222");
                                if(oldservicerUserId.startsWith("/")){
                                    noticenworkorder.setAdvancedname("servicerUserId");
                                    EventBus.getDefault().post(noticenworkorder);

                                    System.out.println("1111111111111111111111111");
                                }


                            }else {
                                System.out.println("数组的个数==="+ id1.length);

                                noticenworkorder.setAdvancedname("servicerUserId");
                                EventBus.getDefault().post(noticenworkorder);

                                System.out.println("1111111111111111111111111");
                                if(!oldservicerUserId.startsWith(Workservice.serid)){
                                    noticenworkorder.setAdvancedname("servicerGroupId");
                                    EventBus.getDefault().post(noticenworkorder);

                                    System.out.println("22222222222222222222222222");
                                }


                            }
                        }else {
                            // General case, e.g. old "g1/u1" and new "g1/u2": the last parts
                            // differ, so servicerUserId is posted, while the first parts match, so
                            // servicerGroupId is not.
                            if (id1.length > 1) {
                                if (!id[id.length - 1].equals(id1[id1.length - 1])) {
                                    noticenworkorder.setAdvancedname("servicerUserId");
                                    EventBus.getDefault().post(noticenworkorder);
                                    System.out.println("1111111111111111111111111");
                                }
                                if (!id[0].equals(id1[0])) {
                                    noticenworkorder.setAdvancedname("servicerGroupId");
                                    EventBus.getDefault().post(noticenworkorder);
                                    System.out.println("222222222222222222222222222222222");
                                }
                            } else {
                                // Old value that splits into at most one part, e.g. old "g1/" and
                                // new "g1/u2": the new value starts with the old text, so no group
                                // notice is sent and servicerUserId is posted.
                                if(oldservicerUserId.startsWith("/")){
                                    if (!Workservice.serid.contains(oldservicerUserId)) {
                                        noticenworkorder.setAdvancedname("servicerUserId");
                                        EventBus.getDefault().post(noticenworkorder);
                                        System.out.println("1111111111111111111111111");
                                    }
                                    noticenworkorder.setAdvancedname("servicerGroupId");
                                    EventBus.getDefault().post(noticenworkorder);
                                    System.out.println("222222222222222222222222222222222");


                                }else if(oldservicerUserId.endsWith("/")){
                                    if (!Workservice.serid.startsWith(oldservicerUserId)) {
                                        noticenworkorder.setAdvancedname("servicerGroupId");
                                        EventBus.getDefault().post(noticenworkorder);
                                        System.out.println("222222222222222222222222222222222");
                                    }
                                    noticenworkorder.setAdvancedname("servicerUserId");
                                    EventBus.getDefault().post(noticenworkorder);
                                    System.out.println("1111111111111111111111111");

                                }else {
                                    // The old value had no "/" at all, so both notices are posted.
                                    noticenworkorder.setAdvancedname("servicerUserId");
                                    EventBus.getDefault().post(noticenworkorder);
                                    noticenworkorder.setAdvancedname("servicerGroupId");
                                    EventBus.getDefault().post(noticenworkorder);
                                }

                            }
                        }


                    }
                }
                kefuname.setText(Workservice.sername);
            }

        } else if (requestCode == 2) {
            //判断文件类型 图片先压缩加水印再上传 其它文件直接上传
            if (RequestCode != null) {
                // The chooser's URI is resolved to a path; the text after the last "/" is the
                // upload name and the text after the last "." decides the type. For example
                // ".../IMG_1.JPG" counts as an image, since the check ignores case.
                Uri uri = RequestCode.getData();
                String a = FileUtil.getImagePathFromUriAfter19(CreateWorkorder.this, uri);
                String[] filename23 = a.split("\\/");
                String filename = filename23[filename23.length - 1];//filename 最后面的文件名


                String[] filename223 = a.split("\\."); //判断 文件类型
                String filename2 = filename223[filename223.length - 1];

                if (filename2.equalsIgnoreCase("png") || filename2.equalsIgnoreCase("jpeg") || filename2.equalsIgnoreCase("jpg") || filename2.equalsIgnoreCase("bmp") || filename2.equalsIgnoreCase("gif")) { //如果判读出是图片 上传图片
                    String[] fileNames = a.split("\\/");
                    String fileName = fileNames[fileNames.length - 1];
                    // Images are scaled by ImageUtil.ratio with 1200 by 1200, stamped in the
                    // bottom right with a fixed string and saved, and the saved copy is uploaded
                    // as a single file.
                    Bitmap needCompressBmp = ImageUtil.ratio(a, 1200, 1200);
                    needCompressBmp = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), needCompressBmp,
                            MyApplication.getContext().getString(R.string.tupianlaiyuan), 15, Color.WHITE, 5, 5);
                    String compressFilePath = ImageUtil.saveBitmap2file(needCompressBmp, fileName); //先进行压缩
                    File file1 = new File(compressFilePath);   //压缩完成后的图片
                    String lengths3 = FileUtil.FormetFileSize(file1.length());

                    String cont2 = MyApplication.getContext().getString(R.string.tupianshangchuanzhong);
                    tintDialog(cont2, file1, filename, false);
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(needCompressBmp);
                    takePhoto.setImagePath(compressFilePath);
                    // The saved image is also added to Bimp.tempSelectBitmap.
                    Bimp.tempSelectBitmap.add(takePhoto);
                } else {
                    // Other file types are uploaded exactly as they are.
                    File file = new File(a);
                    String lengths = FileUtil.FormetFileSize(file.length());
                    //当要上传到服务器上时

                    String cont = MyApplication.getContext().getString(R.string.wenjianshangchuanzhong);

                    tintDialog(cont, file, filename, false);
                }
            }
        } else if (requestCode == 6) {
            // Starts a chained upload of pathList from index 0 through tintDialog's jixu flag; the
            // text counts against Bimp.tempSelectBitmaps.
            String cont = MyApplication.getContext().getString(R.string.shangchuantupian) +
                    m_count + "/" + Bimp.tempSelectBitmaps.size();
            tintDialog(cont, null, null, true);
        }else if (requestCode == 40 && resultCode == RESULT_OK) {
            String companyid_st = RequestCode.getStringExtra("companyid");

            if (this.companyid==null || !this.companyid.equals(companyid_st)){
                this.companyid = companyid_st;
                companyname = RequestCode.getStringExtra("companyname");

                corporatename.setText(companyname);
                getComppromoren(this.companyid,"company");

                contactermap.clear();
                contatcsname.setText("");
                this.contatcsid = "";
                soalist.clear();
                company_asstes_adapter.ref(soalist, companyid_st, this.contatcsid, companyname, contactsname);
                h.sendEmptyMessage(12);
            }

        }  else if (requestCode == 30 && resultCode == RESULT_OK) {
            // Picking a new contact loads its details and assets and posts a custUserId notice for
            // the macro check; the same contact does nothing.
            String cotcactid = RequestCode.getStringExtra("contatcsid");
            if (this.contatcsid==null || !this.contatcsid.equals(cotcactid)){
                this.contatcsid = cotcactid;
                contactsname = RequestCode.getStringExtra("contatcsname");

                contatcsname.setText(contactsname);
                getComppromoren(this.contatcsid,"ccUserId");
                getComStatementofassets(); //获取公司资产，
                //联系人改变时通知
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(13);
                noticenworkorder.setAdvancedname("custUserId");
                EventBus.getDefault().post(noticenworkorder);



            }

        } else if (requestCode == 8 && resultCode == RESULT_OK) {
            // Classifies the returned file: Utils.imgvido, then Utils.imgLocation, choose video or
            // image; Utils.isfile accepts other documents; anything else is refused with a toast.
            Uri uri = RequestCode.getData();
            String filePath = Utils.getFilePathForN(MyApplication.getContext(), uri);

            if (filePath==null){
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.wuxiaowenjian));

            }else {
                if (Utils.imgvido(filePath)){
                    if (Utils.imgLocation(filePath)){
                        workImagLog.pushVideo(filePath);
                    }else {
                        workImagLog.pushImage(filePath,false);
                    }

                }else if(Utils.isfile(filePath)){
                    workImagLog.pushfile(filePath);

                }else {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.buzhichiwenjian));
                }
            }
        } else if(requestCode == 20 && resultCode == RESULT_OK){  //抄送人

            // Old and new recipients are each split into group ids (cont "1") and user ids, and a
            // notice is posted only for the side whose ids differ.
            List<String> beenswf = new ArrayList<>();
            List<String> beenswfgrid = new ArrayList<>();
            List<String> beenswzz = new ArrayList<>();
            List<String> beenswzzgrid = new ArrayList<>();

            List<Bean> beens2 = (List<Bean>)RequestCode.getExtras().get("beens");
            for(int i = 0; i<beens.size(); i++){  //先把原先的放入到集合里面判断  beens是原来的，beens2 是新修改的
                if(beens.get(i).cont.equals("1")){
                    beenswfgrid.add(beens.get(i).id);
                }else {
                    beenswf.add(beens.get(i).id);
                }

            }
            for (int i = 0; i<beens2.size(); i++){  //然后再把现在的放入到集合里面判断
                if(beens2.get(i).cont.equals("1")){
                    beenswzzgrid.add(beens2.get(i).id);
                }else {
                    beenswzz.add(beens2.get(i).id);
                }

            }

            boolean isgrid = Utils.isListEqual(beenswfgrid,beenswzzgrid);
            boolean isme = Utils.isListEqual(beenswf,beenswzz);

            // beens is replaced before the notices go out, so the macro request they cause sends
            // the new recipients.
            beens = beens2;

            if(!isgrid){
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(13);
                noticenworkorder.setAdvancedname("ccGroupIdList");
                EventBus.getDefault().post(noticenworkorder);
                System.out.println("抄送组1111111");
            }
            if(!isme){
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(13);
                noticenworkorder.setAdvancedname("ccUserIdList");
                EventBus.getDefault().post(noticenworkorder);
                System.out.println("抄送人1111111");
            }

            if(beens.size()==0){
                copygive.setVisibility(View.VISIBLE);
                chaosong.setText("");
            }else{
                copygive.setVisibility(View.GONE);

                // Names are joined with " 、" between them, e.g. A and B show as "A 、B".
                StringBuffer Sname = new StringBuffer();
                for(int i= 0 ;i < beens.size(); i++){
                    if(i<beens.size()-1 ){
                        Sname.append(beens.get(i).name);
                        Sname.append(" ");
                        Sname.append("\u3001");
                    }else{
                        Sname.append(beens.get(i).name);
                    }


                }
                chaosong.setText(Sname.toString());

            }


        }else if(requestCode == 0 &&  resultCode == RESULT_OK && RequestCode != null){ //选择图片界面
            // Compression runs on a worker, which appends each usable path to pathList and then
            // posts message 9 to start the upload. The dialog is created after the thread starts,
            // but message 9 cannot be handled before this method returns, so t2 already exists
            // then.
            pathList.clear();
            List<MediaFile> thumbnails = (List<MediaFile>) RequestCode.getSerializableExtra("ImageBeans");

            final boolean isOrig = RequestCode.getBooleanExtra("original", false);
            new Thread(new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < thumbnails.size(); i++) {


                        // Items that Utils.imgLocation accepts, the same check that selects video
                        // in the request 8 branch, are uploaded unchanged.
                        if (Utils.imgLocation(thumbnails.get(i).getPath())){
                            pathList.add(thumbnails.get(i).getPath());
                        }else {

                            // Names come from the current time in milliseconds plus ".jpg".
                            String name = System.currentTimeMillis() + ".jpg";
                            // original keeps full resolution; otherwise ImageUtil.ratio scales
                            // with 1200 by 1200. A bitmap that fails to decode skips the item.
                            Bitmap needCompressBmp = isOrig ? BitmapFactory.decodeFile(thumbnails.get(i).getPath()) :
                                    com.yuyh.library.imgsel.ui.ImageUtil.ratio(thumbnails.get(i).getPath(), 1200, 1200);
                            if (needCompressBmp != null) {

                                needCompressBmp = com.yuyh.library.imgsel.ui.ImageUtilpint.drawTextToRightBottom(activity, needCompressBmp,
                                        MyApplication.getContext().getString(R.string.tupianlaiyuan), 15, Color.WHITE, 5, 5);

                                File file = new File(SDPATH);

                                if (!file.exists()) {
                                    file.mkdir();

                                }
                                // A write error frees the bitmap and skips the item, so pathList
                                // only lists files that were actually written.
                                try {
                                    FileOutputStream fos = new FileOutputStream(new File(SDPATH, name));
                                    needCompressBmp.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                                    fos.flush();
                                    fos.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    needCompressBmp.recycle();
                                    continue;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    needCompressBmp.recycle();
                                    continue;
                                }
                                pathList.add(SDPATH + "/" + name);
                                needCompressBmp.recycle();
                            }
                        }
                    }
                    h.sendEmptyMessage(9);
                }
            }).start();


            String cont1 = MyApplication.getContext().getString(R.string.yasuotupian);
            tintDialog(cont1, null, null, false);
        }else if(requestCode == 402 &&  resultCode == RESULT_OK && RequestCode != null){
            pathList.clear();
            List<MediaFile> thumbnails = (List<MediaFile>) RequestCode.getSerializableExtra("ImageBeans");

            final boolean isOrig = RequestCode.getBooleanExtra("original", false);
            String cont = MyApplication.getContext().getString(R.string.yasuotupian);
            workImagLog.tintDialog(cont,null,null,false,null);
            new Thread(new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < thumbnails.size(); i++) {


                        if (Utils.imgLocation(thumbnails.get(i).getPath())){
                            pathList.add(thumbnails.get(i).getPath());
                        }else {

                            String name = System.currentTimeMillis() + ".jpg";
                            Bitmap needCompressBmp = isOrig ? BitmapFactory.decodeFile(thumbnails.get(i).getPath()) :
                                    com.yuyh.library.imgsel.ui.ImageUtil.ratio(thumbnails.get(i).getPath(), 1200, 1200);
                            if (needCompressBmp != null) {

                                needCompressBmp = com.yuyh.library.imgsel.ui.ImageUtilpint.drawTextToRightBottom(activity, needCompressBmp,
                                        MyApplication.getContext().getString(R.string.tupianlaiyuan), 15, Color.WHITE, 5, 5);

                                File file = new File(SDPATH);

                                if (!file.exists()) {
                                    file.mkdir();

                                }
                                try {
                                    FileOutputStream fos = new FileOutputStream(new File(SDPATH, name));
                                    needCompressBmp.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                                    fos.flush();
                                    fos.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    needCompressBmp.recycle();
                                    continue;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    needCompressBmp.recycle();
                                    continue;
                                }
                                pathList.add(SDPATH + "/" + name);
                                needCompressBmp.recycle();
                            }
                        }
                    }
                    h.sendEmptyMessage(100);
                }
            }).start();



        }else if (resultCode == 11 && requestCode == 403){

            // Camera photo handled by workImagLog: stamped with the capture time and with ADDRESS
            // from the location listener (empty until a fix arrives), saved, and uploaded under
            // its file name.
            String imagePath = RequestCode.getStringExtra("imagePath");
            Bitmap needCompressBmp=BitmapFactory.decodeFile(imagePath);

            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));

            needCompressBmp = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), needCompressBmp,
                    time, 15, Color.WHITE, 5, 15);

            needCompressBmp = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), needCompressBmp,
                    MyApplication.ADDRESS, 15, Color.WHITE, 5, 5);

            String[] filename23 = imagePath.split("/");

            String filename = filename23[filename23.length - 1];//filename 最后面的文件名

            String compressFilePath= ImageUtil.saveBitmap2file(needCompressBmp,filename,90);

            File file = new File(compressFilePath);
            String lengths = FileUtil.FormetFileSize(file.length());


            System.out.println("fileSize:" + lengths);
            ImageItem takePhoto = new ImageItem();

            takePhoto.setBitmap(needCompressBmp);
            String  cont1 = MyApplication.getContext().getString(R.string.tupianshangchuanzhong);
            workImagLog.tintDialog(cont1,file,filename,false,null);
        }else if (resultCode == 12 && requestCode == 403){

            // A recorded video is uploaded unchanged under its own file name.
            String videoPath = RequestCode.getStringExtra("videoPath");
            String filename23[] = videoPath.split("/");
            String filename = filename23[filename23.length - 1];//filename 最后面的文件名
            File file = new File(videoPath);


            String  cont1 = MyApplication.getContext().getString(R.string.shipinshangchuanzhong);
            workImagLog.tintDialog(cont1,file,filename,false,null);

        }else if (resultCode == 11 ) {

            // Camera photo for this screen's own dialog; request codes not matched above, such as
            // 100 from getPermissions, end up here through result code 11. The saved file is
            // announced to the media scanner before upload.
            String imagePath = RequestCode.getStringExtra("imagePath");
            Bitmap needCompressBmp=BitmapFactory.decodeFile(imagePath);

            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));

            needCompressBmp = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), needCompressBmp,
                    time, 15, Color.WHITE, 5, 15);

            needCompressBmp = ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), needCompressBmp,
                    MyApplication.ADDRESS, 15, Color.WHITE, 5, 5);

            String[] filename23 = imagePath.split("/");

            String filename = filename23[filename23.length - 1];//filename 最后面的文件名

            String compressFilePath= ImageUtil.saveBitmap2file(needCompressBmp,filename,90);

            MediaScannerConnection.scanFile(this,
                    new String[]{compressFilePath}, null,
                    null);
            needCompressBmp.recycle();
            File file = new File(compressFilePath);
            String lengths = FileUtil.FormetFileSize(file.length());


            System.out.println("fileSize:" + lengths);

            String  cont1 = MyApplication.getContext().getString(R.string.tupianshangchuanzhong);
            tintDialog(cont1,file,filename,false);
        }else if (resultCode == 12){
            String videoPath = RequestCode.getStringExtra("videoPath");
            String filename23[] = videoPath.split("/");
            String filename = filename23[filename23.length - 1];//filename 最后面的文件名
            File file = new File(videoPath);


            String  cont1 = MyApplication.getContext().getString(R.string.shipinshangchuanzhong);
            tintDialog(cont1,file,filename,false);

        }else if(requestCode == 60 && resultCode == RESULT_OK){   //定位

            // The map screen reports through "tetuen" whether a location was chosen; otherwise the
            // field and its value are cleared. locationname must match a registered location
            // column.
            if(RequestCode.getBooleanExtra("tetuen",false)){
                String locationname = RequestCode.getStringExtra("locationname");
                locationMapMap.get(locationname).setText(RequestCode.getStringExtra("LatLng"));
                mm.put(locationname,RequestCode.getStringExtra("LatLng"));
            }else {
                String locationname = RequestCode.getStringExtra("locationname");
                locationMapMap.get(locationname).setText("");
                mm.put(locationname,"");
            }

        }if(requestCode == 70 && resultCode == RESULT_OK){   //多选


            // This check is a separate if after the chain above, so it is evaluated whichever
            // branch ran before. Multi-select results are routed by laiyuan to the company,
            // contact or order section.
            ArrayList<String> arrayList = RequestCode.getStringArrayListExtra("value");
            String values = RequestCode.getStringExtra("string");
            String advancedname = RequestCode.getStringExtra("advancedname");
            String laiyuan = RequestCode.getStringExtra("laiyuan");

            if(laiyuan.equals("company")){

                companymap.put(advancedname,arrayList);
                companymaps.put(advancedname,arrayList);
                companyCheckboxMap.get(advancedname).setTextname(values,arrayList);
            }else if(laiyuan.equals("contac")){
                contactermap.put(advancedname,arrayList);
                contactermaps.put(advancedname,arrayList);
                contacCheckboxMap.get(advancedname).setTextname(values,arrayList);
            }else {
                boolean isokss=false;
                // An empty stored value skips the comparison and counts as changed.
                String ontege = valueOf(mm.get(advancedname));

                if(!ontege.equals("")){   //计算是否有改变

                    isokss = Utils.isListEqual(arrayList, (List<String>)mm.get(advancedname));
                }

                // The macro request is only sent when ischangeMacro is on and the value changed.
                // It is sent after mm holds the new value.
                mm.put(advancedname,arrayList);
                if(ischangeMacro){  //先判断宏

                    if(isokss==false){
                        requserValue.get(advancedname,getpost());
                    }
                }
                advancedCheckboxMap.get(advancedname).setTextname(values,arrayList);

            }

        }else if(requestCode == 80 && resultCode == RESULT_OK){
            String id = RequestCode.getStringExtra("id");
            String name = RequestCode.getStringExtra("name");
            String advan = RequestCode.getStringExtra("Unique"); //key
            String laiyuan = RequestCode.getStringExtra("laiyuan");

            String onegid = valueOf(mm.get(advan)) == null? "": valueOf(mm.get(advan));

            // A stored "0" is treated as empty before it is compared with the new id.
            if(onegid.equals("0")){
                onegid ="";
            }

            // Dropdown pick routed by laiyuan; in the order section a different id sends a macro
            // request after mm is updated.
            if(laiyuan.equals("company")){
                companymap.put(advan,id);
                companymaps.put(advan,id);
                companyxialaliebiao.get(advan).setText(name);


            }else if(laiyuan.equals("contac")){
                contactermap.put(advan,id);
                contactermaps.put(advan,id);
                contacxialaliebiao.get(advan).setText(name);

            }else{
                mm.put(advan,id);
                xialaliebiao.get(advan).setText(name);
                if(ischangeMacro){

                    if(!onegid.equals(id)){
                        requserValue.get(advan,getpost());
                    }
                }
            }



        }else if(requestCode == 140 && resultCode == RESULT_OK){

            String path = RequestCode.getStringExtra("savedFile");

            String imagurl = RequestCode.getStringExtra("imageurl");
            String advan = RequestCode.getStringExtra("qianmingname");
            // Signature: mm keeps the uploaded image URL, while the widget shows the local saved
            // file.
            mm.put(advan,imagurl);
            qianminglibao.get(advan).setUrl(path);

        }else if(requestCode == 150 && resultCode == RESULT_OK) {  //级联
            SerializableList result = (SerializableList) RequestCode.getSerializableExtra("info");
            String advance = RequestCode.getStringExtra("name");
            String resultss = RequestCode.getStringExtra("string");
            String laiyuan = RequestCode.getStringExtra("laiyuan");
            // Cascade pick routed by laiyuan; each section stores the list of picked levels and
            // shows the joined text.
            if(laiyuan.equals("contac")){
                Cascade cascadeq1 = contaccascadeMap.get(advance);
                cascadeq1.setTextView(resultss);
                cascadeq1.setString(JsonUtil.objectToString(result.getMap()));
                contactermap.put(advance,result.getMap());
                contactermaps.put(advance,result.getMap());
            }else if(laiyuan.equals("company")){
                Cascade cascadeq1 = companycascadeMap.get(advance);
                cascadeq1.setTextView(resultss);
                cascadeq1.setString(JsonUtil.objectToString(result.getMap()));
                companymap.put(advance,result.getMap());
                companymaps.put(advance,result.getMap());
            }else {
                CascadeNew cascadeq = cascadeMap.get(advance);
                cascadeq.setTextView(resultss);
                cascadeq.setString(JsonUtil.objectToString(result.getMap()));
                // With macros on, the stored gids are compared with the picked ones, and the
                // request is sent only when they differ, e.g. stored [{"gid":"1"}] against a pick
                // with gid "2".
                if(ischangeMacro){
                    boolean isokss=true;
                    List<String> daxo = new ArrayList<>();

                    String asa;
                    if(mm.get(advance) instanceof String){
                        asa = valueOf(mm.get(advance));
                    }else {
                        asa = JsonUtil.objectToString(mm.get(advance));
                    }

                  // Backslashes are removed so escaped JSON text parses; a value that still fails
                  // to parse leaves the old gid list empty, which counts as a change against any
                  // non-empty pick.
                  String  jjjj = asa.replace("\\","");
                    System.out.println("保存的级联数据===="+jjjj);

                    if(jjjj != null && !jjjj.equals("")){   //计算是否有改变

                        try {
                            JSONArray free = new JSONArray(jjjj);
                            System.out.println("成功了");
                            for (int h = 0;h<free.length();h++){
                                JSONObject ss = new JSONObject(free.get(h).toString());
                                daxo.add(ss.get("gid").toString());

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    List<String> daxo2 = new ArrayList<>();
                    List<CsacadeReturn> camps = (List<CsacadeReturn>)result.getMap();
                    for(int y = 0;y<camps.size();y++){
                        daxo2.add(camps.get(y).gid);
                    }

                    isokss = Utils.isListEqual(daxo2, daxo);
                    if(!isokss){
                        mm.put(advance,result.getMap());
                        requserValue.get(advance,getpost());
                    }
                }
                mm.put(advance,result.getMap());
            }



        }else if(requestCode == 160 && resultCode ==RESULT_OK){
            // A new template id reloads customer fields, order fields and macros, and the spinner
            // shows until the fields arrive. A different id also sends a ticketTemplateId request.
            String idq1 = id;
            id = RequestCode.getStringExtra("id");
            String typename = RequestCode.getStringExtra("name");
            worktemname.setText(typename);
            progressBar.setVisibility(View.VISIBLE);
            getCustomTemp();
            getworkfile();
            getworkhong(id);

            if(!idq1.equals(id)){

                requserValue.get("ticketTemplateId",getpost());

            }


        } else if(requestCode == 170 && resultCode ==RESULT_OK){
            // A new customer template reloads the company and contact definitions for it.
            customerId = RequestCode.getStringExtra("id");
            String typename = RequestCode.getStringExtra("name");
            customtempname.setText(typename);
            getCustomTemp();

        }else if(requestCode == 180 && resultCode == RESULT_OK){  //普通表格返回

            Intent intent1 = RequestCode;
            // A table edit replaces the whole stored list for the column.
            List ZZZZ = (List) intent1.getSerializableExtra("list");
            String name = RequestCode.getStringExtra("name");

            normalFormNewHashMap.get(name).setlist(ZZZZ);

            mm.put(name,ZZZZ);

        } else if(requestCode == 190 && resultCode == RESULT_OK){  //公用表格返回

            Intent intent1 = RequestCode;
            List ZZZZ = (List) intent1.getSerializableExtra("list");
            String name = RequestCode.getStringExtra("name");

            commFormmap.get(name).setlist(ZZZZ);

            mm.put(name,ZZZZ);

        }else if(requestCode == 200){  //表单类返回
            // Attachment-form return, handled for any result code; the list is stored and shown.
            List ZZZZ = (List) RequestCode.getSerializableExtra("info");
            String names = RequestCode.getStringExtra("name");
            mm.put(names,ZZZZ);
            enclosureLayoutHashMap.get(names).setformlayout(JsonUtil.objectToString(ZZZZ));
            enclosureLayoutHashMap.get(names).refRecycle(ZZZZ);



        }else  if(requestCode == 210 && resultCode == RESULT_OK){ //普通表格返回修改1条
            Intent intent1 = RequestCode;
            Map<String,Object> Mmmmm = (Map<String, Object>) intent1.getSerializableExtra("map");
            int position = RequestCode.getIntExtra("position",0);
            String nname = RequestCode.getStringExtra("columnName");

            // The table widget applies the edit or addition and returns the full table, which
            // replaces the mm value.
            List<Map<String, Object>> qxx = normalFormNewHashMap.get(nname).modify(Mmmmm,position); //返回值是表格的数据 直接给赋值
            mm.put(nname,qxx);
        }else  if(requestCode == 220 && resultCode == RESULT_OK) {  //普通表格返回添加表格1条

            Intent intent1 = RequestCode;
            Map<String, Object> Mmmmm = (Map<String, Object>) intent1.getSerializableExtra("map");
            String nname = RequestCode.getStringExtra("columnName");

            List<Map<String, Object>> qxx = normalFormNewHashMap.get(nname).add(Mmmmm); //返回值是表格的数据 直接给赋值
            mm.put(nname, qxx);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        switch (requestCode) {
            // Storage granted after the album button: the picker opens with request code 0; a
            // refusal shows a toast.
            case 6:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImagePicker
                            .getInstance()
                            .setTitle(MyApplication.getContext().getString(R.string.xiangceyushipin))//设置标题
                            .showImage(true)//是否显示图片
                            .showVideo(true)//是否显示视频
                            .setMaxCount(100)//最大选择图片数量
                            .setImageLoader(new GlideLoader())//设置自定义图片加载器
                            .start(activity, 0);
                } else {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.permissions));
                }

                break;
            case 100:
                if(grantResults.length>=1){
                    int cameraResult = grantResults[0];
                    boolean cameraGranted = cameraResult == PackageManager.PERMISSION_GRANTED;
                    int storageResult = grantResults[1];
                    boolean storageGranted = storageResult == PackageManager.PERMISSION_GRANTED;
                    int audioResult = grantResults[2];
                    boolean audioGranted = audioResult == PackageManager.PERMISSION_GRANTED;

                    // All three results must be granted, so the order in which they are read does
                    // not change the outcome; the camera then opens with request code 100.
                    if (cameraGranted & storageGranted & audioGranted){
                        // 打开相机
                        Intent intent = new Intent(CreateWorkorder.this, CameraActivity.class);
                        intent.putExtra("cameraVideoPath","bangya/work/video");
                        intent.putExtra("cameraImagePath","bangya/work/image");
                        startActivityForResult(intent, 100);
                    }else {
                        Toast.makeText(CreateWorkorder.this, MyApplication.getContext().getString(R.string.notifyMsg), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 发送到OSS
     */
    private void sendFileHereToOss(final File filePath, final String name, final boolean is) {
        // Uploads one local file to OSS under companyid/name in a fixed bucket, tagged as a
        // download attachment. is selects chained mode (a pathList batch advancing through
        // m_count) or single mode (one file, one result message).
        final String path = filePath.getPath();
        oss = OssManager.getInstance(this).getOss();
        put = new PutObjectRequest("bangwo8", LoginMessage.getInstance().companyid + "/" + name, path);
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("application/octet-stream");
        metadata.setHeader("Content-Disposition", "attachment;filename=" + name);
        put.setMetadata(metadata);

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Progress is only reported for names containing ".mp4", e.g. 512 of 2048 bytes
                // gives 25 in message 8.
                if (name.contains(".mp4")) {
                    int bifen = (int) (100 * currentSize / totalSize);
                    Message message = new Message();
                    message.what = 8;
                    Bundle bundle = new Bundle();
                    bundle.putInt("baifen", bifen);
                    message.setData(bundle);
                    h.sendMessage(message);
                }
            }
        });
        // The callbacks run on an OSS worker thread, so results reach the UI through h, while
        // names and lists are appended from that worker.
        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                m_count++;
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                if (is) {
                    Workorder_Fileinfo info = new Workorder_Fileinfo();
                    info.name = name;
                    info.path = path;
                    names.add(info);
                    Map<String,String> maplist = new HashMap<>();
                    maplist.put("filename",name);
                    maplist.put("fileurl",LoginMessage.getInstance().companyid + "/" + name);
                    lists.add(maplist);
                    // With three files, successes move m_count to 2, 3 and 4 and upload indexes 1
                    // and 2; at 4 the check 3 == 3 holds and message 5 ends the batch.
                    if (m_count-1 == pathList.size()) {
                        h.sendEmptyMessage(5);
                    }else {
                        updataImage(m_count - 1);
                        h.sendEmptyMessage(1);
                    }
                }else {
                    // Single mode: one success message, and the file also joins names and lists so
                    // it is submitted under filePaths.
                    Workorder_Fileinfo info = new Workorder_Fileinfo();
                    info.name = name;
                    info.path = path;
                    names.add(info);

                    h.sendEmptyMessage(2);

                    Map<String,String> maplist = new HashMap<>();
                    maplist.put("filename",name);
                    maplist.put("fileurl",LoginMessage.getInstance().companyid + "/" + name);
                    lists.add(maplist);

                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Failure also advances m_count, so the next index is m_count - 1. The batch's
                // last file ends with message 7; earlier failures send 6 (chained, go on with the
                // next file) or 7 (single).
                m_count++;
                if (m_count-1 == pathList.size()) {
                    h.sendEmptyMessage(7);
                }else {
                    if (clientException != null) {
                        // 本地异常如网络异常等
                        if (clientException.isCanceledException()) {
                        } else {
                            // Canceled uploads send no message.
                            if (!is){
                                h.sendEmptyMessage(7);
                            }else {
                                h.sendEmptyMessage(6);
                            }
                        }
                        clientException.printStackTrace();
                    }
                    if (serviceException != null) {
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                        if (!is){
                            h.sendEmptyMessage(7);
                        }else {
                            h.sendEmptyMessage(6);
                        }
                    }
                }
            }
        });
    }



    /**
     * 初始化时间选择器
     */
    private void initTimePicker() {
        // Date-only picker shared by every date field. timetags and laiyuan, set by the tapped
        // field, tell back() which widget and map to update, so both must be set before show().
        timeselector = new Timeselector(activity);
        timeselector.setSelect_return(new Timeselector.Select_return() {
            @Override
            public void back(Date date) {
                if (laiyuan.equals("company")){
                    for (String key: companydates.keySet()){
                        if (timetags.equals(key)){
                            companydates.get(key).setText(getTime(date));
                            companymap.put(key,getTime(date));
                            companymaps.put(key,getTime(date));
                        }
                    }
                }else if (laiyuan.equals("contac")){
                    for (String key: contacdates.keySet()){
                        if (timetags.equals(key)){
                            contacdates.get(key).setText(getTime(date));
                            contactermap.put(key,getTime(date));
                            contactermaps.put(key,getTime(date));
                        }
                    }
                }else {
                    for (String key: dates.keySet()){  //根据宏来设置内容
                        if (timetags.equals(key)){

                            // A request is sent only when the formatted date differs from the
                            // value held before; an unchanged pick sends nothing.
                            if (ischangeMacro) {
                                String macro =  valueOf(mm.get(key));
                                if (macro == null)
                                    macro = "";
                                mm.put(key,getTime(date));
                                if (!macro.equals(getTime(date))){
                                    // mm is updated first, so the body sent with this request
                                    // already holds the newly picked value.
                                    requserValue.get(key,getpost());
                                }
                            }

                            dates.get(key).setText(getTime(date));
                            mm.put(key,getTime(date));
                        }
                    }
                }
            }
        });
    }


    /**
     * 初始化时间选择器1
     */
    private void initTimePicker1() {
        // Second picker, created with false and opened with show1, for date-time fields. Its
        // callback mirrors initTimePicker but formats with getTime1 and writes through the dates1
        // registries.
        timeselector1 = new Timeselector(activity,false);
        timeselector1.setSelect_return(new Timeselector.Select_return() {
            @Override
            public void back(Date date) {
                if (laiyuan.equals("company")){
                    for (String key: companydates1.keySet()){
                        if (timetags.equals(key)){
                            companydates1.get(key).setText(getTime1(date));
                            companymap.put(key,getTime1(date));
                            companymaps.put(key,getTime1(date));
                        }
                    }
                }else if (laiyuan.equals("contac")){
                    for (String key: contacdates1.keySet()){
                        if (timetags.equals(key)){
                            contacdates1.get(key).setText(getTime1(date));
                            contactermap.put(key,getTime1(date));
                            contactermaps.put(key,getTime1(date));
                        }
                    }
                }else {
                    for (String key: dates1.keySet()){
                        if (timetags.equals(key)){

                            if (ischangeMacro) {
                                String macro =  valueOf(mm.get(key));
                                if (macro == null)
                                    macro = "";
                                System.out.println("时间字段：=="+macro);
                                mm.put(key,getTime1(date));
                                if (!macro.equals(getTime1(date))){
                                    requserValue.get(key,getpost());
                                }

                            }

                            dates1.get(key).setText(getTime1(date));

                            mm.put(key,getTime1(date));
                        }
                    }
                }
            }
        });
    }


    /**
     * Date-only text in yyyy-MM-dd; a new formatter is made on each call.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * Date and time text in yyyy-MM-dd HH:mm:ss.
     */
    private String getTime1(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }


    /**
     * 获取工单宏
     */
    public void getworkhong(final String temp) {
        // Loads the macros of template temp. workhong is cleared before parsing, so message 22
        // shows whatever was parsed, which is an empty list after a non-zero code or a parse
        // error.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN+ APIddress.WORKORDERHONG+"user_name="+LoginMessage.getInstance().username+
                        "&pass_phrase="+APIddress.PASSPHRASEMA+"&vendor_id="+LoginMessage.getInstance().companyid+
                        "&ticket_template_id="+temp+"&support_id="+LoginMessage.getInstance().uid;

                String json = RequsetManagerApp.getInstance().get(url);
                workhong.clear();
                if (json != null && !json.equals("") && !json.equals("100")) {
                    try {
                        JSONObject object = new JSONObject(json);
                        String code = object.get("code").toString();
                        if (Integer.parseInt(String.valueOf(code)) == 0) {
                            JSONArray array = new JSONArray(object.get("data").toString());
                            for (int i = 0; i < array.length(); i++) {
                                WorkOrder_macor mm = JsonUtil.parser(array.get(i).toString(), WorkOrder_macor.class);
                                workhong.add(mm);
                            }
                            h.sendEmptyMessage(22);

                        } else {
                            h.sendEmptyMessage(22);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        h.sendEmptyMessage(22);
                    }
                } else {
                    // A transport failure keeps the cleared list and only shows a toast, without
                    // redrawing the macro bar.
                    h.sendEmptyMessage(23);
                }
            }
        }).start();
    }


    /**
     * 获取提交字符串
     */
    public String getpost(){
        // Builds the JSON body shared with submission: ticketInfo is mm plus filePaths, copyGroup
        // and copyList, and customInfo holds the customer template id plus the company and contact
        // maps. Subject, description and template id are written into mm first.
        mm.put("subject",biaoti.getText().toString());
        mm.put("descript",miaoshu.getText().toString());
        mm.put("ticketTemplateId",id);
        String lm = JsonUtil.objectToString(lists);
        String mysss = JsonUtil.objectToString(mm);
        // The closing brace of the serialized mm is cut off so the extra keys can be appended.
        // {"subject":"A"} becomes {"subject":"A" and ends as
        // {"subject":"A","filePaths":[...],"copyGroup":[...],"copyList":[...]}.
        String ma  = mysss.substring(0,mysss.length()-1);
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder stringBuildercc = new StringBuilder();
        stringBuilder.append("[");
        stringBuildercc.append("[");
        if (beens != null) {
            for (int i = 0; i < beens.size(); i++) {
                if (beens.get(i).cont.equals("1")) {
                    stringBuilder.append("\"" + beens.get(i).id + "\"");
                    stringBuilder.append(",");
                } else {
                    stringBuildercc.append("\"" + beens.get(i).id + "\"");
                    stringBuildercc.append(",");
                }
            }
        }
        String maaL = "[";
        String maaLS = "[";
        // Each builder starts with "[" and gains a quoted id plus a comma per entry; when it has
        // entries the trailing comma is cut. For example, ids g1 and g2 give ["g1","g2"], and no
        // entries give [].
        if (stringBuilder.toString().length() > 1)
            maaL = stringBuilder.substring(0,stringBuilder.length()-1);
        if (stringBuildercc.toString().length() > 1)
            maaLS = stringBuildercc.substring(0,stringBuildercc.length()-1);
        maaL += "]";
        maaLS += "]";
        ma += ",\"filePaths\":"+lm+",\"copyGroup\":"+maaL+",\"copyList\":"+maaLS+"}";

        Map<String,Object> customInfo = new HashMap<>();
        // The selected ids are written into the submitted maps on every call, so they go out even
        // when no field was edited.
        companymaps.put("companyId",companyid);
        contactermaps.put("contactId",contatcsid);
        if (customerId == null)
            customerId = "";
        customInfo.put("customTemplateIdForclick",customerId);
        // Mode "1" sends contacts only when one is chosen. Mode "0" sends the company when chosen,
        // and contacts only together with a company.
        if (LoginMessage.getInstance().pattern.equals("1")){
            if (contatcsid != null && !contatcsid.equals(""))
                customInfo.put("contacts",contactermaps);
        }else {
            if (companyid != null && !companyid.equals("")){
                customInfo.put("company",companymaps);
                if (contatcsid != null && !contatcsid.equals(""))
                    customInfo.put("contacts",contactermaps);
            }
        }

        ma = "{\"customInfo\":"+JsonUtil.objectToString(customInfo)+",\"ticketInfo\":"+ma+"}";

        return ma;
    }


    /**
     * 提交工单
     */
    private void newworkorder(final String macro) {
        // The progress dialog is shown first, and each validation failure below reports into it.
        tintDialog(MyApplication.getContext().getString(R.string.tijiaozhong), null, null, false);
        // Checks run in order: regex validity, then required fields, then a non-empty subject; the
        // first failure stops the submission.
        if (!Verifying()) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("data", MyApplication.getContext().getString(R.string.biaodashiwuxiao));
            message.what = 5;
            message.setData(bundle);
            m_handler.sendMessage(message);
            return;
        }
        // required() returns the title of the first missing field, shown between the prompt text
        // and "*".
        String cc = required();
        if (!cc.equals("")) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("data", MyApplication.getContext().getString(R.string.qingtianxie)+cc+"*");
            message.what = 5;
            message.setData(bundle);
            m_handler.sendMessage(message);
            return;
        }
        mm.put("subject",biaoti.getText().toString());
        mm.put("descript",miaoshu.getText().toString());
        mm.put("ticketTemplateId",id);
        final String lm = JsonUtil.objectToString(lists);
        // The subject check runs after mm was updated but before anything is sent.
        if (biaoti.getText().toString().equals("")) {
            shibai(MyApplication.getContext().getString(R.string.biaotibunengweikong));
            return;
        }
        // The body is built the same way as in getpost.
        String mysss = JsonUtil.objectToString(mm);
        String ma  = mysss.substring(0,mysss.length()-1);
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder stringBuildercc = new StringBuilder();
        stringBuilder.append("[");
        stringBuildercc.append("[");
        if (beens != null) {
            for (int i = 0; i < beens.size(); i++) {
                if (beens.get(i).cont.equals("1")) {
                    stringBuilder.append("\"" + beens.get(i).id + "\"");
                    stringBuilder.append(",");
                } else {
                    stringBuildercc.append("\"" + beens.get(i).id + "\"");
                    stringBuildercc.append(",");
                }
            }
        }
        String maaL = "[";
        String maaLS = "[";
        if (stringBuilder.toString().length() > 1)
            maaL = stringBuilder.substring(0,stringBuilder.length()-1);
        if (stringBuildercc.toString().length() > 1)
            maaLS = stringBuildercc.substring(0,stringBuildercc.length()-1);
        maaL += "]";
        maaLS += "]";
        ma += ",\"filePaths\":"+lm+",\"copyGroup\":"+maaL+",\"copyList\":"+maaLS+"}";

        Map<String,Object> customInfo = new HashMap<>();
        companymaps.put("companyId",companyid);
        contactermaps.put("contactId",contatcsid);
        if (customerId == null)
            customerId = "";
        customInfo.put("customTemplateIdForclick",customerId);
        if (LoginMessage.getInstance().pattern.equals("1")){
            if (contatcsid != null && !contatcsid.equals(""))
                customInfo.put("contacts",contactermaps);
        }else {
            if (companyid != null && !companyid.equals("")){
                customInfo.put("company",companymaps);
                if (contatcsid != null && !contatcsid.equals(""))
                    customInfo.put("contacts",contactermaps);
            }
        }

        final String maps = "{\"customInfo\":"+JsonUtil.objectToString(customInfo)+",\"ticketInfo\":"+ma+"}";
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                // macro is "" for the submit button, or the tapped macro's id.
                String url = APIddress.GONGDAN+ APIddress.NEWWORKORDERSUBMIT+"vendor_id="+LoginMessage.getInstance().companyid+"&support_id="+LoginMessage.getInstance().uid+"&user_name="+
                        LoginMessage.getInstance().username+"&pass_phrase="+APIddress.PASSPHRASEMA+
                        "&user_mode="+
                        LoginMessage.getInstance().pattern+"&macro_id="+macro;
                String json = RequsetManagerApp.getInstance().post(url,maps);
                System.out.println("工单数据=="+maps);
                // A reply of "" means the request failed (message 3). Code 0 shows the server's
                // data text and then closes the screen; other codes show the server's message.
                if (json.equals("")) {
                    m_handler.sendEmptyMessage(3);
                } else {
                    try {
                        JSONObject object = new JSONObject(json);
                        String code = object.get("code").toString();
                        if (Integer.parseInt(String.valueOf(code)) == 0) {
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("data", object.getString("data"));
                            message.what = 4;
                            message.setData(bundle);
                            m_handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("data", object.getString("message"));
                            message.what = 5;
                            message.setData(bundle);
                            m_handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        m_handler.sendEmptyMessage(6);
                    }
                }
            }
        }).start();
    }


    //用于检验初始数据是否填写正确
    public boolean Verifying() {
        // True only when every regex field on screen holds a value its expression accepts, or has
        // no expression.
        for (String aaa : verifying_regular.keySet()) {
            if (!verifying_regular.get(aaa)) {
                return false;
            }
        }
        return true;
    }



    //没填的必选
    public String required() {
        // Walks list in order and returns the title of the first required field that is visible
        // and empty, or "" when all are filled. A field counts as visible when it has no isHide or
        // its isHide is not "0".
        for (int p = 0; p < list.size(); p++) {
            Map<String, String> map = list.get(p);
            if (map.containsKey("required")) {
                String requiredis = map.get("required");
                if (requiredis.equals("1")) {
                    if (map.containsKey("isHide")) {
                        String isHide = map.get("isHide");
                        if (!isHide.equals("0")) {
                            String columnType = map.get("columnType");
                            // Payment needs a stored WorkPlay whose money parses to more than 0,
                            // e.g. "0.00" or "abc" fail and "12.5" passes.
                            if (columnType.equals("支付")) {
                                WorkPlay play = new WorkPlay();
                                String json = JsonUtil.objectToString(mm.get(map.get("columnName")));
                                if (json == null || json.equals("null") || json.equals("\"\"") || json.equals("")) {
                                    return map.get("columnTitle");
                                } else {
                                    play = JsonUtil.parser(json, WorkPlay.class);
                                    double miao = 0;
                                    try {
                                        miao = Double.parseDouble(play.money);
                                    } catch (Exception e) {
                                        return map.get("columnTitle");
                                    }
                                    if (miao <= 0) {
                                        return map.get("columnTitle");
                                    }
                                }
                            } else if (columnType.equals("复选框")) {
                                // A checkbox counts as empty when its value is "0".
                                if (valueOf(mm.get(map.get("columnName"))).equals("0")) {
                                    return map.get("columnTitle");
                                }
                            } else {
                                // Other types count as empty when null, "" or "[]", e.g. an
                                // advanced checkbox with nothing picked.
                                String aaa = valueOf(mm.get(map.get("columnName")));
                                if (aaa == null || aaa.equals("") || aaa.equals("[]")) {
                                    return map.get("columnTitle");
                                }
                            }
                        }
                    } else {
                        // The same three rules apply to fields with no isHide key.
                        String columnType = map.get("columnType");
                        if (columnType.equals("支付")) {
                            WorkPlay play = new WorkPlay();
                            String json = JsonUtil.objectToString(mm.get(map.get("columnName")));
                            if (json == null || json.equals("null") || json.equals("\"\"") || json.equals("")) {
                                return map.get("columnTitle");
                            } else {
                                play = JsonUtil.parser(json, WorkPlay.class);
                                double miao = 0;
                                try {
                                    miao = Double.parseDouble(play.money);
                                } catch (Exception e) {
                                    return map.get("columnTitle");
                                }
                                if (miao <= 0) {
                                    return map.get("columnTitle");
                                }
                            }
                        } else if (columnType.equals("复选框")) {
                            if (valueOf(mm.get(map.get("columnName"))).equals("0")) {
                                return map.get("columnTitle");
                            }
                        } else {
                            String aaa = valueOf(mm.get(map.get("columnName")));
                            if (aaa == null || aaa.equals("") || aaa.equals("[]")) {
                                return map.get("columnTitle");
                            }
                        }
                    }
                }
            }
        }
        return "";
    }


    /**
     * 展示提示框
     */
    private void tintDialog(String aidlName, File file, String reqid, boolean jixu) {
        // Builds a dialog that later messages update through t2, digimage and digpro. A file
        // starts a single upload at once, and jixu starts a chained upload of pathList from index
        // 0.
        final View view = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        // 创建dialog
        dialog = new AlertDialog.Builder(this).setView(view).show();
        final Window window = dialog.getWindow();

        Display mDisplay = getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        int height = mDisplay.getWidth();


        // Width is 0.57 of the screen width, e.g. 1080 px gives 615.
        p.width = (int) (height * 0.57);    //宽度设置为屏幕宽度的0.57

        window.setAttributes(p);
        // It cannot be canceled by the user, so it only closes through m_handler messages 1 and 2.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2 = view.findViewById(R.id.text2);
        digimage = view.findViewById(R.id.imageto);
        digpro = view.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(aidlName);
        if (file != null) {
            sendFileHereToOss(file, reqid, false);
        }
        if (jixu) {
            if (pathList.size() > 0) {
                updataImage(0);
            }
        }
    }


    /**
     * Uploads pathList[x] in chained mode, using the last path segment as the object name.
     */
    private void updataImage(int x) {
        String path = pathList.get(x);
        File file = new File(path);
        String sss[] = path.split("\\/");
        String reqid = sss[sss.length - 1];
        sendFileHereToOss(file, reqid, true);
    }


    /**
     * Shows the error icon and text, then closes the dialog after 2 s.
     */
    private void shibai(String aidlName) {
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        t2.setText(aidlName);
        m_handler.sendEmptyMessageDelayed(1, 2000);
    }


    /**
     * Shows the submit result, then after 1.5 s message 2 closes the dialog and the screen.
     */
    private void chenggong2(String aidlName) {
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        t2.setText(aidlName);

        m_handler.sendEmptyMessageDelayed(2, 1500);
    }



    /**
     * Before Android 6 no runtime check happens and the camera opens directly; on later versions
     * any missing storage, audio or camera permission asks for all three.
     */
    private void getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                != PackageManager.PERMISSION_GRANTED ||
                (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED))) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                    100);
        } else {
            Intent intent = new Intent(this, CameraActivity.class);
            //拍视频路径
            intent.putExtra("cameraVideoPath", "bangya/work/video");
            //拍照路径
            intent.putExtra("cameraImagePath", "bangya/work/image");
            startActivityForResult(intent, 100);
        }
    }


    /**
     * Shows the success icon and text, then closes the dialog after 1 s.
     */
    private void chenggong(String aidlName) {
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        digimage.setImageResource(R.mipmap.chenggong);
        t2.setText(aidlName);
        m_handler.sendEmptyMessageDelayed(1, 1000);
    }


    /**
     * Contact picked elsewhere and posted through EventBus: the same steps as request code 30 run
     * when no contact is set or the id differs from the current one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NnwWorkcontacts nnw) {
        String conid = nnw.id;
        if (contatcsid != null) {
            if (!contatcsid.equals(conid)) {
                contatcsid = conid;
                contactsname = nnw.realName;
                contatcsname.setText(contactsname);
                getComppromoren(contatcsid, "ccUserId");
                getComStatementofassets();
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(13);
                noticenworkorder.setAdvancedname("custUserId");
                EventBus.getDefault().post(noticenworkorder);
            }
        } else {
            contatcsid = conid;
            contactsname = nnw.realName;
            contatcsname.setText(contactsname);
            getComppromoren(contatcsid, "ccUserId");
            getComStatementofassets();

            Noticenworkorder noticenworkorder = new Noticenworkorder();
            noticenworkorder.setType(13);
            noticenworkorder.setAdvancedname("custUserId");
            EventBus.getDefault().post(noticenworkorder);
        }
    }



    /**
     * Central EventBus entry for attachment changes and macro results; type 13 notices are the
     * ones this screen posts to request a macro check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Noticenworkorder nww) {
        int type = nww.getType();
        if (type == 9) {
            // Type 9 removes a file from an attachment column and stores the remaining list;
            // unknown columns are ignored.
            if (enclosureLayoutHashMap.get(nww.getColumnName()) == null) {
                return;
            }
            List<WorkFIle> values = enclosureLayoutHashMap.get(nww.getColumnName()).remvoe(nww.getWorkFIle());
            mm.put(nww.getColumnName(), values);
            String json = JsonUtil.objectToString(values);

            enclosureLayoutHashMap.get(nww.getColumnName()).setformlayout(json);
        } else if (type == 10) {//上传文件

            // Type 10 appends uploaded files to the column recorded by type 11; only notices with
            // isWrok set are handled.
            if (nww.isWrok()) {

                List<WorkFIle> names1 = nww.getWorkFIleList();
                List<WorkFIle> values = enclosureLayoutHashMap.get(FuJianColumnName).add(names1, nww.isFile());
                mm.put(FuJianColumnName, values);
            }

        } else if (type == 11) {
            if (nww.isWrok()) {
                FuJianColumnName = nww.getColumnName();
            }

        } else if (type == 12) {
            // Type 12 carries macro results: all values merge into mm, and special keys update the
            // service person, the copy list, or switch the template.
            Map<String, Object> maps = nww.getMap();
            mm.putAll(maps);
            if (maps.containsKey("servicerUserId")) {
                kefu.setVisibility(View.GONE);
                kefuname.setText(valueOf(maps.get("servicerUserIdName")));
            }
            if (maps.containsKey("copyList") || maps.containsKey("copyGroup")) {
                copygive.setVisibility(View.GONE);
                StringBuffer buffer = new StringBuffer();
                beens.clear();
                getbenn(maps);
                for (int x = 0; x < beens.size(); x++) {
                    if (x < beens.size() - 1) {
                        buffer.append(beens.get(x).name);
                        buffer.append(" 、");
                    } else {
                        buffer.append(beens.get(x).name);
                    }
                }
                chaosong.setText(buffer.toString());
            }
            // A template switch reloads everything for the new id. Otherwise the hide and
            // read-only overrides are applied to list and the form is rebuilt from mm.
            if (maps.containsKey("ticketTemplateId")) {
                id = valueOf(maps.get("ticketTemplateId"));
                progressBar.setVisibility(View.VISIBLE);
                String sssname = valueOf(maps.get("ticketTemplateName"));
                System.out.println("模板名字====" + sssname);
                worktemname.setText(sssname);
                getCustomTemp();
                getworkfile();
                getworkhong(id);
            } else {
                //隐藏工单
                Map<String, String> hides = nww.getIsHide();
                //不可编辑
                Map<String, String> Deditable = nww.getReadOnly();
                // Overrides match a definition by containsValue, as in message 11, and only the
                // first matching definition is changed.
                for (String mslab : hides.keySet()) {
                    String templabel = hides.get(mslab);
                    for (Map<String, String> mss : list) {
                        if (mss.containsValue(mslab)) {
                            mss.put("isHide", templabel);
                            break;
                        }
                    }
                }
                for (String mslab : Deditable.keySet()) {
                    String templabel = Deditable.get(mslab);
                    for (Map<String, String> mss : list) {
                        if (mss.containsValue(mslab)) {
                            mss.put("readOnly", templabel);
                            System.out.println("不可编辑==" + mss);
                            break;
                        }
                    }
                }
                // createLayout reuses mm, so the merged macro values appear in the rebuilt
                // widgets.
                createLayout();
                Map<String, String> companymap = nww.getCompany();
                if (companymap.size() > 0) {
                    setcompanylay(companymap);
                }
                Map<String, String> custom_temp = nww.getContacter();
                if (custom_temp.size() > 0) {
                    setCustomlay(custom_temp);
                }
            }
        } else if (type == 13) {
            // Type 13 sends the draft only when macros are on for this template.
            if (ischangeMacro) {
                String columnName = nww.getAdvancedname();
                requserValue.get(columnName, getpost());
            }
        }

    }


    /**
     * The overrides are kept in company so a later company reload (message 11) applies them again;
     * the rebuild reads values from companymap.
     */
    public void setcompanylay(Map<String, String> companymap) {
        company = companymap;
        for (String mslab : companymap.keySet()) {
            String templabel = companymap.get(mslab);
            for (Map<String, String> mss : companylist) {
                if (mss.containsValue(mslab)) {
                    mss.put("isHide", templabel);
                    break;
                }
            }
        }
        createLayout2(companylist, corporatelayout, this.companymap);
    }


    /**
     * Kept in contacter so message 12 reapplies it; the rebuild reads values from the contactermap
     * field, not the parameter of the same name.
     */
    public void setCustomlay(Map<String, String> contactermap) {
        contacter = contactermap;


        for (String mslab : contactermap.keySet()) {
            String templabel = contactermap.get(mslab);
            for (Map<String, String> mss : contacterlist) {
                if (mss.containsValue(mslab)) {
                    mss.put("isHide", templabel);
                    break;
                }
            }
        }


        createLayout3(contacterlist, contatcslayout, this.contactermap);
    }



    /**
     * Turns copyGroup entries (sgId, sgName) into group beans with cont "1", and copyList entries
     * (sId, realName) into user beans with cont "2". Both arrays are parsed in one try, so a bad
     * group array also skips the users.
     */
    public void getbenn(Map<String, Object> maps) {
        beens.clear();
        String copyGroup = JsonUtil.objectToString(maps.get("copyGroup"));
        String copyList = JsonUtil.objectToString(maps.get("copyList"));

        try {

            if (copyGroup != null && !copyGroup.equals("") && !copyGroup.equals("null")) {
                JSONArray jsonArray = new JSONArray(copyGroup);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object json = jsonArray.get(i);
                    JSONObject jsonObject = new JSONObject(json.toString());
                    String id = jsonObject.get("sgId").toString();
                    String name = jsonObject.get("sgName").toString();

                    Bean bean = new Bean();
                    bean.id = id;
                    bean.name = name;
                    bean.is = true;
                    bean.cont = "1";
                    beens.add(bean);
                }
            }
            if (copyList != null && !copyList.equals("") && !copyList.equals("null")) {
                JSONArray jsonArray = new JSONArray(copyList.toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object json = jsonArray.get(i);
                    JSONObject jsonObject = new JSONObject(json.toString());
                    String id = jsonObject.get("sId").toString();
                    Object name1 = jsonObject.get("realName");
                    String name;
                    // An empty realName falls back to sPassportName.
                    if (name1 == null || name1.equals("")) {
                        name = jsonObject.get("sPassportName").toString();
                    } else {
                        name = jsonObject.get("realName").toString();
                    }
                    Bean bean = new Bean();
                    bean.id = id;
                    bean.name = name;
                    bean.is = true;
                    bean.cont = "2";
                    beens.add(bean);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(CreateWorkorder.this);
        if (mLocationClient != null) {
            mLocationClient.disableLocInForeground(true);
            mLocationClient.unRegisterLocationListener(myLocationListener);
            mLocationClient.stop();
        }
        // Workservice keeps the chosen service person in static fields; clearing them keeps the
        // next screen from starting with this screen's pick.
        Workservice.serid = null;
        Workservice.sername = null;
        Workservice.isser = false;
        names.clear();
        EventBus.getDefault().unregister(this);
        if (Utils.toast != null) {
            Utils.toast = null;
        }

        // ADDRESS is reset so later photos do not stamp this screen's address.
        MyApplication.ADDRESS = "";
    }



    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("新建工单页面");
        MobclickAgent.onResume(this);
        // Every attachment widget refreshes each time the screen resumes.
        Set<String> keys = enclosureLayoutHashMap.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String s = iterator.next();
            EnclosureLayout layout = enclosureLayoutHashMap.get(s);
            layout.ref();
        }
    }


    /**
     * Page end is reported in pairs with the page start in onResume, under the same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("新建工单页面");
        MobclickAgent.onPause(this);
    }


    /**
     * 隐藏软键盘
     */
    public static Boolean hideInputMethod(Context context, View view) {
        // Returns whether the keyboard was actually hidden, and false when the input manager is
        // unavailable.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }



    /**
     * On touch down outside the focused EditText, the field loses focus and the keyboard hides.
     * When hiding succeeds the touch is consumed, so that first tap does not reach the view
     * underneath.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                v.clearFocus();
                boolean success = hideInputMethod(CreateWorkorder.this, v);
                if (success) {
                    //隐藏键盘
                    return true;
                }

            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Compares the touch with the EditText's window rectangle, edges excluded. A field at (0,100)
     * sized 300×50 keeps the keyboard for a touch at (10,120) and hides it for (10,200); focus on
     * anything but an EditText never hides it.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }



    /**
     * Recomputes every calculated field after an input changes. The outer loop repeats the full
     * pass once per calculated field, so a formula that uses another calculated field picks up
     * that field's new value on a later pass.
     */
    public void jisuan(String title, String columnName) {
        for (int i = 0; i < calculationinfo.size(); i++) {
            for (String aaa : calculationinfo.keySet()) {
                String bbb = calculationinfo.get(aaa);
                // A calculated field with no formula ends the whole recomputation.
                if (bbb == null) {
                    return;
                }
                List<String> ppp = calculationlist.get(aaa);
                boolean alhave = true;
                //先循环装进变量，防止出错
                for (int o = 0; o < ppp.size(); o++) {
                    String valuess = Utils.valueOf(mm.get(ppp.get(o)));
                    // An input that is empty, not numeric or not a registered input skips this
                    // formula. A toast (message 13) is shown only when that input is the column
                    // just edited and it is not empty.
                    if (valuess == null || valuess.equals("") || !isNumeric(valuess) || !jisuanok.containsKey(ppp.get(o))) {
                        if (columnName.equals(ppp.get(o))) {
                            if (!valuess.equals("")) {
                                Message msg = new Message();
                                msg.what = 13;
                                Bundle bundle = new Bundle();
                                bundle.putString("title", title);
                                msg.setData(bundle);
                                m_handler.sendMessage(msg);
                            }
                        }
                        alhave = false;
                        continue;
                    }

                    // Each placeholder is replaced by its value, e.g. "{{a}}*{{b}}" with a = 2 and
                    // b = 3.5 becomes "2*3.5".
                    bbb = bbb.replace("{{" + ppp.get(o) + "}}", valuess);
                }
                String jisuan = bbb;
                if (!alhave) {
                    continue;
                }
                // A formula that is already a plain number after substitution is stored as is.
                // Otherwise it is evaluated and rounded to two decimals, e.g. 7.0 becomes "7.00",
                // and evaluation errors post message 14.
                if (!isNumeric(jisuan)) {
                    try {
                        double d = CalculatorMathUtil.executeExpression(bbb);
                        jisuan = String.format("%.2f", d);
                        mm.put(aaa, jisuan);
                        Calculations.get(aaa).setText(jisuan);

                    } catch (IllegalArgumentException e) {
                        m_handler.sendEmptyMessage(14);
                    }
                    continue;
                }

                mm.put(aaa, jisuan);
                Calculations.get(aaa).setText(jisuan);
            }
        }

    }



    /**
     * Accepts only unsigned digits with at most one dot that is not the first character. "12" and
     * "3.5" pass; "3." passes because "0" is appended before checking; ".5", "-1" and "1.2.3"
     * fail; "" passes because [0-9]* matches the empty string.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        if (str.indexOf(".") > 0) {//判断是否有小数位
            String ss = str + "0";
            if (ss.indexOf(".") == ss.lastIndexOf(".") && ss.split("\\.").length == 2) { //只能有一个点
                return pattern.matcher(ss.replace(".", "")).matches();
            } else {
                return false;
            }
        } else {
            return pattern.matcher(str).matches();
        }
    }



    /**
     * Null-safe toString: null stays null, so callers that call equals on the result need a
     * non-null value or a check first.
     */
    public static String valueOf(Object str) {
        return str == null ? null : str.toString();
    }
}
