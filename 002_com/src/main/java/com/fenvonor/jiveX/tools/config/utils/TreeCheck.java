/*
 * A node of the counting tree built by ConfigurationElementCompare; it keeps one representative
 * element, the number of structurally equal elements merged into it, and nodes for their children.
 */
package com.fenvonor.jiveX.tools.config.utils;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.ArrayList;
import java.util.Iterator;

class TreeCheck {
    /**
     * Kept in insertion order, and each child holds a distinct structure.
     */
    public  final ArrayList            childen = new ArrayList(0);
    public  final ConfigurationElement element;
    /**
     * Starts at 1 for the element that created the node and grows by one for each later equal
     * element.
     */
    public  int                        count;

    TreeCheck(ConfigurationElement element) {
        this.element  = element;
        this.count = 1;
    }

    /**
     * Returns the matched or newly created node so the caller can add the element's children
     * beneath it.
     */
    public TreeCheck addElement(ConfigurationElement toAdd,boolean  ignoreElementNames) throws ConfigurationException {
        TreeCheck child = getChild(toAdd,ignoreElementNames);
        if(child != null) {
            child.count++;
        } else {
            child = new TreeCheck(toAdd);
            childen.add(child);
        }
        return child;
    }

    /**
     * Linear scan, where a match needs equal attributes and an equal whole subtree, so each lookup
     * can walk the descendants of both elements.
     */
    private TreeCheck getChild(ConfigurationElement toCheck,boolean ignoreElementNames) throws ConfigurationException {
        Iterator  iter = childen.iterator();
        TreeCheck   node;
        while(iter.hasNext()) {
            node = (TreeCheck)iter.next();
            if(ConfigurationElementCompare.compareElements(toCheck,node.element,ignoreElementNames)) {
                if(ConfigurationElementCompare.compareChildren(toCheck.getAllChildren(),node.element.getAllChildren(),ignoreElementNames)) {
                    return node;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "TreeCheck [childen=" + childen.size() + ", count=" + count + ", element=" + element + "]";
    }
}
