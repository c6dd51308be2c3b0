/*
 * Runs both directions of a transfer and keeps each one as a GNChatInfo row, keyed by file ID in
 * mTransfers. A row is created by sendNewFile or by an incoming offer, and its state moves from
 * Wait_Accept to Running to an end state. OnRecvData applies the peer's messages, AcceptFile,
 * RefuseFile and CancelFile apply the user's choice, and a SendRunnable thread streams an accepted
 * file. Streams of files being received stay in mRecvStreams until closeRecv. The view is updated
 * through refresh messages on the handler.
 */
package aldaza.com.util;

import android.os.Handler;

import aldaza.com.GNChatView;
import aldaza.com.util.GNChatInfo.GNChatType;
import aldaza.com.util.GNChatInfo.GNTransState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * File transfer inside one chat, over the chat's relay socket. Messages (fields after "header:"):
 * send_file? (file_id, file_name, file_size) offers a file; accept_file / refuse_file / cancel_file (file_id) answer
 * or stop it; file_data (file_id, offset, data_length, data) carries the bytes in order; file_end (file_id) closes it.
 * Received files go to the receive folder under their bare name.
 */
public class GNTransFile implements GNTransFileMonitor {
	/**
	 * Bytes per file_data message, and the size of the sending thread's read buffer.
	 */
	private static final int CHUNK = 32 * 1024;
	/**
	 * Shared by every instance, so it is only touched under the class lock.
	 */
	private static int sNextID = 1;

	private GNChatView mView;
	private Handler mHandler;
	private String mRecvPath;
	private final Map<String, GNChatInfo> mTransfers = new HashMap<String, GNChatInfo>();
	private final Map<String, FileOutputStream> mRecvStreams = new HashMap<String, FileOutputStream>();

	public GNTransFile(GNChatView view, Handler handler, String recvPath) {
		mView = view;
		mHandler = handler;
		mRecvPath = recvPath;
	}

	/** Offers the file to the remote side; the row waits for its answer. */
	public void sendNewFile(String path) {
		File file = new File(path);
		String id;
		// Time plus a counter, as "<millis>_3", keeps two offers made in the same millisecond
		// apart.
		synchronized (GNTransFile.class) {
			id = System.currentTimeMillis() + "_" + (sNextID++);
		}
		GNChatInfo info = mView.RecordChat(GNChatType.OutputFile, file.getName());
		info.setFilePath(path);
		info.setFileID(id);
		info.setFileSize(file.length());
		info.setState(GNTransState.Send_Wait_Accept);
		synchronized (mTransfers) {
			mTransfers.put(id, info);
		}
		send("header:send_file?\0file_id:" + id + "\0file_name:" + file.getName() + "\0file_size:" + file.length());
	}

	private void send(String msg) {
		// The peer is the chat's client ID and socket index, read from the view at each call.
		GNSocket.SendMsgByStun(mView.mClientID, mView.mChatIndex, msg, msg.length());
	}

	private void refresh(GNChatType type) {
		// The handler carries the update to its own thread, since this runs on the receive and
		// sending threads.
		mHandler.obtainMessage(GNChatView.CHAT_MSG_TYPE_REFRESH, type).sendToTarget();
	}

	private GNChatInfo find(HashMap<String, String> fields) {
		String id = fields.get("file_id");
		synchronized (mTransfers) {
			return id == null ? null : mTransfers.get(id);
		}
	}

	/**
	 * Returns true for transfer messages so GNSocket passes them to no later observer; heads not
	 * handled here return false.
	 */
	public boolean OnRecvData(String usrid, int index, String head, HashMap<String, String> fields, byte[] data) {
		if (head.equals("send_file?")) {
			// getName drops any folders in the peer's name, so the file lands directly in the
			// receive folder.
			String name = new File(String.valueOf(fields.get("file_name"))).getName();
			GNChatInfo info = mView.RecordChat(GNChatType.InputFile, name);
			info.setFileID(fields.get("file_id"));
			info.setFilePath(mRecvPath + name);
			try {
				// A missing or unreadable size gives 0.
				info.setFileSize(Long.parseLong(fields.get("file_size")));
			} catch (NumberFormatException e) {
				info.setFileSize(0);
			}
			info.setState(GNTransState.Recv_Wait_Accept);
			synchronized (mTransfers) {
				mTransfers.put(info.getFileID(), info);
			}
			refresh(GNChatType.InputFile);
			return true;
		}
		GNChatInfo info = find(fields);
		// An unknown ID still consumes transfer messages so they reach no other observer.
		if (info == null) {
			return head.equals("accept_file") || head.equals("refuse_file") || head.equals("cancel_file")
					|| head.equals("file_data") || head.equals("file_end");
		}
		// Answers count only while the offer is waiting; a late accept after a cancel falls to the
		// last branch.
		if (head.equals("accept_file") && info.getState() == GNTransState.Send_Wait_Accept) {
			info.setState(GNTransState.Send_Running);
			new Thread(new SendRunnable(info)).start();
		} else if (head.equals("refuse_file") && info.getState() == GNTransState.Send_Wait_Accept) {
			info.setState(GNTransState.Send_Refused);
		} else if (head.equals("cancel_file")) {
			if (info.getType() == GNChatType.OutputFile) {
				info.setState(GNTransState.Send_Canceled);
			} else {
				closeRecv(info, GNTransState.Recv_Canceled);
			}
		} else if (head.equals("file_data") && info.getState() == GNTransState.Recv_Running) {
			FileOutputStream out;
			synchronized (mRecvStreams) {
				out = mRecvStreams.get(info.getFileID());
			}
			try {
				if (data != null && out != null) {
					// Chunks are appended in the order they arrive.
					out.write(data);
					info.setTransSize(info.getTransSize() + data.length);
				}
			} catch (IOException e) {
				// A write failure stops the peer and ends the receive.
				send("header:cancel_file\0file_id:" + info.getFileID());
				closeRecv(info, GNTransState.Recv_Failed);
			}
		} else if (head.equals("file_end") && info.getState() == GNTransState.Recv_Running) {
			// Complete only if the bytes written equal the offered size: 98304 written of 100000
			// gives Recv_Failed and deletes the file.
			closeRecv(info, info.getTransSize() == info.getFileSize() ? GNTransState.Recv_Finished : GNTransState.Recv_Failed);
		} else {
			return head.equals("accept_file") || head.equals("refuse_file") || head.equals("file_data") || head.equals("file_end");
		}
		refresh(info.getType());
		return true;
	}

	/**
	 * A partial file is deleted only when the transfer was running and did not finish; before that
	 * no file was opened.
	 */
	private void closeRecv(GNChatInfo info, GNTransState state) {
		FileOutputStream out;
		synchronized (mRecvStreams) {
			out = mRecvStreams.remove(info.getFileID());
		}
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
		if (state != GNTransState.Recv_Finished && info.getState() == GNTransState.Recv_Running) {
			new File(info.getFilePath()).delete();
		}
		info.setState(state);
	}

	@Override
	public void AcceptFile(GNChatInfo info) {
		if (info.getState() != GNTransState.Recv_Wait_Accept) {
			return;
		}
		try {
			GNUtilFunction.CreateDirectorys(mRecvPath);
			// The file is opened before answering, so a failure sends refuse instead of accept;
			// the state is set to Recv_Running before the accept goes out so the first file_data
			// is already taken.
			FileOutputStream out = new FileOutputStream(info.getFilePath());
			synchronized (mRecvStreams) {
				mRecvStreams.put(info.getFileID(), out);
			}
			info.setTransSize(0);
			info.setState(GNTransState.Recv_Running);
			send("header:accept_file\0file_id:" + info.getFileID());
		} catch (IOException e) {
			info.setState(GNTransState.Recv_Failed);
			send("header:refuse_file\0file_id:" + info.getFileID());
		}
		refresh(info.getType());
	}

	@Override
	public void RefuseFile(GNChatInfo info) {
		if (info.getState() != GNTransState.Recv_Wait_Accept) {
			return;
		}
		info.setState(GNTransState.Recv_Refused);
		send("header:refuse_file\0file_id:" + info.getFileID());
		refresh(info.getType());
	}

	@Override
	public void CancelFile(GNChatInfo info) {
		GNTransState state = info.getState();
		// The sending thread sees Send_Canceled at its next chunk and stops; states already ended
		// send nothing.
		if (state == GNTransState.Send_Wait_Accept || state == GNTransState.Send_Running) {
			info.setState(GNTransState.Send_Canceled);
		} else if (state == GNTransState.Recv_Running) {
			closeRecv(info, GNTransState.Recv_Canceled);
		} else {
			return;
		}
		send("header:cancel_file\0file_id:" + info.getFileID());
		refresh(info.getType());
	}

	private class SendRunnable implements Runnable {
		private GNChatInfo mInfo;

		SendRunnable(GNChatInfo info) {
			mInfo = info;
		}

		@Override
		public void run() {
			String id = mInfo.getFileID();
			FileInputStream in = null;
			try {
				in = new FileInputStream(mInfo.getFilePath());
				byte[] buf = new byte[CHUNK];
				long offset = 0;
				int n;
				// A 70000-byte file goes as chunks of 32768, 32768 and 4464 at offsets 0, 32768
				// and 65536, then file_end.
				while ((n = in.read(buf)) > 0) {
					// A cancel ends the thread here; the finally block still closes the file, but
					// no final refresh is sent.
					if (mInfo.getState() != GNTransState.Send_Running) {
						return;
					}
					String head = "header:file_data\0file_id:" + id + "\0offset:" + offset + "\0data_length:" + n + "\0data:";
					GNSocket.SendFileDataByStun(mView.mClientID, mView.mChatIndex, head, head.length(), buf, n);
					offset += n;
					mInfo.setTransSize(offset);
					refresh(GNChatType.OutputFile);
				}
				send("header:file_end\0file_id:" + id);
				mInfo.setState(GNTransState.Send_Finished);
			} catch (IOException e) {
				// A read error tells the peer to stop and marks the row failed.
				send("header:cancel_file\0file_id:" + id);
				mInfo.setState(GNTransState.Send_Failed);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
			refresh(GNChatType.OutputFile);
		}
	}
}
