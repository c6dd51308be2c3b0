package aldaza.com.util;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a chat: its kind, time of day and text; pictures and emotions in an incoming text (ext items); for a
 * file transfer the file, its size, the bytes done so far and the transfer state.
 */
public class GNChatInfo {

	public enum GNChatType {
		InputMsg, OutputMsg, OutputImg, InputFile, OutputFile, InputShake, OutputShake, InputRecord, LocalRecord
	}

	public enum GNTransState {
		Send_Wait_Accept, Send_Running, Send_Finished, Send_Refused, Send_Canceled, Send_Failed,
		Recv_Wait_Accept, Recv_Running, Recv_Finished, Recv_Refused, Recv_Canceled, Recv_Failed
	}

	/** A picture or emotion at character mPos of the text. */
	public static class GNChatExtItem {
		/** 0 waiting for the data, 2 ready, 3 failed */
		public int mState;
		/** 0 picture, 1 emotion from the assets, 2 user emotion */
		public int mType;
		public int mPos;
		/** file path, or asset name for type 1 */
		public String mName;
	}

	private GNChatType mType;
	private String mTime;
	private String mMsg;
	private String mFilePath;
	private GNTransState mState;
	private List<GNChatExtItem> mMsgExt = new ArrayList<GNChatExtItem>();
	private String mFileID;
	private long mFileSize;
	private long mTransSize;

	public GNChatInfo(GNChatType type, String time, String msg) {
		mType = type;
		mTime = time;
		mMsg = msg == null ? "" : msg;
	}

	public GNChatInfo(GNChatType type, String time) {
		this(type, time, "");
	}

	public GNChatType getType() {
		return mType;
	}

	public String getTime() {
		return mTime;
	}

	public String getMsg() {
		return mMsg;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public void setFilePath(String filePath) {
		mFilePath = filePath;
	}

	public GNTransState getState() {
		return mState;
	}

	public void setState(GNTransState state) {
		mState = state;
	}

	public void addMsgExtItem(GNChatExtItem item) {
		mMsgExt.add(item);
	}

	public List<GNChatExtItem> getMsgExt() {
		return mMsgExt;
	}

	public String getFileID() {
		return mFileID;
	}

	public void setFileID(String fileID) {
		mFileID = fileID;
	}

	public long getFileSize() {
		return mFileSize;
	}

	public void setFileSize(long fileSize) {
		mFileSize = fileSize;
	}

	public long getTransSize() {
		return mTransSize;
	}

	public void setTransSize(long transSize) {
		mTransSize = transSize;
	}
}
