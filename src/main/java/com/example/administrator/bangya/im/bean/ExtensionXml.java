/*
 * Builds a Smack extension element whose XML is a GNCustField1 tag with a type attribute and one
 * escaped text body, ready to attach to a stanza.
 */
package com.example.administrator.bangya.im.bean;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * The control field of a body-less room message: {@code <GNCustField1 type="chat">URL-encoded JSON</GNCustField1>}.
 */
public class ExtensionXml implements ExtensionElement {

    public static final String ELEMENT = "GNCustField1";
    public static final String NAMESPACE = "jabber:client";

    /**
     * Stays null until setGnCustField1Body is called.
     */
    private String gnCustField1Body;

    public void setGnCustField1Body(String gnCustField1Body) {
        this.gnCustField1Body = gnCustField1Body;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder(this, enclosingNamespace);
        xml.attribute("type", "chat");
        xml.rightAngleBracket();
        // Special XML characters in the body are escaped. A null body writes nothing and leaves an
        // empty element.
        xml.optEscape(gnCustField1Body);
        xml.closeElement(ELEMENT);
        return xml;
    }
}
