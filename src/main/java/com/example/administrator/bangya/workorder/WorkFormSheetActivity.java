package com.example.administrator.bangya.workorder;

import android.os.Bundle;

/**
 * Shows one row ("infomap") of a linked spare or asset table with its columns ("listmap"); the
 * row is only viewed here, so nothing is handed back.
 */
public class WorkFormSheetActivity extends ModifyWorkFrom {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("isread", false);
        super.onCreate(savedInstanceState);
    }
}
