/*
 * Chains two list dialogs: the first lists every province name, and picking one either reports at
 * once when the province has no cities or opens a second dialog, titled with the province, listing
 * its city names. The final choice reaches the Select_return callback through back(), which does
 * nothing when no callback is set. Each show() call reads the province list afresh.
 */
package com.example.administrator.bangya.tintdialog_box_class;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceInfo;

import java.util.List;

/**
 * 省市选择：先选省，再选市。返回 (显示文字, 省下标, 市下标)；省下没有市时市下标为 -1、文字只有省名。
 */
public class InitOptionData {
    private final ProvinceAndCity provinceAndCity;
    private final Activity activity;
    /**
     * Optional; back() reads it only when the user finishes picking, so it may be set after
     * show().
     */
    private Select_return select_return;

    public interface Select_return {
        void back(String name, int province, int city);
    }

    public InitOptionData(ProvinceAndCity provinceAndCity, Activity activity) {
        this.provinceAndCity = provinceAndCity;
        this.activity = activity;
    }

    public void setSelect_return(Select_return select_return) {
        this.select_return = select_return;
    }

    public void show() {
        // The indexes reported later refer to positions in this list as read here.
        final List<ProvinceInfo> provinces = provinceAndCity.getProvinces();
        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces.get(i).getpName();
        }
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int p) {
                final ProvinceInfo province = provinces.get(p);
                final List<ProvinceInfo.CityInfo> citys = province.getCitys();
                // A null and an empty city list both count as no cities.
                if (citys == null || citys.isEmpty()) {
                    back(province.getpName(), p, -1);
                    return;
                }
                String[] cityNames = new String[citys.size()];
                for (int i = 0; i < cityNames.length; i++) {
                    cityNames[i] = citys.get(i).cName;
                }
                // Opens as a new dialog after the province dialog, which an item click on a
                // setItems dialog has already dismissed.
                new AlertDialog.Builder(activity).setTitle(province.getpName()).setItems(cityNames,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int c) {
                                // The text joins province and city with one space, e.g. a province
                                // A and a city B give "A B".
                                back(province.getpName() + " " + citys.get(c).cName, p, c);
                            }
                        }).show();
            }
        }).show();
    }

    private void back(String name, int province, int city) {
        if (select_return != null) {
            select_return.back(name, province, city);
        }
    }
}
