/*
 * Draws a multi-line text annotation in which each line can have its own colour, replacing the
 * per-line drawing step of TextAnnotation. Line i uses colors[i] when the array has that index and
 * otherwise keeps the colour currently set on the graphics context. Outline and shadow styling
 * pass straight through to TextRenderer.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.tools.text.TextRenderer;
import java.awt.Color;
import java.awt.Graphics2D;

public class MultiColorTextLabel extends TextAnnotation {
	/**
	 * Colours by line index; setColors must be called before drawing, because drawLines reads
	 * colors.length. A shorter array leaves the later lines in the current colour.
	 */
	private Color[] colors = null;
	private String text2;

	public void setColors(Color[] c) {
		this.colors = c;
	}

	@Override
	protected void drawLines(Graphics2D g, boolean outline, int SPACER, int maxWidth, int maxHeight, Color displayColor,
			boolean shadow) {
		if (this.alignment.equals("LEFT")) {
			for (int i = 0; i < this.lines.length; ++i) {
				int x = 0;
				int y = 0;
				Color lineColor = g.getColor();
				if (i < this.colors.length) {
					lineColor = this.colors[i];
				}
				TextRenderer.drawTextWithOptions(g, displayColor, lineColor, this.lines[i], (int) this.screenX1 + x,
						(int) this.screenY1 + 12 + SPACER * i, outline, shadow);
			}
			this.screenX2 = this.screenX1 + maxWidth;
		} else if (this.alignment.equals("RIGHT")) {
			for (int i = 0; i < this.lines.length; ++i) {
				int x = maxHeight - this.lineWidths[i];
				Color lineColor = g.getColor();
				if (i < this.colors.length) {
					lineColor = this.colors[i];
				}
				TextRenderer.drawTextWithOptions(g, displayColor, lineColor, this.lines[i], (int) this.screenX1 + x,
						(int) this.screenY1 + 12 + SPACER * i, outline, shadow);
			}
			this.screenX1 = this.screenX1 + maxHeight - maxWidth;
			this.screenX2 = this.screenX1 + maxWidth;
		} else if (this.alignment.equals("CENTER")) {
			for (int i = 0; i < this.lines.length; ++i) {
				int x = (maxHeight - this.lineWidths[i]) / 2;
				Color lineColor = g.getColor();
				if (i < this.colors.length) {
					lineColor = this.colors[i];
				}
				TextRenderer.drawTextWithOptions(g, displayColor, lineColor, this.lines[i], (int) this.screenX1 + x,
						(int) this.screenY1 + 12 + SPACER * i, outline, shadow);
			}
			this.screenX2 = this.screenX1 + maxHeight;
		}
	}

	public String getText2() {
		return this.text2;
	}

	/**
	 * text2 is only stored and returned here; nothing in this class draws it.
	 */
	public void setText2(String newText) {
		this.text2 = newText;
	}
}
