package com.example.administrator.bangya;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.bangya.FuzzyQueryContacts.ContactsActivity;
import com.example.administrator.bangya.company.CompanyName;
import com.example.administrator.bangya.company.TwoCCompany;
import com.example.administrator.bangya.utils.Utils;

/**
 * The contacts tab (通讯录): the customer companies (tapping one opens its contacts), the personal
 * contacts, and the phone's own contacts. The phone contacts need READ_CONTACTS; without it the
 * request goes out with request code 1, and MainActivity opens ContactsActivity once it is granted.
 */
public class Tongxunlu_Fragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tongxunlu, container, false);
        view.findViewById(R.id.tongxunlu_company).setOnClickListener(this);
        view.findViewById(R.id.tongxunlu_contacts).setOnClickListener(this);
        view.findViewById(R.id.tongxunlu_phone).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tongxunlu_company) {
            Intent intent = new Intent(getActivity(), CompanyName.class);
            intent.putExtra("orderid", 1);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (v.getId() == R.id.tongxunlu_contacts) {
            Utils.start_Activity(getActivity(), TwoCCompany.class);
        } else if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            Utils.start_Activity(getActivity(), ContactsActivity.class);
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
    }
}
