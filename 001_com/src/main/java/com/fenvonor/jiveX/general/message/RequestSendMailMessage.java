package com.fenvonor.jiveX.general.message;

/**
 * Request to send elements by mail. The elements to send are specified by their keys and by
 * GenericDataTypeName, e.g. JiveViewModel. <br>
 * The message also contains e.g. the compression level, the dicom account to use or a flag to generate a report.
 */
public class RequestSendMailMessage implements JiveMessage
{
  private static final long serialVersionUID = 2571298926893107252L;

  public static final String id = "RequestSendMailMessage";

  private String genericDataTypeName = null;

  private String compression = null;

  private String target = null;

  private String accountId = null;

  private String[] keys = null;

  /**
   * The constructor overwrites each of these flags, so these initial values never survive
   * construction.
   */
  private boolean keyImages = false;

  private boolean anonymize = true;

  private boolean report = false;

  private boolean shortText = false;

  /** If set to true the study should be retrieved before it is sent via mail. */
  private boolean retrieveBeforeSend = false;

  private String jiveServer = null;

  /**
   * Constructor for {@link RequestSendMailMessage}
   *
   * @param genericDataTypeName definition of the data type.
   * @param compression level of compression.
   * @param target target for the request.
   * @param accountId the account id.
   * @param keys the keys to the data.
   * @param keyImages if true key images should be send.
   * @param anonymize if true anonymize the data.
   * @param report if true create a report.
   * @param shortText if true add a short text.
   */
  public RequestSendMailMessage(
      String genericDataTypeName,
      String compression,
      String target,
      String accountId,
      String[] keys,
      boolean keyImages,
      boolean anonymize,
      boolean report,
      boolean shortText)
  {
    this.genericDataTypeName = genericDataTypeName;
    this.compression = compression;
    this.target = target;
    this.accountId = accountId;
    // The keys array is stored by reference, not copied.
    this.keys = keys;
    this.keyImages = keyImages;
    this.anonymize = anonymize;
    this.report = report;
    this.shortText = shortText;
  }

  /**
   * Specifies on which Jive-Server this request should be performed.
   * @param jiveServer The jiveID of the jiveServer.
   */
  public void setJiveServer(
      String jiveServer)
  {
    this.jiveServer = jiveServer;
  }

  /**
   * @return The Jive-ID of the Jive-Server on which the request should be performed.
   */
  public String getJiveServer()
  {
    return jiveServer;
  }

  /**
   * If set to true, the study to send should be retrieved first.
   * @param retrieveBeforeSend Flag is true if the study should be retrieved before send.
   */
  public void setRetrieveBeforeSend(
      boolean retrieveBeforeSend)
  {
    this.retrieveBeforeSend = retrieveBeforeSend;
  }

  /**
   * If set to true, the study to send should be retrieved first.
   * @return True, if the study should be retrieved before send.
   */
  public boolean isRetrieveBeforeSend()
  {
    return retrieveBeforeSend;
  }

  /**
   * Get name of the data type.
   *
   * @return definition of the data type.
   */
  public String getGenericDataTypeName()
  {
    return genericDataTypeName;
  }

  /**
   * Get level of compression.
   *
   * @return level of compression.
   */
  public String getCompression()
  {
    return compression;
  }

  /**
   * Get target of the request.
   *
   * @return target of the request.
   */
  public String getTarget()
  {
    return target;
  }

  /**
   * Get the account id.
   *
   * @return account id.
   */
  public String getAccountId()
  {
    return accountId;
  }

  /**
   * Getter for keys.
   * @return keys.
   */
  public String[] getKeys()
  {
    return keys;
  }

  /**
   * Get flag to indicate if key images should be send.
   * @return true if key images should be send.
   */
  public boolean getKeyImages()
  {
    return keyImages;
  }

  /**
   * Get flag to indicate if data should be anonymized.
   * @return true if data should be anonymized.
   */
  public boolean getAnonymize()
  {
    return anonymize;
  }

  /**
   * Get flag to indicate if a report should be send.
   * @return true if a report should be send.
   */
  public boolean getReport()
  {
    return report;
  }

  /**
   * Get flag to indicate if a short text should be created.
   * @return true if a short text should be created.
   */
  public boolean getShortText()
  {
    return shortText;
  }

  /**
   * Generate string representation of object.
   * @return generated string represenation.
   */
  @Override
  public String toString()
  {
    String infoText;

    // retrieveBeforeSend and jiveServer are not part of this text.
    infoText = "RequestSendMailMessage GenericDataTypeName: " +
        genericDataTypeName + ", Compression: " + compression +
        ", Target: " + target + ", Account id: " + accountId +
        ", Key images: " + keyImages + ", Anonymize: " + anonymize +
        ", Report: " + report + ", Short Text: " + shortText;

    // The keys section is left out for a null or empty array. Each key is followed by ", ".
    if (keys != null && keys.length > 0)
    {
      infoText = infoText + ", keys: ";
      for (int index = 0; index < keys.length; index++)
      {
        infoText = infoText + keys[index].toString() + ", ";
      } // end of for
    }
    return infoText;
  } // end of toString
}
