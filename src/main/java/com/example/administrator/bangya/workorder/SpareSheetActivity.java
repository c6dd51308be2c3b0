/*
 * Lists the rows of a table linked to a ticket and lets the user page, filter and delete them.
 * Network calls run on plain threads and report back through handler messages, and the handler
 * updates infomap, page and the adapter on the main thread. On start-up the columns are fetched
 * into listmap, followed by the first page. Pull down reloads page 1, pull up asks for the next
 * page, and filter or reset events from EventBus restart at page 1. A successful delete sets
 * gaidong, and back() then posts a Noticenworkorder.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkSpareSheetAdapter;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkSparePostinfo;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkSparlistSheet;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkparechongzhiSheet;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * All rows of a linked spare or asset table on ticket "rowId" (the SpareForm block shows five):
 * columns from GETTEMPLATE, rows from CETTEMPLATEINFO ten a page, a filter (WorkSpareShaixuan with
 * laiyuan), and, when the ticket is editable ("isread"), deleting rows (DELETESPARESHEET) one by one
 * or as a selection. A row opens WorkFormSheetActivity.
 */
public class SpareSheetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * rowId, tableid, columnId, type and tableNameId go into every fetch; advancedname is passed
     * to the adapter and names the column in the event that back() posts.
     */
    private String rowId, tableid, columnId, type, advancedname, tableNameId;
    /**
     * When true, rows may be deleted: the edit button is shown and a single-row delete is allowed.
     */
    private boolean isread;
    private List<Map<String, String>> listmap = new ArrayList<>();
    private List<Map<String, Object>> infomap = new ArrayList<>();
    /**
     * Ids of the rows ticked in edit mode. The list is cleared on each reload, on toggling edit
     * mode and before select-all, so ticks do not carry over to a new set of rows.
     */
    private List<String> ids = new ArrayList<>();
    private WorkSpareSheetAdapter adapter;
    private PullToRefreshListView listView;
    private TextView bianji;
    private TextView quanxuan;
    private View caozuo;
    private View progress;
    private ImageView shaixuan;
    private TintDialog2 tintDialog;
    private WorkSparePostinfo postinfo = new WorkSparePostinfo();
    private List<Map<String, String>> shaixuaninfo = new ArrayList<>();
    /**
     * Page number of the last request, starting at 1; an append that brings no rows steps it back.
     */
    private int page = 1;
    /**
     * Set after any successful delete, after which back() tells the ticket screen to reload this
     * block.
     */
    private boolean gaidong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spare_sheet);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), findViewById(R.id.status_bar));
        // Registered here and unregistered in onDestroy; the two filter subscribers below depend
        // on it.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        rowId = intent.getStringExtra("rowId");
        tableid = intent.getStringExtra("tableid");
        columnId = intent.getStringExtra("columnId");
        type = intent.getStringExtra("type");
        advancedname = intent.getStringExtra("advancedname");
        tableNameId = intent.getStringExtra("tableNameId");
        isread = intent.getBooleanExtra("isread", false);
        ((TextView) findViewById(R.id.title2)).setText(intent.getStringExtra("title"));
        tintDialog = new TintDialog2(this);
        progress = findViewById(R.id.regReqCodeGifView);
        caozuo = findViewById(R.id.caozuo);
        bianji = findViewById(R.id.bianji);
        quanxuan = findViewById(R.id.quanxuan);
        shaixuan = findViewById(R.id.shaixuan);
        bianji.setVisibility(isread ? View.VISIBLE : View.GONE);
        bianji.setOnClickListener(this);
        quanxuan.setOnClickListener(this);
        findViewById(R.id.shanchu).setOnClickListener(this);
        findViewById(R.id.goback).setOnClickListener(this);
        findViewById(R.id.shaixuanlay).setOnClickListener(this);
        listView = findViewById(R.id.workSpareinfo);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new WorkSpareSheetAdapter(this, getLayoutInflater(), listmap, infomap, tableid, isread, advancedname, rowId);
        adapter.setButreturn(new WorkSpareSheetAdapter.Butreturn() {
            @Override
            public void back(String id, int position, boolean isck, boolean isck2) {
                // When isck is true a checkbox changed, and isck2 is its new state. When isck is
                // false the callback is a delete request for that one row, allowed only when
                // isread is true.
                if (isck) {
                    if (isck2) {
                        ids.add(id);
                    } else {
                        ids.remove(id);
                    }
                } else if (isread) {
                    List<String> one = new ArrayList<>();
                    one.add(id);
                    delete(one);
                } else {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                }
            }
        });
        listView.setAdapter(adapter);
        // Pull down resets to page 1 and replaces the rows. Pull up increments page first and
        // appends, so from page 2 it asks for page 3.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                load(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                load(true);
            }
        });
        // The columns are fetched before the first page on this same thread, and load then starts
        // its own thread for the rows.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                listmap = new GetNetWork().getTemplate(rowId, tableid, columnId, type);
                load(false);
            }
        }).start();
    }

    /**
     * Loads page "page" (with the filter when one is set) and replaces the rows, or appends them
     * when more is true.
     */
    private void load(final boolean more) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork = new GetNetWork();
                List<Map<String, Object>> rows;
                // With filter conditions set, the filtered request carries them as JSON; otherwise
                // the plain list request is used. Both ask for ten rows per page.
                if (postinfo.screening.size() > 0) {
                    rows = getNetWork.addTemplateifo(rowId, tableid, columnId, type, "ticketList", page, 10,
                            JsonUtil.objectToString(postinfo), tableNameId);
                } else {
                    rows = getNetWork.getTemplateifo(rowId, tableid, columnId, type, "ticketList", page, 10, tableNameId);
                }
                // A null result becomes an empty list, so the handler treats it as no rows: on a
                // replace it empties the list, and on an append it steps page back.
                if (rows == null) {
                    rows = new ArrayList<>();
                }
                // What 1 replaces the rows and 2 appends them; the list goes to the main thread
                // through the handler because views can only change there.
                Message message = handler.obtainMessage(more ? 2 : 1);
                message.obj = rows;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 1 rows replaced, 2 rows appended, 3 deleted, 4 delete refused, 5 close the dialog, 6 network
     * error.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1 || msg.what == 2) {
                progress.setVisibility(View.GONE);
                listView.onRefreshComplete();
                List<Map<String, Object>> rows = (List<Map<String, Object>>) msg.obj;
                if (msg.what == 1) {
                    infomap = rows;
                } else if (rows.size() > 0) {
                    infomap.addAll(rows);
                } else {
                    // An empty append means the last page was already shown, so page goes back and
                    // the next pull up asks for the same page again; for example, an empty page 4
                    // returns page to 3.
                    page--;
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.meiyougengduoshuju));
                }
                // Any reload drops the ticks, because the shown rows may have changed.
                ids.clear();
                adapter.res(listmap, infomap);
            } else if (msg.what == 3) {
                gaidong = true;
                tintDialog.setInfoSuccess(MyApplication.getContext().getString(R.string.shanchuchenggong));
                handler.sendEmptyMessageDelayed(5, 1000);
                // After a delete the list reloads from page 1 at once, while the success notice
                // closes a second later through message 5.
                page = 1;
                load(false);
            } else if (msg.what == 4) {
                tintDialog.setInfo(MyApplication.getContext().getString(R.string.shanchushibai));
                handler.sendEmptyMessageDelayed(5, 1000);
            } else if (msg.what == 5) {
                tintDialog.diss();
            } else if (msg.what == 6) {
                tintDialog.setInfo(MyApplication.getContext().getString(R.string.network_anomalies));
                handler.sendEmptyMessageDelayed(5, 1000);
            }
            return false;
        }
    });

    private void delete(final List<String> list) {
        tintDialog.tintDialog(MyApplication.getContext().getString(R.string.shanchuzhong));
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String s = new GetNetWork().deltetSpare(JsonUtil.objectToString(list));
                // Only the reply "true" means deleted; one other fixed reply means refused, and
                // anything else is shown as a network error.
                if (s.equals("true")) {
                    handler.sendEmptyMessage(3);
                } else if (s.equals("flase")) {
                    handler.sendEmptyMessage(4);
                } else {
                    handler.sendEmptyMessage(6);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.goback) {
            back();
        } else if (id == R.id.bianji) {
            // Edit mode is keyed off the action bar's visibility: if the bar is shown, edit mode
            // is on, so a tap turns it off and the label flips back.
            boolean edit = caozuo.getVisibility() != View.VISIBLE;
            caozuo.setVisibility(edit ? View.VISIBLE : View.GONE);
            bianji.setText(MyApplication.getContext().getString(edit ? R.string.wancheng : R.string.bianji));
            ids.clear();
            adapter.setBianJi(edit);
        } else if (id == R.id.quanxuan) {
            ids.clear();
            // Select-all ticks every loaded row by its _id; rows on pages not yet fetched are not
            // included.
            for (Map<String, Object> row : infomap) {
                ids.add(Utils.valueOf(row.get("_id")));
            }
            adapter.setquanxuan();
        } else if (id == R.id.shanchu) {
            if (ids.size() > 0) {
                // A copy is sent, so later ticks on the main thread do not change the list being
                // serialized on the worker thread.
                delete(new ArrayList<>(ids));
            } else {
                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.zuishaoxuanzhongyitiao));
            }
        } else if (id == R.id.shaixuanlay) {
            // The current columns and filter go to the filter screen. The result comes back as a
            // WorkSparlistSheet or WorkparechongzhiSheet event, not as an activity result.
            Intent intent = new Intent(this, WorkSpareShaixuan.class);
            intent.putExtra("listmap", (Serializable) listmap);
            intent.putExtra("info", (Serializable) shaixuaninfo);
            intent.putExtra("laiyuan", "sheet");
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.work);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkSparlistSheet event) {
        // A new filter replaces the old one, restarts at page 1 with the progress view shown, and
        // switches the filter icon.
        shaixuaninfo = event.getLists();
        postinfo.screening = event.getLists();
        page = 1;
        progress.setVisibility(View.VISIBLE);
        load(false);
        shaixuan.setImageResource(R.mipmap.shaixuan);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkparechongzhiSheet event) {
        // Reset clears the filter, so load falls back to the unfiltered request.
        shaixuaninfo = new ArrayList<>();
        postinfo.screening = new ArrayList<>();
        page = 1;
        progress.setVisibility(View.VISIBLE);
        load(false);
        shaixuan.setImageResource(R.mipmap.huishaixuan);
    }

    /**
     * After a delete the ticket's block reloads its rows (Noticenworkorder 3).
     */
    private void back() {
        if (gaidong) {
            Noticenworkorder noticenworkorder = new Noticenworkorder();
            noticenworkorder.setType(3);
            noticenworkorder.setColumnName(advancedname);
            EventBus.getDefault().post(noticenworkorder);
        }
        Utils.finish(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops filter events from reaching a closed screen, and clearing the
        // handler drops queued messages such as a pending dialog close.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initView() {
    }
}
