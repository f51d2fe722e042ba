/*
 * Keeps a server token alive by sending a reset-token-timer request through a workstation profile
 * interface on each beat and logging how the server answered. The constructor hands the name,
 * token and the beat and retry intervals to the superclass. The static init stores the one shared
 * instance, getInstance returns it or throws, and destroyInstance stops it and clears it.
 * setLoginName should be called before beats run, because each request carries a user whose login
 * is that field.
 */
package com.fenvonor.jiveX.tools.net;

import com.fenvonor.jiveX.general.data.ServerToken;
import com.fenvonor.jiveX.general.data.user.User;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.general.message.MessageStatusType;
import com.fenvonor.jiveX.general.message.ServerTokenRequestMessage;
import com.fenvonor.jiveX.general.message.ServerTokenRequestType;
import com.fenvonor.jiveX.general.message.ServerTokenResponseMessage;
import com.fenvonor.jiveX.general.message.ServerTokenResponseType;
import com.fenvonor.jiveX.general.rmi.workstationprofile.WorkstationProfileInterface;

import java.io.IOException;

public class RMIServerTokenHeartbeatThread extends AbstractServerTokenHeartbeatThread {

  private final WorkstationProfileInterface wpi;
  private String login;
  private static RMIServerTokenHeartbeatThread instance = null;

  public RMIServerTokenHeartbeatThread(WorkstationProfileInterface wpi, ServerToken serverToken, long beatIntervalInMs,
    long connectionRetryIntervalInMs) {
    super("RMIServerTokenHeartbeatThread", serverToken, beatIntervalInMs, connectionRetryIntervalInMs);
    this.wpi = wpi;
  }

  public static RMIServerTokenHeartbeatThread init(WorkstationProfileInterface wpi, ServerToken serverToken,
    long beatIntervalInMs, long connectionRetryIntervalInMs) {
    // Each call replaces the stored instance, and getInstance and isInitialized then see the new
    // one.
    instance = new RMIServerTokenHeartbeatThread(wpi, serverToken, beatIntervalInMs, connectionRetryIntervalInMs);
    return instance;
  }

  public static RMIServerTokenHeartbeatThread getInstance() {
    if (instance == null) {
      // A missing instance is reported by throwing, not by returning null, so callers that may run
      // before init should test isInitialized first.
      throw new IllegalArgumentException("ServerTokenHeartbeat not initialized. Call init() first.");
    }
    return instance;
  }

  public static boolean isInitialized() {
    return instance != null;
  }

  public static void destroyInstance() {
    if (instance != null) {
      // The instance stops beating before the reference is dropped; on a null instance the method
      // just leaves the field null.
      instance.stopBeating();
    }

    instance = null;
  }

  @Override
  protected boolean connectionAvailable() {
    // Availability means only that an interface object was supplied; no call is made to the server
    // here.
    return wpi != null;
  }

  @Override
  protected boolean closeConnection() {
    // This always returns false, because this class opens no connection of its own that it could
    // close.
    return false;
  }

  @Override
  protected void beat() {
    if (logger.debugIsEnabled()) {
      logger.debug("beat()");
    }

    try {
      // create dummy user object
      User user = new User();
      // If setLoginName was never called, the login sent is null.
      user.setLogin(login);

      // send request to reset the token timer and get response message
      ServerTokenRequestMessage message = new ServerTokenRequestMessage(ServerTokenRequestType.REQUEST_RESET_TOKEN_TIMER,
        serverToken);
      // A null reply, a reply of another class, and a reply with an error status are each logged
      // and then dropped.
      JiveMessage response = wpi.handleMessage(user, message);

      if (response == null) {
        if (logger.warnIsEnabled()) {
          logger.warn("Unable to retrieve ServerTokenResponseMessage from server. Server reponse was null.");
        }
      } else {
        if (!(response instanceof ServerTokenResponseMessage)) {
          if (logger.warnIsEnabled()) {
            logger.warn(
              "Unable to retrieve ServerTokenResponseMessage from server. Wrong response message class: " + response.getClass().getName());
          }
        } else {
          ServerTokenResponseMessage msg = (ServerTokenResponseMessage) response;
          // check status
          if (msg.getMessageStatus() == MessageStatusType.STATUS_SUCCESS) {
            // check response
            if (msg.getResponse() == ServerTokenResponseType.RESPONSE_TOKEN_TIMER_RESET) {
              if (logger.debugIsEnabled()) {
                logger.debug("Token timer resetted \\o/");
              }
            } else if (logger.debugIsEnabled()) {
              logger.debug("unknown response: " + msg.getResponse());
            }
          }

          // A status that is neither success nor error is not logged at all.
          if (msg.getMessageStatus() == MessageStatusType.STATUS_ERROR) {
            if (logger.errorIsEnabled()) {
              logger.error("Reset of token not possible. Reason code: " + msg.getResponse());
            }
          }
        }
      }
    } catch (IOException e) {
      // The IOException is logged and not rethrown, so beat returns normally after a failed
      // request.
      logger.error(e, e);
    }

  }

  public void setLoginName(String login) {
    this.login = login;
  }

}
