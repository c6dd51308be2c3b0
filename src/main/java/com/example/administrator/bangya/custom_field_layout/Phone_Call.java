/*
 * Adds a labelled phone-number input with a call icon to the given layout. st holds the raw value
 * and shown holds the text first put in the box, which may be masked. number() compares the two to
 * pick what to dial. The listener set through setReturninter receives both edits and dial requests
 * through the one ret method, told apart by the dial flag.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.Utils;

/**
 * A phone number row: Text_custom plus a call icon. Edits are reported as
 * ret(columnName, text, false); a tap on the icon reports ret(number, columnName, true).
 * With secretStatus "1" and no authority, a "mobile" tag masks characters 3 to 6 and a "phone"
 * tag masks the last 4, as in Text_custom; the unmasked number is still the one dialled.
 * isCreate hides the call icon (a new ticket has nobody to call yet).
 */
public class Phone_Call {

    /**
     * For edits a is columnName and b the text; for dials a is the number and b columnName.
     */
    public interface Returninter {
        void ret(String a, String b, boolean dial);
    }

    /**
     * May be null; both callbacks check it before use.
     */
    public Returninter returninter;

    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }

    private EditText editText;
    /**
     * Raw value, never null once the constructor has run.
     */
    private String st;
    /**
     * Text first shown in the box, masked or not.
     */
    private String shown;

    public Phone_Call(Activity context, LinearLayout linearLayout, String name, String str, int type, boolean isdigtal,
                      boolean digtal, final String columnName, boolean editable, boolean mandatory, String color,
                      String secretTag, boolean authority, boolean isCreate) {
        // null becomes "", so mask and number never see null.
        st = str == null ? "" : str;
        ConstraintLayout view = (ConstraintLayout) context.getLayoutInflater().inflate(R.layout.phonecalllayout, null);
        TextView textView = view.findViewById(R.id.textview);
        TextView mustfill = view.findViewById(R.id.mustfill);
        ImageView call = view.findViewById(R.id.call);
        editText = view.findViewById(R.id.edit);
        textView.setText(name == null ? "" : name);
        textView.setMaxWidth(Utils.getmaxwidth(MyApplication.getContext()));
        mustfill.setVisibility(mandatory ? View.VISIBLE : View.GONE);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        shown = mask(st, secretTag, authority);
        // An empty value gets the hint in place of text.
        if (shown.equals("")) {
            editText.setHint(MyApplication.getContext().getString(R.string.qingshuru));
        } else {
            editText.setText(shown);
        }
        // Read-only boxes can't take focus, and a tap shows a toast; the call icon still works.
        if (!editable) {
            editText.setFocusable(false);
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                }
            });
        }
        call.setVisibility(isCreate ? View.GONE : View.VISIBLE);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (returninter != null) {
                    returninter.ret(number(), columnName, true);
                }
            }
        });
        linearLayout.addView(view);
        // The watcher is attached after setText, so the initial, possibly masked, text is never
        // reported as an edit.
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
                    returninter.ret(columnName, s.toString(), false);
                }
            }
        });
    }

    /**
     * The number to dial: the original value while the masked text is untouched, else the text.
     */
    private String number() {
        String text = editText.getText().toString();
        // e.g. st "13812345678" shown as "138****5678": the untouched box dials 13812345678; once
        // the text is edited, whatever is typed is dialled, '*' included.
        return text.equals(shown) ? st : text;
    }

    private static String mask(String st, String tag, boolean authority) {
        // No masking when authority is given, no tag is set, or secretStatus is not "1".
        if (authority || tag == null || !"1".equals(LoginMessage.getInstance().secretStatus)) {
            return st;
        }
        StringBuilder sb = new StringBuilder(st);
        // e.g. mobile "13812345678" gives "138****5678"; length above 6 keeps index 6 inside the
        // string, and shorter values or other tags come back unchanged.
        if (tag.equals("mobile") && st.length() > 6) {
            for (int i = 3; i <= 6; i++) {
                sb.setCharAt(i, '*');
            }
        } else if (tag.equals("phone") && st.length() > 4) {
            // e.g. phone "01012345678" gives "0101234****"; the length must exceed 4.
            for (int i = st.length() - 4; i < st.length(); i++) {
                sb.setCharAt(i, '*');
            }
        }
        return sb.toString();
    }
}
