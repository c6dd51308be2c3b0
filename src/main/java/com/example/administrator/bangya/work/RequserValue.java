/*
 * Loads server-side values for a work order form on a background thread and hands them to the rest
 * of the app as an event. get builds a query URL from the LoginMessage singleton and the changed
 * field, posts the given body, and walks the returned "data" array. Each entry is sorted by its
 * keys into a general map or into hide, read-only, company or contact maps. Unless the data array
 * is empty, a Noticenworkorder carrying all five maps is then posted on the default EventBus.
 */
package com.example.administrator.bangya.work;

import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequserValue {
    public void get(final String field,final String web){
        // The request runs on a new thread, so get returns at once and callers see the result only
        // through the EventBus post at the end.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                // The query carries the user name, company id and uid from LoginMessage, and the
                // field argument is appended last as changeField.
                String url = APIddress.GONGDAN+APIddress.GETQUSETVALUE+"user_name="+ LoginMessage.getInstance().username +
                        "&pass_phrase="+APIddress.PASSPHRASEMA+
                        "&vendor_id="+ LoginMessage.getInstance().companyid +
                        "&support_id="+ LoginMessage.getInstance().uid +
                        "&changeField="+field;
                // The web argument is passed as the body of the post request.
                String result = RequsetManagerApp.getInstance().post(url,web);
                System.out.println("1111="+result);
                System.out.println("1111="+web);
                Map map = new HashMap<>();
                Map<String, String> isHide = new HashMap<>();
                Map<String, String> readOnly = new HashMap<>();
                Map<String, String> company = new HashMap<>();
                Map<String, String> contacts = new HashMap<>();
                try {
                    JSONObject root = new JSONObject(result);
                    // Only a code of "0" leads to parsing; any other code leaves every map empty,
                    // but the event is still posted.
                    if (root.get("code").toString().equals("0")) {
                        JSONArray jsonArray = new JSONArray(root.get("data").toString());
                        // An empty data array returns before the event is built, so in that case
                        // subscribers receive nothing at all.
                        if (jsonArray.length() < 1) {
                            return;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject list = new JSONObject(jsonArray.get(i).toString());
                            String target = list.getString("name");
                            Object text = null;
                            // Array values are parsed through JsonUtil into a generic object, and
                            // every other value is read as a string.
                            if (list.get("value") instanceof JSONArray) {
                                text = JsonUtil.parser((list.get("value")).toString(), Object.class);
                            } else {
                                text = list.getString("value");
                            }
                            String type = list.getString("type");
                            String columnId = list.getString("columnId");
                            // The checks run in order, and an entry with fieldType never reaches
                            // the later branches; any fieldType other than "company" counts as a
                            // contact, and in both cases the isHide flag is stored.
                            if (list.has("fieldType")) {
                                if (list.getString("fieldType").equals("company")) {
                                    company.put(target, list.getString("isHide"));
                                } else {
                                    contacts.put(target, list.getString("isHide"));
                                }
                            }else if (columnId.equals("othersReplyList")){
                                // Both reply-list columns store their isHide flag in the general
                                // map under the columnId.
                                map.put(columnId, list.getString("isHide"));
                            }else if (columnId.equals("allReplyList")){
                                map.put(columnId, list.getString("isHide"));
                            }
                            else if (type.equals("Property")) {
                                // A Property entry records isHide when present and readOnly
                                // otherwise, so an entry carrying both appears only in isHide.
                                if (list.has("isHide"))
                                    isHide.put(target, list.getString("isHide"));
                                else if (list.has("readOnly"))
                                    readOnly.put(target, list.getString("readOnly"));
                            }
                            else if (target.equals("ticketTemplateId")) {
                                // The template entry stores both its display name and its id
                                // value.
                                map.put("ticketTemplateName", list.getString("valueName"));
                                map.put(target, text);
                            }
                            else if (target.equals("ccUserIdList[]")) {
                                // Ids and names are comma lists matched by position. For example,
                                // value "/7,/9" with valueName "Ann,Bob" yields sId "7" with Ann
                                // and sId "9" with Bob, since substring(1) drops the first
                                // character.
                                String[] text1 = list.getString("value").split(",");
                                String[] userName = list.getString("valueName").split(",");
                                List<Map<Object, String>> mapList = new ArrayList<>();
                                for (int m1 = 0; m1 < text1.length; m1++) {
                                    Map<Object, String> map1 = new HashMap<>();
                                    // Empty pieces from doubled commas are skipped, but the index
                                    // still advances, so names stay aligned with their ids.
                                    if (text1[m1].isEmpty()) continue;
                                    map1.put("sId", text1[m1].substring(1));
                                    map1.put("realName", userName[m1]);
                                    map1.put("sPassportName", userName[m1]);
                                    mapList.add(map1);
                                }
                                map.put("copyList", mapList);
                            }
                            else if (target.equals("ccGroupIdList[]")) {
                                String[] text1 = list.getString("value").split(",");
                                String[] userName = list.getString("valueName").split(",");

                                List<Map<Object, String>> mapList = new ArrayList<>();
                                for (int m1 = 0; m1 < text1.length; m1++) {
                                    Map<Object, String> map1 = new HashMap<>();
                                    if (text1[m1].isEmpty()) continue;
                                    // Group ids drop their last character instead, so "3/,5/"
                                    // gives sgId "3" and "5".
                                    map1.put("sgId", text1[m1].substring(0,text1[m1].length()-1));
                                    map1.put("sgName", userName[m1]);
                                    mapList.add(map1);
                                }

                                map.put("copyGroup", mapList);
                            }
                            else if (target.equals("servicerUserId")) {
                                // A user id gets a leading "/" and a group id a trailing one. Both
                                // branches write the same three keys, so whichever entry comes
                                // later in the array wins.
                                map.put("servicerUserId", "/"+text);
                                map.put("servicerUserIdwithGroup", "/"+text);
                                map.put("servicerUserIdName", list.getString("valueName"));
                            }
                            else if (target.equals("servicerGroupId")) {
                                map.put("servicerUserId", text+"/");
                                map.put("servicerUserIdwithGroup", text+"/");
                                map.put("servicerUserIdName", list.getString("valueName"));
                            }
                            else if (target.equals("ticketReply")){
                                map.put("ticketReply",text);
                            }
                            else {
                                // Any other entry is stored under its name with the parsed value.
                                map.put(target, text);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // JSON errors are printed and swallowed. Entries added before the error still
                    // travel in the event.
                    e.printStackTrace();
                }
                // This event is also built when code was not "0" or parsing stopped early, so
                // subscribers must cope with empty or partial maps.
                Noticenworkorder noticenworkorder1 = new Noticenworkorder();
                noticenworkorder1.setType(12);
                noticenworkorder1.setMap(map);
                noticenworkorder1.setIsHide(isHide);
                noticenworkorder1.setReadOnly(readOnly);
                noticenworkorder1.setCompany(company);
                noticenworkorder1.setContacter(contacts);
                EventBus.getDefault().post(noticenworkorder1);
            }
        }).start();
    }
}
