/*
 * Picking mode given to ImagePicker; only MULTI lets maxNum exceed one.
 */
package com.example.administrator.bangya.im.imagepicker.data;

public enum ImagePickType {
    SINGLE, MULTI
}
