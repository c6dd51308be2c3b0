/*
 * Builds one labelled text-input row (a label, a required marker and an EditText) and adds it to a
 * parent LinearLayout. It can switch to numeric input and can mask mobile or phone values when the
 * login's secretStatus is "1". The EditText's tag holds the field key: each text change after
 * setup is reported through Returninter as key and text. Losing focus with text that differs from
 * the initial value posts a type-13 Noticenworkorder on EventBus. The label and input share one
 * expanded or collapsed state, changed by tapping the label or by focusing or clicking the input.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.Utils;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;

import org.greenrobot.eventbus.EventBus;

public class Text_custom {

    /**
     * Field key, which is also stored as the EditText's tag and sent in change events.
     */
    private String tag;
    /**
     * Initial value, used for display, masking and the changed-on-blur comparison.
     */
    private String st;
    public boolean isdigtal;
    /**
     * Set when the initial value is non-empty.
     */
    boolean isdiyici;
    TextView mustfill;

    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }


    /**
     * Receives the field key and new text after every edit.
     */
    public interface Returninter{
         void ret(String key,String value);
    }
    public Returninter returninter;
   TextView  textView;
    public EditText editText;
    Activity context;
    LinearLayout linearLayout;
    /**
     * str is the initial value, specialName the field key, digtal or isdigtal forces numeric
     * input, is controls editability and mandatory shows the required marker.
     */
    public Text_custom(Activity context, LinearLayout linearLayout, String name, String str, int type, boolean isdigtal, boolean digtal, String specialName, boolean is, boolean isssssss, boolean mandatory, String i) {

        this.isdigtal=isdigtal;
        this.context=context;
        this.linearLayout=linearLayout;
        this.tag=specialName;
        this.st=str;
        createView(name,digtal,specialName,is,mandatory);

    }
    int x=0;

   private boolean isopen;
    public     void createView(String name, boolean digtal, final String tag, boolean is, boolean mandatory) {
        if(digtal){
            isdigtal=true;
        }
        // Null name and value become empty so that the later equals and setText calls work.
        if(name==null){
            name="";
        }
        if(st==null){
            st="";
        }
        if(!st.equals("")){
            isdiyici=true;
        }

        ConstraintLayout view = (ConstraintLayout) context.getLayoutInflater().inflate(R.layout.wenbenlayout, null);
        textView =view.findViewById(R.id.textview);
         mustfill =  view.findViewById(R.id.mustfill);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing puts the cursor at index 1 when there is text and drops focus, then
                // restores two-line ellipsized text on both views.
                if(isopen){
                    if(editText.getText().length()>0){
                        editText.setSelection(1);
                    }
                    editText.clearFocus();
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    editText.setMaxLines(2);
                    editText.setEllipsize(TextUtils.TruncateAt.END);
                    isopen=false;
                }else{
                    textView.setEllipsize(null);
                    textView.setSingleLine(false);
                    editText.setEllipsize(null);
                    editText.setSingleLine(false);
                    isopen=true;
                }

            }
        });
        textView.setText(name);

        int maxWidth = Utils.getmaxwidth(MyApplication.getContext());

        textView.setMaxWidth(maxWidth);

        editText =  view.findViewById(R.id.edit);
        editText.setTag(tag);
        // Numeric input uses a decimal number keyboard.
        if(isdigtal){
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        if(st.equals("")){
            editText.setHint(MyApplication.getContext().getString(R.string.qingshuru));
        }else{
            // Mobile values longer than six characters have indices 3 to 6 replaced by stars; for
            // example, 12345678901 becomes 123****8901.
            if(tag.equals("mobile")&& LoginMessage.getInstance().secretStatus.equals("1")){
                if(st.length()>6){
                    StringBuilder sb = new StringBuilder();
                    for(int i=0;i<st.length();i++){
                        char c = st.charAt(i);
                        if(i>=3&&i<=6){
                            sb.append('*');
                        }else{
                            sb.append(c);
                        }
                    }
                    editText.setText(sb.toString());
                }else{
                    editText.setText(st);
                }

            }else  if(tag.equals("phone")){
                // Phone values longer than four characters have their last four characters
                // starred; for example, 0101234567 becomes 010123****.
                if(LoginMessage.getInstance().secretStatus.equals("1")){

                    if(st.length()>4){
                        StringBuilder sb = new StringBuilder();
                        for(int i=0;i<st.length();i++){
                            char c = st.charAt(i);
                            if(i<=st.length()&&i>=st.length()-4){
                                sb.append('*');
                            }else{
                                sb.append(c);
                            }

                        }
                        editText.setText(sb.toString());
                    }else{
                        editText.setText(st);
                    }
                }else {
                    editText.setText(st);
                }
            }else{
                editText.setText(st);
            }


        }


            if(mandatory){
            mustfill.setVisibility(View.VISIBLE);

        }else{
            mustfill.setVisibility(View.GONE);
        }

        // A non-editable input cannot take focus, so no keyboard appears, but clicks still reach
        // the click listener, which shows a toast.
        if(!is){
            editText.setFocusable(false);
        }
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus opens the soft keyboard and, if the row is collapsed, expands it
                // and moves the cursor to the end.
                if(hasFocus){
                    InputMethodManager inputMethodManager = (InputMethodManager) MyApplication.getContext()
                            .getSystemService(MyApplication.getContext().INPUT_METHOD_SERVICE);
                    if(inputMethodManager!=null){
                        inputMethodManager.showSoftInput(v,0);
                    }
                    if(!isopen){
                        textView.setEllipsize(null);
                        textView.setSingleLine(false);
                        editText.setEllipsize(null);
                        editText.setSingleLine(false);
                        editText.setSelection(editText.getText().length());
                        isopen=true;
                    }

                }else{
                    //失去焦点

                    if (!editText.getText().toString().equals(st)) {
                        // Only text that differs from the initial value notifies listeners; type
                        // 13 plus the field key identifies the changed field.
                        Noticenworkorder noticenworkorder = new Noticenworkorder();
                        noticenworkorder.setType(13);
                        noticenworkorder.setAdvancedname(tag);
                        EventBus.getDefault().post(noticenworkorder);

                    }

                }
            }
        });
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
                if(!is){//如果是不是可以编辑
                    Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.bukejianji));
                }
            }
        });

        // On a new object isopen is false, so the row starts collapsed to two lines.
        if(isopen){
            textView.setEllipsize(null);
            textView.setSingleLine(false);
            editText.setEllipsize(null);
            editText.setSingleLine(false);
        }else{
            textView.setMaxLines(2);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            editText.setMaxLines(2);
            editText.setEllipsize(TextUtils.TruncateAt.END);

        }

        linearLayout.addView(view);

        // The watcher is attached after the initial setText, so filling the initial value is not
        // reported, while later setText calls are.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(returninter!=null){
                    returninter.ret(editText.getTag().toString(),s.toString());

                }
            }
        });

    }

    public String gettitle() {
        return textView.getText().toString();
    }

    public String getName() {

        return tag;
    }


    /**
     * Replaces the label and makes it bold.
     */
    public void setTextStyle(String name) {
        textView.setText(name);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * Because the text watcher is attached, this also reports the new value through Returninter
     * when a callback is set.
     */
    public void setText(String str) {
            editText.setText(str);

    }

    public void setTexhintt(String str) {
        editText.setHint(str);

    }
}
