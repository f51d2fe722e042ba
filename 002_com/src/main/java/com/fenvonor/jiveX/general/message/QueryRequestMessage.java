/*
 * Request for references within a series or study, selected by a query type string. The three
 * constants hold their own names as values, and setQueryType accepts any string. No constructor
 * initializes the fields, so they stay null or false until set.
 */
package com.fenvonor.jiveX.general.message;

public class QueryRequestMessage implements JiveMessage {

  public static final String QUERY_TYPE_IMG_REFS_MULTI_FRAME_REFS_VID_REFS = "QUERY_TYPE_IMG_REFS_MULTI_FRAME_REFS_VID_REFS";

  public static final String QUERY_TYPE_REVOKING_KOS_SERIES = "QUERY_TYPE_REVOKING_KOS_SERIES";

  public static final String QUERY_TYPE_IMG_REFS = "QUERY_TYPE_IMG_REFS";

  private String queryType;

  private String seriesUid;

  private String studyUid;

  private boolean pcd;

  public void setSeriesUid(final String seriesUid) {
    this.seriesUid = seriesUid;
  }

  public void setQueryType(final String queryType) {
    this.queryType = queryType;
  }

  public String getQueryType() {
    return queryType;
  }

  public String getSeriesUid() {
    return seriesUid;
  }

  public boolean isPcd() {
    return pcd;
  }

  public void setPcd(final boolean pcd) {
    this.pcd = pcd;
  }

  public String getStudyUid() {
    return studyUid;
  }

  public void setStudyUid(final String studyUid) {
    this.studyUid = studyUid;
  }

}
