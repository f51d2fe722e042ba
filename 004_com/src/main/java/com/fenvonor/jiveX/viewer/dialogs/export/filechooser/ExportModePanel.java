/*
 * Lets the user choose between exporting the DICOM data and the rendered view, and passes the
 * original size of the chosen source to a shared ImageSizePanel. Button clicks and outside calls
 * both go through selectExportMode, which keeps the flag, the radio selection and the size panel
 * in step. setSizes only stores the two sizes, and they reach the size panel on the next
 * selectExportMode call.
 */
package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class ExportModePanel extends JPanel {

  private static final long serialVersionUID = 1L;
  
  ImageSizePanel sizePanel;
  Dimension dicomSize;
  Dimension viewSize;
  /**
   * True for DICOM export; it starts false with the view button selected.
   */
  boolean exportDicom = false;
  JRadioButton dicomButton;
  JRadioButton viewButton;
  IconResourceManager strings;
  TitledBorder border;
  
  public ExportModePanel(ImageSizePanel panel) {
    super();
    strings = ResourceRegistry.getBundle(ResourceKey.IMAGE_IO);
    this.setLayout(new CezanneMigLayout("wrap"));
    border = CezanneBorderFactory.createTitledBorder(null, strings.lookup("export"), 
        TitledBorder.LEADING, 
        TitledBorder.TOP);
    this.setBorder(
        border);
    ButtonGroup group = new ButtonGroup();
    //dicom button
    dicomButton = new JRadioButton(strings.lookup("expdcm"));
    dicomButton.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e) {
        selectExportMode(true);
        exportDicom = true;
      }
    });
    group.add(dicomButton);
    add(dicomButton);
    //view button
    viewButton = new JRadioButton(strings.lookup("expview"));
    viewButton.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e) {
        selectExportMode(false);
        exportDicom = false;
      }
    });
    group.add(viewButton);
    add(viewButton);
    viewButton.setSelected(true);
    exportDicom = false;
    sizePanel = panel;
    // No sizes have been set at this point, so this only selects the view button and leaves the
    // size panel untouched.
    selectExportMode(exportDicom);
  }

  public void setSizes(Dimension dicomSize, Dimension viewSize) {
    this.dicomSize = dicomSize;
    this.viewSize = viewSize;
  }

  public void selectExportMode(boolean dicom) {
    this.exportDicom = dicom;
    if (dicom){
      dicomButton.setSelected(true);
    } else {
      viewButton.setSelected(true);
    }
    // A mode whose size was never supplied leaves the size panel showing its previous size.
    Dimension size = dicom ? dicomSize : viewSize;
    if (size != null) sizePanel.setOriginalSize(size);
  }

  public boolean isExportDicom() {
    return exportDicom;
  }

  /**
   * Re-reads the border title and both button labels from the resource bundle, for use after the
   * bundle's texts have changed.
   */
  public void refreshTexts() {
    border.setTitle(strings.lookup("export"));
    dicomButton.setText(strings.lookup("expdcm"));
    viewButton.setText(strings.lookup("expview"));
  }
  
}
