package com.example.administrator.bangya.im.widgets.emotion.data;

/**
 * The fixed last item of each emoji page (delete).
 */
public class UniqueEmoji extends Emoticon {

    public UniqueEmoji(int resourceId) {
        super(resourceId, "");
    }
}
