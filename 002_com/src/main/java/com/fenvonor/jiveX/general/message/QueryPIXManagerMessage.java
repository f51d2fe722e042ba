/*
 * Builds a PIX manager query for one patient ID under an assigning authority, aimed at the
 * configured PIX manager and a target authority. The constructor stamps each message with a
 * transaction ID from UniqueKeyCreator's shared instance and with a random UUID token; neither
 * value has a setter. getQueryDataAsCXString renders the patient ID and authority in HL7 v2 CX
 * form, using the two static helpers.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.affinityDomain.PIXManagerConfig;
import com.fenvonor.jiveX.general.data.hl7.v2.model.HD;
import com.fenvonor.jiveX.general.data.pojo.JiveAssigningAuthority;
import com.fenvonor.tools.core.util.UniqueKeyCreator;

import java.util.UUID;

public class QueryPIXManagerMessage implements JiveMessage {


  private String messageToken;
  private String serviceName;
  private String patientID;
  private JiveAssigningAuthority authority;
  private String username;
  private String transactionID;
  private PIXManagerConfig pixManagerConfig;
  private HD targetAuthority;

  public QueryPIXManagerMessage(final PIXManagerConfig pixManagerConfig, final String patientID,
      final JiveAssigningAuthority authority, final String serviceName, final String user, final HD targetAuthority) {
    setPixManagerConfig(pixManagerConfig);
    this.serviceName = serviceName;
    this.patientID = patientID;
    this.authority = authority;
    this.username = user;
    this.targetAuthority = targetAuthority;
    // Concatenating with the empty string turns the created key into its string form.
    this.transactionID = "" + UniqueKeyCreator.getInstance().createKey();
    messageToken = UUID.randomUUID().toString();

  }

  public String getPatientID() {
    return patientID;
  }

  public JiveAssigningAuthority getAuthority() {
    return authority;
  }

  public String getServiceName() {
    return serviceName;
  }

  public String getUsername() {
    return username;
  }

  public String getTransactionID() {
    return transactionID;
  }

  public String getMessageToken() {
    return messageToken;
  }

  /**
   * The ID goes in component 1, the authority in component 4, and an empty component 5 follows.
   * For example, ID 123 with authority NS, 1.2.3, ISO gives 123^^^NS&1.2.3&ISO^, and a null
   * authority gives 123^^^^.
   */
  public String getQueryDataAsCXString() {
    return nonNull(this.patientID) + "^^^" + nonNull(authorityAsHDString(this.authority)) + "^";
  }

  /**
   * Joins the namespace ID, universal ID and universal ID type with & subcomponent separators,
   * writing null parts as empty text; returns null for a null authority.
   */
  public static String authorityAsHDString(final JiveAssigningAuthority auth) {
    if (auth != null) {
      return nonNull(auth.getAuthorityNamespaceID()) + "&" + nonNull(auth.getAuthorityUniversalID()) + "&"
          + nonNull(auth.getAuthorityUniversalIDType());
    }
    return null;
  }

  private static String nonNull(final String t) {
    return t == null ? "" : t;
  }


  public PIXManagerConfig getPixManagerConfig() {
    return pixManagerConfig;
  }

  public void setPixManagerConfig(final PIXManagerConfig pixManagerConfig) {
    this.pixManagerConfig = pixManagerConfig;
  }

  public HD getTargetAuthority() {
    return targetAuthority;
  }

  public void setTargetAuthority(final HD targetAuthority) {
    this.targetAuthority = targetAuthority;
  }

  @Override
  public String toString() {
    // targetAuthority is not included in this output.
    return "QueryPIXManagerMessage [messageToken=" + messageToken + ", serviceName=" + serviceName + ", patientID="
        + patientID + ", authority=" + authority + ", user=" + username + ", transactionID=" + transactionID
        + ", pixManagerConfig=" + pixManagerConfig + "]";
  }

}
