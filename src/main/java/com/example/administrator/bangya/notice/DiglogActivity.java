/*
 * Shows a modal pager of the notices passed in the intent's "list" extra and lets the user step
 * through them with previous and next buttons. The page listener keeps the current index in
 * conunt. The buttons are enabled or greyed out from that index so the pager cannot be stepped
 * past either end. A notice is marked read locally and reported to the server when it is first
 * shown. For the first notice this happens after a two-second delay through the handler; for later
 * ones it happens when the next button reaches them.
 */
package com.example.administrator.bangya.notice;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.NoScrollViewPager;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.modlue.visittask_modlue.visittask.yingyong.NoticeInfo;

import java.util.ArrayList;
import java.util.List;

public class DiglogActivity extends BaseActivity {

    TextView text;
    View view;
    TextView button1;
    TextView button2;
    ImageView delete;
    NoScrollViewPager viewPage;
    private List<NoticeInfo> list = new ArrayList<>();
    private Dialog_fragadapter m_adapter;
    private int conunt;
    /**
     * Any message reaching this handler, whatever its what value, reports the notice at index 0 as
     * read.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            updatanocite(0);
            return false;
        }
    });
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_diglog);
        ActivityColleror2.addActivitymain(this);
        ButterKnife.bind(this);
        setFinishOnTouchOutside(false);
        // The extra must hold a non-empty list, because list.get(0) below fails on an empty one.
        list = (List<NoticeInfo>) getIntent().getExtras().getSerializable("list");
        m_adapter=new Dialog_fragadapter(getSupportFragmentManager(),list);
        viewPage.setAdapter(m_adapter);
        viewPage.setNoScroll(true);

        viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                conunt=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        list.get(0).isRead = "1";  //弹窗消息
        // The local read flag is set at once, while the server report for the first notice waits
        // 2000 ms.
        handler.sendEmptyMessageDelayed(1,2000);
        // The pager opens at index 0, so previous starts disabled. Next also starts disabled when
        // there is only one notice.
        button1.setEnabled(false);
        button1.setTextColor(Color.parseColor("#b1b1b1"));
        if (list.size() == 1) {
            button2.setEnabled(false);
            button2.setTextColor(Color.parseColor("#b1b1b1"));
        }else {
            button2.setEnabled(true);
            button2.setTextColor(Color.parseColor("#3c9efa"));
        }
    }

    @Override
    protected void initView() {

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button1:
                viewPage.setCurrentItem(conunt-1,true);
                button2.setEnabled(true);
                button2.setTextColor(Color.parseColor("#3c9efa"));

                // onPageSelected has already moved conunt to the page shown now
                if(conunt==0){
                    button1.setEnabled(false);
                    button1.setTextColor(Color.parseColor("#b1b1b1"));
                }
                break;
            case R.id.button2:
                // Only a notice still flagged "0" is reported, so going back and then forward
                // again does not repeat the request. For example, with three notices at index 1,
                // this marks index 2 and moves there. conunt then becomes 2, and 3 == 2 + 1
                // disables next.
                if(list.get(conunt+1).isRead.equals("0")){
                    list.get(conunt+1).isRead = "1";  //弹窗消息
                    updatanocite(conunt+1);
                }

                viewPage.setCurrentItem(conunt+1,true);
                if(list.size()==conunt+1){
                    button2.setEnabled(false);
                    button2.setTextColor(Color.parseColor("#b1b1b1"));
                }
                button1.setEnabled(true);
                button1.setTextColor(Color.parseColor("#3c9efa"));
                break;
            case R.id.delete:
                finish();
                break;
        }
    }
    /**
     * Reports the notice at index i by its nrId. The index must be inside the list.
     */
    public void updatanocite(int i){
        updateNoticeUnread(list.get(i).nrId);
    }
    /**
     * Hands the read-status request to HttpManager as a Runnable. The request passes the stored
     * login constants along with the notice id.
     */
    private void updateNoticeUnread(final String noticeId) {
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {

                RequestManager.getInstance().updateNoticeReadStatus(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID,noticeId);
            }
        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from ActivityColleror2, pairing the registration made in onCreate.
        ActivityColleror2.removeActivitymain(this);
    }
}
