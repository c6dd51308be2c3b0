/*
 * Accepts a stanza only when it is a Message or a Presence. IQ stanzas and any other Stanza
 * subtype are rejected.
 */
package com.example.administrator.bangya.im.callback;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Lets the messages and presences through to XmppMessageListener.
 */
public class XmppStanzaFilter implements StanzaFilter {

    @Override
    public boolean accept(Stanza stanza) {
        return stanza instanceof Message || stanza instanceof Presence;
    }
}
