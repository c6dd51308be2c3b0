/*
 * Adds a read-only payment row to the given layout, showing totalSum and a paid or unpaid badge.
 * The pay link is assembled from rowId, tableid and columnId. It is passed with the amount and
 * column name to PlayMentwork, which is started for a result. The host activity's onActivityResult
 * therefore receives request code 150. The row keeps no state; it reflects only the values passed
 * in.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Intent;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.workorder.PlayMentwork;
import com.example.api.APIddress;

/**
 * Payment row under a goods table (商品表) on the ticket detail: the amount to pay (totalSum),
 * paid or unpaid from payStat ("1" = paid), and, while unpaid and editable, a pay button that
 * opens PlayMentwork on the goods table's pay page (request 150).
 */
public class WorkOrderPay {

    public WorkOrderPay(final FragmentActivity activity, LinearLayout linearLayout, final String columnName, String value,
                        LayoutInflater layoutInflater, String payStat, String totalNum, final String totalSum,
                        String rowId, String columnId, String tableid, boolean editable) {
        ConstraintLayout layout = (ConstraintLayout) layoutInflater.inflate(R.layout.palument_layout, null);
        ((TextView) layout.findViewById(R.id.title)).setText(MyApplication.getContext().getString(R.string.shangpinzhifu));
        layout.findViewById(R.id.mustfill).setVisibility(View.GONE);
        EditText editText = layout.findViewById(R.id.edit);
        TextView text2 = layout.findViewById(R.id.text2);
        TextView play = layout.findViewById(R.id.play);
        // The amount can't be edited here.
        editText.setFocusable(false);
        editText.setText(totalSum);
        // e.g. rowId 5, tableid 7, columnId 9 give GONGDAN +
        // ".../wechatPay.php?rowId=5&tableId=7&columnId=9&type=24"; values are inserted as they
        // are, without encoding.
        final String pay_url = APIddress.GONGDAN + "/osp2016/gnapi/embed/wechatPay.php?rowId=" + rowId + "&tableId=" + tableid
                + "&columnId=" + columnId + "&type=24";
        // Only exactly "1" counts as paid; null, "0" or any other text shows unpaid.
        if ("1".equals(payStat)) {
            play.setVisibility(View.GONE);
            text2.setBackgroundResource(R.drawable.yizhifuback);
            text2.setText(MyApplication.getContext().getString(R.string.yizhifu));
            text2.setTextColor(Color.parseColor("#ffffff"));
        } else {
            text2.setText(MyApplication.getContext().getString(R.string.weizhifu));
            text2.setTextColor(Color.parseColor("#3c9efa"));
            // Unpaid but not editable shows the badge without a button.
            play.setVisibility(editable ? View.VISIBLE : View.GONE);
        }
        // The listener is set in both cases but can only fire while the button is visible.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PlayMentwork.class);
                intent.putExtra("pay_url", pay_url);
                intent.putExtra("money", totalSum);
                intent.putExtra("name", columnName);
                // The host activity must match request code 150 in its result handling.
                activity.startActivityForResult(intent, 150);
                // Slide-in animation for the opened page.
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        linearLayout.addView(layout);
    }
}
