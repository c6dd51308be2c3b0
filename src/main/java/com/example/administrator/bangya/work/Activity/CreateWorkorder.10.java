package com.example.administrator.bangya.work.Activity;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.Poi;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.company.NnwWorkcontacts;
import com.example.administrator.bangya.custom_field_layout.EnclosureLayout;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.im.activity.CameraActivity;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.CalculatorMathUtil;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.RequserValue;
import com.example.administrator.bangya.workorder.Workservice;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkPlay;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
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
 * Screen for creating a work order. list holds the field definitions (required, isHide, readOnly,
 * columnType, columnName, columnTitle), and mm holds the entered values keyed by columnName.
 * Events with type codes arrive on the main thread and fill mm.
 */
public class CreateWorkorder extends BaseActivity implements View.OnClickListener, FujiandeleteCall {
    private ImageView copygive, kefu;
    private String id, FuJianColumnName;
    private RequserValue requserValue;
    private ProgressBar progressBar;
    private MyLocationListener myLocationListener;
    private TextView kefuname, worktemname, chaosong, contatcsname;
    public List<Map<String, String>> list = new ArrayList<>();
    public List<Map<String, String>> companylist = new ArrayList<>();
    public List<Map<String, String>> contacterlist = new ArrayList<>();
    private LinearLayout corporatelayout, contatcslayout;
    private LocationClient mLocationClient;
    private Map<String, Object> mm = new LinkedHashMap<>();
    List<String> pathList = new ArrayList<>();
    public Map<String, Object> companymap = new LinkedHashMap<>();
    public Map<String, Object> contactermap = new LinkedHashMap<>();
    private String contatcsid, contactsname;
    private Map<String, EnclosureLayout> enclosureLayoutHashMap = new HashMap<>();
    private Map<String, List<String>> calculationlist = new HashMap<>();
    private TextView t2;
    private ProgressBar digpro;
    private ImageView digimage;
    private Map<String, String> calculationinfo = new HashMap<>();
    private Map<String, Text_custom> Calculations = new HashMap<>();
    private Map<String, String> jisuanok = new HashMap<>();
    public List<Workorder_Fileinfo> names = new ArrayList<>();
    private AlertDialog dialog;
    private TintDialog tintDialog;
    private Map<String, Boolean> verifying_regular = new HashMap<>();
    private boolean ischangeMacro = false;
    public List<Bean> beens = new ArrayList<>();

    //用于检验初始数据是否填写正确
    public boolean Verifying() {
        // Returns false as soon as any validation flag is false. With no flags it returns true.
        for (String aaa : verifying_regular.keySet()) {
            if (!verifying_regular.get(aaa)) {
                return false;
            }
        }
        return true;
    }


    //没填的必选
    public String required() {
        // Returns the title of the first required field that has no usable value, or "" when every
        // required field is filled. A field whose isHide is "0" is skipped, and a field with no
        // isHide key is checked like a visible one.
        for (int p = 0; p < list.size(); p++) {
            Map<String, String> map = list.get(p);
            if (map.containsKey("required")) {
                String requiredis = map.get("required");
                if (requiredis.equals("1")) {
                    if (map.containsKey("isHide")) {
                        String isHide = map.get("isHide");
                        if (!isHide.equals("0")) {
                            String columnType = map.get("columnType");
                            if (columnType.equals("支付")) {
                                WorkPlay play = new WorkPlay();
                                String json = JsonUtil.objectToString(mm.get(map.get("columnName")));
                                // "null" and "\"\"" are how a missing value and an empty string
                                // look once serialized.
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
                                    // A payment counts as filled only when money parses to a
                                    // number above zero. A value of 0, a negative value or an
                                    // unparsable value all count as empty.
                                    if (miao <= 0) {
                                        return map.get("columnTitle");
                                    }
                                }
                            } else if (columnType.equals("复选框")) {
                                // A checkbox value of "0" means it is unchecked, so the field is
                                // treated as empty.
                                if (valueOf(mm.get(map.get("columnName"))).equals("0")) {
                                    return map.get("columnTitle");
                                }
                            } else {
                                String aaa = valueOf(mm.get(map.get("columnName")));
                                // "[]" is how an empty list value prints, e.g. an attachment field
                                // with no files.
                                if (aaa == null || aaa.equals("") || aaa.equals("[]")) {
                                    return map.get("columnTitle");
                                }
                            }
                        }
                    } else {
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
        final View view = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        // 创建dialog
        dialog = new AlertDialog.Builder(this).setView(view).show();
        final Window window = dialog.getWindow();

        Display mDisplay = getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        int height = mDisplay.getWidth();


        // The variable named height actually holds the display width. For example, a screen 1080
        // px wide gives a dialog 615 px wide.
        p.width = (int) (height * 0.57);    //宽度设置为屏幕宽度的0.57

        window.setAttributes(p);
        // The dialog can't be dismissed by the user. Only the code closes it, through the messages
        // posted in shibai, chenggong and chenggong2.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2 = view.findViewById(R.id_2.text2);
        digimage = view.findViewById(R.id_2.imageto);
        digpro = view.findViewById(R.id_2.reg_req_code_gif_view);
        t2.setText(aidlName);
        if (file != null) {
            sendFileHereToOss(file, reqid, false);
        }
        // When jixu is set, pathList is uploaded one by one starting at index 0. updataImage
        // passes true, unlike the single-file upload above.
        if (jixu) {
            if (pathList.size() > 0) {
                updataImage(0);
            }
        }
    }

    private void updataImage(int x) {
        String path = pathList.get(x);
        File file = new File(path);
        // The upload id is the file name, e.g. ".../work/image/a.jpg" gives "a.jpg".
        String sss[] = path.split("\\/");
        String reqid = sss[sss.length - 1];
        sendFileHereToOss(file, reqid, true);
    }

    private void shibai(String aidlName) {
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        t2.setText(aidlName);
        // Message 1 is posted after 2000 ms. No image resource is set here, so digimage keeps
        // whatever it showed before.
        m_handler.sendEmptyMessageDelayed(1, 2000);
    }

    private void chenggong2(String aidlName) {
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        t2.setText(aidlName);

        // Message 2 is posted after 1500 ms instead of message 1.
        m_handler.sendEmptyMessageDelayed(2, 1500);
    }


    private void getPermissions() {
        // On API 23 and above, if any one of the three permissions is missing, all three are
        // requested. Below API 23 the camera opens straight away. Request code 100 is the same as
        // the activity result code below.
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

    private void chenggong(String aidlName) {
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        digimage.setImageResource(R.mipmap.chenggong);
        t2.setText(aidlName);
        m_handler.sendEmptyMessageDelayed(1, 1000);
    }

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


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Noticenworkorder nww) {
        int type = nww.getType();
        // Type 9 removes an attachment, 10 adds uploaded files, 11 selects the attachment column,
        // 12 applies a set of values and 13 requests values for one column.
        if (type == 9) {
            if (enclosureLayoutHashMap.get(nww.getColumnName()) == null) {
                return;
            }
            List<WorkFIle> values = enclosureLayoutHashMap.get(nww.getColumnName()).remvoe(nww.getWorkFIle());
            mm.put(nww.getColumnName(), values);
            String json = JsonUtil.objectToString(values);

            enclosureLayoutHashMap.get(nww.getColumnName()).setformlayout(json);
        } else if (type == 10) {//上传文件

            if (nww.isWrok()) {

                List<WorkFIle> names1 = nww.getWorkFIleList();
                // FuJianColumnName must already have been set by a type 11 event, or there is no
                // layout to add the files to.
                List<WorkFIle> values = enclosureLayoutHashMap.get(FuJianColumnName).add(names1, nww.isFile());
                mm.put(FuJianColumnName, values);
            }

        } else if (type == 11) {
            if (nww.isWrok()) {
                FuJianColumnName = nww.getColumnName();
            }

        } else if (type == 12) {
            Map<String, Object> maps = nww.getMap();
            // putAll overwrites any values already in mm that have the same keys.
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
                    // Names are joined without a trailing separator, e.g. A, B, C gives "A 、B 、C".
                    if (x < beens.size() - 1) {
                        buffer.append(beens.get(x).name);
                        buffer.append(" 、");
                    } else {
                        buffer.append(beens.get(x).name);
                    }
                }
                chaosong.setText(buffer.toString());
            }
            // A template id makes the template reload. Without one, the isHide and readOnly flags
            // from the event are applied and the layout is rebuilt.
            if (maps.containsKey("ticketTemplateId")) {
                id = valueOf(maps.get("ticketTemplateId"));
                progressBar.setVisibility(View.VISIBLE);
                String sssname = valueOf(maps.get("ticketTemplateName"));
                System.out.println("模板名字====" + sssname);
                worktemname.setText(sssname);
                getCustomTemp();
                getworkhong(id);
            } else {
                //隐藏工单
                Map<String, String> hides = nww.getIsHide();
                //不可编辑
                Map<String, String> Deditable = nww.getReadOnly();
                for (String mslab : hides.keySet()) {
                    String templabel = hides.get(mslab);
                    for (Map<String, String> mss : list) {
                        // containsValue matches on any value in the field definition, and only the
                        // first matching field is updated.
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
            // Values are requested only while ischangeMacro is true.
            if (ischangeMacro) {
                String columnName = nww.getAdvancedname();
                requserValue.get(columnName, getpost());
            }
        }

    }

    Map<String, String> company = new HashMap<>();

    /**
     * Keeps the given flags, writes them as isHide onto the matching company fields, then rebuilds
     * the company layout.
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

    Map<String, String> contacter = new HashMap<>();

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
     * Rebuilds beens with groups first (cont "1") and then users (cont "2"). A user whose realName
     * is empty is shown by sPassportName.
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
        // The static Workservice state and the stored address are reset so that the next screen
        // does not reuse this order's values.
        Workservice.serid = null;
        Workservice.sername = null;
        Workservice.isser = false;
        names.clear();
        EventBus.getDefault().unregister(this);
        if (Utils.toast != null) {
            Utils.toast = null;
        }

        MyApplication.ADDRESS = "";
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("新建工单页面");
        MobclickAgent.onResume(this);
        // Each attachment layout is refreshed on return, e.g. after the camera screen.
        Set<String> keys = enclosureLayoutHashMap.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String s = iterator.next();
            EnclosureLayout layout = enclosureLayoutHashMap.get(s);
            layout.ref();
        }
    }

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
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A tap outside the focused EditText clears its focus and hides the keyboard. When the
        // keyboard really was hidden, the down event is consumed, so that tap does not reach other
        // views.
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

    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a tap exactly on the edge of the field counts as outside
            // it.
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
     * Fills each calculated field by swapping every {{column}} placeholder in its formula for that
     * column's value from mm, e.g. "{{a}}*{{b}}" with a=3 and b=1.5 becomes "3*1.5", which gives
     * "4.50". The whole pass repeats once per formula, so a result written to mm in one pass can
     * be read in the next.
     */
    public void jisuan(String title, String columnName) {
        for (int i = 0; i < calculationinfo.size(); i++) {
            for (String aaa : calculationinfo.keySet()) {
                String bbb = calculationinfo.get(aaa);
                // A formula with no text ends the whole calculation, not just this field.
                if (bbb == null) {
                    return;
                }
                List<String> ppp = calculationlist.get(aaa);
                boolean alhave = true;
                //先循环装进变量，防止出错
                for (int o = 0; o < ppp.size(); o++) {
                    String valuess = Utils.valueOf(mm.get(ppp.get(o)));
                    // A formula is left unchanged if any operand is empty, not numeric, or missing
                    // from jisuanok.
                    if (valuess == null || valuess.equals("") || !isNumeric(valuess) || !jisuanok.containsKey(ppp.get(o))) {
                        // Message 13 goes out only for the column that was just edited and only
                        // when it is not empty, so clearing a field shows no message.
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

                    bbb = bbb.replace("{{" + ppp.get(o) + "}}", valuess);
                }
                String jisuan = bbb;
                if (!alhave) {
                    continue;
                }
                // If the placeholders already gave a plain number, it is stored as it is. Anything
                // else is evaluated and rounded to two decimals, and message 14 is sent if the
                // expression is rejected.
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
     * Accepts only unsigned digits with at most one dot. "3.5" and "12." are true, while "-1",
     * ".5" and "1.2.3" are false. An empty string matches "[0-9]*", so it is true.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        if (str.indexOf(".") > 0) {//判断是否有小数位
            // The added "0" makes a trailing dot such as "12." split into two parts, so it passes
            // the one-dot check.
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
     * Unlike String.valueOf, null stays null here instead of becoming "null".
     */
    public static String valueOf(Object str) {
        return str == null ? null : str.toString();
    }

    class MyLocationListener extends BDAbstractLocationListener {


        @Override
        public void onReceiveLocation(BDLocation location) {
            // A radius of 0 is treated as having no location fix. The first fix builds the address
            // from the address string plus the first POI name (or the location description when
            // there is no POI), then stops updates, so this runs once.
            if (location != null && location.getRadius() != 0) {
                MyApplication.ADDRESS = location.getAddrStr();
                List<Poi> pois = location.getPoiList();
                if (pois != null && pois.size() > 0) {
                    Poi poi = pois.get(0);
                    MyApplication.ADDRESS += poi.getName();
                } else {
                    MyApplication.ADDRESS += location.getLocationDescribe();
                }
                mLocationClient.disableLocInForeground(true);
                mLocationClient.unRegisterLocationListener(myLocationListener);
                mLocationClient.stop();
            }
        }


    }


}
