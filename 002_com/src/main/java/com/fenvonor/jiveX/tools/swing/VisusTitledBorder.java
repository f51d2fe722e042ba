/*
 * A TitledBorder whose frame and title are painted with the high-quality rendering hints from
 * TextUtils whenever FontUtil reports font smoothing as enabled. The previous hints are restored
 * afterwards. When no title font has been set, it falls back to the default label font. The
 * constructors only pass their arguments on to TitledBorder.
 */
package com.fenvonor.jiveX.tools.swing;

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

public class VisusTitledBorder extends TitledBorder{

	public VisusTitledBorder(String title) {
		super(title);
	}
	
	public VisusTitledBorder(Border border) {
		super(border);
	}

	public VisusTitledBorder(Border border, String title) {
		super(border, title);
	}

	public VisusTitledBorder(Border border, String title,
			int titleJustification, int titlePosition) {
		super(border, title, titleJustification, titlePosition);
	}

	public VisusTitledBorder(Border border, String title,
			int titleJustification, int titlePosition, Font titleFont) {
		super(border, title, titleJustification, titlePosition, titleFont);
	}

	public VisusTitledBorder(Border border, String title,
			int titleJustification, int titlePosition, Font titleFont, Color titleColor) {
		
		super(border, title, titleJustification, titlePosition, titleFont, titleColor);
	}

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y,
                            int width, int height)
    {
    	//Die Titel der Border werden mit Antialiasing gerendert.
        //Wenn das Antialiasing an ist.
        if (FontUtil.isFontSmoothingEnabled()) 
        {
          //Den RenderingHints-Mechanismus in den Sonderzustand 'HighQuality' setzen.
          Graphics2D g2d = (Graphics2D) g;
          // The current hints are saved so that whatever is painted later with the same Graphics
          // is not left with the high-quality hints.
          RenderingHints memoRenderingHints = g2d.getRenderingHints();
          g2d.setRenderingHints(		//Und nun RenderingHints-Mechanismus funktional füllen
        		  TextUtils.renderingHintsHQ
              );
                                      
          // g and g2d are the same object, so the inherited painting runs with the hints just set.
          super.paintBorder(c, g, x, y, width, height); //Rahmen rendern

          //Alten Zustand des RenderingHints-Mechanismus wiederherstellen
          g2d.setRenderingHints(memoRenderingHints);
        }
        //Antialiasing ist aus...
        else
        {
          //Rahmen ohne Antialiasing rendern! 
          super.paintBorder(c, g, x, y, width, height);
        }
    }
    
    @Override
    public Font getTitleFont() 
    {
    	// With no font set, the font of a freshly created JLabel is returned, which is the
    	// look-and-feel's label font. A new label is built on every such call.
    	if (super.getTitleFont() == null)
    		return new JLabel().getFont();
    	
    	return super.getTitleFont();
    }
}
