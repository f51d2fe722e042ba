/*
 * Keeps the standard titled-border behaviour, with every constructor passing its arguments
 * straight to TitledBorder. When font smoothing is enabled, painting runs with high-quality
 * rendering hints, and the previous hints are put back once the border is drawn. A missing title
 * font falls back to the default label font.
 */
package com.fenvonor.tools.swing;

import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.text.TextUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * TitledBorder that paints with high quality rendering hints when font smoothing is enabled
 * and falls back to the standard label font when no title font is set.
 */
public class VisusTitledBorder extends TitledBorder {

    public VisusTitledBorder (final String title) {
        super (title);
    }

    public VisusTitledBorder (final Border border) {
        super (border);
    }

    public VisusTitledBorder (final Border border, final String title) {
        super (border, title);
    }

    public VisusTitledBorder (final Border border, final String title, final int titleJustification,
      final int titlePosition) {
        super (border, title, titleJustification, titlePosition);
    }

    public VisusTitledBorder (final Border border, final String title, final int titleJustification,
      final int titlePosition, final Font titleFont) {
        super (border, title, titleJustification, titlePosition, titleFont);
    }

    public VisusTitledBorder (final Border border, final String title, final int titleJustification,
      final int titlePosition, final Font titleFont, final Color titleColor) {
        super (border, title, titleJustification, titlePosition, titleFont, titleColor);
    }

    @Override
    public void paintBorder (final Component c, final Graphics g, final int x, final int y, final int width,
      final int height) {
    	if (FontUtil.isFontSmoothingEnabled()) {
            Graphics2D g2 = (Graphics2D) g;
            // The current hints are saved first, so the high-quality hints set for the border do
            // not carry over to later painting with the same Graphics.
            RenderingHints memoRenderingHints = g2.getRenderingHints();
            g2.setRenderingHints (TextUtils.renderingHintsHQ);
            
			super.paintBorder (c, g, x, y, width, height);
			
	        // Restores the saved hints once the title and border are painted.
	        g2.setRenderingHints (memoRenderingHints);
    	}
    	else {
			// With smoothing off, the border is painted with whatever hints the Graphics already
			// carries.
			super.paintBorder (c, g, x, y, width, height);
    	}
    }


    /**
     * Returns the title font or a standard font.
     */
    @Override
    public Font getTitleFont () {
        if (super.getTitleFont () == null) {
            // A new JLabel is built on each call, so the fallback follows the look and feel's
            // current label font.
            return (new JLabel ()).getFont ();
        }
        else {
            return (super.getTitleFont ());
        }
    }
}
