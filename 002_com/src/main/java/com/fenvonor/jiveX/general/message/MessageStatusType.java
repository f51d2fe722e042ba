/*
 * Two-valued outcome for messages: success or error.
 */
package com.fenvonor.jiveX.general.message;

public enum MessageStatusType {
  STATUS_SUCCESS,
  STATUS_ERROR;
}
