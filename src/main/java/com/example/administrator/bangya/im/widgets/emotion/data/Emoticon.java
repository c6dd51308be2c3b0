package com.example.administrator.bangya.im.widgets.emotion.data;

/**
 * One item of the emotion panel: a drawable and the text it stands for.
 */
public abstract class Emoticon {

    private Integer resourceId;
    private String desc;

    protected Emoticon(Integer resourceId, String desc) {
        this.resourceId = resourceId;
        this.desc = desc;
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public String getDesc() {
        return desc;
    }
}
