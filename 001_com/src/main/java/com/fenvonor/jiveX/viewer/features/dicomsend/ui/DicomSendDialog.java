/*
 * Shows a modal dialog in which the user picks a destination node, one transfer syntax or the
 * result-only option, and anonymization. The constructor stores the syntax array and the node map
 * before the panels are built, because the panel builders read them. The destination box must
 * exist before the description panel, which shows the description of the initially selected node.
 * showDialog blocks until OK or Cancel hides the window and then returns the result code. Only OK
 * copies the choices into fields, so after Cancel the getters return null or false.
 */
package com.fenvonor.jiveX.viewer.features.dicomsend.ui;

import com.fenvonor.dicomTk.util.DicomNode;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.viewer.features.dicomsend.model.DicomSendKeys;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Point;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DicomSendDialog extends JDialog {
  private static final Logger logger = LoggerFactory.getInstance("jx.dicomsend");
  
  public final static int RESULT_OK = 1;
  public final static int RESULT_CANCEL = -1;
  
  /**
   * Transient, so the resource manager is left out if the dialog is serialized; it supplies every
   * label in the dialog.
   */
  private transient IconResourceManager resources = ResourceCache.getBundle(ResourcePath.CLIENT_SHARED);
  private JTextArea descriptionArea;
  private JComboBox<String> destinationBox;
  private JRadioButton uncompressedButton, losslessButton, lossyButton, highLossyButton, resultOnlyButton;
  private JCheckBox anonymizedBox;
  /**
   * Stays cancel unless the OK button runs, so closing the window through its frame also reports
   * cancel.
   */
  private int result = RESULT_CANCEL;
  private String levelName;
  // indices: 0 uncompressed, 1 lossless, 2 lossy, 3 high lossy
  private String[] transferSyntaxes;
  /**
   * Its keys fill the combo box, and its values supply the description text.
   */
  private Map<String, DicomNode> destinationNodes;
  private String selectedDestination;
  private String selectedSyntax;
  private boolean anonymized;
  private boolean resultOnly;
  
  
  DicomSendDialog(String levelName, String title, String[] transferSyntaxes, Map<String, DicomNode> destinationNodes) {
    this.levelName = levelName;
    this.transferSyntaxes = transferSyntaxes;
    this.destinationNodes = destinationNodes;
    initialize(title);
  }

  
  private void initialize(String title) {
    setModalityType(DEFAULT_MODALITY_TYPE);
    setTitle(title);
    NameStack.push("SendDialogViewer");
    try {
      ComponentNames.nameWindow(this, "SendDialogViewerWindow");
      getContentPane().add(createMainPanel(), BorderLayout.CENTER);
      getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
    } finally {
      NameStack.popName();
    }
  }

  
  private JPanel createMainPanel() {
    JPanel panel = new JPanel(new CezanneBorderLayout(5, 5));
    ComponentNames.namePanel(panel, "contentPanel");
    panel.add(createDestinationPanel(), BorderLayout.NORTH);
    panel.add(createDescriptionPanel(), BorderLayout.CENTER);
    panel.add(createOptionsPanel(), BorderLayout.SOUTH);
    
    return panel;
  }

  
  private Component createDestinationPanel() {
    JPanel panel = new JPanel(new CezanneGridBagLayout());
    ComponentNames.namePanel(panel, "destinationSelectionPanel");
    panel.setBorder(CezanneBorderFactory.createTitledBorder(resources.lookup(DicomSendKeys.destinationKey)));
    destinationBox = createDestinationBox();
    panel.add(destinationBox);
    
    return panel;
  }

  
  private JComboBox<String> createDestinationBox() {
    // Items follow the map's key order; with an empty map nothing is selected, and getSelectedItem
    // returns null.
    JComboBox<String> box = new JComboBox<>(destinationNodes.keySet().toArray(new String[destinationNodes.size()]));
    // Refreshes the read-only description each time the selection changes.
    box.addActionListener((event) -> updateDescription(box.getSelectedItem().toString()));
    
    return box;
  }

  
  private Component createDescriptionPanel() {
    JPanel panel = new DirtyAwarePanel(new CezanneBorderLayout());
    ComponentNames.namePanel(panel, "descriptionPanel");
    panel.setBorder(CezanneBorderFactory.createTitledBorder(resources.lookup(DicomSendKeys.descriptionKey)));
    descriptionArea = createDescriptionArea();
    // Fills in the text for the initially selected node; createMainPanel builds the destination
    // panel first, so destinationBox already exists here.
    updateDescription(destinationBox.getSelectedItem().toString());
    panel.add(new JScrollPane(descriptionArea), BorderLayout.CENTER);
    
    return panel;
  }

  
  private JTextArea createDescriptionArea() {
    JTextArea area = new JTextArea(5, 20);
    area.setEditable(false);
    area.setWrapStyleWord(true);
    area.setLineWrap(true);
    area.setBorder(CezanneBorderFactory.createEtchedBorder());
    
    return area;
  }

  
  private void updateDescription(String selectedItem) {
    // The selected name must be a key of the node map, and that node's description field becomes
    // the text.
    descriptionArea.setText(destinationNodes.get(selectedItem).description);
  }

  
  private Component createOptionsPanel() {
    JPanel panel = new DirtyAwarePanel(new CezanneGridLayout(3, 1));
    ComponentNames.namePanel(panel, "optionsPanel");
    
    panel.setBorder(CezanneBorderFactory.createTitledBorder(resources.getName(DicomSendKeys.optionsKey)));
    
    // Uncompressed starts selected and stays enabled even when its array entry is null, because
    // getSelectedSyntax has a fallback for that case.
    uncompressedButton = new JRadioButton(resources.lookup(DicomSendKeys.uncompressedKey), true);
    losslessButton = new JRadioButton(resources.lookup(DicomSendKeys.losslessKey));
    // A null entry means that syntax is not offered, so its button is disabled; the array needs at
    // least four entries.
    losslessButton.setEnabled(transferSyntaxes[1] != null);
    lossyButton = new JRadioButton(resources.lookup(DicomSendKeys.lossyKey));
    lossyButton.setEnabled(transferSyntaxes[2] != null);
    highLossyButton = new JRadioButton(resources.lookup(DicomSendKeys.highLossyKey));
    highLossyButton.setEnabled(transferSyntaxes[3] != null);
    resultOnlyButton = new JRadioButton(resources.lookup(DicomSendKeys.resultOnlyKey));
    
    // One group makes the five radio buttons mutually exclusive, while the anonymize check box
    // stays independent.
    ButtonGroup group = new ButtonGroup();
    group.add(uncompressedButton);
    group.add(losslessButton);
    group.add(lossyButton);
    group.add(highLossyButton);
    group.add(resultOnlyButton);
    anonymizedBox = new JCheckBox(resources.lookup(DicomSendKeys.anonymizedKey));
    panel.add(uncompressedButton);
    panel.add(losslessButton);
    panel.add(lossyButton);
    panel.add(highLossyButton);
    panel.add(resultOnlyButton);
    panel.add(anonymizedBox);
    
    return panel;
  }

  
  private Component createButtonPanel() {
    JPanel panel = new JPanel(new CezanneFlowLayout());
    ComponentNames.namePanel(panel, "buttonPanel");
    JButton okButton = new JButton(resources.lookup(DicomSendKeys.okKey));
    // Captures the choices before hiding, because the getters read only the captured fields;
    // setVisible(false) ends the modal wait in showDialog, and dispose then releases the window.
    okButton.addActionListener((event) -> {
      captureSelection();
      result = RESULT_OK;
      setVisible(false);
      dispose();
    });
    JButton cancelButton = new JButton(resources.lookup(DicomSendKeys.cancelKey));
    // Leaves the captured fields unset, so the getters keep their defaults.
    cancelButton.addActionListener((event) -> {
      result = RESULT_CANCEL;
      setVisible(false);
      dispose();
    });
    panel.add(okButton);
    panel.add(cancelButton);
    
    return panel;
  }

  
  /**
   * Package-private; copies the current widget state into fields.
   */
  void captureSelection() {
    selectedDestination = destinationBox.getSelectedItem().toString();
    selectedSyntax = getSelectedSyntax();
    resultOnly = resultOnlyButton.isSelected();
    anonymized = anonymizedBox.isSelected();
  }

  
  /**
   * Example: with syntaxes {null, X, null, null}, the uncompressed button yields WITHOUT and
   * lossless yields X. The result-only button also yields WITHOUT.
   */
  private String getSelectedSyntax() {
    if (uncompressedButton.isSelected()) {
      return transferSyntaxes[0] == null ? "WITHOUT" : transferSyntaxes[0];
    } else if (losslessButton.isSelected()) {
      return transferSyntaxes[1];
    } else if (lossyButton.isSelected()) {
      return transferSyntaxes[2];
    } else if (highLossyButton.isSelected()) {
      return transferSyntaxes[3];
    } else {
      return "WITHOUT";
    }
  }
  
  
  /**
   * Packs first so centerOnMouse has final bounds; because the dialog is modal, setVisible blocks,
   * and result is read only after OK or Cancel has closed it.
   */
  public int showDialog() {
    pack();
    centerOnMouse();
    setVisible(true);
    return result;
  }

  
  private void centerOnMouse() {
    try {
      Point mouseLoc = MouseInfo.getPointerInfo().getLocation();
      // The new location is the pointer minus the center of the bounds; before showing, the bounds
      // start at 0,0. Example: a 400x300 dialog with the pointer at (900,600) goes to (700,450).
      setLocation(new Point(mouseLoc.x - (int) getBounds().getCenterX(), mouseLoc.y - (int) getBounds().getCenterY()));
    } catch (Exception e) {
      // Any failure, for example when pointer info is unavailable, is logged, and the dialog keeps
      // its default position.
      logger.error("Failed to center dialog on mouse location: ", e);
    }
  }

  
  /**
   * This and the other selection getters hold values only after OK has been pressed.
   */
  public String getSyntax() {
    return selectedSyntax;
  }

  
  public String getLevelName() {
    return levelName;
  }

  
  public String getDestination() {
    return selectedDestination;
  }

  
  public boolean isAnonymized() {
    return anonymized;
  }

  
  public boolean isResultOnly() {
    return resultOnly;
  }
}
