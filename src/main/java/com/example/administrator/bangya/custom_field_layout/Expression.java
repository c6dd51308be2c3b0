/*
 * Builds a labelled text-entry row from the wenbenlayout layout, appends it to the caller's
 * LinearLayout and reports each edit through a Text_custom.Returninter as the field's tag and full
 * text. The label and the field fold together: tapping the label, tapping the field or giving the
 * field focus expands both to wrap freely. Tapping the label again collapses both to two
 * ellipsized lines, and isopen records which state is shown. When isqueren is false the field
 * cannot take focus, so taps only expand the row and show the not-editable toast. A required
 * marker follows ismustfill and a tips icon follows isregular.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

public class Expression {
    ImageView tips;
    int x=0;
public boolean isdigtal;
/**
 * Set to true when createView receives a non-empty initial value.
 */
boolean isdiyici;
//输入事件返回值
    public Text_custom.Returninter returninter;

    public Text_custom.Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Text_custom.Returninter returninter) {
        this.returninter = returninter;
    }

    Activity context;
    LinearLayout linearLayout;
    /**
     * tag and isregular are stored before createView runs because setVis reads the isregular field
     * during it. createView receives the remaining arguments directly.
     */
    public Expression(Activity context, LinearLayout linearLayout, String wbi, String value, boolean isdigtal, String tag, boolean isqueren, boolean ka, boolean ismustfill, boolean isregular) {
        this.isdigtal=isdigtal;
        this.context=context;
        this.linearLayout=linearLayout;
        this.tag=tag;
        this.isregular=isregular;
           createView(wbi,value,tag,isqueren,ka,ismustfill);
    }
    private String tag;
    private boolean isregular;

    public void createView(String wbi, String value, final String tag, final boolean isqueren, boolean ka, boolean ismustfill){
        if (wbi == null) {
            wbi = "";
        }
        if (value == null) {
            value = "";
        }
        if(!value.equals("")){
            isdiyici=true;
        }
        ConstraintLayout linearLayout2 = (ConstraintLayout) context.getLayoutInflater().inflate(R.layout.wenbenlayout, null);
        tips = (ImageView) linearLayout2.findViewById(R.id.tips);
        // tips is assigned on the line above, so this call must not be moved before it.
        setVis(isregular);
        textView = linearLayout2.findViewById(R.id.textview);
        mustfill = linearLayout2.findViewById(R.id.mustfill);
        int y= Utils.getmaxwidth(MyApplication.getContext());
        textView.setMaxWidth(y);
        textView.setText(wbi);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if(isopen){
                  if (editText.getText().length() > 0) {
                      // When collapsing, a non-empty field has its cursor moved to position 1 and
                      // loses focus before both views are limited to two lines.
                      editText.setSelection(1);
                  }
                  editText.clearFocus();
                  textView.setMaxLines(2);
                  textView.setEllipsize(TextUtils.TruncateAt.END);
                  editText.setMaxLines(2);
                  editText.setEllipsize(TextUtils.TruncateAt.END);
                  isopen=false;
              }else {
                  textView.setEllipsize(null);
                  textView.setSingleLine(false);
                  editText.setEllipsize(null);
                  editText.setSingleLine(false);

                  isopen=true;
              }
            }
        });
        editText=linearLayout2.findViewById(R.id.edit);
        editText.setTag(tag);
        // An empty value shows the qingshuru hint instead of text. The value is set before the
        // text watcher is attached, so the initial text is not reported back.
        if(value.equals("")) {

            editText.setHint(MyApplication.getContext().getString(R.string.qingshuru));
        }else{
            editText.setText(value);
        }

        //editText获取焦点时弹出软键盘并展开显示
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    InputMethodManager imm = (InputMethodManager) MyApplication.getContext().getSystemService(MyApplication.getContext().INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(v, 0);
                    }
                    if (!isopen) {
                        textView.setEllipsize(null);
                        textView.setSingleLine(false);
                        editText.setEllipsize(null);
                        editText.setSingleLine(false);
                        // Expanding on focus also puts the cursor at the end of the existing text.
                        editText.setSelection(editText.getText().length());
                        isopen = true;
                    }
                }
            }
        });


        if(ismustfill){
            mustfill.setVisibility(View.VISIBLE);
        }else {
            mustfill.setVisibility(View.GONE);
        }
        if(!isqueren){
            // An unfocusable field never triggers onFocusChange. The click listener below is then
            // the only path that expands the row, and it shows the toast.
            editText.setFocusable(false);

        }
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isopen){
                    textView.setEllipsize(null);
                    textView.setSingleLine(false);
                    editText.setEllipsize(null);
                    editText.setSingleLine(false);
                    isopen=true;
                }
                if(!isqueren){
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                }
            }
        });

        linearLayout.addView(linearLayout2);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tag is read from the field rather than the createView parameter; both hold
                // the same value set in createView.
                if(returninter!=null)returninter.ret(editText.getTag().toString(), s.toString());
            }
        });




    }
    public interface Returninter{
        public void ret(String tag,String name);
    }
    public EditText editText;
    TextView textView, mustfill;
    private boolean isopen;

    /**
     * isveris true hides the tips icon but keeps its space (INVISIBLE), and false shows it. It may
     * be called again after construction.
     */
    public void setVis(boolean isveris){
        if(isveris){
            tips.setVisibility(View.INVISIBLE);
        }else{
            tips.setVisibility(View.VISIBLE);
        }
    }

}
