/*
 * Lists asset tables in a RecyclerView. Each row shows the table's name and an optional owner
 * line. The two flags fixed at construction choose whether the company and contact names go into
 * that line. ref swaps in the tables and names together and redraws all rows.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.workorder.Company_soalist;

import java.util.List;

/**
 * 客户资产声明表列表：每行一张资产表，下方注明所属公司（showCompany）及联系人（showContact）。
 */
public class Company_asstes_adapter extends RecyclerView.Adapter<Company_asstes_adapter.Holder> {
    private Activity context;
    private List<Company_soalist> list;
    private boolean showCompany;
    private boolean showContact;
    /**
     * Set together by ref; onBindViewHolder reads only the two names.
     */
    private String companyId, contactId, companyName, contactName;

    public Company_asstes_adapter(Activity context, List<Company_soalist> list, boolean showCompany, boolean showContact) {
        this.context = context;
        this.list = list;
        this.showCompany = showCompany;
        this.showContact = showContact;
    }

    /**
     * Shows the given tables for this company and contact.
     */
    public void ref(List<Company_soalist> list, String companyId, String contactId, String companyName, String contactName) {
        // The names given here are used for every row, so all tables shown belong to the same
        // company and contact.
        this.list = list;
        this.companyId = companyId;
        this.contactId = contactId;
        this.companyName = companyName;
        this.contactName = contactName;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.company_asstes_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Company_soalist item = list.get(position);
        holder.name.setText(item.name);
        StringBuilder owner = new StringBuilder();
        // A null company name is skipped even when showCompany is set.
        if (showCompany && companyName != null) {
            owner.append(companyName);
        }
        // An empty contact name counts as absent, so no trailing separator appears.
        if (showContact && contactName != null && !contactName.equals("")) {
            // The separator is added only when a company name is already there: company "A" and
            // contact "B" give "A / B", and contact "B" alone gives "B".
            if (owner.length() > 0) {
                owner.append(" / ");
            }
            owner.append(contactName);
        }
        holder.owner.setText(owner);
        // With neither name the owner line is hidden, so the row keeps no blank gap.
        holder.owner.setVisibility(owner.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // Before the first ref with a list, a null list shows no rows.
        return list == null ? 0 : list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView name, owner;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.asstes_name);
            owner = (TextView) itemView.findViewById(R.id.asstes_owner);
        }
    }
}
