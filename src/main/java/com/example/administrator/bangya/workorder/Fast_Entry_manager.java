/*
 * Lets the user build a per-user list of quick-entry work order categories. onCreate fills a
 * ListView from the "woc" extra and restores the saved selection from SharedPreferences keyed by
 * the logged-in uid. It shows that selection in a four-column grid with touch-gesture handling
 * attached. Tapping a ListView item appends that category to the grid unless one with the same rId
 * is already there, and the grid adapter reports removals through the goback callback. ok saves
 * the list as JSON, posts it on EventBus and closes the screen, while back closes without saving.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.administrator.bangya.AddFastAdapter;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.AddFast_Entry_Adapter;
import com.example.administrator.bangya.adapter.Fast_Entry_adapter;
import com.example.administrator.bangya.adapter.WorkMoBanlist;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.SimpleItemTouchHelperCallback;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.modlue.visittask_modlue.visittask.workorder.ListWorkclassfiy;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderClassfiy;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

public class Fast_Entry_manager extends BaseActivity {
    private Fast_Entry_adapter company_asstes_adapter;
    View userinfoStatusBarView;
    private List<WorkOrderClassfiy> woc;
    LinearLayout goBack;
    ConstraintLayout title;
    TextView tishi;
    TextView text;
    TextView textKuozhan;
    View fengexian;
    RecyclerView appRecyclerView;
    RelativeLayout kozhan;
    TextView text2;
    ListView workrecyclerview;
    TextView ok;
    ConstraintLayout worklist;
    private AddFastAdapter appAdapter1;
    private List<WorkOrderClassfiy> list = new ArrayList<>();

    @Override
    protected void initView() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast__entry_manager);
        ButterKnife.bind(this);
        StatusBarUtil.transparencyBar(this);//透明状态栏
        StatusBarUtil.StatusBarLightMode(this);//修改状态为颜色
        ActivityColleror2.addActivitymain(Fast_Entry_manager.this);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(),userinfoStatusBarView);

            // getExtras() and the "woc" entry are used unchecked, so the launching intent has to
            // carry a serializable list under "woc".
            woc = (List<WorkOrderClassfiy>) getIntent().getExtras().getSerializable("woc");
            company_asstes_adapter = new Fast_Entry_adapter(woc,this,getLayoutInflater());
            workrecyclerview.setAdapter(company_asstes_adapter);
            // The preference file is named from the uid plus "fastentry", so each user keeps a
            // separate selection, and onViewClicked writes to the same file and key.
            SharedPreferences preferences = getSharedPreferences(LoginMessage.getInstance().uid+"fastentry",
                    Context.MODE_PRIVATE);
            String fastentry = preferences.getString("fastentry", "");
            // The empty-string default means nothing has been saved yet, which leaves list empty.
            if (!fastentry.equals("")) {
                String s = "";
                try {
                    JSONArray jsonArray = new JSONArray(fastentry);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each array element is turned back into JSON text and parsed alone; a
                        // JSONException ends the loop but keeps the items already added.
                        s = jsonArray.get(i).toString();
                        WorkOrderClassfiy s1 = JsonUtil.parser(s, WorkOrderClassfiy.class);
                        list.add(s1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The hint is shown whenever the grid starts empty and is hidden again when the first
            // item is added.
            if (list.size()==0){
                tishi.setVisibility(View.VISIBLE);
            }
            // Four spans per row: six entries, for example, fill one row of four and a second row
            // of two.
            GridLayoutManager manager = new GridLayoutManager(this, 4);
            appRecyclerView.setLayoutManager(manager);
            appRecyclerView.setNestedScrollingEnabled(false);
            appAdapter1 = new AddFastAdapter(this, list);
            appAdapter1.setGoback(new AddFast_Entry_Adapter.Goback() {
                @Override
                public void goback(int i) {
                    // i is the position reported by the grid adapter, and refs is handed the
                    // shortened list so both sides show the same data.
                    list.remove(i);
                    appAdapter1.refs(list);
                    if (list.size()==0){
                        tishi.setVisibility(View.VISIBLE);
                    }
                }
            });
            appRecyclerView.setAdapter(appAdapter1);
            // The callback wraps the grid adapter, and attaching the ItemTouchHelper routes touch
            // gestures on appRecyclerView to it.
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(appAdapter1);
            ItemTouchHelper mItemTouchHelper = null;
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(appRecyclerView);
            company_asstes_adapter.setWork(new WorkMoBanlist.Work() {
                @Override
                public void work(int i) {
                    tishi.setVisibility(View.GONE);
                    // i indexes woc, the same list the ListView adapter was built from.
                    WorkOrderClassfiy workOrderClassfiy = woc.get(i);
                    for (int i1 = 0; i1 < list.size(); i1++) {
                        // Duplicates are judged by rId alone: if the grid already holds a category
                        // with rId "7", tapping another with rId "7" only shows a toast and adds
                        // nothing.
                        if (list.get(i1).rId .equals( workOrderClassfiy.rId)){
                            Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.cirukoyicunzai));
                            return;
                        }
                    }
                    // This is the same object held in woc, so setting colorType also changes the
                    // entry the ListView adapter holds.
                    workOrderClassfiy.colorType="1";
                    list.add(workOrderClassfiy);
                    appAdapter1.refs(list);
                    appAdapter1.notifyDataSetChanged();
                    // The view scrolls to the last position so the newly appended entry is
                    // visible.
                    appRecyclerView.scrollToPosition(list.size() - 1);
                }
            });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(Fast_Entry_manager.this);//注销界面栈
    }
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                Utils.finish(this);
                break;
            case R.id.ok:
                // The whole current list is serialized, and onCreate reads this string back as a
                // JSONArray of WorkOrderClassfiy objects.
                String s= JsonUtil.objectToString(list);
                SharedPreferences preferences = getSharedPreferences(LoginMessage.getInstance().uid + "fastentry", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("fastentry", s);
                // commit writes synchronously, so the saved list is stored before the event is
                // posted and the screen closes.
                editor.commit();
                ListWorkclassfiy listWorkclassfiy=new ListWorkclassfiy();
                listWorkclassfiy.list=list;
                // Subscribers receive the same list object the grid shows, wrapped in a
                // ListWorkclassfiy.
                EventBus.getDefault().post(listWorkclassfiy);
                Utils.finish(this);
                break;
        }
    }

}
