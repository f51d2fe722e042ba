/*
 * Gives a submission code typed access to its display name, language and code type, each kept as a
 * named value ("vslValue", "vslLanguage", "codeType") through the inherited setValue and
 * getStringValue. The type moves to and from JiveDocumentSubmissionCodeType through value() and
 * fromValue(). These values plus the inherited value-set concept code, code system and version
 * feed two views: a CE from getConceptData and a JiveValueSetConceptData from getValueSetConcept.
 */
package com.fenvonor.jiveX.general.data.pojo.extended;

import com.fenvonor.jiveX.general.data.pojo.JiveDocumentSubmissionCode;
import com.fenvonor.jiveX.general.data.pojo.JiveDocumentSubmissionCodeType;
import com.fenvonor.jiveX.general.data.pojo.JiveValueSetConceptData;
import com.fenvonor.jiveX.general.data.svs.model.CE;

public class ExtendedJiveDocumentSubmissionCode extends JiveDocumentSubmissionCode {
    public static final long serialVersionUID = -46131268468L;

    public ExtendedJiveDocumentSubmissionCode() {
        super();
    }

    public ExtendedJiveDocumentSubmissionCode( JiveDocumentSubmissionCode o ) {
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

    public JiveDocumentSubmissionCodeType getCodeTypeAsEnum() {
        String type = getStringValue( "codeType" );

        return JiveDocumentSubmissionCodeType.fromValue( type );
    }

    /**
     * A null type writes null under "codeType" rather than keeping the old value.
     */
    public void setCodeTypeFromEnum( JiveDocumentSubmissionCodeType codeType ) {
        if ( codeType != null ) {
            setValue( "codeType", codeType.value() );
        } else {
            setValue( "codeType", null );
        }
    }

    public CE getConceptData() {
        CE ce = new CE();

        ce.setCode( getValueSetConceptCode() );
        ce.setCodeSystem( getValueSetConceptCodeSystem() );
        ce.setCodeSystemVersion( getValueSetConceptCodeSystemVersion() );
        ce.setDisplayName( getDisplayName() );
        ce.setLanguage( getLanguage() );

        return ce;
    }

    /**
     * Builds a new concept on each call; display name and language are stored under the same
     * "vslValue" and "vslLanguage" keys used by this class, so the concept carries them under
     * identical names.
     */
    public JiveValueSetConceptData getValueSetConcept() {
        JiveValueSetConceptData concept = new JiveValueSetConceptData();
        concept.setValueSetConceptCode( getValueSetConceptCode() );
        concept.setValueSetConceptCodeSystem( getValueSetConceptCodeSystem() );
        concept.setValueSetConceptCodeSystemVersion( getValueSetConceptCodeSystemVersion() );
        concept.setValue( "vslValue", getDisplayName() );
        concept.setValue( "vslLanguage", getLanguage() );

        return concept;
    }
}
