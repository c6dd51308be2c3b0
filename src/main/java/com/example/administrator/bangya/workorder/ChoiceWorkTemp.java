/*
 * Lists the templates passed in the "list" extra through ChoiceWorkTempAdapter and returns the
 * tapped one's id and name with RESULT_OK. The back button finishes with no result. The activity
 * registers with ActivityColleror2 on create and removes itself on destroy.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.ChoiceWorkTempAdapter;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择工单模板: 列出调用者传入的 "list", 点一项返回它的 id 和 name
 */
public class ChoiceWorkTemp extends BaseActivity {
    private List<WorkOrderMObanlist> list = new ArrayList<>();

    @Override
    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar styling is applied before super.onCreate and before the layout is set.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.activity_customer_temp);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), findViewById(R.id.status_bar));
        // The serializable extra is cast without a check. A missing extra leaves the empty list,
        // so no rows show.
        List<WorkOrderMObanlist> extra = (List<WorkOrderMObanlist>) getIntent().getSerializableExtra("list");
        if (extra != null) {
            list = extra;
        }
        ListView listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(new ChoiceWorkTempAdapter(list, getLayoutInflater()));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes the same list that was given to the adapter.
                intent.putExtra("id", list.get(position).id);
                intent.putExtra("name", list.get(position).name);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivitymain in onCreate.
        ActivityColleror2.removeActivitymain(this);
    }
}
