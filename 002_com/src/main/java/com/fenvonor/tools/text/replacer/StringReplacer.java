/*
 * Replaces placeholders in text with values from a StringReplacerInterface. Each replaceMap
 * overload wraps its Map in a MapStringReplacerImpl and hands off to the matching replace
 * overload. All paths end in the seven-argument replace. By default placeholders are written
 * "${name}". When both markers are null or empty, every key of the lookup is replaced literally
 * instead. If a StringManipulator is given, a name may carry a format after a colon.
 */
package com.fenvonor.tools.text.replacer;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.StringLengthComparator;
import com.fenvonor.tools.text.StringManipulator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StringReplacer {

	public static String replaceMap(String text, Map map) {
		return replaceMap(text, map, true);
	}
	
	public static String replaceMap(String text, Map map, StringManipulator sm) {
		return replaceMap(text, map, true, sm);
	}
	
	public static String replaceMap(String text, Map map, boolean markError) {
		StringReplacerInterface i = new MapStringReplacerImpl(map);
		return replace(text, i, markError);
	}

	public static String replaceMap(String text, Map map, boolean markError, boolean removePlaceholders) {
		StringReplacerInterface i = new MapStringReplacerImpl(map);
		return replace(text, i, markError, removePlaceholders);
	}

	public static String replaceMap(String text, Map map, boolean markError, StringManipulator sm) {
		StringReplacerInterface i = new MapStringReplacerImpl(map);
		return replace(text, i, markError, sm);
	}

	public static String replaceMap(String text, Map map, boolean markError, StringManipulator sm, boolean removePlaceholders) {
		StringReplacerInterface i = new MapStringReplacerImpl(map);
		return replace(text, i, markError, "${", "}", sm, removePlaceholders);
	}

	public static String replaceMap(String text, Map map, boolean markError, String start, String end) {
		StringReplacerInterface i = new MapStringReplacerImpl(map);
		return replace(text, i, markError, start, end, null, false);
	}


	public static String replace(String text, StringReplacerInterface i, boolean markError) {
		return replace(text, i, markError, "${", "}", null, false);
	}
	
	public static String replace(String text, StringReplacerInterface i, boolean markError, boolean removePlaceholders) {
		return replace(text, i, markError, "${", "}", null, removePlaceholders);
	}


	public static String replace(String text, StringReplacerInterface i, boolean markError, StringManipulator sm) {
		return replace(text, i, markError, "${", "}", sm, false);
	}
	
	public static String replaceMap(String text, Map map, boolean markError, String start, String end, StringManipulator sm) {
		return replaceMap(text, map, markError, start, end, sm, false);
	}


	public static String replaceMap(String text, Map map, boolean markError, String start, String end, StringManipulator sm, boolean removePlaceholders) {
		StringReplacerInterface i = new MapStringReplacerImpl(map);
		return replace(text, i, markError, start, end, sm, removePlaceholders);
	}


	public static String replace(String text, StringReplacerInterface i, boolean markError, String start, String end, StringManipulator sm, boolean removePlaceholders) {
		// At least one marker must be non-empty for delimited scanning. A null marker falls back
		// to "${" or "}", and the defaults for start_l and end_l match those lengths.
		if ((start != null && !start.equals("")) || (end != null && !end.equals(""))) {
			StringBuffer n = new StringBuffer(text.length() * 2);
			int search_pos = 0;
			
			int start_l = 2;
			if (start != null) {
				start_l = start.length();
			}
	
			int end_l = 1;
			if (end != null) {
				end_l = end.length();
			}

			while (true) {
				// Marks where the unchanged text since the last placeholder begins. It is copied
				// at the append step, or restored when scanning stops at an unterminated
				// placeholder.
				int last_sp = search_pos;
	
				int n1 = text.indexOf(start != null ? start : "${", search_pos);
				if (n1 < 0) {
					break;
				}
	
				search_pos = n1 + start_l;
	
				int n2 = text.indexOf(end != null ? end : "}", search_pos);
				// The end marker is searched only from after the start marker, so the only value
				// below n1 is -1, meaning no end marker was found.
				if (n2 < n1) {
					// unterminated placeholder: keep the rest of the text unchanged
					search_pos = last_sp;
					break;
				}
				
	            search_pos = n2 + end_l;
	            // Surrounding spaces are dropped, so "${ name }" looks up "name".
	            String replace_text = text.substring(n1 + start_l, n2).trim();
	            
	            String format = "";
	            
	            // The StringManipulator only switches on format parsing; the static
	            // StringManipulator.format does the work. "${price:0.00}" looks up "price" with
	            // format "0.00"; only the first colon splits.
	            if (sm != null) {
	            	int ix = replace_text.indexOf(':');
	            	if (ix != -1) {
	            		format = replace_text.substring(replace_text.indexOf(':')+1);
	            		replace_text = replace_text.substring(0,ix);
	            	}
	            }
	            
	            Object val = i.getStringReplacerValue(replace_text);
	            
				// markError wins over removePlaceholders. With neither set, the placeholder is
				// kept exactly as written, markers and spaces included.
				if (val == null) {
					if (markError) {
		            	val = replace_text+"=???"; 
					} else if (removePlaceholders) {
						val = "-";
					}  else {
	            	   val = text.substring(n1, n2+end_l);
					}
				} else {
					
					if (sm != null) {
						String val_s = String.valueOf(val);
						// A format failure falls back the same way as a missing value.
						try {
							val = StringManipulator.format(val_s,format);
						} catch (Exception e) {
							if (markError) {
				            	val = replace_text+"=???"; 
							} else if (removePlaceholders) {
								val = "-";
							}  else {
				            	val = text.substring(n1, n2+end_l);
							}
						}
					}
				}
				n.append(text.substring(last_sp, n1));
				n.append(val);
			}
	
			// Copies the text after the last handled placeholder, or, after an unterminated one,
			// everything from the start of that placeholder on.
			if (search_pos < text.length()) {
				n.append(text.substring(search_pos));
			}
	
			return n.toString();
		} else {
			
			return StringReplacer.replaceAll(text, i);
			
		}
	}
	
	
	/**
	 * Applies the keys one after another to the growing result, so a later key also matches text
	 * produced by an earlier replacement. A null text, null lookup or null key set returns the
	 * text unchanged. Keys must be Strings.
	 */
	private static String replaceAll(String text, StringReplacerInterface i) {
		if ((text != null) && (i!=null) && (i.getKeySet() != null)) {
			ArrayList keyList = new ArrayList(i.getKeySet());
			Collections.sort(keyList,new StringLengthComparator(false));
			
			for (int ix = 0; ix < keyList.size(); ix++) {
				String key = (String) (keyList.get(ix));
				
				String value = StringTool.replaceString(text, key, i.getStringReplacerValue(key));
				
				text = value;
				
			}
			return text;
		} else {
			return text;
		}
	}


	/**
	 * Returns a set of all placeholder names in <code>text</code> using the
	 * default placeholder pattern.
	 * 
	 * @param text The text to be scanned.
	 * @return The resulting set containing hopefully all placeholder.
	 */
	public static Set<String> getAllPlaceholderNames(String text) {
		Set<String> placeholderValues = new HashSet<String>();
		
		int index = 0;
		int endIndex = 0;
		// Scanning resumes at the closing brace. Names are not trimmed, unlike in replace, and
		// "${a${b}}" yields "a${b". An unterminated "${" ends the scan.
		while ((index = text.indexOf("${", endIndex)) != -1) {
			endIndex = text.indexOf("}", index);
			if (endIndex == -1) {
				break;
			}
			placeholderValues.add(text.substring(index + 2, endIndex));
		}
		
		return placeholderValues;
	}
}
