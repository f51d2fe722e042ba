/*
 * Answer to a query request, echoing its query type and carrying integer lists of image, key,
 * multi-frame and video references, plus a list of UIDs. Every list is null until its setter runs
 * and is stored and returned by reference. Callers must check for null before iterating, and the
 * message shares each list with whoever set it.
 */
package com.fenvonor.jiveX.general.message;

import java.util.List;

public class QueryResponseMessage implements JiveMessage {

  private String queryType;
  private List<Integer> imageReferences;
  private List<Integer> keyReferences;
  private List<Integer> multiFrameReferences;
  private List<Integer> videoReferences;

  private List<String> uidList;

  public String getQueryType() {
    return queryType;
  }

  public void setQueryType(final String queryType) {
    this.queryType = queryType;
  }

  public List<Integer> getImageReferences() {
    return imageReferences;
  }

  public List<Integer> getKeyReferences() {
    return keyReferences;
  }

  public void setImageReferences(final List<Integer> imageReferences) {
    this.imageReferences = imageReferences;
  }

  public void setKeyReferences(final List<Integer> keyReferences) {
    this.keyReferences = keyReferences;
  }

  public List<Integer> getMultiFrameReferences() {
    return multiFrameReferences;
  }

  public void setMultiFrameReferences(final List<Integer> multiFrameReferences) {
    this.multiFrameReferences = multiFrameReferences;
  }

  public List<Integer> getVideoReferences() {
    return videoReferences;
  }

  public void setVideoReferences(final List<Integer> videoReferences) {
    this.videoReferences = videoReferences;
  }

  public List<String> getUidList() {
    return uidList;
  }

  public void setUidList(final List<String> uidList) {
    this.uidList = uidList;
  }

}
