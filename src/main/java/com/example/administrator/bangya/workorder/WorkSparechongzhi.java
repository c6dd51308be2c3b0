package com.example.administrator.bangya.workorder;

/**
 * Posted by WorkSpareShaixuan when its filter is reset from SpareFormActivity; SpareFormActivity
 * then reloads its rows without filter conditions.
 */
public class WorkSparechongzhi {
}
