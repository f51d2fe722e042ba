package com.fenvonor.tools.util.propertyexpansion;

import com.fenvonor.tools.text.templates.TextTemplates;
import com.fenvonor.tools.util.property.PropertySource;

/**
 * Expander Property Fields.
 */
public class PropertyExpander
{
    
//
// PUBLIC
//
    
    /**
     * Expandiert in einem String Properties
     * 
     * E.g.: (Template: "my Name is: ${SURNAME}, ${FIRSTNAME}"; Properties: SURNAME=Doe, FIRSTNAME=John)
     * 
     * expand( Template, Properties ) = "my Name is: Doe, John"
     * 
     * @param template
     * @param propSource
     * @return the expanded string
     */
    public static String expand( final String template, final PropertySource propSource )
    {
        // Forced expansion is the default, so tags missing from the properties are not kept as
        // ${TAG}, per the contract below.
        return expand( template, propSource, true );
    }
    
    

    /**
     * @param template
     * @param propSource
     * @param bForceExpand
     *      true es wird immer versucht zu expandieren (unbekannte tags werde auf empty gesetzt)
     *      false, wenn tags nicht in properties gefunden werden, dann werden sie 
     *      unverändert übernommen ${TAG}
     *      
     * @return the expanded string
     */
    public static String expand( final String template,final PropertySource propSource, final boolean bForceExpand )
    {
        // A new adapter is made per call. It only wraps propSource and keeps no state between
        // calls.
        return TextTemplates.substitute( template
                , new PropertyLookupAdapter( propSource )
                , false, bForceExpand 
                );
    }

}
