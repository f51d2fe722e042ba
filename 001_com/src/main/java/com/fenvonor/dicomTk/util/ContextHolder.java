/*
 * Holds one PixelRange reference that callers read and replace through the getter and setter.
 */
package com.fenvonor.dicomTk.util;

public class ContextHolder{
  private PixelRange context;
  public PixelRange getContext(){
    return context;
  }
  public void setContext(PixelRange context){
    this.context = context;
  }

}
