/*
 * Paints a selectable cell from its overlay state: a fill chosen by the active flag, right and
 * bottom border lines, an optional centred number and an optional two-pixel highlight frame.
 * Colour, font and antialiasing hint are saved first and restored last, so the Graphics is handed
 * back unchanged. Components of any other type are not painted.
 */
package com.fenvonor.jiveX.viewer.components.overlay.painter;

import com.fenvonor.jiveX.viewer.components.hangingmatrix.SelectableCell;
import com.fenvonor.jiveX.viewer.components.overlay.state.OverlayState;
import com.fenvonor.tools.awt.Palette;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * UI implementer to paint the border of the cell depending on
 * whether it is active or not and paint a number when this cell 
 * is numbered.
 */
public class OverlayPainter extends ComponentUI {

	/**
	 * Fill for active cells; like the other colours it is public, static and not final, so a
	 * change affects every cell painted afterwards.
	 */
	public static Color activeFill=Palette.applyBrightness(Palette.TEXT_AREA_BG);

	/**
	 * The inactive fill.
	 */
	public static Color inactiveFill=Palette.applyBrightness(Palette.TEXT_AREA_DISABLED_TEXT);

	/**
	 * Highlight fill.
	 */
	public static Color highlightFill=Palette.applyBrightness(Palette.SELECTION_BACKGROUND).brighter();

	/**
	 * The active border.
	 */
	public static Color activeBorder=Palette.SLATE_GREY;

	/**
	 * The inactive border.
	 */
	public static Color inactiveBorder=Color.GRAY;

	/**
	 * Paint above component.
	 */
	@Override
	public void paint(Graphics g, JComponent c) {
		if(c instanceof SelectableCell){

			Color clr=g.getColor();
			Font fnt=g.getFont();
			Object hint=((Graphics2D)g).getRenderingHint(RenderingHints.KEY_ANTIALIASING);
	
			SelectableCell cell=(SelectableCell)c;
			OverlayState state=cell.getState();
			int number=state.getNumber();
			boolean highlighted=state.isHighlighted();
			boolean numbered=state.isNumbered();
	
			if(state.isActive()){
				g.setColor(activeFill);
			}
			else{
				g.setColor(inactiveFill);
			}
			g.fillRect(0,0,cell.getWidth(),cell.getHeight());
	
			int wm1=cell.getWidth()-1;
			int hm1=cell.getHeight()-1;
	
			if(state.isActive()){
				g.setColor(activeBorder);
			}
			else{
				g.setColor(inactiveBorder);
			}
			// Only the right and bottom edges are drawn, at the last pixel column and row; a
			// 40-pixel-wide cell gets its right line at x=39.
			g.drawLine(wm1,0,wm1,hm1);
			g.drawLine(0,hm1,wm1,hm1);
	
	
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
	
			if(numbered){
				g.setFont(Palette.BUTTON_FONT);
				g.setColor(Palette.PANEL_FOREGROUND);
				FontMetrics fm=g.getFontMetrics();
				String str=String.valueOf(number);
				int len=fm.stringWidth(str);
				// Centres the text: for width 40 and text width 10, x=15; for height 20 and ascent
				// 12, the baseline is at y=16.
				int x=cell.getWidth()/2-len/2;
				int y=cell.getHeight()/2+fm.getAscent()/2;
				g.drawString(str,x,y);
			}
	
			if(highlighted){
				Stroke strk=((Graphics2D)g).getStroke();
				g.setColor(highlightFill);
				((Graphics2D)g).setStroke(new BasicStroke(2.0f));
				// The 2-pixel stroke straddles its path, so insetting by 1 and shrinking by 3
				// keeps the frame inside the cell.
				g.drawRect(1,1,cell.getWidth()-3,cell.getHeight()-3);
				((Graphics2D)g).setStroke(strk);
			}
	
			g.setColor(clr);
			g.setFont(fnt);
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,hint);
	
		}
	}

}
