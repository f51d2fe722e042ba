/*
 * Provides the shared parts of an abstract, modal, fixed-size color dialog: an editable color
 * combo preselected from the annotation tab, and an optional swatch of the last used color that
 * copies itself into the combo on click. It also adds a pair of exclusive image-relative and
 * display-relative radio buttons, plus OK and cancel buttons. The constructor pushes the given
 * name, runs initialize (which stores the owner before buildLayout needs it), and then pops the
 * name. loadColorState copies a presentation state's gray or RGB value into the combo, and callers
 * read the result through the selection getters and the applied and cancelled flags.
 */
package com.fenvonor.jiveX.viewer.dialogs;

import com.fenvonor.dicomTk.model.internalpstate.PresentationState2;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.combo.PopupSafeComboBox;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.ColorComboRenderer;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.AnnotationModel;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public abstract class ColorChooserDialog extends ScalingDialog
{

	// ////////////////////////////////////////////////
	// Attribute //
	// ////////////////////////////////////////////////

	/** Previously used color. */
	protected static Color previousColor = null;
	/** True if the user has made a selection and pressed on ok/apply. */
	protected boolean applied = false;

	/**
	 * Changed only by cancelDialog and setCancelled in this class.
	 */
	private boolean cancelled = false;

	/** Resourcemanager. */
	protected ResourceActionRegistry resources;
	
	/** Radio buttons. */
	protected JRadioButton imageRelativeButton, displayRelativeButton;

	/** Panels. */
	protected JPanel colorPanel, buttonPanel, radioPanel;
	/** Buttons. */
	protected JButton okButton, cancelButton;

	// ////////////////////////////////////////////////
	// Constructors and initialization //
	// ////////////////////////////////////////////////

	/**
	 * Constructor.
	 */
	public ColorChooserDialog(JFrame parent, ModelAccessor owner, String nameComponent)
	{
		super(parent);

		NameStack.push(nameComponent);

		// initialize dialog
		initialize(parent, owner);

		NameStack.popName();
	}// --- End constructor.

	/**
	 * Initializes the dialog.
	 * 
	 * @param parent
	 *            The dialog's owner.
	 * @param owner
	 *            The model accessor the dialog works on.
	 */
	protected void initialize(JFrame parent, ModelAccessor owner)
	{
		// Must be assigned before buildLayout, since createColorCombo reads the annotation tab
		// through it.
		this.owner = owner;
		resources = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV);
		setModal(true);
		setResizable(false);
		setDpiScaled(true);

		buildLayout(parent);

	}// --- End initialize().

	private void buildLayout(JFrame parent)
	{
		colorPanel = new JPanel(new CezanneMigLayout("fillx"));
		JLabel label = new JLabel(resources.getText("color"));
		colorPanel.add(label);
		colorCombo = createColorCombo();

		colorPanel.add(colorCombo, "growx, spanx");

		if (previousColor != null)
		{
			JLabel arrow = new JLabel("<<");
			colorPanel.add(arrow);
			final JLabel previousColorLabel = new JLabel();
			// 40 by 20 is scaled by the parent's cumulated scale, and the compound assignments
			// truncate. At a scale of 1.5 the swatch becomes 60 by 30; at 1.25 it becomes 50 by
			// 25.
			Dimension size = new Dimension(40, 20);
			float scale = getScaleFactor(parent);
			size.width *= scale;
			size.height *= scale;
			previousColorLabel.setPreferredSize(size);
			previousColorLabel.setBackground(previousColor);
			previousColorLabel.setOpaque(true);
			previousColorLabel.setBorder(CezanneBorderFactory.createLineBorder(Color.black));
			previousColorLabel.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(final MouseEvent evt)
				{
					// Because the combo is editable, the previous color is selected even when it
					// is not one of the model's entries.
					colorCombo.setSelectedItem(previousColorLabel.getBackground());
				}
			});
			ComponentNames.nameLabel(previousColorLabel, "PrevColor");
			colorPanel.add(previousColorLabel);
		}

		ButtonGroup group = null;

		radioPanel = new JPanel(new CezanneMigLayout("fillx, insets 0, wrap 1"));

		// Grouping makes the two radio buttons exclusive, and image-relative starts selected.
		group = new ButtonGroup();
		imageRelativeButton = new JRadioButton(resources.getText("psimgrel"));
		imageRelativeButton.setSelected(true);
		ComponentNames.nameButton(imageRelativeButton, "psimgrel");
		group.add(imageRelativeButton);
		radioPanel.add(imageRelativeButton);

		displayRelativeButton = new JRadioButton(resources.getText("psdisprel"));
		ComponentNames.nameButton(displayRelativeButton, "psdisprel");
		group.add(displayRelativeButton);
		radioPanel.add(displayRelativeButton);

		// ok/apply & cancel buttons
		buttonPanel = new JPanel(new CezanneMigLayout("fillx, insets 0"));

		okButton = new JButton(resources.getText("ok"));
		ComponentNames.nameButton(okButton, "OK");
		buttonPanel.add(okButton);

		cancelButton = new JButton(resources.getText("cancel"));
		ComponentNames.nameButton(cancelButton, "Cancel");
		buttonPanel.add(cancelButton);

		// Cancel only hides the dialog and leaves cancelled as it is, whereas cancelDialog sets
		// the flag first.
		cancelButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent evt)
			{
				ColorChooserDialog.this.setVisible(false);
			}
		});

	}

	/**
	 * Reads the scale from the parent's root pane, so parent must not be null.
	 */
	protected float getScaleFactor(JFrame parent)
	{
		return VisusLafControl.get().getCumulatedScale(parent.getRootPane(), 0);
	}

	protected void cancelDialog()
	{
		// The flag is set before hiding, so code that continues once the modal setVisible(true)
		// returns sees it set.
		cancelled = true;
		setVisible(false);
	}

	private PopupSafeComboBox createColorCombo()
	{
		// The annotation tab's current selection is copied into the new model when there is one;
		// otherwise the model keeps its own selection.
		colorModel = AnnotationModel.createColorModel();

		// preselect the color currently chosen in the annotation tab
		Object selectedItem = owner.getMainAccessor().getViewerFunctions().getAnnotationTab()
				.getColorModel().getSelectedItem();
		if (selectedItem != null)
		{
			colorModel.setSelectedItem(selectedItem);
		}

		PopupSafeComboBox colorCombo = new PopupSafeComboBox(colorModel);
		ComponentNames.nameComboBox(colorCombo, "Color");
		ColorComboRenderer renderer = new ColorComboRenderer(colorCombo);
		// The renderer also serves as the editor, and the combo is editable so it can show and
		// hold colors outside the list.
		colorCombo.setRenderer(renderer);
		colorCombo.setEditor(renderer);
		colorCombo.setEditable(true);
		ComponentNames.nameComboBox(colorCombo, "Colors");

		return colorCombo;
	}

	public boolean isApplied()
	{
		return applied;
	}

	public boolean isImageRelativeSelected()
	{
		return imageRelativeButton.isSelected();
	}

	public boolean isDisplayRelativeSelected()
	{
		return displayRelativeButton.isSelected();
	}

	public void loadColorState(PresentationState2 state)
	{
		// -1 marks an absent value. The gray value keeps only its upper byte: 0xFF00 shifted right
		// by 8 gives 255, so a 16-bit gray maps to an 8-bit Color.
		if (state.getGrayValue() != -1)
		{
			// use the upper byte of the gray value
			int g = state.getGrayValue() >> 8;
			Color pscolor = new Color(g, g, g);

			// Color equality compares the full RGB value, so a matching entry is reused and only a
			// new color is appended.
			if (colorModel.getIndexOf(pscolor) == -1)
				colorCombo.addItem(pscolor);
			colorCombo.setSelectedItem(pscolor);
		}

		// Checked after the gray value, so when both are set the RGB color ends up selected. new
		// Color(int) takes the low 24 bits and makes the color opaque.
		if (state.getRgbValue() != -1)
		{
			int rgb = state.getRgbValue();
			Color pscolor = new Color(rgb);

			if (colorModel.getIndexOf(pscolor) == -1)
				colorCombo.addItem(pscolor);
			colorCombo.setSelectedItem(pscolor);
		}
	}

	public Color getSelectedColor()
	{
		return (Color) colorCombo.getSelectedItem();
	}

	public static Color getPreviousColor()
	{
		return previousColor;
	}

	public static void setPreviousColor(Color previousColor)
	{
		ColorChooserDialog.previousColor = previousColor;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	public void setCancelled(boolean cancelled)
	{
		this.cancelled = cancelled;
	}

	/**
	 * owner, colorModel and colorCombo have no initializers, so the values set during the
	 * constructor's initialize call are kept.
	 */
	private ModelAccessor owner;
	protected DefaultComboBoxModel colorModel;
	protected JComboBox colorCombo;

}
