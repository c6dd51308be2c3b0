/*
 * Each load runs on its own worker thread and reports through the handler. In each message, what
 * is the result kind, arg1 is the load's id and arg2 is the mode. Only the answer of the most
 * recent load is applied, so a slow page request cannot overwrite a newer refresh or filter. The
 * page counter is raised before a load-more and lowered again when the server has no more pages or
 * an append fails. Filter and reset events replace the request body and reload from page 1.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkorderAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.LishiWorkshaixuan;
import com.example.administrator.bangya.workorder.WorkChongzhi;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderList;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkorderIsMian;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Tickets of one company (companyid) or one contact (conid) in HistoricalWorkorder (LISHIGONGDAN),
 * ten a page with pull to refresh and load more; a filter from WorkOrder_Shaixuan
 * (LishiWorkshaixuan) is posted as the request body until it is reset (WorkChongzhi).
 */
public class Historicalfragment extends Fragment {
    private String companyid, conid;
    private PullToRefreshListView listView;
    private ProgressBar progressBar;
    private TextView tishi;
    private WorkorderAdapter wa;
    /**
     * page is the number of the last requested page; pull-down resets it to 1 and pull-up raises
     * it.
     */
    private int page = 1;
    /**
     * ss is the filter body: empty means a plain GET, and anything else is posted as the request
     * body.
     */
    private String ss = "";
    /**
     * loadId is raised by every load, and handler messages carrying an older value are ignored.
     */
    private int loadId;

    /**
     * Called on an existing instance, this returns a new fragment whose arguments hold both ids;
     * the instance it was called on is left unchanged.
     */
    public Historicalfragment newInstance(String companyid, String conid) {
        Bundle args = new Bundle();
        args.putString("companyid", companyid);
        args.putString("conid", conid);
        Historicalfragment fragment = new Historicalfragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_historical, container, false);
        companyid = getArguments().getString("companyid");
        conid = getArguments().getString("conid");
        listView = view.findViewById(R.id.listview);
        progressBar = view.findViewById(R.id.work_pro);
        tishi = view.findViewById(R.id.tishi);
        wa = new WorkorderAdapter(inflater, getActivity(), false);
        listView.setAdapter(wa);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                load(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the request, and the handler lowers it again on no
                // more pages or a failed append.
                page++;
                load(2);
            }
        });
        EventBus.getDefault().register(this);
        load(1);
        return view;
    }

    /**
     * a == 1 replaces the rows (message 1), a == 2 appends them (message 2); 3 no more pages, 4 no
     * tickets, 5 network error.
     */
    private void load(final int a) {
        // page and ss are copied at call time, so a later filter event does not change a request
        // already running. Example: a pull-up starts as load 4, then a filter event starts load 5;
        // the answer of load 4 arrives with arg1 4 and is dropped.
        final int id = ++loadId;
        final int p = page;
        final String body = ss;
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                // A non-empty companyid selects company tickets; otherwise the contact id conid is
                // used.
                String custom = companyid != null && !companyid.equals("") ? "&custom_type=company&custom_id=" + companyid
                        : "&custom_type=contact&custom_id=" + conid;
                String url = APIddress.GONGDAN + APIddress.LISHIGONGDAN + "user_name=" + LoginMessage.getInstance().username +
                        "&pass_phrase=" + APIddress.PASSPHRASEMA + "&support_id=" + LoginMessage.getInstance().uid +
                        "&vendor_id=" + LoginMessage.getInstance().companyid + custom + "&page=" + p + "&pageSize=10";
                String data = body.equals("") ? RequsetManagerApp.getInstance().get(url) : RequsetManagerApp.getInstance().post(url, body);
                // A null, empty or "100" answer is reported as a network error (5).
                if (data == null || data.equals("") || data.equals("100")) {
                    handler.sendMessage(handler.obtainMessage(5, id, a));
                    return;
                }
                try {
                    JsonObject object = new JsonParser().parse(data).getAsJsonObject();
                    int code = Integer.parseInt(String.valueOf(object.get("code")));
                    // Server code 0 carries rows, 3 means no more pages, and any other code is
                    // treated as no tickets.
                    if (code == 0) {
                        // what is set to the mode, so rows replace the list for a refresh and are
                        // appended for a load-more.
                        Message message = handler.obtainMessage(a, id, a);
                        message.obj = parseRows(object.get("data").toString());
                        handler.sendMessage(message);
                    } else if (code == 3) {
                        handler.sendMessage(handler.obtainMessage(3, id, a));
                    } else {
                        handler.sendMessage(handler.obtainMessage(4, id, a));
                    }
                } catch (Exception e) {
                    // Any parse failure, including one thrown by parseRows, is reported as a
                    // network error.
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(5, id, a));
                }
            }
        }).start();
    }

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.arg1 != loadId) {
                return false;
            }
            // This rolls the page back when the server has no more pages or an append failed.
            // Example: pull-up raises page from 1 to 2, the server answers code 3, page returns to
            // 1, and the next pull-up asks for page 2 again.
            if (msg.what == 3 || (msg.what == 5 && msg.arg2 == 2)) {
                page--;
            }
            // Every accepted answer hides the progress bar and ends the pull gesture.
            progressBar.setVisibility(View.GONE);
            listView.onRefreshComplete();
            if (msg.what == 1) {
                wa.refresh((List<List<WorkOrderList>>) msg.obj, null);
                // The empty hint shows only when the refreshed list has no rows.
                tishi.setVisibility(wa.getCount() == 0 ? View.VISIBLE : View.GONE);
            } else if (msg.what == 2) {
                wa.add((List<List<WorkOrderList>>) msg.obj);
            } else if (msg.what == 3) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.meiyougengduoshuju));
            } else if (msg.what == 4) {
                wa.shaixuan();
                tishi.setVisibility(View.VISIBLE);
            } else if (msg.what == 5) {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
            }
            return false;
        }
    });

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(LishiWorkshaixuan event) {
        // The filter list becomes the request body, and the list restarts from page 1 with the
        // progress bar shown.
        ss = JsonUtil.objectToString(event.lists);
        page = 1;
        progressBar.setVisibility(View.VISIBLE);
        load(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkChongzhi wc) {
        // Only resets marked for the history screen clear the filter here.
        if (wc.isHistor()) {
            ss = "";
            page = 1;
            progressBar.setVisibility(View.VISIBLE);
            load(1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Ticket rows as the ticket lists read them: for each ticket its entries 0 to 8 (entry 6 turned
     * into the isMine marker), nodeName and splitTicketStatus before the last entry, and the ticket
     * id last.
     */
    public static List<List<WorkOrderList>> parseRows(String data) throws Exception {
        List<List<WorkOrderList>> rows = new ArrayList<>();
        JsonArray array = new JsonParser().parse(data).getAsJsonArray();
        for (int i = 0; i < array.size(); i++) {
            JsonElement element = array.get(i);
            // The map's key order decides the order of entries in the row and whether nodeName and
            // splitTicketStatus find entries to go before.
            Map<Object, Object> map = JsonUtil.parser(element.toString(), new LinkedHashMap<String, Object>().getClass());
            List<WorkOrderList> row = new ArrayList<>();
            for (Object key : map.keySet()) {
                Object value = map.get(key);
                if (key.equals("nodeName") || key.equals("splitTicketStatus")) {
                    WorkOrderList w = new WorkOrderList();
                    w.value = Utils.valueOf(value);
                    w.title = key.toString();
                    // These two are placed only when the row already has more than one entry;
                    // otherwise they are skipped. Example: after ten entries (0 to 8 plus the id
                    // marker), nodeName goes to index 9 and splitTicketStatus to index 10, leaving
                    // the id marker last.
                    if (row.size() > 1) {
                        row.add(row.size() - 1, w);
                    }
                } else {
                    JSONArray entries = new JSONArray(JsonUtil.objectToString(value));
                    for (int j = 0; j < entries.length(); j++) {
                        // Entry 6 is read as a WorkorderIsMian and kept only as its isMine value
                        // in title, with an empty value.
                        if (j == 6) {
                            WorkorderIsMian wim = JsonUtil.parser(entries.get(j).toString(), WorkorderIsMian.class);
                            WorkOrderList w = new WorkOrderList();
                            w.value = "";
                            w.title = wim.isMine;
                            row.add(w);
                        } else {
                            row.add(JsonUtil.parser(entries.get(j).toString(), WorkOrderList.class));
                        }
                    }
                    // This closing marker's value is the map key.
                    WorkOrderList w = new WorkOrderList();
                    w.value = key.toString();
                    row.add(w);
                }
            }
            rows.add(row);
        }
        return rows;
    }
}
