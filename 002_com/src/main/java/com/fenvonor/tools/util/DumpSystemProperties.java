/*
 * Prints each system property as name=value on standard output, ordered by
 * CaselessStringComparator.
 */
package com.fenvonor.tools.util;

import com.fenvonor.tools.core.text.CaselessStringComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class DumpSystemProperties
{
    public static void main(String args[])
    {
        // Copies the keys into a list so they can be sorted.
        ArrayList pList = new ArrayList(System.getProperties().keySet());
        Collections.sort(pList, new CaselessStringComparator());
        for (Iterator it = pList.iterator(); it.hasNext();)
        {
            String prop = (String) it.next();
            // getProperty yields null for any entry whose value is not a String.
            System.out.println(prop + "=" + System.getProperty(prop));
        }
    }

}
