package com.fenvonor.jiveX.general.data.atna;

import com.fenvonor.jiveX.features.atna.pojo.CodedValueType;

import org.w3c.dom.Node;

/**
 * Small POJO to hold parsed SAML-Assertion data.
 * 
 *
 */
public class SamlSummary {

    private String alias;
    private String userName;
    private String issuer;
    private CodedValueType purposeOfUse;
    /**
     * Never filled by fromATNALogInformation, so it stays null unless it is set by hand.
     */
    private Node wsseElement;

    /**
     * @return the alias
     */
    public String getAlias() {
        return alias;
    }

    /**
     * @param alias the alias to set
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param userName the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return the issuer
     */
    public String getIssuer() {
        return issuer;
    }

    /**
     * @param issuer the issuer to set
     */
    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    /**
     * @return the purposeOfUse
     */
    public CodedValueType getPurposeOfUse() {
        return purposeOfUse;
    }

    /**
     * @param purposeOfUse the purposeOfUse to set
     */
    public void setPurposeOfUse(CodedValueType purposeOfUse) {
        this.purposeOfUse = purposeOfUse;
    }

    /**
     * @return the wsseElement
     */
    public Node getWsseElement() {
        return wsseElement;
    }

    /**
     * @param wsseElement the wsseElement to set
     */
    public void setWsseElement(Node wsseElement) {
        this.wsseElement = wsseElement;
    }
    
    /**
     * Returns the name in the format "[ALIAS]<[USERNAME]@[ISSUER]>".
     * 
     * <i>Note:</i> ALIAS is optional.
     * 
     * @return formatted user name
     */
    public String getFormattedUserName() {
        StringBuilder sb = new StringBuilder();
        if (alias != null) {
            sb.append(alias);
        }
        // A null user name or issuer prints as "null". There is no space before '<'; for example,
        // alias a, user u and issuer i give a<u@i>.
        sb.append("<" + userName + "@" + issuer + ">");
        return sb.toString();
    }
    
    /**
     * Creates a new SamlSummary instance from the given data.
     * 
     * @param logInfo log information
     * @return new SamlSummary instance
     */
    public static SamlSummary fromATNALogInformation(ATNALogInformation logInfo) {
        // Without the SAML user name key the result is null, even if other SAML keys are present.
        // Callers must check for null.
        if (logInfo.hasAttribute(ATNALogConstants.KEY_SAML_USER_NAME)) {
            SamlSummary samlSummary = new SamlSummary();
            samlSummary.setAlias(logInfo.getAttribute(ATNALogConstants.KEY_SAML_ALIAS));
            samlSummary.setUserName(logInfo.getAttribute(ATNALogConstants.KEY_SAML_USER_NAME));
            samlSummary.setIssuer(logInfo.getAttribute(ATNALogConstants.KEY_SAML_ISSUER));
            // The code is built only when the code key is present. Its other three parts are
            // copied as returned, even if some are missing.
            if (logInfo.hasAttribute(ATNALogConstants.KEY_SAML_PURPOSE_OF_USE_CODE)) {
                CodedValueType puoCode = new CodedValueType();
                puoCode.setOriginalText(logInfo.getAttribute(ATNALogConstants.KEY_SAML_PURPOSE_OF_USE_ORIGINAL_TEXT));
                puoCode.setCode(logInfo.getAttribute(ATNALogConstants.KEY_SAML_PURPOSE_OF_USE_CODE));
                puoCode.setCodeSystem(logInfo.getAttribute(ATNALogConstants.KEY_SAML_PURPOSE_OF_USE_CODE_SYSTEM));
                puoCode.setCodeSystemName(logInfo.getAttribute(ATNALogConstants.KEY_SAML_PURPOSE_OF_USE_CODE_SYSTEM_NAME));
                samlSummary.setPurposeOfUse(puoCode);
            }
            return samlSummary;
        }
        return null;
    }
}
