package com.example.modlue.visittask_modlue.visittask.view;

/**
 * 选项滚轮选择框。备件筛选页只声明了它的字段，没有建立或使用它，故不含成员。
 */
public class OptionsPickerView {
}
