package aldaza.com.util;

/**
 * An ID with a name and a phone, e.g. one support person of the support list.
 */
public class GNSimpleInfo {
	public String mID;
	public String mName;
	public String mPhone;

	public GNSimpleInfo(String id, String name, String phone) {
		mID = id;
		mName = name;
		mPhone = phone;
	}
}
