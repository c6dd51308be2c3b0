/*
 * Builds one payment field row from palument_layout and appends it to the given LinearLayout as
 * soon as the object is constructed. The constructor stores every argument first, and then
 * createView reads them to choose between a paid look and an unpaid look. The unpaid look has an
 * amount box and a pay button. A valid positive amount starts PlayMentwork for a result with
 * request code 150, through the fragment when one is given. After construction, callers can hide
 * the button with setpay or switch the row to the paid look with setview. setReturninter hands the
 * callback to the amount box's MoneyTextWatcher.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.MoneyTextWatcher;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.PlayMentwork;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkPlay;

public class PlayMent {
    private TextView textView;
    private TextView mustfill;
    private EditText editText;
    private TextView amount_playment;
    private TextView play;
    private TextView text2;
    /**
     * True while the title shows in full. It starts false, so the first tap on the title expands
     * it and the next tap clamps it back to two lines.
     */
    private boolean isopen;
    private LinearLayout linearLayout;
    private LayoutInflater layoutInflater;
    private Activity activity;
    private String color;
    private Fragment workorderInfo_fragment;
    private String title;
    private String name;
    private boolean isbitzhifu;
    private boolean isreadOnly;
    private String pay_url;
    private String state;
    private String money;
    private WorkPlay workPlay;
    /**
     * Created in createView with setDigits(2). It is only attached to the amount box when
     * isreadOnly is true, so callbacks routed through it fire only in that mode.
     */
    private MoneyTextWatcher moneyTextWatcher;

    public interface Returninter {
        void ret(String name, String monery, WorkPlay workPlay);
    }

    public Returninter returninter;

    public Returninter getReturninter() {
        return returninter;
    }

    /**
     * Relies on moneyTextWatcher, which createView builds during the constructor, so it works at
     * any point after construction. The watcher receives the callback together with this row's
     * workPlay.
     */
    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
        moneyTextWatcher.setReturninter(returninter, workPlay);
    }

    /**
     * Every field is assigned before createView runs, because createView and its click listeners
     * read these fields.
     */
    public PlayMent(LayoutInflater layoutInflater, Activity activity, String color, LinearLayout linearLayout, Fragment workorderInfo_fragment, String title, String name, boolean isbitzhifu, boolean isreadOnly, String pay_url, String state, String money, WorkPlay workPlay) {
        this.layoutInflater = layoutInflater;
        this.activity = activity;
        this.color = color;
        this.workorderInfo_fragment = workorderInfo_fragment;
        this.linearLayout = linearLayout;
        this.title = title;
        this.name = name;
        this.isbitzhifu = isbitzhifu;
        this.isreadOnly = isreadOnly;
        this.pay_url = pay_url;
        this.state = state;
        this.money = money;
        this.workPlay = workPlay;
        createView();
    }

    public void createView() {
        // Inflated without a parent so the row can be added to linearLayout as the last step of
        // createView.
        ConstraintLayout constraintLayout = (ConstraintLayout) layoutInflater.
                inflate(R.layout.palument_layout, null);
        textView = (TextView) constraintLayout.findViewById(R.id.title);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isopen) {
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    isopen = false;
                } else {
                    textView.setEllipsize(null);
                    textView.setSingleLine(false);
                    isopen = true;
                }
            }
        });
        mustfill = (TextView) constraintLayout.findViewById(R.id.mustfill);
        textView.setText(title);
        // Caps the title width at Utils.getmaxwidth so that long titles wrap or ellipsize instead
        // of widening the row.
        int i = Utils.getmaxwidth(MyApplication.getContext());
        textView.setMaxWidth(i);
        if (isbitzhifu) {
            mustfill.setVisibility(View.VISIBLE);
        } else {
            mustfill.setVisibility(View.GONE);
        }
        editText = (EditText) constraintLayout.findViewById(R.id.edit);
        amount_playment = (TextView) constraintLayout.findViewById(R.id.amount_playment);
        text2 = (TextView) constraintLayout.findViewById(R.id.text2);
        play = (TextView) constraintLayout.findViewById(R.id.play);
        // Only a state of exactly "1" gives the paid look: the box and button are hidden and the
        // amount shows as text. A null state or any other value gives the unpaid label with the
        // box still visible.
        if (state != null && state.equals("1")) {
            editText.setVisibility(View.GONE);
            amount_playment.setText(money);
            play.setVisibility(View.GONE);
            text2.setBackgroundResource(R.drawable.yizhifuback);
            text2.setText(MyApplication.getContext().getString(R.string.yizhifu));
            text2.setTextColor(Color.parseColor("#ffffff"));
        } else {
            text2.setText(MyApplication.getContext().getString(R.string.weizhifu));
            text2.setTextColor(Color.parseColor("#3c9efa"));
        }
        // Prefills the box unless money is null or exactly "0". For example, "12.5" is filled in,
        // while "0" leaves the box empty.
        if (money != null) {
            if (!money.equals("0")) {
                editText.setText(money);
            }

        }
        // With no fragment, the pay button is hidden at creation.
        if (workorderInfo_fragment == null) {
            play.setVisibility(View.GONE);
        }
        editText.setSingleLine(false);
        editText.setTag(name);

        moneyTextWatcher = new MoneyTextWatcher(editText).setDigits(2);
        // When isreadOnly is true, the box is editable and amount changes flow through the
        // watcher. When it is false, the box cannot take focus and a tap only shows the bukejianji
        // toast.
        if (isreadOnly) {
            editText.setEnabled(true);
            editText.addTextChangedListener(moneyTextWatcher);
        } else {
            editText.setFocusable(false);
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                }
            });
        }
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty box gives the qingshuru toast. Otherwise the text is parsed as a
                // double. For example, "0.00" parses to 0 and gives the youxiaojine toast, while
                // "15.5" launches payment with money "15.5".
                if (editText.getText().toString().equals("")) {
                    Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingshuru));
                } else {
                    if (Double.parseDouble(editText.getText().toString()) > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("pay_url", pay_url);
                        intent.putExtra("money", editText.getText().toString());
                        intent.putExtra("name", name);
                        intent.setClass(activity, PlayMentwork.class);
                        // Launching through the fragment sends the result to the fragment's
                        // onActivityResult rather than to the activity's.
                        if (workorderInfo_fragment != null) {
                            workorderInfo_fragment.startActivityForResult(intent, 150);
                        } else {
                            activity.startActivityForResult(intent, 150);
                        }
                        // The slide animation is applied right after the launch so that it affects
                        // this transition.
                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        Utils.showLongToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.youxiaojine));
                    }
                }
            }
        });
        linearLayout.addView(constraintLayout);
    }

    /**
     * Hides only the pay button; the amount box and the status label stay as they are.
     */
    public void setpay() {
        play.setVisibility(View.GONE);
    }

    /**
     * Applies the same changes as the state "1" branch in createView, but shows newmonery as the
     * paid amount.
     */
    public void setview(String newmonery) {
        editText.setVisibility(View.GONE);
        amount_playment.setText(newmonery);
        play.setVisibility(View.GONE);
        text2.setBackgroundResource(R.drawable.yizhifuback);
        text2.setText(MyApplication.getContext().getString(R.string.yizhifu));
        text2.setTextColor(Color.parseColor("#ffffff"));
    }

}
