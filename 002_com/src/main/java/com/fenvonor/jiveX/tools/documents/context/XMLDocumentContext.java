/*
 * Flattens a configuration element tree into dotted keys. Each element adds its attributes and
 * body text under a prefix built from its ancestors' names. A child name that occurs once is
 * merged into the same context, and children sharing a name are stored as an array of separate
 * contexts. Attribute text becomes a Boolean, an Integer, or a string stored with four case
 * variants.
 */
package com.fenvonor.jiveX.tools.documents.context;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class XMLDocumentContext extends SimpleDocumentContext {

  /**
   * Used with String.matches, so the whole value must be digits. A digit run beyond int range, or
   * one with a leading zero, is kept as a string.
   */
  private final static String REGEX_DIGITS = "[0-9]+?";

  /**
   * Root element read when createContext runs.
   */
  private final ConfigurationElement elem;

  public XMLDocumentContext(ConfigurationElement elem) {
    this.elem = elem;
  }

  public void createContext() throws ConfigurationException {
    context.clear();
    createDefaultContext();
    // The root starts with an empty prefix, so its keys begin with its own name, e.g. config.port
    // for a Config root with attribute port.
    createContext(this, elem, "");
  }

  private void createContext(XMLDocumentContext context, ConfigurationElement elem, String prefix)
      throws ConfigurationException {
    String name = createContextName(elem, prefix);
    addAttributesToContext(context, elem, name);
    Map childMap = createChildMap(elem);
    for (Iterator iter = childMap.entrySet().iterator(); iter.hasNext();) {
      Map.Entry entry = (Map.Entry) iter.next();
      String childName = (String) entry.getKey();
      List childs = (List) entry.getValue();
      if (!childs.isEmpty()) {
        // A single child is written into this context with the longer prefix. Several children of
        // one name go to an array under the prefix plus the raw child name, e.g. config.Server,
        // which case-insensitive lookup also finds as config.server.
        if (childs.size() == 1) {
          createContext(this, (ConfigurationElement) childs.get(0), name);
        } else {
          context.put(name + childName, createSubContext(childs));
        }
      }
    }
  }

  private String createContextName(ConfigurationElement elem, String prefix) {
    String name = elem.getName();
    // The first letter is lowered and a dot added, so element Server under prefix config gives
    // config.server.
    name = name.substring(0, 1).toLowerCase() + name.substring(1);
    if (!name.endsWith("."))
      name += ".";
    if (StringTool.isDefined(prefix)) {
      prefix = prefix.substring(0, 1).toLowerCase() + prefix.substring(1);
      if (!prefix.endsWith("."))
        prefix += ".";
      name = prefix + name;
    }
    return name;
  }

  private XMLDocumentContext[] createSubContext(List childs) throws ConfigurationException {
    if (childs == null || childs.isEmpty()) {
      return new XMLDocumentContext[0];
    }
    List contextList = new ArrayList();
    for (int i = 0; i < childs.size(); i++) {
      ConfigurationElement elem = (ConfigurationElement) childs.get(i);
      XMLDocumentContext context = new XMLDocumentContext(elem);
      // Each item is built as its own root, with its own default entries and keys starting at the
      // child's name, not at the parent's prefix.
      context.createContext();
      contextList.add(context);
    }
    return (XMLDocumentContext[]) contextList.toArray(new XMLDocumentContext[0]);
  }

  private Map createChildMap(ConfigurationElement elem) {
    // A HashMap, so name groups are visited in no fixed order rather than document order; children
    // within a group keep their order.
    Map childMap = new HashMap();
    Vector allChildren = elem.getAllChildren();
    for (int i = 0; i < allChildren.size(); i++) {
      ConfigurationElement child = (ConfigurationElement) allChildren.get(i);
      if (!childMap.containsKey(child.getName())) {
        childMap.put(child.getName(), new ArrayList());
      }
      List childList = (List) childMap.get(child.getName());
      childList.add(child);
    }
    return childMap;
  }

  private void addAttributesToContext(XMLDocumentContext context, ConfigurationElement elem, String prefix)
      throws ConfigurationException {
    String[] attributeNames = elem.getAttributeNames();
    for (int i = 0; i < attributeNames.length; i++) {
      String value = elem.getStringValue(attributeNames[i], "").trim();
      // Only exact lowercase true and false become Booleans; True stays a string.
      if ("true".equals(value) || "false".equals(value)) {
        context.putBoolean(prefix + attributeNames[i], "true".equalsIgnoreCase(value));
      } else if (value.matches(REGEX_DIGITS) && (value.length() == 1 || value.charAt(0) != '0')) {
        try {
          context.put(prefix + attributeNames[i], Integer.valueOf(value));
        } catch (NumberFormatException e) {
          putValue(context, prefix + attributeNames[i], value);
        }
      } else {
        putValue(context, prefix + attributeNames[i], value);
      }
    }
    String bodyText = elem.getBodyText();
    if (bodyText == null)
      bodyText = "";
    // Body text is always stored, as empty text when absent, e.g. under config.server.body.
    context.put(prefix + "body", bodyText);
  }

  private void putValue(SimpleDocumentContext context, String name, String value) {
    context.put(name, value);
    // For myValue this stores myValue, .lowerFirst myValue, .lower myvalue, .upper MYVALUE and
    // .upperFirst MyValue; empty text yields five empty entries.
    context.put(name + ".lowerFirst", value.isEmpty() ? value : value.substring(0, 1).toLowerCase() + value.substring(1));
    context.put(name + ".lower", value.toLowerCase());
    context.put(name + ".upper", value.toUpperCase());
    context.put(name + ".upperFirst", value.isEmpty() ? value : value.substring(0, 1).toUpperCase() + value.substring(1));
  }

}
