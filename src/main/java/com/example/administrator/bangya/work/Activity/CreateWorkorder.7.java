package com.example.administrator.bangya.work.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.company.CompanyName2;
import com.example.administrator.bangya.company.Corporateservice2;
import com.example.administrator.bangya.company.TwoCCompany2;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.ChoiceWorkTemp;
import com.example.administrator.bangya.workorder.CustomerTemp;
import com.example.administrator.bangya.workorder.Give;
import com.example.administrator.bangya.workorder.Workservice;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for filling in a new work order. Each screen that returns a result is opened with its own
 * request code (20, 25, 30, 40, 160, 170), and buttons that share a code get the same result
 * handling.
 */
public class CreateWorkorder extends BaseActivity implements  View.OnClickListener,FujiandeleteCall{

    private  LinearLayout ll_popup;
    /**
     * Stays null until the popup is built. The addfujian click uses both it and ll_popup, so both
     * must be set before that view can be clicked.
     */
    private PopupWindow pop=null;


    private View goback;
    private TextView corporatename;

    private  int m_count=1;

    private List<WorkOrderMObanlist> temlist=new ArrayList<>();



    private String companyid;


    private List<WorkOrderMObanlist>customer=new ArrayList<>();





    public List<Bean> beens=new ArrayList<>();








    @Override
    public void onClick(View v) {
        if (v.getId()== R.id.addfujian){
            m_count=1;
            ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
            pop.showAtLocation(goback, Gravity.BOTTOM, 0, 0);
            //隐藏软键盘
            InputMethodManager  inputMethodManager  =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding the keyboard keeps it from covering the popup shown at the bottom.
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),  0);

        }else if (v.getId()== R.id.kefu){
            Utils.start_Activity2(this, Workservice.class,25);

        }else if (v.getId()== R.id.kefuname){
            Utils.start_Activity2(this, Workservice.class,25);

        }else if (v.getId()== R.id.goback){
                 finish();
                // This must follow finish() directly for the exit animation to apply to this
                // closing.
                overridePendingTransition(R.anim.budong, R.anim.push_right_out);
        }else if (v.getId()== R.id.tijiao){ //提交

            newworkorder("");
        }else if (v.getId()== R.id.copygive){
            Intent intent=new Intent();
            intent.setClass(this, Give.class);
            Bundle bundle=new Bundle();
            // The cast holds only while beens is an ArrayList. Assigning a list type that is not
            // Serializable would make this throw ClassCastException.
            bundle.putSerializable("been",(Serializable)beens);
            intent.putExtras(bundle);
            startActivityForResult(intent,20);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        }else if (v.getId()== R.id.worktenview){
            Intent intent=new Intent();
            intent.setClass(this, ChoiceWorkTemp.class);
            intent.putExtra("list",(Serializable) temlist);
            startActivityForResult(intent,160);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }else if (v.getId()== R.id.customtemp){
            Intent intent=new Intent();
            intent.setClass(this, CustomerTemp.class);
            intent.putExtra("customer",(Serializable) customer);
            startActivityForResult(intent,170);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (v.getId()== R.id.corporate){
            Intent intent=new Intent();
            intent.setClass(this, CompanyName2.class);
            intent.putExtra("orderid",4);
            startActivityForResult(intent,40);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        }else if (v.getId()== R.id.contatcs){
            // In pattern "1", contacts are picked without a company. Otherwise a company must be
            // chosen first, and a null companyid shows a toast instead.
            if (LoginMessage.getInstance().pattern.equals("1")){
                Intent intent=new Intent();
                intent.setClass(this, TwoCCompany2.class);
                intent.putExtra("work","work");
                startActivityForResult(intent,30);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }else {
                if (companyid!=null){
                    // companyid must hold a decimal integer, or parseInt throws
                    // NumberFormatException. The same string is also passed on as uId.
                    int orderID=Integer.parseInt(companyid);
                    Intent intent=new Intent();
                    intent.setClass(this, Corporateservice2.class);
                    intent.putExtra("orderid",orderID);
                    intent.putExtra("laiyuan",3); //标志来源
                    intent.putExtra("uId", companyid);//公司id
                    intent.putExtra("companyName", corporatename.getText());
                    startActivityForResult(intent,30);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }else {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingxianxuazegongsi));
                }

            }
        }else if (v.getId()== R.id.recyclerView){
            // This is the same launch as copygive with request code 20, so both return through one
            // result branch.
            Intent intent=new Intent();
            intent.setClass(this, Give.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("been",(Serializable)beens);
            intent.putExtras(bundle);
            startActivityForResult(intent,20);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }



}
