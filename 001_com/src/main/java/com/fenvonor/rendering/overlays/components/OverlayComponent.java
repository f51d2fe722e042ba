package com.fenvonor.rendering.overlays.components;

import com.fenvonor.rendering.overlays.OverlayAlignment;
import com.fenvonor.rendering.overlays.annotation.OverlayBase;
import com.fenvonor.rendering.overlays.factories.CornerComponentFactory;
import com.fenvonor.rendering.overlays.factories.CornerPanelFactory;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.border.LineBorder;

/**
 * Base of the overlay painted over an image (viewport, print, screenshot ...): the four text
 * corners, the orientation letters along the borders and the ruler at the side. The texts come
 * from the subclass ({@link #createTextComponents()}), the letters and the ruler from the overlay
 * model of the {@link OverlayBase context}.
 */
public abstract class OverlayComponent extends JComponent
{
	private static final long serialVersionUID = -4082404504043699070L;

	protected static final Logger LOGGER = LoggerFactory.getInstance("jx.vb.overlaycomponent");

	/** Draws coloured borders around the parts of the overlay (system property jx.debugOverlays). */
	protected boolean debugEnabled = Boolean.parseBoolean(System.getProperty("jx.debugOverlays", "false"));

	protected OverlayBase context;

	/** The texts of the corners: top left, top right, bottom left, bottom right. */
	protected JComponent[] textComponents;

	/** The orientation letters: top, right, bottom, left. */
	protected JComponent[] cornerComponents;

	/** The ruler shown at the side of the image. */
	protected JComponent centerComponent;

	protected JComponent rulerComponent;

	protected JComponent auxComponent;

	/**
	 * @return The text components of the four corners (top left, top right, bottom left, bottom
	 *         right). Implementations create them once and keep them in {@link #textComponents}.
	 */
	protected abstract JComponent[] createTextComponents();

	public OverlayBase getContext()
	{
		return context;
	}

	/**
	 * Drops all parts of the overlay; the next create... call builds them anew from the context.
	 */
	public void reset()
	{
		removeAll();
		textComponents = null;
		cornerComponents = null;
		centerComponent = null;
		rulerComponent = null;
		auxComponent = null;
	}

	protected JComponent[] createCornerComponents()
	{
		CornerComponentFactory factory = new CornerComponentFactory();
		cornerComponents = new JComponent[4];
		cornerComponents[0] = factory.createTopComponent(getContext().getOverlayModel());
		cornerComponents[1] = factory.createRightComponent(getContext().getOverlayModel());
		cornerComponents[2] = factory.createBottomComponent(getContext().getOverlayModel());
		cornerComponents[3] = factory.createLeftComponent(getContext().getOverlayModel());
		return cornerComponents;
	}

	protected JComponent createCenterComponent()
	{
		centerComponent = new CornerPanelFactory().createOverlay(getContext().getOverlayModel());
		return centerComponent;
	}

	protected JComponent createTopLeftPanel()
	{
		return createTextPanel(0, createConstraints(0, 0, 0, GridBagConstraints.FIRST_LINE_START), new Insets(3, 3, 5, 5));
	}

	protected JComponent createTopRightPanel()
	{
		return createTextPanel(1, createConstraints(2, 0, 0, GridBagConstraints.FIRST_LINE_END), new Insets(3, 5, 5, 1));
	}

	protected JComponent createBottomLeftPanel()
	{
		return createTextPanel(2, createConstraints(0, 2, 0, GridBagConstraints.LAST_LINE_START), new Insets(5, 3, 2, 5));
	}

	protected JComponent createBottomRightPanel()
	{
		return createTextPanel(3, createConstraints(2, 2, 0, GridBagConstraints.LAST_LINE_END), new Insets(5, 5, 3, 2));
	}

	/**
	 * A layer of the size of the viewport holding one text component in its corner; the glue in
	 * the middle takes all spare space.
	 */
	private JComponent createTextPanel(int index, GridBagConstraints constraints, Insets insets)
	{
		OverlayPanel panel = new OverlayPanel();
		panel.setOpaque(false);
		panel.setLayout(new CezanneGridBagLayout());

		JComponent text = createTextComponents()[index];
		constraints.insets = insets;
		panel.add(text, constraints);
		if (debugEnabled)
		{
			text.setBorder(new LineBorder(Color.GREEN));
		}

		panel.add(Box.createGlue(), createWeightedConstraints(1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER));
		panel.setSize(context.getViewportSize());
		return panel;
	}

	/**
	 * A layer of the size of the viewport with the orientation letters in the middle of its four
	 * borders.
	 */
	protected JComponent createOrientationPanel()
	{
		OverlayPanel panel = new OverlayPanel();
		panel.setOpaque(false);
		panel.setLayout(new CezanneBorderLayout());
		if (cornerComponents == null)
		{
			cornerComponents = createCornerComponents();
		}

		// top, right, bottom, left; each side gets a small inset towards its outer edge
		String[] places = { BorderLayout.NORTH, BorderLayout.EAST, BorderLayout.SOUTH, BorderLayout.WEST };
		Insets[] insets = { new Insets(2, 0, 0, 0), new Insets(0, 0, 0, 2), new Insets(0, 0, 2, 0), new Insets(0, 2, 0, 0) };
		for (int i = 0; i < places.length; i++)
		{
			OverlayPanel side = new OverlayPanel();
			side.setOpaque(false);
			side.setLayout(new CezanneGridBagLayout());
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.insets = insets[i];
			side.add(cornerComponents[i], constraints);
			panel.add(side, places[i]);
			if (debugEnabled)
			{
				cornerComponents[i].setBorder(new LineBorder(Color.GREEN));
				side.setBorder(new LineBorder(Color.RED));
			}
		}

		panel.setSize(context.getViewportSize());
		return panel;
	}

	/**
	 * A layer of the size of the viewport with the {@link #createCenterPanel() ruler strip} at the
	 * side the overlay is aligned to.
	 */
	protected JComponent createRulerPanel()
	{
		OverlayPanel panel = new OverlayPanel();
		panel.setOpaque(false);
		panel.setLayout(new CezanneGridBagLayout());
		panel.setSize(context.getViewportSize());

		JComponent strip = createCenterPanel();
		if (debugEnabled)
		{
			strip.setBorder(new LineBorder(Color.GREEN));
		}

		if (OverlayAlignment.LEFT_ALIGNED.equals(context.getOverlayAlignment()))
		{
			GridBagConstraints constraints = createConstraints(0, 1, 0, GridBagConstraints.EAST);
			constraints.insets.set(0, 5, 0, 0);
			panel.add(strip, constraints);
		}
		else
		{
			GridBagConstraints constraints = createConstraints(2, 1, 0, GridBagConstraints.WEST);
			constraints.insets.set(0, 0, 0, 0);
			panel.add(strip, constraints);
		}

		panel.add(Box.createGlue(), createWeightedConstraints(1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER));
		return panel;
	}

	/**
	 * The strip of the ruler and the orientation letter of the aligned side.
	 */
	protected JComponent createCenterPanel()
	{
		OverlayPanel panel = new OverlayPanel();
		panel.setOpaque(false);

		JComponent ruler = createCenterComponent();
		if (cornerComponents == null)
		{
			cornerComponents = createCornerComponents();
		}

		Dimension size = ruler.getMinimumSize();
		panel.setLayout(new CezanneBoxLayout(panel, BoxLayout.X_AXIS));
		panel.setSize(size.width, size.height);

		OverlayPanel letterPanel = new OverlayPanel();
		letterPanel.setLayout(new CezanneGridBagLayout());
		if (OverlayAlignment.LEFT_ALIGNED.equals(context.getOverlayAlignment()))
		{
			letterPanel.add(cornerComponents[3]);
			panel.add(ruler);
			panel.add(letterPanel);
		}
		else
		{
			letterPanel.add(cornerComponents[1]);
			panel.add(letterPanel);
			panel.add(ruler);
		}

		if (debugEnabled)
		{
			ruler.setBorder(new LineBorder(Color.ORANGE));
			panel.setBorder(new LineBorder(Color.PINK));
		}
		return panel;
	}

	/**
	 * Constraints of a cell without weight and with an internal padding of one pixel.
	 */
	public static GridBagConstraints createConstraints(int x, int y, int fill, int anchor)
	{
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = anchor;
		constraints.fill = fill;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.weightx = 0.0d;
		constraints.weighty = 0.0d;
		constraints.ipadx = 1;
		constraints.ipady = 1;
		constraints.insets = new Insets(1, 5, 5, 5);
		return constraints;
	}

	public static GridBagConstraints createWeightedConstraints(int x, int y, double weightx, double weighty, int fill, int anchor)
	{
		GridBagConstraints constraints = createConstraints(x, y, fill, anchor);
		constraints.weightx = weightx;
		constraints.weighty = weighty;
		return constraints;
	}
}
