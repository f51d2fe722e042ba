package com.fenvonor.mail.servicepart.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helper methods to deal with Elements.
 * 
 */
public class DomUtils {
    /** Private constructor. */
    private DomUtils() {
    }
    
    /**
     * Returns only direct children whose node name equals tag ignoring case, in document order.
     * The result is a new list except when the parent has no child nodes at all.
     */
    public static final List<Element> getChildElements(Element parent, String tag) {
        NodeList children = parent.getChildNodes();
        if (children.getLength() > 0) {
            List<Element> result = new ArrayList<Element>(children.getLength());
            for (int i = 0, size = children.getLength(); i < size; i++) {
                Node child = children.item(i);
                if (Node.ELEMENT_NODE == child.getNodeType() && tag.equalsIgnoreCase(child.getNodeName())) {
                    result.add((Element) child);
                }
            }
            return result;
        } else {
            // This list is immutable. A parent with child nodes but no match gets an empty
            // ArrayList instead, so callers must not rely on adding to the result.
            return Collections.emptyList();
        }
    }
    
    /**
     * Returns the first descendant at any depth whose name equals tag exactly, in document order.
     * Only if there is none are direct children compared ignoring case. Returns null when neither
     * search matches.
     */
    public static final Element findElement(Element parent, String tag) {
        NodeList elements = parent.getElementsByTagName(tag);
        if (elements.getLength() > 0) {
            return (Element) elements.item(0);
        } else {
            // getElementsByTagName is case-sensitive, so "city" finds no "City". This fallback
            // catches that, but only one level deep.
            elements = parent.getChildNodes();
            if (elements.getLength() > 0) {
                for (int i = 0, size = elements.getLength(); i < size; i++) {
                    Node child = elements.item(i);
                    if (Node.ELEMENT_NODE == child.getNodeType() && tag.equalsIgnoreCase(child.getNodeName())) {
                        return (Element) child;
                    }
                }
            }
        }
        return null;
        
    }
    
    /**
     * This method looks for the first element (DOM: Node) within the given
     * parent (DOM: Element) that is matched by any of the tags in the list by
     * considering only those in the given order after desired tag.
     * 
     * For example, you have a list of the types - [A, B, C, D] - and choose a
     * repeated value - C. This then yields either the first element that
     * matches D or none if there is none.
     * 
     * @param parent
     *            The element from which children shall be searched.
     * @param tag
     *            The tag that will be searched, which need not be in the given
     *            list of tags.
     * @param tagList
     *            The list of tags which are searched and have to be considered
     *            only after (not at) the given tag if contained in the list.
     * @return Returns the direct child of parent that is or holds the first matching
     *         element, or null if none was found.
     */
    public static Element findFollowingElement(Element parent, String tag, List<String> tagList) {
        // A tag absent from the list, or the last tag in it, yields null. For [A, B, C, D] and tag
        // B, C is searched before D, so any C wins over a D that comes earlier in the document.
        int index = tagList.indexOf(tag);
        if (index != -1) {
            for (int i = index + 1, size = tagList.size(); i < size; i++) {
                String nextTag = tagList.get(i);
                // findElement also matches deeper descendants, not only direct children.
                Element result = findElement(parent, nextTag);
                // A nested match is replaced by the direct child of parent that holds it, so
                // callers can insert before it.
                while (null != result && result.getParentNode() != parent) {
                    result = (Element) result.getParentNode();
                }
                if (null != result) {
                    return result;
                }
            }
        }
        return null;
    }
    
    /**
     * A newly created element is appended as the last child.
     */
    public static final Element getOrCreateElement(Element parent, String tag) {
        Element result = findElement(parent, tag);
        if (null == result) {
            result = parent.getOwnerDocument().createElement(tag);
            parent.appendChild(result);
        }
        return result;
    }
    
    /**
     * Retrieve an existing or create a new element with the given tag and append
     * it after elements of the given order type. To this end, all elements with
     * the given tag are unaffected. However, only if none exists, a new one is
     * created and inserted before the right tag. (The order depends on indices
     * in the given list of tags.) If no element with the desired tag exists AND
     * no element with a subsequent tag exists, the new element is appended as
     * the last child.
     * 
     * @param parent
     *            The element from which children shall be searched.
     * @param tag
     *            The tag that will be searched and inserted if none was found.
     * @param tagList
     *            The list of tags which are searched and which determine the
     *            insertion position if a new element is created.
     * @return Returns the matched or added element.
     */
    public static final Element getOrInsertElement(Element parent, String tag, List<String> tagList) {
        Element result = findElement(parent, tag);
        if (null == result) {
            // The found element is a direct child of parent, the insertion reference. Null appends
            // at the end.
            Element insertBefore = findFollowingElement(parent, tag, tagList);
            result = parent.getOwnerDocument().createElement(tag);
            parent.insertBefore(result, insertBefore);
        }
        return result;
    }
    
    public static final void removeChildElements(Element parent, String tag) {
        // This list is a snapshot. Removing while indexing the live NodeList would shift later
        // siblings and skip them.
        List<Element> children = getChildElements(parent, tag);
        if (!children.isEmpty()) {
            for (Element child : children) {
                parent.removeChild(child);
            }
        }
    }
    
    /**
     * A null parent or tag does nothing. A null value empties an existing element but keeps it and
     * never creates one. A non-null value creates a missing element at the end.
     */
    public static final void setText(Element parent, String tag, String value) {
        if (null != parent && null != tag) {
            if (null == value) {
                Element element = findElement(parent, tag);
                if (null != element) {
                    // setTextContent(null) removes all child nodes of the element.
                    element.setTextContent(null);
                }
            } else {
                Element element = getOrCreateElement(parent, tag);
                element.setTextContent(value);
            }
        }
    }
    
    /**
     * This method sets the text of an element within the given parent. If
     * the element already exists, it will be used. Otherwise, if a value is
     * given, a new element is created and put among the existing children in
     * the order given in tagList.
     * 
     * @param parent
     *            The parent of which existing or new children have to be
     *            considered.
     * @param tag
     *            The tag that is looked for or created within the parent.
     * @param tagList
     *            The ordered tag list defining any position when inserting a
     *            new child.
     * @param value
     *            The new value of the child.
     */
    public static final void setTextInOrder(Element parent, String tag, List<String> tagList, String value) {
        if (null != parent && null != tag) {
            Element element = findElement(parent, tag);
            // Without a value, no empty element is created.
            if (null == element && null != value) {
                Element insertBefore = findFollowingElement(parent, tag, tagList);
                element = parent.getOwnerDocument().createElement(tag);
                parent.insertBefore(element, insertBefore);
            }
            
            // set or remove the value
            if (null != element) {
                element.setTextContent(value);
            }
        }
    }
    
    /**
     * Always adds a new element, even if one with this tag exists, so repeated values can be read
     * back with getTexts.
     */
    public static final void appendText(Element parent, String tag, String value) {
        if (null != parent && null != tag && null != value) {
            Element element = parent.getOwnerDocument().createElement(tag);
            parent.appendChild(element);
            element.setTextContent(value);
        }
    }
    
    /**
     * Same as appendText, but placed before the first element of a following tag from tagList.
     */
    public static final void insertText(Element parent, String tag, List<String> tagList, String value) {
        if (null != parent && null != tag && null != value) {
            Element insertBefore = findFollowingElement(parent, tag, tagList);
            Element element = parent.getOwnerDocument().createElement(tag);
            parent.insertBefore(element, insertBefore);
            element.setTextContent(value);
        }
    }
    
    /**
     * Returns the trimmed text, including that of nested elements. A missing element, or null or
     * whitespace-only text, yields null.
     */
    public static final String getText(Element parent, String tag) {
        if (null != parent && null != tag) {
            Element element = findElement(parent, tag);
            if (null != element) {
                String text = element.getTextContent();
                if (null != text && text.trim().length() > 0) {
                    return text.trim();
                }
            }
        }
        return null;
    }
    
    /**
     * Blank texts are skipped, so the result can be shorter than the number of matching elements.
     */
    public static final List<String> getTexts(Element parent, String tag) {
        List<Element> children = getChildElements(parent, tag);
        List<String> result = new ArrayList<String>(children.size());
        for (Element child : children) {
            String text = child.getTextContent();
            if (null != text && text.trim().length() > 0) {
                result.add(text.trim());
            }
        }
        return result;
    }
    
    public static final String getAttributeOr(Element parent, String name, String alternativeValue) {
        // The exact lookup comes first because getAttribute returns an empty string, not null, for
        // a missing attribute. An existing but empty attribute is returned as it is.
        if (parent.hasAttribute(name)) {
            return parent.getAttribute(name);
        } else {
            NamedNodeMap attributes = parent.getAttributes();
            int count = attributes.getLength();
            // This fallback ignores case, so the name "Order" also finds an attribute spelled
            // "order".
            for (int i = 0; i < count; i++) {
                Node attribute = attributes.item(i);
                if (name.equalsIgnoreCase(attribute.getNodeName())) {
                    return attribute.getNodeValue();
                }
            }
            return alternativeValue;
        }
    }
    
    public static final void copyAttribute(Element source, String name, Element copy) {
        String value = getAttributeOr(source, name, null);
        if (null != value) {
            // The value is written under the given name, so a source attribute "ORDER" is copied
            // as "order" when name is "order".
            copy.setAttribute(name, value);
        }
    }
    
    /**
     * Copies only the text of each matching direct child. Attributes and nested structure are
     * flattened into text. New elements come from the copy's document, so source and copy may
     * belong to different documents. They are appended after the existing children.
     */
    public static void copyElements(Element source, String tag, Element copy) {
        Document document = copy.getOwnerDocument();
        List<Element> children = getChildElements(source, tag);
        for (Element child : children) {
            String sourceValue = child.getTextContent();
            if (null != sourceValue) {
                Element element = document.createElement(tag);
                element.setTextContent(sourceValue);
                copy.appendChild(element);
            }
        }
    }
    
    public static void copyChild(Element source, String sourceParentName, String tag, Element copy) {
        Element sourceParent = findElement(source, sourceParentName);
        if (null != sourceParent) {
            // The container in the copy is reused if present, otherwise appended.
            copyElements(sourceParent, tag, getOrCreateElement(copy, sourceParentName));
        }
    }
}
