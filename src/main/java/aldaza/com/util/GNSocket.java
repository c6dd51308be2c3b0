package aldaza.com.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the remote-support relay ("stun" server). One TCP connection to RELAY_HOST:RELAY_PORT carries frames:
 * a 4-byte big-endian length, then that many bytes of '\0'-separated "key:value" text fields (UTF-8) that start with
 * "header:<type>"; a last field "data:" is followed by data_length raw bytes.
 * Client to relay: login (id, name), send (to, index, data = one message for the peer).
 * Relay to client: login_ok, login_fail, kickout, server_quit, recv (from, index, data = one message from the peer).
 * A message between peers has the same field form; received ones go to the data observers until one handles it.
 */
public class GNSocket {

	public static final int STATE_TYPE_SOCKET = 0xFF0101;
	public static final int STATE_TYPE_STUN = 0xFF0202;
	public static final int STATE_INITIALIZE = 0;
	public static final int STATE_LOGINING = 1;
	public static final int STATE_LOGINED = 2;
	public static final int STATE_LOGIN_FAIL = 3;
	public static final int STATE_SERVER_QUIT = 4;
	public static final int STATE_NIC_ERROR = 5;
	public static final int STATE_KICKOUT = 6;
	public static final int STATE_CONNECTED = 8;
	public static final int STATE_DISCONNECTED = 9;

	/** Where the relay listens; a setting may point these at this machine. */
	public static String RELAY_HOST = "relay.helpdesk.example";
	public static int RELAY_PORT = 5800;
	/** Wait before connecting again after the relay went away or could not be reached. */
	public static int RETRY_INTERVAL = 5000;

	private static final String TAG = "GNSocket";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final int MAX_FRAME = 16 * 1024 * 1024;

	private static final List<GNTcpDataListener> sDataObservers = new CopyOnWriteArrayList<GNTcpDataListener>();
	private static volatile GNStunStateListener sStateObserver;
	private static volatile GNSocket sCurrent;

	private String mUniqueID;
	private String mName;
	private String mSaveDir;
	private volatile boolean mRunning;
	private Thread mThread;
	private Socket mSocket;
	private DataOutputStream mOut;
	private final ExecutorService mSender = Executors.newSingleThreadExecutor();
	private volatile int mStunState = STATE_INITIALIZE;

	public interface GNTcpDataListener {
		/** @return true when the message was handled, so later observers don't get it */
		boolean OnRecvData(String clientID, int socketIndex, String head, HashMap<String, String> fields, byte[] data);
	}

	public interface GNStunStateListener {
		void OnStateChanged(int stateType, int oldState, int newState);
	}

	/** A parsed frame or peer message. */
	public static class GNMessage {
		public String head = "";
		public HashMap<String, String> fields = new HashMap<String, String>();
		public byte[] data;
	}

	/**
	 * Logs in to the relay with uniqueID and keeps the connection: it connects again after RETRY_INTERVAL when the
	 * relay goes away, and stops on login failure or kick-out. Calling it again starts a fresh login.
	 */
	public synchronized void InitSocket(String uniqueID, String name, String saveDir) {
		close();
		mUniqueID = uniqueID == null ? "" : uniqueID;
		mName = name == null ? "" : name;
		mSaveDir = saveDir;
		sCurrent = this;
		mRunning = true;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				runConnection(Thread.currentThread());
			}
		}, "GNSocket");
		mThread.start();
	}

	public void release() {
		close();
		mSender.shutdown();
		if (sCurrent == this) {
			sCurrent = null;
		}
	}

	private synchronized void close() {
		mRunning = false;
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
		closeSocket();
	}

	private synchronized void closeSocket() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
			}
			mSocket = null;
			mOut = null;
		}
	}

	private boolean isCurrent(Thread thread) {
		return mRunning && mThread == thread;
	}

	private void runConnection(Thread me) {
		while (isCurrent(me)) {
			Socket socket = new Socket();
			int lostState = STATE_SERVER_QUIT;
			try {
				try {
					socket.connect(new InetSocketAddress(RELAY_HOST, RELAY_PORT), 10000);
				} catch (ConnectException e) {
					throw e;
				} catch (IOException e) {
					lostState = STATE_NIC_ERROR;
					throw e;
				}
				synchronized (this) {
					if (!isCurrent(me)) {
						socket.close();
						return;
					}
					mSocket = socket;
					mOut = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
				}
				notifyState(STATE_TYPE_SOCKET, STATE_DISCONNECTED, STATE_CONNECTED);
				setStunState(STATE_LOGINING);
				writeFrame(socket, fields("login", "id", mUniqueID, "name", mName), null);
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				while (isCurrent(me)) {
					int len = in.readInt();
					if (len < 0 || len > MAX_FRAME) {
						throw new IOException("bad frame length " + len);
					}
					byte[] frame = new byte[len];
					in.readFully(frame);
					if (!OnRelayFrame(parse(frame))) {
						// login refused or kicked out: stay off until InitSocket is called again
						synchronized (this) {
							if (isCurrent(me)) {
								mRunning = false;
							}
							if (mSocket == socket) {
								closeSocket();
							} else {
								socket.close();
							}
						}
						return;
					}
				}
			} catch (IOException e) {
				Log.i(TAG, "relay " + RELAY_HOST + ":" + RELAY_PORT + ": " + e);
			}
			synchronized (this) {
				if (mSocket == socket) {
					closeSocket();
				} else {
					try {
						socket.close();
					} catch (IOException e) {
					}
				}
			}
			if (!isCurrent(me)) {
				return;
			}
			notifyState(STATE_TYPE_SOCKET, STATE_CONNECTED, STATE_DISCONNECTED);
			setStunState(lostState);
			try {
				Thread.sleep(RETRY_INTERVAL);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** @return false when the relay ended this login for good */
	private boolean OnRelayFrame(GNMessage msg) {
		if (msg.head.equals("login_ok")) {
			setStunState(STATE_LOGINED);
		} else if (msg.head.equals("login_fail")) {
			setStunState(STATE_LOGIN_FAIL);
			return false;
		} else if (msg.head.equals("kickout")) {
			setStunState(STATE_KICKOUT);
			return false;
		} else if (msg.head.equals("server_quit")) {
			setStunState(STATE_SERVER_QUIT);
		} else if (msg.head.equals("recv")) {
			String from = msg.fields.get("from");
			int index = 0;
			try {
				index = Integer.parseInt(msg.fields.get("index"));
			} catch (NumberFormatException e) {
			}
			byte[] payload = msg.data == null ? new byte[0] : msg.data;
			GNMessage peerMsg = parse(payload);
			for (GNTcpDataListener listener : sDataObservers) {
				try {
					if (listener.OnRecvData(from, index, peerMsg.head, peerMsg.fields, peerMsg.data)) {
						break;
					}
				} catch (Exception e) {
					Log.e(TAG, "OnRecvData " + peerMsg.head, e);
				}
			}
		}
		return true;
	}

	private void setStunState(int state) {
		int old = mStunState;
		mStunState = state;
		notifyState(STATE_TYPE_STUN, old, state);
	}

	private void notifyState(int type, int oldState, int newState) {
		GNStunStateListener listener = sStateObserver;
		if (listener != null && mRunning) {
			listener.OnStateChanged(type, oldState, newState);
		}
	}

	/** Splits '\0'-separated "key:value" fields; "header" becomes head and a last "data:" field keeps raw bytes. */
	public static GNMessage parse(byte[] bytes) {
		GNMessage msg = new GNMessage();
		int pos = 0;
		while (pos < bytes.length) {
			if (startsWith(bytes, pos, "data:")) {
				int start = pos + 5;
				int len = bytes.length - start;
				String strLen = msg.fields.get("data_length");
				if (strLen != null) {
					try {
						len = Math.min(len, Integer.parseInt(strLen.trim()));
					} catch (NumberFormatException e) {
					}
				}
				msg.data = new byte[Math.max(len, 0)];
				System.arraycopy(bytes, start, msg.data, 0, msg.data.length);
				break;
			}
			int end = pos;
			while (end < bytes.length && bytes[end] != 0) {
				end++;
			}
			String field = new String(bytes, pos, end - pos, UTF8);
			int colon = field.indexOf(':');
			if (colon > 0) {
				String key = field.substring(0, colon);
				String value = field.substring(colon + 1);
				if (key.equals("header")) {
					msg.head = value;
				} else {
					msg.fields.put(key, value);
				}
			}
			pos = end + 1;
		}
		return msg;
	}

	private static boolean startsWith(byte[] bytes, int pos, String prefix) {
		if (bytes.length - pos < prefix.length()) {
			return false;
		}
		for (int i = 0; i < prefix.length(); i++) {
			if (bytes[pos + i] != prefix.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	private static byte[] fields(String header, String... keyValues) {
		StringBuilder sb = new StringBuilder("header:").append(header);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			sb.append('\0').append(keyValues[i]).append(':').append(keyValues[i + 1]);
		}
		return sb.toString().getBytes(UTF8);
	}

	private void writeFrame(Socket socket, byte[] head, byte[] data) throws IOException {
		synchronized (this) {
			if (mSocket != socket || mOut == null) {
				throw new IOException("not connected");
			}
			int dataLen = data == null ? 0 : data.length;
			mOut.writeInt(head.length + dataLen);
			mOut.write(head);
			if (data != null) {
				mOut.write(data);
			}
			mOut.flush();
		}
	}

	/**
	 * Queues one message for the peer (clientID, socketIndex). The whole text is sent as UTF-8 whatever len says
	 * (callers pass the character count); raw bytes, if any, follow it.
	 */
	private static boolean send(String clientID, int socketIndex, String text, byte[] raw, int rawLen) {
		final GNSocket current = sCurrent;
		if (current == null || clientID == null) {
			return false;
		}
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		byte[] textBytes = text.getBytes(UTF8);
		payload.write(textBytes, 0, textBytes.length);
		if (raw != null && rawLen > 0) {
			payload.write(raw, 0, Math.min(rawLen, raw.length));
		}
		final byte[] data = payload.toByteArray();
		final byte[] head = fields("send", "to", clientID, "index", Integer.toString(socketIndex),
				"data_length", Integer.toString(data.length));
		final byte[] envelope = new byte[head.length + 6];
		System.arraycopy(head, 0, envelope, 0, head.length);
		System.arraycopy(new byte[]{0, 'd', 'a', 't', 'a', ':'}, 0, envelope, head.length, 6);
		try {
			current.mSender.execute(new Runnable() {
				@Override
				public void run() {
					Socket socket = current.mSocket;
					try {
						current.writeFrame(socket, envelope, data);
					} catch (IOException e) {
						Log.i(TAG, "send to " + e);
					}
				}
			});
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static boolean SendMsgByStun(String clientID, int socketIndex, String msg, int len) {
		return send(clientID, socketIndex, msg, null, 0);
	}

	/** The password goes right after the head, as the value of its last "password:" field. */
	public static boolean SendConnectMsgByStun(String clientID, int socketIndex, String head, int headLen,
											   String password, int pwdLen) {
		return send(clientID, socketIndex, head + password, null, 0);
	}

	/** head ends with "data:"; dataLen bytes of data follow it. */
	public static boolean SendFileDataByStun(String clientID, int socketIndex, String head, int headLen,
											 byte[] data, int dataLen) {
		return send(clientID, socketIndex, head, data, dataLen);
	}

	public static void addTcpDataObserver(GNTcpDataListener listener) {
		if (!sDataObservers.contains(listener)) {
			sDataObservers.add(listener);
		}
	}

	public static void removeTcpDataObserver(GNTcpDataListener listener) {
		sDataObservers.remove(listener);
	}

	/** The new observer is told the current relay state at once, so a change missed while it was away is not lost. */
	public static void setStateObserver(GNStunStateListener listener) {
		sStateObserver = listener;
		GNSocket current = sCurrent;
		if (current != null && current.mStunState != STATE_INITIALIZE) {
			listener.OnStateChanged(STATE_TYPE_STUN, STATE_INITIALIZE, current.mStunState);
		}
	}

	public static void removeStateObserver(GNStunStateListener listener) {
		if (sStateObserver == listener) {
			sStateObserver = null;
		}
	}

	/** Leaves the relay: the connection is closed and not opened again. */
	public static void OnCloseSocket() {
		GNSocket current = sCurrent;
		if (current != null) {
			current.close();
		}
	}

	public static void UnInitSocket() {
		OnCloseSocket();
		sDataObservers.clear();
		sStateObserver = null;
	}
}
