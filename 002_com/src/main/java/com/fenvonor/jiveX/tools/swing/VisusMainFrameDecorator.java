/*
 * Contract for code that decorates a VisusMainFrame; the factory picks which implementation runs.
 */
package com.fenvonor.jiveX.tools.swing;

/**
 * VisusMainFrameDecorator.
 * 
 */
public interface VisusMainFrameDecorator {
  
  public void decorate(VisusMainFrame mainFrame);
  
}
