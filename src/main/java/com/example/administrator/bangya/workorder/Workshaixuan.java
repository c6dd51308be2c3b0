package com.example.administrator.bangya.workorder;

/**
 * Posted by WorkOrder_Shaixuan on confirm (idtrue true) and on reset (idtrue false), so the list
 * of category x, or the history screen when histor is set, shows whether a filter is active.
 */
public class Workshaixuan {
    private boolean idtrue;
    private boolean histor;
    private String x;

    public boolean isIdtrue() {
        return idtrue;
    }

    public void setIdtrue(boolean idtrue) {
        this.idtrue = idtrue;
    }

    public boolean isHistor() {
        return histor;
    }

    public void setHistor(boolean histor) {
        this.histor = histor;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }
}
