/*
 * Shows a short toast with the given text, and does nothing when the context is null.
 */
package com.example.administrator.bangya.im.view;

import android.content.Context;
import android.widget.Toast;

public class Bangwo8Toast {

    public static void show(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
