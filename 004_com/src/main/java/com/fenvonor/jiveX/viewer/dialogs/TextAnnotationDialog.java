/*
 * Builds a modal, fixed-size dialog for entering the text of a text annotation, with justification
 * radios, an anchor-point checkbox, and the position and color controls inherited from
 * AbstractColorDialog. The text area uses a styled document whose default style is shared with the
 * three alignment listeners, which write the chosen alignment into it. Setters let the caller fill
 * the dialog before it is shown, and getters read the choices afterwards. OkListener checks that
 * text was entered before the dialog's cancel() runs.
 */
package com.fenvonor.jiveX.viewer.dialogs;

import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.BorderLayout;
import java.awt.Color;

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

public class TextAnnotationDialog extends AbstractColorDialog
{
    /**
     * Package-visible so that OkListener can read the text and highlight the area.
     */
    JTextArea textArea;

    private JRadioButton leftRadio, centeredRadio, rightRadio;

    private JScrollPane scrollPane;

    private JCheckBox anchorCheckBox;

    /**
     * Default style of the text area's document, written by the alignment listeners and by
     * setJustification.
     */
    Style style;

    public TextAnnotationDialog(JFrame parent, ModelAccessor model)
    {
        super(parent, model);
        buildUi();
    }

    /**
     * createMainPanel runs before addOkListener, and both use superclass parts: radioPanel and
     * colorPanel in the main panel, and okButton and buttonPanel for the buttons.
     */
    protected void buildUi()
    {
        ComponentNamer.setWindowName(this, "CreateTextAnnotation");
        setTitle(resources.getString("pstextattr"));
        setModal(true);
        setResizable(false);

        JPanel contentPanel = new JPanel(new CezanneMigLayout("fill, wrap 1"));
        JPanel mainPanel = createMainPanel();
        addOkListener();
        contentPanel.add(mainPanel, "pushx, growx, alignx right");
        contentPanel.add(buttonPanel, "alignx right");
        addContentPanel(contentPanel);
    }

    protected void addContentPanel(JPanel contentPanel)
    {
        getContentPane().add(contentPanel, BorderLayout.CENTER);
    }

    protected JPanel createAnchorPanel()
    {
        JPanel panel = new JPanel(new CezanneMigLayout("fillx, insets 0"));
        anchorCheckBox = new JCheckBox(resources.getString("psanchorpoint"));
        ComponentNamer.setButtonName(anchorCheckBox, "AnchorPoint");
        anchorCheckBox.setSelected(false);
        panel.add(anchorCheckBox);
        return panel;
    }

    protected JPanel createJustifyPanel()
    {
        JPanel panel = new JPanel(new CezanneMigLayout("fillx, insets 0"));

        ButtonGroup buttonGroup = new ButtonGroup();

        leftRadio = new JRadioButton(resources.getString("left"));
        ComponentNamer.setButtonName(leftRadio, "LeftJustification");
        // Left is the initial choice, matching the alignment that createTextPanel sets on style.
        leftRadio.setSelected(true);
        buttonGroup.add(leftRadio);
        panel.add(leftRadio);
        leftRadio.addActionListener(new AlignLeftListener(this));

        centeredRadio = new JRadioButton(resources.getString("centered"));
        ComponentNamer.setButtonName(centeredRadio, "CenteredJustification");
        buttonGroup.add(centeredRadio);
        panel.add(centeredRadio);
        centeredRadio.addActionListener(new AlignCenterListener(this));

        rightRadio = new JRadioButton(resources.getString("right"));
        ComponentNamer.setButtonName(rightRadio, "RightJustification");
        buttonGroup.add(rightRadio);
        panel.add(rightRadio);
        rightRadio.addActionListener(new AlignRightListener(this));

        return panel;
    }

    protected JPanel createTextPanel()
    {
        JPanel panel = new JPanel(new CezanneMigLayout("fill, wrap 1"));

        final StyleContext sc = new StyleContext();
        final DefaultStyledDocument doc = new DefaultStyledDocument(sc);

        // style is assigned here, so this panel must be built before any alignment change reaches
        // the listeners or setJustification.
        style = sc.getStyle(StyleContext.DEFAULT_STYLE);
        StyleConstants.setAlignment(style, StyleConstants.ALIGN_LEFT);
        textArea = new JTextArea(5, 1);

        textArea.setDocument(doc);
        ComponentNamer.setTextComponentName(textArea, "Text");

        Color bc;
        // Colors come from the look-and-feel defaults, falling back to those of a fresh JTextArea
        // when a key is missing.
        bc = UIManager.getDefaults().getColor("TextArea.background");
        if (bc == null)
        {
            bc = new JTextArea().getBackground();
        }

        textArea.setBackground(bc);

        Color fc;
        fc = UIManager.getDefaults().getColor("TextArea.foreground");
        if (fc == null)
        {
            fc = new JTextArea().getForeground();
        }

        textArea.setForeground(fc);

        panel.add(new JLabel(resources.getString("pstext")));

        scrollPane = new JScrollPane(textArea);
        panel.add(scrollPane, "pushx, growx");

        return panel;
    }

    protected JPanel createMainPanel()
    {
        JPanel panel = new JPanel(new CezanneMigLayout("fill, insets 0, wrap 1, gapy 10"));

        panel.add(createTextPanel(), "pushx, growx");
        panel.add(createJustifyPanel(), "pushx, growx");
        // radioPanel holds the inherited position radios used by setPositionMode.
        panel.add(radioPanel);
        panel.add(createAnchorPanel());
        panel.add(colorPanel, "growx");

        return panel;
    }

    protected void addOkListener()
    {
        okButton.addActionListener(new OkListener(this));
    }

    public String getText()
    {
        return textArea.getText();
    }

    public void setText(String s)
    {
        textArea.setText(s);
    }

    /**
     * Reads the radio buttons rather than style. With none selected, it returns left.
     */
    public int getJustification()
    {
        if (leftRadio.isSelected())
        {
            return StyleConstants.ALIGN_LEFT;
        }
        else if (centeredRadio.isSelected())
        {
            return StyleConstants.ALIGN_CENTER;
        }
        else if (rightRadio.isSelected())
        {
            return StyleConstants.ALIGN_RIGHT;
        }
        return StyleConstants.ALIGN_LEFT;
    }

    /**
     * Selects the radio and updates style together. Any value other than the three alignments
     * changes nothing.
     */
    public void setJustification(int justification)
    {
        if (justification == StyleConstants.ALIGN_LEFT)
        {
            leftRadio.setSelected(true);
            StyleConstants.setAlignment(style, StyleConstants.ALIGN_LEFT);
        }
        else if (justification == StyleConstants.ALIGN_CENTER)
        {
            centeredRadio.setSelected(true);
            StyleConstants.setAlignment(style, StyleConstants.ALIGN_CENTER);
        }
        else if (justification == StyleConstants.ALIGN_RIGHT)
        {
            rightRadio.setSelected(true);
            StyleConstants.setAlignment(style, StyleConstants.ALIGN_RIGHT);
        }
    }

    /**
     * Selects one of the inherited position radios: image-relative for true, display-relative for
     * false.
     */
    public void setPositionMode(boolean imagePositioned)
    {
        if (imagePositioned)
        {
            imageRelativeRadio.setSelected(true);
        }
        else
        {
            displayRelativeRadio.setSelected(true);
        }
    }

    public boolean isAnchorPoint()
    {
        return anchorCheckBox.isSelected();
    }

    /**
     * Only true is applied; false leaves the checkbox as it is.
     */
    public void setAnchorPoint(boolean anchorPoint)
    {
        if (anchorPoint)
        {
            anchorCheckBox.setSelected(true);
        }
    }
}
