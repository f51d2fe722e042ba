/*
 * Lazily creates one shared UserService from the registry's USER_SERVICE entry and returns it on
 * every later call.
 */
package com.fenvonor.jiveX.client.userservice;

import com.fenvonor.jiveX.client.requestservice.RequestServiceRegistry;

public class UserServiceFactory {

  private static RequestServiceRegistry serverConnector = RequestServiceRegistry.getInstance();
  private static UserService instance;

  private UserServiceFactory() {
  }

  synchronized public static UserService getInstance() {
    if (instance == null) {
      instance = new UserService(serverConnector.getService(RequestServiceRegistry.ServiceType.USER_SERVICE));
    }
    return instance;
  }

  /**
   * Takes effect only if called before the first getInstance; an instance that already exists is
   * kept.
   */
  static void setServerConnector(RequestServiceRegistry serverConnector) {
    UserServiceFactory.serverConnector = serverConnector;
  }
}
