/*
 * Callback told the account id and message id of each stored or reloaded message.
 */
package com.fenvonor.dicommail.messagestore;

public interface MessageListener {
  
  void onMessage(long account, String ID) throws Exception;

}
