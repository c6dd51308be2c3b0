package aldaza.com.util;

/**
 * The app's status bar helper, under the module's package.
 */
public class StatusBarUtil extends com.example.administrator.bangya.utils.StatusBarUtil {
}
