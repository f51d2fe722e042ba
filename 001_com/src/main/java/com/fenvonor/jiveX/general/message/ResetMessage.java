package com.fenvonor.jiveX.general.message;

/**
 * The reset message is used to reset communication or other parts of the system.
 */
public class ResetMessage implements JiveMessage
{
  private static final long serialVersionUID = -4812332787750732349L;

  private static final String INVALID = "INVALID";
  
  /** Reset the entire Jiveviewer */
  public static final int VIEWER = 0;

  /** Reset only communication that belongs to one viewer. */
  public static final int COMMUNICATION = 5;

  /**
   * Code 10 must stay at index 10 of TYPE_NAMES. A new type needs both the array and the bound in
   * getTypeName extended.
   */
  public static final int COMMUNICATION_IMAGES = 10;
  
  /** Reset only the current JiveBrowser. */
  public static final int BROWSER = 1;

  /** Reset only the current JiveTable. */
  public static final int TABLE = 2;

  /** Reset only everything possible.*/
  public static final int ALL = 3;

  /** Names of the reset types, indexed by type. */
  private static final String[] TYPE_NAMES =
  {
    "VIEWER",
    "BROWSER",
    "TABLE",
    "ALL",
    INVALID,
    "COMMUNICATION",
    INVALID,
    INVALID,
    INVALID,
    INVALID,
    "COMMUNICATION_IMAGES"
  };

  /** The type of reset. */
  public int type;

  /** The id of the Viewer to receive the reset message. */
  public int viewerID = 0;

  /**
   * Both UIDs stay null unless the four-argument constructor is used.
   */
  public String seriesInstanceUID;

  public String studyInstanceUID;

  /** Creates a reset message of a specified type. */
  public ResetMessage(
      int type)
  {
    // viewerID stays 0 and both UIDs stay null.
    this.type = type;
  }

  public ResetMessage(
      int type,
      int viewerID,
      String studyInstanceUID,
      String seriesInstanceUID)
  {
    this.type = type;
    this.viewerID = viewerID;
    this.seriesInstanceUID = seriesInstanceUID;
    this.studyInstanceUID = studyInstanceUID;
  }

  /** Returns the name of the specified type. */
  public static String getTypeName(
      int type)
  {
    // The bound 10 is the last index of the 11-entry TYPE_NAMES. Negative codes, codes above 10
    // and the unused codes 4 and 6 to 9 all yield INVALID, e.g. getTypeName(7).
    if (type >= 0 && type <= 10)
      return TYPE_NAMES[type];
    else
      return INVALID;
  }

  @Override
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append("ResetMessage").append(" - ");
    buf.append("type: ").append(getTypeName(type));
    buf.append(", viewerID: ").append(viewerID);
    buf.append(", studyInstanceUID: ").append(studyInstanceUID);
    buf.append(", seriesInstanceUID ").append(seriesInstanceUID);
    return buf.toString();
  }
}
