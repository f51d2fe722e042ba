/*
 * Paints a MatrixCell in layers from its CellNumber state: a fill whose colour depends on the
 * enabled flag, a right and bottom border line, the centred number when shown, and a two-pixel
 * selection rectangle on top. The colour, font and antialiasing hint of the graphics are saved
 * first and put back at the end, so the next painter gets them unchanged.
 */
package com.fenvonor.jiveX.viewer.components.grid.render;

import com.fenvonor.jiveX.viewer.components.grid.MatrixCell;
import com.fenvonor.jiveX.viewer.components.grid.cell.CellNumber;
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
 * <p/>
 * Std UI pour les les cellules de la grille de visualisation
 */
public class MatrixCellUI extends ComponentUI {

    /**
     * These colours are shared static fields, so changing one affects every cell painted
     * afterwards.
     */
    public static Color backgroundColor = Palette.applyBrightness(Palette.WHITE);
    public static Color disabledBackgroundColor = Palette.applyBrightness(Palette.LIGHT_GREY);

    public static Color selectionColor = Palette.applyBrightness(Palette.SELECTION_BACKGROUND).brighter();
    public static Color borderColor = Palette.PANEL_FOREGROUND;
    public static Color disabledBorderColor = Color.GRAY;

    @Override
    public void paint(Graphics g, JComponent c) {
        // Components that are not a MatrixCell get nothing painted.
        if(c instanceof MatrixCell){
            Color initColor = g.getColor();
            Font initFont = g.getFont();
            Object oldValue = ((Graphics2D)g).getRenderingHint(RenderingHints.KEY_ANTIALIASING);

            MatrixCell cell = (MatrixCell)c;

            CellNumber cellNumber = cell.getCellNumber();

            int number = cellNumber.getNumber();
            boolean isSelected = cellNumber.isSelected();
            boolean isShowNumber = cellNumber.isShowNumber();

            // Background 
            if(cellNumber.isEnabled()){
                g.setColor(backgroundColor);
            }else{
                g.setColor(disabledBackgroundColor);
            }
            g.fillRect(0, 0, cell.getWidth(), cell.getHeight());

            // Width and height minus one give the last pixel column and row; only the right and
            // bottom edges are drawn there.
            int width = cell.getWidth() -1;
            int height = cell.getHeight() -1;

            // Border
            if(cellNumber.isEnabled()){
                g.setColor(borderColor);
            }else{
                g.setColor(disabledBorderColor);
            }

            g.drawLine(width, 0, width, height);
            g.drawLine(0, height, width, height);

            ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

            // Number text
            if(isShowNumber){
                g.setFont(Palette.LIST_FONT);
                g.setColor(Palette.PANEL_FOREGROUND);

                FontMetrics fm = g.getFontMetrics();

                int wText = fm.stringWidth(String.valueOf(number));
                // Centred by halving both sizes: a 40-pixel cell with a 14-pixel label gives x =
                // 20 - 7 = 13, and y adds half the ascent to the middle so the baseline sits below
                // centre.
                int xPos = cell.getWidth() / 2 - wText / 2;
                int yPos = cell.getHeight() / 2 + fm.getAscent() / 2;

                g.drawString(String.valueOf(number), xPos, yPos);
            }

            // Selection
            if(isSelected){
                // The stroke is put back right after the rectangle because the final restore step
                // covers only colour, font and antialiasing.
                Stroke oldStroke = ((Graphics2D)g).getStroke();

                g.setColor(selectionColor);
                ((Graphics2D)g).setStroke(new BasicStroke(2.0f));
                // Inset by one with size minus three, so the 2-pixel stroke, which is centred on
                // the path, stays inside the cell.
                g.drawRect(1, 1, cell.getWidth()-3, cell.getHeight()-3);

                ((Graphics2D)g).setStroke(oldStroke);
            }

            g.setColor(initColor);
            g.setFont(initFont);

            ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldValue);
        }
    }

}
