package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.JsonUtil;

import java.util.LinkedHashMap;

/**
 * Batch setting for the selected goods rows of GoodsInfo: the fields of "listmap" start empty, and
 * the ones filled in come back as JSON text in "frominfo".
 */
public class WorkGoods_edit_act extends ModifyWorkFrom {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("infomap", new LinkedHashMap<String, Object>());
        getIntent().putExtra("isread", true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewClicked(View view) {
        if (view.getId() == R.id.but) {
            Intent intent = new Intent();
            intent.putExtra("frominfo", JsonUtil.objectToString(frominfo));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onViewClicked(view);
        }
    }
}
