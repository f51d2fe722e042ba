/*
 * Finds JComponents under a container whose accessible name equals the given name, walking the
 * hierarchy with ComponentIterator. Both public methods share one search; a flag stops it after
 * the first hit for searchJComponent. Results keep the iterator's order, and an absent name yields
 * an empty array or null.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.swing.util.ComponentIterator;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;

public class JComponentUtil {
    public static JComponent searchJComponent(Container parent, String name) {
        Object[] result = searchJComponents(parent, name, true);
        // Returns null when nothing matches; otherwise it returns the first match in iteration
        // order.
        return result.length == 0 ? null : (JComponent)result[0];
    }

    public static Object[] searchJComponents(Container parent, String name) {
        return searchJComponents(parent, name, false);
    }

    /**
     * Skips anything that is not a JComponent, has no accessible context or has no accessible
     * name. Any name differing by case also fails to match.
     */
    private static Object[] searchJComponents(Container parent, String name, boolean firstMatch) {
        List resultList = new ArrayList();
        Iterator componentIterator = new ComponentIterator(parent);
        while(componentIterator.hasNext()) {
            Object c = componentIterator.next();
            if (!(c instanceof JComponent)) {
                continue;
            }

            JComponent jc = (JComponent)c;
            AccessibleContext ac =  jc.getAccessibleContext();
            if (ac == null) {
                continue;
            }

            String accessName = ac.getAccessibleName();
            if (accessName == null || !accessName.equals(name)) {
                continue;
            }

            resultList.add(c);
            if (firstMatch) {
                break;
            }
        }

        return resultList.toArray();
    }
}
