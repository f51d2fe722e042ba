/*
 * Chooses and applies a main-frame decorator: a forced flag always selects the trial decorator,
 * otherwise the manifest's released state picks the released or trial one. A separate entry point
 * applies the NMP decorator.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.util.jar.ManifestAnalyzer;

/**
 * VisusMainFrameDecoratorFactory.
 * 
 */
public class VisusMainFrameDecoratorFactory {
  
  private static VisusMainFrameDecorator createInstance() {
    if (ManifestAnalyzer.isReleasedVersion()) {
      return new VisusMainFrameDecoratorReleased();
    }
    else {    
      return new VisusMainFrameDecoratorTrial();
    }
  }
  
  public static void decorate(VisusMainFrame mainFrame, boolean isForcedTrialVersion) {
    // The forced flag skips the manifest check entirely; VisusMainFrame passes true when forced or
    // when debug mode is enabled.
    if(isForcedTrialVersion)
      ((VisusMainFrameDecorator)new VisusMainFrameDecoratorTrial()).decorate(mainFrame);
    else
      createInstance().decorate(mainFrame);
  }
  
  public static void decorateNonMedicineProduct(VisusMainFrame mainFrame) {
    ((VisusMainFrameDecorator)new VisusMainFrameDecoratorNMP()).decorate(mainFrame);
  }
}
