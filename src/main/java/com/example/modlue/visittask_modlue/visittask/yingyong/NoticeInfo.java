/*
 * The flags isForcedShow, isRead and isDel are kept as strings rather than booleans. The class is
 * Serializable, so a notice can be written out whole.
 */
package com.example.modlue.visittask_modlue.visittask.yingyong;

import java.io.Serializable;

/**
 * 公告（GETGONGGAO 的一项）。
 */
public class NoticeInfo implements Serializable {
    public String nrId;
    public String title;
    public String postDatetime;
    public String text;
    public String contentUrl;
    public String serviceName;
    public String isForcedShow;
    public String isRead;
    public String isDel;
}
