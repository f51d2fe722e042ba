/*
 * Sends user and group queries to a server through a RequestService. Each public method builds the
 * request message and its matching callback, which wraps the caller's ResponseHandler, and then
 * send routes both by ServerType. Results reach the caller only through that handler. Both public
 * methods are synchronized on the instance, so only one request is built and dispatched at a time.
 */
package com.fenvonor.jiveX.client.userservice;

import com.fenvonor.jiveX.client.callback.MessageCallback;
import com.fenvonor.jiveX.client.callback.ResponseHandler;
import com.fenvonor.jiveX.client.requestservice.RequestService;
import com.fenvonor.jiveX.client.requestservice.ServerType;
import com.fenvonor.jiveX.client.userservice.callback.GetAllUserGroupNamesCallback;
import com.fenvonor.jiveX.client.userservice.callback.GetAllUserNamesInGroupCallback;
import com.fenvonor.jiveX.general.message.rvuserconncetor.GetAllUserGroupNamesRequestMessage;
import com.fenvonor.jiveX.general.message.rvuserconncetor.GetAllUserNamesInGroupRequestMessage;
import com.fenvonor.jiveX.general.message.rvuserconncetor.UserConnectorRequestMessage;

import java.util.Set;

public class UserService {
  private RequestService connector;

  /**
   * Package-private, so instances are made through UserServiceFactory.
   */
  UserService(RequestService connector) {
    this.connector = connector;
  }

  public synchronized void getAllUserGroupNames(ServerType serverType,
                                                ResponseHandler<Set<String>> callback) {
    UserConnectorRequestMessage request = new GetAllUserGroupNamesRequestMessage();
    MessageCallback messageCallback = new GetAllUserGroupNamesCallback(callback);
    send(request, messageCallback, serverType);
  }

  public synchronized void getAllUserNamesInGroup(ServerType serverType,
                                                  String groupName,
                                                  ResponseHandler<Set<String>> callback) {
    UserConnectorRequestMessage request = new GetAllUserNamesInGroupRequestMessage(groupName);
    MessageCallback messageCallback = new GetAllUserNamesInGroupCallback(callback);
    send(request, messageCallback, serverType);
  }

  /**
   * Only LOGIN_SERVER and SELECTED_SERVER are routed; any other value, including null, sends
   * nothing, and the handler is then never called.
   */
  private void send(UserConnectorRequestMessage request, MessageCallback messageCallback, ServerType serverType) {
    if (ServerType.LOGIN_SERVER.equals(serverType)) {
      connector.sendToLoginServer(request, messageCallback);
    } else if (ServerType.SELECTED_SERVER.equals(serverType)) {
      connector.sendToSelectedServer(request, messageCallback);
    }
  }

}
