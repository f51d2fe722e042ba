/*
 * Adds a stored page count and a total-page lookup to the page model. It also sets the footer
 * height again after the base defaults are applied.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.document;

import com.fenvonor.jiveX.viewer.tools.awt.print.renderer.PageSelector;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;
import java.awt.print.PageFormat;

public class BookModel
  extends PageModel
{
  private static Logger logger = LoggerFactory.getInstance("Print.Renderer.BookModel");
  private int pageCount = 0;
  
  public BookModel()
  {
    this(null);
  }
  
  public BookModel(Component component)
  {
    this(component, null);
  }
  
  public BookModel(Component component, PageFormat pageFormat)
  {
    super(component, pageFormat);
  }
  
  public BookModel(Component component, PageFormat pageFormat, boolean useDefaultFormat)
  {
    super(component, pageFormat, useDefaultFormat);
  }
  
  @Override
  protected void initDefaults()
  {
    super.initDefaults();
    try
    {
      // The base default is already 0.04, so this leaves the value as it is and fires no footer
      // change. The catch only logs, because the setter throws just for values outside 0.0–0.5.
      setFooterHeight(0.04D);
    }
    catch (Exception e)
    {
      logger.error("setAllowedRelativeFooterHeight failed:" + e, e);
    }
  }
  
  public int getPageCount()
  {
    return this.pageCount;
  }
  
  public void setPageCount(int pageCount)
  {
    this.pageCount = pageCount;
  }
  
  public int getTotalPages()
  {
    // This fallback is returned as-is whenever the component is null or is not a PageSelector. The
    // count is independent of the pageCount field.
    int pages = 9999;
    Component c = getComponent();
    if ((c instanceof PageSelector)) {
      pages = ((PageSelector)c).getPageCount();
    }
    return pages;
  }
}
