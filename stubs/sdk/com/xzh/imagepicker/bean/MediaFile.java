// Stand-in for the ImagePicker library's com.xzh.imagepicker.bean.MediaFile (not served here):
// one picked image or video.
package com.xzh.imagepicker.bean;

import java.io.Serializable;

public class MediaFile implements Serializable {
    private String path;

    public MediaFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
