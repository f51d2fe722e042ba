package com.fenvonor.tools.io;

import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class PathUtil {
	
	/**
	 * Löst einen String mit Pfadseparatoren darin von Pfadsegmenten der Form a/b/../c
	 * zu einem Pfad ohne diese Segmente, wie z.B. a/c auf. 
	 * @param pathname der Pfad 
	 * @param separator der zu verwendende Separatorchar. Normalerweise System.getProperty( "file.separator" );
	 * @return der String ohne Pfadsegmente
	 * 
	 */
	public static String resolvePath( String pathname, char separator ){
		// Repeated, leading and trailing separators give no tokens, so /a//b/ becomes a/b.
		StringTokenizer st = new StringTokenizer( pathname, ""+separator, false );
		List list = new Vector();
		while( st.hasMoreTokens() ){
			list.add( st.nextToken() );
		}
		
		int n = 0;
		while( n < list.size() ){
			// A leading .. stops resolution and the rest is kept, so ../a/../b stays unchanged.
			if( !"..".equals( list.get(n) ) ){
				n++;
			}
			else if( n == 0 ){
				// Kein gültiger Pfad, da .. am Anfang steht.
				break;
			}
			else{
				// Bsp: 
				// a/b/../c
				// n: pos. of ..
				// ".." an Position n und das davorliegende "b" entfernen
			
				list.remove( n );
				// For a/b/../c, removing ".." then "b" leaves [a, c] with n=1.
				n--;
				list.remove( n );
				
				// n darf dabei nicht kleiner 0 werden
			}
		}
		StringBuffer sb = new StringBuffer( pathname.length() );
		int x = list.size();
		for( n = 0; n<x; n++ ){
			sb.append( list.get(n) );
			if( n != x-1 ){
				sb.append( separator );
			}
		}
		return sb.toString();
		
	}
	
}
