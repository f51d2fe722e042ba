package com.fenvonor.tools.util.props.util;

import com.fenvonor.tools.core.util.props.PropertyReadAccess;
import com.fenvonor.tools.text.replacer.StringReplacer;
import com.fenvonor.tools.text.replacer.StringReplacerInterface;

/**
 * PropertyReplace is totally analogous to {@link StringReplacer}.
 * 
 * Replaces substrings in a given input with other values. The first {@link String}
 * argument is used as the input, the second is the properties object that is used for replacement.
 * The keys in the object are the replacement id (input string) and the
 * corresponding values are used for the replacement.
 * 
 * 
 * 
 */
public class PropertyReplacer
{

    /**
     * Same as the three-argument form with markErrors set to true.
     */
    public static String substitute(String s, PropertyReadAccess propReadAccess)
    {
        return substitute(s, propReadAccess, true);
    }


    /** see {@link StringReplacer} */
    public static String substitute(String s, PropertyReadAccess propReadAccess, boolean markErrors)
    {

        // A new adapter is made per call. It only forwards lookups to the given access.
        StringReplacerInterface stringReplacerInterface = new JiveXPropertiesStringReplacerImpl(
                propReadAccess);

        return StringReplacer.replace(s, stringReplacerInterface, markErrors);
    }

}
