/*
 * Searches the component tree under a container for JComponents whose accessible name exactly
 * equals a given string. Both public methods delegate to collectMatches, which visits components
 * in the order ComponentTreeIterator yields them and either stops at the first hit or gathers all
 * hits.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.swing.repaint.ComponentTreeIterator;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;

public class ComponentFinder
{
   public static JComponent findComponent (Container c, String accessibleName)
    {
	Object[] objects = collectMatches(c, accessibleName, true);
	if (objects.length == 0)
	    {
	    return null;
	    }
	// The cast holds because collectMatches adds only JComponent instances.
	return((JComponent) objects[0]);	
    }
   
   public static Object[] findComponents (Container c, String accessibleName)
    {
	return collectMatches(c, accessibleName, false);
    }

   
   private static Object[] collectMatches(Container c, String accessibleName, 
   											boolean onlyFirstMatch)
   {
	List matches = new ArrayList();
	Iterator ctIt = new ComponentTreeIterator(c);
	while (ctIt.hasNext())
	    {
	    Object o = ctIt.next();
	    if (!(o instanceof JComponent)) continue;
		
	    JComponent jc = (JComponent) o;
		
	    AccessibleContext ac = jc.getAccessibleContext();
	    if (ac == null) continue;
			
	    String name = ac.getAccessibleName();
	    // A null accessibleName never matches, since null names are skipped and equals(null) is
	    // false.
	    if (name == null	|| !name.equals(accessibleName)) continue;

		matches.add(o);
		if (onlyFirstMatch)
		    {
			break;
		    }	
	    }
	return(matches.toArray());
	}
}
