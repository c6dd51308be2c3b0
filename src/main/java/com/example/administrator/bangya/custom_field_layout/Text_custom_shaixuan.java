/*
 * Adds a labelled input row to a filter form and reports its text to a listener. The constructor
 * sets the label, must-fill marker, input type and initial text before attaching the watcher. Only
 * the user's later edits reach ret, each carrying the whole current text. No state is kept beyond
 * the input box and the listener.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

/**
 * Filter row with a label and a text input. Every edit is reported as ret(columnName, text).
 * digital gives a number input and decimal a decimal input.
 */
public class Text_custom_shaixuan {

    public interface Returninter {
        void ret(String key, String value);
    }

    /**
     * May be null, in which case edits are dropped.
     */
    public Returninter returninter;

    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }

    private EditText editText;

    public Text_custom_shaixuan(Context context, LinearLayout linearLayout, String name, String str, int type,
                                boolean digital, boolean decimal, final String columnName, boolean editable,
                                boolean show, boolean mandatory, String color, LayoutInflater layoutInflater) {
        ConstraintLayout view = (ConstraintLayout) layoutInflater.inflate(R.layout.wenbenlayout, null);
        TextView textView = view.findViewById(R.id.textview);
        TextView mustfill = view.findViewById(R.id.mustfill);
        editText = view.findViewById(R.id.edit);
        textView.setText(name == null ? "" : name);
        textView.setMaxWidth(Utils.getmaxwidth(MyApplication.getContext()));
        mustfill.setVisibility(mandatory ? View.VISIBLE : View.GONE);
        // digital wins when both flags are set; with neither, the layout's own input type stays.
        if (digital) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (decimal) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        // Always set; Android shows a hint only while the box is empty.
        editText.setHint(MyApplication.getContext().getString(R.string.qingshuru));
        // A null str leaves the box empty.
        if (str != null) {
            editText.setText(str);
        }
        // Not editable: the box can't take focus, but its text is still shown.
        if (!editable) {
            editText.setFocusable(false);
        }
        linearLayout.addView(view);
        // Attached after setText, so the initial str is not reported.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (returninter != null) {
                    // Every change reports the full text, not the change alone.
                    returninter.ret(columnName, s.toString());
                }
            }
        });
    }
}
