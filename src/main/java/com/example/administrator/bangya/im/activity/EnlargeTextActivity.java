/*
 * Displays one message's text in a full-screen TextView, rendering HTML for the HTML message types
 * and plain text otherwise; tapping the text closes the screen.
 */
package com.example.administrator.bangya.im.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.bangya.R;

/**
 * A message text shown full screen; a tap closes it.
 */
public class EnlargeTextActivity extends ImBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enlarge_text);
        // The default 58 is one of the plain-text types, so a missing extra shows the text as it
        // is.
        int messageType = getIntent().getIntExtra("messageType", 58);
        String message = getIntent().getStringExtra("message");
        TextView textView = (TextView) findViewById(R.id.enlarge_text);
        if (messageType == 141 || messageType == 142) {
            // Types 141 and 142 carry HTML; a null message becomes an empty string before
            // Html.fromHtml.
            textView.setText(Html.fromHtml(message == null ? "" : message));
        } else {
            textView.setText(message);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
