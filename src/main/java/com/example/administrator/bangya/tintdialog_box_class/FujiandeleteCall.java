/*
 * Single-method callback, fired by TintDialog.tint6 when its confirm button is tapped.
 */
package com.example.administrator.bangya.tintdialog_box_class;

/**
 * 删除确认框点了“确定”。
 */
public interface FujiandeleteCall {
    void queding();
}
