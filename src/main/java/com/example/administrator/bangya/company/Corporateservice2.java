package com.example.administrator.bangya.company;

import android.os.Bundle;

/**
 * 工单里选择公司联系人：与 Corporateservice 相同的列表，点选即返回（contatcsid, contatcsname）并发出 NnwWorkcontacts。
 * extras: uId, companyName, orderid, laiyuan
 */
public class Corporateservice2 extends Corporateservice {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pick = true;
        super.onCreate(savedInstanceState);
    }
}
