package com.example.administrator.bangya.work.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.DateSelected;
import com.example.administrator.bangya.im.activity.CameraActivity;
import com.example.administrator.bangya.im.utils.OssManager;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.Timeselector;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.GlideLoader;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.RequserValue;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrder_macor;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;
import com.xzh.imagepicker.ImagePicker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating a work order. It collects ticket, company and contact fields, uploads
 * attachments to OSS, and posts the combined JSON. Worker threads report back through the handlers
 * by message code.
 */
public class CreateWorkorder extends BaseActivity implements View.OnClickListener, FujiandeleteCall {
    private Activity activity;

    private EditText biaoti;
    private EditText miaoshu;
    private TintDialog tintDialog;

    private String timetags;
    private Timeselector timeselector;
    private Timeselector timeselector1;
    private String id;   //工单模板id
    private String laiyuan;


    /**
     * Ticket fields that use the date-only picker. dates1 holds those using the date-and-time
     * picker.
     */
    private Map<String,DateSelected> dates = new HashMap<>();
    private Map<String,DateSelected> dates1 = new HashMap<>();

    private Map<String,DateSelected> companydates = new HashMap<>();  //工单类型中公司的时间
    private Map<String,DateSelected> companydates1 = new HashMap<>();

    private Map<String,DateSelected> contacdates = new HashMap<>();
    private Map<String,DateSelected> contacdates1 = new HashMap<>();

    private String customerId;

    private Map<String,Object> mm = new LinkedHashMap<>();
    /**
     * Each entry holds filename and fileurl for an uploaded file and is sent as filePaths.
     */
    private List<Map<String,String>> lists = new ArrayList<>();
    /**
     * Starts at 1, not 0. The upload callbacks compare m_count-1 against pathList.size().
     */
    private int m_count = 1;
    List<String> pathList = new ArrayList<>();
    private String companyid;               //公司id
    private String contatcsid;             //客户id
    private List<WorkOrder_macor> workhong = new ArrayList<>();     //宏列表
    public Map<String,Object> companymap = new LinkedHashMap<>();   //公司map
    public Map<String,Object> companymaps = new LinkedHashMap<>();   //公司map
    public Map<String,Object> contactermap = new LinkedHashMap<>(); //客户map
    public Map<String,Object> contactermaps = new LinkedHashMap<>(); //客户map
    public List<Workorder_Fileinfo> names = new ArrayList<>();
    private RequserValue requserValue;
    private boolean ischangeMacro = false;


    private OSS  oss;
    private OSSAsyncTask task;
    private PutObjectRequest put;


    public List<Bean> beens = new ArrayList<>();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        switch (requestCode) {
            case 6:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The picker is started with request code 0, so its result comes back under 0,
                    // not 6.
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
                    // Results follow the order in which the permissions were requested: camera,
                    // storage, then audio. The camera opens only when all three are granted.
                    int storageResult = grantResults[1];
                    boolean storageGranted = storageResult == PackageManager.PERMISSION_GRANTED;
                    int audioResult = grantResults[2];
                    boolean audioGranted = audioResult == PackageManager.PERMISSION_GRANTED;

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
        final String path = filePath.getPath();
        oss = OssManager.getInstance(this).getOss();
        // The object key is the company id, a slash and the file name. The same string is stored
        // as fileurl below, so the submitted path matches the uploaded object.
        put = new PutObjectRequest("bangwo8", LoginMessage.getInstance().companyid + "/" + name, path);
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("application/octet-stream");
        // Marks the object as a download that keeps its file name.
        metadata.setHeader("Content-Disposition", "attachment;filename=" + name);
        put.setMetadata(metadata);

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Progress messages are sent only for names containing ".mp4". Other files report
                // only when they complete.
                if (name.contains(".mp4")) {
                    // Multiplying by 100 before dividing keeps the long arithmetic from rounding
                    // each step to zero. For example, 512 of 2048 bytes gives 25.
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
        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                m_count++;
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // is is true for a batch of picked paths, which chains to the next upload. When
                // false, the call handles a single file and sends 2 when done.
                if (is) {
                    Workorder_Fileinfo info = new Workorder_Fileinfo();
                    info.name = name;
                    info.path = path;
                    names.add(info);
                    Map<String,String> maplist = new HashMap<>();
                    maplist.put("filename",name);
                    maplist.put("fileurl",LoginMessage.getInstance().companyid + "/" + name);
                    lists.add(maplist);
                    // m_count starts at 1 and rises once per finished upload, so m_count-1 is the
                    // number of files done. With three paths, the first success gives 1, which is
                    // not 3, so updataImage(1) starts the second file. After the third success it
                    // gives 3, and message 5 is sent.
                    if (m_count-1 == pathList.size()) {
                        h.sendEmptyMessage(5);
                    }else {
                        updataImage(m_count - 1);
                        h.sendEmptyMessage(1);
                    }
                }else {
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
                // Failures count toward m_count too, so the batch still finishes after the last
                // file even if some uploads failed.
                m_count++;
                if (m_count-1 == pathList.size()) {
                    h.sendEmptyMessage(7);
                }else {
                    // A cancelled upload sends no message. Any other client error sends 6 and does
                    // not start the next file.
                    if (clientException != null) {
                        // 本地异常如网络异常等
                        if (clientException.isCanceledException()) {
                        } else {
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
                        // For a service error in a batch, the next file is started, so one
                        // rejected file does not halt the rest.
                        if (!is){
                            h.sendEmptyMessage(7);
                        }else {
                            updataImage(m_count-1);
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
        timeselector = new Timeselector(activity);
        timeselector.setSelect_return(new Timeselector.Select_return() {
            @Override
            public void back(Date date) {
                // laiyuan selects which set of fields the picked date belongs to: "company",
                // "contac", or, for any other value, the ticket's own fields.
                if (laiyuan.equals("company")){
                    for (String key: companydates.keySet()){
                        if (timetags.equals(key)){
                            companydates.get(key).setText(getTime(date));
                            companymap.put(key,getTime(date));
                            // Both company maps are kept equal here. getpost() later adds
                            // companyId only to companymaps.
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

                            // When a macro change is active, a new request is made only if the
                            // picked value differs from the stored one. A missing stored value
                            // counts as empty, so a first pick always triggers it.
                            if (ischangeMacro) {
                                String macro =  valueOf(mm.get(key));
                                if (macro == null)
                                    macro = "";
                                if (!macro.equals(getTime(date))){
                                    // getpost() runs before mm.put below, so the body sent with
                                    // this request still holds the field's previous value, not the
                                    // newly picked one.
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
        // This picker fills the date-and-time fields held in the ...1 maps. The other picker fills
        // the date-only fields.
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

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe. It
        // uses the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private String getTime1(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * 获取工单宏
     */
    public void getworkhong(final String temp) {
        // The request runs off the main thread. Results reach the screen only through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN+ APIddress.WORKORDERHONG+"user_name="+LoginMessage.getInstance().username+
                        "&pass_phrase="+APIddress.PASSPHRASEMA+"&vendor_id="+LoginMessage.getInstance().companyid+
                        "&ticket_template_id="+temp+"&support_id="+LoginMessage.getInstance().uid;

                String json = RequsetManagerApp.getInstance().get(url);
                // The list is cleared before parsing, so a failed fetch leaves no macros from an
                // earlier template.
                workhong.clear();
                // A null response, an empty response and "100" are treated as request failures and
                // send 23. Any other response sends 22, even when the code is non-zero or parsing
                // fails, so workhong may then be empty.
                if (json != null && !json.equals("") && !json.equals("100")) {
                    try {
                        JSONObject object = new JSONObject(json);
                        String code = object.get("code").toString();
                        if (Integer.parseInt(String.valueOf(code)) == 0) {
                            JSONArray array = new JSONArray(object.get("data").toString());
                            for (int i = 0; i < array.length(); i++) {
                                // This local mm hides the field of the same name inside the loop.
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
                    h.sendEmptyMessage(23);
                }
            }
        }).start();
    }

    /**
     * 获取提交字符串
     */
    public String getpost(){
        mm.put("subject",biaoti.getText().toString());
        mm.put("descript",miaoshu.getText().toString());
        mm.put("ticketTemplateId",id);
        String lm = JsonUtil.objectToString(lists);
        String mysss = JsonUtil.objectToString(mm);
        // Cuts the closing brace off the serialized field map so more keys can be appended. For
        // example, {"subject":"a"} becomes {"subject":"a", and the line that appends filePaths,
        // copyGroup and copyList closes it again with "}".
        String ma  = mysss.substring(0,mysss.length()-1);
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder stringBuildercc = new StringBuilder();
        stringBuilder.append("[");
        stringBuildercc.append("[");
        if (beens != null) {
            for (int i = 0; i < beens.size(); i++) {
                // Entries whose cont is "1" go to copyGroup and all others go to copyList. Both
                // arrays are always present, even when empty.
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
        // Each id was written with a trailing comma, so that last character is cut before "]" is
        // added. For example, ["a","b", becomes ["a","b"]. With no ids the builder is just "[",
        // the cut is skipped, and the result is [].
        if (stringBuilder.toString().length() > 1)
            maaL = stringBuilder.substring(0,stringBuilder.length()-1);
        if (stringBuildercc.toString().length() > 1)
            maaLS = stringBuildercc.substring(0,stringBuildercc.length()-1);
        maaL += "]";
        maaLS += "]";
        ma += ",\"filePaths\":"+lm+",\"copyGroup\":"+maaL+",\"copyList\":"+maaLS+"}";

        Map<String,Object> customInfo = new HashMap<>();
        // These ids are put into the maps on every call, even when they are null. Whether they
        // reach the body depends on the checks below.
        companymaps.put("companyId",companyid);
        contactermaps.put("contactId",contatcsid);
        // A missing template id is sent as an empty string rather than omitted.
        if (customerId == null)
            customerId = "";
        customInfo.put("customTemplateIdForclick",customerId);
        // In pattern "1" only the contact block is sent. Otherwise the contact block goes out only
        // together with a non-empty company id.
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
        tintDialog(MyApplication.getContext().getString(R.string.tijiaozhong), null, null, false);
        // The progress dialog is shown before validation. Every early exit therefore reports
        // through m_handler with code 5 so the dialog can be handled there.
        if (!Verifying()) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("data", MyApplication.getContext().getString(R.string.biaodashiwuxiao));
            message.what = 5;
            message.setData(bundle);
            m_handler.sendMessage(message);
            return;
        }
        // An empty result means every required field is filled. Otherwise the result is the text
        // listing what is missing.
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
        // The subject is checked only after it has been copied into mm.
        if (biaoti.getText().toString().equals("")) {
            shibai(MyApplication.getContext().getString(R.string.biaotibunengweikong));
            return;
        }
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
                String url = APIddress.GONGDAN+ APIddress.NEWWORKORDERSUBMIT+"vendor_id="+LoginMessage.getInstance().companyid+"&support_id="+LoginMessage.getInstance().uid+"&user_name="+
                        LoginMessage.getInstance().username+"&pass_phrase="+APIddress.PASSPHRASEMA+
                        "&user_mode="+
                        LoginMessage.getInstance().pattern+"&macro_id="+macro;
                // Responses: empty gives 3, code 0 gives 4 with data, any other code gives 5 with
                // the server message, and unparsable JSON gives 6.
                String json = RequsetManagerApp.getInstance().post(url,maps);
                System.out.println("工单数据=="+maps);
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



}
