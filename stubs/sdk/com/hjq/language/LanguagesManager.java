// Stand-in for the MultiLanguages library's com.hjq.language.LanguagesManager (not served here):
// keeps the chosen app locale in prefs and applies it to contexts.
package com.hjq.language;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

public class LanguagesManager {
    private static final String PREFS = "language_setting";
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    /** The system's locale, whatever the app chose. */
    public static Locale getSystemLanguage() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    /** The app's chosen locale, or the system's when none was chosen. */
    public static Locale getAppLanguage(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String tag = sp.getString("tag", "");
        return tag.equals("") ? getSystemLanguage() : Locale.forLanguageTag(tag);
    }

    /** Stores the locale and applies it to the context's resources and the application's. */
    public static boolean setAppLanguage(Context context, Locale locale) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("tag", locale.toLanguageTag()).apply();
        boolean changed = !locale.equals(context.getResources().getConfiguration().getLocales().get(0));
        apply(context.getResources(), locale);
        if (application != null && application != context) {
            apply(application.getResources(), locale);
        }
        return changed;
    }

    /** Wraps a base context so its resources use the app's chosen locale. */
    public static Context attach(Context base) {
        SharedPreferences sp = base.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String tag = sp.getString("tag", "");
        if (tag.equals("")) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocales(new LocaleList(Locale.forLanguageTag(tag)));
        return base.createConfigurationContext(config);
    }

    @SuppressWarnings("deprecation")
    private static void apply(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocales(new LocaleList(locale));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
