/*
 * Lists form rows in a ListView, each row holding a nested RecyclerView driven by a
 * Zichanxiangqing adapter and an expand/collapse toggle. Row data comes from infomap, one map per
 * row, while listmap is shared by every row and handed unchanged to the nested adapter and the
 * detail screen. The expanded state of each row is kept in boo, which res rebuilds with all rows
 * collapsed; getView reads it to pick the icon and decide which add button shows. Both add buttons
 * report the row's _id, tableId and position through Butreturn, and tapping the row itself opens
 * WorkFormSheetActivity.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.WorkFormSheetActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkSpareFormAdapter extends BaseAdapter {

    public List<Map<String, String>> listmap = new ArrayList<>();
    public List<Map<String, Object>> infomap = new ArrayList<>();
    /**
     * Expanded flag per infomap index. getView calls boo.get(position), so boo needs an entry for
     * every row, and only res creates them.
     */
    public List<Boolean> boo = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Activity context;
    private String rowId;
    /**
     * Optional callback for both add buttons; their clicks do nothing while it is null.
     */
    private Butreturn butreturn;
    private String advancedname;

    public Butreturn getButreturn() {
        return butreturn;
    }

    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }

    /**
     * Stores the lists as given without filling boo, so res has to run before any non-empty
     * infomap is displayed.
     */
    public WorkSpareFormAdapter(LayoutInflater layoutInflater, List<Map<String, String>> listmap, List<Map<String, Object>> infomap, Activity context, String rowId, String advancedname) {
        this.layoutInflater = layoutInflater;
        this.listmap = listmap;
        this.infomap = infomap;
        this.context = context;
        this.rowId = rowId;
        this.advancedname = advancedname;
    }

    /**
     * boo is cleared and one false is appended per infomap row, so boo matches infomap and every
     * row starts collapsed.
     */
    public void res(List<Map<String, String>> listmap, List<Map<String, Object>> infomap) {
        this.listmap = listmap;
        this.infomap = infomap;
        boo.clear();
        for (int i = 0; i < infomap.size(); i++) {
            boo.add(false);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Row count follows infomap; the size of listmap plays no part.
        return infomap.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem always returns null and getItemId always returns 0, so callers read rows from
        // infomap by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        View view = convertView;
        // View-holder reuse: a row view is inflated and its child views cached in the tag only
        // when the ListView has no view to recycle.
        if (convertView == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.work_spare_form_item, null);
            holder.recyclerView = view.findViewById(R.id.recyclerView);
            holder.imageView = view.findViewById(R.id.addimage);
            holder.image = view.findViewById(R.id.image);
            holder.imageView2 = view.findViewById(R.id.addimage2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A fresh layout manager and nested adapter are built on every call, even for recycled
        // views, so the inner list always matches the current row's map and flag. Nested scrolling
        // is switched off for the inner list.
        LinearLayoutManager lin = new LinearLayoutManager(context);
        holder.recyclerView.setLayoutManager(lin);
        holder.recyclerView.setNestedScrollingEnabled(false);
        final Zichanxiangqing zichanadapter = new Zichanxiangqing(context, listmap,
                infomap.get(position), rowId, boo.get(position), advancedname);
        holder.recyclerView.setAdapter(zichanadapter);
        // imageView and imageView2 report identical data, and only one is visible at a time:
        // imageView when collapsed, imageView2 when expanded. Utils.valueOf turns the _id and
        // tableId values into strings.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (butreturn != null) {
                    butreturn.back(Utils.valueOf(infomap.get(position).get("_id")), Utils.valueOf(infomap.get(position).get("tableId")),
                            position);
                }
            }
        });
        holder.imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (butreturn != null) {
                    butreturn.back(Utils.valueOf(infomap.get(position).get("_id")), Utils.valueOf(infomap.get(position).get("tableId")), position);
                }
            }
        });

        // Rebinding must restore the icon and both button visibilities from boo, because the
        // recycled view may have been left in the other state.
        if (boo.get(position)) {
            holder.image.setImageResource(R.mipmap.shouqi);
            holder.imageView2.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.image.setImageResource(R.mipmap.zhankai);
            holder.imageView2.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
        }
        // Toggling updates this row's views directly and informs the nested adapter through set,
        // without notifyDataSetChanged. Example: a collapsed row 2 (false) flips to true, shows
        // the shouqi icon and imageView2, hides imageView, and zichanadapter.set(true) is called.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (boo.get(position)) {
                    boo.set(position, !boo.get(position));
                    holder.image.setImageResource(R.mipmap.zhankai);
                    holder.imageView2.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.VISIBLE);
                    zichanadapter.set(boo.get(position));
                } else {
                    boo.set(position, !boo.get(position));
                    holder.image.setImageResource(R.mipmap.shouqi);
                    holder.imageView2.setVisibility(View.VISIBLE);
                    holder.imageView.setVisibility(View.GONE);
                    zichanadapter.set(boo.get(position));
                }
            }
        });
        // Tapping the row opens the form screen with the shared listmap, this row's map, rowId,
        // advancedname and laiyuan set to false; both casts need the objects to be Serializable.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WorkFormSheetActivity.class);
                intent.putExtra("listmap", (Serializable) listmap);
                intent.putExtra("infomap", (Serializable) infomap.get(position));
                intent.putExtra("laiyuan",false);
                intent.putExtra("rowId", rowId);
                intent.putExtra("advancedname", advancedname);
                context.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        public RecyclerView recyclerView;
        public ImageView imageView;
        public ImageView imageView2;
        public ImageView image;
    }

    /**
     * Receives the row's _id and tableId as strings plus the row's index in infomap.
     */
    public interface Butreturn {
        void back(String id, String tableId, int position);
    }
}
