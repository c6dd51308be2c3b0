package com.example.modlue.visittask_modlue.visittask;

/**
 * 应用页宫格的一项。count 是入口编号（"6" 为自定义菜单）；imageUrlf 是内置图标，
 * 自定义菜单用 imageUrl；type/url 来自自定义菜单 JSON。
 */
public class Xitonglist {
    public String count;
    public String title;
    public String type;
    public String url;
    public String imageUrl;
    public int imageUrlf;
}
