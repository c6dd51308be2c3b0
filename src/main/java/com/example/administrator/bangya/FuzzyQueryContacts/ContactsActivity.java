/*
 * Reads the phone's contacts into list, filters them as the user types and opens the dialer for
 * the tapped number. onCreate sets the layout before BaseActivity.onCreate so that initView can
 * find the views, then fills list with readContacts and shows it. Each text change rebuilds the
 * adapter from either the full list or query's matches. Pull-to-refresh reads the contacts again
 * and clears the search.
 */
package com.example.administrator.bangya.FuzzyQueryContacts;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;
import com.example.administrator.bangya.visittaskadapter.ContactsListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录模糊查询：按姓名、姓名拼音首字母或号码筛选，点选拨号。
 */
public class ContactsActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private EditText sousuo;
    private TextView cancel;
    /**
     * The full contact set that query searches and that an empty search shows unchanged.
     */
    private List<User> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status-bar styling and setContentView run before super.onCreate because BaseActivity
        // calls initView there, and initView looks up these views.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_two_ccompany);
        super.onCreate(savedInstanceState);
        list = readContacts();
        initData(list);
    }

    @Override
    protected void initView() {
        View status_bar = findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        ((TextView) findViewById(R.id.title_name)).setText(getString(R.string.tongxunlu));
        findViewById(R.id.companyprogress).setVisibility(View.GONE);
        findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.finish(ContactsActivity.this);
            }
        });
        cancel = (TextView) findViewById(R.id.cancel);
        sousuo = (EditText) findViewById(R.id.sousuo);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sousuo.setText("");
            }
        });
        sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // The search text is trimmed first, so three spaces count as empty: the clear
                // button stays hidden and the full list is shown.
                cancel.setVisibility(text.equals("") ? View.INVISIBLE : View.VISIBLE);
                initData(text.equals("") ? list : query(text));
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the search text also fires afterTextChanged, which hides the clear
                // button.
                list = readContacts();
                sousuo.setText("");
                initData(list);
                // readContacts returns synchronously, so the data is already shown when the pull
                // indicator is ended here.
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Name, number and pinyin initials of every phone entry (User name, phone; companid = number).
     */
    private List<User> readContacts() {
        List<User> users = new ArrayList<>();
        Cursor cursor = null;
        // Without contacts permission the query throws SecurityException. A toast is shown, the
        // cursor stays null and an empty list is returned.
        try {
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        } catch (SecurityException e) {
            Utils.showShortToast(MyApplication.getContext(), getString(R.string.fangwenbeijujue));
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                // An entry with no display name falls back to its number, so the row still has a
                // label and something to take initials from.
                if (name == null) {
                    name = number;
                }
                // The number fills both the phone and the companid slots. query reads the fourth
                // argument, the pinyin initials, back as gonghao.
                users.add(new User(name, number, number, Utils.getPinYinHeadChar(name), "", ""));
            }
            cursor.close();
        }
        return users;
    }

    /**
     * Fuzzy match: the name contains the text, or the pinyin initials contain it (case ignored),
     * or the number contains it.
     */
    private List<User> query(String text) {
        List<User> matches = new ArrayList<>();
        String lower = text.toLowerCase();
        // The query goes through getPinYinHeadChar in the same way as the stored names, so
        // initials are compared with initials.
        String initials = Utils.getPinYinHeadChar(text).toLowerCase();
        for (User user : list) {
            String name = user.getName() == null ? "" : user.getName();
            String head = user.gonghao == null ? "" : user.gonghao.toLowerCase();
            // Spaces are removed from stored numbers, so typing 1380 matches a number stored as
            // "138 0000 0000".
            String phone = user.phone == null ? "" : user.phone.replace(" ", "");
            if (name.toLowerCase().contains(lower) || head.contains(initials) || phone.contains(text)) {
                matches.add(user);
            }
        }
        // An empty result still replaces the list and leaves it blank, and a toast is shown.
        if (matches.size() == 0) {
            Utils.showShortToast(MyApplication.getContext(), getString(R.string.wupipeijieguo));
        }
        return matches;
    }

    private void initData(List<User> users) {
        // A new adapter replaces the previous one on every filter change.
        ContactsListAdapter adapter = new ContactsListAdapter(this, users, 3, false);
        listView.setAdapter(adapter);
        adapter.setButreturn(new ContactsListAdapter.Butreturn() {
            @Override
            public void back(String number, String name, int position, String type, String is_service, String is_group) {
                // ACTION_DIAL only opens the dialer with the number filled in. It needs no call
                // permission, and the user still has to press call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
            }
        });
    }
}
