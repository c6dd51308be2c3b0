/*
 * Immutable value for one recent connection: remote ID, user name and remarks, as ReDbManager
 * reads them back.
 */
package aldaza.remote;

/**
 * 最近连接过的一台远程电脑。
 */
public class RemoteItem {
	private String remoteId;
	private String userName;
	private String remarks;

	public RemoteItem(String remoteId, String userName, String remarks) {
		this.remoteId = remoteId;
		this.userName = userName;
		this.remarks = remarks;
	}

	public String getRemoteId() {
		return remoteId;
	}

	public String getUserName() {
		return userName;
	}

	public String getRemarks() {
		return remarks;
	}
}
