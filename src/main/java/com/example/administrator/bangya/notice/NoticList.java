/*
 * On create, a background thread fetches the notices from the network, parses the JSON reply and
 * hands the resulting list to the main-thread handler, which swaps it into the list field, toggles
 * the empty view and refreshes the adapter. The adapter and the row click handler both read that
 * field, so the swap is what updates the screen. Tapping a row opens NoticInfo with the notice's
 * content URL and a delete flag; for an unread row it also marks the notice read locally and
 * recolors it before the new screen opens.
 */
package com.example.administrator.bangya.notice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.modlue.visittask_modlue.visittask.yingyong.NoticeInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * All notices of the account (GETGONGGAO), unread ones in blue. A row opens NoticInfo; an unread
 * notice is passed with its id, so NoticInfo reports it read.
 */
public class NoticList extends AppCompatActivity {
    /**
     * Replaced wholesale by the handler with each fetched list; it starts empty so the adapter can
     * draw before the reply arrives.
     */
    private List<NoticeInfo> list = new ArrayList<>();
    private BaseAdapter adapter;
    private TextView empty;

    /**
     * Created with the activity, on the main thread's looper, so its callback may touch views; the
     * worker thread only posts to it.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // getNotices sends a List<NoticeInfo> as the message object.
            list = (List<NoticeInfo>) msg.obj;
            // A failed or empty fetch arrives as an empty list, so the empty view shows.
            empty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
            // Returning false lets the Handler also run its own handleMessage, which is empty by
            // default.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notic_list);
        empty = findViewById(R.id.notice_empty);
        findViewById(R.id.notice_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = findViewById(R.id.notice_list);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates a row only when the ListView has none to recycle.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_notice, parent, false);
                }
                NoticeInfo notice = list.get(position);
                TextView title = convertView.findViewById(R.id.notice_item_title);
                title.setText(notice.title);
                // isRead equal to the string "0" means unread; any other value, null included,
                // gets the read color.
                title.setTextColor(Color.parseColor("0".equals(notice.isRead) ? "#3c9efa" : "#333333"));
                ((TextView) convertView.findViewById(R.id.notice_item_time)).setText(notice.postDatetime + "  " + notice.serviceName);
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NoticeInfo notice = list.get(position);
                Intent intent = new Intent(NoticList.this, NoticInfo.class);
                intent.putExtra("url", notice.contentUrl);
                // del is true for any isDel other than "0", null included.
                intent.putExtra("del", !"0".equals(notice.isDel));
                // Only unread notices pass their id, so NoticInfo receives no id for a notice
                // already read.
                if ("0".equals(notice.isRead)) {
                    intent.putExtra("id", notice.nrId);
                    // Marks it read locally before opening, so the row shows the read color on
                    // return without a new fetch.
                    notice.isRead = "1";
                    adapter.notifyDataSetChanged();
                }
                startActivity(intent);
                // Called right after startActivity so the slide animation applies to that
                // transition.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        getNotices();
    }

    private void getNotices() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NoticeInfo> notices = new ArrayList<>();
                // A blocking network call, which is why this runs off the main thread.
                String reply = new GetNetWork().getGonggao();
                try {
                    JSONObject jsonObject = new JSONObject(reply);
                    // code may arrive as a number or a string; String.valueOf followed by parseInt
                    // handles both. Any nonzero code leaves the list empty.
                    if (Integer.parseInt(String.valueOf(jsonObject.get("code"))) == 0) {
                        // data is reparsed from its string form, which works whether the value is
                        // a JSONArray or a string holding one.
                        JSONArray jsonArray = new JSONArray(jsonObject.get("data").toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            notices.add(JsonUtil.parser(jsonArray.get(i).toString(), NoticeInfo.class));
                        }
                    }
                } catch (JSONException e) {
                    // A parse error keeps the notices added so far, and they are still posted.
                    e.printStackTrace();
                }
                // Posted after success, a nonzero code or a JSON error alike, so each of these
                // ends with the screen updated.
                handler.obtainMessage(1, notices).sendToTarget();
            }
        }).start();
    }
}
