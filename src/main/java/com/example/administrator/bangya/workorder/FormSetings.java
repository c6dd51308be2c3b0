package com.example.administrator.bangya.workorder;

import android.os.Bundle;

import java.util.LinkedHashMap;

/**
 * Sets fields on the selected rows of NewWorkFrom: the fields of "listmap" start empty, and only
 * the ones filled in come back in "map".
 */
public class FormSetings extends ModifyWorkFrom {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("infomap", new LinkedHashMap<String, Object>());
        getIntent().putExtra("isread", true);
        super.onCreate(savedInstanceState);
    }
}
