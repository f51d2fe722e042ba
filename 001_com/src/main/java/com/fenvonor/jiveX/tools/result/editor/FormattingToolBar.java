/*
 * Builds a formatting toolbar for an EditorController, with clipboard, undo/redo, font name and
 * size, style and alignment controls, whose buttons and actions come from the controller's
 * resource registry. User picks in the two combo boxes go through FontChangeDispatcher to the
 * registered font actions. syncWithFont pushes a font back into the controls, setting a flag so
 * those programmatic selections do not re-fire the font actions. A listener on the UIManager
 * defaults rescales the separator widths from the combo font size and the copy icon width; it is
 * registered while the toolbar is shown, and the constructor also runs it once.
 */
package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.combo.PopupSafeComboBox;
import com.fenvonor.jiveX.tools.swing.repaint.ShowingStateListener;
import com.fenvonor.tools.text.FontFamilies;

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

public class FormattingToolBar extends JToolBar {

	/**
	 * Used only in syncWithFont, to subtract its font size modifier from the incoming font size.
	 */
	private transient EditorController editor;

	private JButton copyButton;
	private JButton cutButton;
	private JButton pasteButton;
	private JButton undoButton;
	private JButton redoButton;
	private JToggleButton boldButton;
	private JToggleButton italicButton;
	private JToggleButton underlineButton;
	private JToggleButton centerButton;
	private JToggleButton leftButton;
	private JToggleButton rightButton;
	private JComboBox fontNameBox = new PopupSafeComboBox();
	private JComboBox fontSizeBox = new PopupSafeComboBox();
	private JSeparator separatorOne = new JSeparator();
	private JSeparator separatorTwo = new JSeparator();
	private JSeparator separatorThree = new JSeparator();
	private JSeparator separatorFour = new JSeparator();
	private JSeparator separatorFive = new JSeparator();
	private JSeparator separatorSix = new JSeparator();
	private transient FontChangeDispatcher fontChangeDispatcher = new FontChangeDispatcher();
	private BaseAction fontSizeAction;
	private BaseAction fontNameAction;

	/**
	 * True only while syncWithFont sets the combo selections, so FontChangeDispatcher ignores the
	 * action events those calls fire.
	 */
	private boolean updatingFromFont = false;
	/**
	 * Both start at -1 so the first SeparatorResizer run, whether from the constructor or a UI
	 * change, sees a difference and resizes.
	 */
	private int lastFontSize = -1;
	private int lastIconWidth = -1;

	/**
	 * Adds fontChangeListener to the UIManager defaults when the watched component becomes shown
	 * and removes it otherwise; the constructor sets the watched component to this toolbar.
	 */
	private transient ShowingStateListener showingListener =
		new ShowingStateListener(null, true) {

			@Override
			public void onShowingChanged(boolean isShowing, JComponent component) {
				if (isShowing) {
					UIManager.getDefaults().addPropertyChangeListener(fontChangeListener);
				} else {
					UIManager.getDefaults().removePropertyChangeListener(fontChangeListener);
				}
			}

		};

	private transient ResourceActionRegistry resources;

	/**
	 * The field is read when the showing listener fires, not when it is created, so its later
	 * declaration still gives that listener a value.
	 */
	private transient PropertyChangeListener fontChangeListener = new SeparatorResizer();

	public FormattingToolBar(EditorController editor) {
		setLayout(new CezanneMigLayout(
				"leading, ins 0, hidemode 3, gap 0",
				"", "align top"));

		resources = editor.getResources();
		showingListener.setWatchedComponent(this);
		this.editor = editor;
		
		// the family names are taken as they are, not localized
		String[] families = FontFamilies.getFamilies();
		// Family names are added as plain strings, and the renderer casts each value back to
		// String.
		for (int i=0; i<families.length; i++) {
			String family = families[i];
			fontNameBox.addItem(family);
		}
		
		// the renderer
		fontNameBox.setRenderer(new FontCellRenderer());

		// default selected font NAME
        fontNameBox.setSelectedItem(FontFamilies.getDefaultFamily());

		// the font SIZES - range: 4 - 36
		for (int i=4; i<=36; i++) {
			// Sizes are stored as strings "4" to "36", so selecting a size must pass a String, as
			// syncWithFont does with String.valueOf.
			fontSizeBox.addItem(String.valueOf(i));
		}
		fontSizeBox.setSelectedItem("12");

		// Either action may be missing from the registry; FontChangeDispatcher checks both for
		// null before calling them.
		fontSizeAction = resources.getAction("CMD_FONTSIZECHANGED");
		fontNameAction = resources.getAction("CMD_FONTNAMECHANGED");

		copyButton = resources.createButton("CMD_COPY");
		cutButton = resources.createButton("CMD_CUT");
		pasteButton = resources.createButton("CMD_PASTE");
		undoButton = resources.createButton("CMD_UNDO");
		redoButton = resources.createButton("CMD_REDO");
		boldButton = resources.createToggleButton("CMD_BOLD");
		italicButton = resources.createToggleButton("CMD_ITALIC");
		underlineButton = resources.createToggleButton("CMD_UNDERLINED");
		centerButton = resources.createToggleButton("CMD_CENTERED");
		leftButton = resources.createToggleButton("CMD_LEFT");
		rightButton = resources.createToggleButton("CMD_RIGHT");

		// the alignment buttons are mutually exclusive
		ButtonGroup group = new ButtonGroup();
		// The group keeps at most one of the three alignment toggles selected.
		group.add(centerButton);
		group.add(leftButton);
		group.add(rightButton);

		setBorder(CezanneBorderFactory.createEmptyBorder( 5, 5, 5, 5));
		setFloatable(false);
		setRollover(true);
		separatorOne.setOrientation(SwingConstants.VERTICAL);

		add(copyButton, "gap left 1, gap right 2, gap top 2, gap bottom 2");
		add(cutButton, "gap left 1, gap right 2, gap top 2, gap bottom 2");
		add(pasteButton, "gap left 1, gap right 2, gap top 2, gap bottom 2");

		separatorTwo.setOrientation(SwingConstants.VERTICAL);
		add(separatorTwo, "gap left 1, gap right 2, gap top 2, gap bottom 2");
		add(undoButton, "gap left 1, gap right 2, gap top 2, gap bottom 2");
		add(redoButton, "gap left 1, gap right 2, gap top 2, gap bottom 2");

		separatorSix.setOrientation(SwingConstants.VERTICAL);
		// separator
		add(separatorSix, "gap left 1, gap right 2, gap top 2, gap bottom 2");
		
		// Both combos share one dispatcher, which tells them apart by event source.
		fontNameBox.addActionListener(fontChangeDispatcher);
		add(fontNameBox, "gap left 1, gap right 2, gap top 2, gap bottom 2");

		fontSizeBox.addActionListener(fontChangeDispatcher);
		add(fontSizeBox, "gap left 1, gap right 2, gap top 2, gap bottom 2, growx");

		// separator
		separatorThree.setOrientation(SwingConstants.VERTICAL);
		add(separatorThree, "gap left 1, gap right 2, gap top 2, gap bottom 2");

		add(boldButton, "gap left 1, gap right 2, gap top 2, gap bottom 2");
		add(italicButton, "gap left 1, gap right 2, gap top 2, gap bottom 2");
		add(underlineButton, "gap left 1, gap right 2, gap top 2, gap bottom 2");

		separatorFour.setOrientation(SwingConstants.VERTICAL);
		// separator
		add(separatorFour, "gap left 1, gap right 2, gap top 2, gap bottom 2");
		add(leftButton, "gap left 1, gap right 2, gap top 2, gap bottom 2");
		add(centerButton, "gap left 1, gap right 2, gap top 2, gap bottom 2");
		add(rightButton, "gap left 1, gap right 2, gap top 2, gap bottom 2");

		separatorFive.setOrientation(SwingConstants.VERTICAL);
		// separator
		add(separatorFive, "gap left 1, gap right 2, gap top 2, gap bottom 2");

		SwingTool.disableFocusTraversal(this);

		// The call passes a null event, which the listener never reads; because the last sizes are
		// still -1, the separators are sized right away.
		fontChangeListener.propertyChange(null);
	}

	private final class SeparatorResizer implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent e) {
			boolean wasChanged = false;

			if (fontNameBox != null) {
				int currentSize = fontNameBox.getFont().getSize();
				if (lastFontSize != currentSize) {
					lastFontSize = currentSize;
					wasChanged = true;
				}
			}

			if (copyButton != null) {
				// The copy button's icon width is the scale from which every separator width is
				// derived.
				int currentIconWidth = copyButton.getIcon().getIconWidth();
				if (lastIconWidth != currentIconWidth) {
					lastIconWidth = currentIconWidth;
					wasChanged = true;
				}
			}

			if (wasChanged) {
				resizeSeparators();
			}
		}

		private void resizeSeparators() {
			// Only widths are derived; for an icon width of 24, 24 / 4.8 gives a delta of 5, so
			// the minor, medium, multiple and singular widths are 5, 10, 20 and 30.
			int dimensionsDelta = (int) (lastIconWidth / 4.8);
			Dimension minorDistanceSize = new Dimension(dimensionsDelta, 0);
			Dimension mediumDistanceSize = new Dimension(dimensionsDelta*2, 0);
			Dimension multipleDistanceSize = new Dimension(dimensionsDelta*4, 0);
			Dimension sigularDistanceSize = new Dimension(dimensionsDelta*6, 0);

			// Each separator gets a preferred width one step below its maximum width.
			if (separatorOne != null) {
				separatorOne.setMaximumSize(multipleDistanceSize);
				separatorOne.setPreferredSize(mediumDistanceSize);
			}

			if (separatorTwo != null) {
				separatorTwo.setMaximumSize(multipleDistanceSize);
				separatorTwo.setPreferredSize(mediumDistanceSize);
			}

			if (separatorSix != null) {
				separatorSix.setMaximumSize(multipleDistanceSize);
				separatorSix.setPreferredSize(mediumDistanceSize);
			}

			if (separatorThree != null) {
				separatorThree.setMaximumSize(mediumDistanceSize);
				separatorThree.setPreferredSize(minorDistanceSize);
			}

			if (separatorFour != null) {
				separatorFour.setMaximumSize(mediumDistanceSize);
				separatorFour.setPreferredSize(minorDistanceSize);
			}

			if (separatorFive != null) {
				separatorFive.setMaximumSize(sigularDistanceSize);
				separatorFive.setPreferredSize(multipleDistanceSize);
			}

			// Lays the toolbar out again so the new separator sizes take effect.
			FormattingToolBar.this.doLayout();
		}
	}

	private class FontChangeDispatcher
				implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// Skips events raised by syncWithFont's own setSelectedItem calls.
			if (updatingFromFont) {
				return;
			}

			Object source = e.getSource();

			if (source == fontSizeBox) {
				if (fontSizeAction != null) {
					fontSizeAction.actionPerformed(e);
				}
			} else if (source == fontNameBox) {
				if (fontNameAction != null) {
					fontNameAction.actionPerformed(e);
				}
			}
		}
	}

	/**
	 * Copies a font, underline flag and StyleConstants alignment into the controls without
	 * triggering the font actions.
	 */
	protected void syncWithFont(Font font, boolean underlined, int alignment) {
		
		// the shown size is offset by the editor's size modifier and 5
		
		int realFontSize = font.getSize() - editor.getFontSizeModifier();
		// For a font of size 19 and a modifier of 2, the shown size is 19 - 2 - 5 = 12, which
		// selects "12".
		realFontSize -= 5;
		
		String fontName = font.getName();
		boolean bold = font.isBold();
		boolean italic = font.isItalic();

		// The flag is reset right after both combo updates.
		updatingFromFont = true;
		fontSizeBox.setSelectedItem(String.valueOf(realFontSize));

		fontNameBox.setSelectedItem(fontName);
		updatingFromFont = false;

		// The style and alignment states are set through the registry's actions, outside the
		// updatingFromFont guard.
		resources.getAction("CMD_BOLD").setSelected3(bold);
		resources.getAction("CMD_ITALIC").setSelected3(italic);
		resources.getAction("CMD_UNDERLINED").setSelected3(underlined);

		// Any other alignment value, such as ALIGN_JUSTIFIED, leaves the alignment toggles
		// unchanged.
		if (alignment == StyleConstants.ALIGN_LEFT) {
			resources.getAction("CMD_LEFT").setSelected3(true);
		} else if (alignment == StyleConstants.ALIGN_CENTER) {
			resources.getAction("CMD_CENTERED").setSelected3(true);
		} else if (alignment == StyleConstants.ALIGN_RIGHT) {
			resources.getAction("CMD_RIGHT").setSelected3(true);
		}

		invalidate();
	}

	/**
	 * Renders each font family entry as a label whose text is HTML.
	 */
	private static class FontCellRenderer extends JLabel implements ListCellRenderer {
		public FontCellRenderer() {
			setOpaque(true);
			setVerticalAlignment(CENTER);
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			String fontName = (String) value;

			// use html as primary renderer
			
			String html = "<html>" + fontName + 
					" <font size=\"6\">" +
					"<font face=\"" + fontName +"\">ABCabc</font></font>";

			// Unselected rows take the list's normal colours and selected rows its selection
			// colours.
			if (!isSelected) {
				setBackground(list.getBackground());
				setForeground(list.getForeground());

				// Index -1 is the combo's own closed display, which gets the plain name when not
				// selected instead of the HTML sample.
				if (index == -1)
					html = fontName;

			} else {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}

			setText(html);
			return this;
		}
	}
}
