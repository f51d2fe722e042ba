/*
 * Builds the shared parts of modal color dialogs: a color combo preselected from the viewer's
 * annotation tab, an optional swatch of the previously used color, two exclusive radio buttons for
 * image- or display-relative placement, and OK/Cancel buttons. The constructor runs initialize,
 * which loads resources and then calls buildUi. buildUi creates colorPanel, radioPanel and
 * buttonPanel but adds none of them to the content pane, so subclasses lay them out and wire the
 * OK button. Because prevColor is static, the swatch reflects whatever was last stored before the
 * dialog was built.
 */
package com.fenvonor.jiveX.viewer.dialogs;

import com.fenvonor.dicomTk.model.internalpstate.DisplayLayer;
import com.fenvonor.dicomTk.model.internalpstate.ShutterConstants;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.combo.PopupSafeComboBox;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.ColorComboRenderer;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.AnnotationActionHandler;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;
import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Base dialog with a color selection, the position mode radio buttons and OK/cancel buttons.
 */
public abstract class AbstractColorDialog extends ScalingDialog implements ShutterConstants {

	/**
	 * Shared by all instances; when it is non-null at build time, buildUi adds a clickable swatch
	 * of this color next to the combo.
	 */
	protected static Color prevColor=null;

	/**
	 * Only read through isFilled; subclasses set it, as AnnotationAttributesDialog does in
	 * setOptions.
	 */
	protected boolean filled = false;

	/**
	 * Set by cancel() and setCancelled; CancelButtonListener only hides the dialog and leaves this
	 * flag unchanged.
	 */
	private boolean cancelled = false;

	/**
	 * Loaded in initialize before buildUi, which needs it for every label text.
	 */
	protected ResourceActionRegistry resources;

	/**
	 * The radio button to control the image configuration-relative annotation mode.
	 */
	protected JRadioButton imageRelativeRadio;

	/**
	 * The radio button to control the display-relative annotation mode.
	 */
	protected JRadioButton displayRelativeRadio;

	/**
	 * Created in createColorCombo; applyPState looks up colors here before adding them, so the
	 * combo has no duplicate entries.
	 */
	protected DefaultComboBoxModel colorModel;

	protected JComboBox colorCombo;

	protected JPanel colorPanel;

	protected JPanel buttonPanel;

	protected JPanel radioPanel;

	protected JButton okButton;

	protected JButton cancelButton;

	/**
	 * Assigned before buildUi runs, because createColorCombo reads the annotation tab's current
	 * color through it.
	 */
	private ModelAccessor viewer;

	public AbstractColorDialog(JFrame parent, ModelAccessor viewer) {
		super(parent);
		// Runs from the constructor, so a subclass override executes before that subclass's own
		// fields are initialised.
		initialize(parent, viewer);
	}

	protected void initialize(JFrame parent, ModelAccessor viewer) {
		this.viewer = viewer;
		resources = ResourceManager.getRegistry(ResourceKey.VB_JIVEX_RV);
		// Modal, so a caller's setVisible(true) blocks until the dialog is hidden, and results are
		// read afterwards.
		setModal(true);
		setResizable(false);

		setDpiScaled(true);

		buildUi(parent);
	}

	private void buildUi(JFrame parent) {
		colorPanel = new JPanel(new CezanneMigLayout("fillx"));
		JLabel l = new JLabel(resources.getString("color"));

		colorPanel.add(l);

		colorCombo = createColorCombo();
		colorPanel.add(colorCombo, "growx, spanx");

		// The swatch and its "<<" marker appear only when a previous color is stored.
		if (prevColor != null) {
			l = new JLabel("<<");
			colorPanel.add(l);
			JLabel prevColorLabel = new JLabel();
			// Base size is 40 by 20, multiplied by the cumulated scale and truncated to int; at
			// scale 1.25 it becomes 50 by 25.
			Dimension d = new Dimension(40, 20);
			float scale = getScale(parent);
			d.width *= scale;
			d.height *= scale;
			prevColorLabel.setPreferredSize(d);
			prevColorLabel.setBackground(prevColor);
			prevColorLabel.setOpaque(true);
			prevColorLabel.setBorder(CezanneBorderFactory.createLineBorder(Color.black));
			// Clicking the swatch selects its background color in the combo.
			prevColorLabel.addMouseListener(new OldColorClickListener(this, prevColorLabel));
			ComponentNamer.setLabelName(prevColorLabel, "PrevColor");
			colorPanel.add(prevColorLabel);
		}

		radioPanel = new JPanel(new CezanneMigLayout("fillx, insets 0, wrap 1"));

		// The group makes the two radios mutually exclusive; image-relative is selected by
		// default.
		ButtonGroup radioGroup = new ButtonGroup();

		imageRelativeRadio = new JRadioButton(resources.getString("psimgrel"));
		imageRelativeRadio.setSelected(true);
		ComponentNamer.setButtonName(imageRelativeRadio, "psimgrel");
		radioGroup.add(imageRelativeRadio);
		radioPanel.add(imageRelativeRadio);

		displayRelativeRadio = new JRadioButton(resources.getString("psdisprel"));
		ComponentNamer.setButtonName(displayRelativeRadio, "psdisprel");
		radioGroup.add(displayRelativeRadio);
		radioPanel.add(displayRelativeRadio);

		buttonPanel = new JPanel(new CezanneMigLayout("fillx, insets 0"));
		okButton = new JButton(resources.getString("ok"));
		ComponentNamer.setButtonName(okButton, "OK");
		buttonPanel.add(okButton);
		cancelButton = new JButton(resources.getString("cancel"));
		ComponentNamer.setButtonName(cancelButton, "Cancel");
		buttonPanel.add(cancelButton);

		// Only Cancel is wired here; subclasses attach their own OK listener.
		cancelButton.addActionListener(new CancelButtonListener(this));
	}


	protected float getScale(JFrame parent) {
		return VisusLafControl.get().getCumulatedScale(parent.getRootPane(), 0);
	}

	/**
	 * Cancels the dialog.
	 */
	protected void cancel() {
		// The flag is set before hiding, so a caller unblocked by the modal dialog already sees it
		// as true.
		this.cancelled = true;
		setVisible(false);
	}

	/**
	 * Creates the color combo box, preselecting the color currently chosen in the viewer.
	 */
	private PopupSafeComboBox createColorCombo() {

		// A fresh model receives the annotation tab's current selection, if any, so the dialog
		// opens on the color already in use.
		colorModel = AnnotationActionHandler.createColorModel();
		Object selectedItem = viewer.getMainAccessor().getViewerFunctions().getAnnotationTab().getColorModel().getSelectedItem();
		if (selectedItem != null) {
			colorModel.setSelectedItem(selectedItem);
		}
		PopupSafeComboBox c = new PopupSafeComboBox(colorModel);
		ComponentNamer.setComboBoxName(c, "Color");
		ColorComboRenderer renderer = new ColorComboRenderer(c);
		c.setRenderer(renderer);
		// The renderer also serves as editor, so the editable combo shows the selected entry
		// through ColorComboRenderer.
		c.setEditor(renderer);
		c.setEditable(true);
		ComponentNamer.setComboBoxName(c, "Colors");
		return c;
	}

	public boolean isFilled() {
		return filled;
	}

	public boolean isImageRelative() {
		return imageRelativeRadio.isSelected();
	}

	public boolean isDisplayRelative() {
		return displayRelativeRadio.isSelected();
	}

	/**
	 ** Applies a Graphic Layer presentation state to the panel.
	 *
	 * @param grlayer the DICOM graphic layer pstate info
	 *
	 */
	public void applyPState(DisplayLayer grlayer) {

		// -1 means the layer has no gray value. The shift keeps the high 8 bits, e.g. 32768 >> 8 =
		// 128, giving Color(128,128,128); Color rejects components above 255, so the value must
		// lie in 0 to 65535.
		if (grlayer.getGrayValue() != -1) {
			int m = grlayer.getGrayValue() >> 8;
			Color gray = new Color(m, m, m);
			// getIndexOf compares by equals, and Color equality compares the packed RGBA value, so
			// an equal gray already in the list is reused.
			if (colorModel.getIndexOf(gray) == -1) {
				colorCombo.addItem(gray);
			}
			colorCombo.setSelectedItem(gray);
		}

		// Handled after gray, so when a layer has both values the RGB color ends up selected.
		if (grlayer.getRgbValue() != -1) {
			int rgbColor = grlayer.getRgbValue();
			// Color(int) takes red from bits 16 to 23, green from 8 to 15 and blue from 0 to 7,
			// ignoring the top byte and staying opaque; 0xFF0000 gives pure red.
			Color c = new Color(rgbColor);
			if (colorModel.getIndexOf(c) == -1) {
				colorCombo.addItem(c);
			}
			colorCombo.setSelectedItem(c);
		}
	}

	public Color getSelectedColor() {
		// Returns null when nothing is selected.
		return (Color) colorCombo.getSelectedItem();
	}

	/**
	 ** @return the prevColor
	 */
	public static Color getPrevColor() {
		return prevColor;
	}

	public static void setPrevColor(Color prevColor) {
		AbstractColorDialog.prevColor = prevColor;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
