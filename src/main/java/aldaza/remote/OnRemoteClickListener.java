/*
 * Callback that RemoteAdapter invokes with the recent-connection row the user tapped.
 */
package aldaza.remote;

public interface OnRemoteClickListener {
	void onItemClick(RemoteItem item);
}
