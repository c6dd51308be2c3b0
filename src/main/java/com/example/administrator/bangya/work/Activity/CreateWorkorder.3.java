package com.example.administrator.bangya.work.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network calls run on new threads and report back by sending empty message codes to h.
 */
public class CreateWorkorder extends BaseActivity implements View.OnClickListener, FujiandeleteCall {
    /**
     * Besides field rows, this also holds head and tail rows marked by columnType "头" and "尾".
     */
    public List<Map<String, String>> list = new ArrayList<>();// 保存服务器拿到的返回值-基础信息list
    public List<Map<String, String>> companylist = new ArrayList<>();// 保存服务器拿到的返回值-客户信息-公司list
    public List<Map<String, String>> contacterlist = new ArrayList<>();// 保存服务器拿到的返回值-客户信息-联系人list
    public Map<String, Object> companymap = new LinkedHashMap<>();// 保存服务器拿到的返回值-工单客户信息-公司map
    public Map<String, Object> contactermap = new LinkedHashMap<>();// 保存服务器拿到的返回值-工单客户信息-联系人map
    private String id;// 模板ID

    private String companyid;// 客户ID


    /**
     * 获取客户模板列表，并按用户模式缓存；网络不可用时读取缓存
     */
    private void getcustomerlist() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.GETCUSTTEMPLIST
                        + "vendor_id=" + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid
                        + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&user_name=" + LoginMessage.getInstance().username;
                String string = RequsetManagerApp.getInstance().get(url);
                // A null, empty or "100" response is treated as no connection and falls back to
                // the cache for the current mode.
                if (string != null && !string.equals("") && !string.equals("100")) {
                    try {
                        JSONObject jsonArray = new JSONObject(string);
                        // The code is read as text and then parsed, so both 0 and "0" count as
                        // success.
                        if (Integer.parseInt(String.valueOf(jsonArray.get("code"))) == 0) {
                            // 组合回调数据
                            try {
                                JSONObject jsonObject = new JSONObject(jsonArray.get("data").toString());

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
                            // 18 is sent before the mode is stored, and even when the data part
                            // failed to parse.
                            h.sendEmptyMessage(18);

                            //  userMode: 1:c端 0：b端
                            SharedPreferences sharepreventPassword = getSharedPreferences("WorkOrderList2",
                                    Context.MODE_PRIVATE);
                            SharedPreferences sp = CreateWorkorder.this.getSharedPreferences("userInfo", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            // userMode "0" means B mode and any other value means C mode. The
                            // pattern is stored in memory and in "userInfo" so the offline branch
                            // below picks the matching cache key. A missing userMode throws here
                            // and sends 20 after 18 has already gone out.
                            if (jsonArray.get("userMode").toString().equals("0")){
                                LoginMessage.getInstance().pattern = "0";
                                SharedPreferences.Editor editor2 = sharepreventPassword.edit();
                                editor.putString("pattern", "0");
                                editor.commit();
                                // Cache keys are split by mode so the offline branch reads only
                                // the list for the current mode.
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
                    // Any pattern other than "0" reads the C cache, matching the write branch
                    // above.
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
                        // 19 means no list has been cached for this mode.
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
        new Thread(new Runnable() {
            @Override
            public void run() {
                // id must be set before this runs; a null id goes into template_id as the text
                // "null".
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
                                // "0" turns changeMacro off; any other value turns it on.
                                if (jsonObject.get("changeMacro").toString().equals("0")){
                                    ischangeMacro = false;
                                }else {
                                    ischangeMacro = true;
                                }

                                // This runs on the worker thread and sends 14 itself.
                                initworkinfo(templateInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {

                    // 13 is sent only when the request fails; a non-zero code sends nothing.
                    h.sendEmptyMessage(13);
                }
            }
        }).start();
    }

    private List<WorkOrderMObanlist> customer = new ArrayList<>();// 保存服务器拿到的客户模板列表

    // 解析网络请求的客户信息返回值-公司、联系人
    private void customeritem(String jsonObj) {
        companylist.clear();
        contacterlist.clear();
        // C mode expects a plain array of contacters. B mode expects an object holding "company"
        // and "contacter" arrays. Both lists are cleared first, so C mode leaves companylist
        // empty.
        if (LoginMessage.getInstance().pattern.equals("1")) {/**C制式：Member格式**/
            try {
                JSONArray jsonArray = new JSONArray(jsonObj);
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject1 = new JSONObject(jsonArray.get(j).toString());
                    Iterator iterator = jsonObject1.keys();// 迭代器 获取Map集合内的Key值
                    Map<String, String> PremiumDic = new LinkedHashMap<>();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        Object value = jsonObject1.get(key);
                        // Values are stored as text. Nested objects become JSON text and JSON null
                        // becomes "null".
                        PremiumDic.put(key, value.toString());
                    }
                    contacterlist.add(PremiumDic);
                }
                h.sendEmptyMessage(12);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {/**B制式：CompanyMember格式**/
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
            // This is parsed apart from the company block, so a broken "company" array still lets
            // contacters load and send 12.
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
        list.clear();
        try {
            JSONArray jsonArray = new JSONArray(jsonobj);
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONArray jsonArray2 = new JSONArray(jsonArray.get(j).toString());
                // The first field decides the group name and type used for the head and tail rows.
                // An empty group makes get(0) throw, which stops parsing and leaves only the rows
                // built so far.
                JSONObject JSONObject1 = new JSONObject(jsonArray2.get(0).toString());
                //---------------判断是否隐藏头尾分割线----------
                boolean isHasDataFT = true;
                for (int i = 0; i < jsonArray2.length(); i++) {
                    JSONObject JSONObjectft = new JSONObject(jsonArray2.get(i).toString());
                    // The header is kept when any field lacks "isHide" or has "isHide" equal to
                    // "1". Only a group whose fields all carry some other value drops it. For
                    // example, values "0","0" hide the header, while "0","1" keep it.
                    if (!JSONObjectft.has("isHide") || JSONObjectft.getString("isHide").equals("1")) {
                        isHasDataFT = true;
                        break;
                    } else {
                        isHasDataFT = false;
                    }
                }
                //---------------判断是否隐藏头尾分割线----------
                Map<String, String> ihead = new LinkedHashMap<>();
                // The head row is read-only "0" and carries only the group name, so it has no
                // field keys.
                ihead.put("columnType", "头");
                ihead.put("readOnly", "0");
                ihead.put("templatesFieldGroup", JSONObject1.get("templatesFieldGroup").toString());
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
                // Tails go only after groups of type "0" and never after the last group, whatever
                // isHide says. With three type "0" groups, tails follow the first two.
                if (JSONObject1.get("templatesFieldType").toString().equals("0") && j != jsonArray.length() - 1) {
                    list.add(itail);
                }
            }
            h.sendEmptyMessage(14);
        } catch (JSONException e) {
            e.printStackTrace();
            // 14 is sent on failure too, so the list is refreshed with whatever rows were added
            // before the error.
            h.sendEmptyMessage(14);
        }
    }

    // 解析公司或联系人详情，"null" 值按空串保存
    private void initcompcostom(String jsonobj, String type) {
        // Any type other than "company" fills contactermap. Only the map being filled is cleared.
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
                // Both the text "null" and JSON null arrive here as "null" and are stored as an
                // empty string.
                if (s.equals("null")) {
                    s = "";
                }
                if (type.equals("company")) {
                    companymap.put(key, s);
                } else {
                    contactermap.put(key, s);
                }
            }
            if (type.equals("company")) {
                h.sendEmptyMessage(11);
            } else {
                h.sendEmptyMessage(12);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private PopupWindow mappop = null;
    private View viewpop;
    private LinearLayout ll_map;
    private boolean ischangeMacro = false;

    private void initMap() {
        mappop = new PopupWindow(MyApplication.getContext());
        viewpop = getLayoutInflater().inflate(R.layout.map_popupwindows, null);
        ll_map = (LinearLayout) viewpop.findViewById(R.id_2.ll_map);
    }

    // 联系人、公司详情请求
    private void getComppromoren(String Id, String type) {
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
                                // type is passed on so the same value used in the request picks
                                // the map to fill.
                                initcompcostom(jsonobject.get("data").toString(),type);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // 15 is sent only for a failed request; a non-zero code sends nothing.
                    h.sendEmptyMessage(15);
                }
            }
        }).start();
    }
}
