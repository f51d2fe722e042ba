/*
 * Turns the messages that answer a request for user names in one group into ResponseHandler calls.
 * An OK response hands the user-name set to succeed, and a FAILED response hands the status string
 * to fail. End and error messages set the done flag that isDone returns, and an error also reports
 * its text through fail. Null or unrecognised messages are ignored.
 */
package com.fenvonor.jiveX.client.userservice.callback;

import com.fenvonor.jiveX.client.callback.MessageCallback;
import com.fenvonor.jiveX.client.callback.ResponseHandler;
import com.fenvonor.jiveX.client.userservice.constants.UserServiceConstants;
import com.fenvonor.jiveX.general.message.EndMessage;
import com.fenvonor.jiveX.general.message.ErrorMessage;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.general.message.rvuserconncetor.GetAllUserNamesInGroupResponseMessage;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Set;

public class GetAllUserNamesInGroupCallback implements MessageCallback {

  private static final Logger logger = LoggerFactory.getInstance(UserServiceConstants.LOGGER_NAME);
  private ResponseHandler<Set<String>> callback;
  /**
   * False from construction until an end or error message is dispatched.
   */
  private boolean finished;

  public GetAllUserNamesInGroupCallback(ResponseHandler<Set<String>> callback) {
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
      // Each response clears the flag, so the callback is done only once an end or error message
      // follows.
      finished = false;
      handleResponse((GetAllUserNamesInGroupResponseMessage) message);
    } else if (message instanceof EndMessage) {
      finished = true;
    } else if (message instanceof ErrorMessage) {
      finished = true;
      handleError((ErrorMessage) message);
    }
  }

  private void handleResponse(GetAllUserNamesInGroupResponseMessage message) {
    logger.debug("GetAllUserNamesInGroupCallback received response message: ", message);
    String status = message.getStatus();
    // The comparisons are null-safe; any status besides OK or FAILED calls neither handler method.
    if ("OK".equals(status)) {
      callback.succeed(message.getUserNames());
    } else if ("FAILED".equals(status)) {
      callback.fail(status);
    }
  }

  private void handleError(ErrorMessage message) {
    logger.error("GetAllUserNamesInGroupCallback received error message: ", message);
    callback.fail(message.toString());
  }

  private boolean isResponse(JiveMessage message) {
    return message instanceof GetAllUserNamesInGroupResponseMessage;
  }

  /**
   * Hands back the same exception, so onMessage rethrows it as thrown.
   */
  private static Exception unwrap(Exception e) {
    return e;
  }
}
