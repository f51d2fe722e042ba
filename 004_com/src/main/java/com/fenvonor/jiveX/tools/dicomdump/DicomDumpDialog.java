/*
 * Shows a string array in a ByteGridTable inside a wheel-scrollable pane, with a localized close
 * button below it. The dialog listens to its own button, and a click only hides the window.
 */
package com.fenvonor.jiveX.tools.dicomdump;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Displays a dialog to browse through the DICOM file information
 */
public class DicomDumpDialog extends ScalingDialog implements ActionListener
{
  
  /** Currently shown values.
   */
  private ByteGridTable dumpPanel = null;
  private ResourceActionRegistry resources;
  private JButton closeButton;

  /**
   * DicomDumpDialog Constructor
   * 
   * @param parent
   * @param title title text a the dialog
   * @param dumpValues prefilled string array
   */
  public DicomDumpDialog(final Frame parent, final String title, 
                         final String[] dumpValues)
  {
    // The true flag is the modality argument, as in the panel's SearchDialog, so showing this
    // dialog blocks the caller until it is hidden.
    super(parent, title, true);

    setDpiScaled(true);
    setScalePending(true);
    ComponentNamer.setComponentName(this, "DICOMDumpValue");
    
    dumpPanel = new ByteGridTable(dumpValues);
    WheelScrollPane scrollPane = new WheelScrollPane(dumpPanel);
    getContentPane().add(BorderLayout.CENTER, scrollPane);
    
    JPanel buttonPane = new JPanel(new CezanneFlowLayout());
    resources = ResourceManager.getRegistry( ResourceKey.DICOMDUMP );
    IconResourceManager strings = resources.getResourceManager();
    closeButton = new JButton(strings.getResourceString("close"));
    // The dialog is the button's only listener, so each click on it goes to actionPerformed.
    closeButton.addActionListener(this);
    buttonPane.add(closeButton);
    getContentPane().add(BorderLayout.SOUTH, buttonPane);
    // pack() runs after both the table and the button row are added, so the size covers both.
    pack();
  }

  @Override
  public void actionPerformed(final ActionEvent event)
  {
    // The dialog is hidden but not disposed here.
    setVisible(false);
  }
}
