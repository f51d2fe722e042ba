/*
 * Keeps one shared instance, built on the first getInstance call and returned on every later call.
 */
package com.fenvonor.jiveX.viewer.features.view.state;

public class DefaultViewData {

  private static DefaultViewData instance;


  public static DefaultViewData getInstance() {
    if (instance == null) {
      instance = new DefaultViewData();
    }
    return instance;
  }


}
