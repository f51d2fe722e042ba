/*
 * Adds typed access to a folder code's display name, language and code type, each kept as a named
 * value through the inherited setValue and getStringValue under the keys "vslValue", "vslLanguage"
 * and "codeType". The code type moves between its stored string and JiveDocumentFolderCodeType
 * through value() and fromValue(). getConceptData joins these values with the inherited value-set
 * concept code, code system and version into a CE.
 */
package com.fenvonor.jiveX.general.data.pojo.extended;

import com.fenvonor.jiveX.general.data.pojo.JiveDocumentFolderCode;
import com.fenvonor.jiveX.general.data.pojo.JiveDocumentFolderCodeType;
import com.fenvonor.jiveX.general.data.svs.model.CE;

public class ExtendedJiveDocumentFolderCode extends JiveDocumentFolderCode {
    public static final long serialVersionUID = -46131268469L;

    public ExtendedJiveDocumentFolderCode() {
        super();
    }

    public ExtendedJiveDocumentFolderCode( JiveDocumentFolderCode o ) {
        super( o );
    }

    public void setDisplayName( String displayName ) {
        setValue( "vslValue", displayName );
    }

    public String getDisplayName() {
        return getStringValue( "vslValue" );
    }

    public void setLanguage( String language ) {
        setValue( "vslLanguage", language );
    }

    public String getLanguage() {
        return getStringValue( "vslLanguage" );
    }

    public JiveDocumentFolderCodeType getCodeTypeAsEnum() {
        String type = getStringValue( "codeType" );

        return JiveDocumentFolderCodeType.fromValue( type );
    }

    /**
     * A null type writes null under "codeType", so the earlier stored type does not survive.
     */
    public void setCodeTypeFromEnum( JiveDocumentFolderCodeType codeType ) {
        if ( codeType != null ) {
            setValue( "codeType", codeType.value() );
        } else {
            setValue( "codeType", null );
        }
    }

    /**
     * A new CE is built on each call from the current values, so later changes to this code are
     * not seen by a CE obtained earlier.
     */
    public CE getConceptData() {
        CE ce = new CE();

        ce.setCode( getValueSetConceptCode() );
        ce.setCodeSystem( getValueSetConceptCodeSystem() );
        ce.setCodeSystemVersion( getValueSetConceptCodeSystemVersion() );
        ce.setDisplayName( getDisplayName() );
        ce.setLanguage( getLanguage() );

        return ce;
    }
}
