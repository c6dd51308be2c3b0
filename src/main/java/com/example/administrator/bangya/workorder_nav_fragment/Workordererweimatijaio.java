/*
 * Holds a filter value and the title shown for it, set together by the constructor.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

/**
 * 扫码返回的筛选条件 (EventBus)
 */
public class Workordererweimatijaio {
    public String filter;
    public String filtertitle;

    public Workordererweimatijaio(String filter, String filtertitle) {
        this.filter = filter;
        this.filtertitle = filtertitle;
    }
}
