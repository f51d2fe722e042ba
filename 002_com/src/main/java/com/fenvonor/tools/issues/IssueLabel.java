/*
 * Holds a label's model key, its text and optional message objects, plus a flag telling whether
 * the contents are resource keys. Issues logs the text of a title and each message object of a
 * description on its own line.
 */
package com.fenvonor.tools.issues;

public class IssueLabel {
  private String modelKey;
  private String text;
  private Object[] msgObjects;
  protected boolean resourceKeys = false;

  public IssueLabel(String modelKey, String text) {
    this.modelKey = modelKey;
    this.text = text;
  }

  public void setMessageObjects(Object[] msgObjects) {
    this.msgObjects = msgObjects;
  }

  public Object[] getMsgObjects() {
    return msgObjects;
  }

  public String getModelKey() {
    return modelKey;
  }

  public String getText() {
    return text;
  }

  public void setContainsOnlyResourceKeys(boolean resourceKeys) {
    this.resourceKeys = resourceKeys;
  }

  public boolean isContainsOnlyResourceKeys() {
    return resourceKeys;
  }

}
