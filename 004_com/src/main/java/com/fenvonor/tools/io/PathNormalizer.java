/*
 * Splits a path on the separator, cancels each ".." against the segment before it, and joins what
 * is left with the same separator.
 */
package com.fenvonor.tools.io;

import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is able to transform the given path into a normalized form (cf. cd(1))
 * 
 */
public class PathNormalizer
{
	public static String normalizePath( String pathString, char separator )
	{
		// Empty segments from doubled separators produce no tokens, so they vanish.
		StringTokenizer st = new StringTokenizer(pathString, ""+separator, false);
		List<String> pathElements = new Vector<String>();
		while( st.hasMoreTokens())
		{
			pathElements.add(st.nextToken());
		}
		
		for(int idx = 0; idx < pathElements.size(); )
		{
			if("..".equals(pathElements.get(idx)))
			{
				if(idx == 0)
				{
					// A leading ".." has nothing to cancel, so cancelling stops here.
					break;
				}
				else
				{
					pathElements.remove(idx);
					// For "a/b/../c", this leaves [a, c] and steps back to index 1, giving "a/c".
					pathElements.remove(--idx);
				}				
			}
			else
			{
				idx++;
			}
		}
		
		StringBuffer sb = new StringBuffer(pathString.length());
		for(int i = 0, len = pathElements.size(); i < len; i++)
		{
			sb.append(pathElements.get(i));
			
			if(i != (len - 1))
			{
				sb.append(separator);
			}
		}
		
		return sb.toString();
		
	}
}
