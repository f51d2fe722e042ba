/*
 * Converts an array of windows to and from a '/'-joined string of '_center_width' parts.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.tools.lang.StringTool;

import java.util.Vector;

public class DicomWindowStringConverter {

	
	public final static DicomWindow[] createDicomWindow(String s) {
		// Null or fewer than three characters gives null rather than an empty array; a token that
		// fails to parse is printed and skipped, so the array can be shorter than the token count.
		if (s==null || s.length()<3)
			return null;
		String[] tokens = StringTool.createStringArray(s,"/");
		Vector result = new Vector();
		for (int i=0;i<tokens.length;i++) {
			try {
				result.add(DicomWindow.createFromString_(tokens[i]));
			}
			catch (Exception e) {e.printStackTrace(); }
		}
		DicomWindow[] returnValue = new DicomWindow[result.size()];
		for (int i=0;i<result.size();i++) {
			returnValue[i] = (DicomWindow)result.elementAt(i);
		}
		return returnValue;
	}
	
	public final static String createString(DicomWindow[] d) {
		if (d==null || d.length==0)
			return "";
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<d.length;i++) {
			if (i>0)
				sb.append("/");
			sb.append(d[i].createString_(""));
		}
		return sb.toString();
	}
}
