package com.example.administrator.bangya.stockmanger.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.bangya.R;

/**
 * Spare-parts home, opened by the apps grid's entry "8", which no login gives. It shows its title
 * and an empty list.
 */
public class SpareHoemPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_page);
        ((TextView) findViewById(R.id.page_title)).setText(R.string.spare_parts);
        findViewById(R.id.page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.page_empty).setVisibility(View.VISIBLE);
    }
}
