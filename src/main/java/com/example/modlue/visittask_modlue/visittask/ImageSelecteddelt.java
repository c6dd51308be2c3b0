/*
 * Keeps one shared list of selected attachments. getInstance creates the single object on first
 * use, addImageToSelectList toggles an entry in or out, isImageSelect tests membership and cler
 * empties the list. Membership relies on WorkFIle.equals, which WorkFIle does not override, so
 * toggling or testing needs the same object instance.
 */
package com.example.modlue.visittask_modlue.visittask;

import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件图片的多选状态（选择图片页面用）。
 */
public class ImageSelecteddelt {
    private static ImageSelecteddelt instance;
    private final List<WorkFIle> mSelectImages = new ArrayList<>();

    public static synchronized ImageSelecteddelt getInstance() {
        if (instance == null) {
            instance = new ImageSelecteddelt();
        }
        return instance;
    }

    /**
     * Returns the live list, not a copy, so a caller's edits change the shared selection.
     */
    public List<WorkFIle> getmSelectImages() {
        return mSelectImages;
    }

    /** 未选中的加入，已选中的取消。 */
    public void addImageToSelectList(WorkFIle file) {
        if (mSelectImages.contains(file)) {
            mSelectImages.remove(file);
        } else {
            mSelectImages.add(file);
        }
    }

    public boolean isImageSelect(WorkFIle file) {
        return mSelectImages.contains(file);
    }

    public void cler() {
        mSelectImages.clear();
    }
}
