/*
 * Reuses the company detail screen for a contact by overriding its three hooks, which fetch the
 * values, fetch the field template and save, all through GetNetWork's contact calls.
 */
package com.example.administrator.bangya.company;

import android.os.Bundle;

import com.example.administrator.bangya.request_network.GetNetWork;

/**
 * 联系人详情：与公司详情同一界面，取联系人的自定义字段模板和值（user_type/type=ccUserId），
 * 修改后提交到联系人接口。extras: cId, name, is_service, is_group, edit_authority, uId（所属公司，可无）
 */
public class Company_service_info extends Company_Info {
    private String companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate runs, the contact id from "cId" is also stored under the "uid"
        // extra of the same intent.
        getIntent().putExtra("uid", getIntent().getStringExtra("cId"));
        companyId = getIntent().getStringExtra("uId");
        if (companyId == null) {
            companyId = "";
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String loadInfo(String id) {
        return new GetNetWork().getContactsInfo(id);
    }

    @Override
    protected String loadTemp(String id) {
        return new GetNetWork().getContactsTemp(id);
    }

    @Override
    protected String saveInfo(String id, String json) {
        // companyId is "" when no uId extra was given.
        return new GetNetWork().nodfiyContacts(id, companyId, json);
    }
}
