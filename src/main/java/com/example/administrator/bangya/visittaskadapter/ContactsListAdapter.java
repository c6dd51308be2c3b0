/*
 * Adapter that shows contacts in the company row layout, each with a name, an optional phone line
 * and an optional info icon, and forwards a tapped row to the Butreturn callback. The list is held
 * by reference, so refresh also changes the caller's list. The type and showInfo flags are fixed
 * at construction.
 */
package com.example.administrator.bangya.visittaskadapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.visittask.User;

import java.util.List;

/**
 * 联系人列表：User 的 name 为姓名，companid 为联系人 id，phone 为手机，gonghao/s3 为 is_servicer/is_group。
 * 点击行交给 Butreturn，type 为列表类型。
 */
public class ContactsListAdapter extends BaseAdapter {
    private Activity context;
    private List<User> list;
    private int type;
    private boolean showInfo;
    /**
     * Optional; while it is unset, row taps do nothing.
     */
    private Butreturn butreturn;

    public interface Butreturn {
        void back(String contactId, String name, int position, String type, String is_service, String is_group);
    }

    public ContactsListAdapter(Activity context, List<User> list, int type, boolean showInfo) {
        this.context = context;
        this.list = list;
        this.type = type;
        this.showInfo = showInfo;
    }

    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }

    /**
     * Adds one contact at the top of the list (a newly created one).
     */
    public void refresh(User user) {
        // Index 0 puts the new contact first and shifts every other row down by one, so the old
        // row 0 becomes row 1.
        list.add(0, user);
        notifyDataSetChanged();
    }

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Row views are recycled. A reused view gets its texts, visibilities and click listener
        // set again below, so nothing from the row it showed before remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.company_list_item, parent, false);
        }
        final User user = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.item_name);
        TextView phone = (TextView) convertView.findViewById(R.id.item_phone);
        ImageView info = (ImageView) convertView.findViewById(R.id.item_info);
        name.setText(user.getName());
        phone.setText(user.phone);
        // The phone line is collapsed for a null or empty number so the row does not keep a blank
        // line.
        phone.setVisibility(user.phone == null || user.phone.equals("") ? View.GONE : View.VISIBLE);
        info.setVisibility(showInfo ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind and captures this row's user and position. A reused
        // view would otherwise report the row it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (butreturn != null) {
                    // Fields are passed exactly as stored, so a null gonghao or s3 reaches the
                    // callback as null.
                    butreturn.back(user.getCompanid(), user.getName(), position, String.valueOf(type), user.gonghao, user.s3);
                }
            }
        });
        return convertView;
    }
}
