package com.fenvonor.tools.text.replacer;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.StringLengthComparator;
import com.fenvonor.tools.text.StringManipulator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class replaces placeholders (generally in the format ${placeholderName})
 * in a template string with values from a given map or a
 * {@link StringReplacerInterface}.
 * <p>
 * The following example shows a typical usage:
 * <pre><code>
 * Map variableDict = new HashMap();
 * variableDict.put("CurrentTS", "20031008123434");
 * variableDict.put("Address", "Sample Street 1\n12345 Sample City");
 * String templ = "The address has changed as of ${CurrentTS}.\n\n${Address}";
 * String result = StringReplacer.replaceMap(templ, variableDict);
 * </code></pre>
 * If no value is found in the dictionary for a given key, it is replaced by
 * the error token <code>key=???</code>.
 * <p>
 * The behaviour of the function may be changed by the various parameters of the
 * replace functions.
 *   
 */
public class StringReplacer {


    /**
     * This function replaces all occurrences of ${key} in the given
     * text string using the elements of Map variableDict.
     * <p>
     * For every key, all occurrences of <code>${key}</code> are replaced
     * with the corresponding value in <code>variableDict</code> if it exists. 
     * If no value in <code>variableDict</code> exists for a given key name, the 
     * placeholder <code>${keyname}</code> is replaced by <code>keyname=???</code>.
     * 
     * @param   text                text to be used as template
     * @param   variableDict        map which gives values for keys occurring in text
     * @return                      text with replaced variables
     *  
     */
    public static String replaceMap(String text, Map variableDict) {
        // Error tokens are on by default, so an unresolved ${x} becomes x=???.
        return replaceMap(text, variableDict, true);
    }

    /**
     * Like {@link #replaceMap(String, Map)}, but placeholders of the form
     * <code>${key:pattern}</code> are formatted with the given manipulator.
     * 
     * @param   text                text to be used as template
     * @param   variableDict        map which gives values for keys occurring in text
     * @param   stringManipulator   manipulator used to format the values
     * @return                      text with replaced variables
     */
    public static String replaceMap(String text, Map variableDict, StringManipulator stringManipulator) {
        return replaceMap(text, variableDict, true, stringManipulator);
    }

    /**
     * This function replaces all occurrences of ${key} in the given
     * text string using the elements of Map variableDict.
     * <p>
     * For every key, all occurrences of <code>${key}</code> are replaced
     * with the corresponding value in <code>variableDict</code>. If no value in 
     * <code>variableDict</code> exists for a given key name, the placeholder 
     * <code>${keyname}</code> is replaced by <code>keyname=???</code> or left
     * unchanged, dependent on <code>errorTokens</code>.
     * 
     * @param text            text to be used as template
     * @param variableDict    map which gives values for keys occurring in text
     * @param errorTokens     true if you want to see error tokens
     *                         of form <code>varname=???</code> for unresolved
     *                         dictionary entries ${xyz}; if you do not want to see an
     *                         error token, the placeholder is not
     *                         modified.
     * @return                text with replaced variables
     */
    public static String replaceMap(String text, Map variableDict, boolean errorTokens) {
        // Use the MapStringReplacerImpl class as string replace interface.
        StringReplacerInterface sri = new MapStringReplacerImpl(variableDict);
        return replace(text, sri, errorTokens);
    }

    /**
     * This functions merges a 
     * <pre><code>
     * ${key:pattern}
     * </code></pre>
     * placeholder with a manipulation pattern (see 
     * {@link StringManipulator StringManipulator} class for 
     * syntax possibilities).
     * <p>
     * If the formatting fails, the error token or the unchanged placeholder
     * is used, dependent on <code>errorTokens</code>.
     * 
     * @param template      template with placeholder
     * @param resolverMap   map for search and replace
     * @param errorTokens   if true, <code>key=???</code> is inserted if the placeholder 
     *                      cannot be resolved with the given values, otherwise
     *                      the placeholder is left unchanged.
     * @param stringManipulator     manipulator used to format the values
     *                      
     * @see StringManipulator
     */
    public static String replaceMap(String template, Map resolverMap, boolean errorTokens,
            StringManipulator stringManipulator) {
        StringReplacerInterface sri = new MapStringReplacerImpl(resolverMap);
        return replace(template, sri, errorTokens, stringManipulator);
    }

    /**
     * Similar to {@link #replaceMap(String, Map, boolean)}, but
     * uses the given start and end strings to find placeholders.
     * 
     * @param startString           start string, e.g. <code>${</code>
     * @param endString             end string, e.g. <code>}</code>
     */
    public static String replaceMap(String template, Map resolverMap, boolean errorTokens,
            String startString, String endString) {
        StringReplacerInterface sri = new MapStringReplacerImpl(resolverMap);
        return replace(template, sri, errorTokens, startString, endString, null, false);
    }

    /**
     * This function replaces all occurrences of placeholders between
     * <code>startString</code> and <code>endString</code> in the given
     * text string using the elements of Map resolverMap.
     * <p>
     * If a manipulator is given, placeholders of the form
     * <code>key:pattern</code> are formatted by {@link 
     * com.fenvonor.tools.text.StringManipulator StringManipulator}.
     * <p>
     * If no value in <code>resolverMap</code> exists for a given key name, the 
     * placeholder is replaced by <code>keyname=???</code> or left unchanged,
     * dependent on <code>errorTokens</code>.
     * 
     * @param   template            text to be used as template
     * @param   resolverMap         map which gives values for keys occurring in text
     * @param   errorTokens         true if you want to see error tokens
     *                              of form <code>varname=???</code> for unresolved
     *                              dictionary entries ${xyz} or ${xyz:options}
     *                              (if you do not want to see an
     *                              error token, the placeholder is not
     *                              modified)
     * @param stringManipulator     manipulator used to format the values
     * @see StringManipulator
     */
    public static String replaceMap(String template, Map resolverMap, boolean errorTokens,
            String startString, String endString, StringManipulator stringManipulator) {
        StringReplacerInterface sri = new MapStringReplacerImpl(resolverMap);
        return replace(template, sri, errorTokens, startString, endString,
                stringManipulator, false);

    }
    
    /**
     * Similar to {@link #replaceMap(String, Map, boolean)}, but this function
     * uses a callback interface instead a map. The interface is mostly the
     * same, just the implementation is called to resolve the placeholder
     * names.
     * 
     * @param    template                text to be used as template
     * @param    stringReplacer          class to get values for placeholders
     * @param   errorTokens             if true all values not defined will be replaced
     *                                  by an error token, otherwise the
     *                                  placeholder is left unchanged
     * @return    text with replaced variables
     *  
     */
    public static String replace(String template, StringReplacerInterface stringReplacer,
            boolean errorTokens) {
        // The default delimiters are "${" and "}", with no manipulator and no "-" removal.
        return replace(template, stringReplacer, errorTokens, "${", "}", null, false);
    }
        
    /**
     * Similar to {@link #replace(String, StringReplacerInterface, boolean)}, with the
     * extension that the resolved value may be
     * manipulated by a manipulation pattern (see {@link
     * StringManipulator }).
     * 
     * @see StringManipulator
     */
    public static String replace(String template, StringReplacerInterface stringReplacer,
            boolean errorTokens, StringManipulator stringManipulator) {
        return replace(template, stringReplacer, errorTokens, "${", "}", stringManipulator, false);
        
    }
        
     /**
     * Similar to {@link #replaceMap(String, Map, boolean)}, but
     * uses start and end strings to find placeholders.
     * 
     * @param startString           start string, e.g. <code>${</code>
     * @param endString             end string, e.g. <code>}</code>
     * @param removePlaceholders    if true all values not defined will be replaced by "-"
     *                               otherwise ignore keyword
     */
    public static String replaceMap(String template,Map resolverMap, boolean errorTokens,
            String startString, String endString, StringManipulator stringManipulator, boolean removePlaceholders) {
        StringReplacerInterface sri = new MapStringReplacerImpl(resolverMap);
        return replace(template,sri,errorTokens,startString,endString, stringManipulator, removePlaceholders );
    }
        
    /**
     * This function replaces all occurrences of 
     * <pre><code>
     * startString key endString
     * startString key:pattern endString
     * </code></pre> 
     * in the template string using the 
     * interface StringReplacerInterface.
     * <p>
     * The pattern part is only evaluated if a manipulator is given. If no
     * value for a key is found, the placeholder is replaced by
     * <code>key=???</code>, by <code>-</code> or returned literally,
     * dependent on the errorTokens and removePlaceholders parameters.
     * <p>
     * If both start and end string are empty, all keys of the interface's
     * key set are replaced literally in the template instead.
     *
     * @param errorTokens           true if you want to see error tokens
     *                              of form <code>varname=???</code> for unresolved
     *                              or unknown dictionary entries (if you do not want to see an
     *                              error token, the placeholder is not
     *                              modified)                                   
     * @param startString           start string, e.g. <code>${</code>
     * @param endString             end string, e.g. <code>}</code>
     * @param removePlaceholders    if true all values not defined will be replaced by "-"
     *                               otherwise ignore keyword
     *
     */
    public static String replace(String template,
                                 StringReplacerInterface stringReplacer,
                                 boolean errorTokens,
                                 String startString,
                                 String endString,
                                 StringManipulator stringManipulator,
                                 boolean removePlaceholders) {
        if ((startString != null && !startString.equals("")) ||
            (endString != null && !endString.equals(""))) {
            // The capacity is only a starting size; the buffer grows as needed.
            StringBuffer result = new StringBuffer(template.length() * 2);
            // A null delimiter falls back to the lengths of "${" (2) and "}" (1).
            int startStringLen = 2;
            if (startString != null) {
                startStringLen = startString.length();
            }
            int endStringLen = 1;
            if (endString != null) {
                endStringLen = endString.length();
            }
            // Once a placeholder is handled, search_pos is the first template character not yet
            // copied to result.
            int search_pos = 0;
            while (true) {
                // sp keeps the start of the literal text that precedes this placeholder.
                int sp = search_pos;
                int ss = template.indexOf(startString != null ? startString : "${", search_pos);
                if (ss < 0) {
                    break;
                }
                // The end string is searched right after the start string. For "${a}",
                // ss is 0, the search starts at 2 and finds "}" at 3.
                search_pos = ss + startStringLen;
                int es = template.indexOf(endString != null ? endString : "}", search_pos);
                // indexOf gives -1 when no end string follows, which is the only value below ss.
                // Everything from sp on is then copied unchanged after the loop.
                if (es < ss) {
                    // unterminated placeholder: keep the remaining text unchanged
                    search_pos = sp;
                    break;
                }
                search_pos = es + endStringLen;
                // Surrounding whitespace is dropped, so "${ a }" looks up key "a".
                String variable = template.substring(ss + startStringLen, es).trim();
                String pattern = "";
                if (stringManipulator != null) {
                    // The name is split at the first colon only when a manipulator is given;
                    // otherwise the colon stays part of the key. "${date:yyyy}" gives key "date"
                    // and pattern "yyyy".
                    int ix = variable.indexOf(':');
                    if (ix != -1) {
                        pattern = variable.substring(variable.indexOf(':') + 1);
                        variable = variable.substring(0, ix);
                    }
                }
                Object object = stringReplacer.getStringReplacerValue(variable);
                // errorTokens takes precedence over removePlaceholders. With neither set, the
                // original placeholder text is kept, including its spaces and pattern.
                if (object == null) {
                    if (errorTokens) {
                        object = variable + "=???";
                    }
                    else {
                        if (removePlaceholders) {
                            object = "-";                                
                        }
                        else {
                            object = template.substring(ss, es + endStringLen);
                        }
                    }
                }
                else {
                    // A value without a pattern is still formatted, using the empty pattern.
                    if (stringManipulator != null) {
                        String val = String.valueOf(object);
                        // A failing format is handled exactly like an unresolved key, with the
                        // same three outcomes.
                        try {
                            object = StringManipulator.format(val, pattern);
                        }
                        catch (Exception ex) {
                            if (errorTokens) {
                                object = variable + "=???";
                            }
                            else {
                                if (removePlaceholders) {
                                    object = "-";                                
                                }
                                else {
                                    object = template.substring(ss, es + endStringLen);
                                }
                            }
                        }
                    }                    
                }
                // First the literal text between the previous placeholder and this one, then the
                // replacement.
                result.append(template.substring(sp, ss));
                result.append(object);
            }
            // After the loop, search_pos is the end of the last placeholder, or sp for an
            // unterminated one, so the tail is appended exactly once.
            if (search_pos < template.length()) {
                result.append(template.substring(search_pos));
            }
            return result.toString();
        }
        // Reached only when both start and end strings are null or empty.
        return replaceAll(template, stringReplacer);
    }

    // replaces all keys literally, longest keys first
    private static String replaceAll(String template,
                                     StringReplacerInterface stringReplacer) {
        // A null key set, which MapStringReplacerImpl returns for Properties, leaves the template
        // unchanged.
        if (template != null && stringReplacer != null && stringReplacer.getKeySet() != null) {
            ArrayList keyList = new ArrayList(stringReplacer.getKeySet());
            // Longest keys go first, so a key containing a shorter one is replaced whole. With
            // keys "AB" and "A", "AB" is replaced before "A" can split it.
            Collections.sort(keyList, new StringLengthComparator(
                                     false));                        
            for (int ix = 0; ix < keyList.size(); ix++) {
                // Keys must be Strings; any other key type fails this cast.
                String key = (String)keyList.get(ix);
                template = StringTool.replaceString(template,key,stringReplacer.getStringReplacerValue(key));
            }        
        }
        return template;
    }

    // extracts all placeholder names and puts them into to output set
    public static Set<String> getAllPlaceholderNames(String templatevariable) {
        Set<String> placeholderValues    = new HashSet<String>();        
        int       beginVariableIdx = 0;
        int       endVariableIdx   = 0;

        // Each search starts at the previous "}". Names are neither trimmed nor split at a colon,
        // so "${a:x}" yields "a:x". Repeated names collapse in the set.
        while((beginVariableIdx = templatevariable.indexOf("${", endVariableIdx)) != -1) {
            // An unterminated "${" ends the scan. A nested start is kept in the name, so "${a${b}"
            // yields "a${b".
            endVariableIdx = templatevariable.indexOf("}", beginVariableIdx);
            if (endVariableIdx == -1) {
                break;
            }

            placeholderValues.add(templatevariable.substring(beginVariableIdx + 2, endVariableIdx));
        }

        return placeholderValues;
    }
    
    
}
