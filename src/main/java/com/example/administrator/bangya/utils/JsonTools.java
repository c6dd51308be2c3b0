/*
 * Reads the object under one key of a JSON text and turns it into an ordered map from key to text.
 */
package com.example.administrator.bangya.utils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 从 JSON 对象里取出某一列的选项表。
 */
public class JsonTools {

    /** json 中 key 对应的对象转成 {键: 文本}；没有这一列或解析失败时为空表。 */
    public static Map<String, String> getPersons(String key, String json) {
        // LinkedHashMap keeps the keys in the order the JSON object yields them.
        Map<String, String> map = new LinkedHashMap<>();
        try {
            JSONObject object = new JSONObject(json).optJSONObject(key);
            if (object != null) {
                Iterator<String> it = object.keys();
                while (it.hasNext()) {
                    String k = it.next();
                    // optString turns numbers, booleans and nested values into text; for example 3
                    // becomes "3".
                    map.put(k, object.optString(k));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
