/*
 * A PrintableViewingSection with two hooks emptied: no resize listener is put on the first
 * viewport, and setMode neither stores the mode, which stays 0, nor runs the initial
 * isPagePrintable(0).
 */
package com.fenvonor.jiveX.viewer.components.imagegrid;

import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;

public class PlainViewingSection extends PrintableViewingSection
{

  public PlainViewingSection(MainAccessor jiveXModel,
    ViewingSectionModel model, int mode, PageModel printSettings)
  {
    super(jiveXModel, model, mode, printSettings);
  }

  @Override
  protected void addViewportResizeListener()
  {
  }

  @Override
  protected void setMode(int mode)
  {
  }

}
