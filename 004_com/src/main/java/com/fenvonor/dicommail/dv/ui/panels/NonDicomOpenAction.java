/*
 * Swing action that opens the single selected non-DICOM item through the panel; with no selection
 * it does nothing.
 */
package com.fenvonor.dicommail.dv.ui.panels;

import com.fenvonor.jiveX.general.data.pojo.DVNonDicomData;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class NonDicomOpenAction extends ActionBase
{
  private static final long serialVersionUID = 1L;
  
  final NonDicomPanel panel;
  
  NonDicomOpenAction(final NonDicomPanel panel, final String resourceName)
  {
    super(resourceName);
    this.panel = panel;
  }
  
  @Override
  public void actionPerformed(final ActionEvent e)
  {
    try
    { 
      final DVNonDicomData data = (DVNonDicomData)this.panel.table.getSelectedItem();
      try
      {
        if (data != null)
        {
          this.panel.openItem(data);
        }  
      }
      catch (final Exception ex)
      {  
        // Rethrown unchanged, so the outer catch logs it; no exception from the cast or from
        // openItem leaves actionPerformed.
        throw wrapException(ex);
      }

    }
    catch(Exception ex)
    {
      this.panel.logger.error("Failed to get the data object!", ex);
    }
  }

private static Exception wrapException(final Exception ex)
{
  return ex;
}
}
