/*
 * Shows a list of work order templates passed in through the launching intent and returns the row
 * the user taps to the caller. onCreate styles the status bar, sets the layout, binds views and
 * builds the adapter from the "customer" extra. A row tap puts that row's id and name into a
 * result intent and finishes. The back button finishes with no result. The activity adds itself to
 * ActivityColleror2 on create and removes itself on destroy.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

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

public class CustomerTemp extends BaseActivity {

    ListView listview;
    RelativeLayout statusBar;
    ImageView go;
    RelativeLayout goback;
    ConstraintLayout title;
    private List<WorkOrderMObanlist> customer = new ArrayList<>();
    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);//修改状态为颜色
        super.onCreate(savedInstanceState);
        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.activity_customer_temp);
        // Binding has to follow setContentView so the views exist, and statusBar is used on the
        // very next line.
        ButterKnife.bind(this);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(),statusBar);
        // The extra replaces the empty list made at the field declaration, and the cast takes the
        // caller's list of WorkOrderMObanlist as given.
        customer= (List<WorkOrderMObanlist>) getIntent().getSerializableExtra("customer");
        ChoiceWorkTempAdapter choiceWorkTempAdapter=new ChoiceWorkTempAdapter(customer,getLayoutInflater());
        listview.setAdapter(choiceWorkTempAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // position indexes the same list the adapter was built from, so row n of the list
                // view maps to customer.get(n).
                intent.putExtra("id",customer.get(position).id);
                intent.putExtra("name",customer.get(position).name);
                // -1 is Activity.RESULT_OK, so the caller's onActivityResult sees a successful
                // pick carrying the id and name extras.
                setResult(-1,intent);
                finish();
            }
        });
    }
    public void onViewClicked() {
        // No result is set here, so the caller receives the default RESULT_CANCELED.
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
