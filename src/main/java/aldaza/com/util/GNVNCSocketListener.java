package aldaza.com.util;

/**
 * The remote-control viewer, told by the chat panel when the remote PC accepts or ends remote control.
 */
public interface GNVNCSocketListener {
	void OnVNCConnect(int socketID);

	void OnVNCDisconnect();

	void OnVNCClose();
}
