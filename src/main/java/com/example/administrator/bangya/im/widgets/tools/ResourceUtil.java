/*
 * Builds an android.resource URI string that names one of this app's resources by its numeric id.
 */
package com.example.administrator.bangya.im.widgets.tools;

import android.content.ContentResolver;
import android.content.Context;

public class ResourceUtil {

    public static String getResourceUriString(Context context, int resId) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId;
    }
}
