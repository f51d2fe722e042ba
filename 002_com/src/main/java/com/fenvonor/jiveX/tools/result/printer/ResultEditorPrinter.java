package com.fenvonor.jiveX.tools.result.printer;

import utils.io.DocumentRenderer;

/**
 * Unlike HeadlessDocumentRenderer, this sets no print service, paper or orientation.
 */
public class ResultEditorPrinter extends DocumentRenderer
{
  /**
   * Instantiates a new result editor printer using the DocumentRenderer 
   * and setting the default page.
   */
  public ResultEditorPrinter()
  {
    super();
    pJob.defaultPage();
  }
}
