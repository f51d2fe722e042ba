package com.fenvonor.jiveX.general.message;

import java.util.Arrays;
import java.util.UUID;

/** 
 * Message to request the results of a study for the given result displays and result types.
 */
public class ResultRequestMessage extends AbstractRedirectableMessage
{
  public static final long serialVersionUID = -798152629L;

  /** Means that the result display for a request was not specified. */
  public static final int RESULT_DISPLAY_UNSPECIFIED = 0;

  /** Main image result display. */
  public static final int MAIN_RESULT_DISPLAY = 1;

  /** Short result display. */
  public static final int SH0RT_RESULT_DISPLAY = 2;

  /** Prior result display. */
  public static final int PRIOR_RESULT_DISPLAY = 3;

  private long jiveStudyDataID;

  private int[] targetResultDisplays;

  private int[] requestedResultTypes;

  private String messageToken;

  /**
   * Constructor for {@link ResultRequestMessage}.
   *
   * @param jiveStudyDataID jive study data id for request
   * @param targetResultDisplay id of result display.
   * @param requestedResultType requested type of result
   */
  public ResultRequestMessage(
      long jiveStudyDataID,
      int targetResultDisplay,
      int requestedResultType)
  {
    // Wraps the single values as one-element arrays, e.g. display MAIN_RESULT_DISPLAY gives
    // targetResultDisplays [1].
    this(jiveStudyDataID, new int[] { targetResultDisplay }, new int[] { requestedResultType });
  }

  /**
   * Constructor for {@link ResultRequestMessage}.
   * @param jiveStudyDataID Jive study data id for request.
   * @param targetResultDisplays Id’s of result displays.
   * @param requestedResultTypes Requested types of result.
   */
  public ResultRequestMessage(
      long jiveStudyDataID,
      int[] targetResultDisplays,
      int[] requestedResultTypes)
  {
    this.jiveStudyDataID = jiveStudyDataID;
    // Arrays are stored by reference. Changing them later changes hashCode and equals, including
    // for a message already held in a hash-based collection.
    this.targetResultDisplays = targetResultDisplays;
    this.requestedResultTypes = requestedResultTypes;
    // A fresh random token per instance. Because equals and hashCode include it, two messages with
    // the same study, displays and types are never equal unless one is the same object.
    this.messageToken = UUID.randomUUID().toString().toUpperCase();
  }

  /**
   * @return A unique token created during instantiation of this message. 
   */
  public String getMessageToken()
  {
    return messageToken;
  }

  /**
   * Jive study data id for request.
   *
   * @return jive study data id for request
   */
  public long getJiveStudyDataID()
  {
    return jiveStudyDataID;
  }

  /**
   * Requested types of result.
   *
   * @return requested type of result
   */
  public int[] getRequestedResultTypes()
  {
    return requestedResultTypes;
  }

  /**
   * Id’s of result displays.
   * @see #MAIN_RESULT_DISPLAY
   * @see #PRIOR_RESULT_DISPLAY
   *
   * @return result display ids.
   */
  public int[] getTargetResultDisplays()
  {
    return targetResultDisplays;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder(256);
    sb.append("ResultRequestMessage [jiveStudyDataID=");
    sb.append(jiveStudyDataID);
    sb.append(", targetResultDisplays=");
    sb.append(Arrays.toString(targetResultDisplays));
    sb.append(", requestedResultTypes=");
    sb.append(Arrays.toString(requestedResultTypes));
    sb.append(", messageToken=");
    sb.append(messageToken);
    sb.append("]");
    return sb.toString();
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // Folds the 64-bit id into 32 bits by XORing its high and low halves.
    result = prime * result + (int) (jiveStudyDataID ^ (jiveStudyDataID >>> 32));
    result = prime * result + ((messageToken == null) ? 0 : messageToken.hashCode());
    result = prime * result + Arrays.hashCode(requestedResultTypes);
    result = prime * result + Arrays.hashCode(targetResultDisplays);
    return result;
  }

  @Override
  public boolean equals(
      Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // getClass rather than instanceof, so a subclass instance never equals a base instance.
    if (getClass() != obj.getClass())
      return false;
    ResultRequestMessage other = (ResultRequestMessage) obj;
    if (jiveStudyDataID != other.jiveStudyDataID)
      return false;
    if (messageToken == null)
    {
      if (other.messageToken != null)
        return false;
    }
    else if (!messageToken.equals(other.messageToken))
      return false;
    // Compares array contents in order, so [1, 3] and [3, 1] differ, while two separate arrays
    // holding the same values match.
    if (!Arrays.equals(requestedResultTypes, other.requestedResultTypes))
      return false;
    if (!Arrays.equals(targetResultDisplays, other.targetResultDisplays))
      return false;
    return true;
  }

}
