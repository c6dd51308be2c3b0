/*
 * A concrete Emoticon whose desc is the given code.
 */
package com.example.administrator.bangya.im.widgets.emotion.data;

public class Emoji extends Emoticon {

    public Emoji(int resourceId, String code) {
        super(resourceId, code);
    }
}
