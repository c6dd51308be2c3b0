/*
 * Builds a numeric input row in code: a weighted label on the left and a right-aligned,
 * single-line EditText that accepts decimal numbers, added to the container during construction.
 * When isverify is true, the field shows the yiyanzheng string in red and cannot take focus;
 * otherwise it starts with defaultVal. After construction, every text change, including text set
 * from code, is reported as (tag, text) through Returninter when a callback is set.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

public class Code  {
   /**
    * editText is public so the host can read or set the entered number directly.
    */
   public EditText editText;
    Context context;
    LinearLayout linearLayout;
    public interface Returninter {
        void ret(String tag,String data);
    }

    public Returninter returninter;

    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }

    public Code(Context context, LinearLayout linearLayout, final String content,
                final String tag, final boolean iseditable, String defaultVal, boolean isverify,boolean mustFill,String cis) {
        this.context = context;
        this.linearLayout = linearLayout;
        createView(content, tag, iseditable, defaultVal, isverify,mustFill,cis);
    }

    /**
     * The local linearLayout shadows the field: the local one is this row, and this.linearLayout
     * is the container it is added to at the end.
     */
    public void createView(String content, final String tag, boolean iseditable, String defaultVal, boolean isverify,boolean mustFill,String cis) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(lp);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The same 45dp height is used for the row's minimum height, the label's height and the
        // EditText's minimum height, so the two parts line up.
        final int height = Utils.dipToPixel(context, 45);
        linearLayout.setMinimumHeight(height);
        int dp12 = Utils.dipToPixel(context, 12);
        linearLayout.setPadding(dp12, 0, dp12, 0);
        TextView textView = new TextView(context);
        // A width of 0 with weight 1 makes the label take all the width left after the EditText is
        // measured.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, height);
        lp1.weight = 1;
        textView.setLayoutParams(lp1);
        textView.setHeight(height);
        textView.setText(content);
        // cis must be a color string that Color.parseColor accepts, such as "#333333"; any other
        // string makes it throw IllegalArgumentException.
        textView.setTextColor(Color.parseColor(cis));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(15);

        editText = new EditText(context);
        // dpTen holds 15dp for the left padding, and dp10 holds 7dp for the top and bottom
        // padding.
        int dpTen = Utils.dipToPixel(context, 15);
        int dp10 = Utils.dipToPixel(context, 7);
        editText.setPadding(dpTen, dp10, 0, dp10);
        editText.setBackgroundColor(Color.parseColor("#ffffff"));
        editText.setHint(MyApplication.getContext().getString(R.string.qingshuru));
        editText.setTag(tag);
        editText.setMinHeight(height);

        if (isverify) {
            editText.setText(MyApplication.getContext().getString(R.string.yiyanzheng));
            editText.setTextColor(Color.RED);
            editText.setFocusable(false);
        } else {
            editText.setText(defaultVal);
        }
        int minV = Utils.dipToPixel(context, 150);
        editText.setMinimumWidth(minV);
        int maxv = Utils.dipToPixel(context, 200);
        editText.setMaxWidth(maxv);
        editText.setHintTextColor(Color.parseColor("#b1b1b1"));
        // The verified state keeps red text here, because this generic styling would otherwise
        // replace the color set above.
        editText.setTextColor(isverify ? Color.RED : Color.parseColor("#333333"));
        editText.setTextSize(15);
        editText.setSingleLine(true);
        //TYPE_CLASS_NUMBER 数字
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        linearLayout.addView(textView);
        linearLayout.addView(editText);
        // The asterisk is added to the label text, and Utils.setTVColor is given '*' as both
        // bounds and red as the color.
        if (mustFill){
            textView.setText(content + "*");
            //设置字体颜色
            Utils.setTVColor(textView.getText().toString(),'*','*',Color.RED,textView);
        }
        //右对齐
        editText.setGravity(Gravity.RIGHT);

        //判断是否可编辑
        if (!iseditable) {
            // Focus is only ever turned off, never back on; verified fields were already made
            // non-focusable above.
            editText.setFocusable(iseditable);
        }
        editText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clicks still reach a non-focusable EditText, so a read-only field gets this
                // toast instead of a keyboard.
                if (!iseditable){
                    Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.bukejianji));
                }
            }
        });
        this.linearLayout.addView(linearLayout);

        // The watcher is added after the initial setText, so the default or verify text is not
        // reported; the tag is read back from the view each time.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (returninter != null){
                    returninter.ret(editText.getTag().toString(),s.toString());
                }
            }
        });
    }

}
