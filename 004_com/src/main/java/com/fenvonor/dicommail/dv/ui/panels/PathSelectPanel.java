/*
 * Lets the user pick a directory through a description row, then a label, a text field showing the
 * path and a button that opens a directory chooser. The chosen directory is kept in selectedPath,
 * which setPath writes and getPath reads, while the text field only displays it. Resource keys
 * supply the label texts, the button's action and the dialog title.
 */
package com.fenvonor.dicommail.dv.ui.panels;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.chooser.BaseFileChooser;
import com.fenvonor.jiveX.tools.swing.views.StableBackgroundTextField;
import com.fenvonor.jiveX.tools.swing.views.labels.LabelTextArea;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

public class PathSelectPanel extends DirtyAwarePanel
{
  /**
   * Auto generated serial version id
   */
  private static final long serialVersionUID = 1L;

  /**
   * Spacing of 5 pixels on every side, used by each grid cell of the layout.
   */
  public static final Insets MARGIN = new Insets(5, 5, 5, 5);

  private final ResourceActionRegistry resources;

  private File selectedPath;
  private JButton selectButton;
  private StableBackgroundTextField pathField;

  public PathSelectPanel(final ResourceActionRegistry resources)
  {
    this.resources = resources;
    buildLayout();
  }

  private void buildLayout()
  {
    final JLabel titleLabel = this.resources.createLabel("CONFIG.LABEL.DV_PATH");
    final LabelTextArea descLabel = this.resources
        .createView2("CONFIG.LABEL.DV_PATH_DESCRIPTION");

    // Row counter: the description takes row 0, and the label, field and button share row 1.
    int y = 0;

    setSize(300, 800);
    setLayout(new GridBagLayout());

    {
      final GridBagConstraints gbc = new GridBagConstraints();
      gbc.insets = MARGIN;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      // Spans all three columns, above the label, field and button.
      gbc.gridwidth = 3;
      gbc.weightx = 1;
      gbc.gridx = 0;
      gbc.gridy = y;
      add(descLabel, gbc);
      ++y;
    }

    {
      final GridBagConstraints gbc = new GridBagConstraints();
      gbc.insets = MARGIN;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridx = 0;
      gbc.gridy = y;
      add(titleLabel, gbc);
    }

    {
      final GridBagConstraints gbc = new GridBagConstraints();
      gbc.insets = MARGIN;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      // Only the field and the description take extra width, so the field grows while the label
      // and button keep their size.
      gbc.weightx = 1;
      gbc.gridwidth = 1;
      gbc.gridx = 1;
      gbc.gridy = y;
      add(getPathField(), gbc);
    }
    {
      final GridBagConstraints gbc = new GridBagConstraints();
      gbc.insets = MARGIN;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.gridwidth = 1;
      gbc.gridx = 2;
      gbc.gridy = y;
      add(getSelectButton(), gbc);
    }

    // Ties the label to the field, so its mnemonic and accessible name refer to the field.
    titleLabel.setLabelFor(getPathField());
  }

  private StableBackgroundTextField getPathField()
  {
    if (this.pathField == null)
    {
      this.pathField = new StableBackgroundTextField(40);
    }

    return this.pathField;
  }

  private JButton getSelectButton()
  {
    if (this.selectButton == null)
    {
      final String actionName = "CONFIG.BUTTON.SELECT_PATH";
      // The action is registered under actionName before createButton is asked for a button with
      // that same name.
      this.resources.register(new PathSelectAction(this, actionName));
      selectButton = this.resources.createButton(actionName);
    }
    return this.selectButton;
  }

  protected void chooseDirectory()
  {
    final BaseFileChooser fc = new BaseFileChooser();
    if (this.selectedPath != null)
    {
      // The dialog opens in the last chosen directory, if there is one.
      fc.setCurrentDirectory(this.selectedPath);
    }
    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    fc.setMultiSelectionEnabled(false);
    fc.setDialogTitle(this.resources.getString("GLOBAL.DIALOG_TITLE.SELECT_DIRECTORY"));
    fc.setVisible(true);

    final int result = fc.showOpenDialog(this);

    // On cancel or error neither selectedPath nor the field changes.
    if (result == JFileChooser.APPROVE_OPTION)
    {
      this.selectedPath = fc.getSelectedFile();
      if (this.selectedPath != null)
      {
        getPathField().setText(this.selectedPath.getPath());
      }
    }
  }

  public final void setPath(final File path)
  {
    this.selectedPath = path;
    // Null is stored as well, but the field then keeps its previous text.
    if (path != null)
    {
      final StableBackgroundTextField pathField = getPathField();
      pathField.setText(this.selectedPath.getPath());
    }
  }

  public final File getPath()
  {
    // Returns the last chosen or set directory; text typed into the field is not read back.
    return this.selectedPath;
  }
}
