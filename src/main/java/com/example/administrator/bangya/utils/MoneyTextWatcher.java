/*
 * Corrects money input as it is typed and reports every change to the callback together with the
 * field's tag and workPlay.
 */
package com.example.administrator.bangya.utils;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

import com.example.administrator.bangya.custom_field_layout.PlayMent;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkPlay;

/**
 * 金额输入：只收数字和一个小数点，小数最多 digits 位，开头的 "." 补成 "0."，多余的前导 0 去掉。
 * 每次改动把 (输入框的 tag, 金额, workPlay) 交给 PlayMent.Returninter。
 */
public class MoneyTextWatcher implements TextWatcher {
    private final EditText editText;
    private int digits = 2;
    private PlayMent.Returninter returninter;
    private WorkPlay workPlay;

    public MoneyTextWatcher(EditText editText) {
        this.editText = editText;
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    public MoneyTextWatcher setDigits(int digits) {
        this.digits = digits;
        return this;
    }

    public void setReturninter(PlayMent.Returninter returninter, WorkPlay workPlay) {
        this.returninter = returninter;
        this.workPlay = workPlay;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        // Example with digits 2: "007.456" is cut to "007.45", then one leading zero is removed,
        // giving "07.45".
        String fixed = text;
        if (fixed.startsWith(".")) {
            fixed = "0" + fixed;
        }
        int dot = fixed.indexOf('.');
        // With digits 0, "5.3" becomes "5." and the dot stays.
        if (dot >= 0 && fixed.length() - dot - 1 > digits) {
            fixed = fixed.substring(0, dot + digits + 1);
        }
        // Only one leading zero is removed per pass, while "0" and "0." are kept.
        if (fixed.length() > 1 && fixed.startsWith("0") && fixed.charAt(1) != '.') {
            fixed = fixed.substring(1);
        }
        if (!fixed.equals(text)) {
            // setText fires this watcher again with the corrected text, so "07.45" becomes "7.45"
            // on the next pass; once nothing changes, the passes stop.
            editText.setText(fixed);
            // Puts the cursor at the end, since setText would otherwise move it to the start.
            editText.setSelection(fixed.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (returninter != null) {
            // Reads the field instead of s, so the callback sees the corrected text; a missing tag
            // is passed as "null".
            returninter.ret(String.valueOf(editText.getTag()), editText.getText().toString(), workPlay);
        }
    }
}
