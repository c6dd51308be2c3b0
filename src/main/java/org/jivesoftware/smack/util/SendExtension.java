package org.jivesoftware.smack.util;

import org.jivesoftware.smack.packet.ExtensionElement;

public class SendExtension implements ExtensionElement {
	  private static final String NAMESPACE = "jabber:client";
	  private static final String ELEMENT = "@xml:lang";
	  /**
	   * Stays null until setResourceName is called; toXML uses whatever value it holds.
	   */
	  private String resourceName;
	  
	  public void setResourceName(String resourceName) {
		    this.resourceName=resourceName;
		  }

	  @Override
	  public CharSequence toXML(String enclosingNamespace) {    
	    XmlStringBuilder buf = new XmlStringBuilder();
	    // Emits only ELEMENT with resourceName as its text; enclosingNamespace is ignored and no
	    // xmlns attribute is written.
	    buf.element(ELEMENT, this.resourceName);
	    return buf;
	  }
	  
	  @Override
	  public String getElementName() {
	    return ELEMENT;
	  }
	  
	  @Override
	  public String getNamespace() {
	    return NAMESPACE;
	  }
}
