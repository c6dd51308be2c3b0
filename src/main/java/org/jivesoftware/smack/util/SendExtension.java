/*
 * Serializes one resource name as escaped text inside a resource element in the urn:bangya:send
 * namespace, as a Smack extension element.
 */
package org.jivesoftware.smack.util;

import org.jivesoftware.smack.packet.ExtensionElement;

public class SendExtension implements ExtensionElement {
	  private static final String NAMESPACE = "urn:bangya:send";
	  private static final String ELEMENT = "resource";
	  /**
	   * Stays null until setResourceName is called; toXML reads it on each call, so later changes
	   * show in later output.
	   */
	  private String resourceName;
	  
	  public void setResourceName(String resourceName) {
		    this.resourceName=resourceName;
		  }

	  @Override
	  public CharSequence toXML(String enclosingNamespace) {    
	    // Emits <resource xmlns="urn:bangya:send">resourceName</resource>.
	    XmlStringBuilder buf = new XmlStringBuilder(this, enclosingNamespace);
	    buf.rightAngleBracket();
	    // Escapes characters such as < or & so the name cannot break the surrounding XML.
	    buf.optEscape(this.resourceName);
	    buf.closeElement(ELEMENT);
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
