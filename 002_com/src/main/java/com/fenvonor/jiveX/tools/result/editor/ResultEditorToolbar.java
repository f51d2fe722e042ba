/*
 * Builds a fixed, non-floatable toolbar for the result editor with clipboard, undo/redo, font
 * family, font size, text style and alignment controls, and keeps it in step with both the user
 * and the text caret. The buttons come from the model's view access by command key. Selections in
 * the two font combos are forwarded to matching actions through one shared listener.
 * setCaretFontProperties runs the other way and copies the caret's font into the controls. The
 * caretUIUpdate flag stops that copy from being sent back out as a user edit. While the toolbar is
 * showing, a listener on the UIManager defaults resizes the separators whenever the combo font
 * size or the copy icon width changes.
 */
package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.tools.swing.combo.VisusJComboBox;
import com.fenvonor.jiveX.tools.swing.util.ShownAdapter;
import com.fenvonor.tools.text.ResultFont;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.text.StyleConstants;

/**
 * Toolbar for ResultEditor.
 */

public class ResultEditorToolbar extends JToolBar
{
    /**
     * Kept for its font size modifier, which setCaretFontProperties subtracts to turn a caret font
     * size back into a value from the size list.
     */
    private transient ResultEditorModel resultEditorModel;

    private JButton buttonCopy;
    private JButton buttonCut;
    private JButton buttonPaste;
    private JButton buttonUndo;
    private JButton buttonRedo;
    private JToggleButton buttonBold;
    private JToggleButton buttonItalic;
    private JToggleButton buttonUnderlined;
    private JToggleButton togAlignCenter;
    private JToggleButton togAlignLeft;
    private JToggleButton togAlignRight;


    private JComboBox comboFontList = new VisusJComboBox();
    private JComboBox comboFontSize = new VisusJComboBox();


    private JSeparator jSeparator1 = new JSeparator();
    private JSeparator jSeparator2 = new JSeparator();
    private JSeparator jSeparator3 = new JSeparator();
    private JSeparator jSeparator4 = new JSeparator();
    private JSeparator jSeparator5 = new JSeparator();
    private JSeparator jSeparator6 = new JSeparator();

    /**
     * One instance serves both combos and tells them apart by the event source.
     */
    private transient FontActionListener fontActionListener = new FontActionListener();

    /**
     * Looked up once in the constructor and null-checked at each use, so a missing action just
     * drops the combo event.
     */
    private VisusAction fontSizeChanged;
    private VisusAction fontNameChanged;

    /**
     * True only while setCaretFontProperties selects combo items itself; FontActionListener
     * returns early during that time so those selections are not forwarded as font changes.
     */
    private boolean caretUIUpdate = false;

    /**
     * Last font size and icon width the separators were sized for; -1 never matches a real size,
     * so the first propertyChange call always lays out.
     */
    private int layoutFontSize = -1;
    private int layoutIconSize = -1;

    /**
     * The property listener is attached to the UIManager defaults only while the toolbar is
     * showing: it is added on show and removed on hide.
     */
    private transient ShownAdapter shownAdapter = new ShownAdapter(null, true)
    {
        @Override
        public void showingChanged(boolean show, JComponent component)
        {
            if (show)
            {
                UIManager.getDefaults().addPropertyChangeListener(propertyChangeListener);
            }
            else
            {
                UIManager.getDefaults().removePropertyChangeListener(propertyChangeListener);
            }
        }
    };

    private transient ModelViewAccess modelViewAccess;
    private transient PropertyChangeListener propertyChangeListener = new ResultPropertyChangeListener();

    private final class ResultPropertyChangeListener implements PropertyChangeListener
    {
        @Override
        public void propertyChange(PropertyChangeEvent e)
        {
            // The event itself is never read, which lets the constructor call this with null;
            // layout is redone only when the combo font size or the copy icon width differs from
            // the last recorded value.
            boolean updateLayout = false;
    
            if (comboFontList != null)
            {
                int fontSize = comboFontList.getFont().getSize();
                if (layoutFontSize != fontSize)
                {
                    layoutFontSize = fontSize;
                    updateLayout = true;
                }
            }
            if (buttonCopy != null)
            {
                // icon size is related to layout than font size of fontsize list
                int iconSize = buttonCopy.getIcon().getIconWidth();
                if (layoutIconSize != iconSize)
                {
                    layoutIconSize = iconSize;
                    updateLayout = true;
                }
            }
    
            if (updateLayout)
            {
                updateLayout();
            }
        }
    
        /**
         * Sizes the separators in units derived from the copy icon width, then lays the toolbar
         * out again.
         */
        private void updateLayout()
        {
            // change toolButton sizes
            int widthUnit = (int)(layoutIconSize / 4.8);
    
            // Example: an icon width of 24 gives widthUnit 5 (24 / 4.8), so the dimensions are 5,
            // 10, 20 and 30; a width of 16 truncates 3.33 to 3.
            Dimension dim1 = new Dimension(widthUnit, 0);
            Dimension dim2 = new Dimension(widthUnit * 2, 0);
            Dimension dim4 = new Dimension(widthUnit * 4, 0);
            Dimension dim6 = new Dimension(widthUnit * 6, 0);
    
            // Separators between the clipboard, undo and font groups prefer 2 units and may grow
            // to 4.
            if (jSeparator1 != null)
            {
                jSeparator1.setMaximumSize(dim4);
                jSeparator1.setPreferredSize(dim2);
            }
            if (jSeparator2 != null)
            {
                jSeparator2.setMaximumSize(dim4);
                jSeparator2.setPreferredSize(dim2);
            }
            if (jSeparator6 != null)
            {
                jSeparator6.setMaximumSize(dim4);
                jSeparator6.setPreferredSize(dim2);
            }
    
            // The style and alignment separators are narrower, 1 unit preferred and 2 at most,
            // while the trailing jSeparator5 takes 4 and 6.
            if (jSeparator3 != null)
            {
                jSeparator3.setMaximumSize(dim2);
                jSeparator3.setPreferredSize(dim1);
            }
            if (jSeparator4 != null)
            {
                jSeparator4.setMaximumSize(dim2);
                jSeparator4.setPreferredSize(dim1);
            }
            if (jSeparator5 != null)
            {
                jSeparator5.setMaximumSize(dim6);
                jSeparator5.setPreferredSize(dim4);
            }
    
            doLayout();
        }
    }

    public ResultEditorToolbar(ResultEditorModel resultEditorModel)
    {
        setLayout(new CezanneMigLayout("leading, ins 0, hidemode 3, gap 0", "", "align top"));
        this.modelViewAccess = resultEditorModel.getModelViewAccess();
        // Ties the shown adapter to this toolbar so the UIManager listener follows its visibility.
        shownAdapter.setComponent(this);

        this.resultEditorModel = resultEditorModel;

        // set the name of the fonts that will be displayed
        String[] allowedFonts = ResultFont.getFontFamilyNames();
        // Every family name from ResultFont becomes an item, in the given order, and the default
        // family is selected afterwards.
        for (int i = 0; i < allowedFonts.length; i++)
        {
            String fontName = allowedFonts[i];
            comboFontList.addItem(fontName);
        }
        comboFontList.setRenderer(new FontListRenderer());
        comboFontList.setSelectedItem(ResultFont.getDefaultFontFamilyName());

        // set the font size
        for (int i = 4; i <= 36; i++)
        {
            comboFontSize.addItem(String.valueOf(i));
        }
        // Sizes 4 to 36 are stored as Strings because setCaretFontProperties selects by
        // String.valueOf; 12 is the starting choice.
        comboFontSize.setSelectedItem("12");

        // init undoActions and changeStyle Actions
        fontSizeChanged = modelViewAccess.getAction("CMD_FONTSIZECHANGED");
        fontNameChanged = modelViewAccess.getAction("CMD_FONTNAMECHANGED");

        // Each control is created from its command key, and setCaretFontProperties uses the same
        // keys to set the selected state of the style and alignment actions.
        buttonCopy = modelViewAccess.createButton("CMD_COPY");
        buttonCut = modelViewAccess.createButton("CMD_CUT");
        buttonPaste = modelViewAccess.createButton("CMD_PASTE");
        buttonUndo = modelViewAccess.createButton("CMD_UNDO");
        buttonRedo = modelViewAccess.createButton("CMD_REDO");
        buttonBold = modelViewAccess.createToggleButton("CMD_BOLD");
        buttonItalic = modelViewAccess.createToggleButton("CMD_ITALIC");
        buttonUnderlined = modelViewAccess.createToggleButton("CMD_UNDERLINED");
        togAlignCenter = modelViewAccess.createToggleButton("CMD_CENTERED");
        togAlignLeft = modelViewAccess.createToggleButton("CMD_LEFT");
        togAlignRight = modelViewAccess.createToggleButton("CMD_RIGHT");

        // Makes the three alignment toggles mutually exclusive.
        final ButtonGroup groupAlignButtons = new ButtonGroup();
        groupAlignButtons.add(togAlignCenter);
        groupAlignButtons.add(togAlignLeft);
        groupAlignButtons.add(togAlignRight);

        // and put all stuff together

        this.setBorder(CezanneBorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.setFloatable(false);
        this.setRollover(true);

        jSeparator1.setOrientation(SwingConstants.VERTICAL);

        add(buttonCopy, "gap left 1, gap right 2, gap top 2, gap bottom 2");
        add(buttonCut, "gap left 1, gap right 2, gap top 2, gap bottom 2");
        add(buttonPaste, "gap left 1, gap right 2, gap top 2, gap bottom 2");
        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        add(jSeparator2, "gap left 1, gap right 2, gap top 2, gap bottom 2");
        add(buttonUndo, "gap left 1, gap right 2, gap top 2, gap bottom 2");
        add(buttonRedo, "gap left 1, gap right 2, gap top 2, gap bottom 2");

        jSeparator6.setOrientation(SwingConstants.VERTICAL);
        add(jSeparator6, "gap left 1, gap right 2, gap top 2, gap bottom 2");

        // The listener is attached only after the constructor has chosen the starting items, so
        // those first selections fire no font actions.
        comboFontList.addActionListener(fontActionListener);
        add(comboFontList, "gap left 1, gap right 2, gap top 2, gap bottom 2");
        comboFontSize.addActionListener(fontActionListener);
        add(comboFontSize, "gap left 1, gap right 2, gap top 2, gap bottom 2, growx");

        jSeparator3.setOrientation(SwingConstants.VERTICAL);
        add(jSeparator3, "gap left 1, gap right 2, gap top 2, gap bottom 2");
        add(buttonBold, "gap left 1, gap right 2, gap top 2, gap bottom 2");
        add(buttonItalic, "gap left 1, gap right 2, gap top 2, gap bottom 2");
        add(buttonUnderlined, "gap left 1, gap right 2, gap top 2, gap bottom 2");
        jSeparator4.setOrientation(SwingConstants.VERTICAL);
        add(jSeparator4, "gap left 1, gap right 2, gap top 2, gap bottom 2");
        add(togAlignLeft, "gap left 1, gap right 2, gap top 2, gap bottom 2");
        add(togAlignCenter, "gap left 1, gap right 2, gap top 2, gap bottom 2");
        add(togAlignRight, "gap left 1, gap right 2, gap top 2, gap bottom 2");

        jSeparator5.setOrientation(SwingConstants.VERTICAL);
        add(jSeparator5, "gap left 1, gap right 2, gap top 2, gap bottom 2");

        SwingTool.removeFocusable(this);

        // initiate first update
        propertyChangeListener.propertyChange(null);
    }

    private class FontActionListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Skips selections made by setCaretFontProperties.
            if (caretUIUpdate)
            {
                return;
            }

            Object source = e.getSource();
            // The original event is passed on unchanged, so the action can read which combo fired
            // it.
            if (source == comboFontSize)
            {
                if (fontSizeChanged != null)
                {
                    fontSizeChanged.actionPerformed(e);
                }
            }
            else if (source == comboFontList)
            {
                if (fontNameChanged != null)
                {
                    fontNameChanged.actionPerformed(e);
                }
            }
        }


    }

    /**
     * Example: a caret font of size 22 with a modifier of 5 becomes 22 - 5 - 5 = 12, and "12" is
     * selected. A result outside 4 to 36 matches none of the items the constructor added.
     */
    protected void setCaretFontProperties(Font f, boolean isUnderlined, int justification)
    {
        int fontSize = f.getSize();
        // get fontSizeModifier to build left "real fontsize"
        fontSize -= resultEditorModel.getFontSizeModifier();
        // remove databaseWorkaround
        fontSize -= 5;

        String fontName = f.getName();
        boolean bold = f.isBold();
        boolean italic = f.isItalic();
        // The flag wraps only the two combo selections; the style and alignment updates below run
        // without it.
        caretUIUpdate = true;
        comboFontSize.setSelectedItem(String.valueOf(fontSize));
        comboFontList.setSelectedItem(fontName);
        caretUIUpdate = false;
        // Selection state is set on the shared actions by command key rather than on the toggle
        // buttons directly.
        modelViewAccess.getAction("CMD_BOLD").setSelected(bold);
        modelViewAccess.getAction("CMD_ITALIC").setSelected(italic);
        modelViewAccess.getAction("CMD_UNDERLINED").setSelected(isUnderlined);

        // Only left, center and right are handled; any other justification leaves the alignment
        // actions as they were.
        if (justification == StyleConstants.ALIGN_LEFT)
        {
            modelViewAccess.getAction("CMD_LEFT").setSelected(true);
        }
        else if (justification == StyleConstants.ALIGN_CENTER)
        {
            modelViewAccess.getAction("CMD_CENTERED").setSelected(true);
        }
        else if (justification == StyleConstants.ALIGN_RIGHT)
        {
            modelViewAccess.getAction("CMD_RIGHT").setSelected(true);
        }
        invalidate();
    }

    /**
     * Shows each font entry as its name followed by a sample "ABCabc" drawn in that face through
     * HTML label text.
     */
    private static class FontListRenderer extends JLabel implements ListCellRenderer
    {
        public FontListRenderer()
        {
            // Opaque so the list and selection backgrounds set below are painted.
            setOpaque(true);
            setVerticalAlignment(SwingConstants.CENTER);
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            String fontName = (String)value;
            String text = "<html>" + fontName + " <font size=\"6\"><font face=\"" + fontName + "\">ABCabc</font></font>";
            if (!isSelected)
            {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
                // Index -1 is the combo's own display of the current value, which shows the bare
                // name when not selected.
                if (index == -1)
                {
                    text = fontName;
                }
            }
            else
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            setText(text);
            return this;
        }
    }
}
