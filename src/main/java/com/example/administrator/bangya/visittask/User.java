/*
 * Holds six strings and orders entries for sorted lists through compareTo, which uses a pinyin key
 * computed lazily and cached.
 */
package com.example.administrator.bangya.visittask;

import com.example.administrator.bangya.utils.Utils;

import java.io.Serializable;

/**
 * 通用的人员/公司条目。六个字段的含义随来源而定，例如公司列表为
 * (名称, 公司 id, 电话, 是否服务商, 是否为空, 是否分组)，服务人员为 (姓名, id, 手机, 工号, 电话, 备注)。
 * 排序按名称的拼音首字母（再按名称），没有名称的排在最后。
 */
public class User implements Serializable, Comparable<User> {
    private String name;
    public String companid;
    public String phone;
    public String gonghao;
    public String telephon;
    public String s3;
    /**
     * Transient, so it is not serialized and is rebuilt on the first comparison after
     * deserialization; name is set only in the constructor, so the cached key cannot go stale.
     */
    private transient String sortKey;

    public User() {
    }

    public User(String name, String companid, String phone, String gonghao, String telephon, String s3) {
        this.name = name;
        this.companid = companid;
        this.phone = phone;
        this.gonghao = gonghao;
        this.telephon = telephon;
        this.s3 = s3;
    }

    public String getName() {
        return name;
    }

    public String getCompanid() {
        return companid;
    }

    private String sortKey() {
        if (sortKey == null) {
            sortKey = name == null ? "" : Utils.getPinYinHeadChar(name).toLowerCase();
        }
        return sortKey;
    }

    @Override
    public int compareTo(User other) {
        if (name == null || other.name == null) {
            // A null name sorts after any named entry, and two null names compare as equal.
            return name == null ? (other.name == null ? 0 : 1) : -1;
        }
        int c = sortKey().compareTo(other.sortKey());
        // When the keys are equal, e.g. "张三" and "张森" both give "zs", plain string order of the
        // names decides.
        return c != 0 ? c : name.compareTo(other.name);
    }
}
