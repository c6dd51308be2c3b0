/*
 * Wraps the app's server requests: each method builds a query URL from APIddress constants and the
 * user name, company id and support id held in the LoginMessage singleton, sends it through
 * RequsetManagerApp, and turns the reply into a string, map, list or User list. Two reply formats
 * are handled: a text form, cut down to its last "APIResult;" section, with a two-character status
 * code and a payload; and a JSON object with a numeric code and a data field. login is the method
 * here that fills LoginMessage and the userInfo preferences, and getRootdow fills
 * CompanyService.allInfo, which getRootinfo then reads, so those calls come first. Many methods
 * cache their payload in SharedPreferences or a passed database helper and read that cache back
 * when the request returns nothing. Company, contact and service lists are rewritten into their
 * tables on background threads that may still be running after the list is returned, and
 * permission limits are broadcast on EventBus.
 */
package com.example.administrator.bangya.request_network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.DataBaseMangerGive;
import com.example.administrator.bangya.database.DataBaseMangerWork;
import com.example.administrator.bangya.database.DataBasezu;
import com.example.administrator.bangya.database.DataCompany;
import com.example.administrator.bangya.database.DataCompany2;
import com.example.administrator.bangya.database.DataCompanyServce1;
import com.example.administrator.bangya.database.DatabaseManger;
import com.example.administrator.bangya.database.Huifujilu;
import com.example.administrator.bangya.database.ServiceData;
import com.example.administrator.bangya.database.TwoCDatabase;
import com.example.administrator.bangya.database.TwoCDatabase2;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.im.bean.CallSettingActivityEvent;
import com.example.administrator.bangya.utils.BASE64;
import com.example.administrator.bangya.utils.GetPageName;
import com.example.administrator.bangya.utils.JsonTools;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.company.Advancedmodepermissions;
import com.example.modlue.visittask_modlue.visittask.company.Advancedmodepermissionscompany;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.example.modlue.visittask_modlue.visittask.customfields.AllInfo;
import com.example.modlue.visittask_modlue.visittask.my.CompanyIds;
import com.example.modlue.visittask_modlue.visittask.visittask_ban.NewCompanyInfo;
import com.example.modlue.visittask_modlue.visittask.workorder.TicketServiceStatus;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNetWork {
    /**
     * Holds the key/value pairs from the login payload. login only adds to it and never clears it,
     * so a second call on the same instance overwrites matching keys and keeps any keys the newer
     * reply lacks. The linked map keeps insertion order.
     */
    public Map<String, String> map = new LinkedHashMap<>();
    /**
     * Result list for getService. It is an instance field that is appended to and never cleared,
     * so repeated getService calls on one instance add up their entries. The background writer
     * started there reads this same list.
     */
    public List<User> list = new ArrayList<>();

    /**
     * 登录
     * @param username
     * @return
     */
    public String login(String username){
        // Builds the login URL. The user name and device model go through Uri.encode, which
        // escapes spaces and non-ASCII characters; the manufacturer, OS release and package name
        // are appended as they are. Unlike most methods below, no getPass call comes first.
        String path = APIddress.GONGDAN+APIddress.LOGIN+"mobileState=1&UserName="+android.net.Uri.encode(username)+"&PassPhrase="+APIddress.PASSPHRASEMA + "&deviceToken=" + MyApplication.deviceToken + "&deviceType=android"
                + "&phone_brand=" + Build.MANUFACTURER +"&model=" + android.net.Uri.encode(Build.MODEL)
                + "&release=" + Build.VERSION.RELEASE + "&versionName=" + GetPageName.packageName();
        // An empty or null reply sends control to the offline branch, which rebuilds the session
        // from the raw reply saved by an earlier successful login.
        String loginapi = RequsetManagerApp.getInstance().get(path);
        String login = null;
        if(loginapi!=null && !loginapi.equals("")){
            // Keeps only the text after the last "APIResult;" marker and puts the marker back, so
            // anything before it is dropped. For example "xxAPIResult;00;{..};" becomes
            // "APIResult;00;{..};", which splits on semicolons into "APIResult", "00" and the
            // JSON; Java's split drops the trailing empty piece.
            String[] loginapi1 = loginapi.split("APIResult;");
            String mdg1 = "APIResult;" + loginapi1[loginapi1.length - 1];
            String[] msg = mdg1.split("\\;");
            // msg[1] is the two-character status code. "00" is the success path, with a JSON
            // object of session fields in msg[2].
            if(msg[1].equals("00")){
                LoginMessage loginMessage = LoginMessage.getInstance();
                try {
                    // msg[2] is everything between the second and third semicolon, so the payload
                    // is read whole only when it holds no semicolon of its own. Every value is
                    // stored as text through String.valueOf, so numbers and nested objects become
                    // their string forms. A parse failure is only printed, and the fields below
                    // are then filled from whatever the map already holds.
                    JSONObject jsonObject = new JSONObject(msg[2]);
                    Iterator<?> it = jsonObject.keys();
                    while(it.hasNext()){
                        String key = (String) it.next();
                        String value = String.valueOf(jsonObject.get(key));
                        map.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Context context = MyApplication.getContext();
                SharedPreferences userInfo = context.getSharedPreferences("userInfo", 0);
                SharedPreferences.Editor editor = userInfo.edit();
                // Copies the session fields into the LoginMessage singleton, which the other
                // request methods read to build their URLs. A key absent from the payload gives
                // null here.
                loginMessage.companyid = map.get("aId");
                loginMessage.company_login_name = map.get("aPassportName");

                loginMessage.uid = map.get("sId");
                // Company and real names are decoded as GBK inside one try block. If the first
                // decode throws, real_name is not assigned and keeps its earlier value.
                try {
                    loginMessage.company_name =  BASE64.base64Decode(map.get("companyName"),"GBK");
                    loginMessage.real_name =  BASE64.base64Decode(map.get("realName"),"GBK");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The remaining encoded fields are decoded without a charset argument and outside
                // the try block.
                loginMessage.number =   BASE64.base64Decode(map.get("sNum"));
                loginMessage.phone_num =   BASE64.base64Decode(map.get("phone"));
                loginMessage.moible =   BASE64.base64Decode(map.get("mobile"));
                loginMessage.good_score = map.get("goodCustScore");
                loginMessage.mid_score = map.get("midCustScore");
                loginMessage.bad_score = map.get("badCustScore");
                loginMessage.picture = map.get("picTime");
                loginMessage.picture_url = map.get("url");
                loginMessage.vip_grade = map.get("vipStat");
                loginMessage.limit_connect  = map.get("set_unconnect");
                loginMessage.administrator = map.get("isAdmin");
                loginMessage.pattern= map.get("userMode");
                loginMessage.secretStatus = map.get("secretStatus");
                loginMessage.username = username;
                // Persists the identity fields to the userInfo preferences. loginapi keeps the raw
                // reply, including any text before the marker, and is what the offline branch
                // parses next time. commit writes synchronously on the calling thread.
                editor.putString("workorder",loginMessage.number);//工号
                editor.putString("loginapi",loginapi);
                editor.putString("agentId",loginMessage.companyid);
                editor.putString("serviceId",loginMessage.uid);
                editor.putString("pattern", loginMessage.pattern);
                editor.putString("secretStatus", loginMessage.secretStatus);
                editor.putString("real_name",loginMessage.real_name);
                editor.commit();
                // The header-trimmed reply is stored separately, under the login key of the
                // logininfo preferences.
                Context context1 = MyApplication.getContext();
                SharedPreferences logininfo = context1.getSharedPreferences("logininfo", 0);
                SharedPreferences.Editor editor1 = logininfo.edit();
                editor1.putString("login",mdg1);
                editor1.commit();
                login = "true";
            }else {
                // Status codes 06, 02, 03 and 07 are returned unchanged for the caller to act on.
                // Any other non-00 code returns an empty string when the reply has a payload part,
                // and "true" when it has only the header and code: "APIResult;05;x;" gives "",
                // while "APIResult;05" gives "true".
                if(msg[1].equals("06")){
                    login = "06";
                }else if(msg[1].equals("02")){
                    login = "02";
                } else if(msg[1].equals("03")){
                    login = "03";
                } else if(msg[1].equals("07")){
                    login = "07";
                }else if(msg.length > 2){
                    login = "";
                }else {
                    login = "true";
                }
            }
        }else {
            // Offline path. With no stored reply there is nothing to restore and an empty string
            // is returned; otherwise the stored text goes through the same field mapping as a live
            // reply.
            Context context = MyApplication.getContext();
            SharedPreferences userInfo = context.getSharedPreferences("userInfo", 0);
            String  loginapin= userInfo.getString("loginapi","");
            if(loginapin.equals(""))return "";
            // Splits the stored raw reply directly on semicolons. Index 2 therefore matches the
            // live branch's msg[2] only when no semicolon appears before the "APIResult;" marker.
            String[] loginapi1 = loginapin.split("\\;");
            LoginMessage loginMessage = LoginMessage.getInstance();
            try {
                JSONObject jsonObject = new JSONObject(loginapi1[2]);
                Iterator<?> it = jsonObject.keys();
                while(it.hasNext()){
                    String key = (String) it.next();
                    String value = String.valueOf(jsonObject.get(key));
                    map.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            context = MyApplication.getContext();
            userInfo = context.getSharedPreferences("userInfo", 0);
            SharedPreferences.Editor editor = userInfo.edit();
            loginMessage.companyid = map.get("aId");
            loginMessage.company_login_name = map.get("aPassportName");

            loginMessage.uid = map.get("sId");
            try {
                loginMessage.company_name =  BASE64.base64Decode(map.get("companyName"),"GBK");
                loginMessage.real_name =  BASE64.base64Decode(map.get("realName"),"GBK");
            } catch (Exception e) {
                e.printStackTrace();
            }
            loginMessage.number =   BASE64.base64Decode(map.get("sNum"));
            loginMessage.phone_num =   BASE64.base64Decode(map.get("phone"));
            loginMessage.moible =   BASE64.base64Decode(map.get("mobile"));
            loginMessage.good_score = map.get("goodCustScore");
            loginMessage.mid_score = map.get("midCustScore");
            loginMessage.bad_score = map.get("badCustScore");
            loginMessage.picture = map.get("picTime");
            loginMessage.picture_url = map.get("url");
            loginMessage.vip_grade = map.get("vipStat");
            loginMessage.limit_connect  = map.get("set_unconnect");
            loginMessage.administrator = map.get("isAdmin");
            loginMessage.pattern= map.get("userMode");
            loginMessage.secretStatus = map.get("secretStatus");
            loginMessage.username = username;
            editor.putString("workorder",loginMessage.number);//工号
            // loginapi is written back unchanged, and the method still reports "true" although no
            // server call succeeded. Callers cannot tell an offline restore from a live login by
            // the return value.
            editor.putString("loginapi",loginapin);
            editor.putString("agentId",loginMessage.companyid);
            editor.putString("serviceId",loginMessage.uid);
            editor.putString("pattern", loginMessage.pattern);
            editor.putString("secretStatus", loginMessage.secretStatus);
            editor.putString("real_name",loginMessage.real_name);
            editor.commit();
            login = "true";
        }
        return login;
    }

    /**
     * 功能开关
     * @return
     */
    public String getFunction(){
        // getPass on the request manager runs before the URL is built, as in most methods here.
        // The URL uses the user name and company id that login placed in LoginMessage.
        RequsetManagerApp.getInstance().getPass();
        String api = APIddress.APIBASEURL + APIddress.FUNCTIONSWITCH + "UserName=" + LoginMessage.getInstance().username
                + "&PassPhrase=" + APIddress.PASSPHRASEMA+ "&VendorID=" + LoginMessage.getInstance().companyid;
        String fucntion = RequsetManagerApp.getInstance().get(api);
        System.out.println("功能开关="+api);
        Context login = MyApplication.getContext();
        SharedPreferences logininfo = login.getSharedPreferences("userInfo", 0);
        // Cached switch payload from an earlier call. It is used only when the request returns
        // nothing.
        String functionapi = logininfo.getString("loginfunc", "");
        String ss = "";
        // Any non-empty reply yields "true", whatever its status code; only a 00 status refreshes
        // the cache and CompanyService.function. With no reply the cached payload is decoded
        // instead, and an empty cache gives an empty string.
        if(fucntion!=null && !fucntion.equals("")){
            String[] fucntions = fucntion.split("APIResult;");
            String mdg1 = "APIResult;" + fucntions[fucntions.length - 1];
            String[] msg = mdg1.split("\\;");
            // Drops the 13-character header "APIResult;00;" and the last character of the reply.
            // For example, "APIResult;00;abc;" gives "abc". The 13 assumes a two-character status
            // code. The substring is taken only after the code is checked.
            String function = "";
            if(msg[1].equals("00")){
                function = mdg1.substring(13, mdg1.length()-1);
                SharedPreferences.Editor editor = logininfo.edit();
                editor.putString("loginfunc",function);
                editor.commit();
                // The preference keeps the payload still encoded and only the in-memory copy is
                // decoded, so the offline branch decodes the cached text again when it loads it.
                CompanyService.function = BASE64.base64Decode(function);
                System.out.println("功能开关="+CompanyService.function);
                ss  = "true";
            }else {
                ss = "true";
            }
        }else {
            if(functionapi.equals(""))return "";
            CompanyService.function = BASE64.base64Decode(functionapi);
            ss = "true";
        }
        return ss;
    }

    /**
     * 详细权限
     * @return
     */
    public String getGetRoleInfo(){
        RequsetManagerApp.getInstance().getPass();
        String api = APIddress.APIBASEURL + APIddress.GETROLEINFO + "UserName=" + LoginMessage.getInstance().username
                + "&PassPhrase=" + APIddress.PASSPHRASEMA+ "&VendorID=" + LoginMessage.getInstance().companyid+"&sId="+LoginMessage.getInstance().uid;
        String fucntion = RequsetManagerApp.getInstance().get(api);
        Context login = MyApplication.getContext();
        SharedPreferences logininfo = login.getSharedPreferences("userInfo", 0);
        // Cached role payload, read only when the request gives nothing.
        String functionapi = logininfo.getString("logincet", "");
        String ss = "";
        if(fucntion!=null && !fucntion.equals("")){
            String[] fucntions = fucntion.split("APIResult;");
            String mdg1 = "APIResult;" + fucntions[fucntions.length - 1];
            String[] msg = mdg1.split("\\;");
            if(msg[1].equals("00")){
                // Strips the 13-character "APIResult;00;" header and the final character, as
                // getFunction does. The payload comes in one of two shapes: a text containing
                // "role", or a JSON object of permission flags.
                String functions = mdg1.substring(13, mdg1.length()-1);
                SharedPreferences.Editor edit = logininfo.edit();
                edit.putString("logincet",functions);
                Role_authority role_authority = Role_authority.getInstance();
                // Text shape: role starts as "1". When neither "admin" nor "primary-user" appears,
                // role drops to "0" and admin is left as it was; otherwise admin becomes "1". For
                // example, a payload containing "role" and "admin" ends with role "1" and admin
                // "1".
                if(functions.contains("role")){
                    role_authority.role = "1";
                    if(!functions.contains("admin") && !functions.contains("primary-user")){
                        role_authority.role = "0";
                    }else {
                        role_authority.admin = "1";
                    }
                    edit.putString("admin",role_authority.admin);
                    edit.putString("role",role_authority.role);
                }else {
                    try {
                        // JSON shape: each flag is read by its key exactly as listed and stored as
                        // text. JSONObject.get throws on the first absent key. The flags read
                        // before it stay set, the later ones keep their old values, none of the
                        // flag preference writes below run, and admin and role are not reset.
                        JSONObject jsonObject = new JSONObject(functions);
                        Object wholeInfo = jsonObject.get("01030201");
                        role_authority.wholeInfo = wholeInfo.toString();
                        Object addWholeInfo = jsonObject.get("01030202");
                        role_authority.addCustomer = addWholeInfo.toString();
                        Object lookaperson = jsonObject.get("01030501");
                        role_authority.lookApwesonInfo = lookaperson.toString();
                        Object lookgroup = jsonObject.get("01030401");
                        role_authority.lookGroup = lookgroup.toString();
                        Object editcustom = jsonObject.get("01030205");
                        role_authority.editWholeInfo = editcustom.toString();
                        Object editaperson = jsonObject.get("01030502");
                        role_authority.editAperson = editaperson.toString();
                        Object editgroup = jsonObject.get("01030402");
                        role_authority.editGroup = editgroup.toString();
                        edit.putString("wholeInfo",role_authority.wholeInfo);
                        edit.putString("addCustomer",role_authority.addCustomer);
                        edit.putString("lookApwesonInfo",role_authority.lookApwesonInfo);
                        edit.putString("lookGroup",role_authority.lookGroup);
                        edit.putString("editWholeInfo",role_authority.editWholeInfo);
                        edit.putString("editAperson",role_authority.editAperson);
                        edit.putString("editGroup",role_authority.editGroup);
                        edit.putString("admin", "0");
                        edit.putString("role","0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The commit runs for both shapes, so logincet is saved even when reading the JSON
                // flags failed.
                edit.commit();
                ss = "true";
            }else {
                // A non-00 status still counts as success and leaves both the cache and
                // Role_authority untouched.
                ss = "true";
            }
        }else {
            // Offline path: the cached payload is applied to Role_authority with the same
            // two-shape logic, but nothing is written back to preferences.
            if(functionapi.equals(""))return "";
            Role_authority role_authority = Role_authority.getInstance();
            if(functionapi.contains("role")){
                role_authority.role = "1";
                if(!functionapi.contains("admin") && !functionapi.contains("primary-user")){
                    role_authority.role = "0";
                }else {
                    role_authority.admin = "1";
                }
            }else {
                try {
                    JSONObject jsonObject = new JSONObject(functionapi);
                    Object wholeInfo = jsonObject.get("01030201");
                    role_authority.wholeInfo = wholeInfo.toString();
                    Object addWholeInfo = jsonObject.get("01030202");
                    role_authority.addCustomer = addWholeInfo.toString();
                    Object lookaperson = jsonObject.get("01030501");
                    role_authority.lookApwesonInfo = lookaperson.toString();
                    Object lookgroup = jsonObject.get("01030401");
                    role_authority.lookGroup = lookgroup.toString();
                    Object editcustom = jsonObject.get("01030205");
                    role_authority.editWholeInfo = editcustom.toString();
                    Object editaperson = jsonObject.get("01030502");
                    role_authority.editAperson = editaperson.toString();
                    Object editgroup = jsonObject.get("01030402");
                    role_authority.editGroup = editgroup.toString();
                    role_authority.admin = "0";
                    role_authority.role = "0";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ss = "true";
        }
        return ss;
    }

    /**
     * 获取二次开发的客户菜单
     * @return
     */
    public String getGetCustMenu(){
        RequsetManagerApp.getInstance().getPass();
        String api = APIddress.APIBASEURL + APIddress.GETCUTS + "UserName=" + LoginMessage.getInstance().username
                + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&VendorID=" + LoginMessage.getInstance().companyid+"&sId="+LoginMessage.getInstance().uid;
        String custmenu = RequsetManagerApp.getInstance().get(api);
        String ss = "";
        if(custmenu!=null && !custmenu.equals("")){
            // Here the reply is not split on the "APIResult;" marker and no status is checked. Its
            // first 13 characters and last character are cut off directly, so a reply shorter than
            // 14 characters makes substring throw. Both branches return "true".
            String json = custmenu.substring(13, custmenu.length() - 1);
            Context login = MyApplication.getContext();
            SharedPreferences logininfo = login.getSharedPreferences("logininfo", 0);
            SharedPreferences.Editor edditor = logininfo.edit();
            edditor.putString("custmenu",json);
            edditor.commit();
            ss = "true";
        }else {
            ss= "true";
        }
        return ss;
    }

    /** 供应商备件管理模板查询
     * @param ticketId
     * @param tableId
     * @param columnName
     * @param s1
     * @return
     */
    public List<Map<String,String>> getTemplate(String ticketId,String tableId,String columnName,String s1){
        // The returned list is never null. It stays empty when the request fails, the code is not
        // 0 or the JSON cannot be parsed.
        List<Map<String,String>> list = new ArrayList<>();
        // ticketId, tableId and columnName fill ticket_id, table_id and column_name. form_type is
        // fixed at 2.
        String path = APIddress.APIBASEURL+APIddress.GETTEMPLATE+"user_name="+LoginMessage.getInstance().username+
                "&pass_phrase="+APIddress.PASSPHRASEMA+"&vendor_id="+LoginMessage.getInstance().companyid+"&support_id="+LoginMessage.getInstance().uid+"&ticket_id="+ticketId+
                "&table_id="+tableId+"&column_name="+columnName+"&form_type=2";
        String temp = RequsetManagerApp.getInstance().get(path);
        System.out.println("备件管理模板"+temp);
        if(temp!=null && !temp.equals("")){
            try {
                JSONObject jsonObject = new JSONObject(temp);
                Object code = jsonObject.get("code");
                // The code may arrive as a number or a string. String.valueOf followed by parseInt
                // accepts both, so 0 and "0" both give 0.
                int code1 = Integer.parseInt(String.valueOf(code));
                if(code1 ==0){
                    try {
                        // data must be an array of flat objects. Each object becomes a map whose
                        // values are the toString form of the JSON values, so a nested object is
                        // kept as JSON text. A parse error part way leaves the rows built so far
                        // in the list.
                        JSONArray jsonArray = new JSONArray(jsonObject.get("data").toString());
                        for(int i=0;i<jsonArray.length();i++){
                            Object object = jsonArray.get(i);
                            JSONObject objects = new JSONObject(object.toString());
                            Iterator<?> it = objects.keys();
                            Map<String, String> maps = new HashMap<>();
                            while(it.hasNext()){
                                String key = (String) it.next();
                                String value = objects.get(key).toString();
                                maps.put(key, value);
                            }
                            list.add(maps);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
    /** 表位查询
     * @param ticketId
     * @param tableId
     * @param columnName
     * @param s1
     * @return
     */
    public List<Map<String,String>> getTemplatebiaowei(String ticketId,String tableId,String columnName,String s1){
        // Same request shape and parsing as getTemplate, sent to the GETBIAOWEI endpoint instead.
        // The result is likewise never null.
        List<Map<String,String>> list = new ArrayList<>();
        String path = APIddress.APIBASEURL+APIddress.GETBIAOWEI+"user_name="+LoginMessage.getInstance().username+
                "&pass_phrase="+APIddress.PASSPHRASEMA+"&vendor_id="+LoginMessage.getInstance().companyid+"&support_id="+LoginMessage.getInstance().uid+"&ticket_id="+ticketId+
                "&table_id="+tableId+"&column_name="+columnName+"&form_type=2";
        String temp = RequsetManagerApp.getInstance().get(path);
        System.out.println("备件管理模板"+temp);
        if(temp!=null && !temp.equals("")){
            try {
                JSONObject jsonObject = new JSONObject(temp);
                Object code = jsonObject.get("code");
                int code1 = Integer.parseInt(String.valueOf(code));
                if(code1 ==0){
                    try {
                        JSONArray jsonArray = new JSONArray(jsonObject.get("data").toString());
                        for(int i=0;i<jsonArray.length();i++){
                            Object object = jsonArray.get(i);
                            JSONObject objects = new JSONObject(object.toString());
                            Iterator<?> it = objects.keys();
                            Map<String, String> maps = new HashMap<>();
                            while(it.hasNext()){
                                String key = (String) it.next();
                                String value = objects.get(key).toString();
                                maps.put(key, value);
                            }
                            list.add(maps);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /** 本地公司资产模板查询
     * @param  replacedList
     * @return
     */
    public List<Map<String,Object>> getTemplateifo(String replacedList,String backParts,String belongs,String orderVendorId,String repairSupportId,int type,int number,String column_name2){
        List<Map<String,Object>> list = new ArrayList<>();
        // Parameter names do not match the query keys they fill: replacedList goes to ticket_id,
        // backParts to table_id, belongs to column_name, orderVendorId to type, repairSupportId to
        // source, type to page, number to page_size and column_name2 to tableNameId.
        String path = APIddress.APIBASEURL+APIddress.CETTEMPLATEINFO+"user_name="+LoginMessage.getInstance().username+
                "&pass_phrase="+APIddress.PASSPHRASEMA+"&vendor_id="+LoginMessage.getInstance().companyid+"&support_id="+LoginMessage.getInstance().uid+"&ticket_id="+replacedList+
                "&table_id="+backParts+"&column_name="+belongs+"&type="+orderVendorId+"&source="+repairSupportId+"&page="+type+
                "&page_size="+number+"&form_type=2&tableNameId="+column_name2;
        String temp = RequsetManagerApp.getInstance().get(path);
        System.out.println("获取资产表=="+path);
        if(temp!=null && !temp.equals("")){
            try {
                JSONObject jsonObject = new JSONObject(temp);
                Object code = jsonObject.get("code");
                int code1 = Integer.parseInt(String.valueOf(code));
                if(code1 ==0){
                    try {
                        // The data text is handed to JsonUtil.parser with the runtime class
                        // ArrayList, so that parser decides the element types. When the code is
                        // not 0, the empty list created above is returned.
                        list = JsonUtil.parser(jsonObject.get("data").toString(),list.getClass());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
    /** 表位信息
     * @param replacedList
     * @return
     */
    public Map<String,Object> getTemplateifobiaowei(String replacedList,String backParts){
        // The result map is empty unless the code is 0. replacedList fills ticket_id and backParts
        // fills table_name_id.
        Map<String, Object> list = new HashMap<>();
        String path = APIddress.APIBASEURL+APIddress.GETBIAOWEIIXNOF+"user_name="+LoginMessage.getInstance().username+
                "&pass_phrase="+APIddress.PASSPHRASEMA+"&vendor_id="+LoginMessage.getInstance().companyid+"&support_id="+LoginMessage.getInstance().uid+"&ticket_id="+replacedList+
                "&table_name_id="+backParts;
        String temp = RequsetManagerApp.getInstance().get(path);
        System.out.println("表尾信息=="+path);
        if(temp!=null && !temp.equals("")){
            try {
                JSONObject jsonObject = new JSONObject(temp);
                Object code = jsonObject.get("code");
                int code1 = Integer.parseInt(String.valueOf(code));
                if(code1 ==0){
                    try {
                        // JsonUtil.parser receives HashMap as the target class, taken from the
                        // empty map above.
                        list = JsonUtil.parser(jsonObject.get("data").toString(),list.getClass());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /** 本地公司搜索资产模板查询
     * @param  replacedList
     * @return
     */
    public List<Map<String,Object>> addTemplateifo(String replacedList,String backParts,String belongs,String orderVendorId,String repairSupportId,int type,int number,String content,String column_name2){
        List<Map<String,Object>> list = new ArrayList<>();
        // Builds the same URL and query mapping as getTemplateifo, but sends content as a POST
        // body instead of a GET. Reply handling is identical.
        String path = APIddress.APIBASEURL+APIddress.CETTEMPLATEINFO+"user_name="+LoginMessage.getInstance().username+
                "&pass_phrase="+APIddress.PASSPHRASEMA+"&vendor_id="+LoginMessage.getInstance().companyid+"&support_id="+LoginMessage.getInstance().uid+"&ticket_id="+replacedList+
                "&table_id="+backParts+"&column_name="+belongs+"&type="+orderVendorId+"&source="+repairSupportId+"&page="+type+
                "&page_size="+number+"&form_type=2&tableNameId="+column_name2;
        String temp = RequsetManagerApp.getInstance().post(path,content);
        if(temp!=null && !temp.equals("")){
            try {
                JSONObject jsonObject = new JSONObject(temp);
                Object code = jsonObject.get("code");
                int code1 = Integer.parseInt(String.valueOf(code));
                if(code1 ==0){
                    try {
                        list = JsonUtil.parser(jsonObject.get("data").toString(),list.getClass());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
    /** 公司排列
     * @param s
     * @return
     */
    public List<Map<String,String>> getputongTemplate(String s){
        List<Map<String,String>> list = new ArrayList<>();
        RequsetManagerApp.getInstance().getPass();
        // Goes to the GONGDAN base with form_type 1, where the supplier-template calls above use
        // APIBASEURL with form_type 2. s fills column_name.
        String path = APIddress.GONGDAN+APIddress.GETXINJIANWORKFORMTEMP+"user_name="+LoginMessage.getInstance().username+"&support_id="+LoginMessage.getInstance().uid+"&pass_phrase="+APIddress.PASSPHRASEMA+"&vendor_id="+LoginMessage.getInstance().companyid+"&column_name="+s+"&form_type=1";
        String temp = RequsetManagerApp.getInstance().get(path);
        // A reply of "100" is treated the same as no reply, and the list stays empty.
        if(temp!=null && !temp.equals("") && !temp.equals("100") && !temp.equals("")){
            try {
                JSONObject jsonObject = new JSONObject(temp);
                Object code = jsonObject.get("code");
                int code1 = Integer.parseInt(String.valueOf(code));
                        if(code1 ==0){
                            try {
                                Object data = jsonObject.get("data");
                                String s2 = data.toString();
                                JSONArray jsonArray = new JSONArray(s2);
                                for(int i =0;i<jsonArray.length();i++){
                                    Object object = jsonArray.get(i);
                                    JSONObject objects = new JSONObject(object.toString());
                                    Iterator<?> it = objects.keys();
                                    // A LinkedHashMap keeps each row's keys in the order keys()
                                    // yields them. getTemplate uses HashMap rows instead.
                                    Map<String, String> maps = new LinkedHashMap<>();
                                    while(it.hasNext()){
                                        String key = (String) it.next();
                                        String value = objects.get(key).toString();
                                        maps.put(key, value);
                                    }
                                    list.add(maps);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
    /** 公司排列
     * @param s
     * @return
     */
    public List<Map<String,Object>> getputongTemplateifo(String s,String s1){
        List<Map<String,Object>> list = new ArrayList<>();
        RequsetManagerApp.getInstance().getPass();
        // s fills column_name and s1 fills ticket_id, with form_type 1.
        String path = APIddress.GONGDAN+APIddress.GETFORMINFO+"user_name="+LoginMessage.getInstance().username+"&support_id="+LoginMessage.getInstance().uid+"&pass_phrase="+APIddress.PASSPHRASEMA+"&vendor_id="+LoginMessage.getInstance().companyid+"&column_name="+s+"&form_type=1&ticket_id="+s1;
        String temp = RequsetManagerApp.getInstance().get(path);
        System.out.println("获取表单url=="+path);
        if(temp!=null && !temp.equals("") && !temp.equals("100") && !temp.equals("")){
            try {
                JSONObject jsonObject = new JSONObject(temp);
                Object code = jsonObject.get("code");
                int code1 = Integer.parseInt(String.valueOf(code));
                if(code1 ==0){
                    // This parse has only the outer try around it. A missing data field or a parse
                    // failure leaves the empty list.
                    list = JsonUtil.parser(jsonObject.get("data").toString(),list.getClass());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }
    /**添加备件单利
     * @param s1
     * @param s2
     * @param s3
     * @return
     */
    public String addSpareSheet(String s1,String s2,String s3){
        // s1, s2 and s3 fill ticketId, tableId and Id. The reply is fetched through getGBK.
        String path = APIddress.APIBASEURL+APIddress.ADDSPARESHEET+"UserName="+LoginMessage.getInstance().username+"&PassPhrase="+APIddress.PASSPHRASEMA+"&VendorID="+LoginMessage.getInstance().companyid+
                "&SupportID="+LoginMessage.getInstance().uid+"&ticketId="+s1+"&tableId="+s2+ "&Id="+s3;
        String add = RequsetManagerApp.getInstance().getGBK(path);
        if(add!=null  && !add.equals("")){
            // Returns the reply trimmed to start at its last "APIResult;" marker without checking
            // the status, so callers read the code themselves. An empty string means no reply came
            // back.
            String[] adds = add.split("APIResult;");
            String mdg1 = "APIResult;" + adds[adds.length - 1];
            return  mdg1;
        }else {
            return "";
        }
    }

    /**供应商备用删除
     * @param sr
     * @return
     */
    public String deltetSpare(String sr){
        // The sr body is posted. The result is "true" for code 0, "flase" for another code or for
        // unparseable JSON, and an empty string when no reply came back.
        String path = APIddress.APIBASEURL+APIddress.DELETESPARESHEET+"user_name="+LoginMessage.getInstance().username+"&pass_phrase="+APIddress.PASSPHRASEMA+"&vendor_id="+LoginMessage.getInstance().companyid+
                "&support_id="+LoginMessage.getInstance().uid+"&form_type=2";
        String temp = RequsetManagerApp.getInstance().post(path, sr);
        System.out.println("备件管理删除："+path);
        System.out.println("备件管理删除："+sr);
        String temp1 = "";
        if(temp!=null && !temp.equals("")){
            try {
                JSONObject jsonObject = new JSONObject(temp);
                Object code = jsonObject.get("code");
                int code1 = Integer.parseInt(String.valueOf(code));
                if(code1 ==0){
                    temp1  = "true";
                }else {
                    temp1 = "flase";
                }
            } catch (JSONException e) {
                e.printStackTrace();
                temp1 = "flase";
            }
        }
        return temp1;
    }
    /**删除公司增加的自定义表单
     * @param sr
     * @return
     */
    public String delteputongtSpare(String sr,String s,int uid){
        RequsetManagerApp.getInstance().getPass();
        // s fills column_name, the int uid fills ticket_id, and type is fixed at 15. Results
        // follow the same "true", "flase" and "" scheme as deltetSpare.
        String path = APIddress.GONGDAN+APIddress.DELETEFORM+"user_name="+LoginMessage.getInstance().username+"&support_id="+LoginMessage.getInstance().uid+"&pass_phrase="+APIddress.PASSPHRASEMA+"&vendor_id="+LoginMessage.getInstance().companyid+"&column_name="+s+"&form_type=1&" +
                "ticket_id="+uid+"&type=15";
        String temp = RequsetManagerApp.getInstance().post(path, sr);
        String temp1 = "";
        if(temp!=null && !temp.equals("")){
            try {
                JSONObject jsonObject = new JSONObject(temp);
                Object code = jsonObject.get("code");
                int code1 = Integer.parseInt(String.valueOf(code));
                if(code1 ==0){
                    temp1  = "true";
                }else {
                    temp1 = "flase";
                }
            } catch (JSONException e) {
                e.printStackTrace();
                temp1 = "flase";
            }
        }else {
            temp1 = "";
        }
        return temp1;
    }

    /**
     * 获取剩余工单 服务商端
     * @return
     */
    public String getRootdow(){
        RequsetManagerApp.getInstance().getPass();
        // Fetches the free-column definitions. The payload after the 13-character header is cached
        // under the CompanyService key of the TheDoor preferences and parsed into
        // CompanyService.allInfo, which getRootinfo later walks.
        String path = APIddress.APIBASEURL+APIddress.GETVISISTASK+"VendorID="+LoginMessage.getInstance().companyid+"&PassPhrase="+APIddress.PASSPHRASEMA+"&UserName="+LoginMessage.getInstance().username+"&SupportID="+LoginMessage.getInstance().uid;
        String root = RequsetManagerApp.getInstance().getGBK(path);
        String msg = "no";
        // A reply of "100" or no reply returns "no". Any other reply is trimmed and parsed without
        // a status check, and the result is "yes", because mdg1 is built by concatenation and is
        // never null.
        if(root!=null && !root.equals("") && !root.equals("100")){
            String[] roots1 = root.split("APIResult;");
            String mdg1 = "APIResult;" + roots1[roots1.length - 1];
            String number = mdg1.substring(13, mdg1.length()-1);
            Context thedoors = MyApplication.getContext();
            SharedPreferences thedoor = thedoors.getSharedPreferences("TheDoor", 0);
            SharedPreferences.Editor editor = thedoor.edit();
            editor.putString("CompanyService",number);
            editor.commit();
            CompanyService.allInfo = JsonUtil.parser(number, AllInfo.class);
            msg = mdg1!=null?"yes":"no";
        }
        return msg;
    }
    /**
     * 获取我的信息
     * @return
     */
    public String getRootinfo(){
        RequsetManagerApp.getInstance().getPass();//获取密钥
        String path = APIddress.APIBASEURL+APIddress.GETVISITTASKINOF+"VendorID="+LoginMessage.getInstance().companyid+"&PassPhrase="+APIddress.PASSPHRASEMA+"&UserName="+LoginMessage.getInstance().username+"&SupportID="+LoginMessage.getInstance().uid;
        String root = RequsetManagerApp.getInstance().getGBK(path);
        // The split runs before the condition below. roots[1] is the status code of the last
        // "APIResult;" section, and only status 00 with a real reply goes on.
        String[] roots1 = root.split("APIResult;");
        String mdg1 = "APIResult;" + roots1[roots1.length - 1];
        String[] roots = mdg1.split("\\;");
        String number = "";
        String msg = "no";
         if(root!=null && !root.equals("") && !root.equals("100") && roots[1].equals("00")) {
             // The trimmed payload is cached under the value key of TheDoor and parsed into
             // CompanyService.provinceAndCity.
             number = mdg1.substring(13, mdg1.length() - 1);
             Context thedoors = MyApplication.getContext();
             SharedPreferences thedoor = thedoors.getSharedPreferences("TheDoor", 0);
             SharedPreferences.Editor editor = thedoor.edit();
             editor.putString("value", number);
             editor.commit();
             CompanyService.provinceAndCity = JsonUtil.parser(number, ProvinceAndCity.class);
             // Reads CompanyService.allInfo, so getRootdow has to have completed first. For each
             // free column whose columnType is "1", JsonTools.getPersons gets the column name and
             // this payload, and its map is stored in CompanyService.customfields under the column
             // name, replacing any earlier map for that name.
             for (int i = 0; i < CompanyService.allInfo.FreeColumn.size(); i++) {
                 if (CompanyService.allInfo.FreeColumn.get(i).columnType.equals("1")) {
                     Map<String, String> persons = JsonTools.getPersons(CompanyService.allInfo.FreeColumn.get(i).columnName, number);
                     CompanyService.customfields.put(CompanyService.allInfo.FreeColumn.get(i).columnName, persons);
                 }
             }
             msg = "yes";
         }
        return msg;
    }

    /**
     * 请求借口获取服务商
     * @param serviceData
     * @return
     */
    public List<User> getService(final ServiceData serviceData) {
        // Queries the service-provider list. A reply of "100" or no reply falls back to the rows
        // kept by serviceData and returns null when that table is empty.
        String path = APIddress.APIBASEURL + APIddress.REQUESTINTERFACESERVICE + "VendorID=" + LoginMessage.getInstance().companyid +
                "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username;
        String ACompanyService = RequsetManagerApp.getInstance().getGBK(path);
        if (ACompanyService.equals("100") || ACompanyService.equals("")) {
            // 从数据库获取联系人列
            List<User> serviceAll = serviceData.getserviceAll();
            if (serviceAll.size() > 0) {
                return serviceAll;
            } else {
                return null;
            }
        } else {
            // With status 00, the payload after the header is a list of records separated by
            // semicolons, with fields separated by colons.
            String[] roots1 = ACompanyService.split("APIResult;");
            String mdg1 = "APIResult;" + roots1[roots1.length - 1];
            String[] roots = mdg1.split("\\;");
            if (roots[1].equals("00")) {
                String ACompanyService1 = mdg1.substring(13, mdg1.length() - 1);
                String[] ACompanyService2 = ACompanyService1.split("\\;");
                for (int i = 0; i < ACompanyService2.length; i++) {
                    // A record is kept only if it has more than one field and fields 0 and 4 are
                    // both non-empty. Field 4 is decoded as GBK and fields 0, 5, 6, 2 and 7
                    // plainly. They reach the User constructor in the order 4, 0, 5, 2, 6, 7. For
                    // "a:b:c:d:e:f:g:h", e is the name and a the id.
                    String[] ACompanyService3 = ACompanyService2[i].split("\\:");
                    if (ACompanyService3.length > 1 ) {
                        if(!ACompanyService3[4].equals("") && !ACompanyService3[0].equals("")){
                            String companid = null;
                            String name = null;
                            String phone = null;
                            String phoneisercialuser = null;
                            String farvourute = null;
                            String gongonghao = null;
                            // 某一字段解码失败时，其后的字段都保持为空
                            try {
                                companid = BASE64.base64Decode(ACompanyService3[0]);
                                name = BASE64.base64Decode(ACompanyService3[4], "GBK");
                                phone = BASE64.base64Decode(ACompanyService3[5]);
                                phoneisercialuser = BASE64.base64Decode(ACompanyService3[6]);
                                farvourute = BASE64.base64Decode(ACompanyService3[2]);
                                gongonghao = BASE64.base64Decode(ACompanyService3[7]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            list.add(new User(name,companid,phone,farvourute,phoneisercialuser,gongonghao));
                        }
                    }
                }
                // The table is cleared on the calling thread, before the writer thread starts. The
                // thread walks the shared list field. For names that Utils.isChinese accepts, the
                // Utils.getPinYinHeadChar result is the first addservice argument; other names
                // pass themselves.
                serviceData.delete();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < list.size(); i++) {
                            String name = list.get(i).getName();
                            String phone = list.get(i).phone;
                            String telephon = list.get(i).telephon;
                            String gonghao = list.get(i).gonghao;
                            String s3 = list.get(i).s3;
                            String companid = list.get(i).companid;
                            if (Utils.isChinese(name)) {
                                String pinYinHeadChar1 = Utils.getPinYinHeadChar(name);
                                serviceData.addservice(pinYinHeadChar1,companid,name,gonghao,phone,telephon,s3);
                            } else {
                                serviceData.addservice(name,companid,name,gonghao,phone,telephon,s3);
                            }
                        }
                    }
                }).start();
            }
            // A non-00 status skips parsing and the database write and returns the list field as
            // it stands, which still holds entries from any earlier call on this instance.
            return list;
        }
    }
    /**
     * 新建公司
     * @param companyname
     */
    public User newCompany(String companyname,DataCompany databaseManger){
        // Starts with an empty User whose phone field doubles as a result marker. It is "01" when
        // no reply came back and "02" when the server refused, and in that case s3 carries the
        // server's payload.
        User supplier = new User();
        RequsetManagerApp.getInstance().getPass();
        String path = APIddress.APIBASEURL+APIddress.CREATECOMPANY+"PassPhrase="+APIddress.PASSPHRASEMA+ "&UserName="+LoginMessage.getInstance().username+"&VendorID="+LoginMessage.getInstance().companyid+
                "&companyName="+companyname+"&support_id="+LoginMessage.getInstance().uid;
        String newCompany = RequsetManagerApp.getInstance().getGBK(path);
        System.out.println("新建公司=="+path);
        if(newCompany.equals("")){
            supplier.phone = "01";
        }else {
            String[] msgs = newCompany.split("APIResult;");
            String mdg1 = "APIResult;" + msgs[msgs.length - 1];
            // The payload is cut and parsed into NewCompanyInfo before the status is checked, so
            // this parse also runs on refusal replies.
            String newc = mdg1.substring(13, mdg1.length()-1);
            NewCompanyInfo newCompanyInfo = JsonUtil.parser(newc, NewCompanyInfo.class);
            String[] msg = mdg1.split("\\;");
            if(msg[1].equals("00")){
                // On 00 the returned company name is decoded with the one-argument
                // URLDecoder.decode, which uses the platform default charset. The new User gets
                // "1" as its fourth constructor argument. The same row is added to the local
                // company table, with the pinyin head letters for Chinese names and the name
                // itself otherwise.
                String choosecompanyname = URLDecoder.decode(newCompanyInfo.companyName);
                supplier = new User(choosecompanyname, newCompanyInfo.uId, "","1","","");
                if(Utils.isChinese(choosecompanyname)){
                    String pinYinHeadChar1 = Utils.getPinYinHeadChar(choosecompanyname);
                    databaseManger.addworkcontacts(choosecompanyname,newCompanyInfo.uId,pinYinHeadChar1,"1","","");
                }else {

                    databaseManger.addworkcontacts(choosecompanyname,newCompanyInfo.uId,choosecompanyname,"1","","");
                }
            }else {
                supplier.phone = "02";
                supplier.s3 = newc;
            }
        }
        return supplier;
    }
    public User newCompany(String companyname){
        // Same request and result markers as the overload above, but the new company is only
        // returned and not written to any local table.
        User supplier = new User();
        RequsetManagerApp.getInstance().getPass();
        String path = APIddress.APIBASEURL+APIddress.CREATECOMPANY+"PassPhrase="+APIddress.PASSPHRASEMA+ "&UserName="+LoginMessage.getInstance().username+"&VendorID="+LoginMessage.getInstance().companyid+
                "&companyName="+companyname+"&support_id="+LoginMessage.getInstance().uid;
        String newCompany = RequsetManagerApp.getInstance().getGBK(path);
        if(newCompany.equals("")){
            supplier.phone = "01";
        }else {
            String[] msgs = newCompany.split("APIResult;");
            String mdg1 = "APIResult;" + msgs[msgs.length - 1];
            String newc = mdg1.substring(13, mdg1.length()-1);
            NewCompanyInfo newCompanyInfo = JsonUtil.parser(newc, NewCompanyInfo.class);
            String[] msg = mdg1.split("\\;");
            if(msg[1].equals("00")){
                String choosecompanyname = URLDecoder.decode(newCompanyInfo.companyName);
                supplier = new User(choosecompanyname, newCompanyInfo.uId, "","1","","");

            }else {
                supplier.phone = "02";
                supplier.s3 = newc;
            }
        }
        return supplier;
    }

    /**
     * 获取公司
     * @param databaseManger
     * @return
     */
    public List<User> getCompanys(final DataCompany databaseManger){
        // Fetches all companies in one page of up to 50000 rows. The list is final so that the
        // background writer can read it after the method returns.
        final List<User> user2s = new ArrayList<>();
        boolean parsed = false;
        RequsetManagerApp.getInstance().getPass();
        String path = APIddress.APIBASEURL+APIddress.REQUESTCOMPANYINTERFACE2+ "&vendor_id="+LoginMessage.getInstance().companyid+"&pass_phrase="+APIddress.PASSPHRASEMA+"&user_name="+LoginMessage.getInstance().username+"&page=1&page_size=50000&support_id="+LoginMessage.getInstance().uid;        String companys = RequsetManagerApp.getInstance().getGBK(path);
        // Offline path for an empty or "100" reply. Rows come from the company table, and the
        // cached permission limits are posted on EventBus again so listeners still receive them.
        // An empty table falls through to the empty list below rather than returning null.
        if(companys.equals("") ||  companys.equals("100")){
            List<User> user2 = databaseManger.getworkcontactsAll();
            String alth = MyApplication.getContext().getSharedPreferences("Advancedmodepermissions", 0).getString("company", "");
            Advancedmodepermissionscompany advancedmodepermissions1 = JsonUtil.parser(alth, Advancedmodepermissionscompany.class);
            EventBus.getDefault().post(advancedmodepermissions1);
            if(user2.size()>0){
                return user2;
            }
        }else {
            try {
                JSONObject jsonObject = new JSONObject(companys);
                Object code = jsonObject.get("code");
                int code1 = Integer.parseInt(String.valueOf(code));
                // On code 0, optionData.limit is parsed into permission limits, posted on EventBus
                // and cached under the company key of the Advancedmodepermissions preferences for
                // the offline path. All of this happens before the data rows are read.
                if(code1 ==0){
                    JSONArray jsonArray = new JSONArray(jsonObject.get("data").toString());
                    JSONObject jsonObjectjkl = new JSONObject(jsonObject.get("optionData").toString());
                    JSONObject jsonObject1 = new JSONObject(jsonObjectjkl.get("limit").toString());
                    Advancedmodepermissionscompany advancedmodepermissions1 = JsonUtil.parser(jsonObject1.toString(), Advancedmodepermissionscompany.class);
                    EventBus.getDefault().post(advancedmodepermissions1);
                    Context context = MyApplication.getContext();
                    SharedPreferences userInfo = context.getSharedPreferences("Advancedmodepermissions", 0);
                    SharedPreferences.Editor edit = userInfo.edit();
                    edit.putString("company",jsonObject1.toString());
                    edit.commit();

                    for(int i =0;i<jsonArray.length();i++){

                        Object object = jsonArray.get(i);
                        JSONObject ob = new JSONObject(object.toString());
                        // Each row needs uId, companyName and a role object with is_servicer,
                        // is_null and is_group. An absent key throws and ends the loop with the
                        // rows built so far, and parsed then stays false. Rows with an empty
                        // companyName are skipped.
                        String cId = ob.get("uId").toString();
                        String companyName = ob.get("companyName").toString();
                        JSONObject jsonObject2 = new JSONObject(ob.get("role").toString());
                        String is_servicer = jsonObject2.get("is_servicer").toString();
                        String is_null = jsonObject2.get("is_null").toString();
                        String is_group = jsonObject2.get("is_group").toString();
                        if(companyName!=null &&!companyName.equals("")){
                            user2s.add(new User(companyName,cId,"",is_servicer,is_null,is_group));
                        }
                     }
                    parsed = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This thread starts only when the code was 0 and parsing succeeded; otherwise the
            // table keeps its earlier rows.
            if(parsed) new Thread(new Runnable() {
                @Override
                public void run() {
                    // The writer clears the table and then inserts every row between begin and
                    // endTransaction. setTransaction is reached only when every insert returned
                    // normally, endTransaction always runs in finally, and an exception during the
                    // inserts is swallowed.
                    databaseManger.delete();
                    try {
                        databaseManger.begin();
                        for(int i = 0;i<user2s.size();i++){
                            String companyid = user2s.get(i).companid;
                            String name = user2s.get(i).getName();
                            String gonghao = user2s.get(i).gonghao;
                            String telephon = user2s.get(i).telephon;
                            String s3 = user2s.get(i).s3;
                            if(Utils.isChinese(name)){
                                String pinYinHeadChar1 = Utils.getPinYinHeadChar(name);
                                databaseManger.addworkcontacts(name,companyid,pinYinHeadChar1,gonghao,telephon,s3);
                            }else {
                                databaseManger.addworkcontacts(name,companyid,name,gonghao,telephon,s3);
                            }
                        }
                        databaseManger.setTransaction();
                    }catch (Exception e){
                    }finally{
                        databaseManger.endTransaction();
                    }
                }
            }) .start();
            // The list is returned while the writer may still be running. A non-zero code returns
            // it empty.
            return user2s;
        }
        return user2s;
    }
    /**
     * 获取公司
     * @param databaseManger
     * @return
     */
    public List<User> getCompanys(final DataCompany2 databaseManger){
        // Same request, offline fallback and parsing as the DataCompany overload. Only the writer
        // differs.
        final List<User> user22s = new ArrayList<>();
        boolean parsed = false;
        RequsetManagerApp.getInstance().getPass();
        String path = APIddress.APIBASEURL+APIddress.REQUESTCOMPANYINTERFACE2+ "&vendor_id="+LoginMessage.getInstance().companyid+"&pass_phrase="+APIddress.PASSPHRASEMA+"&user_name="+LoginMessage.getInstance().username+"&page=1&page_size=50000&support_id="+LoginMessage.getInstance().uid;        String companys = RequsetManagerApp.getInstance().getGBK(path);
        if(companys.equals("") ||  companys.equals("100")){
            List<User> user2 = databaseManger.getworkcontactsAll();
            String alth = MyApplication.getContext().getSharedPreferences("Advancedmodepermissions", 0).getString("company", "");
            Advancedmodepermissionscompany advancedmodepermissions1 = JsonUtil.parser(alth, Advancedmodepermissionscompany.class);
            EventBus.getDefault().post(advancedmodepermissions1);
            if(user2.size()>0){
                return user2;
            }
        }else {
            try {
                JSONObject jsonObject = new JSONObject(companys);
                Object code = jsonObject.get("code");
                int code1 = Integer.parseInt(String.valueOf(code));
                if(code1 ==0){
                    JSONArray jsonArray = new JSONArray(jsonObject.get("data").toString());
                    JSONObject jsonObjectjkl = new JSONObject(jsonObject.get("optionData").toString());
                    JSONObject jsonObject1 = new JSONObject(jsonObjectjkl.get("limit").toString());
                    Advancedmodepermissionscompany advancedmodepermissions1 = JsonUtil.parser(jsonObject1.toString(), Advancedmodepermissionscompany.class);
                    EventBus.getDefault().post(advancedmodepermissions1);
                    Context context = MyApplication.getContext();
                    SharedPreferences userInfo = context.getSharedPreferences("Advancedmodepermissions", 0);
                    SharedPreferences.Editor edit = userInfo.edit();
                    edit.putString("company",jsonObject1.toString());
                    edit.commit();

                    for(int i =0;i<jsonArray.length();i++){

                        Object object = jsonArray.get(i);
                        JSONObject ob = new JSONObject(object.toString());
                        String cId = ob.get("uId").toString();
                        String companyName = ob.get("companyName").toString();
                        JSONObject jsonObject2 = new JSONObject(ob.get("role").toString());
                        String is_servicer = jsonObject2.get("is_servicer").toString();
                        String is_null = jsonObject2.get("is_null").toString();
                        String is_group = jsonObject2.get("is_group").toString();
                        if(companyName!=null &&!companyName.equals("")){
                            user22s.add(new User(companyName,cId,"",is_servicer,is_null,is_group));
                        }
                    }
                    parsed = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(parsed) new Thread(new Runnable() {
                @Override
                public void run() {
                    // This writer stores just the name, the id and the pinyin-or-name value for
                    // each row, with the same begin, setTransaction and endTransaction pattern,
                    // and prints start and end timestamps.
                    databaseManger.delete();
                    try {
                        databaseManger.begin();
                        System.out.println("开始=="+System.currentTimeMillis());
                        for(int i = 0;i<user22s.size();i++){
                            String companyid = user22s.get(i).companid;
                            String name = user22s.get(i).getName();
                            if(Utils.isChinese(name)){
                                String pinYinHeadChar1 = Utils.getPinYinHeadChar(name);
                                databaseManger.addworkcontacts(name,companyid,pinYinHeadChar1);
                            }else {
                                databaseManger.addworkcontacts(name,companyid,name);
                            }
                        }
                        databaseManger.setTransaction();
                        System.out.println("结束=="+System.currentTimeMillis());
                    }catch (Exception e){
                    }finally{
                        databaseManger.endTransaction();
                    }
                }
            }) .start();
            return user22s;
        }
        return user22s;
    }
    /**
     * 修改公司资料
     * @param comppanyId
     * @param requestParams
     * @return
     */
    public String modifyCompany(String comppanyId,String requestParams){
        RequsetManagerApp.getInstance().getPass();
        // Posts requestParams for the company given by comppanyId, with user_type=company, and
        // returns the raw reply unparsed.
        String path = APIddress.GONGDAN+APIddress.SETCOMPANYINFO+"vendor_id="+LoginMessage.getInstance().companyid+"&pass_phrase="+APIddress.PASSPHRASEMA+"&user_name="+LoginMessage.getInstance().username+"&common_id="+comppanyId+"&support_id="+LoginMessage.getInstance().uid+"&user_type=company";
        String mod = RequsetManagerApp.getInstance().post(path, requestParams);
        return mod;
    }
    /**
     * 获取公司信息
     * @param uId
     * @return
     */
    public String getCompanyInfo(String uId){
        RequsetManagerApp.getInstance().getPass();
        // Shares the GETCOMPPROMOREN endpoint with getContactsInfo, with type=company here and
        // type=ccUserId there. The raw reply is returned.
        String path = APIddress.GONGDAN+APIddress.GETCOMPPROMOREN+"user_name="+LoginMessage.getInstance().username+"&support_id="+LoginMessage.getInstance().uid+"&pass_phrase="+APIddress.PASSPHRASEMA+"&vendor_id="+LoginMessage.getInstance().companyid+"&uId="+uId+"&type=company";
        String companyinfo = RequsetManagerApp.getInstance().get(path);
        return companyinfo;
    }
    /**
     * 获取公司自定义模板
     * @param cId
     * @return
     */
    public String getCompanyTemp(String cId){
        RequsetManagerApp.getInstance().getPass();
        // Same COMPANYTEMPLATE endpoint as getContactsTemp; the two differ only in user_type,
        // company here and ccUserId there. No support_id is sent.
        String path = APIddress.GONGDAN+APIddress.COMPANYTEMPLATE+"vendor_id="+LoginMessage.getInstance().companyid+"&pass_phrase="+APIddress.PASSPHRASEMA+"&user_name="+LoginMessage.getInstance().username+"&uId="+cId+"&user_type=company";
        String companyTemp = RequsetManagerApp.getInstance().get(path);
        return companyTemp;
    }
    /**
     * 获取联系人自定义模板
     * @param cId
     * @return
     */
    public String getContactsTemp(String cId){
        RequsetManagerApp.getInstance().getPass();
        // user_type=ccUserId selects the contact template. The raw reply is returned and the URL
        // is printed.
        String path = APIddress.GONGDAN+APIddress.COMPANYTEMPLATE+"vendor_id="+LoginMessage.getInstance().companyid+"&pass_phrase="+APIddress.PASSPHRASEMA+"&user_name="+LoginMessage.getInstance().username+"&uId="+cId+"&user_type=ccUserId";
        String comppanyTemps = RequsetManagerApp.getInstance().get(path);
        System.out.println("联系人摸板="+path);
        return comppanyTemps;
    }
    /**
     * 获取联系人
     * @param cId
     * @return
     */
    public String getContactsInfo(String cId){
        RequsetManagerApp.getInstance().getPass();
        // type=ccUserId selects contact data from the endpoint that getCompanyInfo uses for
        // companies.
        String path = APIddress.GONGDAN+APIddress.GETCOMPPROMOREN+"user_name="+LoginMessage.getInstance().username+"&support_id="+LoginMessage.getInstance().uid+"&pass_phrase="+APIddress.PASSPHRASEMA+"&vendor_id="+LoginMessage.getInstance().companyid+"&uId="+cId+"&type=ccUserId";
        String cominfo = RequsetManagerApp.getInstance().get(path);

        System.out.println("联系人值="+path);
        return cominfo;
    }
    /**
     * 修改联系人
     * @return
     */
    public String nodfiyContacts(String cid, String uid, String requestParams){
        RequsetManagerApp.getInstance().getPass();
        String path;
        // LoginMessage.pattern comes from login's userMode and is updated by
        // getWorkCustomerTemplate. Pattern "0" sends both cId and uId, and any other pattern sends
        // only cId. The body goes through PostGBK and the raw reply is returned.
        if(LoginMessage.getInstance().pattern.equals("0")){
            path = APIddress.GONGDAN+APIddress.NEWMODFY+"VendorID="+LoginMessage.getInstance().companyid+"&PassPhrase="+APIddress.PASSPHRASEMA+ "&UserName="+LoginMessage.getInstance().username+"&cId="+cid+"&uId="+uid;

        }else {
            path = APIddress.GONGDAN+APIddress.NEWMODFY+"VendorID="+LoginMessage.getInstance().companyid+"&PassPhrase="+APIddress.PASSPHRASEMA+ "&UserName="+LoginMessage.getInstance().username+"&cId="+cid;

        }
        String cominfo = RequsetManagerApp.getInstance().PostGBK(path, requestParams);
        return cominfo;
    }
    /**
     * 获取个人联系人
     * @param twoCDatabase
     * @return
     */
    public List<User> getTwoCContactas(final TwoCDatabase twoCDatabase){
        // Loads personal contacts in one page of up to 20000 rows.
        final List<User> user222s = new ArrayList<>();
        boolean parsed = false;
        RequsetManagerApp.getInstance().getPass();
        String path = APIddress.GONGDAN+APIddress.TWOCLIANXIREN2+"pass_phrase="+APIddress.PASSPHRASEMA+"&user_name="+LoginMessage.getInstance().username+"&vendor_id="+LoginMessage.getInstance().companyid+"&page=1&page_size=20000&support_id="+LoginMessage.getInstance().uid;
        String conatcts = RequsetManagerApp.getInstance().get(path);
        // Only an empty reply counts as offline here. The stored rows are returned even when the
        // table is empty, so this overload never returns null. A "100" reply goes on to JSON
        // parsing, where new JSONObject("100") throws and the empty list is returned.
        if(conatcts.equals("")){
            List<User> user222 = twoCDatabase.getworkcontactsAll();
            String alth = MyApplication.getContext().getSharedPreferences("Advancedmodepermissions", 0).getString("contact", "");
            Advancedmodepermissions advancedmodepermissions = JsonUtil.parser(alth, Advancedmodepermissions.class);
            EventBus.getDefault().post(advancedmodepermissions);
            return user222;
        }else {
            try {
                JSONObject jsonObject = new JSONObject(conatcts);
                Object code = jsonObject.get("code");
                int code1 = Integer.parseInt(String.valueOf(code));
                // On code 0, optionData.limit is posted on EventBus and cached under the contact
                // key of Advancedmodepermissions, the same key getCompanyContacts uses.
                if(code1==0){
                    user222s.clear();
                    JSONArray jsonArray = new JSONArray(jsonObject.get("data").toString());
                    JSONObject jsonObjectmod = new JSONObject(jsonObject.get("optionData").toString());

                    JSONObject jsonObjectmodle = new JSONObject(jsonObjectmod.get("limit").toString());
                    Advancedmodepermissions advancedmodepermissions = JsonUtil.parser(jsonObjectmodle.toString(), Advancedmodepermissions.class);
                    EventBus.getDefault().post(advancedmodepermissions);
                    Context context = MyApplication.getContext();
                    SharedPreferences userInfo = context.getSharedPreferences("Advancedmodepermissions", 0);
                    SharedPreferences.Editor edit = userInfo.edit();
                    edit.putString("contact",jsonObjectmodle.toString());
                    edit.commit();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object object = jsonArray.get(i);
                        JSONObject jsonObject1 = new JSONObject(object.toString());
                        // Each row needs cId, realName, mobile and a role object with is_servicer,
                        // is_null and is_group. Rows with an empty realName are dropped, and an
                        // absent key ends the loop and leaves parsed false.
                        String cId = jsonObject1.get("cId").toString();
                        String realName = jsonObject1.get("realName").toString();
                        String mobile = jsonObject1.get("mobile").toString();
                        JSONObject jsonObject2 = new JSONObject(jsonObject1.get("role").toString());
                        String is_servicer = jsonObject2.get("is_servicer").toString();
                        String is_null = jsonObject2.get("is_null").toString();
                        String is_group = jsonObject2.get("is_group").toString();
                        if(realName!=null &&!realName.equals("")){
                            user222s.add(new User(realName, cId,mobile, is_servicer, is_null, is_group));
                        }
                    }
                    parsed = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
                // The table is cleared and refilled on a background thread without a transaction,
                // only when the code was 0 and parsing succeeded.
                if(parsed) new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each row's name, id and phone go in with the three role values. For
                        // Chinese names the pinyin head letters, and otherwise the name, are the
                        // fourth argument.
                        twoCDatabase.delete();
                        for (int i = 0; i < user222s.size(); i++) {
                            System.out.println("第" + i + "次");
                            String companyid = user222s.get(i).companid;
                            String name = user222s.get(i).getName();
                            String phone = user222s.get(i).phone;
                            String gonghao = user222s.get(i).gonghao;
                            String telephon = user222s.get(i).telephon;
                            String s3 = user222s.get(i).s3;
                            if (Utils.isChinese(name)) {
                                String pinYinHeadChar1 = Utils.getPinYinHeadChar(name);
                                twoCDatabase.addworkcontacts(name, companyid, phone, pinYinHeadChar1, gonghao, telephon, s3);
                            } else {
                                twoCDatabase.addworkcontacts(name, companyid, phone, name, gonghao, telephon, s3);
                            }
                        }
                    }
                }).start();
                return user222s;
        }
    }
    /**
     * 获取个人联系人
     * @param twoCDatabase
     * @return
     */
    public List<User> getTwoCContactas(final TwoCDatabase2 twoCDatabase){
        // Same request, offline fallback and parsing as the TwoCDatabase overload. The writer
        // below stores only the name, id, phone and the pinyin-or-name value.
        final List<User> user2222s = new ArrayList<>();
        boolean parsed = false;
        RequsetManagerApp.getInstance().getPass();
        String path = APIddress.GONGDAN+APIddress.TWOCLIANXIREN2+"pass_phrase="+APIddress.PASSPHRASEMA+"&user_name="+LoginMessage.getInstance().username+"&vendor_id="+LoginMessage.getInstance().companyid+"&page=1&page_size=20000&support_id="+LoginMessage.getInstance().uid;
        String conatcts = RequsetManagerApp.getInstance().get(path);
        if(conatcts.equals("")){
            List<User> user222 = twoCDatabase.getworkcontactsAll();
            String alth = MyApplication.getContext().getSharedPreferences("Advancedmodepermissions", 0).getString("contact", "");
            Advancedmodepermissions advancedmodepermissions = JsonUtil.parser(alth, Advancedmodepermissions.class);
            EventBus.getDefault().post(advancedmodepermissions);
            return user222;
        }else {
            try {
                JSONObject jsonObject = new JSONObject(conatcts);
                Object code = jsonObject.get("code");
                int code1 = Integer.parseInt(String.valueOf(code));
                if(code1==0){
                    user2222s.clear();
                    JSONArray jsonArray = new JSONArray(jsonObject.get("data").toString());
                    JSONObject jsonObjectmod = new JSONObject(jsonObject.get("optionData").toString());

                    JSONObject jsonObjectmodle = new JSONObject(jsonObjectmod.get("limit").toString());
                    Advancedmodepermissions advancedmodepermissions = JsonUtil.parser(jsonObjectmodle.toString(), Advancedmodepermissions.class);
                    EventBus.getDefault().post(advancedmodepermissions);
                    Context context = MyApplication.getContext();
                    SharedPreferences userInfo = context.getSharedPreferences("Advancedmodepermissions", 0);
                    SharedPreferences.Editor edit = userInfo.edit();
                    edit.putString("contact",jsonObjectmodle.toString());
                    edit.commit();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object object = jsonArray.get(i);
                        JSONObject jsonObject1 = new JSONObject(object.toString());
                        String cId = jsonObject1.get("cId").toString();
                        String realName = jsonObject1.get("realName").toString();
                        String mobile = jsonObject1.get("mobile").toString();
                        JSONObject jsonObject2 = new JSONObject(jsonObject1.get("role").toString());
                        String is_servicer = jsonObject2.get("is_servicer").toString();
                        String is_null = jsonObject2.get("is_null").toString();
                        String is_group = jsonObject2.get("is_group").toString();
                        if(realName!=null &&!realName.equals("")){
                            user2222s.add(new User(realName, cId,mobile, is_servicer, is_null, is_group));
                        }
                    }
                    parsed = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The table is cleared and refilled on a background thread without a transaction, and
            // only when parsing completed.
            if(parsed) new Thread(new Runnable() {
                @Override
                public void run() {
                    twoCDatabase.delete();
                    for (int i = 0; i < user2222s.size(); i++) {
                        System.out.println("第" + i + "次");
                        String companyid = user2222s.get(i).companid;
                        String name = user2222s.get(i).getName();
                        String phone = user2222s.get(i).phone;
                        if (Utils.isChinese(name)) {
                            String pinYinHeadChar1 = Utils.getPinYinHeadChar(name);
                            twoCDatabase.addworkcontacts(name, companyid, phone, pinYinHeadChar1);
                        } else {
                            twoCDatabase.addworkcontacts(name, companyid, phone, name);
                        }
                    }
                }
            }).start();
            return user2222s;
        }
    }
    /**根据经纬度获取附近服务商
     * @param latitude
     * @param longitude
     * @return
     */
    public String getNearbyCompany(double latitude, double longitude,int number){
        RequsetManagerApp.getInstance().getPass();
        // The location is sent as latitude and longitude joined by a comma, using Double.toString,
        // so 31.2 and 121.5 give location=31.2,121.5. number is the page index and each page holds
        // 10 entries. The raw reply is returned.
        String path = APIddress.GONGDAN+APIddress.GETFUJINCOMPANY+"VendorID="+LoginMessage.getInstance().companyid+"&PassPhrase="+APIddress.PASSPHRASEMA+"&UserName="+LoginMessage.getInstance().username+"&location="+latitude+","+longitude+"&page_index="+number+"&page_size=10&SupportID="+LoginMessage.getInstance().uid;
        String nearcompany = RequsetManagerApp.getInstance().getGBK(path);
        System.out.println("获取附近客户=="+path);
        return nearcompany;
    }
    /**
     * 公司设置联系人
     * @param s
     * @return
     */
    public String setContactas(String s,String yj){
        RequsetManagerApp.getInstance().getPass();
        String path;
        // In pattern "0", s is sent as uId; in other patterns it is not sent. yj is posted through
        // PostGBK to the NEWMODFY endpoint that nodfiyContacts also uses, and the raw reply comes
        // back.
        if(LoginMessage.getInstance().pattern.equals("0")){
            path = APIddress.GONGDAN+APIddress.NEWMODFY+"VendorID="+LoginMessage.getInstance().companyid+"&PassPhrase="+APIddress.PASSPHRASEMA+ "&UserName="+LoginMessage.getInstance().username+"&uId="+s;

        }else {
             path = APIddress.GONGDAN+APIddress.NEWMODFY+"VendorID="+LoginMessage.getInstance().companyid+"&PassPhrase="+APIddress.PASSPHRASEMA+ "&UserName="+LoginMessage.getInstance().username;

        }
        String ret = RequsetManagerApp.getInstance().PostGBK(path, yj);
        return ret;
    }

    /**
     * 获取我的信息
     * @return
     */
    public String getMyInfo(){
        RequsetManagerApp.getInstance().getPass();
        // Returns the raw GBK reply for the current user; nothing is parsed or cached here.
        String path = APIddress.APIBASEURL +APIddress.GETMYINFO+"VendorID="+LoginMessage.getInstance().companyid+"&SupportID="+LoginMessage.getInstance().uid+"&PassPhrase="+APIddress.PASSPHRASEMA+"&UserName="+LoginMessage.getInstance().username;
        String myinfo = RequsetManagerApp.getInstance().getGBK(path);
        return myinfo;
    }

    /**
     * 根据CallID指派抄送人和抄送组
     * @param databaseManger
     * @return
     */
    public List<User> getGive(final DataBaseMangerGive databaseManger, final DataBasezu databasezu){
        // Copy recipients: persons go to user2sm and groups to zu2s1. Both are final so the writer
        // threads can read them.
        final List<User> user2sm = new ArrayList<>();
        final List<User> zu2s1= new ArrayList<>();
        RequsetManagerApp.getInstance().getPass();
        String path = APIddress.GONGDAN+APIddress.WORKCOPGIVE+"PassPhrase="+APIddress.PASSPHRASEMA+ "&UserName="+LoginMessage.getInstance().username+"&VendorID="+LoginMessage.getInstance().companyid;
        String give = RequsetManagerApp.getInstance().getGBK(path);
        // A reply of "100" or no reply reads from the local tables instead. Any other reply must
        // carry status 00 to be parsed; otherwise an empty list is returned.
        if(give!=null && !give.equals("") && !give.equals("100")) {
            String[] giveS = give.split("APIResult;");
            String gives = "APIResult;" + giveS[giveS.length - 1];
            String[] msg = gives.split("\\;");
            if(msg[1].equals("00")){
                // The payload is a JSON object holding copyGroup and copyList, each mapping an id
                // to a display name.
                String censet = gives.substring(13, gives.length()-1);
                user2sm.clear();
                zu2s1.clear();
                try {
                    JSONObject copyGroup = new JSONObject(censet);
                    Object copyG = copyGroup.get("copyGroup");
                    // copyGroup is parsed only when its text is longer than 3 characters, so "[]"
                    // or "{}" (2 characters) is skipped and the group table is left as it was.
                    // Each group becomes a User with "1" as its third constructor argument.
                    if(copyG.toString().length()>3){
                        JSONObject groupgiive = new JSONObject(copyG.toString());
                        Iterator<?> it=groupgiive.keys();
                        while(it.hasNext())
                        {
                            String key=(String) it.next();
                            Object oo=groupgiive.get(key);
                            zu2s1.add(new User(oo.toString(),key,"1","","",""));
                        }
                        // The group table is cleared and refilled on its own thread from zu2s1,
                        // which is not changed after this point.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                databasezu.delete();
                                for (int i = 0; i < zu2s1.size(); i++) {
                                    System.out.println("第" + i + "次");
                                    String companyid = zu2s1.get(i).companid;
                                    String name = zu2s1.get(i).getName();
                                    if (Utils.isChinese(name)) {
                                        String pinYinHeadChar1 = Utils.getPinYinHeadChar(name);
                                        databasezu.addworkservice(name, companyid, pinYinHeadChar1,"1");
                                    } else {
                                        databasezu.addworkservice(name, companyid, name,"1");
                                    }
                                }
                            }
                        }).start();
                    }
                    // copyList is read even when copyGroup was skipped. An absent copyList throws
                    // and ends parsing, keeping the group rows already collected. Each person gets
                    // "2" as its third constructor argument.
                    Object copyG2 = copyGroup.get("copyList");
                    JSONObject groupgiive2 = new JSONObject(copyG2.toString());
                    Iterator<?> it2=groupgiive2.keys();
                    while(it2.hasNext())
                    {
                        String key=(String) it2.next();
                        Object oo=groupgiive2.get(key);
                        user2sm.add(new User(oo.toString(),key,"2","","",""));
                    }
                    // The copy is taken before the groups are appended to user2sm below. The
                    // person table therefore receives only persons, and the writer thread never
                    // walks a list the calling thread is still changing.
                    final List<User> recipients = new ArrayList<>(user2sm);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            databaseManger.delete();
                            for (int i = 0; i < recipients.size(); i++) {
                                System.out.println("第" + i + "次");
                                String companyid = recipients.get(i).companid;
                                String name = recipients.get(i).getName();
                                if (Utils.isChinese(name)) {
                                    String pinYinHeadChar1 = Utils.getPinYinHeadChar(name);
                                    databaseManger.addworkservice(name, companyid, pinYinHeadChar1,"2");
                                } else {
                                    databaseManger.addworkservice(name, companyid, name,"2");
                                }
                            }

                        }
                    }).start();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The returned list holds persons first, then groups. The groups are appended even
                // after a parse error, so the list carries whatever was collected.
                user2sm.addAll(zu2s1);
            }
            return user2sm;
        }else {
            // Offline: persons from databaseManger followed by groups from databasezu, or null
            // when both tables are empty.
            List<User> user2s = databaseManger.getworkserviceAll();
            user2s.addAll(databasezu.getworkserviceAll());
            if(user2s.size()>0){
                return user2s;
            }else {
                return null;
            }
        }
    }

    /**
     * 获取筛选数据
     * @param ruleId
     * @return
     */
    public String getWorkShaiXuan(String ruleId){
        RequsetManagerApp.getInstance().getPass();
        // ruleId is sent as rId. The raw GBK reply is printed and returned.
        String path =  APIddress.GONGDAN+APIddress.SCREEN + "UserName=" + LoginMessage.getInstance().username
                + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&SupportID=" + LoginMessage.getInstance().uid + "&VendorID="
                + LoginMessage.getInstance().companyid + "&rId=" + ruleId;
        String shaixuanr = RequsetManagerApp.getInstance().getGBK(path);
        System.out.println("筛选"+shaixuanr);
        return shaixuanr;
    }
    /**
     * 获取筛选的历史数据的竞争客户筛选表单数据
     * @param companyid
     * @return
     */
    public String getlishiWorkShaiXuan(String companyid,String uid){
        String shaixuan = "";
        // A non-empty company id selects custom_type=company with that id. Otherwise
        // custom_type=contact is sent with uid. Both branches call getPass and return the raw
        // reply.
        if(companyid!=null && !companyid.equals("")){
            RequsetManagerApp.getInstance().getPass();
            String path = APIddress.GONGDAN+APIddress.GETSHAIXUANTEMP+"user_name="+LoginMessage.getInstance().username+"&pass_phrase="+APIddress.PASSPHRASEMA+"&support_id="+LoginMessage.getInstance().uid+"&vendor_id="+LoginMessage.getInstance().companyid+"&custom_type=company&custom_id="+companyid;
            shaixuan = RequsetManagerApp.getInstance().get(path);
        }else {
            RequsetManagerApp.getInstance().getPass();
            String path = APIddress.GONGDAN+APIddress.GETSHAIXUANTEMP+"user_name="+LoginMessage.getInstance().username+"&pass_phrase="+APIddress.PASSPHRASEMA+"&support_id="+LoginMessage.getInstance().uid+"&vendor_id="+LoginMessage.getInstance().companyid+"&custom_type=contact&custom_id="+uid;
            shaixuan = RequsetManagerApp.getInstance().get(path);
        }
        System.out.println("工单筛选数据="+shaixuan);
        return shaixuan;
    }

    /**
     * 样本模式根据呼入号码获取所属公司
     * @param mobile
     * @return
     */
    public String getCustomerGroup(String mobile){
        RequsetManagerApp.getInstance().getPass();
        // The mobile argument is sent as call_id, on a path written inline rather than taken from
        // APIddress. The raw GBK reply is returned.
        String path = APIddress.GONGDAN+"/osp2016/gnapi/app/tickets/V1/getCustomerGroup.php?pass_phrase="+APIddress.PASSPHRASEMA+"&user_name="+LoginMessage.getInstance().username+"&vendor_id="+LoginMessage.getInstance().companyid+"&call_id="+mobile;
        String customergroup = RequsetManagerApp.getInstance().getGBK(path);
        return customergroup;
    }

    /**
     * 获取工单回复记录，请求失败时读取本地缓存
     * @param ticketId
     * @param huifujilu
     * @param selectType
     * @return
     */
    public List<Map<String,String>> getWorkJilu(int ticketId, Huifujilu huifujilu, String selectType){
        List<Map<String,String>> list = new ArrayList<>();
        RequsetManagerApp.getInstance().getPass();
        // Both ticketId and selectType are sent, and their string join is the cache key: ticketId
        // 42 with selectType "1" gives "421".
        String path = APIddress.GONGDAN+APIddress.RETURNJILU+"pass_phrase="+APIddress.PASSPHRASEMA+"&vendor_id="+LoginMessage.getInstance().companyid+"&support_id="+LoginMessage.getInstance().uid+"&ticket_id="+ticketId+"&user_name="+LoginMessage.getInstance().username+"&ticketReplySelectType="+selectType;
        String jilu = RequsetManagerApp.getInstance().get(path);
        System.out.println("回复记录=="+path);
        // An empty reply falls back to the cached data array for this key. The result is null when
        // no cache exists or it cannot be parsed; in that case the partly built list is discarded.
        if(jilu.equals("")){
            String cache = huifujilu.selecthufujilu(ticketId + selectType);
            if(!cache.equals("")){
                try {
                    JSONArray jsonArray = new JSONArray(cache);
                    for(int i = 0;i<jsonArray.length();i++){
                        Object object = jsonArray.get(i);
                        JSONObject objects = new JSONObject(object.toString());
                        Iterator<?> it = objects.keys();
                        Map<String, String> maps = new HashMap<>();
                        while(it.hasNext()){
                            String key = (String) it.next();
                            maps.put(key, objects.get(key).toString());
                        }
                        list.add(maps);
                    }
                    return list;
                } catch (JSONException e) {
                    return null;
                }
            }
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jilu);
            int code1 = Integer.parseInt(String.valueOf(jsonObject.get("code")));
            // Only code 0 fills the list and rewrites the cache, and the cache is written only
            // after every row has parsed. Any other code returns an empty list and leaves the
            // cache alone, while a JSON error returns null.
            if(code1 == 0){
                String data = jsonObject.get("data").toString();
                JSONArray jsonArray = new JSONArray(data);
                for(int i = 0;i<jsonArray.length();i++){
                    Object object = jsonArray.get(i);
                    JSONObject objects = new JSONObject(object.toString());
                    Iterator<?> it = objects.keys();
                    Map<String, String> maps = new HashMap<>();
                    while(it.hasNext()){
                        String key = (String) it.next();
                        maps.put(key, objects.get(key).toString());
                    }
                    list.add(maps);
                }
                huifujilu.addGoodslist(ticketId + selectType, data);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 样本模式根据所属公司获取客户信息列表
     * @param commonId
     * @param CallId
     * @return
     */
    public String getCallCenterServiceInfo(String commonId,String CallId,String person,String mobile,int planning){
        RequsetManagerApp.getInstance().getPass();
        // The parameters are sent under other names: commonId as call_id, CallId as mobile, person
        // as cId, mobile as uId and planning as page, with 5 rows per page. The raw GBK reply is
        // returned.
        String path = APIddress.GONGDAN+"/osp2016/gnapi/app/tickets/V1/getCallCenterServiceInfo.php?vendor_id="+LoginMessage.getInstance().companyid+"&user_name="+
                LoginMessage.getInstance().username+"&support_id="+LoginMessage.getInstance().uid+"&call_id="+commonId+"&mobile="+CallId+"&cId="+person+"&uId="+mobile+"&page="+planning+"&page_size=5&pass_phrase="+APIddress.PASSPHRASEMA;
        String request = RequsetManagerApp.getInstance().getGBK(path);

        return request;

    }
    /**
     * 获取当前服务商，排除公司别人技术交给我服务商
     * @param databaseManger
     * @return
     */
    public List<User> getWorkService(final DataBaseMangerWork databaseManger){
        final List<User> user1s = new ArrayList<>();
        RequsetManagerApp.getInstance().getPass();
        String path = APIddress.GONGDAN+APIddress.GETWORKORDERSERVICE+"PassPhrase="+APIddress.PASSPHRASEMA+"&UserName="+LoginMessage.getInstance().username+"&VendorID="+LoginMessage.getInstance().companyid+"&support_id="+LoginMessage.getInstance().uid;
        String service = RequsetManagerApp.getInstance().getGBK(path);
        // An empty reply falls back to the local service table and returns null when the table is
        // empty. A "100" reply becomes "APIResult;100", whose status "100" is not "00", so an
        // empty list is returned.
        if(service.equals("")){
            List<User> user = databaseManger.getworkserviceAll();
            if(user.size()>0){
                return  user;
            }
            return null;
        }else {
            String[] servoce0 = service.split("APIResult;");
            String mdg1 = "APIResult;" + servoce0[servoce0.length - 1];
            String[] msg = mdg1.split("\\;");
            if(msg[1].equals("00")){
                // The payload is a JSON object mapping ids to display names.
                String number = mdg1.substring(13, mdg1.length()-1);
                user1s.clear();
                try {
                    JSONObject jsonObject = new JSONObject(number);
                    Iterator<?> it = jsonObject.keys();
                    while(it.hasNext()){
                        String key = (String) it.next();
                        Object s = jsonObject.get(key);
                        // A name containing "/" is shown on two lines made from its first two
                        // parts, so "Alpha/Beta/Gamma" becomes "Alpha", a line break, then "Beta".
                        // A name without "/" is kept whole.
                        String[] smes = s.toString().split("\\/");
                        StringBuilder ss = new StringBuilder();
                        if(smes.length>1){
                            ss.append(smes[0]);
                            ss.append("\n");
                            ss.append(smes[1]);
                        }else {
                             ss.append(s);
                        }
                        user1s.add(new User(ss.toString(),key,"","","",""));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The thread clears the service table and refills it from user1s even when JSON
                // parsing stopped early. The table then holds only the rows read before the error.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        databaseManger.delete();
                        for(int i = 0;i<user1s.size();i++){
                            String companyid = user1s.get(i).getCompanid();
                            String name = user1s.get(i).getName();
                            if(Utils.isChinese(name)){
                                String pinYinHeadChar2 = Utils.getPinYinHeadChar(name);
                                databaseManger.addworkservice(name,companyid,pinYinHeadChar2);
                            }else {
                                databaseManger.addworkservice(name,companyid,name);
                            }
                        }
                    }
                }).start();
            }
            // A non-00 status returns the empty list and leaves the table unchanged.
            return  user1s;
        }
    }

    /**
     * 获取普通工单模板
     * @return
     */
    public List<WorkOrderMObanlist> getWorkCustomerTemplate(){
        // Returns null when the server code is not 0, or when offline with no cache for the
        // current pattern.
        List<WorkOrderMObanlist> workOrderMObanlists = new ArrayList<>();
        RequsetManagerApp.getInstance().getPass();
        String url = APIddress.GONGDAN+APIddress.GETCUSTTEMPLIST+"vendor_id="+LoginMessage.getInstance().companyid+"&support_id="+LoginMessage.getInstance().uid+"&pass_phrase="+APIddress.PASSPHRASEMA+"&user_name="+LoginMessage.getInstance().username;
        String getcust = RequsetManagerApp.getInstance().get(url);
        // A reply of "100" is handled like no reply.
        if(getcust!=null && !getcust.equals("") && !getcust.equals("100")){
            try {
                JSONObject jsonObject = new JSONObject(getcust);
                int code1 = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                if(code1!=0){
                    return null;
                }
                try {
                    // data is a JSON object mapping template ids to names. Each pair becomes one
                    // WorkOrderMObanlist.
                    JSONObject jsonObject1 = new JSONObject(jsonObject.get("data").toString());
                    Iterator<?> it = jsonObject1.keys();
                    while(it.hasNext()){
                        String key = (String) it.next();
                        Object objects = jsonObject1.get(key);
                        WorkOrderMObanlist workOrderMObanlist = new WorkOrderMObanlist();
                        workOrderMObanlist.id = key;
                        workOrderMObanlist.name = objects.toString();
                        workOrderMObanlists.add(workOrderMObanlist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SharedPreferences logininfo = MyApplication.getContext().getSharedPreferences("WorkOrderList2", 0);
                SharedPreferences userInfo = MyApplication.getContext().getSharedPreferences("userInfo", 0);
                SharedPreferences.Editor edit1 = userInfo.edit();
                // The top-level userMode sets the session pattern. "0" sets pattern "0" in
                // LoginMessage and userInfo and caches data under customerlist2b; any other value
                // sets "1" and uses customerlist2c. If userMode is absent this throws, and the
                // list is returned with the pattern and cache unchanged.
                if(jsonObject.get("userMode").toString().equals("0")){
                    LoginMessage.getInstance().pattern = "0";
                    SharedPreferences.Editor edit = logininfo.edit();
                    edit1.putString("pattern","0");
                    edit1.commit();
                    edit.putString("customerlist2b",jsonObject.get("data").toString());
                    edit.commit();
                }else {
                    LoginMessage.getInstance().pattern = "1";
                    edit1.putString("pattern","1");
                    edit1.commit();
                    SharedPreferences.Editor edit = logininfo.edit();
                    edit.putString("customerlist2c",jsonObject.get("data").toString());
                    edit.commit();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return workOrderMObanlists;
        }else {
            // Offline: the cache is picked by the current LoginMessage.pattern, so the two cached
            // lists are never mixed.
            SharedPreferences logininfo = MyApplication.getContext().getSharedPreferences("WorkOrderList2", 0);
            String customerlist2b = "";
            if(LoginMessage.getInstance().pattern.equals("0")){
                customerlist2b = logininfo.getString("customerlist2b", "");
            }else {
                customerlist2b = logininfo.getString("customerlist2c", "");
            }
            if(!customerlist2b.equals("")){
                try {
                    JSONObject jsonObject = new JSONObject(customerlist2b);
                    Iterator<?> it = jsonObject.keys();
                    while(it.hasNext()){
                        String key = (String) it.next();
                        Object objects = jsonObject.get(key);
                        WorkOrderMObanlist workOrderMObanlist = new WorkOrderMObanlist();
                        workOrderMObanlist.id = key;
                        workOrderMObanlist.name = objects.toString();
                        workOrderMObanlists.add(workOrderMObanlist);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return workOrderMObanlists;
            }
        }
        return null;
    }
    /**
     * 获取普通工单列表
     * @return
     */
    public List<WorkOrderMObanlist> getWorkOrderList(){
        // Returns null only when the server code is not 0, or when offline with no cache. Other
        // failures give an empty or partial list.
        List<WorkOrderMObanlist> workOrderMObanlists2 = new ArrayList<>();
        RequsetManagerApp.getInstance().getPass();
        String url = APIddress.GONGDAN+APIddress.WORKORDERLIST+"vendor_id="+LoginMessage.getInstance().companyid+"&support_id="+LoginMessage.getInstance().uid+"&pass_phrase="+APIddress.PASSPHRASEMA+"&user_name="+LoginMessage.getInstance().username;
        String getcust = RequsetManagerApp.getInstance().getGBK(url);
        // Only an empty reply reads the workmobanlist cache. Any other text, including "100", goes
        // to JSON parsing, where a reply that is not a JSON object throws and an empty list is
        // returned.
        if(getcust.equals("")){
            Context context = MyApplication.getContext();
            SharedPreferences workorderlist2 = context.getSharedPreferences("WorkOrderList2", 0);
            String  workmobanlist= workorderlist2.getString("workmobanlist","");
            if(workmobanlist.equals(""))return null;
            try {
                JSONArray jsonArray = new JSONArray(workmobanlist);
                for(int i =0;i<jsonArray.length();i++){
                    JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                    // isDefault is read and discarded. A row without it throws and ends the loop,
                    // keeping the rows already read.
                    jsonObject.get("isDefault").toString();
                    WorkOrderMObanlist workOrderMObanlist = new WorkOrderMObanlist();
                    workOrderMObanlist.id= jsonObject.get("__EAVRowId__").toString();
                    workOrderMObanlist.name = jsonObject.get("ticketTemplateName").toString();
                    workOrderMObanlists2.add(workOrderMObanlist);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            try {
                JSONObject jsonObject2 = new JSONObject(getcust);
                int code1 = Integer.parseInt(String.valueOf(jsonObject2.get("code")));
                if(code1!=0){
                    return null;
                }
                try {
                    JSONArray jsonArray = new JSONArray(jsonObject2.get("data").toString());
                    for(int i =0;i<jsonArray.length();i++){
                        JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                        // Each row is read as in the cache branch: the id from __EAVRowId__ and
                        // the name from ticketTemplateName.
                        jsonObject.get("isDefault").toString();
                        WorkOrderMObanlist workOrderMObanlist = new WorkOrderMObanlist();
                        workOrderMObanlist.id= jsonObject.get("__EAVRowId__").toString();
                        workOrderMObanlist.name = jsonObject.get("ticketTemplateName").toString();
                        workOrderMObanlists2.add(workOrderMObanlist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SharedPreferences logininfo = MyApplication.getContext().getSharedPreferences("WorkOrderList2", 0);
                SharedPreferences.Editor edit = logininfo.edit();
                // The data array is cached after the row loop, and it is written even when a row
                // failed to parse.
                edit.putString("workmobanlist",jsonObject2.get("data").toString());
                edit.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return workOrderMObanlists2;
    }


    /**
     * 获取工单信息，请求失败时读取本地缓存
     * @param templateID
     */
    public String getWorkOrderInfo(int templateID,DatabaseManger manger){
        // The return value doubles as a status. It is the data JSON on code 0, "nullticket" on
        // code 4, "200" on any other code and "100" when the reply is not valid JSON. On an empty
        // reply it is the cached data, or an empty string when nothing is stored.
        System.out.println("获取工单信息开始时间=="+System.currentTimeMillis());
        RequsetManagerApp.getInstance().getPass();
        String getcustomtemp = APIddress.GONGDAN+APIddress.WORKORDERINFO+"user_name="+LoginMessage.getInstance().username+"&pass_phrase="+ APIddress.PASSPHRASEMA+"&support_id="+ LoginMessage.getInstance().uid+"&vendor_id="+
                LoginMessage.getInstance().companyid+"&ticket_Id="+templateID;
        String talist = RequsetManagerApp.getInstance().get(getcustomtemp);
        System.out.println("获取工单信息结束时间=="+System.currentTimeMillis());
        System.out.println("获取信息："+getcustomtemp);
         if(talist.equals("")){
             // The cache key is the template id as text, so 57 becomes "57". A null or empty
             // cached value gives an empty string.
             String temp = manger.selectworkcostom("" + templateID);
             if(temp==null||temp.equals("")){
                 return "";
             }else {
                 return temp;
             }
         }else {
             try {
                 JSONObject jsonObject = new JSONObject(talist);
                 Object code = jsonObject.get("code");
                 int code1 = Integer.parseInt(String.valueOf(code));
                 if(code1 ==0){
                     String data = jsonObject.get("data").toString();
                     // updataworkcostom is called when selectid finds the id, and addDataid when
                     // it does not.
                     if(manger.selectid("" + templateID)){
                         manger.updataworkcostom(data,"" + templateID);
                     }else {
                         manger.addDataid("" + templateID,data);
                     }
                     return data;
                 }else if(code1 ==4){
                     return "nullticket";
                 }
                 return "200";
             } catch (JSONException e) {
                 e.printStackTrace();
             }
         }
        return "100";
    }
    /**
     * 获取工单信息
     * @param templateID
     */
    public String getWorkOrderInfo2(int templateID, DatabaseManger manger){
        // Same request, statuses and cache writes as getWorkOrderInfo, but an empty reply returns
        // an empty string without reading the cache.
        RequsetManagerApp.getInstance().getPass();
        String getcustomtemp = APIddress.GONGDAN+APIddress.WORKORDERINFO+"user_name="+LoginMessage.getInstance().username+"&pass_phrase="+ APIddress.PASSPHRASEMA+"&support_id="+ LoginMessage.getInstance().uid+"&vendor_id="+
                LoginMessage.getInstance().companyid+"&ticket_Id="+templateID;
        String talist = RequsetManagerApp.getInstance().get(getcustomtemp);
        if(talist.equals("")){
            return "";
        }else {
            try {
                JSONObject jsonObject = new JSONObject(talist);
                Object code = jsonObject.get("code");
                int code1 = Integer.parseInt(String.valueOf(code));
                if(code1 ==0){
                    String data = jsonObject.get("data").toString();
                    if(manger.selectid("" + templateID)){
                        manger.updataworkcostom(data,"" + templateID);
                    }else {
                        manger.addDataid("" + templateID,data);
                    }
                    return data;
                }else if(code1 ==4){
                    return "nullticket";
                }
                return "200";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "100";
    }

    /**
     * Loads company contacts. s is the endpoint path appended to APIBASEURL, and ss is the body
     * sent through postNoJson. An empty reply returns the stored contact rows, or null when there
     * are none, after posting the cached contact limits on EventBus again.
     */
    public List<User> getCompanyContacts(String s, final String ss, final DataCompanyServce1 databaseManger){
        RequsetManagerApp.getInstance().getPass();
        String path = APIddress.APIBASEURL+s+"vendor_id="+LoginMessage.getInstance().companyid+"&pass_phrase="+APIddress.PASSPHRASEMA+ "&user_name="+LoginMessage.getInstance().username+"&support_id="+LoginMessage.getInstance().uid;
        String pModel = RequsetManagerApp.getInstance().postNoJson(path, ss);
        System.out.println("获取联系人="+path);
        final List<User> list = new ArrayList<>();
        if(pModel.equals("")){
            List<User> user222 = databaseManger.getworkcontactsAll();
            String alth = MyApplication.getContext().getSharedPreferences("Advancedmodepermissions", 0).getString("contact", "");
            Advancedmodepermissions advancedmodepermissions = JsonUtil.parser(alth, Advancedmodepermissions.class);
            EventBus.getDefault().post(advancedmodepermissions);
            if(user222.size()==0){
                return null;
            }
           return user222;
        }else {
            try {
                JSONObject jsonObject = new JSONObject(pModel);
                Object code = jsonObject.get("code");
                int code1 = Integer.parseInt(String.valueOf(code));
                    if(code1 == 0){
                        // On code 0, the contact limits in optionData.limit are posted and cached
                        // under the contact key of Advancedmodepermissions. data is then read as
                        // an object whose every value holds a custInfo array of contacts.
                        JSONObject jso = new JSONObject(jsonObject.get("optionData").toString());
                        JSONObject jsonObject_limit = new JSONObject(jso.get("limit").toString());
                        Advancedmodepermissions advancedmodepermissions = JsonUtil.parser(jsonObject_limit.toString(), Advancedmodepermissions.class);
                        EventBus.getDefault().post(advancedmodepermissions);
                        Context context = MyApplication.getContext();
                        SharedPreferences userInfo = context.getSharedPreferences("Advancedmodepermissions", 0);
                        SharedPreferences.Editor edit = userInfo.edit();
                        edit.putString("contact",jsonObject_limit.toString());
                        edit.commit();
                        JSONObject jsonObject1 = new JSONObject(jsonObject.get("data").toString());
                        // When data is an empty object the loop never runs, so no writer thread
                        // starts and the table is left as it was.
                        Iterator<?> it = jsonObject1.keys();
                        while(it.hasNext()){
                            String key1 = (String) it.next();
                            Object object = jsonObject1.get(key1);
                            JSONObject jsonObject2 = new JSONObject(object.toString());
                            Object custInfo = jsonObject2.get("custInfo");
                            JSONArray jsonArray = new JSONArray(custInfo.toString());
                            for(int j = 0;j<jsonArray.length();j++){
                                Object object1 = jsonArray.get(j);
                                CompanyIds companyIds = JsonUtil.parser(object1.toString(), CompanyIds.class);
                               // Contacts with an empty realName are skipped. The name is
                               // GBK-decoded, and if decoding throws, the contact is still added
                               // with a null name.
                               if(!companyIds.realName.equals("")){
                                   String realName;
                                   try {
                                       realName = BASE64.base64Decode(companyIds.realName,"GBK");
                                   } catch (Exception e) {
                                       e.printStackTrace();
                                       realName = null;
                                   }
                                   list.add(new User(realName,companyIds.cId,companyIds.mobile,"","",""));
                               }
                            }
                            // One thread starts after the last data entry; it clears the table and
                            // writes the whole list.
                            if(!it.hasNext()) new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    databaseManger.delete();
                                    for(int i = 0;i<list.size();i++){
                                        System.out.println("x");
                                        String companyid = list.get(i).companid;
                                        String name = list.get(i).getName();
                                        String phone = list.get(i).phone;
                                        if (Utils.isChinese(name)) {
                                            String pinYinHeadChar1 = Utils.getPinYinHeadChar(name);
                                            databaseManger.addworkcontacts(name, companyid, phone, pinYinHeadChar1);
                                        } else {
                                            databaseManger.addworkcontacts(name, companyid, phone, name);
                                        }
                                    }
                                }
                            }).start();
                        }
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A non-zero code or a parse error returns the list as built so far, possibly empty.
        // Unlike the offline branch, this path never returns null.
        return list;
    }
    /**
     * Posts mydata as a sign-in record. Returns "" when no reply came back, "01" for code 0, the
     * server's message for any other code, and "100" when the reply is not JSON or lacks the keys
     * read.
     */
    public String signIn(String mydata){
        RequsetManagerApp.getInstance().getPass();
        String s  = APIddress.APIBASEURL+APIddress.SIGNINPOST+"vendor_id="+LoginMessage.getInstance().companyid+"&pass_phrase="+APIddress.PASSPHRASEMA+"&user_name="+LoginMessage.getInstance().username+"&support_id="+LoginMessage.getInstance().uid;
        String re = RequsetManagerApp.getInstance().post(s, mydata);
        if(re.equals("")){
            return "";
        }else {
            try {
                JSONObject jsonObject = new JSONObject(re);
                int code1 = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                if(code1==0){
                    return "01";
                }else {
                     return jsonObject.get("message").toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "100";
    }
    public String getsignIns( String mydata){
        RequsetManagerApp.getInstance().getPass();
        // Requests the sign-in records for the date in mydata, sorted ascending, and returns the
        // raw reply.
        String s  = APIddress.APIBASEURL+APIddress.GETSIGNINLIST+"vendor_id="+LoginMessage.getInstance().companyid+"&pass_phrase="+APIddress.PASSPHRASEMA+"&user_name="+LoginMessage.getInstance().username+"&support_id="+LoginMessage.getInstance().uid+"&date="+mydata+"&sort=asc";
        String getgin = RequsetManagerApp.getInstance().get(s);
        System.out.println("获取签到记录=="+s);
        return getgin;
    }
    /**
     * 修改联系人
     * @param co
     * @return
     */
    public String editnineid(String co){
        RequsetManagerApp.getInstance().getPass();
        // Posts co to the EDITNINTID endpoint and returns the raw reply.
        String s = APIddress.APIBASEURL+APIddress.EDITNINTID+"vendor_id="+LoginMessage.getInstance().companyid+"&pass_phrase="+APIddress.PASSPHRASEMA+"&user_name="+LoginMessage.getInstance().username+"&support_id="+LoginMessage.getInstance().uid;
        String s1 = RequsetManagerApp.getInstance().post(s, co);
        return s1;
    }
    /**
     * 获取资产
     * @return
     */
    public String getComstoass(){
        RequsetManagerApp.getInstance().getPass();
        // The asset reply is returned raw, without parsing.
        String s  = APIddress.APIBASEURL+APIddress.COMZICHAN+"vendor_id="+LoginMessage.getInstance().companyid+"&pass_phrase="+APIddress.PASSPHRASEMA+"&user_name="+LoginMessage.getInstance().username+
                "&support_id="+LoginMessage.getInstance().uid;
        String ass = RequsetManagerApp.getInstance().get(s);
        return ass;
    }
    /**
     * 获取公告
     * @return
     */
    public String getGonggao(){
        RequsetManagerApp.getInstance().getPass();
        String path = APIddress.APIBASEURL+APIddress.GETGONGGAO+"vendor_id="+LoginMessage.getInstance().companyid+"&pass_phrase="+APIddress.PASSPHRASEMA+"&user_name="+LoginMessage.getInstance().username+"&support_id="+LoginMessage.getInstance().uid;
        String gonggao = RequsetManagerApp.getInstance().get(path);
        return gonggao;
    }

    /**
     * 到期提醒
     * @return
     */
    public String appGetSupportNotice(){
        RequsetManagerApp.getInstance().getPass();
        // The expiry-reminder reply is printed and returned raw.
        String path = APIddress.APIBASEURL+APIddress.GETSUPPORTNOTICE+"vendor_id="+LoginMessage.getInstance().companyid+"&pass_phrase="+APIddress.PASSPHRASEMA+"&user_name="+LoginMessage.getInstance().username+"&support_id="+LoginMessage.getInstance().uid;
        String notice = RequsetManagerApp.getInstance().get(path);
        System.out.println("到期提醒="+notice);
        return notice;
    }

    /**
     * 新样本工单状态接口
     * @param ticketid
     * @return
     */
    public TicketServiceStatus getTicketServiceStatus(String ticketid,String nextmobile){
        RequsetManagerApp.getInstance().getPass();
        // ticketid is sent as command_type and nextmobile as status.
        String path = APIddress.APIBASEURL+APIddress.TICKETSERVICESTATUS+"vendor_id="+LoginMessage.getInstance().companyid+"&pass_phrase="+APIddress.PASSPHRASEMA+"&user_name="
                +LoginMessage.getInstance().username+"&support_id="+LoginMessage.getInstance().uid+"&command_type="+ticketid+"&status="+nextmobile;
        String gd = RequsetManagerApp.getInstance().get(path);
        System.out.println("工单状态=="+gd);
        try {
            // An empty or non-JSON reply throws here, and the method returns null. A reply with a
            // non-zero code returns an object holding only that code.
            JSONObject jsonObject = new JSONObject(gd);
            TicketServiceStatus ticketServiceStatus = new TicketServiceStatus();
            // getString also accepts a numeric code and turns 0 into "0".
            String code = jsonObject.getString("code");
            if(code.equals("0")){
                String da = jsonObject.getString("data");
                JSONObject jsonObject1 = new JSONObject(da);
                String setStatus = jsonObject1.getString("setStatus");
                // setStatus is written to the static CallSettingActivityEvent.TICKET_STATUS before
                // define is read, so it stays set even if reading define then fails.
                CallSettingActivityEvent.TICKET_STATUS = setStatus;
                JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("define"));
                List<Map<String, String>> list = new ArrayList<>();
                Iterator<?> keys = jsonObject2.keys();
                // Each define entry becomes a single-entry map, so the list keeps the order keys()
                // gives. TICKET_STATUS_NAME takes the name whose key equals setStatus; when no key
                // matches, it keeps its earlier value.
                while(keys.hasNext()){
                    String next = (String) keys.next();
                    String string = jsonObject2.getString(next);
                    Map<String, String> map = new HashMap<>();
                    map.put(next,string);
                    if(next.equals(setStatus)){
                        CallSettingActivityEvent.TICKET_STATUS_NAME = string;
                    }
                    list.add(map);
                }
                ticketServiceStatus.setDefine(list);
                ticketServiceStatus.setSetStatus(setStatus);
            }
            ticketServiceStatus.setCode(code);
            return ticketServiceStatus;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
