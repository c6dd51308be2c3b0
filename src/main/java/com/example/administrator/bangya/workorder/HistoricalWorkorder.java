/*
 * Screen that shows a history list of work orders for either a company or a contact, hosted in a
 * Historicalfragment built from the companyid and conid intent extras. The filter area opens
 * WorkOrder_Shaixuan and shows the yinying overlay until this screen resumes. The filter state
 * comes back as a Workshaixuan EventBus event, which swaps the filter icon. onCreate registers the
 * activity with EventBus and ActivityColleror2, and onDestroy removes it from both and also
 * empties the static maps list.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Activity.WorkOrder_Shaixuan;
import com.example.administrator.bangya.workorder_nav_fragment.Historicalfragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoricalWorkorder extends BaseActivity {

    RelativeLayout statusBar;
    TextView worktitlename;
    TextView count;
    RelativeLayout worktitle;
    ImageView go;
    RelativeLayout returnmain;
    RelativeLayout title;
    ImageView shaixuan;
    TextView shaixuantext;
    RelativeLayout shaixuanlay;
    FrameLayout fragment;
    RelativeLayout yinying;
    private Historicalfragment reaplyFragment;
    private String companyid, conid;
    /**
     * Static and public, so its contents outlive any one instance of this screen; onDestroy
     * empties it each time this screen is destroyed.
     */
    public static List<Map<String, Object>> maps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_historical_workorder);
        companyid = getIntent().getStringExtra("companyid");
        conid = getIntent().getStringExtra("conid");
        // After a configuration change the fragment manager restores the fragment into
        // R.id.fragment, so a new one is added only when none is found; adding one every time
        // would stack two lists.
        reaplyFragment = (Historicalfragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (reaplyFragment == null) {
            initChildFragment(companyid, conid);
        }
        // The view fields are bound only from here on, so none of the steps above may touch them.
        ButterKnife.bind(this);
        SetActivityHeight.setbarHeight(MyApplication.getContext(), statusBar);
        ActivityColleror2.addActivitymain(this);
        EventBus.getDefault().register(this);
        // A non-empty companyid means company history, as in Historicalfragment. Otherwise the
        // contact title is shown, even if conid is null too.
        if (companyid!=null && !companyid.equals("")){
            worktitlename.setText(MyApplication.getContext().getString(R.string.gongsilishigondan));
        }else{
            worktitlename.setText(MyApplication.getContext().getString(R.string.lianxirenlishi));
        }
    }

    private void initChildFragment(String companyid, String conid) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        reaplyFragment = new Historicalfragment();
        // The object returned by newInstance, built from the two ids, is the one that gets added.
        reaplyFragment = reaplyFragment.newInstance(companyid, conid);
        transaction.add(R.id.fragment, reaplyFragment);
        // commitAllowingStateLoss does not throw if the state has already been saved, but the add
        // can then be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.returnmain:
                Utils.finish(HistoricalWorkorder.this);
                break;
            case R.id.shaixuanlay:
                // The overlay stays visible while the filter screen is in front and is hidden
                // again in onResume.
                yinying.setVisibility(View.VISIBLE);
                Intent intent=new Intent(HistoricalWorkorder.this, WorkOrder_Shaixuan.class);
                intent.putExtra("companyid",companyid);
                intent.putExtra("conid",conid);
                intent.putExtra("isHistor",true);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.work);
                break;
        }
    }
    @Override
    protected void initView() {

    }

    @Override
    public void onResume() {
        if (yinying.getVisibility() == View.VISIBLE) {
            yinying.setVisibility(View.GONE);
        }
        super.onResume();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Workshaixuan event) {
        // isIdtrue picks the shaixuan icon, otherwise huishaixuan is shown; ThreadMode.MAIN
        // delivers the event on the UI thread, so the view can be changed directly.
        if (event.isIdtrue()) {
            shaixuan.setImageResource(R.mipmap.shaixuan);
        } else {
            shaixuan.setImageResource(R.mipmap.huishaixuan);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        EventBus.getDefault().unregister(this);
        maps.clear();
    }
}
