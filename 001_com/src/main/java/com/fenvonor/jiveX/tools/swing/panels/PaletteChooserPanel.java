package com.fenvonor.jiveX.tools.swing.panels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * A colour chooser panel of fixed colour swatches: twelve hues in three brightness steps and a row of
 * greys. A click on a swatch selects its colour in the chooser.
 */
public class PaletteChooserPanel extends AbstractColorChooserPanel {

	private static final long serialVersionUID = 1L;

	private static final int HUES = 12;
	private static final float[] BRIGHTNESS = { 1.0f, 0.75f, 0.5f };
	private static final int SWATCH_SIZE = 16;

	@Override
	public void updateChooser() {
		// the swatches are fixed; the chosen colour shows in the chooser's other panels
	}

	@Override
	protected void buildChooser() {
		JPanel swatches = new JPanel(new GridLayout(BRIGHTNESS.length + 1, HUES, 2, 2));
		for (float brightness : BRIGHTNESS) {
			for (int hue = 0; hue < HUES; hue++) {
				swatches.add(createSwatch(Color.getHSBColor(hue / (float) HUES, 1.0f, brightness)));
			}
		}
		for (int grey = 0; grey < HUES; grey++) {
			int value = Math.round(255f * grey / (HUES - 1));
			swatches.add(createSwatch(new Color(value, value, value)));
		}
		add(swatches);
	}

	@Override
	public String getDisplayName() {
		return "Palette";
	}

	@Override
	public Icon getSmallDisplayIcon() {
		return null;
	}

	@Override
	public Icon getLargeDisplayIcon() {
		return null;
	}

	private JLabel createSwatch(final Color color) {
		JLabel swatch = new JLabel();
		swatch.setOpaque(true);
		swatch.setBackground(color);
		swatch.setPreferredSize(new Dimension(SWATCH_SIZE, SWATCH_SIZE));
		swatch.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		swatch.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				getColorSelectionModel().setSelectedColor(color);
			}
		});
		return swatch;
	}
}
