/*
 * Holds one quick-reply text, fixed by the constructor since there is no setter.
 */
package com.example.administrator.bangya.im.bean;

public class QuickReplyItem {

    private String fastText;

    public QuickReplyItem(String fastText) {
        this.fastText = fastText;
    }

    public String getFastText() {
        return fastText;
    }
}
