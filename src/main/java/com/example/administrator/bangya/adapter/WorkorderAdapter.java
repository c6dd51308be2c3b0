/*
 * Backs a work-order ListView in which each row is a list of title/value fields read by index:
 * fields 0 to 4 are shown as labelled text, 7 holds the status, 9 may hold a node name, 10 a split
 * flag, and the last field the ticket id. Callers load rows through refresh, replace, replacewu,
 * add or addwu, and replace also saves the rows as JSON in SharedPreferences under the given rid.
 * In batch mode, switched by selected(boolean), the selected map keeps a checked flag per position
 * and idlist keeps the ticket ids of checked rows, capped at max. The checkbox, the row click,
 * quanxuan and quxiaoquanxuan update both of these together. Outside batch mode a row click opens
 * WorkOrderInfo_company, and the split icon opens Original_list.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Activity.Original_list;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderList;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkorderIsMian;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工单适配器
 */

public class WorkorderAdapter extends BaseAdapter {

    /**
     * Limit on how many ticket ids idlist may hold in batch mode. quanxuan stops checking rows at
     * this count, and both click handlers refuse a new id once it is reached.
     */
    private int max = 50;


    Activity activity;
    /**
     * Ticket ids of the rows checked in batch mode, taken from the value of each row's last field.
     * Kept in step with the selected map.
     */
    private List<String> idlist = new ArrayList<String>();
    /**
     * One entry per row. Each row is a list of fields that getView reads by fixed index.
     */
    List<List<WorkOrderList>> list = new ArrayList<List<WorkOrderList>>();
    LayoutInflater m_LayoutInflater;
    /**
     * Set by replace and replacewu, and passed as the rid extra when the split icon opens
     * Original_list.
     */
    private String rid;//条件筛选的rid

    /**
     * Position-to-checked flags for batch mode. While isSelected is true, getView reads an entry
     * for every position, so each loading path fills in an entry for every new index.
     */
    public Map<Integer, Boolean> selected = new HashMap<Integer, Boolean>();
    private boolean isSelected;// 控制是否批量
    private boolean ispiliang;

    public WorkorderAdapter(LayoutInflater m_LayoutInflater, Activity activity, boolean ispiliang) {
        this.m_LayoutInflater = m_LayoutInflater;
        this.activity = activity;
        this.ispiliang = ispiliang;

    }


    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    /**
     * Optional callback. onItemLongClick fires on a row long press, and back reports each checkbox
     * change with the ticket id and its new state.
     */
    private OnItemLongClickListener onItemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick();

        void back(String ids, boolean isSelect);
    }


    /**
     * 刷新
     *
     * @param list 工单的集合
     */
    public void refresh(List<List<WorkOrderList>> list, WorkorderIsMian loseToastEvent
    ) {
        // Copies the given rows into the adapter's own list, so later adds or removes on the
        // caller's list do not change the rows shown here.
        this.list.clear();
        this.list.addAll(list);
        // Only indexes 0 to size-1 are reset. Entries at higher indexes left over from a longer
        // earlier list stay in the map.
        if (isSelected) {
            for (int i = 0; i < list.size(); i++) {
                selected.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 替换
     *
     * @param list 工单的集合
     * @param id   当前条目的rid
     */
    public void replacewu(List<List<WorkOrderList>> list, String id
    ) {
        // Unlike replace, this neither clears the existing flags nor saves to preferences. Indexes
        // that already have a flag keep it, so a check survives the swap by position, and only
        // missing indexes get false.
        this.rid = id;
        this.list.clear();
        this.list.addAll(list);
        if (isSelected) {
            for (int i = 0; i < this.list.size(); i++) {
                if (!selected.containsKey(i)) {
                    selected.put(i, false);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 替换
     *
     * @param list 工单的集合
     * @param id   当前条目的rid
     */
    public void replace(List<List<WorkOrderList>> list, String id
    ) {
        this.rid = id;
        this.list.clear();
        this.list.addAll(list);
        if (isSelected) {
            // All previous checks are dropped before the new false flags are written, while idlist
            // is left as it was.
            selected.clear();
            for (int i = 0; i < this.list.size(); i++) {
                selected.put(i, false);
            }
        }
        // Serialises the whole row list and stores it under the rid key through strorToSoral. An
        // empty id skips the save, and id must be non-null because equals is called on it.
        String data = JsonUtil.objectToString(this.list);
        if (!id.equals("")) {
            strorToSoral(id, data);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the rows without touching selected or idlist.
     */
    public void shaixuan() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * 切换批量选择模式
     *
     * @param isSelected 是否批量
     */
    public void selected(boolean isSelected
    ) {
        // Only acts on a real mode change. Entering or leaving batch mode unchecks every row and
        // clears idlist.
        if (this.isSelected != isSelected) {
            this.isSelected = isSelected;
            idlist.clear();
            for (int i = 0; i < list.size(); i++) {
                selected.put(i, false);
            }
            notifyDataSetChanged();
        }
    }


    /**
     * @param list 工单集合
     */
    public void addwu(List<List<WorkOrderList>> list) {
        if (isSelected) {
            // The new indexes are filled before addAll, so this.list.size() is still the old
            // count. For example, 20 rows plus 10 incoming gives false flags for indexes 20 to 29.
            for (int i = this.list.size(); i < this.list.size() + list.size(); i++) {
                selected.put(i, false);
            }
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void remove(int p) {
        // After the removed row, each flag shifts down one index and the last key is then dropped.
        // For example, removing row 2 of 5 copies flag 3 to 2 and 4 to 3, then removes key 4. A
        // missing flag counts as false.
        list.remove(p);
        if (isSelected) {
            for (int i = p; i < list.size(); i++) {
                selected.put(i, Boolean.TRUE.equals(selected.get(i + 1)));
            }
            selected.remove(list.size());
        }
        notifyDataSetChanged();
    }


    /**
     * @param list 工单集合
     */
    public void add(List<List<WorkOrderList>> list) {
        if (isSelected) {
            // Works the same way as addwu: the flags for the old size up to the old size plus the
            // incoming count are filled before the rows are appended.
            for (int i = this.list.size(); i < this.list.size() + list.size(); i++) {
                selected.put(i, false);
            }
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 全选
     */
    public List<String> quanxuan() {
        // Rebuilds the selection from scratch. Rows whose field 7 equals the R.string.closed text
        // stay unchecked, and the other rows are checked in order until idlist reaches max. For
        // example, with 60 such rows, rows 0 to 49 are checked and rows 50 to 59 are not.
        selected.clear();
        idlist.clear();
        idlist = new ArrayList<String>();
        Boolean is = false;
        for (int i = 0; i < list.size(); i++) {
            if (MyApplication.getContext().getString(R.string.closed).equals(list.get(i).get(7).value)) {
                selected.put(i, is);
            } else {
                if (idlist.size() < max) {
                    selected.put(i, true);
                    idlist.add(list.get(i).get(list.get(i).size() - 1).value);
                } else {
                    selected.put(i, is);
                }
            }

        }
        notifyDataSetChanged();
        // Returns the adapter's own idlist instance, so the caller sees the later checkbox changes
        // made to it.
        return idlist;
    }

    /**
     * 取消全选
     */
    public void quxiaoquanxuan() {
        // Writes an explicit false for each row so that getView finds an entry for every position.
        selected.clear();
        idlist.clear();
        for (int i = 0; i < list.size(); i++) {
            selected.put(i, false);
        }
        notifyDataSetChanged();
    }

    /**
     * The first parameter is the key (replace passes the rid) and the second is the JSON text.
     * commit writes to the workitems2 file synchronously.
     */
    public void strorToSoral(String data, String list) {
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("workitems2", Context.MODE_PRIVATE); //私有数据
        // 创建对象
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(data, list);
        editor.commit();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Caches a row's views so that a recycled convertView skips findViewById. It is stored as the
     * view's tag.
     */
    public class ViewHolder {
        public CheckBox check; //多选
        public ImageView zidan;
        public TextView textView1;
        public TextView textView3;
        public TextView textView5;
        public TextView textView7;
        public TextView textView9;
        public TextView textView12; //工单状态


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;//提高listview加载效率
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = m_LayoutInflater.inflate(R.layout.wordorder_list_item, null);
            viewHolder.textView1 = (TextView) convertView.findViewById(R.id.workorder_text1);
            viewHolder.textView3 = (TextView) convertView.findViewById(R.id.workorder_text3);
            viewHolder.textView5 = (TextView) convertView.findViewById(R.id.workorder_text5);
            viewHolder.textView7 = (TextView) convertView.findViewById(R.id.workorder_text7);
            viewHolder.textView9 = (TextView) convertView.findViewById(R.id.workorder_text9);
            viewHolder.textView12 = (TextView) convertView.findViewById(R.id.secvice);
            viewHolder.check = (CheckBox) convertView.findViewById(R.id.check);
            viewHolder.zidan = (ImageView) convertView.findViewById(R.id.zidan);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The check state is taken from selected, not from the recycled view, so a reused row
        // shows its own position's state.
        if (isSelected) {
            viewHolder.check.setVisibility(View.VISIBLE);
            viewHolder.check.setChecked(selected.get(position));
        } else {
            viewHolder.check.setVisibility(View.GONE);
        }

        // Rows with no fields, or with a null first title, return here before any text or click
        // handler is set. The recycled view keeps whatever it showed last.
        if (list.get(position).size() < 1) {
            return convertView;
        }

        if (list.get(position).get(0).title == null) {
            return convertView;
        }
        // R.string.content combines the title and the value. Wrapping each in font tags lets
        // Html.fromHtml colour the title darker than the value. An empty title blanks the text
        // view instead.
        String a = activity.getString(R.string.content, "<font color=\"#333333\">" + list.get(position).get(0).title + "</font>", "<font color=\"#666666\">" + list.get(position).get(0).value + "</font>");
        if (!list.get(position).get(0).title.equals("")) {
            viewHolder.textView1.setText(Html.fromHtml(a));
        } else {
            viewHolder.textView1.setText("");
        }

        String a1 = activity.getString(R.string.content, "<font color=\"#333333\">" + list.get(position).get(1).title + "</font>", "<font color=\"#666666\">" + list.get(position).get(1).value + "</font>");
        if (!list.get(position).get(1).title.equals("")) {
            viewHolder.textView3.setText(Html.fromHtml(a1));
        } else {
            viewHolder.textView3.setText("");
        }

        String a2 = activity.getString(R.string.content, "<font color=\"#333333\">" + list.get(position).get(2).title + "</font>", "<font color=\"#666666\">" + list.get(position).get(2).value + "</font>");
        if (!list.get(position).get(2).title.equals("")) {
            viewHolder.textView5.setText(Html.fromHtml(a2));
        } else {
            viewHolder.textView5.setText("");
        }

        // Field 3 is the only one whose null value is swapped for an empty string before
        // formatting.
        String value = "";
        if (list.get(position).get(3).value != null) {
            value = list.get(position).get(3).value;
        }
        String a3 = activity.getString(R.string.content, "<font color=\"#333333\">" + list.get(position).get(3).title + "</font>", "<font color=\"#666666\">" + value + "</font>");
        if (!list.get(position).get(3).title.equals("")) {
            viewHolder.textView7.setText(Html.fromHtml(a3));
        } else {
            viewHolder.textView7.setText("");
        }
        String a5 = activity.getString(R.string.content, "<font color=\"#333333\">" + list.get(position).get(4).title + "</font>", "<font color=\"#666666\">" + list.get(position).get(4).value + "</font>");
        if (!list.get(position).get(4).title.equals("")) {
            viewHolder.textView9.setText(Html.fromHtml(a5));
        } else {
            viewHolder.textView9.setText("");
        }
        //工单状态
        if (list.get(position).get(9).title != null && list.get(position).get(9).title.equals("nodeName") && !list.get(position).get(9).value.equals("")) {
            // Reached when field 9 is titled nodeName and has a non-empty value. The node name
            // then takes the place of the field 7 status, which is shown only otherwise and is
            // greyed when it equals the closed text. If neither case holds, textView12 keeps the
            // recycled row's text.
            viewHolder.textView12.setText(list.get(position).get(9).value);
            viewHolder.textView12.setTextColor((Color.parseColor("#69a9f7")));
        } else if (list.get(position).get(7).value != null) {
            viewHolder.textView12.setText(list.get(position).get(7).value);
            if (list.get(position).get(7).value.equals(MyApplication.getContext().getString(R.string.closed))) {
                viewHolder.textView12.setTextColor((Color.parseColor("#bfbfbf")));
            } else {
                viewHolder.textView12.setTextColor((Color.parseColor("#69a9f7")));
            }
        }
        // 子工单标记   分工单标记  原工单标记
        if (list.get(position).size() > 11) {
            // Field 10 is read only when the row has more than 11 fields. The values s, p and ps
            // each pick one of three icons, and any other value hides the icon.
            if (list.get(position).get(10).title.equals("splitTicketStatus")) {
                viewHolder.zidan.setVisibility(View.VISIBLE);
                if (list.get(position).get(10).value.equals("s")) {
                    viewHolder.zidan.setImageResource(R.mipmap.zidan);
                } else if (list.get(position).get(10).value.equals("p")) {
                    viewHolder.zidan.setImageResource(R.mipmap.yuandan);
                } else if (list.get(position).get(10).value.equals("ps")) {
                    viewHolder.zidan.setImageResource(R.mipmap.yuandanzidan);
                } else {
                    viewHolder.zidan.setVisibility(View.GONE);
                }
            } else {
                viewHolder.zidan.setVisibility(View.GONE);
            }
        } else {
            viewHolder.zidan.setVisibility(View.GONE);
        }
        // The listener is set even when the icon is hidden. It passes field 10, the ticket id and
        // the current rid to Original_list.
        viewHolder.zidan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, Original_list.class);
                intent.putExtra("splitTicketStatus", list.get(position).get(10).value);
                intent.putExtra("ticketId", list.get(position).get(list.get(position).size() - 1).value);
                intent.putExtra("rid", rid);
                activity.startActivity(intent);

            }
        });


        // Rows with the closed status cannot be ticked directly. The handlers below also show a
        // toast for such rows.
        if (MyApplication.getContext().getString(R.string.closed).equals(list.get(position).get(7).value)) {
            viewHolder.check.setEnabled(false);
        } else {
            viewHolder.check.setEnabled(true);
        }

        viewHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getContext().getString(R.string.closed).equals(list.get(position).get(7).value)) {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.guanbibunengxiugai));
                } else {
                    // The max check applies only when adding an id that is not yet listed. The
                    // click has already toggled the box, so the box is reset to unchecked before
                    // returning. Unchecking a listed id always goes through.
                    if (!idlist.contains(list.get(position).get(list.get(position).size() - 1).value)) {
                        if (idlist.size() >= max) {
                            viewHolder.check.setChecked(false);

                            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.piliangmax));
                            return;
                        }
                    }
                    // Reads the state after the click has toggled it, then brings idlist, selected
                    // and the listener in line with that state.
                    if (viewHolder.check.isChecked()) {
                        idlist.add(list.get(position).get(list.get(position).size() - 1).value);
                    } else {
                        idlist.remove(list.get(position).get(list.get(position).size() - 1).value);
                    }
                    selected.put(position, viewHolder.check.isChecked());

                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.back(list.get(position).get(list.get(position).size() - 1).value, viewHolder.check.isChecked());
                    }
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //批量模式下切换选中，否则跳转到详情界面
                if (isSelected) {
                    if (MyApplication.getContext().getString(R.string.closed).equals(list.get(position).get(7).value)) {
                        Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.guanbibunengxiugai));
                    } else {
                        if (!idlist.contains(list.get(position).get(list.get(position).size() - 1).value)) {
                            if (idlist.size() >= max) {
                                Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.piliangmax));
                                return;
                            }
                        }
                        // Unlike the checkbox handler, the row click toggles the box itself, after
                        // the max check, so a blocked click leaves the box unchanged.
                        viewHolder.check.setChecked(!viewHolder.check.isChecked());
                        selected.put(position, viewHolder.check.isChecked());
                        if (viewHolder.check.isChecked()) {
                            idlist.add(list.get(position).get(list.get(position).size() - 1).value);
                        } else {
                            idlist.remove(list.get(position).get(list.get(position).size() - 1).value);
                        }

                        if (onItemLongClickListener != null) {
                            onItemLongClickListener.back(list.get(position).get(list.get(position).size() - 1).value, viewHolder.check.isChecked());
                        }
                    }
                } else {

                    String value = list.get(position).get(list.get(position).size() - 1).value;
                    // The last field's value must parse as an int. Integer.parseInt throws
                    // NumberFormatException otherwise.
                    int tid = Integer.parseInt(value);

                    //   true 关闭    false为未关闭
                    Intent intent = new Intent(activity, WorkOrderInfo_company.class);

                    intent.putExtra("tid", tid);
                    // guanbi is true only when field 7 equals the closed text.
                    if (MyApplication.getContext().getString(R.string.closed).equals(list.get(position).get(7).value)) {
                        intent.putExtra("guanbi", true);
                    } else {
                        intent.putExtra("guanbi", false);
                    }
                    // A null field 8 is sent as an empty cId.
                    if (list.get(position).get(8).value == null) {
                        intent.putExtra("cId", "");
                    } else {
                        intent.putExtra("cId", list.get(position).get(8).value);

                    }
                    // serevcename comes from field 5 when the row has at least six fields, and is
                    // empty otherwise.
                    if (list.get(position).size() >= 6) {
                        intent.putExtra("serevcename", list.get(position).get(5).value);
                    } else {
                        intent.putExtra("serevcename", "");
                    }

                    // count carries the row's position to the detail screen.
                    intent.putExtra("count", position);
                    activity.startActivity(intent);
                    // Slide animation for the screen just started. It must follow startActivity to
                    // apply to that transition.
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }

            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick();
                }
                // Returning false marks the long press as not handled, so Android may still
                // deliver the row click when the finger lifts.
                return false;
            }
        });
        return convertView;
    }
}
