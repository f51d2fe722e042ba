/*
 * Shows the given values in a read-only ValueTable inside a scrolling modal dialog with a single
 * close button that hides it.
 */
package com.fenvonor.jiveX.tools.dicomdump;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusJDialog;
import com.fenvonor.jiveX.tools.swing.VisusMouseWheelScrollPane;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Displays a table with all values of a DICOM element.
 * 
 */
public class ValueDialog extends VisusJDialog implements ActionListener {

  private ValueTable vTab = null;

  private ModelViewAccess ddumpMVA;

  private JButton closer;

  public ValueDialog(Frame owner, String title, String[] values) {

    super(owner, title, true);

    setHasUIScalingAdapter(true);
    setAlreadyScaledByParent(true);
    
    GuiTestID.setWindowID(this, "DICOMDumpValue");

    // ValueTable keeps a reference to this array rather than a copy.
    vTab = new ValueTable(values);
    VisusMouseWheelScrollPane scroller = new VisusMouseWheelScrollPane(vTab);
    getContentPane().add("Center",scroller);

    JPanel btnPanel = new JPanel(new CezanneFlowLayout());
    ddumpMVA = ResourceManager.getModelViewAccess(ModelViewAccessGroups.DICOMDUMP);
    Resources ri = ddumpMVA.getResourceInterface();

    closer = new JButton(ri.getResourceString("close"));
    closer.addActionListener(this);
    btnPanel.add(closer);
    getContentPane().add("South",btnPanel);

    pack();    
  }

  /**
   * Only the close button is registered, so any action here hides the dialog. Because the dialog
   * is modal, the caller's setVisible(true) returns at that point.
   */
  public void actionPerformed(ActionEvent ae) {

    setVisible(false);
  }

}
