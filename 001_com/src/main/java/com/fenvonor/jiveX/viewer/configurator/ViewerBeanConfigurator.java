/*
 * Narrows the configurator base to a single ExtendedViewerBean target. The constructor passes the
 * bean as the only argument, so getBean can cast arguments.get(0) back to it.
 */
package com.fenvonor.jiveX.viewer.configurator;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public abstract class ViewerBeanConfigurator extends AbstractConfigurator
{
  protected static final Logger LOG = LoggerFactory.getInstance("jx.vb.ViewerBeanConfigurator");

  public ViewerBeanConfigurator(ConfigurationElement configurationElement, ExtendedViewerBean bean)
  {
    super(configurationElement, bean);
  }

  protected ExtendedViewerBean getBean()
  {
    return (ExtendedViewerBean) arguments.get(0);
  }
}
