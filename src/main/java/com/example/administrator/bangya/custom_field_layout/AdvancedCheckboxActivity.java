/*
 * Parses a JSON object of option keys and labels into two parallel lists, shows the labels as a
 * multiple choice list, and ticks the keys the caller passed in. Position i in the list always
 * stands for keys.get(i) and labels.get(i), so ticking the starting choices and building the
 * result both walk those lists by index. The back button finishes without setting a result.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Multiple choice picker for advanced checkbox fields. Extras in: "title", "options" (JSON
 * {"key":"label"}), "value" (keys already chosen), "advancedname", "laiyuan". On confirm it
 * returns RESULT_OK with "value" (chosen keys, in option order), "string" (their labels, one per
 * line) and "advancedname" and "laiyuan" unchanged.
 */
public class AdvancedCheckboxActivity extends Activity {

    /**
     * keys and labels are filled together in onCreate, so they always have the same length and
     * share list positions.
     */
    private ListView listView;
    private ArrayList<String> keys = new ArrayList<>();
    private ArrayList<String> labels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_checkbox);
        final Intent in = getIntent();
        ((TextView) findViewById(R.id.title)).setText(in.getStringExtra("title"));
        String options = in.getStringExtra("options");
        // A missing or empty options string, or JSON the JSONObject constructor rejects, leaves
        // both lists empty, so the list is blank and confirm returns an empty selection.
        if (options != null && !options.equals("")) {
            try {
                JSONObject object = new JSONObject(options);
                // Rows appear in the order this key iterator returns them, and the result follows
                // the same order.
                Iterator<String> iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    keys.add(key);
                    // toString turns numbers or nested JSON into text, so every value can serve as
                    // a label.
                    labels.add(object.get(key).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        listView = findViewById(R.id.listview);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        ArrayList<String> chosen = in.getStringArrayListExtra("value");
        // Only keys that are also options get ticked. For options {"a":"Red","b":"Blue"} and value
        // ["b","z"], row 1 is ticked and "z" is dropped from any later result.
        if (chosen != null) {
            for (int i = 0; i < keys.size(); i++) {
                listView.setItemChecked(i, chosen.contains(keys.get(i)));
            }
        }
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> value = new ArrayList<>();
                StringBuilder text = new StringBuilder();
                // The result is built from the list's current ticks in option order, not from the
                // starting value list.
                for (int i = 0; i < keys.size(); i++) {
                    if (listView.isItemChecked(i)) {
                        // A newline goes before the second and later labels only, so ticking Red
                        // and Blue gives "Red\nBlue" with value ["a","b"].
                        if (value.size() > 0) {
                            text.append("\n");
                        }
                        value.add(keys.get(i));
                        text.append(labels.get(i));
                    }
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra("value", value);
                intent.putExtra("string", text.toString());
                // These two extras are copied from the launching intent unchanged and may be null
                // if the caller did not set them.
                intent.putExtra("advancedname", in.getStringExtra("advancedname"));
                intent.putExtra("laiyuan", in.getStringExtra("laiyuan"));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
