/*
 * Maps each code type to its stored string. fromValue returns the constant whose string matches v
 * exactly, case included, and otherwise throws IllegalArgumentException with v as the message.
 */
package com.fenvonor.jiveX.general.data.pojo;

public enum JiveDocumentSubmissionCodeType {
  CONTENT_TYPE_CODE("contentTypeCode");
  
  private final String value;
  
  JiveDocumentSubmissionCodeType(String v) {
    value = v;
  }
  
  public String value() {
    return value;
  }
  
  public static JiveDocumentSubmissionCodeType fromValue(String v) {
    for(JiveDocumentSubmissionCodeType c: JiveDocumentSubmissionCodeType.values()) {
      if(c.value.equals(v)) {
        return c;
      }
    }
    throw new IllegalArgumentException(v);
  }
}
