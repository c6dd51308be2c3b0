/*
 * ToolBoxAdapter calls it with the position of the tapped tool.
 */
package com.example.administrator.bangya.im.callback;

public interface OnToolBoxItemClickListener {

    void onToolBoxItemClick(int position);
}
