/*
 * Binds a list of User rows, each showing a name, to a ListView. The list is the caller's own
 * object, so refresh and the caller share the same data. Each bind wires two handlers: a tap on
 * the row goes to tap, which reports the entry to the Butreturn listener, and the info button
 * starts Company_Info with the entry's fields.
 */
package com.example.administrator.bangya.visittaskadapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.company.Company_Info;
import com.example.administrator.bangya.visittask.User;

import java.util.List;

/**
 * 公司列表：User 的 name 为公司名，companid 为公司 id，gonghao/telephon/s3 为 is_servicer/is_null/is_group。
 * 点击行交给 Butreturn；showInfo 为 true 时行尾的详情按钮打开 Company_Info。
 */
public class CompanyNmaeList_Adapter extends BaseAdapter {
    private Activity context;
    private List<User> list;
    protected int type;
    private boolean showInfo;
    private String edit_authority;
    private Butreturn butreturn;

    public interface Butreturn {
        void back(String id, String name, int position, String is_service1, String is_service, String is_group);
    }

    public CompanyNmaeList_Adapter(Activity context, List<User> list, int type, boolean showInfo, String edit_authority) {
        this.context = context;
        this.list = list;
        this.type = type;
        this.showInfo = showInfo;
        this.edit_authority = edit_authority;
    }

    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }

    /**
     * Adds one company at the top of the list (a newly created one).
     */
    public void refresh(User user) {
        // Inserts into the caller's own list, so the caller sees the new entry too;
        // notifyDataSetChanged then redraws the rows.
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
        // Positions serve as ids, so every id shifts when refresh inserts at the top.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled without a holder, so every view and both listeners are set again on
        // each bind to match the current position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.company_list_item, parent, false);
        }
        final User user = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.item_name);
        TextView phone = (TextView) convertView.findViewById(R.id.item_phone);
        ImageView info = (ImageView) convertView.findViewById(R.id.item_info);
        name.setText(user.getName());
        // The phone view is hidden on every row.
        phone.setVisibility(View.GONE);
        info.setVisibility(showInfo ? View.VISIBLE : View.GONE);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Company_Info.class);
                // Extras: uid is companid, is_service is gonghao, is_group is s3, and
                // edit_authority is passed on from the constructor.
                intent.putExtra("uid", user.getCompanid());
                intent.putExtra("name", user.getName());
                intent.putExtra("is_service", user.gonghao);
                intent.putExtra("is_group", user.s3);
                intent.putExtra("edit_authority", edit_authority);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tap(user, position);
            }
        });
        return convertView;
    }

    /** A tap on a row. */
    protected void tap(User user, int position) {
        // With no listener set, a tap does nothing; tap is protected so that a subclass can change
        // what a tap does.
        if (butreturn != null) {
            // Argument order: is_service1 receives telephon, is_service receives gonghao and
            // is_group receives s3.
            butreturn.back(user.getCompanid(), user.getName(), position, user.telephon, user.gonghao, user.s3);
        }
    }
}
