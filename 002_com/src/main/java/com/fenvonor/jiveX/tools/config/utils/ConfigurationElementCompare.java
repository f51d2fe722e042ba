/*
 * Decides whether configuration elements are structurally equal: same attribute names with the
 * same values, optionally the same element names, and recursively matching children in any order.
 * compareElements looks at one element's attributes only, and compareChildren and hasChild call
 * each other to extend that to whole subtrees. compareConfigurations merges both inputs into one
 * TreeCheck tree of distinct structures. It records the node counts after the first input, adds
 * the second, and accepts only when every node's count has exactly doubled. A
 * ConfigurationException raised while reading elements makes compareConfigurations return false
 * instead of propagating.
 */
package com.fenvonor.jiveX.tools.config.utils;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class ConfigurationElementCompare {
    /**
     * Null-safe equality: two nulls are equal, and a null against a non-null is not.
     */
    public static final boolean compareStrings(String value1,
                                               String value2) {
        if(value1 != null && value2 != null) {
            return value1.equals(value2);
        }
        if(value1 == null && value2 == null) {
            return true;
        }
        return false;
    }

    /**
     * Arrays match when their lengths agree and each entry of either array has an equal entry in
     * the other. Order is ignored and repeats are not counted, so {"a","a","b"} and {"a","b","b"}
     * compare as equal.
     */
    public static final boolean compareStringArrays(String[] values1,
                                                    String[] values2) {
        if(values1 != null && values2 != null) {
            String    toCheck;
            boolean    found = false;
            if(values1.length != values2.length) {
                return false;
            }
            for(int i=0;i<values1.length;i++) {
                toCheck = values1[i];
                found = false;
                for(int j=0;j<values2.length;j++) {
                    if(compareStrings(toCheck,values2[j])) {
                        found = true;
                        break;
                    }
                }
                if(!found) {
                    return false;
                }
            }
            for(int i=0;i<values2.length;i++) {
                toCheck = values2[i];
                found = false;
                for(int j=0;j<values1.length;j++) {
                    if(compareStrings(toCheck,values1[j])) {
                        found = true;
                        break;
                    }
                }
                if(!found) {
                    return false;
                }
            }
        } else if(values1 != null || values2 != null) {
            // Exactly one array is null here; two null arrays fall through to true.
            return false;
        }
        return true;
    }

    /**
     * Only the attributes are compared (names and values) but no children.
     * @throws ConfigurationException 
     */
    public static boolean compareElements(ConfigurationElement element1,
                                          ConfigurationElement element2,
                                          boolean      ignoreElementNames)
                                                        throws ConfigurationException {
        if(element1 != null && element2 != null) {
            // With ignoreElementNames set, elements with different names can still match when
            // their attributes agree.
            if(!ignoreElementNames) {
                if(!compareStrings(element1.getName(),element2.getName())) {
                    return false;
                }
            }
            String   names1[] = element1.getAttributeNames();
            String   names2[] = element2.getAttributeNames();
            String   values1[];
            String   values2[];

            // Attribute names are compared as sets first, so the loop below can look up each name
            // of element1 on element2 as well.
            if(!compareStringArrays(names1,names2)) {
                return false;
            }
            for(int i=0;i<names1.length;i++) {
                values1 = element1.getAttributeAsStringArray(names1[i]);
                values2 = element2.getAttributeAsStringArray(names1[i]);
                if(!compareStringArrays(values1,values2)) {
                    return false;
                }
            }
        } else if(element1 != null || element2 != null) {
            return false;
        }
        return true;
    }

    public static final boolean compareChildren(Collection sub1,
                                                Collection sub2,
                                                boolean    ignoreElementNames)
                                                                throws ConfigurationException {
        // The size check comes first, so two empty collections return true without iterating.
        if(sub1.size() == sub2.size()) {
            if(sub1.isEmpty()) {
                return true;
            }
            Iterator iter = sub1.iterator();
            ConfigurationElement   toCheck;
            while(iter.hasNext()) {
                toCheck = (ConfigurationElement) iter.next();
                if(!hasChild(toCheck,sub2,ignoreElementNames)) {
                    return false;
                }
            }
            // Both directions are checked because hasChild only asks whether some partner exists,
            // and one element of sub2 could serve as partner for several elements of sub1.
            iter = sub2.iterator();
            while(iter.hasNext()) {
                toCheck = (ConfigurationElement)iter.next();
                if(!hasChild(toCheck,sub1,ignoreElementNames)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private static boolean hasChild(ConfigurationElement element,
                                    Collection           toSearch,
                                    boolean              ignoreElementNames) 
                                                                throws ConfigurationException {
        // A candidate must match on its own attributes and then on its whole subtree through
        // compareChildren, which calls back into this method one level deeper; the recursion ends
        // at elements without children.
        Iterator           iter = toSearch.iterator();
        ConfigurationElement child;

        while(iter.hasNext()) {
            child = (ConfigurationElement) iter.next();
            if(compareElements(element,child,ignoreElementNames)) {
                if(compareChildren(element.getAllChildren(),child.getAllChildren(),ignoreElementNames)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares 2 ConfigurationElement arrays using the rule, that both must have the same
     * number of ConfigurationElements and for each element there is an element in the other
     * array with exactly the same structure (same attributes with the same values,
     * same child elements, and all the children of the children have the same
     * structure).
     */
    public static final boolean compareConfigurations(ConfigurationElement[] values1,
                                                      ConfigurationElement[] values2,
                                                      boolean                ignoreElementNames) {
        if(values1 == null && values2 == null) {
            return true;
        }
        if(values1 == null || values2 == null) {
            return false;
        }
        // Equal lengths are required here because addToTree skips null entries, so nulls count
        // only through this length check.
        if(values1.length != values2.length) {
            return false;
        }
        // Both arrays are merged into one tree of structurally distinct nodes with counts. They
        // match when every node was hit as often by the second array as by the first; for example
        // [A] and [A] give node A with count 2.
        TreeCheck tree = new TreeCheck(null);
        try {
            // Nodes are keys by reference, giving one stored count per tree node.
            Map firstCounts = new IdentityHashMap();
            addToTree(tree,values1,ignoreElementNames);
            // The snapshot is taken between the two passes so the second pass can be measured
            // against it.
            recordTreeCount(tree,firstCounts);
            addToTree(tree,values2,ignoreElementNames);
            // For example, [A, A] against [A, B] leaves A at 3 against a recorded 2 and adds a new
            // node B with no recorded count, so the result is false.
            if(checkTreeBalance(tree,firstCounts)) {
                return true;
            }
            return false;
        }
        catch(ConfigurationException ex) {
            // A read error on either side is reported as not equal rather than thrown.
            return false;
        }
    }

    /**
     * Compares 2 ConfigurationElements (see compareConfigurations(...))
     */
    public static final boolean compareConfigurations(ConfigurationElement value1,
                                                      ConfigurationElement value2,
                                                      boolean ignoreElementNames) {
        // Single-element variant of the array comparison; it needs no length check, and a null on
        // only one side gives false.
        if(value1 == null && value2 == null) {
            return true;
        }
        if(value1 == null || value2 == null) {
            return false;
        }
        TreeCheck tree = new TreeCheck(null);
        try {
            Map firstCounts = new IdentityHashMap();
            addToTree(tree,value1,ignoreElementNames);
            recordTreeCount(tree,firstCounts);
            addToTree(tree,value2,ignoreElementNames);
            if(checkTreeBalance(tree,firstCounts)) {
                return true;
            }
            return false;
        }
        catch(ConfigurationException ex) {
            return false;
        }
    }

    /**
     * Each entry is added as a sibling under the same node.
     */
    private static final void addToTree(TreeCheck tree,
                                        ConfigurationElement[] elements,
                                        boolean                ignoreElementNames) throws ConfigurationException {
        for(int i=0;i<elements.length;i++) {
            addToTree(tree,elements[i],ignoreElementNames);
        }
    }

    private static final void addToTree(TreeCheck tree,
                                        ConfigurationElement element,
                                        boolean              ignoreElementNames) throws ConfigurationException {
        // Null elements are skipped. The element is merged into a structurally equal child node or
        // a new one, and its children are then added beneath that node, so descendants of matching
        // elements build up counts on the same nodes.
        if(element != null) {
            Vector           allChilds = element.getAllChildren();
            TreeCheck  newTree = tree.addElement(element,ignoreElementNames);
            Iterator   iter = allChilds.iterator();

            while(iter.hasNext()) {
                addToTree(newTree,(ConfigurationElement)iter.next(),ignoreElementNames);
            }
        }
    }

    /**
     * Checks each node of the given treeCheck's tree if the count for each
     * element in the tree is equal to the expected count
     */
    private static final boolean checkTreeCount(TreeCheck tree,
                                                int       treeCount) {
        if(tree.element != null && tree.count != treeCount) {
            return false;
        }
        Iterator iter = tree.childen.iterator();
        while(iter.hasNext()) {
            if(!checkTreeCount((TreeCheck)iter.next(),treeCount)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stores the current count of every node, including the root, keyed by the node itself.
     */
    private static void recordTreeCount(TreeCheck tree,
                                        Map       counts) {
        counts.put(tree,Integer.valueOf(tree.count));
        Iterator iter = tree.childen.iterator();
        while(iter.hasNext()) {
            recordTreeCount((TreeCheck)iter.next(),counts);
        }
    }

    private static boolean checkTreeBalance(TreeCheck tree,
                                            Map       firstCounts) {
        // The root holds no element and is skipped. Every other node must appear in the snapshot
        // with exactly half its current count, so a node first created by the second input fails
        // at once.
        if(tree.element != null) {
            Integer first = (Integer)firstCounts.get(tree);
            if(first == null || tree.count != 2 * first.intValue()) {
                return false;
            }
        }
        Iterator iter = tree.childen.iterator();
        while(iter.hasNext()) {
            if(!checkTreeBalance((TreeCheck)iter.next(),firstCounts)) {
                return false;
            }
        }
        return true;
    }
}
