/*
 * Shows and edits one work order. Worker threads fetch the ticket's values and its template's
 * field definitions, and the Handler named handler brings each result back to the main thread.
 * createLayout then turns the flattened field list into custom widgets inside linearLayout. After
 * a load, map (the loaded values) and mmm (the values to submit) are the same object; widget
 * callbacks, sub-activity results and EventBus events write edits into mmm, and postHong
 * serializes it. Loading runs onCreateView, an authority-check thread, initView and getJobInfo,
 * initworkcostom, Customfile, then initworkinfo; attachments upload to OSS one at a time.
 */
package com.example.administrator.bangya.work.Fragment;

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
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.bumptech.glide.Glide;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkorderFileRec;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Autograph_layout;
import com.example.administrator.bangya.custom_field_layout.CascadeNew;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.CommForm;
import com.example.administrator.bangya.custom_field_layout.DateSelected;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.EnclosureLayout;
import com.example.administrator.bangya.custom_field_layout.Expression;
import com.example.administrator.bangya.custom_field_layout.LocationMap;
import com.example.administrator.bangya.custom_field_layout.Normalform;
import com.example.administrator.bangya.custom_field_layout.Phone_Call;
import com.example.administrator.bangya.custom_field_layout.PlayMent;
import com.example.administrator.bangya.custom_field_layout.SfevForm;
import com.example.administrator.bangya.custom_field_layout.SpareForm;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.WorkOrderPay;
import com.example.administrator.bangya.custom_field_layout.WorkOrderfenzhuTou;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.Workorderfenzhuwei;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.database.DatabaseManger;
import com.example.administrator.bangya.database.WrokGoodslist;
import com.example.administrator.bangya.database.ZichanData;
import com.example.administrator.bangya.im.activity.CameraActivity;
import com.example.administrator.bangya.im.utils.FileUtil;
import com.example.administrator.bangya.im.utils.OssManager;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.Timeselector;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.CalculatorMathUtil;
import com.example.administrator.bangya.utils.CallBack_SystemCall;
import com.example.administrator.bangya.utils.GlideLoader;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Toolss;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.administrator.bangya.widget.CsacadeReturn;
import com.example.administrator.bangya.widget.Fifth_degree;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.administrator.bangya.work.RequserValue;
import com.example.administrator.bangya.work.TintDialog.WorkImagLog;
import com.example.administrator.bangya.workorder.ChoiceWorkTemp;
import com.example.administrator.bangya.workorder.Emil_Work;
import com.example.administrator.bangya.workorder.GoodsInfo;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.administrator.bangya.workorder.Workservice;
import com.example.administrator.bangya.workorder_nav_fragment.ReaplyFragment;
import com.example.administrator.bangya.workorder_nav_fragment.Work_attribute;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkCode;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkPlay;
import com.example.modlue.visittask_modlue.visittask.workorder.Workhong;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import com.king.photo.util.ImageItem;
import com.king.photo.util.Res;
import com.xzh.imagepicker.ImagePicker;
import com.xzh.imagepicker.bean.MediaFile;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.ui.ImageUtil;
import com.yuyh.library.imgsel.ui.ImageUtilpint;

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

public class WorkorderInfo_fragment extends Fragment implements View.OnClickListener, FujiandeleteCall{
    /**
     * Ticket subject copied from the loaded values by initworkcostom and handlerinfo. Being
     * static, it is shared by every instance of this fragment and by any class that reads it;
     * onDestroy resets it to null.
     */
    public static String subject;
    private Activity activity;
    private ProgressBar reg_req_code_gif_view;
    private View view;
    /**
     * Ticket id, taken from the arguments in onViewCreated or from saved state. It keys the local
     * database rows, every network request for this ticket and both child reply fragments.
     */
    public int tid;
    private String servicename;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout linearLayout;
    /**
     * True when the ticket is closed. It is set from the arguments and also when the loaded
     * ticketStatus is "6". Whenever it is true, isRead is forced to false, so the form and the
     * reply area stay read-only.
     */
    private boolean guanbi;
    private int to;
    private String timetags;
    private CheckBox checkBox1,checkBox2;
    private FrameLayout huifuframent,caozuorizhi;
    /**
     * Index of the attachment the user tapped in the recycler. queding removes that index from
     * both names and lists after the delete confirmation.
     */
    private int position;
    private TextView jinxingzhong;
    private ImageView digimage2;
    private ProgressBar digpro2;
    private AlertDialog dialog;
    private AlertDialog dialogupdata;
    private OSS oss;
    private PutObjectRequest put;
    private OSSAsyncTask task;
    private TintDialog tintDialog;
    private View huiquxuanze, sel_work_temp, views, popviews;
    private ImageView choicedata;
    private RequserValue requserValue;
    private WorkorderFileRec workOrderFlieAdapter;
    /**
     * Flattened template rows built by initworkinfo, each a map of string properties such as
     * columnType, columnName, columnTitle, required, readOnly and isHide. Synthetic rows with
     * columnType "头" and "尾" mark the start and end of a field group. createLayout, required and
     * postHong all walk this list in order.
     */
    public List<Map<String, String>> list = new ArrayList<>();
    private LinearLayout filelinear;
    /**
     * Ticket values parsed from the server JSON. initworkcostom and handlerinfo point mmm at this
     * same object, so from then on a write through either name changes both; createLayout reads
     * each field's initial value from here.
     */
    public Map<String,Object> map = new LinkedHashMap<>();
    /**
     * Registries from column name to the widget built for that column. Sub-activity results and
     * EventBus events carry only a column name, and these maps let them reach the right widget;
     * createLayout adds entries on every rebuild.
     */
    private Map<String, Work_xiala> xialaliebiao = new HashMap<>();
    private Map<String, Text_custom> wenbenmap = new HashMap<>();
    private Map<String, LocationMap> locationMapMap = new HashMap<>();
    private Map<String, Autograph_layout> qianminglibao = new HashMap<>();
    private Map<String, PlayMent> playMentMap = new HashMap<>();
    private Map<String, AdvancedCheckbox> advancedCheckbox = new HashMap<>();
    private Map<String, CascadeNew> cascadeMap = new HashMap<>();
    private Map<String, SpareForm> spareFormMap = new HashMap<>();
    /**
     * Copied from the template's changeMacro flag: "0" gives false, any other value true. When
     * true, changes to checkboxes, dates, dropdowns, advanced checkboxes, cascades and the
     * template send the whole form through requserValue.get so rules can be evaluated for the
     * changed column.
     */
    private boolean ischangeMacro = false;
    /**
     * Widgets of calculated fields, keyed by column name. jisuan and handler message 12 write
     * computed numbers into them.
     */
    private Map<String, Text_custom> Calculations = new HashMap<>();
    private Map<String, Expression> tipsmap = new HashMap<>();
    /**
     * Values to submit. Widgets and results write here, and postHong fills in the remaining keys
     * before serializing it. Until a ticket is loaded it is a separate empty map; afterwards it is
     * the same object as map.
     */
    public Map<String,Object> mmm = new LinkedHashMap<>();
    /**
     * Snapshots of map's copyList and copyGroup entries, taken by postHong before it overwrites
     * them with ids from work_attribute. Event type 12 puts one of them back when a rule result
     * carries only the other.
     */
    public Object copyListmap=new Object();
    public Object copyGroupmap=new Object();
    private Map<String, DateSelected> dates = new HashMap<>();
    private Map<String, DateSelected> dates1 =new HashMap<>();
    private Map<String,Code> codes = new HashMap<>();
    private TextView addhuifu,huifuliebiao,caozuorizhilay;
    private View liuzhuanlay,huifuliebaoline,caozuorizhiline,glidingline;
    ReaplyFragment reaplyFragment,caozuoFragment;
    private Fragment fragment;
    private TextView describe;
    private DatabaseManger databaseManger;
    private WrokGoodslist instance;
    private ZichanData zichan;
    private Map<String, Normalform> normalformMap = new HashMap<>();
    private Map<String, EnclosureLayout> enclosureLayoutHashMap = new HashMap<>();
    /**
     * Uploaded attachments shown in the recycler. lists holds the matching filename/fileurl
     * entries that postHong submits as filePaths. Both are appended together on each successful
     * upload and trimmed together in queding, so their indices must stay aligned.
     */
    public List<Workorder_Fileinfo> names = new ArrayList<>();
    private LayoutInflater layoutInflater;
    public List<Map<String,String>> lists=new ArrayList<>();
    /**
     * Request code for the multi-select image picker. onActivityResult compresses the picked
     * images and starts a batch upload.
     */
    private static final int REQUEST_LIST_CODE = 0;
    private View systemope;
    private RecyclerView recyclerView_work;
    private View workordermoban,worktitletop;
    private boolean ishasAuthority;
    private CallBack_SystemCall callBack_systemCall;
    public boolean hideAllReply1,hideOthersReply1;
    /**
     * Request code for the storage permission request made before the album button opens the image
     * picker. A granted result opens the picker from onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private boolean diyici;
    private LinearLayout ll_popup2,ll_map;
    private RecyclerView recycler;
    private PopupWindow pop2=null;
    /**
     * m_count is the 1-based number of the upload in progress. It is reset to 1 when the
     * attachment popup opens and raised by one in both OSS callbacks, so m_count-1 is the index of
     * the next pathList entry. like is the reply tab index read from preferences.
     */
    private int m_count=1, like;
    /**
     * Request code of the permission request made from the hidden video button; a denied result
     * only shows a toast.
     */
    public static final int TAKE_PICTURE_TO=9;
    private View viewpop;
    private LocationClient mLocationClient;
    public MyLocationListener myBdlLinsteer = new MyLocationListener();
    /**
     * Latest location text built by MyLocationListener. postHong sends it under currentLocation,
     * and location fields bound to the current-location placeholder are filled with it.
     */
    public String currentLocation="";
    private PopupWindow mappop=null;
    /**
     * Subject as loaded; ismodify compares the title field against it.
     */
    private String biaoti="";
    /**
     * Maps each calculated column name to the list of column names its expression reads, taken
     * from the row's exprField.
     */
    private Map<String,List<String>> calculationlist=new HashMap<>();
    private WorkOrderCompany workOrderCompany;
    public boolean isRead;
    /**
     * Maps each calculated column name to its expression text, in which each source column appears
     * as {{columnName}}.
     */
    private Map<String,String> calculationinfo=new HashMap<>();
    /**
     * Columns whose values jisuan may substitute into expressions. Text, number, decimal and
     * calculated fields register here when built, and a source column missing from this map stops
     * that calculation.
     */
    private Map<String,String> jisuanok=new HashMap<>();
    /**
     * Maps each regular-expression column to its pattern with the outer delimiters removed. An
     * empty pattern accepts any input.
     */
    private Map<String,String> expressions=new HashMap<>();
    private EditText worktitle;
    private static final int REQUEST_CODE_TAKE_PHOTO = 8;
    private WorkImagLog workImagLog;
    private TextView sel_wotk_text;
    public List<Map<String, String>> infomap = new ArrayList<>();
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * Template list fetched by getWorkorderlist and passed to ChoiceWorkTemp. It is also saved to
     * and restored from instance state.
     */
    public List<WorkOrderMObanlist> templist = new ArrayList<>();
    private Timeselector timeselector;
    private Timeselector timeselector1;
    /**
     * Set once the GPS check in createLayout has run, so the GPS-off toast appears at most once.
     * The camera button sets it as well, which skips that check afterwards.
     */
    private boolean isOpenGps;
    private Work_attribute work_attribute;
    /**
     * Returns lists, the filename/fileurl entries of uploaded attachments, not the template rows
     * held in list.
     */
    public List<Map<String,String>> getList(){
        return lists;
    }
    /**
     * Maps each regular-expression column to whether its current input matches. Verifying returns
     * false as soon as one entry is false.
     */
    private Map<String,Boolean> verifying_regular=new HashMap<>();
    private EditText edit;
    /**
     * Attachment column chosen by event type 11. Event type 10 adds its files to this column's
     * EnclosureLayout.
     */
    private String FuJianColumnName;
    /**
     * Local paths queued for upload. updataImage uploads the entry at a given index, and the OSS
     * callbacks compare m_count-1 with this list's size to know when the batch is done.
     */
    List<String> pathList=new ArrayList<>();
    /**
     * Folder under external storage where re-encoded, watermarked images are written before
     * upload.
     */
    public String SDPATH= Environment.getExternalStorageDirectory() + "/Photo_LJ";
    /**
     * Closes the dialog field: what 1 only dismisses it, what 2 also finishes every activity
     * tracked by ActivityColleror. Handler message 8 schedules what 1 one second after a template
     * has been applied.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(dialog!=null&&msg.what==1){
                dialog.dismiss();
            }else if(dialog!=null&&msg.what==2){
                dialog.dismiss();
                ActivityColleror.finishAll();
            }
            return false;
        }
    });
    /**
     * Main-thread dispatcher for worker results. what 4 runs setup, 5 to 7 and 9 stop the spinner
     * with or without a toast, and 8 applies a loaded template. 10 rebuilds the form after a
     * single-field refresh, 11 applies loaded ticket values and 12 writes a computed value. 13 and
     * 14 report input or expression errors, 15 posts a ticket-gone event and 16 reports a failed
     * template list.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
           if(msg.what==4){
                // Sent only after the authority-check thread finishes, so ishasAuthority is
                // settled before initView passes it to CallBack_SystemCall.
                initView();
                getJobInfo();
            }else if(msg.what==5){
                // Views are bound in initView, which runs on message 4; the null check skips the
                // UI update if that has not happened yet.
                if(reg_req_code_gif_view!=null){
                    reg_req_code_gif_view.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
                }
            }else if(msg.what==6){
                if(reg_req_code_gif_view!=null){
                    reg_req_code_gif_view.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    Utils.showShortToast(MyApplication.getContext(),  MyApplication.getContext().getString(R.string.qingqiugongdanxinxishibai));
                }

            }else if(msg.what==7){
                if(reg_req_code_gif_view!=null){
                    reg_req_code_gif_view.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    Utils.showShortToast(MyApplication.getContext(),  MyApplication.getContext().getString(R.string.qingqiugondanmobanshibai));
                }

            }else if(msg.what==8){
               // Reply visibility flags were just set by getWorkOrderCustomfile on the worker
               // thread, so both child fragments are updated before the template is laid out.
               // initView creates the two together, which is why checking one of them covers both.
               if(reaplyFragment!=null){
                   reaplyFragment.sethideOthersReply(hideOthersReply1);
                   reaplyFragment.setquanxian();
                   caozuoFragment.sethideOthersReply(hideOthersReply1);
                   caozuoFragment.setquanxian();
               }
                String string = msg.getData().getString("string");
               setRead();
               // Applies the template JSON. false marks this as a network load in the Workhong
               // event that initworkinfo posts; initView passes true for cached data.
               initworkinfo(string,false);
               if(dialog!=null){
                   m_handler.sendEmptyMessageDelayed(1, 1000);
               }
            }else if(msg.what==9){
               if(reg_req_code_gif_view!=null){
                   reg_req_code_gif_view.setVisibility(View.GONE);
                   swipeRefreshLayout.setRefreshing(false);
               }

            }else if(msg.what==10){
               if(reg_req_code_gif_view!=null){
                   createLayout();
                   reg_req_code_gif_view.setVisibility(View.GONE);
               }
            }else if(msg.what==11){
                String string = msg.getData().getString("string");
                // Ticket values arrive here from getJobInfo; initworkcostom ends by requesting the
                // template, which comes back as message 8.
                initworkcostom(string);
            }else if(msg.what==12){
                String next = msg.getData().getString("next");
                String number = msg.getData().getString("number");
                // Assumes the column is a registered calculated field; the name and number are
                // taken from the message's bundle.
                Text_custom text_calculation = Calculations.get(next);
                text_calculation.setText(number);
            }else if(msg.what==13){
                String title = msg.getData().getString("title");
                Utils.showShortToast(MyApplication.getContext(),title+  MyApplication.getContext().getString(R.string.shurudewuxiao));
            }else if(msg.what==14){
                Utils.showShortToast(MyApplication.getContext(),  MyApplication.getContext().getString(R.string.jisuanbiaodashicuowu));
            }else if(msg.what==15){
                // The server answered that the ticket does not exist; listeners for
                // Noticenworkorder type 1 handle it.
                Noticenworkorder noticenworkorder = new Noticenworkorder();
                noticenworkorder.setType(1);
                EventBus.getDefault().post(noticenworkorder);
            }else if(msg.what==16){
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingqiugongdanbobanlibiaoshibai));
            }
            return false;
        }
    });
    /**
     * Upload progress handler, fed by the OSS callbacks and the compression thread. what 1 shows
     * "n/total", 2 marks a single upload done and refreshes the list, 5 marks a batch done, and 6
     * reports one failed batch item and uploads the next. 3, 4 and 7 show failures, 8 shows a
     * video percentage, 9 starts a batch after compression and 100 hands the batch to workImagLog.
     */
    Handler h = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==1){
               // m_count was already raised by the success callback, so the text shows the number
               // of the upload that starts now out of the batch size.
               jinxingzhong.setText(  MyApplication.getContext().getString(R.string.shangchuantupian)+m_count+"/"+pathList.size());
            }else if(msg.what==2){
                chenggong(MyApplication.getContext().getString(R.string.shangchuanchenggong));
                workOrderFlieAdapter.add(names);
                recycler.setVisibility(View.GONE);
                workOrderFlieAdapter.notifyDataSetChanged();
                recycler.setVisibility(View.VISIBLE);
            }else if(msg.what==3){
               shibai(MyApplication.getContext().getString(R.string.shangchuanshibai));
            }else if(msg.what==4){
                shibai(MyApplication.getContext().getString(R.string.network_anomalies));
            }else if(msg.what==5){
               chenggong(MyApplication.getContext().getString(R.string.shangchuanchenggong));
               // run() is called directly, so the adapter refresh executes here on the main
               // thread; the Thread object is never started.
               t.run();
            }else if(msg.what==6){
               jinxingzhong.setText(m_count+"/"+pathList.size()+ MyApplication.getContext().getString(R.string.shangchuanshibai));
               // The failure callback has already raised m_count, so m_count-1 is the next index.
               // With three files and the first failing, m_count is 2 and index 1 is uploaded
               // next.
               updataImage(m_count-1);
            }else if(msg.what==7){
               shibai(MyApplication.getContext().getString(R.string.shangchuanshibai));
               t.run();
            }else if(msg.what==8){
               int baifen=msg.getData().getInt("baifen");
               jinxingzhong.setText(MyApplication.getContext().getString(R.string.shipinshangchuanzhong)+baifen+"%");
            }else if(msg.what==9){
               jinxingzhong.setText(MyApplication.getContext().getString(R.string.shangchuantupian)+m_count+"/"+pathList.size());
               if(pathList.size()>0){
                   // Compression drops images whose bitmap could not be decoded or written, so the
                   // batch starts only when at least one path remains.
                   updataImage(0);
               }else{
                   shibai(MyApplication.getContext().getString(R.string.wuxiaowenjian));
               }

            }else if(msg.what==100){
               // Hands the compressed batch to workImagLog.
               workImagLog.shangchuan(pathList);
            }
            return false;
        }
    });
   /**
    * Closes the upload dialog dialogupdata. chenggong and shibai post what 1 one second after
    * showing the final status; what 2 and 3 also finish all tracked activities and the host
    * activity.
    */
   Handler m_handler1 = new Handler(new Handler.Callback() {
       @Override
       public boolean handleMessage(Message msg) {
           if(dialogupdata!=null&&msg.what==1){
               dialogupdata.dismiss();
           }else if(dialogupdata!=null&&msg.what==2){
               dialogupdata.dismiss();
               ActivityColleror.finishAll();
               Utils.finish(activity);
           }else if(dialogupdata!=null&&msg.what==3){
               dialogupdata.dismiss();
               ActivityColleror.finishAll();
               Utils.finish(activity);
           }
           return false;
       }
   });
    /**
     * Refreshes the attachment adapter from names; h runs it after messages 5 and 7.
     */
    Thread t = new Thread(new Runnable() {
        @Override
        public void run() {
           workOrderFlieAdapter.add(names);
           workOrderFlieAdapter.notifyDataSetChanged();
        }
    });

    /**
     * Confirm callback of the delete dialog that the attachment list opens through tint6. The same
     * index is removed from names and lists, so the submitted filePaths match what is shown.
     */
    @Override
    public void queding() {
        names.remove(position);
        lists.remove(position);
        workOrderFlieAdapter.res(names);
    }

    @Override
    public void onClick(View v) {
        // The attachment popup opens only for an editable ticket; otherwise the toast says whether
        // the ticket is closed or read-only. m_count restarts at 1 for the next batch.
        if(v.getId() == R.id.choicedata){
            if(isRead){
                m_count=1;
           ll_popup2.startAnimation(AnimationUtils
                    .loadAnimation(activity, R.anim.activity_translate_in));
            pop2.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                }else if(guanbi){
                Utils.showShortToast(activity, MyApplication.getContext().getString(R.string.gondanyiguanbi));
            }else{
                Utils.showShortToast(activity, MyApplication.getContext().getString(R.string.gongdanzhidu));
            }

        }else if(v.getId() == R.id.addhuifu){
            // Each of the three tab handlers shows one section, moves the highlight and stores the
            // tab index under likeint in the per-user preferences: 0 for the transfer section, 1
            // for the reply list, 2 for the operation log. initView reads the index back on the
            // next start.
            liuzhuanlay.setVisibility(View.VISIBLE);
            huifuframent.setVisibility(View.GONE);
            caozuorizhi.setVisibility(View.GONE);
            huifuliebaoline.setVisibility(View.GONE);
            caozuorizhiline.setVisibility(View.GONE);
            glidingline.setVisibility(View.VISIBLE);
            addhuifu.setTextColor(Color.parseColor("#3c9efa"));
            huifuliebiao.setTextColor(Color.parseColor("#000000"));
            caozuorizhilay.setTextColor(Color.parseColor("#000000"));
            SharedPreferences sharedPreferences= getActivity().getSharedPreferences(LoginMessage.getInstance().uid+"like", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putInt("likeint",0);
            edit.commit();
        }else if(v.getId() == R.id.huifuliebiao){
            liuzhuanlay.setVisibility(View.GONE);
            caozuorizhi.setVisibility(View.GONE);
            huifuframent.setVisibility(View.VISIBLE);
            huifuliebaoline.setVisibility(View.VISIBLE);
            caozuorizhiline.setVisibility(View.GONE);
            glidingline.setVisibility(View.GONE);
            addhuifu.setTextColor(Color.parseColor("#000000"));
            caozuorizhilay.setTextColor(Color.parseColor("#000000"));
            huifuliebiao.setTextColor(Color.parseColor("#3c9efa"));
            SharedPreferences sharedPreferences= getActivity().getSharedPreferences(LoginMessage.getInstance().uid+"like", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putInt("likeint",1);
            edit.commit();
        }else if(v.getId()==R.id.sel_work_temp){
            if(isRead){
                Intent intent = new Intent();
                intent.setClass(getActivity(),ChoiceWorkTemp.class);
                intent.putExtra("list", (Serializable) templist);
                // Started from the fragment, so the result comes back to this onActivityResult
                // with request code 170.
                fragmentActivity.startActivityForResult(intent,170);
                activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        }else if(v.getId()==R.id.worktitle){
            if(!isRead){
                Utils.showShortToast( MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
            }
        }else if(v.getId() == R.id.caozuorizhilay){
            liuzhuanlay.setVisibility(View.GONE);
            huifuframent.setVisibility(View.GONE);
            caozuorizhi.setVisibility(View.VISIBLE);
            huifuliebaoline.setVisibility(View.GONE);
            glidingline.setVisibility(View.GONE);
            caozuorizhiline.setVisibility(View.VISIBLE);
            addhuifu.setTextColor(Color.parseColor("#000000"));
            huifuliebiao.setTextColor(Color.parseColor("#000000"));
            caozuorizhilay.setTextColor(Color.parseColor("#3c9efa"));
            SharedPreferences sharedPreferences= getActivity().getSharedPreferences(LoginMessage.getInstance().uid+"like", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putInt("likeint",2);
            edit.commit();
        }
    }
    /**
     * Factory that stores the ticket id, servicer name and closed flag as arguments; onViewCreated
     * reads them back.
     */
    public static WorkorderInfo_fragment newInstance(int tid,String servicername,boolean guanbi) {
        Bundle args = new Bundle();
        args.putInt("id",tid);
        args.putString("servicename",servicername);
        args.putBoolean("guanbi",guanbi);
        WorkorderInfo_fragment fragment = new WorkorderInfo_fragment();
        fragment.setArguments(args);
        return fragment;
    }
    public void setwork_attribute(Work_attribute work_attribute){
        this.work_attribute=work_attribute;
    }
    public void setworkOrderCompany(WorkOrderCompany workOrderCompany){
        this.workOrderCompany=workOrderCompany;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tid = getArguments().getInt("id");
        servicename = getArguments().getString("servicename");
        guanbi = getArguments().getBoolean("guanbi");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    /**
     * Self reference handed to widgets that start activities for result, so their results arrive
     * in this fragment's onActivityResult.
     */
    private WorkorderInfo_fragment fragmentActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(savedInstanceState!=null){
            tid  = savedInstanceState.getInt("tid");
            names = (List<Workorder_Fileinfo>) savedInstanceState.getSerializable("names");
            lists= (List<Map<String, String>>) savedInstanceState.getSerializable("lists");
            templist= (List<WorkOrderMObanlist>) savedInstanceState.getSerializable("list");
        }
        Res.init(getActivity());
        activity=getActivity();
        fragment=this;
        fragmentActivity=this;
        view = inflater.inflate(R.layout.fragment_workorder_info_fragment, container, false);
        DatabaseManger.initializeInstance(getActivity(), LoginMessage.getInstance().username);
        databaseManger = DatabaseManger.getInstance();
        WrokGoodslist.initializeInstance(getActivity(), LoginMessage.getInstance().username);
        instance = WrokGoodslist.getInstance();
        ZichanData.initializeInstance(MyApplication.getContext(), LoginMessage.getInstance().username);
        zichan = ZichanData.getInstance();
        layoutInflater=inflater;
        // Copies the agent id, service id and user name from preferences into the shared
        // LoginMessage. Request URLs, upload object keys and the tab preference file name all read
        // these values.
        SharedPreferences pref = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
         LoginMessage .getInstance().companyid = pref.getString("agentId", "");
         LoginMessage .getInstance().uid = pref.getString("serviceId", "");
         LoginMessage .getInstance().username = pref.getString("userName", "");
        EventBus.getDefault().register(this);
        initTimePicker();
        initTimePicker1();
        workImagLog= new WorkImagLog(activity,true);
        // Registers Glide as the image loader of the ISNav image selector.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
        // getPass runs before getCall. The authority flag becomes true only when the response
        // contains the exact text {"hasAuthority":"1"}, and an empty response leaves the flag at
        // its previous value. Message 4 is sent in every case.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String call  = RequsetManagerApp.getInstance().getCall();
                if(!call.equals("")){
                    if(call.contains("{\"hasAuthority\":\"1\"}")){
                        ishasAuthority=true;
                    }else{
                        ishasAuthority=false;
                    }

                }
                handler.sendEmptyMessage(4);
            }
        }).start();

        requserValue = new RequserValue();
        initMap();
        startLocate();
        // The template list loads in parallel with the ticket; templist is assigned from that
        // worker thread.
        getWorkorderlist();
        tintDialog = new TintDialog(getActivity());
        tintDialog.setFujiandeleteCall(this);
        // Read after the uid has been refreshed from preferences, because the preference file name
        // includes it.
        like = getActivity().getSharedPreferences(LoginMessage.getInstance().uid+"like", Context.MODE_PRIVATE).getInt("likeint",0);
        return view;
    }

    /**
     * Fetches the selectable templates for ChoiceWorkTemp. A null result shows the failure toast
     * through message 16 and keeps the previous list.
     */
    private void getWorkorderlist() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<WorkOrderMObanlist> workOrderList = new GetNetWork().getWorkOrderList();
                if(workOrderList==null){
                    handler.sendEmptyMessage(16);
                }else{
                    templist=workOrderList;
                }
            }
        }).start();
    }

    /**
     * Prepares one map popup and its content view. createLayout passes them to every LocationMap
     * through setview.
     */
    private void initMap() {
        mappop=new PopupWindow(MyApplication.getContext());
        viewpop = getLayoutInflater().inflate(R.layout.map_popupwindows, null);
        ll_map = (LinearLayout) viewpop.findViewById(R.id.ll_map);
    }
    /**
     * Adds the reply list child fragment with type "1"; initcaozuoFragment adds the operation log
     * with type "0". isAdded keeps this from running after detachment. commitAllowingStateLoss
     * avoids the exception a normal commit throws once state has been saved, which can happen here
     * because this runs from a handler message.
     */
    private void initChildFragment(){
        if(isAdded()){
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            reaplyFragment = new ReaplyFragment();
            reaplyFragment = ReaplyFragment.newInstance(tid,hideOthersReply1,"1",guanbi);
            transaction.add(R.id.huifuframent,reaplyFragment);
            transaction.commitAllowingStateLoss();

        }

    }
    private void initcaozuoFragment(){
        if(isAdded()){
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            caozuoFragment = new ReaplyFragment();
            caozuoFragment = ReaplyFragment.newInstance(tid,hideOthersReply1,"0",guanbi);
            transaction.add(R.id.caozuorizhi,caozuoFragment);
            transaction.commitAllowingStateLoss();

        }
    }
    /**
     * Binds views and listeners and creates both child fragments. When the network is reported
     * available, it renders the cached ticket values and template from the local database at once,
     * and getJobInfo then replaces them with fresh data. When offline, only a toast is shown and
     * nothing is rendered.
     */
    private void initView() {
        recyclerView_work = (RecyclerView) view.findViewById(R.id.recyclerView_work);
        filelinear = (LinearLayout) view.findViewById(R.id.systemfiles);
        reg_req_code_gif_view = (ProgressBar) view.findViewById(R.id.reg_req_code_gif_view);
        linearLayout = (LinearLayout) view.findViewById(R.id.workorderlayout);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               getJobInfo();
            }
        });
        views = layoutInflater.inflate(R.layout.calljiemian, null);
        choicedata = (ImageView) view.findViewById(R.id.choicedata);
        recycler = (RecyclerView) view.findViewById(R.id.listview);
        // The call screen view and the attachment grid go to CallBack_SystemCall; phone fields
        // reach it through its set method.
        callBack_systemCall = new CallBack_SystemCall(views, ishasAuthority, activity, recycler);
        recycler.setFocusable(false);
        // Attachments are shown five per row. Nested scrolling is off so the grid scrolls with the
        // page.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 5);
        recycler.setLayoutManager(manager);
        recycler.setNestedScrollingEnabled(false);
        // The two checkboxes act as one choice: each click checks itself, unchecks the other and
        // stores replyType "1" or "2" in mmm.
        checkBox1= (CheckBox) view.findViewById(R.id.check1);
        checkBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox1.setChecked(true);
                mmm.put("replyType","1");
                checkBox2.setChecked(false);
            }
        });
        checkBox2= (CheckBox) view.findViewById(R.id.check2);
        checkBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox1.setChecked(false);
                mmm.put("replyType","2");
                checkBox2.setChecked(true);
            }
        });
        edit = (EditText) view.findViewById(R.id.edit);
        addhuifu= (TextView) view.findViewById(R.id.addhuifu);
        huifuliebiao= (TextView) view.findViewById(R.id.huifuliebiao);
        caozuorizhilay= (TextView) view.findViewById(R.id.caozuorizhilay);
        liuzhuanlay=view.findViewById(R.id.liuzhuanlay);
        huiquxuanze=view.findViewById(R.id.huiquxuanze);
        huifuframent= (FrameLayout) view.findViewById(R.id.huifuframent);
        caozuorizhi= (FrameLayout) view.findViewById(R.id.caozuorizhi);
        systemope=view.findViewById(R.id.systemope);
        sel_work_temp=view.findViewById(R.id.sel_work_temp);
        sel_work_temp.setOnClickListener(this);
        addhuifu.setOnClickListener(this);
        huifuliebiao.setOnClickListener(this);
        caozuorizhilay.setOnClickListener(this);
        worktitle = (EditText) view.findViewById(R.id.worktitle);
        worktitle.setOnClickListener(this);
        describe = (TextView) view.findViewById(R.id.describe);
        worktitletop = view.findViewById(R.id.worktitletop);
        sel_wotk_text = (TextView) view.findViewById(R.id.sel_wotk_text);
        workordermoban = view.findViewById(R.id.workordermoban);
        glidingline = view.findViewById(R.id.glidingline);
        huifuliebaoline = view.findViewById(R.id.huifuliebaoline);
        caozuorizhiline  = view.findViewById(R.id.caozuorizhiline);
        to=(int) Toolss.getRawSize(getActivity(), 1, 85);
        // A closed ticket is read-only before anything loads.
        if(guanbi){
            isRead=false;
        }
        initPhoto2();
        initChildFragment();
        initcaozuoFragment();
        if(Utils.getNetworkState(MyApplication.getContext())){
            // Ticket values cached by earlier loads; null or an empty string means there is no
            // cache.
            String workCustom = databaseManger.selectworkcostom(""+tid);
            if(workCustom!=null&&!workCustom.equals("")){
                reg_req_code_gif_view.setVisibility(View.GONE);
                handlerinfo(workCustom);
            }
            String string = databaseManger.selectworkinfo(tid + "");
            // Reply visibility options cached by getWorkOrderCustomfile. On this path the flags
            // can only become true; the network path sets them both ways.
            String s = instance.selectid(tid + "");
            if(s!=null){
                try {
                    if(!s.equals("")){
                    JSONObject jobinfo = new JSONObject(s);
                    String hideAllReply = jobinfo.get("hideAllReply").toString();
                    String hideOthersReply = jobinfo.get("hideOthersReply").toString();
                    if(hideAllReply!=null&&hideAllReply.equals("1")){
                        hideAllReply1  = true;
                    }
                    if(hideOthersReply!=null&&hideOthersReply.equals("1")){
                        hideOthersReply1  = true;
                    }}
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if(string!=null&&!string.equals("")){
                try {
                    JSONObject jobinfo = new JSONObject(string);
                    String content = jobinfo.get("templateInfo").toString();
                    // ticketReadonly "1" makes the ticket read-only. A closed ticket is read-only
                    // whatever this says, and any other value makes an open ticket editable.
                    String ticketReadonly = jobinfo.get("ticketReadonly").toString();
                    if(jobinfo.has("changeMacro")){
                        String changeMacro = jobinfo.get("changeMacro").toString();
                        if(changeMacro.equals("0")){
                            ischangeMacro=false;
                        }else {
                            ischangeMacro=true;
                        }
                    }
                    if(guanbi){
                        isRead=false;
                    }else{
                        if(ticketReadonly.equals("1")){
                            isRead=false;
                        }else{
                            isRead=true;
                        }
                    }
                    setRead();
                    // true marks this as the cached load in the Workhong event.
                    initworkinfo(content,true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }else{
            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
        }
        // Restores the tab saved by the tab clicks: 0 and 1 show the reply list and 2 the
        // operation log. Any other value leaves the layout's own visibility.
        int like = this.like;
        if(like ==0){
            liuzhuanlay.setVisibility(View.GONE);
            caozuorizhi.setVisibility(View.GONE);
            huifuframent.setVisibility(View.VISIBLE);
            huifuliebaoline.setVisibility(View.VISIBLE);
            caozuorizhiline.setVisibility(View.GONE);
            glidingline.setVisibility(View.GONE);
            addhuifu.setTextColor(Color.parseColor("#000000"));
            caozuorizhilay.setTextColor(Color.parseColor("#000000"));
            huifuliebiao.setTextColor(Color.parseColor("#3c9efa"));
        }else if(like ==1){
            liuzhuanlay.setVisibility(View.GONE);
            caozuorizhi.setVisibility(View.GONE);
            huifuframent.setVisibility(View.VISIBLE);
            huifuliebaoline.setVisibility(View.VISIBLE);
            caozuorizhiline.setVisibility(View.GONE);
            glidingline.setVisibility(View.GONE);
            addhuifu.setTextColor(Color.parseColor("#000000"));
            caozuorizhilay.setTextColor(Color.parseColor("#000000"));
            huifuliebiao.setTextColor(Color.parseColor("#3c9efa"));
        }else if(like ==2){
            liuzhuanlay.setVisibility(View.GONE);
            huifuframent.setVisibility(View.GONE);
            caozuorizhi.setVisibility(View.VISIBLE);
            huifuliebaoline.setVisibility(View.GONE);
            glidingline.setVisibility(View.GONE);
            caozuorizhiline.setVisibility(View.VISIBLE);
            addhuifu.setTextColor(Color.parseColor("#000000"));
            huifuliebiao.setTextColor(Color.parseColor("#000000"));
            caozuorizhilay.setTextColor(Color.parseColor("#3c9efa"));
        }

    }
    /**
     * True when every regular-expression field currently matches, and also when the form has no
     * such fields. Entries are set when fields are built and updated on each input.
     */
    public boolean Verifying(){
        Set<String> strings = verifying_regular.keySet();
        for (String next : strings) {
            Boolean aBoolean = verifying_regular.get(next);
            if(!aBoolean){
                return false;
            }
        }
        return true;
    }
    /**
     * Returns the title of the first required field whose value in mmm fails its check, or "" when
     * all pass. Rows with isHide "0" are hidden and skipped; rows without isHide are checked like
     * visible ones. Pay fields need a money value above zero, checkboxes must not be "0", and
     * other fields must not be null, empty or "[]".
     */
    public String required(){
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> stringStringMap = list.get(i);
            boolean b = stringStringMap.containsKey("required");
            boolean b1 = false;
            if(b){
                b1 = stringStringMap.get("required").equals("1");
            }
            if (b1){
                if(stringStringMap.containsKey("isHide")){
                    boolean b2 = stringStringMap.get("isHide").equals("0");
                    if(!b2){
                        String columnTypes =stringStringMap.get("columnType");
                        // A pay value must serialize to something other than null, the text null,
                        // an empty JSON string or "", and its money must parse to a number above
                        // zero. For example, money "0.00" parses to 0.0 and fails, and "abc" fails
                        // through the catch.
                        if(columnTypes.equals("支付")){
                            WorkPlay workPlay = new WorkPlay();
                            Object data = mmm.get(stringStringMap.get("columnName"));
                            String str = JsonUtil.objectToString(data);
                            if(str==null||str.equals("null")||str.equals("\"\"")||str.equals("")){
                                return stringStringMap.get("columnTitle");
                            }else{
                                workPlay = JsonUtil.parser(str, WorkPlay.class);
                                double money=0.0;
                                try {
                                    money=Double.parseDouble(workPlay.money);
                                } catch (Exception e) {
                                    return stringStringMap.get("columnTitle");
                                }
                                if(money<=0){
                                    return stringStringMap.get("columnTitle");
                                }
                            }
                        }else  if(columnTypes.equals("复选框")){
                            // createLayout stores checkboxes as "1" or "0", so "0" means
                            // unchecked.
                            Object data = mmm.get(stringStringMap.get("columnName"));
                            String valueOf = valueOf(data);
                            if(valueOf.equals("0")){
                                return stringStringMap.get("columnTitle");
                            }
                        }
                        else{
                            Object data = mmm.get(stringStringMap.get("columnName"));
                            String valueOf = valueOf(data);
                            if(valueOf==null||valueOf.equals("")||valueOf.equals("[]")){
                                return stringStringMap.get("columnTitle");
                            }
                        }
                    }

                }else{
                    // The same checks as the branch above, for rows that have no isHide key.
                    String columnTypes =stringStringMap.get("columnType");
                    if(columnTypes.equals("支付")){
                        WorkPlay workPlay = new WorkPlay();
                        Object data = mmm.get(stringStringMap.get("columnName"));
                        String str = JsonUtil.objectToString(data);
                        if(str==null||str.equals("null")||str.equals("\"\"")||str.equals("")){
                            return stringStringMap.get("columnTitle");
                        }else{
                            workPlay = JsonUtil.parser(str, WorkPlay.class);
                            double money=0.0;
                            try {
                                money=Double.parseDouble(workPlay.money);
                            } catch (Exception e) {
                                return stringStringMap.get("columnTitle");
                            }
                            if(money<=0){
                                return stringStringMap.get("columnTitle");
                            }
                        }
                    }else  if(columnTypes.equals("复选框")){
                        Object data = mmm.get(stringStringMap.get("columnName"));
                        String valueOf = valueOf(data);
                        if(valueOf.equals("0")){
                            return stringStringMap.get("columnTitle");
                        }
                    }
                    else{
                        Object data = mmm.get(stringStringMap.get("columnName"));
                        String valueOf = valueOf(data);
                        if(valueOf==null||valueOf.equals("")||valueOf.equals("[]")){
                            return stringStringMap.get("columnTitle");
                        }
                    }
                }
            }
        }
        return "";
    }
    /**
     * Completes mmm for submission and returns it as JSON. Every template column gets at least "",
     * ticketReplyInfo is dropped and filePaths is replaced by lists. The subject and reply text
     * come from their fields, and the copy recipients are rebuilt from work_attribute's beans:
     * cont "1" goes to copyGroup, any other value to copyList.
     */
    public String postHong(){
        mmm.put("currentLocation",currentLocation);
        mmm.remove("ticketReplyInfo");
        for (int i = 0; i < list.size(); i++) {
            String s = list.get(i).get("columnName");
            boolean b = mmm.containsKey(s);
            if(!b){
                mmm.put(s,"");
            }

        }
        mmm.remove("filePaths");
        // A servicer id that contains "/" is kept as it is; otherwise the combined user-and-group
        // value set by event type 7 replaces it.
        String s = valueOf(mmm.get("servicerUserId"));
        boolean b1 = s.contains("/");
        if(!b1){
            mmm.put("servicerUserId",mmm.get("servicerRealUserIdandegroup"));
        }
        if(worktitle!=null){
            mmm.put("subject",worktitle.getText().toString());
        }
        mmm.put("filePaths",lists);
        if(edit!=null){
            mmm.put("replyMsg",edit.getText().toString());
        }
        // Requires work_attribute to have been set through setwork_attribute first.
        List<Bean> list = work_attribute.getbeen();
        List<String> copyList1=new ArrayList<>();
        List<String> copyGroup1=new ArrayList<>();
        if(list!=null){
            for (int i = 0; i < list.size(); i++) {
                if(list.get(i).cont.equals("1")){
                    copyGroup1.add(list.get(i).id);
                }else{
                    copyList1.add(list.get(i).id);
                }
            }
        }
        // Read before the puts below: after a load, map and mmm are the same object, so reading
        // afterwards would return the new lists instead of the previous ones.
        copyListmap= map.get("copyList");
        copyGroupmap= map.get("copyGroup");
        mmm.put("copyList",copyList1);
        mmm.put("copyGroup",copyGroup1);
        String s1 = JsonUtil.objectToString(mmm);
        return s1;
    }
    /**
     * Only the title and the reply text are compared here; edits to template fields set
     * WorkOrderInfo_company.modify instead.
     */
    public boolean ismodify(){
        if(worktitle!=null){
            if(!worktitle.getText().toString().equals(biaoti)){
                return true;
            }
        }
        if(edit!=null){
            if(!edit.getText().toString().equals("")){
                return true;
            }
        }
        return false;
    }
    /**
     * Drops pending attachments and reply text, then reloads the ticket from the server.
     */
    public void refresh(){
        names.clear();
        lists.clear();
        if(edit!=null){
            edit.setText("");
        }
        workOrderFlieAdapter.res(names);
        getJobInfo();
    }
    /**
     * Forwards the id to both child fragments when they exist.
     */
    public void setZhishi(String id) {
        if(reaplyFragment!=null){
            reaplyFragment.setzhishi(id);
        }
        if(caozuoFragment!=null){
            caozuoFragment.setzhishi(id);
        }
    }
    /**
     * Rebuilds the whole form from list, adding each widget to linearLayout and to its registry.
     * It is called after every load and after events that change visibility or read-only flags.
     */
    private void createLayout() {
        linearLayout.removeAllViews();
        //已创建控件计数，下拉列表据此决定是否加分隔线
        int jihe = 0;
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> stringStringMap = list.get(i);
            String readOnly = "";
            boolean isread = false;
            // A field is editable (isread true) only when the ticket is editable and the row's
            // readOnly is "0". The synthetic header and footer rows carry readOnly "0".
            readOnly = stringStringMap.get("readOnly");
            if(isRead&&readOnly.equals("0")){
                isread=true;
            }
            String columnTypes =stringStringMap.get("columnType");

           // Types that end with break reach the counter increment after the switch. Types that
           // end with continue skip it: most of them increment at their start, before the hidden
           // check, so even a hidden one counts, while attachments and goods tables increment at
           // their end.
           switch (columnTypes){
               case "头": {
                   String sectionType =stringStringMap.get("templatesFieldGroup");
                   new WorkOrderfenzhuTou(linearLayout,sectionType,activity);
               }
               break;
               case "尾":
                   new Workorderfenzhuwei(activity,linearLayout);
                   break;
               // Dropdown. options is a JSON object from stored value to label. A stored value
               // picks its label; with no stored value, the row's defaultOption is used and also
               // written into mmm, so the default is submitted. For example, options
               // {"1":"A","2":"B"} with stored value "2" shows "B".
               case "下拉列表": {
                   boolean isHide7 = stringStringMap.containsKey("isHide");
                   if(isHide7){
                       boolean equals = stringStringMap.get("isHide").equals("0");
                       if(equals){
                           continue;
                       }
                   }
                   // No divider before a dropdown that comes before any counted row.
                   if(jihe!=0){
                       new Divder(MyApplication.getContext(), linearLayout);
                   }
                   String columnTitle7 = stringStringMap.get("columnTitle");
                   String columnName7 = stringStringMap.get("columnName");
                   String required =stringStringMap.get("required");
                   // A dropdown without a column name is skipped after its divider has already
                   // been added.
                   if(columnName7.equals("")){
                       continue;
                   }
                   boolean required11 = required.equals("1");
                   Map<String,String> optionsx =new LinkedHashMap<>();
                   String optionsString=stringStringMap.get("options");
                   try {
                       JSONObject optionObject = new JSONObject(optionsString);
                       Iterator<String> keys = optionObject.keys();
                       while (keys.hasNext()){
                           String next = keys.next();
                           Object o = optionObject.get(next);
                           optionsx.put(next,o.toString());
                       }
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
                   String defaultValue ="";
                   String optionCode = "";
                   String optionName="";
                   Object data7 = map.get(columnName7);
                   String value7 = valueOf(data7);
                   if(value7!=null&&!value7.equals("")){
                       Set<String> keySet = optionsx.keySet();
                       for (String next : keySet) {
                           String s = optionsx.get(next);
                           if(next.equals(value7)){
                               defaultValue=s;
                           }
                       }
                   }else{
                       String defaultOption = stringStringMap.get("defaultOption");
                       if(defaultOption!=null&&!defaultOption.equals("")){
                           Set<String> keySet = optionsx.keySet();
                           for (String next : keySet) {
                               String s = optionsx.get(next);
                               if(next.equals(defaultOption)){
                                   defaultValue=s;
                                   mmm.put(columnName7,defaultOption);
                               }
                           }
                       }
                   }
                   Work_xiala work_xiala = new Work_xiala(activity,linearLayout,columnTitle7,defaultValue,columnName7,isread,false,required11,optionCode,optionsString,fragment,optionName);
                   // The ticket status dropdown gets extra handling through setWorkState.
                   if(columnName7.equals("ticketStatus")){
                       work_xiala.setWorkState();
                   }
                   xialaliebiao.put(columnName7,work_xiala);
               }
               break;
               // Single-line text. It registers in jisuanok, so calculations may read its value.
               case "文本": {
                   boolean isHide4 = stringStringMap.containsKey("isHide");
                   if (isHide4) {
                       boolean equals = stringStringMap.get("isHide").equals("0");
                       if (equals) {
                           continue;
                       }
                   }
                   new Divder(MyApplication.getContext(), linearLayout);
                   String columnTitle4 = stringStringMap.get("columnTitle");
                   String columnName4 = stringStringMap.get("columnName");
                   String required5 = stringStringMap.get("required");
                   boolean required6 = false;
                   jisuanok.put(columnName4, "1");
                   if (required5 != null && required5.equals("1")) {
                       required6 = true;
                   }
                   int typeEdit = 1;

                   Object data4 = map.get(columnName4);
                   String value3 = valueOf(data4);
                   if(value3==null){
                       value3="";
                   }
                    Text_custom text_custom = new Text_custom(activity, linearLayout, columnTitle4, value3, typeEdit, false, false, columnName4, isread, true, required6, "#333333");
                    wenbenmap.put(columnName4, text_custom);
                    // Input is refused when this column feeds any calculation and the new value is
                    // not numeric: the widget is reset to the value in mmm and a toast names the
                    // field. Otherwise the value is stored, the shared modified flag is set and
                    // every calculation is run again.
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String ucnname, String value1) {
                            for (String s1 : calculationlist.keySet()) {
                                List<String> strings = calculationlist.get(s1);
                                for (int i1 = 0; i1 < strings.size(); i1++) {
                                    if (strings.get(i1).equals(text_custom.getName())) {
                                        if (isNumeric(value1)) {
                                            break;
                                        } else {
                                            text_custom.setText(Utils.valueOf(mmm.get(ucnname)));
                                            Utils.showShortToast(MyApplication.getContext(), text_custom.gettitle() + MyApplication.getContext().getString(R.string.shurudewuxiao));
                                            return;
                                        }
                                    }
                                }
                            }

                            mmm.put(ucnname, value1);
                            WorkOrderInfo_company.modify=true;
                            jisuan(text_custom.gettitle(), text_custom.getName());
                        }
                    });
               }
               break;
               // Multi-line text. Unlike single-line text, it does not register for calculations
               // and its changes do not re-run them.
               case "多行文本": {
                   boolean isHide4 = stringStringMap.containsKey("isHide");
                   if (isHide4) {
                       boolean equals = stringStringMap.get("isHide").equals("0");
                       if (equals) {
                           continue;
                       }
                   }
                   new Divder(MyApplication.getContext(), linearLayout);
                   String columnTitle4 = stringStringMap.get("columnTitle");
                   String columnName4 = stringStringMap.get("columnName");
                   String required5 = stringStringMap.get("required");
                   boolean required6 = false;
                   if (required5 != null && required5.equals("1")) {
                       required6 = true;
                   }
                   Object data4 = map.get(columnName4);
                   String value3 = valueOf(data4);
                   if(value3==null){
                       value3="";
                   }
                   Text_custom text_custom = new Text_custom(activity, linearLayout, columnTitle4, value3, 1, false, false, columnName4, isread, true, required6, "#333333");
                   wenbenmap.put(columnName4, text_custom);
                   text_custom.setReturninter(new Text_custom.Returninter() {
                       @Override
                       public void ret(String ucnname, String value1) {
                           mmm.put(ucnname, value1);
                           WorkOrderInfo_company.modify=true;
                       }
                   });
               }
               break;
               // Number field. The two boolean arguments after the edit type differ from the
               // decimal field's. Changes re-run calculations without the numeric check that
               // single-line text applies.
               case "数字": {
                   boolean isHide6 = stringStringMap.containsKey("isHide");
                   if (isHide6) {
                       boolean equals = stringStringMap.get("isHide").equals("0");
                       if (equals) {
                           continue;
                       }
                   }
                   new Divder(MyApplication.getContext(), linearLayout);
                   String columnTitle6 = stringStringMap.get("columnTitle");
                   String columnName6 = stringStringMap.get("columnName");
                   String required9 = stringStringMap.get("required");
                   jisuanok.put(columnName6, "1");
                   boolean required10 = false;
                   if (required9 != null && required9.equals("1")) {
                       required10 = true;
                   }

                   Object data6 = map.get(columnName6);
                   String value6 = valueOf(data6);
                   if(value6==null){
                       value6="";
                   }
                 Text_custom text_custom2 =   new Text_custom(activity, linearLayout, columnTitle6, value6, -1, true, false, columnName6, isread, true, required10, "#333333");
                 wenbenmap.put(columnName6, text_custom2);
                 text_custom2.setReturninter(new Text_custom.Returninter() {
                     @Override
                     public void ret(String ucnname, String value1) {
                         mmm.put(ucnname, value1);
                         WorkOrderInfo_company.modify=true;
                         jisuan(text_custom2.gettitle(), text_custom2.getName());
                     }
                 });
               }
               break;
               // Decimal field, with the same storage and calculation trigger as the number field.
               case "小数": {
                   boolean isHide5 = stringStringMap.containsKey("isHide");
                   if (isHide5) {
                       boolean equals = stringStringMap.get("isHide").equals("0");
                       if (equals) {
                           continue;
                       }
                   }
                   new Divder(MyApplication.getContext(), linearLayout);
                   String columnTitle5 = stringStringMap.get("columnTitle");
                   String columnName5 = stringStringMap.get("columnName");
                   String required7 = stringStringMap.get("required");
                   jisuanok.put(columnName5, "1");
                   boolean required8 = false;
                   if (required7 != null && required7.equals("1")) {
                       required8 = true;
                   }

                   Object data5 = map.get(columnName5);
                   String value5 = valueOf(data5);
                   if(value5==null){
                       value5="";
                   }
                   Text_custom text_custom1 = new Text_custom(activity, linearLayout, columnTitle5, value5, -1, false, true, columnName5, isread, true, required8, "#333333");
                   wenbenmap.put(columnName5, text_custom1);
                   text_custom1.setReturninter(new Text_custom.Returninter() {
                       @Override
                       public void ret(String ucnname, String value1) {
                           mmm.put(ucnname, value1);
                           WorkOrderInfo_company.modify=true;
                           jisuan(text_custom1.gettitle(), text_custom1.getName());
                       }
                   });
               }
               break;
               // Checkbox. The values "1", ["Y"] and [Y] become "1", and anything else "0". The
               // normalized value goes into mmm at once, so required sees it even if the user
               // never touches the box.
               case "复选框":{
                   boolean isHide = stringStringMap.containsKey("isHide");
                   if(isHide){
                       boolean equals = stringStringMap.get("isHide").equals("0");
                       if(equals){
                           continue;
                       }

                   }
                   String columnTitle = stringStringMap.get("columnTitle");
                   String columnName = stringStringMap.get("columnName");
                   String required = stringStringMap.get("required");
                   boolean required1=false;
                   if(required!=null&&required.equals("1")){
                       required1=true;
                   }
                   Object data = map.get(columnName);
                   String valueOf = valueOf(data);
                   String yesorno="";
                   if(valueOf==null||valueOf.equals("[]")){
                       yesorno="0";
                   }else{
                       if(valueOf.equals("1")||valueOf.equals("[\"Y\"]")||valueOf.equals("[Y]")){
                           yesorno="1";
                       }else{
                           yesorno="0";
                       }
                   }
                   mmm.put(columnName,yesorno);
                   new Divder(MyApplication.getContext(), linearLayout);
                   Checkbox checkbox = new Checkbox(MyApplication.getContext(),linearLayout,columnTitle,columnName,yesorno,isread,required1,layoutInflater,"#333333");
                   checkbox.setReturninter(new Checkbox.Returninter() {
                       @Override
                       public void ret(String res,String checkcolumn) {
                           String yesonno ="";
                           if(res.equals("1")){
                               yesonno="1";
                           }else {
                               yesonno="0";
                           }

                           // The new value is stored before postHong runs, so the rule request
                           // carries it; the put after this block stores it again for the case
                           // without rules.
                           if(ischangeMacro){
                               mmm.put(checkcolumn,yesonno);
                               String s = "{\"customInfo\":" + workOrderCompany.getinfo() + ",\"ticketInfo\":" + postHong() + "}";
                               requserValue.get(checkcolumn, s);
                           }

                           mmm.put(checkcolumn,yesonno);
                           WorkOrderInfo_company.modify=true;
                       }
                   });

               }
               break;
               // Date-only field. The widget reports its column name, timetags remembers it, and
               // the picker callback set up in initTimePicker writes yyyy-MM-dd into that column.
               case "日期": {
                   boolean isHide = stringStringMap.containsKey("isHide");
                   if (isHide) {
                       boolean equals = stringStringMap.get("isHide").equals("0");
                       if (equals) {
                           continue;
                       }
                   }
                   new Divder(MyApplication.getContext(), linearLayout);
                   String columnTitle = stringStringMap.get("columnTitle");
                   String columnName = stringStringMap.get("columnName");
                   String required = stringStringMap.get("required");
                   boolean required1 = false;
                   if (required != null && required.equals("1")) {
                       required1 = true;
                   }
                   String value = valueOf(map.get(columnName));
                   if (value == null) {
                       value = "";
                   }
                   DateSelected dateSelected = new DateSelected(activity, linearLayout, columnTitle, value, columnName, isread, false, required1);
                   dates.put(columnName, dateSelected);
                   dateSelected.setReturninter(new DateSelected.Returninter() {
                       @Override
                       public void ret(String name) {
                           timetags = name;
                           timeselector1.show();
                       }
                   });
               }
               break;
               // Date-time field. Same flow through timeselector and initTimePicker1, written as
               // yyyy-MM-dd HH:mm:ss.
               case "日期时间": {
                   boolean isHide = stringStringMap.containsKey("isHide");
                   if (isHide) {
                       boolean equals = stringStringMap.get("isHide").equals("0");
                       if (equals) {
                           continue;
                       }
                   }
                   new Divder(MyApplication.getContext(), linearLayout);
                   String columnTitle = stringStringMap.get("columnTitle");
                   String columnName = stringStringMap.get("columnName");
                   String required = stringStringMap.get("required");
                   boolean required1 = false;
                   if (required != null && required.equals("1")) {
                       required1 = true;
                   }
                   String value = valueOf(map.get(columnName));
                   if (value == null) {
                       value = "";
                   }
                   DateSelected dateSelected = new DateSelected(activity, linearLayout, columnTitle, value, columnName, isread, false, required1);
                   dates1.put(columnName, dateSelected);
                   dateSelected.setReturninter(new DateSelected.Returninter() {
                       @Override
                       public void ret(String name) {
                           timetags = name;
                           timeselector.show1();
                       }
                   });
               }
               break;
               // Regular-expression field. A pattern longer than two characters loses its first
               // and last character, so "/^[0-9]+$/" becomes "^[0-9]+$"; a pattern of two
               // characters or fewer is kept as it is.
               case "正则表达式": {
                   boolean isHide8 = stringStringMap.containsKey("isHide");
                   if (isHide8) {
                       boolean equals = stringStringMap.get("isHide").equals("0");
                       if (equals) {
                           continue;
                       }
                   }
                   new Divder(MyApplication.getContext(), linearLayout);
                   String columnTitle8 = stringStringMap.get("columnTitle");
                   String columnName8 = stringStringMap.get("columnName");
                   String required12 = stringStringMap.get("required");
                   String regularExpression=stringStringMap.get("regularExpression");
                   if(regularExpression==null){
                       regularExpression="";
                   }else{
                       if(regularExpression.length()>2){
                           regularExpression=regularExpression.substring(1,regularExpression.length()-1);
                       }
                   }
                   boolean required13 = false;
                   if (required12 != null && required12.equals("1")) {
                       required13 = true;
                   }
                   expressions.put(columnName8,regularExpression);
                   // Starts as valid. A stored value that fails the pattern flips it below, so
                   // Verifying fails until the input is corrected.
                   verifying_regular.put(columnName8,true);

                   Object data8 = map.get(columnName8);
                   String value8 = valueOf(data8);
                   if(value8==null){
                       value8="";
                   }
                   boolean isRegular=true;
                   if(!value8.equals("")&&!regularExpression.equals("")){
                       if(!Utils.match(regularExpression,value8)){
                           isRegular=false;
                           verifying_regular.put(columnName8,false);
                       }
                   }
                   Expression expression = new Expression(activity, linearLayout, columnTitle8, value8, false, columnName8, isread, true, required13,isRegular);
                   tipsmap.put(columnName8, expression);
                   // With a pattern, a non-matching value is not written to mmm. The previous
                   // value stays there while the widget shows the warning and the field is marked
                   // invalid.
                   expression.setReturninter(new Text_custom.Returninter() {
                       @Override
                       public void ret(String ucnname, String value1) {
                           if(expressions.get(ucnname).equals("")){
                               mmm.put(ucnname, value1);
                               WorkOrderInfo_company.modify=true;
                           }else{
                               if(Utils.match(expressions.get(ucnname),value1)){
                                   mmm.put(ucnname, value1);
                                   WorkOrderInfo_company.modify=true;
                                   tipsmap.get(ucnname).setVis(true);
                                   verifying_regular.put(ucnname,true);
                               }else{
                                   tipsmap.get(ucnname).setVis(false);
                                   verifying_regular.put(ucnname,false);
                               }
                           }

                       }
                   });
               }
               break;
               // Star rating. extraData type "1" gives 3 stars, "2" gives 5, and any other number
               // is used as the star count; a missing or empty type leaves 0. An empty stored
               // value counts as 0; both the type and the stored value go through
               // Integer.parseInt.
               case "评星": {
                   jihe++;
                   boolean isHide = stringStringMap.containsKey("isHide");
                   if(isHide){
                       boolean equals = stringStringMap.get("isHide").equals("0");
                       if(equals){
                           continue;
                       }
                   }
                   new Divder(MyApplication.getContext(), linearLayout);
                   String columnTitle = stringStringMap.get("columnTitle");
                   String columnName = stringStringMap.get("columnName");
                   String extraData = stringStringMap.get("extraData");
                   String required1 = stringStringMap.get("required");
                   boolean required2=false;
                   if(required1!=null&&required1.equals("1")){
                       required2=true;
                   }
                   Xingxing xingxing = JsonUtil.parser(extraData, Xingxing.class);
                   int dians=0;
                   if(xingxing!=null){
                       if(xingxing.type!=null&&!xingxing.type.equals("")){
                           int i2 = Integer.parseInt(xingxing.type);
                           if(i2==1){
                               i2=3;
                           }else if(i2==2){
                               i2=5;
                           }
                           dians=i2;
                       }
                   }
                   Object data = map.get(columnName);
                   String valueOf = valueOf(data);
                   if(valueOf==null||valueOf.equals("")){
                       valueOf="0";
                   }
                   int fenshu = Integer.parseInt(valueOf);
                   WuXingCustom wuXingCustom = new WuXingCustom(MyApplication.getContext(), linearLayout, columnTitle, columnName, "", isread, fenshu, dians,layoutInflater,required2,"#333333");
                   wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                       @Override
                       public void ret(String name, int color) {
                           mmm.put(name,""+color);
                           WorkOrderInfo_company.modify=true;
                       }
                   });
               }
               continue;
               // Signature field. Request code 140 in onActivityResult stores the uploaded image
               // URL and shows the saved file.
               case "签名": {
                   jihe++;
                   boolean isHide = stringStringMap.containsKey("isHide");
                   if(isHide){
                       boolean equals = stringStringMap.get("isHide").equals("0");
                       if(equals){
                           continue;
                       }

                   }
                   new Divder(MyApplication.getContext(), linearLayout);
                   String columnTitle = stringStringMap.get("columnTitle");
                   String columnName = stringStringMap.get("columnName");
                   String required = stringStringMap.get("required");
                   boolean required1=false;
                   if(required!=null&&required.equals("1")){
                       required1=true;
                   }
                   Object data = map.get(columnName);
                   String valueOf = valueOf(data);
                   Autograph_layout autograph_layout = new Autograph_layout(activity,linearLayout,"#333333",layoutInflater,fragmentActivity,columnTitle,isread,columnName,required1,valueOf);
                   qianminglibao.put(columnName,autograph_layout);
               }
               continue;
               // Pay field. A stored value is parsed into WorkPlay; otherwise a new one is used
               // with money "0", state "0" and a pay URL built from the ticket id, payTableId and
               // the column name. Either way the object goes into mmm so it is submitted, and
               // required rejects it while money is not above zero.
               case "支付":{
                   jihe++;
                   boolean isHide = stringStringMap.containsKey("isHide");
                   if (isHide) {
                       boolean equals = stringStringMap.get("isHide").equals("0");
                       if (equals) {
                           continue;
                       }
                   }
                   new Divder(MyApplication.getContext(), linearLayout);
                   String columnTitle13 = stringStringMap.get("columnTitle");
                   String columnName13 = stringStringMap.get("columnName");
                   String required20 = stringStringMap.get("required");
                   boolean required21 = false;
                   if(required20!=null&&required20.equals("1")){
                       required21=true;
                   }

                   Object data13=this.map.get(columnName13);
                   WorkPlay workPlay = new WorkPlay();
                   String initWorkPlay = JsonUtil.objectToString(data13);
                   if(initWorkPlay!=null&&!initWorkPlay.equals("null")&&!initWorkPlay.equals("\"\"")&&!initWorkPlay.equals("")){
                       workPlay=JsonUtil.parser(initWorkPlay,WorkPlay.class);
                   }else{
                       workPlay.money="0";
                       workPlay.pay_url = APIddress.GONGDAN +"/osp2016/gnapi/embed/wechatPay.php?rowId="+tid+"&tableId="+map.get("payTableId")+"&columnId="+columnName13+"&type=24";
                       workPlay.state="0";
                   }
                   mmm.put(columnName13,workPlay);
                   PlayMent playMent = new PlayMent(layoutInflater, activity,"#333333", linearLayout, fragmentActivity, columnTitle13, columnName13,required21,isread,workPlay.pay_url,workPlay.state,workPlay.money,workPlay);
                   playMentMap.put(columnName13,playMent);
                   playMent.setReturninter(new PlayMent.Returninter() {
                       @Override
                       public void ret(String name, String money,WorkPlay workPlay) {
                           mmm.put(name,workPlay);
                           WorkOrderInfo_company.modify=true;
                       }
                   });
               }
               continue;
               // Verification code field. hasYangma is true when the stored value parses to a
               // WorkCode whose vrycode is present. The widget always starts with empty text.
               case "验证码": {
                   jihe++;
                   boolean isHide = stringStringMap.containsKey("isHide");
                   if (isHide) {
                       boolean equals = stringStringMap.get("isHide").equals("0");
                       if (equals) {
                           continue;
                       }
                   }
                   new Divder(MyApplication.getContext(), linearLayout);
                   String columnTitle = stringStringMap.get("columnTitle");
                   String columnName = stringStringMap.get("columnName");
                   String required = stringStringMap.get("required");
                   boolean required1=false;
                   if(required!=null&&required.equals("1")){
                       required1=true;
                   }
                   WorkCode workCode = JsonUtil.parser(valueOf(map.get(columnName)), WorkCode.class);
                   boolean hasYangma = false;
                   if(workCode!=null){
                       hasYangma = workCode.vrycode!=null;
                   }
                   Code code = new Code(MyApplication.getContext(), linearLayout, columnTitle, columnName, isread, "", hasYangma, required1,"#000000");
                   codes.put(columnName, code);
                   code.setReturninter(new Code.Returninter() {
                       @Override
                       public void ret(String name, String body) {
                           mmm.put(name, body);
                           WorkOrderInfo_company.modify=true;
                       }
                   });
               }
               continue;
               // Data table. Its template and rows come from the local ZichanData store, keyed by
               // ticket id plus column name; events 14 to 16 update it later.
               case "数据表格": {
                   jihe++;
                   boolean isHide = stringStringMap.containsKey("isHide");
                   if(isHide){
                       boolean equals = stringStringMap.get("isHide").equals("0");
                       if(equals){
                           continue;
                       }
                   }
                   new Divder(MyApplication.getContext(), linearLayout);
                   String columnTitle = stringStringMap.get("columnTitle");
                   String columnName = stringStringMap.get("columnName");
                   String tableData = zichan.selectetemp(tid+columnName);
                   String Data = zichan.seleteinfo(tid+columnName);
                   Normalform normalform = new Normalform(activity, linearLayout, columnTitle, columnName, isread, layoutInflater, tid,true,fragmentActivity,tableData,Data,zichan);
                   normalformMap.put(columnName,normalform);
               }
               continue;
               // Attachment field. The stored value is either a bare JSON array of files or an
               // object whose files entry holds that array, and both become a WorkFIle list. If
               // parsing fails, the list keeps whatever was parsed before the error.
               case "附件":{
                   boolean isHide = stringStringMap.containsKey("isHide");
                   if (isHide) {
                       boolean equals = stringStringMap.get("isHide").equals("0");
                       if (equals) {
                           continue;
                       }
                   }
                   new Divder(MyApplication.getContext(), linearLayout);
                   String columnTitle12 = stringStringMap.get("columnTitle");
                   String columnName12 = stringStringMap.get("columnName");
                   List<WorkFIle> workFIles =new ArrayList<>();
                   Object data12 = this.map.get(columnName12);
                   String valveof12 = JsonUtil.objectToString(data12);
                   EnclosureLayout enclosureLayout;
                   if(!valveof12.contains("files")){
                       try {
                           JSONArray jsonArray = new JSONArray(valveof12);
                               workFIles =new ArrayList<>();
                           for (int j = 0; j < jsonArray.length(); j++) {
                               WorkFIle workFIle = JsonUtil.parser(jsonArray.get(j).toString(), WorkFIle.class);
                               workFIles.add(workFIle);
                           }
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }
                       enclosureLayout = new EnclosureLayout(activity, linearLayout, layoutInflater, isread, JsonUtil.objectToString(workFIles), columnTitle12, columnName12, fragment, workFIles,true);
                   }else{
                       if(valveof12!=null){
                           try {
                                JSONObject workKeystu= new JSONObject(JsonUtil.objectToString(this.map.get(columnName12)));
                               Object files = workKeystu.get("files");
                               JSONArray jsonArray = new JSONArray(files.toString());
                               workFIles =new ArrayList<>();
                               for (int j = 0; j < jsonArray.length(); j++) {
                                   WorkFIle workFIle = JsonUtil.parser(jsonArray.get(j).toString(), WorkFIle.class);
                                   workFIles.add(workFIle);
                               }
                           } catch (JSONException e) {
                               e.printStackTrace();
                           }
                       }
                       enclosureLayout = new EnclosureLayout(activity, linearLayout, layoutInflater, isread, JsonUtil.objectToString(workFIles), columnTitle12, columnName12, fragment, workFIles,true);
                   }
                   enclosureLayoutHashMap.put(columnName12,enclosureLayout);
                   jihe++;
               }
               continue;
               // Goods table. infoString is the whole template row's toString. The stored JSON
               // supplies the payment status, amount, actual payment and the row, column and table
               // ids; the status defaults to "0" and the rest to "". A missing key stops reading
               // at that point and keeps the values already read.
               case "商品表":{
                   boolean isHide11 = stringStringMap.containsKey("isHide");
                   if (isHide11) {
                       boolean equals = stringStringMap.get("isHide").equals("0");
                       if (equals) {
                           continue;
                       }
                   }
                   new Divder(MyApplication.getContext(), linearLayout);
                   String columnTitle13 = stringStringMap.get("columnTitle");
                   String columnName13 = stringStringMap.get("columnName");

                   String infoString=list.get(i).toString();
                   Object data13 = this.map.get(columnName13);
                   String valve13 = JsonUtil.objectToString(data13);
                   String paymentStatus="0",paymentAmount="",actualPayment="",rowId13="",columnId13="",tableId13="";
                   if(valve13!=null&&!valve13.equals("")&&!valve13.equals("null")){
                       try {
                           JSONObject jsonObject = new JSONObject(valve13);
                           paymentStatus=jsonObject.get("payStat").toString();
                           paymentAmount=jsonObject.get("totalNum").toString();
                           actualPayment=jsonObject.get("totalSum").toString();
                           rowId13=jsonObject.get("rowId").toString();
                           columnId13=jsonObject.get("columnId").toString();
                           tableId13=jsonObject.get("tableid").toString();
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }

                   }
                   // The goods form and its payment block are separated by a divider and are not
                   // kept in any registry.
                   CommForm commForm = new CommForm(getActivity(),linearLayout,columnTitle13,infoString,columnName13,true,2,layoutInflater,valve13,paymentStatus,true,true,"#333333",isread,tid);
                   Divder divder = new Divder(MyApplication.getContext(), linearLayout);
                   WorkOrderPay workOrderPay = new WorkOrderPay(getActivity(),linearLayout,columnName13,valve13,layoutInflater,paymentStatus,paymentAmount,actualPayment,rowId13,columnId13,tableId13,isread);
                   jihe++;
               }
               continue;
               // Phone field. A callback with ischange false stores the value. With ischange true,
               // the first argument goes to MyApplication.phonenumber and the call screen opens
               // through callBack_systemCall.
               case "文本(电话类型)": {
                   jihe++;
                   boolean isHide11 = stringStringMap.containsKey("isHide");
                   if (isHide11) {
                       boolean equals = stringStringMap.get("isHide").equals("0");
                       if (equals) {
                           continue;
                       }
                   }
                   new Divder(MyApplication.getContext(), linearLayout);
                   String columnTitle11 = stringStringMap.get("columnTitle");
                   String columnName11 = stringStringMap.get("columnName");
                   String required18 = stringStringMap.get("required");
                   boolean required19 = false;
                   if(required18!=null&&required18.equals("1")){
                       required19=true;
                   }
                   Object data11 = map.get(columnName11);
                   String value11 = valueOf(data11);
                              if(value11==null){
                                  value11="";
                              }
                   Phone_Call phone_call2 = new Phone_Call(activity, linearLayout, columnTitle11, value11, 1, false, false, columnName11, isread, required19, "#333333","",true,false);
                   phone_call2.setReturninter(new Phone_Call.Returninter() {
                       @Override
                       public void ret(String columnName, String value,boolean ischange) {
                           if(!ischange){
                               mmm.put(columnName, value);
                               WorkOrderInfo_company.modify=true;
                           }else{
                               MyApplication.phonenumber=columnName;
                               callBack_systemCall.set();
                           }
                       }
                   });
               }
               continue;
               // Location field; its widget opens the shared map popup prepared by initMap.
               case "地理位置": {
                   jihe++;
                   boolean isHide = stringStringMap.containsKey("isHide");
                   if (isHide) {
                       boolean equals = stringStringMap.get("isHide").equals("0");
                       if (equals) {
                           continue;
                       }
                   }
                   new Divder(MyApplication.getContext(), linearLayout);
                   String columnTitle = stringStringMap.get("columnTitle");
                   String columnName = stringStringMap.get("columnName");
                   String required = stringStringMap.get("required");
                   boolean required1=false;
                   if(required!=null&&required.equals("1")){
                       required1=true;
                       // A required location field is always editable, even on a read-only ticket.
                       // isread is local to this row, so other fields are unaffected.
                       isread=true;
                   }

                   Object data = map.get(columnName);
                   String valveof = valueOf(data);
                   if (valveof == null) {
                       valveof = "";
                   }
                   // Checked on the first location field only; the toast appears when the GPS
                   // provider is off.
                   if(!isOpenGps){
                       isOpenGps=true;
                       LocationManager service = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                       //GPS未开启时提示用户
                       if (!service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                           Utils.showLongToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.weikaiqi_dingwei));
                       }
                   }

                   // Receives the location known at build time. MyLocationListener later fills the
                   // fields whose stored value is the current-location placeholder.
                   LocationMap locationMap = new LocationMap(activity, linearLayout, columnTitle,required1,"#333333",layoutInflater,isread,valveof,columnName,fragmentActivity,currentLocation);
                   locationMap.setview(mappop, ll_map, viewpop);
                   locationMapMap.put(columnName, locationMap);
               }
               continue;
               // Advanced checkbox. The stored value is a JSON array of option keys, and the
               // displayed text lists their labels one per line.
               case "高级复选框": {
                   jihe++;
                   boolean isHide = stringStringMap.containsKey("isHide");
                   if(isHide){
                       boolean equals = stringStringMap.get("isHide").equals("0");
                       if(equals){
                           continue;
                       }

                   }
                   new Divder(MyApplication.getContext(), linearLayout);
                   String columnTitle = stringStringMap.get("columnTitle");
                   String columnName = stringStringMap.get("columnName");
                   String required = stringStringMap.get("required");
                   boolean required1=false;
                   if(required!=null&&required.equals("1")){
                       required1=true;
                   }
                   //选项值 -> 选项名
                   Map<String,String> optionsx = new LinkedHashMap<>();
                   String options = stringStringMap.get("options");
                   if(options!=null){
                       try {
                           JSONObject optionObject = new JSONObject(options);
                           Iterator<String> keys = optionObject.keys();
                           while (keys.hasNext()){
                               String next = keys.next();
                               // Inverted so the label is the key. For options {"k1":"Red"} and
                               // stored ["k1"], optionsx is {"Red":"k1"} and the text shown is
                               // "Red".
                               optionsx.put(optionObject.get(next).toString(),next);
                           }
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }
                   }else{
                       options="";
                   }
                   String selected="";
                   String valueOf = JsonUtil.objectToString(map.get(columnName));
                   if(valueOf!=null){
                       selected=valueOf;
                   }
                   StringBuffer stringBuffer=new StringBuffer();
                   try {
                       JSONArray jsonArray = new JSONArray(selected);
                       for (int j = 0; j < jsonArray.length(); j++) {
                           for (String name : optionsx.keySet()) {
                               if(optionsx.get(name).equals(jsonArray.get(j).toString())){
                                   // No newline after the label that matches the last stored
                                   // entry.
                                   if(j==jsonArray.length()-1){
                                       stringBuffer.append(name);
                                       continue;
                                   }
                                   stringBuffer.append(name);
                                   stringBuffer.append("\n");
                               }
                           }
                       }
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }

                   AdvancedCheckbox advancedCheckbox1 = new AdvancedCheckbox(activity, linearLayout, columnTitle, required1, "#333333", layoutInflater, isread, stringBuffer.toString(), columnName,fragment,options,JsonUtil.parserToList(selected),"");
                   advancedCheckbox.put(columnName,advancedCheckbox1);
               }
               continue;
               // Cascade field. The stored value is either an object from level id to chosen
               // option id, which is turned into Fifth_degree entries using ori_data's selects, or
               // already a list of entries carrying opt names. For example, level "L1" chosen as
               // "3", whose opts map "3" to "North", gives the text "North/".
               case "级联": {
                   jihe++;
                   boolean isHide2 = stringStringMap.containsKey("isHide");
                   if(isHide2){
                       boolean equals = stringStringMap.get("isHide").equals("0");
                       if(equals){
                           continue;
                       }
                   }
                   new Divder(MyApplication.getContext(), linearLayout);
                   String columnTitle2 = stringStringMap.get("columnTitle");
                   String columnName2 = stringStringMap.get("columnName");
                   String required2 = stringStringMap.get("required");
                   boolean required3=false;
                   if(required2!=null&&required2.equals("1")){
                       required3=true;
                   }
                   StringBuffer nameopt=new StringBuffer();
                   Object data = map.get(columnName2);
                   String valueOf2 = valueOf(data);
                   Map<String, String> weiwaimap = JsonUtil.parser(valueOf2, new LinkedHashMap<String, String>().getClass());
                   String ori_data = stringStringMap.get("ori_data");
                   System.out.println("级联数据啊====="+ori_data);
                   String option="";
                   try {
                       JSONObject jsonObject = new JSONObject(ori_data);
                       option= jsonObject.getString("selects");
                   } catch (Exception e) {
                       e.printStackTrace();
                       option="";
                   }
                   if(weiwaimap!=null&&weiwaimap.size()>0) {
                       Map<String, Object> optionmap = JsonUtil.parser(option, new LinkedHashMap<String, Object>().getClass());
                       List<Fifth_degree> list3=new ArrayList<>();
                       for (Map.Entry<String, String> entry : weiwaimap.entrySet()) {

                           String key = entry.getKey();
                           String value = entry.getValue();
                           Object optionObj = optionmap.get(key);
                           try {
                               JSONObject json = new JSONObject(optionObj.toString());
                               Object opts = json.get("opts");
                               Map<String, String> weiwaimap1 = new HashMap<>();
                               Map<String, String> parser = JsonUtil.parser(opts.toString(), weiwaimap1.getClass());
                               Fifth_degree fifth_degree = new Fifth_degree();
                               fifth_degree.opt=parser.get(value);
                               fifth_degree.id=key;
                               fifth_degree.gid=value;
                               nameopt.append(fifth_degree.opt+"/");
                               list3.add(fifth_degree);
                           } catch (JSONException e) {
                               e.printStackTrace();
                           }
                       }
                   valueOf2 = JsonUtil.objectToString(list3);
                   // Replaces the stored object with the list form, so the next rebuild takes the
                   // list branch.
                   map.put(columnName2,list3);
                   }else{
                       if(valueOf2!=null){
                           valueOf2 = JsonUtil.objectToString(map.get(columnName2));
                           try {
                               // An empty list becomes "" so the widget shows no selection;
                               // otherwise the opt names are joined with "/" and no trailing
                               // slash.
                               JSONArray jsonArray = new JSONArray(valueOf2);
                               if(jsonArray.length()==0){
                                   valueOf2="";
                               }
                               for (int j = 0; j < jsonArray.length(); j++) {
                                   JSONObject jsonObject1 = new JSONObject(jsonArray.get(j).toString());
                                   nameopt.append(jsonObject1.get("opt").toString());
                                   if(j!=jsonArray.length()-1){
                                       nameopt.append("/");
                                   }
                               }
                           } catch (JSONException e) {
                               e.printStackTrace();
                           }
                       }
                   }
                   CascadeNew cascadeNew = new CascadeNew(activity, linearLayout,valueOf2,"", layoutInflater, fragmentActivity, isread,required3,columnTitle2, option,nameopt.toString(),valueOf2, columnName2,"");
                   cascadeMap.put(columnName2,cascadeNew);
               }
               continue;
               // Asset table. The stored JSON gives rowId, tableid, type and tableNameId. Local
               // data is looked up by rowId plus column name, unlike the data table, which uses
               // the ticket id.
               case "资产表": {
                   jihe++;
                   boolean isHide3 = stringStringMap.containsKey("isHide");
                   if(isHide3){
                       boolean equals = stringStringMap.get("isHide").equals("0");
                       if(equals){
                           continue;
                       }
                   }
                   new Divder(MyApplication.getContext(), linearLayout);
                   String columnTitle3 = stringStringMap.get("columnTitle");
                   String columnName3 = stringStringMap.get("columnName");
                   String required3 = stringStringMap.get("required");
                   boolean required4=false;
                   if(required3!=null&&required3.equals("1")){
                       required4=true;
                   }
                   Object data2 = map.get(columnName3);
                   String valueOf3 = JsonUtil.objectToString(data2);
                   String rowId2="";
                   String tableid2="";
                   String type2="";
                   String tableNameId="";
                   if(valueOf3!=null){
                       try {
                           JSONObject jsonObject2 = new JSONObject(valueOf3);
                           rowId2 = jsonObject2.get("rowId").toString();
                           tableid2 = jsonObject2.get("tableid").toString();
                           type2 = jsonObject2.get("type").toString();
                           tableNameId = jsonObject2.get("tableNameId").toString();
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }
                   }
                   String tableData2 = zichan.selectetemp(rowId2+columnName3);
                   String Data2 = zichan.seleteinfo(rowId2+columnName3);
                   SpareForm spareForm = new SpareForm(activity, linearLayout, columnTitle3, required4, "#333333", layoutInflater, isread, "", columnName3, rowId2, tableid2, columnName3, type2, fragment, tableData2, Data2, zichan, tableNameId);
                   spareFormMap.put(columnName3,spareForm);
               }
               continue;
               // Satisfaction survey, display only. isAppraise is true when the stored object's
               // isAppraise is "1". The widget is not registered and has no callback.
               case "满意度评价表": {
                   jihe++;
                   boolean isHide = stringStringMap.containsKey("isHide");
                   if (isHide) {
                       boolean equals = stringStringMap.get("isHide").equals("0");
                       if (equals) {
                           continue;
                       }
                   }
                   new Divder(MyApplication.getContext(), linearLayout);
                   String columnTitle = stringStringMap.get("columnTitle");
                   String columnName = stringStringMap.get("columnName");
                   String tableData = stringStringMap.get("tableData");
                   String value = JsonUtil.objectToString(map.get(columnName));
                   boolean isAppraise = false;
                   if (value != null) {
                       try {
                           isAppraise = new JSONObject(value).get("isAppraise").toString().equals("1");
                       } catch (JSONException e) {
                           e.printStackTrace();
                           isAppraise = false;
                       }
                   }
                   new SfevForm(activity, layoutInflater, columnTitle, linearLayout, tableData, value, isAppraise);
               }
               continue;
               // Calculated field. Its sources and expression are recorded for jisuan, and it
               // registers in jisuanok so other calculations can read it.
               case "计算字段":{
                   jihe++;
                   boolean isHide = stringStringMap.containsKey("isHide");
                   if (isHide) {
                       boolean equals = stringStringMap.get("isHide").equals("0");
                       if (equals) {
                           continue;
                       }
                   }
                   new Divder(MyApplication.getContext(), linearLayout);
                   String columnTitle11 = stringStringMap.get("columnTitle");
                   String columnName11 = stringStringMap.get("columnName");
                   String required18 = stringStringMap.get("required");
                   jisuanok.put(columnName11,"1");
                   boolean required19 =false;
                   if(required18!=null&&required18.equals("1")){
                       required19=true;
                   }
                   List<String> strings = new ArrayList<>();
                   strings = JsonUtil.parserToList(stringStringMap.get("exprField"));
                   calculationlist.put(columnName11,strings);
                   String expr = valueOf(stringStringMap.get("expr"));
                   calculationinfo.put(columnName11,expr);
                   Object data11 = map.get(columnName11);
                   String value11 = valueOf(data11);
                   // Always built read-only, whatever the ticket state; only jisuan and message 12
                   // change its text.
                   Text_custom text_custom1 = new Text_custom(activity, linearLayout, columnTitle11, value11, 1, false, false, columnName11, false, true, required19, "#333333");
                   text_custom1.setTexhintt("");
                   Calculations.put(columnName11, text_custom1);
               }
               continue;
               default:
                   continue;
           }
           // Only types that end with break reach this line.
           jihe++;
        }


    }

    /**
     * Fetches the ticket again and updates only the column named by key, then rebuilds the form.
     * Result codes map as in getJobInfo: "" and "200" report a failed request, "100" a network
     * problem and "nullticket" a missing ticket.
     */
    public  void getJobInfo2(String key) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetNetWork getNetWork = new GetNetWork();
                String value = getNetWork.getWorkOrderInfo2(tid, databaseManger);
                if(value.equals("")){
                    handler.sendEmptyMessage(6);
                }else if(value.equals("100")){
                    handler.sendEmptyMessage(5);
                }else if(value.equals("200")){
                    handler.sendEmptyMessage(6);
                }else if(value.equals("nullticket")){
                    handler.sendEmptyMessage(15);
                }else{
                    initworkcostom2(value,key);
                }
            }
        }).start();
    }
    /**
     *加载工单定制信息
     */
    private void initworkcostom(String info) {
        // Applies fetched ticket values. It clears the system attachment area, marks the ticket
        // closed when ticketStatus is "6", passes the id and closed state to both child fragments
        // and makes mmm the same object as map. It then fills the title, template name,
        // description and system attachments, and ends by loading the ticket's template, so a
        // ticket load always leads to a template load.
        filelinear.removeAllViews();
        map.clear();
        // The class of a LinkedHashMap is passed, so the parser yields a map in JSON key order.
        map = JsonUtil.parser(info, map.getClass());
        Object workState = map.get("ticketStatus");
        String worknow = valueOf(workState);
        if(worknow!=null&&worknow.equals("6")){
            guanbi=true;
        }
        if(reaplyFragment!=null){
            reaplyFragment.setjilu(tid,guanbi);
        }
        if(caozuoFragment!=null){
            caozuoFragment.setjilu(tid,guanbi);
        }
        mmm=this.map;
        work_attribute.set(this.map);
        // Servicer user id, falling back to the group id when no user is assigned.
        servicename =valueOf(map.get("servicerUserId"));
        if(servicename==null||servicename.equals("")){
            servicename =valueOf(map.get("servicerGroupId"));
        }
        biaoti =valueOf(map.get("subject"));
        worktitle.setText(valueOf(map.get("subject")));
        subject  = valueOf(map.get("subject"));
        sel_wotk_text.setText(valueOf(map.get("ticketTemplateName")));
        if(map.get("descript")!=null&&!map.get("descript").equals("")){
            String string = map.get("descript").toString();
            // A description that contains an HTML head is shown as a link that opens it in
            // Emil_Work; any other text is shown directly.
            boolean b = string.toLowerCase().contains("<html><head>");
            if(b){
                describe.setText(MyApplication.getContext().getString(R.string.youjianneirong)+" >>");
                describe.setTextColor(Color.parseColor("#3c9efa"));
                describe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("html",string);
                        intent.putExtra("laiyuan","work");
                        intent.setClass(activity, Emil_Work.class);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                    }
                });
            }else{
                describe.setText(string);

            }
        }else{
            describe.setHint(MyApplication.getContext().getString(R.string.zanwumiaoshu));
        }
        // System attachments come from ticketDescriptFiles. Each entry needs fileName and
        // filePath, and a malformed entry ends parsing with the files read so far.
        List<WorkFIle> files=new ArrayList<>();
        try {
            String files1 = JsonUtil.objectToString(map.get("ticketDescriptFiles"));
            JSONArray jsonArray = new JSONArray(files1);
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject = new JSONObject(jsonArray.get(j).toString());
                WorkFIle workFIle = new WorkFIle();
                workFIle.name=jsonObject.getString("fileName");
                workFIle.uri=jsonObject.getString("filePath");
                workFIle.datetime="";
                files.add(workFIle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(files.size()>0){
            Divder divder = new Divder(MyApplication.getContext(), filelinear);
            EnclosureLayout enclosureLayout = new EnclosureLayout(activity, filelinear, layoutInflater, false, JsonUtil.objectToString(files), MyApplication.getContext().getString(R.string.fujian), "", fragment, files,true);
            enclosureLayout.setSystem(true);

        }
                Customfile(valueOf(map.get("ticketTemplateId")));

    }
    /**
     *加载工单定制信息
     */
    private void handlerinfo(String info) {
        // Same steps as initworkcostom, for cached values. The differences: the system attachment
        // area is not cleared and no divider is added, the child fragments are not told, and no
        // template is fetched.
        map.clear();
        map = JsonUtil.parser(info, map.getClass());
        Object workState = map.get("ticketStatus");
        String worknow = valueOf(workState);
        if(worknow!=null&&worknow.equals("6")){
            guanbi=true;
        }
        mmm=this.map;
        work_attribute.set(this.map);
        servicename =valueOf(map.get("servicerUserId"));
        if(servicename==null||servicename.equals("")){
            servicename =valueOf(map.get("servicerGroupId"));
        }
        biaoti =valueOf(map.get("subject"));
        worktitle.setText(valueOf(map.get("subject")));
        subject  = valueOf(map.get("subject"));
        sel_wotk_text.setText(valueOf(map.get("ticketTemplateName")));
        if(map.get("descript")!=null&&!map.get("descript").equals("")){
            String string = valueOf(map.get("descript"));
            boolean b = string.toLowerCase().contains("<html><head>");
            if(b){
                describe.setText("邮件描述 >>");
                describe.setTextColor(Color.parseColor("#3c9efa"));
                describe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("html",string);
                        intent.putExtra("laiyuan","work");
                        intent.setClass(activity, Emil_Work.class);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                    }
                });
            }else{
                describe.setText(string);

            }
        }else{
            describe.setHint(MyApplication.getContext().getString(R.string.zanwumiaoshu));
        }
        List<WorkFIle> files=new ArrayList<>();
        try {
            String files1 = JsonUtil.objectToString(map.get("ticketDescriptFiles"));
            JSONArray jsonArray = new JSONArray(files1);
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject = new JSONObject(jsonArray.get(j).toString());
                WorkFIle workFIle = new WorkFIle();
                workFIle.name=jsonObject.getString("fileName");
                workFIle.uri=jsonObject.getString("filePath");
                workFIle.datetime="";
                files.add(workFIle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(files.size()>0){
            EnclosureLayout enclosureLayout = new EnclosureLayout(activity, filelinear, layoutInflater, false, JsonUtil.objectToString(files), MyApplication.getContext().getString(R.string.fujian), "", fragment, files,true);
            enclosureLayout.setSystem(true);

        }
    }
    //更新单个字段的数据后重建布局
    private void initworkcostom2(String info, String columan2) {
        // Runs on the worker thread. The map update is posted to handler before message 10, and a
        // handler processes its queue in order, so the map holds the new value when createLayout
        // runs.
        Map<String, String> stringStringMap = JsonUtil.parser(info, new LinkedHashMap<String, String>().getClass());
        Object objekt = stringStringMap.get(columan2);
        handler.post(new Runnable() {
            @Override
            public void run() {
                map.put(columan2,objekt);
            }
        });
        handler.sendEmptyMessage(10);

    }

    /**
     * Loads the template with the given id on a worker thread. Message 9 always goes first to stop
     * the spinner. Then "" and "200" report failure, "100" a network problem and "noticket" a
     * missing ticket; anything else is the template JSON, sent with message 8.
     */
    private void Customfile(String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String customfile = getWorkOrderCustomfile(id, tid, databaseManger, instance, guanbi);
                handler.sendEmptyMessage(9);
                if(customfile.equals("")){
                    handler.sendEmptyMessage(7);
                }else if(customfile.equals("100")){
                    handler.sendEmptyMessage(5);
                }else if(customfile.equals("200")){
                    handler.sendEmptyMessage(7);
                }else if(customfile.equals("noticket")){
                    handler.sendEmptyMessage(15);
                }
                else{
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("string",customfile);
                    message.what=8;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        }).start();

    }
    /**
     * Fetches the template fields for the ticket. It runs on a worker thread and sets isRead,
     * ischangeMacro and both reply flags as it goes. It returns the template JSON, "noticket" for
     * code 2, "200" for other codes and "100" when the response is not valid JSON; an empty
     * response falls back to the cache.
     */
    public String getWorkOrderCustomfile(String template_id, int ticket_Id, DatabaseManger databaseManger, WrokGoodslist instance, boolean guanbi) {
        RequsetManagerApp requestManagerApp = RequsetManagerApp.getInstance();
        requestManagerApp.getPass();
        // User name, vendor, template, support and ticket ids all travel as query parameters,
        // together with the credential constant.
        String url = APIddress.GONGDAN + APIddress.WORKORDERCUSTOMFILES +"user_name=" +  LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA+"&vendor_id="+LoginMessage.getInstance().companyid+"&template_id="+template_id+"&support_id="+LoginMessage.getInstance().uid+"&ticket_Id="+ticket_Id;
        System.out.println("获取模板："+template_id);
        String string = requestManagerApp.get(url);
        // An empty response is treated as offline: the cached template is returned, or "" when
        // there is no cached ticket row.
        if (string.equals("")) {
            String string1 = databaseManger.selectworkinfo(ticket_Id + "");
            String s = instance.selectid(ticket_Id + "");
            String content="";
            if(string1!=null){
                try {
                    if(s!=null&&!s.equals("")){
                        JSONObject hideinfo = new JSONObject(s);
                        String hideAllReply = hideinfo.get("hideAllReply").toString();
                        String hideOthersReply = hideinfo.get("hideOthersReply").toString();
                        if(hideAllReply!=null&&hideAllReply.equals("1")){
                            hideAllReply1  = true;
                        }
                        if(hideOthersReply!=null&&hideOthersReply.equals("1")){
                            hideOthersReply1  = true;
                        }
                    }
                    JSONObject jobinfo = new JSONObject(string1);
                    content=""+jobinfo.get("templateInfo").toString();
                    if(content.equals("")){
                        content="[]";
                    }
                    String ticketReadonly = jobinfo.get("ticketReadonly").toString();
                    if(content.equals("")){
                        content="[]";
                    }
                    if(guanbi){
                        isRead=false;
                    }else{
                        if(ticketReadonly.equals("1")){
                            isRead=false;
                        }else{
                            isRead=true;
                        }
                    }
                    if(jobinfo.has("changeMacro")){
                        String changeMacro = jobinfo.get("changeMacro").toString();
                        if(changeMacro.equals("0")){
                            ischangeMacro=false;
                        }else {
                            ischangeMacro=true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if(string1!=null&&!string1.equals("")){
                return content;

            }else{
                return "";
            }
        }else{
            try {
                JSONObject jsonObject = new JSONObject(string);
                // Code 0 means success; code 2 means the ticket does not exist.
                int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                if(code==0){
                    String data = jsonObject.get("data").toString();
                    String optionData = jsonObject.get("optionData").toString();
                    JSONObject jobinfo = new JSONObject(optionData);
                    // Unlike the cached path, these flags are set both ways.
                    String hideAllReply = jobinfo.get("hideAllReply").toString();
                    String hideOthersReply = jobinfo.get("hideOthersReply").toString();
                    if(hideAllReply!=null&&hideAllReply.equals("1")){
                        hideAllReply1  = true;
                    }else{
                        hideAllReply1  = false;
                    }
                    if(hideOthersReply!=null&&hideOthersReply.equals("1")){
                        hideOthersReply1  = true;
                    }else{
                        hideOthersReply1  = false;
                    }
                    jobinfo = new JSONObject(data);
                    String s15 = jobinfo.get("templateInfo").toString();
                    // An empty template is returned as "[]", so initworkinfo parses an empty list.
                    if(s15.equals("")){
                        s15="[]";
                    }
                    String ticketReadonly = jobinfo.get("ticketReadonly").toString();
                    String changeMacro = jobinfo.get("changeMacro").toString();
                    if(changeMacro.equals("0")){
                        ischangeMacro=false;
                    }else {
                        ischangeMacro=true;
                    }
                    if(guanbi){
                        isRead=false;
                    }else{
                        if(ticketReadonly.equals("1")){
                            isRead=false;
                        }else{
                            isRead=true;
                        }
                    }
                    // Caches the ticket data and the reply options for the offline path and for
                    // initView's next start.
                    databaseManger.updataworkinfo(data,ticket_Id+"");
                    instance.addGoodslist(ticket_Id+"",optionData);
                    instance.update(ticket_Id+"",optionData);
                    return s15;
                }else
                {
                   if(Integer.parseInt(String.valueOf(jsonObject.get("code")))==2){
                       return "noticket";
                   }else {
                       return "200";
                   }
                }



            } catch (JSONException e) {
                e.printStackTrace();
                // The response was not valid JSON or lacked a required key.
                return "100";
            }

        }
    }
    /**
     * 加载工单详情
     */
    private void initworkinfo(String info, boolean laiyuan_work) {
        // Turns the template JSON into list and lays out the page. info is an array of groups,
        // each an array of field objects. It first posts the template id with the origin flag, and
        // the read-only state, so other listeners can update.
        Workhong workhong = new Workhong();
        workhong.type="0";
     workhong.id= valueOf(map.get("ticketTemplateId"));
     workhong.laiyuan=laiyuan_work;
     EventBus.getDefault().post(workhong);
        Noticenworkorder noticenworkorder = new Noticenworkorder();
        noticenworkorder.type=6;
        noticenworkorder.setIsread(isRead);
        EventBus.getDefault().post(noticenworkorder);
        // list is rebuilt from scratch on every call.
        list.clear();
        try {
            JSONArray jsonArray1 = new JSONArray(info);
            for (int j = 0; j < jsonArray1.length(); j++) {
                JSONArray jsonArray = new JSONArray(jsonArray1.get(j).toString());
                // The first field gives the group's title and type. An empty group makes get(0)
                // throw, which ends the loop through the catch, so no layout is built.
                JSONObject firstobj = new JSONObject(jsonArray.get(0).toString());
                boolean ishide1=false;
                // ishide1 is true when the group has at least one shown field, meaning isHide "1"
                // or no isHide at all. Groups in which every field has isHide "0" get no header or
                // footer.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = new JSONObject(jsonArray.get(i).toString());
                    if(jsonObject1.has("isHide")){
                    String isHide = jsonObject1.getString("isHide");
                    if(isHide.equals("1")){
                        ishide1=true;
                        break;
                    }}else{
                        ishide1=true;
                        break;
                    }
                }

                Map<String,String> firstmap =new LinkedHashMap<>();
                firstmap.put("columnType","头");
                firstmap.put("readOnly","0");
                firstmap.put("templatesFieldGroup",firstobj.get("templatesFieldGroup").toString());
                // Only groups with templatesFieldType "0" get header and footer rows. For two such
                // visible groups the list is 头, fields, 尾, 头, fields: the last group never gets a
                // footer.
                if(firstobj.get("templatesFieldType").toString().equals("0")){
                    if(ishide1){
                        list.add(firstmap);
                    }
                }
                // Each field object is flattened to strings; nested objects and arrays become
                // their JSON text, which createLayout parses again.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = new JSONObject(jsonArray.get(i).toString());
                    Iterator<String> keys = jsonObject1.keys();
                    Map<String,String> map1 =new LinkedHashMap<>();
                    while(keys.hasNext()){
                        String next = keys.next();
                        String o = jsonObject1.get(next).toString();
                        map1.put(next,o);
                    }
                    list.add(map1);
                }
                Map<String,String> lastmap =new LinkedHashMap<>();
                lastmap.put("columnType","尾");
                lastmap.put("readOnly","0");
                if(firstobj.get("templatesFieldType").toString().equals("0")){
                    if(j!=jsonArray1.length()-1){
                        if(ishide1){
                            list.add(lastmap);
                        }
                    }
                }
            }
            // setliuzhuan wires the reply editor and the attachment adapter before createLayout
            // builds the fields.
            setliuzhuan();
            createLayout();
            if(systemope.getVisibility()!=View.VISIBLE){
                systemope.setVisibility(View.VISIBLE);
            }
            if(workordermoban.getVisibility()!=View.VISIBLE){
                workordermoban.setVisibility(View.VISIBLE);
            }
            // When all replies are hidden, the reply tabs disappear and the transfer section is
            // shown instead.
            if(hideAllReply1){
                huiquxuanze.setVisibility(View.GONE);
                systemope.setBackgroundResource(R.drawable.workback);
                liuzhuanlay.setVisibility(View.VISIBLE);
                huifuframent.setVisibility(View.GONE);
                caozuorizhi.setVisibility(View.GONE);
            }else{
                huiquxuanze.setVisibility(View.VISIBLE);
                systemope.setBackgroundResource(R.drawable.workbacktwo);
            }
            if(worktitletop.getVisibility()!=View.VISIBLE){
                worktitletop.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
    /**
     * Fetches ticket values on a worker thread. A normal answer goes through message 11 to
     * initworkcostom, which then loads the template.
     */
    public void getJobInfo() {
        new Thread(new Runnable() {
                @Override
                public void run() {
                    GetNetWork getNetWork = new GetNetWork();
                    String value = getNetWork.getWorkOrderInfo(tid, databaseManger);
                    System.out.println("工单value;"+value);
                    if(value.equals("")){
                        handler.sendEmptyMessage(6);
                    }else if(value.equals("100")){
                        handler.sendEmptyMessage(5);
                    }else if(value.equals("200")){
                        handler.sendEmptyMessage(6);
                    }else if(value.equals("nullticket")){
                        handler.sendEmptyMessage(15);
                    }else{
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("string",value);
                        message.what=11;
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }
            }).start();

    }
    /**
     * Enables or disables the reply type and the reply text. The title only loses focusability
     * here, so once read-only it stays that way for this view.
     */
    private void setRead() {
        if(isRead) {
            checkBox1.setEnabled(true);
            checkBox2.setEnabled(true);
            edit.setEnabled(true);
        }else {
            checkBox1.setEnabled(false);
            checkBox2.setEnabled(false);
            edit.setEnabled(false);
            worktitle.setFocusable(false);
        }
    }
    /**
     * String events: "p" shows the spinner and reloads the column named in GoodsInfo.clouname; any
     * other string rebuilds the form.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(String info) {
        if(info.equals("p")){
            reg_req_code_gif_view.setVisibility(View.VISIBLE);
            String clouname = GoodsInfo.clouname;
            getJobInfo2(clouname);
        }else{
        createLayout();
        }

    }
    /**
     * Events from widgets and other screens, chosen by type. 3 and 4 refresh an asset table, 7
     * sets the servicer, 8 reloads a pay column, 9 and 10 remove or add attachment files, 11 picks
     * the attachment column, 12 applies rule results, 13 sends an advanced checkbox change to the
     * rules, and 14 to 16 refresh, edit or add data table rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Noticenworkorder noticenworkorder) {
        int type = noticenworkorder.getType();
        System.out.println("删除附件==="+type);
        if(type==3){
            spareFormMap.get(noticenworkorder.getColumnName()).set();
        }else if(type==4){
            spareFormMap.get(noticenworkorder.getColumnName()).set();
        }else if(type==7){
            // The same id is written under all three servicer keys that postHong reads.
            mmm.put("servicerUserId",Workservice.serid);
            mmm.put("servicerUserIdwithGroup",Workservice.serid);
            mmm.put("servicerRealUserIdandegroup",Workservice.serid);
        }else if(type==8){
            String payname = noticenworkorder.getPayname();
            reg_req_code_gif_view.setVisibility(View.VISIBLE);
            getJobInfo2(payname);
        }else if(type==9){
            // Removing an attachment from a column that is not on this form is ignored.
            if( enclosureLayoutHashMap.get(noticenworkorder.getColumnName())==null){
                return;
            }
           List<WorkFIle> remvoe= enclosureLayoutHashMap.get(noticenworkorder.getColumnName()).remvoe(noticenworkorder.getWorkFIle());
            mmm.put(noticenworkorder.getColumnName(),remvoe);
            enclosureLayoutHashMap.get(noticenworkorder.getColumnName()).setformlayout(JsonUtil.objectToString(remvoe));
        }else if(type==10){
                // Files go to the column chosen by the last type 11 event. Only events whose
                // isWrok is true are applied, for both types.
                if(noticenworkorder.isWrok()){
                    List<WorkFIle> files = noticenworkorder.getWorkFIleList();
                        List<WorkFIle> add = enclosureLayoutHashMap.get(FuJianColumnName).add(files, noticenworkorder.isFile());
                    mmm.put(FuJianColumnName,add);
                }
        }else if(type==11){
            if(noticenworkorder.isWrok()){
                FuJianColumnName =  noticenworkorder.getColumnName();
            }
        }else if(type==12){
            // Rule results are merged into mmm and map, which are the same map after a load, and
            // then special keys adjust the screen. othersReplyList and allReplyList equal to "0"
            // hide the matching replies.
            Map map2= noticenworkorder.getMap();
            mmm.putAll(map2);
            map.putAll(map2);
            boolean b = map2.containsKey("othersReplyList");
            if(b){
                if(valueOf(map2.get("othersReplyList")).equals("0")){
                    hideOthersReply1=true;
                }else{
                    hideOthersReply1=false;
                }
                reaplyFragment.sethideOthersReply(hideOthersReply1);
                reaplyFragment.setquanxian();
                caozuoFragment.sethideOthersReply(hideOthersReply1);
                caozuoFragment.setquanxian();
            }
            boolean b1 = map2.containsKey("allReplyList");
            if(b1){
                if(valueOf(map2.get("allReplyList")).equals("0")){
                    hideAllReply1 = true;
                }else{
                    hideAllReply1 = false;
                }
                if(hideAllReply1){
                    huiquxuanze.setVisibility(View.GONE);
                    systemope.setBackgroundResource(R.drawable.workback);
                    liuzhuanlay.setVisibility(View.VISIBLE);
                    huifuframent.setVisibility(View.GONE);
                    caozuorizhi.setVisibility(View.GONE);
                }else{
                    huiquxuanze.setVisibility(View.VISIBLE);
                    systemope.setBackgroundResource(R.drawable.workbacktwo);
                }
            }
            // Reply text from a rule is appended to what the user has already typed.
            boolean b2 = map2.containsKey("ticketReply");
            if(b2){
               String s = edit.getText().toString();
                edit.setText(s+valueOf(map2.get("ticketReply")));
            }
            boolean b3 = map2.containsKey("servicerUserId");
            if(b3){
                work_attribute.setSerevcename(valueOf(map2.get("servicerUserIdName")));
            }
            // When only one of copyList or copyGroup comes back, the other is restored from the
            // snapshot postHong took, so setcopy receives both.
            boolean b4 = map2.containsKey("copyList");
            boolean b5 = map2.containsKey("copyGroup");
            if(b4&&b5){
                work_attribute.setcopy(map);
            }else if(b4){
                map.put("copyGroup",copyGroupmap);
                work_attribute.setcopy(map);
            }else if(b5){
                map.put("copyList",copyListmap);
                work_attribute.setcopy(map);
            }
            // A template change reloads the template and skips the field flag updates below.
            boolean b6 = map2.containsKey("ticketTemplateId");
            if(b6){
                String id = valueOf(map2.get("ticketTemplateId"));
                reg_req_code_gif_view.setVisibility(View.VISIBLE);
                String mobanname = valueOf(map2.get("ticketTemplateName"));
                System.out.println("模板名字===="+mobanname);
                sel_wotk_text.setText(mobanname);
                Customfile(id);
                Workhong workhong = new Workhong();
                workhong.type="1";
                workhong.id= id;
                EventBus.getDefault().post(workhong);
            }else{
            // isHide and readOnly maps are keyed by column name. Each key updates the first row
            // that holds it as any value, normally its columnName; the form is then rebuilt so the
            // new flags take effect.
            Map isHide= noticenworkorder.getIsHide();
            Map readonly= noticenworkorder.getReadOnly();
            for (String key12 : (Set<String>) isHide.keySet()) {
                for (Map row : list) {
                    boolean has= row.containsValue(key12);
                    if(has){
                        row.put("isHide",isHide.get(key12));
                        break;
                    }
                }
            }
            for (String key12 : (Set<String>) readonly.keySet()) {
                for (Map row : list) {
                    boolean has= row.containsValue(key12);
                    if(has){
                        row.put("readOnly",readonly.get(key12));
                        break;
                    }
                }
            }
            createLayout();
                // The company and contact maps are passed on only when they are non-empty.
                Map<String, String> company = noticenworkorder.getCompany();
                if(company.size()>0){
                    workOrderCompany.setcompanylay(company);
                }
                Map<String, String> contacter = noticenworkorder.getContacter();
                if(contacter.size()>0){
                    workOrderCompany.setCustomlay(contacter);
                }
            }
        }else if(type==13){
            // Only sent when rules are enabled for this ticket; the whole form goes with the
            // column name.
            if(ischangeMacro){
                String advancedname = noticenworkorder.getAdvancedname();
                String s = "{\"customInfo\":" + workOrderCompany.getinfo() + ",\"ticketInfo\":" + postHong() + "}";
                requserValue.get(advancedname, s);
            }
        }else if(type==14){
            normalformMap.get(noticenworkorder.getColumnName()).set();
        }else if(type==15){
            normalformMap.get(noticenworkorder.getColumnName()).modify(noticenworkorder.getMap(),noticenworkorder.getPosition());
        }else if(type==16){
            normalformMap.get(noticenworkorder.getColumnName()).add(noticenworkorder.getMap());

        }
    }
    /**
     * Date-only picker for the fields in dates. The chosen date goes to the column stored in
     * timetags. With rules on, a changed date is stored first and the form is sent for rule
     * evaluation; the widget and mmm are then updated in every case.
     */
    private void initTimePicker(){
        timeselector1 = new Timeselector(activity);
        timeselector1.setSelect_return(new Timeselector.Select_return() {
            @Override
            public void back(Date res) {
                Set<String> strings = dates.keySet();
                for (String name : strings) {
                    if(timetags.equals(name)){
                        if(ischangeMacro){
                            Object s = mmm.get(name);
                            String value2 = valueOf(s);
                            if(value2==null){
                                value2="";
                            }
                            if(!value2.equals(getTime(res))){
                               mmm.put(name,getTime(res));
                               String s1 = "{\"customInfo\":" + workOrderCompany.getinfo() + ",\"ticketInfo\":" + postHong() + "}";
                               requserValue.get(name, s1);
                               }
                        }
                           dates.get(name).setText(getTime(res));
                           mmm.put(name,getTime(res));
                           WorkOrderInfo_company.modify=true;
                    }
                }
            }
        });

    }

    /**
     * Date-time picker for the fields in dates1, with the same flow as initTimePicker but with a
     * time part.
     */
    private void initTimePicker1() {
            timeselector = new Timeselector(activity,false);
        timeselector.setSelect_return(new Timeselector.Select_return() {
            @Override
            public void back(Date res) {
                Set<String> strings = dates1.keySet();
                for (String name : strings) {
                    if(timetags.equals(name)){
                        if(ischangeMacro){
                            Object s = mmm.get(name);
                            String value2 = valueOf(s);
                            if(value2==null){
                                value2="";
                            }
                            if(!value2.equals(getTime1(res))){
                               mmm.put(name,getTime1(res));
                               String s1 = "{\"customInfo\":" + workOrderCompany.getinfo() + ",\"ticketInfo\":" + postHong() + "}";
                               requserValue.get(name, s1);
                               }
                        }
                        dates1.get(name).setText(getTime1(res));
                        mmm.put(name,getTime1(res));
                        WorkOrderInfo_company.modify=true;
                          }
                       }
            }
        });

    }
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    private String getTime1(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
    /**
     * Pending messages are removed so no handler touches the destroyed views, a running upload is
     * cancelled and the location client is stopped. Static values shared with other screens (the
     * subject, the servicer id and the phone number) are reset.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        m_handler.removeCallbacksAndMessages(null);
        m_handler1.removeCallbacksAndMessages(null);
        h.removeCallbacksAndMessages(null);
        if(task!=null){
            task.cancel();
        }
        if(dialogupdata!=null){
            dialogupdata.dismiss();
        }
        EventBus.getDefault().unregister(this);
        if(dialog!=null){
            dialog.dismiss();
        }
        if(lists!=null){
        lists.clear();
        }
        if(list!=null){
            list.clear();
        }
        if(mLocationClient!=null){
            mLocationClient.disableLocInForeground(true);
            mLocationClient.unRegisterLocationListener(myBdlLinsteer);
            mLocationClient.stop();
        }
        isRead=false;
        if(Utils.toast!=null){
            Utils.toast=null;
        }
        Workservice.serid=null;
        MyApplication.phonenumber=null;
        subject=null;
    }
    /**
     * Builds the attachment popup. The video button is hidden, the album button opens the image
     * picker for up to 100 items after the storage permission, and the camera button opens
     * CameraActivity after its permissions. Tapping outside or cancel closes the popup.
     */
    public void initPhoto2 () {

        pop2 = new PopupWindow(activity);
        popviews = layoutInflater.inflate(R.layout.item_popupwindows, null);
        ll_popup2 = (LinearLayout) popviews.findViewById(R.id.ll_popup);
        pop2.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop2.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop2.setBackgroundDrawable(new BitmapDrawable());
        pop2.setFocusable(true);
        pop2.setOutsideTouchable(true);
        pop2.setContentView(popviews);

        RelativeLayout parent = (RelativeLayout) popviews.findViewById(R.id.parent);
        Button bt1 = (Button) popviews.findViewById(R.id.item_popupwindows_camera);
        bt1.setVisibility(View.GONE);
        Button bt2 = (Button) popviews.findViewById(R.id.item_popupwindows_Photo);
        bt2.setText( MyApplication.getContext().getString(R.string.album));
        Button bt3 = (Button) popviews.findViewById(R.id.item_popupwindows_cancel);
        Button bt4 = (Button) popviews.findViewById(R.id.item_popupwindows_cameras);
        bt4.setVisibility(View.VISIBLE);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int checkPermission = ContextCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(checkPermission!=PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions((Activity) MyApplication.getContext(),
                            new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            TAKE_PICTURE_TO);
                }else{
                    Intent local = new Intent("android.intent.action.PICK",
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    local.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            "video/*");
                    startActivityForResult(local, REQUEST_CODE_TAKE_PHOTO);
                }

                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkPermission = ContextCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(checkPermission!=PackageManager.PERMISSION_GRANTED){
                    requestPermissions(
                           new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_CALL_PHONE);
                }else{
                    // The picker's result comes back with REQUEST_LIST_CODE.
                    ImagePicker.getInstance().setTitle(MyApplication.getContext().getString(R.string.xiangceyushipin))//设置标题
                            .showImage(true)//是否展示图片
                            .showVideo(true)//是否展示视频
                            .setMaxCount(100)//最大选择图片数量
                            .setImageLoader(new GlideLoader())//设置自定义图片加载器
                            .start(WorkorderInfo_fragment.this, REQUEST_LIST_CODE); // 请求码
                }
                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
        bt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the flag that skips the GPS check in createLayout.
                if(!isOpenGps){
                    isOpenGps=true;
                }
                getPermissions();
                pop2.dismiss();
                ll_popup2.clearAnimation();

            }
        });
    }
    /**
     * Wires the reply editor and the attachment list and syncs them with mmm. It is called from
     * initworkinfo and onResume; each call adds another TextWatcher, and all of them write the
     * same key.
     */
    private void setliuzhuan() {
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mmm.put("replyMsg",s.toString());

            }
        });
        // A new adapter over names replaces the previous one, so the grid shows the current
        // attachments.
        workOrderFlieAdapter = new WorkorderFileRec(layoutInflater, names, activity);
        recycler.setAdapter(workOrderFlieAdapter);
                choicedata.setOnClickListener(this);
        workOrderFlieAdapter.setOnItemClickListener(new onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int postions) {
                tintDialog.tint6( MyApplication.getContext().getString(R.string.quedingchanchufujian));
                position=postions;
            }
        });
        // An existing replyType decides the checkboxes: "2" checks the second and anything else
        // the first. Without one, the current checkbox state decides it.
        String replyType = valueOf(mmm.get("replyType"));
        if(replyType==null||replyType.equals("")){
           if(checkBox1.isChecked()){
               mmm.put("replyType","1");
           }else{
               mmm.put("replyType","2");
           }
        }else{
            if(replyType.equals("2")) {
                checkBox1.setChecked(false);
                checkBox2.setChecked(true);
            }else{
                checkBox1.setChecked(true);
                checkBox2.setChecked(false);
            }
        }
        // A missing servicer is submitted as "0".
        String servicerUserId = valueOf(mmm.get("servicerUserId"));
        if(servicerUserId==null||servicerUserId.equals("")){
            mmm.put("servicerUserId","0");
        }
        String replyMsg = valueOf(mmm.get("replyMsg"));
        if(replyMsg==null||replyMsg.equals("")){
            edit.setText("");
        }else{
            edit.setText(replyMsg);
        }
        }
    /**
     * Opens CameraActivity for a photo or video, with its storage paths given as extras. From
     * Android 6.0, storage, audio and camera permissions must all be granted; otherwise they are
     * requested with code 100, and the camera opens from onRequestPermissionsResult.
     */
    private void getPermissions() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int checkPermission1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
            int checkPermission2 = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (checkPermission == PackageManager.PERMISSION_GRANTED&&checkPermission1 == PackageManager.PERMISSION_GRANTED&&checkPermission2 == PackageManager.PERMISSION_GRANTED) {
                Intent intents = new Intent(activity, CameraActivity.class);
                intents.putExtra("cameraVideoPath", "bangya/work/video");
                intents.putExtra("cameraImagePath", "bangya/work/image");
                startActivityForResult(intents, 100);
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA},100);
            }
        }else{
            Intent intents = new Intent(activity,CameraActivity.class);
            intents.putExtra("cameraVideoPath", "bangya/work/video");
            intents.putExtra("cameraImagePath", "bangya/work/image");
            startActivityForResult(intents, 100);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Result of the video button's request; a denial only shows a toast.
        if(requestCode==TAKE_PICTURE_TO){
            if(grantResults.length < 2||grantResults[0] != PackageManager.PERMISSION_GRANTED||grantResults[1] != PackageManager.PERMISSION_GRANTED){
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.permissions));
            }

        }
        // Storage granted for the album button opens the same picker that button would have
        // opened.
        if(requestCode==MY_PERMISSIONS_REQUEST_CALL_PHONE){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                ImagePicker.getInstance().setTitle(MyApplication.getContext().getString(R.string.xiangceyushipin))//设置标题
                        .showImage(true)//是否展示图片
                        .showVideo(true)//是否展示视频
                        .setMaxCount(100)//最大选择图片数量
                        .setImageLoader(new GlideLoader())//设置自定义图片加载器
                        .start(fragment, REQUEST_LIST_CODE); // 请求码
            }else{
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.permissions));
            }
        }else if(requestCode==100){
            // The camera request asked for three permissions; the camera opens only when none was
            // denied.
            if(grantResults.length>=1){
                //拒绝
               int denyNum=0;
                if(!(grantResults[0] == PackageManager.PERMISSION_GRANTED)){
                    denyNum=denyNum+1;
                }
                if(!(grantResults[1] == PackageManager.PERMISSION_GRANTED)){
                    denyNum=denyNum+1;
                }
                if(!(grantResults[2] == PackageManager.PERMISSION_GRANTED)){
                    denyNum=denyNum+1;
                }
                if(denyNum==0){
                    Intent intents = new Intent(getActivity(),CameraActivity.class);
                    intents.putExtra("cameraVideoPath", "bangya/work/video");
                    intents.putExtra("cameraImagePath", "bangya/work/image");
                    startActivityForResult(intents, 100);
                } else{
                    Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.notifyMsg), Toast.LENGTH_SHORT).show();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

}
    /**
     * Dispatches sub-activity results by request code: 8 a single file, REQUEST_LIST_CODE and 402
     * picked media batches, 100 and 403 camera output (result 11 photo, 12 video), 60 location, 70
     * advanced checkbox, 130 dropdown, 140 signature, 150 pay, 160 cascade, 170 template and 190
     * attachment list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 20 &&resultCode==-1){
        }else  if (requestCode == REQUEST_CODE_TAKE_PHOTO&&data!=null) {
            Uri video = data.getData();
            // Resolves the content URI to a file path; null means the file cannot be used.
            String realpath = Utils.getFilePathForN(MyApplication.getContext(), video);
               if(realpath==null){
                   Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.wuxiaowenjian));
                   return;
               }
               // Images and videos go to workImagLog, with imgLocation true marking a video; other
               // files are accepted only when Utils.isfile allows them.
               boolean imgvido = Utils.imgvido(realpath);
               if(imgvido){
                   boolean b = Utils.imgLocation(realpath);
                   if(b){
                       workImagLog.pushVideo(realpath);
                   }else{
                   workImagLog.pushImage(realpath,false);
                   }
               }else{
                  boolean isfile= Utils.isfile(realpath);
                   if(isfile){
                       workImagLog.pushfile(realpath);
                   }else{
                       Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.buzhichiwenjian));
                   }

               }
        }else if(requestCode == REQUEST_LIST_CODE && resultCode == Activity.RESULT_OK&&data!=null){
            // Picker batch. On a worker thread, videos are queued as they are, while images are
            // decoded (bounded to 1200 by 1200 unless original was chosen), watermarked and saved
            // as JPEG at quality 95 under SDPATH. Message 9 then starts uploading from index 0.
            pathList.clear();
            final ArrayList<MediaFile> pathListsend = (ArrayList) data.getSerializableExtra("ImageBeans");
            final boolean isOriginalImg = data.getBooleanExtra("original", false);
            tintDialog( MyApplication.getContext().getString(R.string.yasuotupian),null,null,false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i <pathListsend.size(); i++) {
                        // A path marked as video is queued unchanged; only images are re-encoded.
                        boolean video = Utils.imgLocation(pathListsend.get(i).getPath());
                        if(video){
                            pathList.add(pathListsend.get(i).getPath());
                        }else{
                            String headname = System.currentTimeMillis() + ".jpg";
                            Bitmap bitmap;
                            if (isOriginalImg) {
                                bitmap = BitmapFactory.decodeFile(pathListsend.get(i).getPath());
                            } else {
                                bitmap = ImageUtil.ratio(pathListsend.get(i).getPath(), 1200f, 1200f);
                            }
                            // An image that cannot be decoded is skipped and not queued.
                            if(bitmap==null){
                                continue;
                            }
                            Bitmap zhuan =ImageUtilpint.drawTextToRightBottom(activity, bitmap,MyApplication.getContext().getString(R.string.tupianlaiyuan),15,Color.WHITE, 5, 5);
                            File file = new File(SDPATH);
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(new File(SDPATH, headname));
                                zhuan.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                                fos.flush();
                                fos.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                zhuan.recycle();
                                continue;
                            } catch (IOException e) {
                                e.printStackTrace();
                                try {
                                    fos.close();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                zhuan.recycle();
                                continue;
                            }
                            // Only a file written without error is queued, under its new name in
                            // SDPATH.
                            pathList.add(SDPATH+"/"+headname);
                            zhuan.recycle();
                        }
                    }
                    h.sendEmptyMessage(9);
                }
            }).start();
        }else if(requestCode == 402 && resultCode == Activity.RESULT_OK&&data!=null){
            // Same processing as the picker batch, but the queue is handed to workImagLog through
            // message 100.
            pathList.clear();
            final ArrayList<MediaFile> pathListsend = (ArrayList) data.getSerializableExtra("ImageBeans");
            final boolean isOriginalImg = data.getBooleanExtra("original", false);
            workImagLog.tintDialog(MyApplication.getContext().getString(R.string.yasuotupian),null,null,false,null);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i <pathListsend.size(); i++) {
                        boolean video = Utils.imgLocation(pathListsend.get(i).getPath());
                        if(video){
                            pathList.add(pathListsend.get(i).getPath());
                        }else{
                            String headname = System.currentTimeMillis() + ".jpg";
                            Bitmap bitmap;
                            if (isOriginalImg) {
                                bitmap = BitmapFactory.decodeFile(pathListsend.get(i).getPath());
                            } else {
                                bitmap = ImageUtil.ratio(pathListsend.get(i).getPath(), 1200f, 1200f);
                            }
                            if(bitmap==null){
                                continue;
                            }
                            Bitmap zhuan =ImageUtilpint.drawTextToRightBottom(activity, bitmap,MyApplication.getContext().getString(R.string.tupianlaiyuan),15,Color.WHITE, 5, 5);
                            File file = new File(SDPATH);
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(new File(SDPATH, headname));
                                zhuan.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                                fos.flush();
                                fos.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                zhuan.recycle();
                                continue;
                            } catch (IOException e) {
                                e.printStackTrace();
                                try {
                                    fos.close();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                zhuan.recycle();
                                continue;
                            }
                            pathList.add(SDPATH+"/"+headname);
                            zhuan.recycle();
                        }
                    }
                    h.sendEmptyMessage(100);
                }
            }).start();
        }else if( resultCode ==11&&requestCode == 100){
            // Camera photo: the current time and MyApplication.ADDRESS are drawn on the image,
            // which is saved at quality 90 under its original file name and uploaded as a single
            // file.
            String filePath = data.getStringExtra("imagePath");
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            String format = sDateFormat.format(date);
            Bitmap bitmap2 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap,format,15, Color.WHITE, 5, 15);
            Bitmap bitmap3 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap2,MyApplication.ADDRESS,15, Color.WHITE, 5, 5);
            String[] split = filePath.split("/");
            String s = split[split.length - 1];
            String s1 = com.example.administrator.bangya.im.utils.ImageUtil.saveBitmap2file(bitmap3, s, 90);
            File  file = new File(s1);
            String fileSize = FileUtil.FormetFileSize(file.length());
            System.out.println("fileSize:"+fileSize);
            ImageItem imageItem = new ImageItem();
            imageItem.setBitmap(bitmap3);
            tintDialog( MyApplication.getContext().getString(R.string.tupianshangchuanzhong), file, s,false);

        }else if( resultCode ==11&&requestCode == 403){
            String filePath = data.getStringExtra("imagePath");
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            String format = sDateFormat.format(date);
            Bitmap bitmap2 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap,format,15, Color.WHITE, 5, 15);
            Bitmap bitmap3 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap2,MyApplication.ADDRESS,15, Color.WHITE, 5, 5);
            String[] split = filePath.split("/");
            String s = split[split.length - 1];
            String s1 = com.example.administrator.bangya.im.utils.ImageUtil.saveBitmap2file(bitmap3, s, 90);
            File  file = new File(s1);
            String fileSize = FileUtil.FormetFileSize(file.length());
            System.out.println("fileSize:"+fileSize);
            ImageItem imageItem = new ImageItem();
            imageItem.setBitmap(bitmap3);
            workImagLog.tintDialog( MyApplication.getContext().getString(R.string.tupianshangchuanzhong), file, s,false,null);

        }
        else     if(resultCode == 12&&requestCode == 100){
            // Camera video: uploaded unchanged under its file name.
            String filePath = data.getStringExtra("videoPath");
            String[] split = filePath.split("/");
            String s = split[split.length - 1];
            File  file = new File(filePath);
            tintDialog( MyApplication.getContext().getString(R.string.shipinshangchuanzhong), file, s,false);

        }  else     if(resultCode == 12&&requestCode == 403){
            final String filePath = data.getStringExtra("videoPath");
            String[] split = filePath.split("/");
            String s = split[split.length - 1];
            File  file = new File(filePath);
            workImagLog.tintDialog( MyApplication.getContext().getString(R.string.shipinshangchuanzhong), file, s,false,null);

        }else if(requestCode ==60&&resultCode == Activity.RESULT_OK){
            // tetuen true stores the returned coordinates; false clears the field both on screen
            // and in mmm.
            Boolean tetuen = data.getBooleanExtra("tetuen", false);
            if(tetuen){
                String name = data.getStringExtra("locationname");
                locationMapMap.get(name).setText(data.getStringExtra("LatLng"));
                mmm.put(name,data.getStringExtra("LatLng"));
                WorkOrderInfo_company.modify=true;
            }else{
                String name = data.getStringExtra("locationname");
                locationMapMap.get(name).setText("");
                mmm.put(name,"");
                WorkOrderInfo_company.modify=true;
            }
        }else if(requestCode ==70&&resultCode == Activity.RESULT_OK){
            ArrayList<String> value = data.getStringArrayListExtra("value");
            String string = data.getStringExtra("string");
            String advancedname = data.getStringExtra("advancedname");
            List<String> list3 = (List) mmm.get(advancedname);
            // Compared before the new list is stored, so rules are called only when the selection
            // actually changed.
            boolean listEqual = Utils.isListEqual(value, list3);
            mmm.put(advancedname, value);
            advancedCheckbox.get(advancedname).setTextname(string,value);
            WorkOrderInfo_company.modify=true;
            if(ischangeMacro){
                if(!listEqual){
                     String s = "{\"customInfo\":" + workOrderCompany.getinfo() + ",\"ticketInfo\":" + postHong() + "}";
                     requserValue.get(advancedname, s);
                    }
                }
        }else if(requestCode == 130&&resultCode == Activity.RESULT_OK){
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            String advancedname = data.getStringExtra("Unique");
            Object o = mmm.get(advancedname);
            String value = valueOf(o);
            // A stored "0" counts as empty, so choosing id "0" on an empty dropdown still counts
            // as a change and sends the form.
            if(value==null||value.equals("0")){
                value="";
            }
            mmm.put(advancedname, id);
            xialaliebiao.get(advancedname).setText(name);
            WorkOrderInfo_company.modify=true;
            if(ischangeMacro){
                if(!value.equals(id)){
                     String s = "{\"customInfo\":" + workOrderCompany.getinfo() + ",\"ticketInfo\":" + postHong() + "}";
                        requserValue.get(advancedname, s);
                    }
            }
        }else if(requestCode ==140&&resultCode == Activity.RESULT_OK){
            // The URL is what gets submitted; the saved file path is only used for display.
            String savepath = data.getStringExtra("savedFile");
            String nameurl = data.getStringExtra("imageurl");
            String qianmingname = data.getStringExtra("qianmingname");
            mmm.put(qianmingname, nameurl);
            qianminglibao.get(qianmingname).setUrl(savepath);
            WorkOrderInfo_company.modify=true;
        }else if(requestCode ==150&&resultCode == Activity.RESULT_OK){
            // Only the display changes here; mmm is not touched.
            boolean zhifu = data.getBooleanExtra("zhifu", false);
            String name = data.getStringExtra("name");
            String money = data.getStringExtra("money");
            if(zhifu){
                playMentMap.get(name).setview(money);
            }
        }else if(requestCode ==160&&resultCode == Activity.RESULT_OK){
            // Cascade result: the widget shows the new names and the new JSON.
            SerializableList info = (SerializableList) data.getSerializableExtra("info");
            String name = data.getStringExtra("name");
            String string1 = data.getStringExtra("string");
            CascadeNew cascadeNew = cascadeMap.get(name);
            cascadeNew.setTextView(string1);
            cascadeNew.setString(JsonUtil.objectToString(info.getMap()));
            WorkOrderInfo_company.modify=true;
            if(ischangeMacro){
                List<String> onelist=new ArrayList<>();
                List<String> twolist=new ArrayList<>();
                Object o2 = mmm.get(name);
                // The previous value may be a JSON string or a list. Escapes are removed and its
                // gids are compared with the new ones, so rules run only on a real change.
                String string = o2 instanceof String?valueOf(o2):JsonUtil.objectToString(mmm.get(name));
                string = string.replace("\\","");
                if(string!=null&&!string.equals("")){
                    try {
                        JSONArray jsonArray = new JSONArray(string);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = new JSONObject(jsonArray.get(j).toString());
                            String o = jsonObject.get("gid").toString();
                            onelist.add(o);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                List<CsacadeReturn> map = info.getMap();
                for (CsacadeReturn csacadeReturn : map) {
                    twolist.add(csacadeReturn.gid);
                }
                   boolean listEqual = Utils.isListEqual(twolist, onelist);
                   if(!listEqual){
                        mmm.put(name,info.getMap());
                        String s = "{\"customInfo\":" + workOrderCompany.getinfo() + ",\"ticketInfo\":" + postHong() + "}";
                        requserValue.get(name, s);
               }
            }
            // Stored in every case, after the rule request when there was one.
            mmm.put(name,info.getMap());
        }else if(requestCode ==170&&resultCode == Activity.RESULT_OK){
            // Template change: stores the new id and name, reloads the template fields and posts
            // Workhong type "1".
            String name = data.getStringExtra("name");
            sel_wotk_text.setText(name);
            String id = data.getStringExtra("id");
            String ischangename = valueOf(mmm.get("ticketTemplateId"));
            mmm.put("ticketTemplateId", id  );
            mmm.put("ticketTemplateName",data.getStringExtra("name") );
            reg_req_code_gif_view.setVisibility(View.VISIBLE);
            Customfile(data.getStringExtra("id"));
            Workhong workhong = new Workhong();
            workhong.type="1";
            // After a load, map and mmm are the same object, so this reads the id just stored.
            workhong.id= (String) map.get("ticketTemplateId");
            EventBus.getDefault().post(workhong);
                  // ischangename was read before the put, so rules run only when a different
                  // template was chosen.
                  if(!ischangename.equals(id)){
                      String s = "{\"customInfo\":" + workOrderCompany.getinfo() + ",\"ticketInfo\":" + postHong() + "}";
                      requserValue.get("ticketTemplateId", s);
                    }
        }else if(requestCode==190&&data!=null){
            // An attachment list edited in another screen replaces the column's value and the
            // widget's contents.
            List<WorkFIle> info = (List<WorkFIle>) data.getSerializableExtra("info");
            String name = data.getStringExtra("name");
            if(name!=null&&!name.equals("")){
                mmm.put(name,info);
                enclosureLayoutHashMap.get(name).setformlayout(JsonUtil.objectToString(info));
                enclosureLayoutHashMap.get(name).refRecycle(info);
            }
        }

    }
    /**
     * Shows a non-cancelable progress dialog 57% of the screen wide. With a file it uploads that
     * one file; with uptoo it starts the pathList batch from index 0; with neither it only shows
     * the text, as during compression.
     */
    private void tintDialog(String strq, File file, String other,boolean uptoo) {
        //自定义布局代码，卸载下面
        View view = LayoutInflater.from(activity).inflate(R.layout.login_dialog, null);
        dialogupdata = new AlertDialog.Builder(activity)
                .setView(view)
                .show();
        Window window = dialogupdata.getWindow();
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (display.getWidth() * 0.57);
        window.setAttributes(lp);
        dialogupdata.setCanceledOnTouchOutside(false);
        dialogupdata.setCancelable(false);
        dialogupdata.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        jinxingzhong = (TextView) view.findViewById(R.id.text2);
        digimage2 = (ImageView) view.findViewById(R.id.imageto);
        digpro2 = (ProgressBar) view.findViewById(R.id.reg_req_code_gif_view);
        jinxingzhong.setText(strq);
        if(file!=null){
            sendFileHereToOss(file, other,false);
        }
        if(uptoo){
            if(pathList.size()>0){
            updataImage(0);}
        }
    }
    /**
     * Uploads pathList entry i under its file name, the part after the last "/".
     */
    private void updataImage(int i) {
        String path = pathList.get(i);
        File file = new File(path);
        String[] split1 = path.split("\\/");
        String s1 = split1[split1.length - 1];
        sendFileHereToOss(file,s1,true);

    }
    /**
     * Uploads one file to OSS under companyid/name. Callbacks run on the SDK's thread and report
     * through h. In batch mode (uptotwo) each success records the file and starts the next upload
     * until m_count-1 equals the pathList size; a single upload reports message 2 on success.
     */
    private void sendFileHereToOss(File file, final String other, final boolean uptotwo) {
        final String path = file.getPath();
        oss = OssManager.getInstance(activity).getOss();
        // 构造上传请求
        put = new PutObjectRequest("bangwo8", LoginMessage.getInstance().companyid+"/" + other, path);
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("application/octet-stream");
        // The attachment disposition carries the file name, so a download keeps the original name.
        metadata.setHeader("Content-Disposition", "attachment;filename="+other);
        put.setMetadata(metadata);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Only files whose name contains ".mp4" report progress. For example, 512 of 2048
                // bytes gives 25.
                if (other.contains(".mp4")) {
                    long l = currentSize * 100 / totalSize;
                    int i = (int) l;
                    //获取进度条当前的进度
                    Message message = new Message();
                    message.what=8;
                    Bundle bundle = new Bundle();
                    bundle.putInt("baifen",i);
                    message.setData(bundle);
                    h.sendMessage(message);
                }
            }
        });
        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // With three queued files, m_count is 2 after the first success and index 1
                // uploads next. After the third it is 4, 4-1 equals 3 and message 5 ends the
                // batch.
                m_count=m_count+1;
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                if(uptotwo){
                    Workorder_Fileinfo fileinfo = new Workorder_Fileinfo();
                    fileinfo.name=other;
                    fileinfo.path=path;
                    names.add(fileinfo);
                    Map<String, String> filemap = new HashMap<>();
                    filemap.put("filename", other);
                    filemap.put("fileurl", LoginMessage.getInstance().companyid+"/" + other);
                    lists.add(filemap);
                        if(m_count-1==pathList.size()){
                            h.sendEmptyMessage(5);
                        }else{
                            updataImage(m_count-1);
                            h.sendEmptyMessage(1);
                        }
                }else{
                // A single upload records the file the same way; message 2 refreshes the list.
                Workorder_Fileinfo fileinfo = new Workorder_Fileinfo();
                fileinfo.name=other;
                fileinfo.path=path;
                names.add(fileinfo);
                h.sendEmptyMessage(2);
                Map<String, String> filemap = new HashMap<>();
                filemap.put("filename", other);
                filemap.put("fileurl", LoginMessage.getInstance().companyid+"/" + other);
                lists.add(filemap);}
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Counted like a success so the batch moves on. When this was the last queued
                // item, message 7 shows the failure and no further message is sent.
                m_count=m_count+1;
                if(m_count-1==pathList.size()){
                    h.sendEmptyMessage(7);
                    return;
                }
                if (clientExcepion != null) {
                    // A cancelled task, such as the one cancelled in onDestroy, reports nothing to
                    // the user.
                    if (!clientExcepion.isCanceledException()) {
                        if(!uptotwo){
                            h.sendEmptyMessage(7);
                        }else{
                            h.sendEmptyMessage(6);
                        }
                    }
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    if(!uptotwo){
                        h.sendEmptyMessage(7);
                    }else{
                        h.sendEmptyMessage(6);
                    }

                }
            }
        });
    }
    /**
     * Shows the success icon and text; the dialog closes one second later through m_handler1.
     */
    private void chenggong(String s) {
        digimage2.setVisibility(View.VISIBLE);
        digpro2.setVisibility(View.GONE);
        digimage2.setImageResource(R.mipmap.chenggong);
        jinxingzhong.setText(s);
        m_handler1.sendEmptyMessageDelayed(1,1000);

    }
    /**
     * Shows the status text with the icon view visible; the dialog closes one second later.
     */
    private void shibai(String s) {
        digimage2.setVisibility(View.VISIBLE);
        digpro2.setVisibility(View.GONE);
        jinxingzhong.setText(s);
        m_handler1.sendEmptyMessageDelayed(1,1000);
    }

    /**
     * Runs setliuzhuan again once the views exist, so the reply text and checkboxes match mmm.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(edit!=null){
            setliuzhuan();
        }
    }
    /**
     * Starts periodic location updates delivered to MyLocationListener; onDestroy stops them.
     */
    private void startLocate() {
        mLocationClient = new LocationClient(MyApplication.getContext());
        LocationClientOption option = new LocationClientOption();
        mLocationClient.registerLocationListener(myBdlLinsteer);    //注册监听函数
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
//可选，设置定位模式，默认高精度

        option.setCoorType("bd09ll");
//可选，设置返回经纬度坐标类型，默认gcj02
//gcj02：国测局坐标；

        option.setScanSpan(60 * 1000);
//可选，设置发起定位请求的间隔，int类型，单位ms

        option.setIsNeedAddress(true);
//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);
//可选，设置是否使用gps
        option.setLocationNotify(true);
//可选，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(false);
//可选，是否需要地址描述
        option.setIsNeedLocationPoiList(true);
//可选，是否需要POI列表
        option.setIgnoreKillProcess(false);
//可选，默认false，定位SDK内部是一个service，并放到了独立进程。

        option.SetIgnoreCacheException(false);
//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);
//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        mLocationClient.setLocOption(option);
        mLocationClient.start();

    }
    /**
     * Handles each location fix; a fix with radius 0 is ignored. It sets the shared ADDRESS to the
     * address plus the first point of interest or the location description, and builds
     * currentLocation from city, description, longitude and latitude.
     */
    class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location.getRadius() == 0.0) {
                return;
            }
            MyApplication.ADDRESS = location.getAddrStr();
            List<Poi> poiList = location.getPoiList();
            if(poiList!=null&&poiList.size()>0){
                MyApplication.ADDRESS += poiList.get(0).getName();
            }else{
                MyApplication.ADDRESS += location.getLocationDescribe()==null?"":location.getLocationDescribe();
            }
            currentLocation =location.getCity()+(location.getLocationDescribe()==null?"":location.getLocationDescribe())+","+ MyApplication.getContext().getString(R.string.jingdu)+":"+location.getLongitude()+ "、"+ MyApplication.getContext().getString(R.string.weidu)+":"+ location.getLatitude();
            Set<String> strings = locationMapMap.keySet();
            for (String s : strings) {
                Object o = map.get(s);
                // Only fields whose loaded value is the placeholder {{ticket.currentLocation}} are
                // filled automatically, both on screen and in mmm.
                if(o !=null&&o.equals("{{ticket.currentLocation}}")){
                    locationMapMap.get(s).setText(currentLocation);
                    mmm.put(s,currentLocation);
                }
            }
        }
    }
    /**
     * Recomputes calculated fields after a change. In each calculated field's expression, every
     * {{column}} placeholder is replaced with that column's value; if a source is empty, not
     * numeric or not registered in jisuanok, the field is left as it is. next is the changed
     * field's title, used in the invalid-input toast, and key is its column name.
     */
    public void jisuan(String next, String key) {
        // The full pass runs once per calculated field, so a calculated field that reads another
        // one sees the other's new value on a later pass.
        for (int i1 = 0; i1 < calculationinfo.size(); i1++) {
            Set<String> strings1 = calculationinfo.keySet();
            for (String next1 : strings1) {
                String s2 = calculationinfo.get(next1);
                // A null expression ends the whole recomputation, not just this field.
                if(s2==null){
                    return;
                }
                List<String> strings3 = calculationlist.get(next1);
                boolean ischangeoicname=true;
                for (int i2 = 0; i2 < strings3.size(); i2++) {
                    String o =Utils.valueOf(mmm.get(strings3.get(i2)));
                    if(o!=null&&!o.equals("")&&isNumeric(o)&&jisuanok.containsKey(strings3.get(i2))){
                        s2=s2.replace("{{"+strings3.get(i2)+"}}",o);
                    }else{
                        // The toast appears only when the changed column itself holds a non-empty
                        // value that could not be used.
                        if(key.equals(strings3.get(i2))&&!o.equals("")){
                            Message message = new Message();
                            message.what=13;
                            Bundle bundle = new Bundle();
                            bundle.putString("title", next);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                        ischangeoicname=false;
                    }
                }
                if(ischangeoicname){
                    try {
                        // An expression that is already a plain number after substitution is
                        // stored as it is; otherwise it is evaluated and formatted to two
                        // decimals. For "{{a}}*{{b}}" with a = 3 and b = 2.5, s2 becomes "3*2.5"
                        // and the result "7.50".
                        if(!isNumeric(s2)){
                            s2 = String.format("%.2f", CalculatorMathUtil.executeExpression(s2));
                        }
                        mmm.put(next1,s2);
                        Calculations.get(next1).setText(s2);
                    } catch (IllegalArgumentException e) {
                      // The evaluator rejected the expression, so the field keeps its old value.
                      handler.sendEmptyMessage(14);
                    }
                }

            }
        }
    }
    /**
     * True for a run of digits with at most one dot, where the dot is not the first character.
     * Appending "0" lets a trailing dot pass: "5." becomes "5.0" and passes, "1.2.3", ".5" and
     * "-3" fail, and "" passes because the pattern allows zero digits.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        if(str.indexOf(".")>0)
        {
            str = str + "0";
            if(str.indexOf(".") == str.lastIndexOf(".") && str.split("\\.").length == 2)
            { //判断是否有小数点
                return  pattern.matcher(str.replace(".","")).matches();
            }else {
                return false;
            }
        }
        return pattern.matcher(str).matches();
    }

    /**
     * Saves the ticket id, attachments and template list; onCreateView restores them.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tid", tid);
        outState.putSerializable("names", (Serializable) names);
        outState.putSerializable("lists", (Serializable) lists);
        outState.putSerializable("list", (Serializable) templist);
    }
    public interface CallBack {
        void getResult(String s);
    }
    /**
     * Unlike String.valueOf, returns null for null instead of the text "null", so callers test the
     * result for null.
     */
    public static String valueOf(final Object v) {
        return v == null ? null : v.toString();
    }

}
