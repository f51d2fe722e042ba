package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.actions.LicensedResourceAction;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;

import java.awt.event.ActionEvent;

/**
 * Sends an AUTOFIT layout event to the General group. Whether the action is licensed depends on
 * the clinical (diagnostic tier or higher) license.
 */
public class AutofitSeriesAction extends LicensedResourceAction {

  private transient LicenseManager license;

  /**
   * Constructor
   */
  public AutofitSeriesAction() {
    this(LicenseManager.getInstance());
  }

  /**
   * Takes the license as a parameter so another instance can be supplied.
   */
  public AutofitSeriesAction(LicenseManager license) {
    super("CMD_LAYOUT_SERIES_AUTOFIT");
    this.license = license;
  }

  /*
   * (non-Javadoc)
   *
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // Nothing is dispatched while the action is disabled.
    if (isEnabled()) {
      EventRegistry.dispatchToGroup(RVEventGroup.General,
          new LayoutEvent(LayoutEvent.LayoutEventType.AUTOFIT));

    }
  }

  /* (non-Javadoc)
   * @see com.fenvonor.jiveX.tools.swing.actions.LicensedResourceAction#isLicensed()
   */
  @Override
  public boolean isLicensed() {
    return license.isDiagnosticTier();
  }

}
