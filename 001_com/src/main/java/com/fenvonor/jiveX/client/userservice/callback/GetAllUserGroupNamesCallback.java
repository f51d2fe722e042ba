/*
 * Turns the messages that answer a group-names request into ResponseHandler calls. A response with
 * status OK passes the group-name set to succeed, and FAILED passes the status to fail. An end
 * message or error message marks the callback done, and an error also calls fail with the message
 * text. Null messages and any other message types change nothing.
 */
package com.fenvonor.jiveX.client.userservice.callback;

import com.fenvonor.jiveX.client.callback.MessageCallback;
import com.fenvonor.jiveX.client.callback.ResponseHandler;
import com.fenvonor.jiveX.client.userservice.constants.UserServiceConstants;
import com.fenvonor.jiveX.general.message.EndMessage;
import com.fenvonor.jiveX.general.message.ErrorMessage;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.general.message.rvuserconncetor.GetAllUserGroupNamesResponseMessage;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Set;

public class GetAllUserGroupNamesCallback implements MessageCallback  {
  private static final Logger logger = LoggerFactory.getInstance(UserServiceConstants.LOGGER_NAME);

  private ResponseHandler<Set<String>> callback;
  /**
   * Stays false until an end or error message arrives.
   */
  private boolean finished;

  public GetAllUserGroupNamesCallback(ResponseHandler<Set<String>> callback) {
    this.callback = callback;
  }

  @Override
  public boolean isDone() {
    return finished;
  }

  @Override
  public void onMessage(JiveMessage message) throws Exception {
    try {
      if (message != null) {
        dispatch(message);
      }
    } catch (Exception e) {
      throw unwrap(e);
    }
  }

  private void dispatch(JiveMessage message) {
    if (isResponse(message)) {
      // A response resets the flag, so the callback reports done only after an end or error
      // message that comes later.
      finished = false;
      handleResponse((GetAllUserGroupNamesResponseMessage) message);

    } else if (message instanceof EndMessage) {
      finished = true;
    } else if (message instanceof ErrorMessage) {
      finished = true;
      handleError((ErrorMessage) message);
    }
  }

  private void handleResponse(GetAllUserGroupNamesResponseMessage message) {
    logger.debug("GetAllUserGroupNamesCallback received response message: ", message);
    String status = message.getStatus();
    // Any other status, including null, reaches neither succeed nor fail.
    if ("OK".equals(status)) {
      callback.succeed(message.getUserGroupNames());
    } else if ("FAILED".equals(status)) {
      callback.fail(status);
    }
  }

  private void handleError(ErrorMessage message) {
    logger.error("GetAllUserGroupNamesCallback received error message: ", message);
    callback.fail(message.toString());
  }

  private boolean isResponse(JiveMessage message) {
    return message instanceof GetAllUserGroupNamesResponseMessage;
  }

  /**
   * Returns the exception unchanged, so onMessage rethrows exactly what dispatch threw.
   */
  private static Exception unwrap(Exception e) {
    return e;
  }
}
