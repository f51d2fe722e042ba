/*
 * Lists the columns of a mail server record, from the server ID, the only one flagged as primary
 * key, through send and receive host, port, protocol and count settings, timeouts, a message
 * folder and a send-enabled flag. Each constant carries its column name, the key flag and an
 * integer type code, which the getters return unchanged.
 */
package com.fenvonor.dicommail.database.data;

public enum DicomMailServerColumns implements DatabaseColumn
{
  JIVE_MAIL_SERVER_ID("jiveMailServerID", true, 2),
  SERVER_NAME("serverName", false, 0),
  SEND_HOST("sendHost", false, 0),
  SEND_PORT("sendPort", false, 3),
  SEND_PROTOCOL("sendProtocol", false, 0),
  SEND_AUTHENTICATION("sendAuthentication", false, 0),
  SEND_CONNECTION_MESSAGE_COUNT("sendConnectionMessageCount", false, 3),
  SEND_CONCURRENT_CONNECTION_COUNT("sendConcurrentConnectionCount", false, 3),
  SEND_CONNECTION_RETRY_COUNT("sendConnectionRetryCount", false, 3),
  SEND_MAX_MESSAGE_SIZE("sendMaxMessageSize", false, 2),
  RECEIVE_HOST("receiveHost", false, 0),
  RECEIVE_PORT("receivePort", false, 3),
  RECEIVE_PROTOCOL("receiveProtocol", false, 0),
  RECEIVE_CONNECTION_MESSAGE_COUNT("receiveConnectionMessageCount", false, 3),
  MESSAGE_FOLDER("messageFolder", false, 0),
  CONNECTION_TIMEOUT("connectionTimeout", false, 3),
  TRANSMIT_TIMEOUT("transmitTimeout", false, 3),
  FORCE_SLEEP_AFTER_CONNECTION_CLOSED("forceSleepAfterConnectionClosed", false, 3),
  SEND_MESSAGES_ENABLED("sendMessagesEnabled", false, 1);

  private String columnName;
  private boolean primaryKey;
  private int type;

  private DicomMailServerColumns(String columnName, boolean primaryKey, int type)
  {
    this.columnName = columnName;
    this.primaryKey = primaryKey;
    this.type = type;
  }

  @Override
  public final String getColumnName()
  {
    return columnName;
  }

  @Override
  public final int getColumnType()
  {
    return type;
  }

  @Override
  public final boolean isPrimaryKey()
  {
    return primaryKey;
  }

  @Override
  public String toString()
  {
    // toString yields the column name, so code that keys values by toString, as the data classes
    // here do with their own column enums, gets the column name rather than the constant name.
    return columnName;
  }
}
