/*
 * Holds the identity and session state of one storage pool administration login: host, user, login
 * time, and read-only and valid flags, all mutable through setters. Equality and hashing use only
 * user, host and the read-only flag, so changing the timestamp or validity does not move a handle
 * within a hash-based collection. getClone makes a new handle with the same host, user and login
 * time, and that copy always starts invalid. The class is Serializable, and its fixed
 * serialVersionUID keeps stored forms readable while the fields stay compatible.
 */
package com.fenvonor.jiveX.general.data.storagepool;

import java.io.Serializable;

/**
 * Storage pool administration handle.
 */
public class JiveStoragePoolAdministrationHandle implements Serializable {
   private static final long serialVersionUID = -7877345763972025942L;

   private String host;
   private String user;
   private long loginTimestamp;
   private boolean readOnly = false;
   private boolean valid = false;

   public JiveStoragePoolAdministrationHandle (String host, String user) {
      this.host = host;
      this.user = user;
      // Login time is taken at construction in epoch milliseconds; setLoginTimestamp can replace
      // it later.
      this.loginTimestamp = System.currentTimeMillis();
   }

   public boolean isValid() {
      return valid;
   }

   public void setValid(boolean valid) {
      this.valid = valid;
   }
   
   public long getLoginTimestamp() {
      return loginTimestamp;
   }
   
   public void setLoginTimestamp(long loginTimestamp) {
      this.loginTimestamp = loginTimestamp;
   }
   
   public String getUser() {
      return user;
   }
   
   public void setUser(String user) {
      this.user = user;
   }
   public String getHost() {
      return host;
   }
   public void setHost(String host) {
      this.host = host;
   }

   public JiveStoragePoolAdministrationHandle getClone() {
      JiveStoragePoolAdministrationHandle rval = new JiveStoragePoolAdministrationHandle(host, user);
      // This restates the field default, so the clone is invalid no matter what this handle's
      // valid flag is.
      rval.setValid(false);
      rval.setLoginTimestamp(this.loginTimestamp);
      return rval;
   }
   
   @Override
   public boolean equals(Object o) {
      if (o != null && o instanceof JiveStoragePoolAdministrationHandle) {
         JiveStoragePoolAdministrationHandle testHandle = (JiveStoragePoolAdministrationHandle) o;
         // loginTimestamp and valid are ignored here. A null user or host on the other handle
         // throws NullPointerException.
         return (testHandle.getUser().equals(this.user) && testHandle.getHost().equals(this.host) && testHandle.isReadOnly() == this.readOnly);               
      }
      return false;
   }   
   
   @Override
   public int hashCode() {
      // The key matches equals, so equal handles hash alike: user "admin", host "db1", read-only
      // gives "admin*@db1", otherwise "admin@db1".
      return new String((this.user + (this.readOnly ? "*" : "") + "@"+this.host)).hashCode();
   }
   public boolean isReadOnly() {
      return readOnly;
   }
   public void setReadOnly(boolean readOnly) {
      this.readOnly = readOnly;
   }
   @Override
   public String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("JiveStoragePoolAdministrationHandle [");
      buffer.append("host=");
      // Null host or user prints as "<unspecified>" rather than "null".
      if (this.host != null) {
         buffer.append(this.host);
      } else {
         buffer.append("<unspecified>"); 
      }
      buffer.append(", user=");
      if (this.user != null) {
         buffer.append(this.user);
      } else {
         buffer.append("<unspecified>"); 
      }
      buffer.append(", loginTimestamp=");
      buffer.append(this.loginTimestamp);
      buffer.append(", readOnly=");
      buffer.append(this.readOnly);
      buffer.append(", valid=");
      buffer.append(this.valid);
      buffer.append("]");
      return buffer.toString();
   }
   
}
