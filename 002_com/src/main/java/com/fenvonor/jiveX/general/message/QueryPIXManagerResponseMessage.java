/*
 * Reply to a PIX manager query, carrying a request token string and the patient identifiers found,
 * as CX values.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.hl7.v2.model.CX;

import java.util.Collections;
import java.util.List;

public class QueryPIXManagerResponseMessage implements JiveMessage {



  private String requestMessageToken;

  private List<CX> responsePatientIDs;

  public QueryPIXManagerResponseMessage(final String requestMessageToken) {
    this.requestMessageToken = requestMessageToken;
    // Starts as the immutable empty list, so results must be supplied through the setter; adding
    // to the list returned by the getter throws UnsupportedOperationException.
    responsePatientIDs = Collections.emptyList();
  }

  @Override
  public String toString() {
    // Labels itself PIXQueryResponseMessage rather than with the class name.
    return "PIXQueryResponseMessage [result=" + responsePatientIDs + ", requestMessageToken=" + requestMessageToken
        + "]";
  }

  public String getRequestMessageToken() {
    return requestMessageToken;
  }

  public void setRequestMessageToken(final String requestMessageToken) {
    this.requestMessageToken = requestMessageToken;
  }

  public List<CX> getResponsePatientIDs() {
    return responsePatientIDs;
  }

  public void setResponsePatientIDs(final List<CX> pidSegs) {
    responsePatientIDs = pidSegs;
  }

}
