/*
 * One tool for ToolBoxAdapter. The drawableId is drawn above functionName, and a drawableId of 0
 * draws no icon.
 */
package com.example.administrator.bangya.im.bean;

public class ToolBoxItem {

    private int drawableId;
    private String functionName;

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

}
