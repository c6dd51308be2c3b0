/*
 * Starts the agent's two XMPP sessions on background threads and reports their state to the
 * screens through EventBus. The chat path delegates the connection to ChatXmppManager. It drops
 * any old session and connects with a listener that posts state events. It then attaches the
 * message and file-progress listeners, logs in, turns on automatic reconnection and asks
 * QueueManager to take up queued visitors. The notice path builds its own Smack connection to an
 * address resolved through OkHttpDns, and keeps that connection in noticeConnection once it is
 * logged in. Each connection has a volatile busy flag, cleared in finally, so a repeated check
 * returns early while an attempt runs.
 */
package com.example.administrator.bangya.im.manager;

import android.content.Context;

import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.callback.FileLoadCallback;
import com.example.administrator.bangya.im.callback.XmppMessageListener;
import com.example.administrator.bangya.im.callback.XmppStanzaFilter;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.global.OkHttpDns;
import com.example.administrator.bangya.im.global.Variable;
import com.example.api.Internet;

import java.net.InetAddress;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.parts.Resourcepart;

/**
 * Keeps the two XMPP connections of the logged-in agent up: the chat connection (rooms,
 * control messages, online state) through ChatXmppManager, and the notice connection, whose
 * messages announce new system notices. Both are checked again whenever the app comes to the
 * foreground (MessageFragmentEvent 7).
 */
public class XmppManager {

    /**
     * Created lazily by the synchronized getInstance and shared by every caller.
     */
    private static XmppManager xmppManager;
    /**
     * True while a chat connect thread runs. It is volatile so the caller thread's check sees the
     * worker's reset in finally.
     */
    private volatile boolean chatConnecting;
    /**
     * Set only after a successful login, so a connection that failed halfway is never kept here.
     */
    private XMPPTCPConnection noticeConnection;
    private volatile boolean noticeConnecting;

    private XmppManager() {
    }

    public static synchronized XmppManager getInstance() {
        if (xmppManager == null) {
            xmppManager = new XmppManager();
        }
        return xmppManager;
    }

    /**
     * Event 14 carries a state code. This class posts 5 after the chat setup steps finish, 7 on
     * each authentication and 6 on a failure.
     */
    private static void postConnectionState(int state) {
        MessageFragmentEvent event = new MessageFragmentEvent();
        event.setEventType(14);
        event.setConnectionState(state);
        EventBus.getDefault().post(event);
    }

    /**
     * A conflict stream error means the same account logged in elsewhere: event 8 logs out.
     */
    private static boolean isConflict(Exception e) {
        // Only a stream error whose condition is conflict counts. Any other exception, such as a
        // plain IOException, returns false.
        return e instanceof XMPPException.StreamErrorException
                && ((XMPPException.StreamErrorException) e).getStreamError().getCondition() == StreamError.Condition.conflict;
    }

    /**
     * Connects and logs in the chat connection unless it is up or reconnecting, then reports the
     * online state, listens to stanzas and joins the rooms of the current chats.
     */
    public void checkChatConnection(final Context context, final String userName, final String passWord,
                                    final String agentId, final String serviceId) {
        final ChatXmppManager chatXmppManager = ChatXmppManager.getInstance();
        // Returns early while a worker runs, while the session is authenticated, or while
        // ChatXmppManager's reconnection thread is alive. This keeps two attempts from working on
        // one connection.
        if (chatConnecting || chatXmppManager.isAuthenticated() || chatXmppManager.isReconnectionThreadAlive()) {
            return;
        }
        chatConnecting = true;
        new Thread() {
            public void run() {
                try {
                    // Drops any previous session first, so the configuration and listeners below
                    // apply to a fresh connection.
                    chatXmppManager.logout();
                    chatXmppManager.initSmackConfiguration(context);
                    chatXmppManager.connect(new AbstractConnectionListener() {
                        @Override
                        public void authenticated(XMPPConnection connection, boolean resumed) {
                            postConnectionState(7);
                            // Runs on every authentication, including resumed ones, and reports
                            // the current Variable.onlineStatus each time.
                            chatXmppManager.reportOnlineState(agentId, serviceId, Variable.onlineStatus);
                        }

                        @Override
                        public void connectionClosedOnError(Exception e) {
                            if (isConflict(e)) {
                                // The flag is set before event 8 is posted, so it is already true
                                // when a subscriber handles that event.
                                Variable.isConflict = true;
                                MessageFragmentEvent event = new MessageFragmentEvent();
                                event.setEventType(8);
                                EventBus.getDefault().post(event);
                            } else {
                                // Any other closing error only reports state 6; getting the
                                // session back is left to the automatic reconnection enabled
                                // below.
                                postConnectionState(6);
                            }
                        }
                    });
                    chatXmppManager.addMessageListener(new XmppMessageListener(context), new XmppStanzaFilter());
                    // One callback object receives both upload progress from ChatXmppManager and
                    // download progress from ProgressOkManager.
                    FileLoadCallback fileLoadCallback = new FileLoadCallback(context);
                    chatXmppManager.addFileUploadProgressListener(fileLoadCallback);
                    ProgressOkManager.getInstance().setFileDownloadProgressListener(fileLoadCallback);
                    // Login comes after the listeners are attached, so stanzas that arrive right
                    // after login already have a listener.
                    chatXmppManager.login(userName, passWord);
                    chatXmppManager.enableAutomaticReconnection(userName, agentId, serviceId, "chat");
                    postConnectionState(5);
                    // Reached only when every step above succeeded; any exception skips it and
                    // reports state 6 instead.
                    QueueManager.getInstance().initVisitorReceiveByQueueList(context, userName, passWord, agentId, serviceId);
                } catch (Exception e) {
                    e.printStackTrace();
                    postConnectionState(6);
                } finally {
                    // Cleared on success and failure alike. If it stayed set, every later check
                    // would return early.
                    chatConnecting = false;
                }
            }
        }.start();
    }

    /**
     * Connects the notice connection (Internet.NOTICE_XMPP_SERVICE_NAME) unless it is up; each
     * message on it posts MessageFragmentEvent 27 (notice list changed).
     */
    public void checkNoticeConnection(final Context context, final String userName) {
        // A connection that exists but is no longer authenticated gets rebuilt. An authenticated
        // connection, or a worker already running, stops here.
        if (noticeConnecting || (noticeConnection != null && noticeConnection.isAuthenticated())) {
            return;
        }
        noticeConnecting = true;
        new Thread() {
            public void run() {
                XMPPTCPConnection connection = null;
                try {
                    if (noticeConnection != null) {
                        // The old connection is closed before a new one takes its place.
                        noticeConnection.disconnect();
                    }
                    // Resolves the host through OkHttpDns. When that gives no IP, InetAddress
                    // resolves the host name itself on this worker thread.
                    String ip = OkHttpDns.getInstance(context).httpdns.getIpByHostAsync(Internet.NOTICE_XMPP_SERVICE_NAME);
                    // The XMPP domain stays the service name while the socket goes to the resolved
                    // address. SecurityMode.required refuses to continue without TLS.
                    XMPPTCPConnectionConfiguration configuration = XMPPTCPConnectionConfiguration.builder()
                            .setXmppDomain(Internet.NOTICE_XMPP_SERVICE_NAME)
                            .setHostAddress(InetAddress.getByName(ip != null ? ip : Internet.NOTICE_XMPP_SERVICE_NAME))
                            .setPort(7222)
                            .setConnectTimeout(5000)
                            .setResource(Resourcepart.from("Mobile"))
                            .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                            .build();
                    connection = new XMPPTCPConnection(configuration);
                    // Attached before connect so no message is missed. Every Message stanza,
                    // whatever its content, posts event 27 from Smack's async listener thread.
                    connection.addAsyncStanzaListener(new StanzaListener() {
                        @Override
                        public void processStanza(Stanza packet) {
                            MessageFragmentEvent event = new MessageFragmentEvent();
                            event.setEventType(27);
                            EventBus.getDefault().post(event);
                        }
                    }, new StanzaTypeFilter(org.jivesoftware.smack.packet.Message.class));
                    connection.connect();
                    // Logs in with the fixed Constant.PASS_WORD rather than the agent's chat
                    // password.
                    connection.login(userName, Constant.PASS_WORD);
                    // Stored only after login succeeds. On failure the new connection is closed
                    // and noticeConnection keeps its old, already disconnected value, which the
                    // next check rebuilds.
                    noticeConnection = connection;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (connection != null) {
                        connection.disconnect();
                    }
                } finally {
                    // Cleared in every case, so a later check can retry after a failed attempt.
                    noticeConnecting = false;
                }
            }
        }.start();
    }
}
