/*
 * Carries two tangible-cutline display flags between configuration and a CutlineViewportManager.
 * configure reads them from a General child of the held element. save writes them as attributes
 * onto the held element itself, and only when that element is named General.
 */
package com.fenvonor.jiveX.viewer.configurator.handlers;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.configurator.ViewerBeanConfigurator;
import com.fenvonor.tools.config.main.ConfigurationException;

public class TangibleCutlineSettings extends ViewerBeanConfigurator
{
  static final String GENERAL_ELEMENT = "General";
  
  static final String SHOW_ON_FOCUSED_VIEWPORT = "showTangibleCutlinesOnFocusedViewport";
  static final String SHOW_ORTHOGONAL_LOCKED = "showTangibleCutlinesOrthogonalLocked";
  
  /**
   * Manager that both configure and save use; the two-argument constructor passes
   * CutlineViewportManager.getInstance().
   */
  private CutlineViewportManager state;
  
  public TangibleCutlineSettings(ConfigurationElement config_Element, ExtendedViewerBean bean)
  {
    this(config_Element,bean,CutlineViewportManager.getInstance());
  }
  
  public TangibleCutlineSettings(ConfigurationElement configElement, ExtendedViewerBean bean, CutlineViewportManager state)
  {
    super(configElement, bean);
    this.state = state;
  }

  @Override
  public void configure() throws ConfigurationException
  {
    if (configurationElement.hasChild(GENERAL_ELEMENT))
    {
      ConfigurationElement generalElement = configurationElement.getChild(GENERAL_ELEMENT);
      // Missing attributes fall back to true for showing cutlines on the focused viewport and
      // false for the orthogonal-locked flag, which goes to setIgnoreInput.
      this.state.setShowCutlines(generalElement.getBooleanValue(SHOW_ON_FOCUSED_VIEWPORT, true));
      this.state.setIgnoreInput(generalElement.getBooleanValue(SHOW_ORTHOGONAL_LOCKED, false));
    }
  }

  public void save()
  {
    // Any other element name leaves the configuration unchanged, without error.
    if (GENERAL_ELEMENT.equals(this.configurationElement.getName()))
    {
      // String.valueOf writes true or false, the form getBooleanValue reads back under the same
      // keys in configure.
      this.configurationElement.addAttribute(SHOW_ON_FOCUSED_VIEWPORT, String.valueOf(state.getShowCutlines()));
      this.configurationElement.addAttribute(SHOW_ORTHOGONAL_LOCKED, String.valueOf(state.isIgnoreInput()));
    }
  }

}
