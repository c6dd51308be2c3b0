package aldaza.com.util;

/**
 * What the file rows of the chat list can do with a transfer.
 */
public interface GNTransFileMonitor {
	void AcceptFile(GNChatInfo info);

	void RefuseFile(GNChatInfo info);

	void CancelFile(GNChatInfo info);
}
