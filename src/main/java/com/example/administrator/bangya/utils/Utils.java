/*
 * Static helpers used across the app: toasts that replace the previous one, activity start and
 * finish with fixed slide animations, pinyin initials for sorting, display sizes, file-type checks
 * by suffix, copying picked content to local files, and a network check. The only shared state is
 * the static toast field, which show reads and replaces.
 */
package com.example.administrator.bangya.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bangya.R;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 公共工具：提示、跳转、拼音、屏幕尺寸、文件类型和网络状态。
 */
public class Utils {
    /** 最近一次显示的提示，页面销毁时置空。 */
    public static Toast toast;

    /**
     * Entries are lowercase and compared exactly against the lowercased suffix, so any new type
     * must be added in lowercase and without the dot.
     */
    private static final String[] VIDEO = {"mp4", "3gp", "avi", "mov", "mkv", "wmv", "flv", "rmvb", "rm", "mpeg", "mpg", "m4v", "webm"};
    private static final String[] IMAGE = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] FILE = {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "zip", "rar", "7z",
            "csv", "wps", "mp3", "amr", "wav", "apk"};

    public static void showShortToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT, false);
    }

    public static void showLongToast(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG, false);
    }

    /** 屏幕中间显示的短提示。 */
    public static void showShortToastcen(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT, true);
    }

    private static void show(Context context, String text, int length, boolean center) {
        // Cancelling the last toast first makes a new message replace it at once instead of
        // waiting behind it.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, length);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    public static void start_Activity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
        // overridePendingTransition has to follow startActivity directly for the slide animations
        // to apply to this transition.
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /** 远程协助入口：带上登录串和账户模式。 */
    public static void start_Activity(Activity activity, Class<?> cls, String login, String pattern) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("login", login);
        intent.putExtra("pattern", pattern);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /** 以 requestCode 打开页面，结果回到 onActivityResult。 */
    public static void start_Activity2(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void finish(Activity activity) {
        activity.finish();
        // Called after finish so the closing page slides out to the right while the page below
        // plays R.anim.budong.
        activity.overridePendingTransition(R.anim.budong, R.anim.push_right_out);
    }

    /** 含有汉字即为 true。 */
    public static boolean isChinese(String str) {
        if (str == null) {
            return false;
        }
        for (char c : str.toCharArray()) {
            // Only the range 0x4E00 to 0x9FA5 counts: "abc中" is true, while "abc" or Chinese
            // punctuation alone is false.
            if (c >= 0x4E00 && c <= 0x9FA5) {
                return true;
            }
        }
        return false;
    }

    /** 每个汉字取拼音首字母（小写），其他字符原样保留。 */
    public static String getPinYinHeadChar(String str) {
        if (str == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            String[] py = null;
            try {
                // For non-Chinese chars pinyin4j gives no reading, so they are kept as they are:
                // "张三Ab" gives "zsAb". For a char with several readings only the first one is
                // used.
                py = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (py != null && py.length > 0 && py[0].length() > 0) {
                sb.append(py[0].charAt(0));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Reads the framework dimen status_bar_height; if that resource is not found the height is
        // 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dipToPixel(Context context, int dip) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 3 dip at density 1.5 is 4.5 +
        // 0.5, giving 5 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 表单标题的最大宽度：屏幕宽度的三分之一。 */
    public static int getmaxwidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Integer division, so a screen 1080 px wide gives 360.
        return dm.widthPixels / 3;
    }

    public static boolean existSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static String suffix(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // Lowercasing with Locale.ROOT keeps the result independent of the device language:
        // "a/B.MP4" gives "mp4", and a path without a dot gives "".
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static boolean in(String s, String[] list) {
        for (String x : list) {
            if (x.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /** 视频文件。 */
    public static boolean imgLocation(String path) {
        // Only VIDEO suffixes return true; image suffixes return false here.
        return in(suffix(path), VIDEO);
    }

    /** 照片或者视频。 */
    public static boolean imgvido(String path) {
        String s = suffix(path);
        return in(s, IMAGE) || in(s, VIDEO);
    }

    /** 可上传的其他文件（文档、压缩包、音频）。 */
    public static boolean isfile(String path) {
        // A suffix in none of the three lists, such as "html", is false here and in the two checks
        // above.
        return in(suffix(path), FILE);
    }

    /**
     * 把选中的 Uri 变成本地路径：file 直接取路径，content 复制到应用缓存目录后返回副本路径。
     * 读不到时返回 null。
     */
    public static String getFilePathForN(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri, or one with no scheme, already names a path and is returned without copying.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        String name = null;
        Cursor cursor = null;
        try {
            // DISPLAY_NAME is tried first; any query error is only logged, and the last path
            // segment is used instead.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (idx >= 0) {
                    name = cursor.getString(idx);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        if (name == null) {
            return null;
        }
        // new File(name).getName() keeps only the last part of the name, so the copy lands
        // directly in the cache dir; a later pick with the same name overwrites it.
        File file = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /** 把 oldPath 复制为 newDir + newName，目录不存在时先建；成功返回 true。 */
    public static boolean copyFile(String oldPath, String newDir, String newName) {
        File src = new File(oldPath);
        if (!src.isFile()) {
            return false;
        }
        File dir = new File(newDir);
        // mkdirs also creates missing parent dirs; if the dir cannot be created, false is returned
        // before any copying starts.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // The target is newDir + newName joined as plain strings, so newDir needs its trailing
        // separator, e.g. "/x/y/" + "a.jpg"; an existing file there is overwritten.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(newDir + newName)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 有可用的网络连接。 */
    public static boolean getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only the active network is checked; with no active network the result is false.
        return info != null && info.isConnected();
    }

    /** 两个列表元素相同（不计顺序、计重复）。 */
    public static boolean isListEqual(List l0, List l1) {
        // The same reference, including two nulls, counts as equal.
        if (l0 == l1) {
            return true;
        }
        if (l0 == null || l1 == null || l0.size() != l1.size()) {
            return false;
        }
        // Each element of l0 removes one equal element from a copy of l1, so duplicates must match
        // in count: [a,a,b] against [a,b,b] fails on the second a.
        List rest = new java.util.ArrayList(l1);
        for (Object o : l0) {
            if (!rest.remove(o)) {
                return false;
            }
        }
        return true;
    }

    /** value 整体匹配正则 regex。 */
    public static boolean match(String regex, String value) {
        if (regex == null || value == null) {
            return false;
        }
        // The regex is compiled on every call and must match the whole value; a malformed regex
        // throws PatternSyntaxException.
        return Pattern.compile(regex).matcher(value).matches();
    }

    /** 把 text 中从 start 字符到 end 字符（含）的一段染成 color，常用于必填的 "*"。 */
    public static void setTVColor(String text, char start, char end, int color, TextView tv) {
        int s = text.indexOf(start);
        if (s < 0) {
            tv.setText(text);
            return;
        }
        // The end char is searched for after start, and if it is missing only the start char is
        // colored: "名称*" with '*','*' colors just the star, while "*必填*" colors all four chars.
        int e = text.indexOf(end, s + 1);
        if (e < 0) {
            e = s;
        }
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // SPAN_EXCLUSIVE_INCLUSIVE makes text typed right after the colored part take the same
        // color.
        style.setSpan(new ForegroundColorSpan(color), s, e + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(style);
    }

    /** 字段值的文本：null 仍为 null，其他取 toString。 */
    public static String valueOf(Object obj) {
        return obj == null ? null : obj.toString();
    }

    /** 保存的筛选值的文本：null 为 ""，列表和映射写成 JSON，其他取 toString。 */
    public static String valueOf1(Object obj) {
        if (obj == null) {
            return "";
        }
        if (obj instanceof List || obj instanceof java.util.Map) {
            // Lists and maps go through JsonUtil.objectToString; anything else uses toString.
            return JsonUtil.objectToString(obj);
        }
        return obj.toString();
    }
}
