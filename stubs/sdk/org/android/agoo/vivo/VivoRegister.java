// Stand-in for Umeng's VIVO push channel org.android.agoo.vivo.VivoRegister (not served here; a device push service): registers nothing.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static void register(Context context) {
    }
}
