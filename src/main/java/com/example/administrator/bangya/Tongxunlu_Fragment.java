package com.example.administrator.bangya;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The contacts tab (通讯录). It shows the tab's title until its own content comes in.
 */
public class Tongxunlu_Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tongxunlu, container, false);
    }
}
