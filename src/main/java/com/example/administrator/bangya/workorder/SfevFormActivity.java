/*
 * Turns the form's JSON extras into the map extras that ModifyWorkFrom reads, then hands control
 * to it. onCreate parses "list" into a list of column maps and "info" into answers keyed as in the
 * JSON. It writes them back onto the intent as listmap and infomap, with isread false, and only
 * then calls super.onCreate, so ModifyWorkFrom's onCreate finds them there. The title is set after
 * super.onCreate, once its layout is in place.
 */
package com.example.administrator.bangya.workorder;

import android.os.Bundle;
import android.widget.TextView;

import com.example.administrator.bangya.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a satisfaction form read-only: "list" is the form's column JSON (tableData), "info" the
 * answers given, and "columnTitle" the heading.
 */
public class SfevFormActivity extends ModifyWorkFrom {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        List<Map<String, String>> columns = new ArrayList<>();
        Map<String, Object> answers = new LinkedHashMap<>();
        String list = getIntent().getStringExtra("list");
        String info = getIntent().getStringExtra("info");
        try {
            if (list != null && !list.equals("")) {
                // Text starting with [ is read as an array of columns; anything else is parsed as
                // an object whose values are columns keyed by name.
                Object parsed = list.trim().startsWith("[") ? new JSONArray(list) : new JSONObject(list);
                if (parsed instanceof JSONArray) {
                    JSONArray array = (JSONArray) parsed;
                    for (int i = 0; i < array.length(); i++) {
                        columns.add(column(array.getJSONObject(i)));
                    }
                } else {
                    JSONObject object = (JSONObject) parsed;
                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = object.get(key);
                        // Entries whose value is not an object are skipped.
                        if (value instanceof JSONObject) {
                            Map<String, String> map = column((JSONObject) value);
                            // A column with no columnName takes its key in the object, so
                            // {"a":{"columnType":"x"}} gives a column named a.
                            if ("".equals(map.get("columnName"))) {
                                map.put("columnName", key);
                            }
                            columns.add(map);
                        }
                    }
                }
            }
            // Info that is not an object is ignored, and each answer is stored as its toString, so
            // the number 5 becomes "5".
            if (info != null && !info.equals("") && info.trim().startsWith("{")) {
                JSONObject object = new JSONObject(info);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    answers.put(key, object.get(key).toString());
                }
            }
        } catch (JSONException e) {
            // A parse error keeps whatever was read before it, so a bad info still leaves the
            // columns to show.
            e.printStackTrace();
        }
        // The casts to ArrayList and LinkedHashMap pick the Serializable overload of putExtra.
        getIntent().putExtra("listmap", (ArrayList<Map<String, String>>) columns);
        getIntent().putExtra("infomap", (LinkedHashMap<String, Object>) answers);
        getIntent().putExtra("isread", false);
        super.onCreate(savedInstanceState);
        TextView title = findViewById(R.id.formtitle);
        title.setText(getIntent().getStringExtra("columnTitle"));
    }

    /**
     * One column as text values; a column without a type is shown as text.
     */
    private Map<String, String> column(JSONObject object) throws JSONException {
        Map<String, String> map = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.get(key).toString());
        }
        if (map.get("columnType") == null) {
            map.put("columnType", "文本");
        }
        if (map.get("columnName") == null) {
            map.put("columnName", "");
        }
        return map;
    }
}
