package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 评分字段的设置：type "1" 为 3 星，"2" 为 5 星，否则为星数。
 */
public class Xingxing {
    public String type;
}
