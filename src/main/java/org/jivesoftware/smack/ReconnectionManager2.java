/*
 * Keeps one manager per connection in a weak map, so a manager never keeps its connection alive.
 * Enabling automatic reconnection registers a listener on the connection. When the connection
 * closes on an error other than a conflict stream error, reconnect starts a single daemon thread.
 * The thread waits, then calls connect and, if still unauthenticated, login. It repeats until the
 * connection is up or reconnection is disabled. A failed attempt disconnects before the next wait.
 * A normal close triggers nothing.
 */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.StreamError;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

/**
 * Reconnects a connection that was closed by an error, then logs it in again with the saved
 * credentials. A stream error "conflict" (the account logged in elsewhere) is not reconnected.
 * The bangwo8 fields name the account and place whose connection this is.
 */
public class ReconnectionManager2 {

    public enum ReconnectionPolicy {
        RANDOM_INCREASING_DELAY,
        FIXED_DELAY,
    }

    private static final Map<AbstractXMPPConnection, ReconnectionManager2> INSTANCES = new WeakHashMap<>();

    /**
     * Weak as well, because a strong reference from the map's value would keep the map's weak key
     * reachable for ever.
     */
    private final WeakReference<AbstractXMPPConnection> connection;
    /**
     * volatile because the reconnection thread reads it in its loop while other threads change it.
     */
    private volatile boolean automaticReconnectEnabled;
    private ReconnectionPolicy reconnectionPolicy = ReconnectionPolicy.RANDOM_INCREASING_DELAY;
    /**
     * Seconds between attempts under FIXED_DELAY.
     */
    private int fixedDelay = 15;
    /**
     * Drawn once per manager from 2 to 14 seconds, since nextInt(13) yields 0..12. Different
     * managers therefore usually wait different times.
     */
    private final int randomBase = new Random().nextInt(13) + 2;
    private Thread reconnectionThread;
    /**
     * Used only to build the reconnection thread's name.
     */
    private String mobile, aId, sId, where;

    private final ConnectionListener connectionListener = new AbstractConnectionListener() {
        @Override
        public void connectionClosedOnError(Exception e) {
            if (!automaticReconnectEnabled) {
                return;
            }
            // Stream errors with any other condition, and every other exception type, still lead
            // to reconnect.
            if (e instanceof XMPPException.StreamErrorException) {
                StreamError error = ((XMPPException.StreamErrorException) e).getStreamError();
                if (error.getCondition() == StreamError.Condition.conflict) {
                    return;
                }
            }
            reconnect();
        }

        @Override
        public void connectionClosed() {
            // A wanted disconnect: nothing to do.
        }
    };

    private ReconnectionManager2(AbstractXMPPConnection connection) {
        this.connection = new WeakReference<>(connection);
    }

    /**
     * synchronized because WeakHashMap is not thread-safe. The first call for a connection creates
     * and stores its manager; later calls return that same one.
     */
    public static synchronized ReconnectionManager2 getInstanceFor(AbstractXMPPConnection connection) {
        ReconnectionManager2 manager = INSTANCES.get(connection);
        if (manager == null) {
            manager = new ReconnectionManager2(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    /**
     * The values go into the thread name when reconnect starts a thread, so set them before a
     * reconnect can begin; they are not synchronized.
     */
    public void setBangwo8Fields(String mobile, String aId, String sId, String where) {
        this.mobile = mobile;
        this.aId = aId;
        this.sId = sId;
        this.where = where;
    }

    /**
     * The early return keeps the listener from being added twice. If the connection has already
     * been collected, only the flag is set.
     */
    public synchronized void enableAutomaticReconnection() {
        if (automaticReconnectEnabled) {
            return;
        }
        automaticReconnectEnabled = true;
        AbstractXMPPConnection connection = this.connection.get();
        if (connection != null) {
            connection.addConnectionListener(connectionListener);
        }
    }

    /**
     * Clearing the flag stops a running thread at its next check, after its current sleep or
     * attempt; the thread is not interrupted.
     */
    public synchronized void disableAutomaticReconnection() {
        automaticReconnectEnabled = false;
        AbstractXMPPConnection connection = this.connection.get();
        if (connection != null) {
            connection.removeConnectionListener(connectionListener);
        }
    }

    /**
     * Takes effect the next time the thread computes a delay.
     */
    public void setReconnectionPolicy(ReconnectionPolicy reconnectionPolicy) {
        this.reconnectionPolicy = reconnectionPolicy;
    }

    public void setFixedDelay(int fixedDelay) {
        this.fixedDelay = fixedDelay;
    }

    public synchronized boolean isReconnectionThreadAlive() {
        return reconnectionThread != null && reconnectionThread.isAlive();
    }

    /**
     * Delay in seconds for the number of attempts made so far. With randomBase 5 under the random
     * policy, attempts 0 to 7 wait 5 s, 8 to 13 wait 30 s and from 14 on 150 s.
     */
    private int timeDelay(int attempts) {
        if (reconnectionPolicy == ReconnectionPolicy.FIXED_DELAY) {
            return fixedDelay;
        }
        if (attempts > 13) {
            return randomBase * 6 * 5;
        }
        if (attempts > 7) {
            return randomBase * 6;
        }
        return randomBase;
    }

    /**
     * synchronized together with isReconnectionThreadAlive, so two error callbacks cannot start
     * two threads. While a thread is alive, this call does nothing.
     */
    private synchronized void reconnect() {
        if (isReconnectionThreadAlive()) {
            return;
        }
        // A connection that has already been collected cannot be reconnected, so no thread starts.
        final AbstractXMPPConnection connection = this.connection.get();
        if (connection == null) {
            return;
        }
        reconnectionThread = new Thread("ReconnectionManager2 " + where + " " + mobile + " aId=" + aId + " sId=" + sId) {
            // Counted per thread, so a thread started after a later error begins again at the
            // shortest delay.
            private int attempts = 0;

            @Override
            public void run() {
                // If login fails after a successful connect, the catch disconnects, so the loop
                // tries again.
                while (automaticReconnectEnabled && !connection.isConnected()) {
                    try {
                        // The wait comes before the first attempt too; attempts is incremented
                        // each round so later rounds get longer delays.
                        Thread.sleep(timeDelay(attempts++) * 1000L);
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread with no further attempts.
                        return;
                    }
                    // Checked again after the sleep, so disabling during the wait prevents one
                    // more attempt.
                    if (!automaticReconnectEnabled) {
                        return;
                    }
                    try {
                        connection.connect();
                        // login runs only when connect has left the connection unauthenticated.
                        if (!connection.isAuthenticated()) {
                            connection.login();
                        }
                    } catch (Exception e) {
                        // A failure in either connect or login disconnects, so the next round
                        // starts from a closed connection; the exception itself is not reported.
                        connection.disconnect();
                    }
                }
            }
        };
        // Daemon, so a pending reconnection loop does not keep the JVM from exiting.
        reconnectionThread.setDaemon(true);
        reconnectionThread.start();
    }
}
