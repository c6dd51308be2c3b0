package aldaza.remote;

/**
 * 远程协助模块的全局状态：登录账号、账户模式和当前要连接的远程 ID。
 */
public class RemoteGlobal {
	/** prefs userInfo 的 userName，最近连接列表按它分开保存 */
	public static String loginUserJid = "";
	/** prefs userInfo 的 password，取 web key 时用 */
	public static String passworld = "";
	/** "0" 企业客户（B2B），"1" 个人客户（B2C） */
	public static String pattern;
	public static String remoteName = "";
	public static String remoteId;
	public static String remarks;
	/** 登录中转服务器后才允许点最近列表连接 */
	public static boolean isclick = false;
}
