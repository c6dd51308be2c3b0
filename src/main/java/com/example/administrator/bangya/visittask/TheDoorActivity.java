/*
 * Shows one text row per task field of the account. onCreate sets up the list and starts a worker
 * thread that runs the two blocking network calls, builds the row strings and posts them to
 * handler, which puts them into the adapter on the main thread. The thread and the handler share
 * nothing but the posted list.
 */
package com.example.administrator.bangya.visittask;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.modlue.visittask_modlue.visittask.customfields.AllInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Door (visit) tasks: the task fields of the account. getRootdow fetches the fields
 * (GETVISISTASK), then getRootinfo their values (GETVISITTASKINOF); a person field lists its
 * people.
 */
public class TheDoorActivity extends AppCompatActivity {
    private List<String> fields = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView empty;

    /**
     * Created while the activity is built on the main thread, so messages are handled there and
     * may touch views.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // fields is the same list the adapter wraps, so it is refilled in place rather than
            // replaced, and notifyDataSetChanged is enough to redraw.
            fields.clear();
            fields.addAll((List<String>) msg.obj);
            adapter.notifyDataSetChanged();
            // An empty result, which includes a failed request, shows the empty view.
            empty.setVisibility(fields.size() == 0 ? View.VISIBLE : View.GONE);
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_page);
        ((TextView) findViewById(R.id.page_title)).setText(R.string.door_task);
        findViewById(R.id.page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        empty = findViewById(R.id.page_empty);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, fields);
        ((ListView) findViewById(R.id.page_list)).setAdapter(adapter);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<>();
                GetNetWork getNetWork = new GetNetWork();
                // getRootinfo runs only after getRootdow has answered "yes" and allInfo is set;
                // otherwise an empty list is posted.
                if (getNetWork.getRootdow().equals("yes") && CompanyService.allInfo != null) {
                    getNetWork.getRootinfo();
                    for (AllInfo.FreeColumnInfo column : CompanyService.allInfo.FreeColumn) {
                        Map<String, String> persons = CompanyService.customfields.get(column.columnName);
                        // A field with no mapped people shows only its name; otherwise the values
                        // are joined in the map's iteration order, e.g. field "F" with values A
                        // and B gives "F：A、B".
                        list.add(persons == null || persons.isEmpty() ? column.columnName
                                : column.columnName + "：" + TextUtils.join("、", persons.values()));
                    }
                }
                handler.obtainMessage(1, list).sendToTarget();
            }
        }).start();
    }
}
