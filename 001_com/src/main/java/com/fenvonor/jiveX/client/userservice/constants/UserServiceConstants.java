/*
 * Holds the logger name that the user-service callbacks log under.
 */
package com.fenvonor.jiveX.client.userservice.constants;

public class UserServiceConstants {
  public static final String LOGGER_NAME = "jx.UserService";

  private UserServiceConstants(){

  }
}
