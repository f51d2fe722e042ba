/*
 * Builds a modal, fixed-size dialog for entering an annotation's text, justification, orientation,
 * anchor flag and color. It reuses the inherited color panel, orientation radio panel and button
 * panel. The constructor runs buildContent, which assembles the panels through overridable create
 * methods in a fixed order. createTextPanel creates the shared style that the justification
 * buttons and setJustification update, so it runs first. OK refuses empty text, and the getters
 * and setters move values between the controls and the caller.
 */
package com.fenvonor.jiveX.viewer.dialogs;

import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * 
 * Dialog to create or edit a text annotation
 * 
 */
@SuppressWarnings("serial")
public class TextAnnotationDialog extends ColorChooserDialog
{

  private JTextArea   textArea;
  private JRadioButton leftButton;
  private JRadioButton centerButton;
  private JRadioButton rightButton;
  private JScrollPane scrollPane;
  private JCheckBox   anchorCheckBox;
  /* default style */
  Style               style;

  /**
   * Class constructor
   * 
   * @param parent
   *          Parent frame.
   * @param model
   *          Base model
   */
  public TextAnnotationDialog(JFrame parent, ModelAccessor model)
  {
    super(parent, model, "CreateTextAnnotation"); //$NON-NLS-1$
    buildContent();
  }

  protected void buildContent()
  {
    // Push and pop bracket all component creation, so each name is made under this dialog's name.
    NameStack.push("CreateTextAnnotation"); //$NON-NLS-1$
    ComponentNames.nameWindow(this, "Dialog"); //$NON-NLS-1$
    setTitle(resources.getText("pstextattr")); //$NON-NLS-1$
    setModal(true);
    setResizable(false);
    // create the GUI
    JPanel mainPanel = new JPanel(new CezanneMigLayout("fill, wrap 1")); //$NON-NLS-1$

    JPanel inner = createContentPanel();

    // Subclasses can override attachOkListener to change the check; the default one keeps the
    // dialog open while the text is empty.
    attachOkListener();

    // buildLayout
    mainPanel.add(inner, "pushx, growx, alignx right"); //$NON-NLS-1$
    mainPanel.add(buttonPanel, "alignx right"); //$NON-NLS-1$
    addToCenter(mainPanel);
    NameStack.popName();
  }

  /**
   * The layout is built with the content in the constructor; this lays the built dialog out again
   * for its current contents, e.g. after the anchor setting was changed.
   */
  public void buildLayout()
  {
    // Only revalidates the content pane; no components are created or removed.
    getContentPane().validate();
  }

  protected void addToCenter(JPanel mainPanel)
  {
    getContentPane().add(mainPanel, "Center"); //$NON-NLS-1$
  }

  protected JPanel createAnchorPanel()
  {
    JPanel result = new JPanel(new CezanneMigLayout("fillx, insets 0")); //$NON-NLS-1$
    anchorCheckBox = new JCheckBox(resources.getText("psanchorpoint")); //$NON-NLS-1$
    ComponentNames.nameButton(anchorCheckBox, "AnchorPoint"); //$NON-NLS-1$
    // The anchor box starts cleared; setAnchorPoint can select it later.
    anchorCheckBox.setSelected(false);
    result.add(anchorCheckBox);
    return result;
  }

  protected JPanel createJustificationPanel()
  {
    JPanel justPanel = new JPanel(new CezanneMigLayout("fillx, insets 0")); //$NON-NLS-1$
    // The button group keeps the three choices exclusive. Each button also writes its alignment
    // into the shared style as soon as it is clicked, so the style follows the selection without
    // reading the buttons back.
    ButtonGroup justGroup = new ButtonGroup();
    leftButton = new JRadioButton(resources.getText("left")); //$NON-NLS-1$
    ComponentNames.nameButton(leftButton, "LeftJustification"); //$NON-NLS-1$
    leftButton.setSelected(true);
    justGroup.add(leftButton);
    justPanel.add(leftButton);
    leftButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        StyleConstants.setAlignment(style, StyleConstants.ALIGN_LEFT);
      }
    });
    centerButton = new JRadioButton(resources.getText("centered")); //$NON-NLS-1$
    ComponentNames.nameButton(centerButton, "CenteredJustification"); //$NON-NLS-1$
    justGroup.add(centerButton);
    justPanel.add(centerButton);
    centerButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        StyleConstants.setAlignment(style, StyleConstants.ALIGN_CENTER);
      }
    });
    rightButton = new JRadioButton(resources.getText("right")); //$NON-NLS-1$
    ComponentNames.nameButton(rightButton, "RightJustification"); //$NON-NLS-1$
    justGroup.add(rightButton);
    justPanel.add(rightButton);
    rightButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        StyleConstants.setAlignment(style, StyleConstants.ALIGN_RIGHT);
      }
    });
    return justPanel;
  }

  /**
   * 
   * @return The center panel with text, justification and orientation.
   */
  protected JPanel createTextPanel()
  {
    JPanel inner = new JPanel(new CezanneMigLayout("fill, wrap 1")); //$NON-NLS-1$
    StyleContext sc = new StyleContext();
    DefaultStyledDocument doc = new DefaultStyledDocument(sc);
    // receive the default style to format the text
    style = sc.getStyle(StyleContext.DEFAULT_STYLE);
    // Starts as left, matching leftButton's initial selection.
    StyleConstants.setAlignment(style, StyleConstants.ALIGN_LEFT);
    // 5 rows and 1 column; the scroll pane and its growx constraint set the real width.
    textArea = new JTextArea(5, 1);
    textArea.setDocument(doc);
    ComponentNames.nameTextComponent(textArea, "Text"); //$NON-NLS-1$

    // Falls back to a fresh JTextArea's own colors when the look-and-feel defaults lack these
    // keys.
    Color background = UIManager.getDefaults().getColor("TextArea.background"); //$NON-NLS-1$
    if (background == null) {
      background = new JTextArea().getBackground();
    }
    textArea.setBackground(background);
    Color foreground = UIManager.getDefaults().getColor("TextArea.foreground"); //$NON-NLS-1$
    if (foreground == null) {
      foreground = new JTextArea().getForeground();
    }
    textArea.setForeground(foreground);

    inner.add(new JLabel(resources.getText("pstext"))); //$NON-NLS-1$
    scrollPane = new JScrollPane(textArea);
    inner.add(scrollPane, "pushx, growx"); //$NON-NLS-1$
    return inner;
  }

  /**
   * Sections are stacked top to bottom: text, justification, inherited orientation radios, anchor
   * box and inherited color panel. createTextPanel runs first, so the style exists before any
   * justification listener can fire.
   */
  protected JPanel createContentPanel()
  {
    JPanel inner = new JPanel(new CezanneMigLayout(
        "fill, insets 0, wrap 1, gapy 10")); //$NON-NLS-1$
    inner.add(createTextPanel(), "pushx, growx"); //$NON-NLS-1$

    inner.add(createJustificationPanel(), "pushx, growx"); //$NON-NLS-1$

    inner.add(radioPanel);

    inner.add(createAnchorPanel());

    inner.add(colorPanel, "growx"); //$NON-NLS-1$
    return inner;
  }

  protected void attachOkListener()
  {
    okButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Empty text turns the area red and leaves the dialog open; any non-empty text closes it
        // through cancelDialog.
        if (textArea.getText().length() == 0) {
          textArea.setBackground(Color.red);
        } else {
          cancelDialog();
        }
      }
    });
  }

  public String getText()
  {
    return textArea.getText();
  }

  public void setText(String txt)
  {
    textArea.setText(txt);
  }

  /**
   * Returns the selected alignment constant and falls back to left when no button is selected.
   */
  public int getJustification()
  {
    if (leftButton.isSelected()) {
      return StyleConstants.ALIGN_LEFT;
    } else {
      if (centerButton.isSelected()) {
        return StyleConstants.ALIGN_CENTER;
      } else {
        if (rightButton.isSelected()) {
          return StyleConstants.ALIGN_RIGHT;
        }
      }
    }
    return StyleConstants.ALIGN_LEFT;
  }

  /**
   * setSelected does not fire the buttons' action listeners, so the style is updated here as well.
   * A value other than left, center or right changes nothing.
   */
  public void setJustification(int justification)
  {
    if (justification == StyleConstants.ALIGN_LEFT) {
      leftButton.setSelected(true);
      StyleConstants.setAlignment(style, StyleConstants.ALIGN_LEFT);
    } else {
      if (justification == StyleConstants.ALIGN_CENTER) {
        centerButton.setSelected(true);
        StyleConstants.setAlignment(style, StyleConstants.ALIGN_CENTER);
      } else {
        if (justification == StyleConstants.ALIGN_RIGHT) {
          rightButton.setSelected(true);
          StyleConstants.setAlignment(style, StyleConstants.ALIGN_RIGHT);
        }
      }
    }
  }

  /**
   * true selects the image-relative button and false the display-relative one.
   */
  public void setOrientation(boolean isRelative)
  {
    if (isRelative) {
      imageRelativeButton.setSelected(true);
    } else {
      displayRelativeButton.setSelected(true);
    }
  }

  public boolean isAnchorPoint()
  {
    return anchorCheckBox.isSelected();
  }

  /**
   * Only ever selects the box; passing false leaves an earlier selection in place.
   */
  public void setAnchorPoint(boolean anchorPoint)
  {
    // TODO Change view according to status
    if (anchorPoint) {
      anchorCheckBox.setSelected(true);
    }
  }

}
