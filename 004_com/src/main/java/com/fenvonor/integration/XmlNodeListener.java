/*
 * Callback that receives a JDOM Element together with a separate name string.
 */
package com.fenvonor.integration;

import org.jdom.Element;

public interface XmlNodeListener {
    void onXmlNode(Element element, String name);
}
