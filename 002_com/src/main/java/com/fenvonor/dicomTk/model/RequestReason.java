/*
 * Names why a request was made, with REQUEST_REASON_UNKNOWN as the fallback used in place of null.
 */
package com.fenvonor.dicomTk.model;

public enum RequestReason
{
   REQUEST_REASON_UNKNOWN, REQUEST_REASON_VOLATILE_CAPTURE;

   public static final String REQUEST_REASON_KEY = "requestReason";

   /**
    * A non-null value must match a constant name exactly, or valueOf throws
    * IllegalArgumentException.
    */
   public static RequestReason fromString(String value)
   {
      if (value == null)
      {
         return REQUEST_REASON_UNKNOWN;
      }
      else
      {
         return RequestReason.valueOf(value);
      }
   }

   public static RequestReason noNull(RequestReason reason)
   {
      return reason == null ? REQUEST_REASON_UNKNOWN : reason;
   }
}
