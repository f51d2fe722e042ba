/*
 * Carries the data of one issued token: client and user identity, access and refresh token IDs,
 * session, validity dates, a validation key hash, and patient and visit identifiers. Callers fill
 * it through setters and read it back through getters. It implements Serializable so it can travel
 * as argument and result of the token manager's remote calls, where equality rests on the token
 * IDs, client, issuer, user and validity dates.
 */
package com.fenvonor.jiveX.general.rmi.tokenmanager;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;
import java.util.Optional;

public class TokenData implements Serializable {

   /**
    * Fixed stream version; changing it makes instances serialized with the old value fail to
    * deserialize.
    */
   static final long     serialVersionUID          = 1674698469846432L;

   /**
    * Transient, so the id is not written when serialized; deserialization does not run this
    * initializer and leaves the field null, not empty.
    */
   transient Optional<Long> id = Optional.empty();

   protected String      clientID;

   protected String      refreshTokenID;
   protected String      accessTokenID;
   protected String      clientIP;
   protected String      clientName;
   protected String      issuerName;
   protected String      username;
   protected String      sessionUUID;
   /**
    * Transient like id and without an initializer, so it is null until setScope runs and again
    * after deserialization.
    */
   protected transient Optional<String> scope;

   protected Date         expirationDateTime;
   protected Date         notBeforeDataTime;
   protected Date         expirationRefreshDateTime;
   protected Date         loginTimeStamp;
   protected String       validationKeyHash;
   protected String       patientIdentifier;
   protected String       visitIdentifier;

   public String getClientID() {
      return clientID;
   }

   public String getIssuerName() {
      return issuerName;
   }

   public void setIssuerName(String issuerName) {
      this.issuerName = issuerName;
   }

   public String getUsername() {
      return username;
   }

   public Optional<String> getScope() {
      return scope;
   }

   public void setUsername(String username) {
      this.username = username;
   }

   /**
    * Normalizes blank input: null or "" both store Optional.empty(), while "read" stores
    * Optional.of("read"), so getScope returns a non-null Optional after this call.
    */
   public void setScope(String scope) {
      if(scope != null && !scope.isEmpty()) {
         this.scope = Optional.of(scope);
      } else {
         this.scope = Optional.empty();
      }
   }

   public Optional<Long> getId() {
      return id;
   }

   /**
    * Wraps the primitive, so 42 becomes Optional.of(42L); no setter returns id to empty.
    */
   public void setId(long id) {
      this.id = Optional.of(Long.valueOf(id));
   }

   public Date getExpirationDateTime() {
      return expirationDateTime;
   }

   public void setExpirationDateTime(Date expirationDateTime) {
      this.expirationDateTime = expirationDateTime;
   }

   public Date getNotBeforeDataTime() {
      return notBeforeDataTime;
   }

   public void setNotBeforeDataTime(Date notBeforeDataTime) {
      this.notBeforeDataTime = notBeforeDataTime;
   }

   public Date getExpirationRefreshDateTime() {
      return expirationRefreshDateTime;
   }

   public void setExpirationRefreshDateTime(Date expirationRefreshDateTime) {
      this.expirationRefreshDateTime = expirationRefreshDateTime;
   }

   public Date getLoginTimeStamp() {
      return loginTimeStamp;
   }

   public void setLoginTimeStamp(Date loginTimeStamp) {
      this.loginTimeStamp = loginTimeStamp;
   }

   public String getRefreshTokenID() {
      return refreshTokenID;
   }

   public void setRefreshTokenID(String refreshTokenID) {
      this.refreshTokenID = refreshTokenID;
   }

   public String getAccessTokenID() {
      return accessTokenID;
   }

   public void setAccessTokenID(String accessTokenID) {
      this.accessTokenID = accessTokenID;
   }

   public void setClientID(String clientID) {
      this.clientID = clientID;
   }

   public String getSessionUUID() {
      return sessionUUID;
   }

   public void setSessionUUID(String sessionUUID) {
      this.sessionUUID = sessionUUID;
   }

   public String getClientIP() {
      return clientIP;
   }

   public void setClientIP(String clientIP) {
      this.clientIP = clientIP;
   }

   public String getClientName() {
      return clientName;
   }

   public void setClientName(String clientName) {
      this.clientName = clientName;
   }

   public String getValidationKeyHash() {
      return validationKeyHash;
   }

   public void setValidationKeyHash(String validationKeyHash) {
      this.validationKeyHash = validationKeyHash;
   }


   public String getPatientIdentifier() {
      return patientIdentifier;
   }

   public void setPatientIdentifier(String patientIdentifier) {
      this.patientIdentifier = patientIdentifier;
   }

   public String getVisitIdentifier() {
      return visitIdentifier;
   }

   public void setVisitIdentifier(String visitIdentifier) {
      this.visitIdentifier = visitIdentifier;
   }


   /**
    * Hashes the same eight fields that equals compares, keeping equal instances on equal hash
    * codes; changing one of the two without the other breaks hash-based collections.
    */
   @Override
   public int hashCode() {
      return Objects.hash(accessTokenID, clientID, expirationDateTime, expirationRefreshDateTime, issuerName,
            notBeforeDataTime, refreshTokenID, username);
   }

   /**
    * Compares only the token IDs, client ID, issuer, username and the three validity dates;
    * clientIP, clientName, sessionUUID, loginTimeStamp, id, scope, the key hash and the patient
    * and visit identifiers are ignored, so records differing only there are equal.
    */
   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      // Requires an exact class match, so a subclass instance never equals a plain TokenData even
      // with identical fields.
      if (getClass() != obj.getClass()) {
         return false;
      }
      TokenData other = (TokenData) obj;
      return Objects.equals(accessTokenID, other.accessTokenID) && Objects.equals(clientID, other.clientID)
            && Objects.equals(expirationDateTime, other.expirationDateTime)
            && Objects.equals(expirationRefreshDateTime, other.expirationRefreshDateTime)
            && Objects.equals(issuerName, other.issuerName)
            && Objects.equals(notBeforeDataTime, other.notBeforeDataTime)
            && Objects.equals(refreshTokenID, other.refreshTokenID) && Objects.equals(username, other.username);
   }

}
