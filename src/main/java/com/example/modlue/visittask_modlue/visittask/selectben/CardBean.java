package com.example.modlue.visittask_modlue.visittask.selectben;

/**
 * 选项选择器的一项（备件筛选页只声明了它的列表）。
 */
public class CardBean {
}
