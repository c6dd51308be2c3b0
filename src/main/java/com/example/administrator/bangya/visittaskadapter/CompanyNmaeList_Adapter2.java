/*
 * Company picker adapter that keeps the parent's list handling and changes only what a row tap
 * does: the tap is handed to a callback set from outside.
 */
package com.example.administrator.bangya.visittaskadapter;

import android.app.Activity;

import com.example.administrator.bangya.visittask.User;

import java.util.List;

/**
 * 选择公司的列表（User 的 name 为公司名，companid 为公司 id）。点击行交给 Butreturn，code 为列表类型。
 */
public class CompanyNmaeList_Adapter2 extends CompanyNmaeList_Adapter {
    /**
     * Stays null until setButreturn is called, and taps before that are ignored.
     */
    private Butreturn butreturn;

    public interface Butreturn {
        void back(String id, String name, int position, String code);
    }

    public CompanyNmaeList_Adapter2(Activity context, List<User> list, int type, boolean showInfo, String edit_authority) {
        super(context, list, type, showInfo, edit_authority);
    }

    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }

    /**
     * Overrides the parent's tap hook. It reports the company id, the name, the row position and
     * the inherited list type as decimal text, so type 2 becomes "2".
     */
    @Override
    protected void tap(User user, int position) {
        if (butreturn != null) {
            butreturn.back(user.getCompanid(), user.getName(), position, String.valueOf(type));
        }
    }
}
