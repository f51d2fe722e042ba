package com.fenvonor.jiveX.tools.criteria;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Known criterion keys split by kind: "dicom" and "transmit". The public definitions map can be
 * modified by any caller.
 */
public class CriteriaEditorTypeDefinition {
    private static final Logger logger = LoggerFactory.getInstance( CriteriaEditorTypeDefinition.class.getSimpleName() );
    public static final String KEY_TYPE_DICOM = "dicom";
    public static final String KEY_TYPE_TRANSMIT = "transmit";

    public final Map<String, Set<String>> definitions = new HashMap<>();

    public CriteriaEditorTypeDefinition() {
        // Both sets exist from the start, so getByType and add never see a missing set for a valid
        // type.
        definitions.put( KEY_TYPE_DICOM, new HashSet<>() );
        definitions.put( KEY_TYPE_TRANSMIT, new HashSet<>() );
    }

    /**
     * Returns whether a definition type described by the values 'dicom' or 'transmit' is available.
     * 
     * @param type
     * @return <code>true</code> if a definition key type is available.
     */
    public boolean containsType(String type) {
        return definitions.containsKey( type );
    }

    /**
     * Returns the set with definitions for under the 'type' to search.
     * 
     * @param type the type of the definitions what should be searched followed be the value 'dicom' or 'transmit'
     * @return the set for the given type
     */
    public Set<String> getByType(String type) {
        return definitions.get( type );
    }

    /**
     * Only "dicom" and "transmit" are accepted; any other type, including null, throws. Adding a
     * key that is already there changes nothing.
     */
    public void add(String type, String key) {
        if ( !checkType( type ) ) {
            throw new IllegalArgumentException( "Unknown type '" + type + "'" );
        }

        Set<String> list = getByType( type );
        if ( !list
                .contains( key ) ) {
            list.add( key );
        }
    }

    /**
     * Reads every "Key" child. A "dicom" entry takes its key from the "dicomTag" attribute, a
     * "transmit" entry from "value". Null or empty keys are skipped, and unknown types are logged
     * and skipped. A null config is ignored. A ConfigurationException is logged and ends the loop,
     * but keys added before it are kept.
     */
    public void parse(ConfigurationElement config) {
        if ( config != null ) {
            try {
                ConfigurationElement[] childs = config.getAllChildrenWithName( "Key" );
                for (ConfigurationElement element : childs) {
                    String type = element.getStringValue( "type" );
                    if ( checkType( type ) ) {
                        String attributeName = null;
                        if ( "dicom".equals( type ) ) {
                            attributeName = "dicomTag";
                        } else if ( "transmit".equals( type ) ) {
                            attributeName = "value";
                        }

                        // attributeName is always set here, because checkType allowed only the two
                        // types handled above.
                        String key = element.getStringValue( attributeName );
                        if ( key != null && !"".equals( key ) ) {
                            add( type, key );
                        }
                    } else {
                        logger.warn( "Unknown criterion type definition type '" + type + "'" );
                    }
                }
            } catch (ConfigurationException e) {
                logger.error( e, e );
            }
        }
    }

    private boolean checkType(String type) {
        return "dicom".equals( type ) || "transmit".equals( type );
    }
}
