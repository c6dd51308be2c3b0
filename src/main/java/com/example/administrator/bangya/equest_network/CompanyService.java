/*
 * Static, process-wide holder of customer-record data: every field is public and static, so all
 * code shares one copy and reads whatever was last written, while customfields keeps its columns
 * in the order they were first put.
 */
package com.example.administrator.bangya.equest_network;

import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.example.modlue.visittask_modlue.visittask.customfields.AllInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 客户资料的共享数据：自定义字段、省市表和各下拉字段的选项（由 GetNetWork 填写）。
 */
public class CompanyService {
    public static String function;
    public static AllInfo allInfo;
    public static ProvinceAndCity provinceAndCity;
    /** 列名到 {选项 id: 名称}。 */
    public static Map<String, Map<String, String>> customfields = new LinkedHashMap<>();
}
