/*
 * Draws a grid of numbered cells shaped by a Layout2. The constructor builds one inner panel per
 * group, sized by ShrinkingTableLayout from the layout's ratios, and fills each panel with
 * MatrixCell instances. It then renumbers the cells in reading order for the orientation.
 * selectCell, setAllHighlighted and setEnabled walk the shared cells list, and refreshCells lets
 * each cell redraw. Painting puts a white-to-light-grey gradient under the children and a
 * one-pixel slate grey frame around them.
 */
package com.fenvonor.jiveX.viewer.components.grid;

import com.fenvonor.jiveX.viewer.components.grid.cell.CellNumber;
import com.fenvonor.jiveX.viewer.model.layouts.Layout2;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutOrientation;
import com.fenvonor.jiveX.viewer.tools.awt.table.BaseTableLayout;
import com.fenvonor.jiveX.viewer.tools.awt.table.ShrinkingTableLayout;
import com.fenvonor.tools.awt.Palette;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class MatrixPanel extends JComponent {
	
	private boolean useAltColors;
	private Layout2 matrixLayout;
	/**
	 * Cells in build order, group by group; assignCellNumbers changes their numbers but never
	 * their position in this list.
	 */
	private List<MatrixCell> cells = new ArrayList<MatrixCell>();
	
	
	
	public MatrixPanel(Layout2 layout) {
		this(layout,false);
	}
	
	public MatrixPanel(Layout2 layout,  boolean useAltColors) {
		this.useAltColors=useAltColors;
		matrixLayout = layout;
	    buildPanels();
	}
	
	/**
	 * Deselects every other cell and selects the one whose number matches. Returns true only when
	 * that cell was not already selected, so deselections alone report no change, and a number
	 * with no cell returns false.
	 */
	public boolean selectCell(int cell_number){
		boolean changed = false;
		for(MatrixCell c : cells){
			if(c.getCellNumber().getNumber() != cell_number){	
				c.getCellNumber().setSelected(false);
			}
			else{
				if(!c.getCellNumber().isSelected()){
					c.getCellNumber().setSelected(true);
					changed = true;
				}
			}
		}
		return changed;
	}
	
	/**
	 * Group i gets getRowCount(i) cells, first numbered j+1 across groups, so groups of 2 and 3
	 * give 1-2 and 3-5. ROW places group i at "0,i" and its cells at "k,0"; COLUMN swaps both, and
	 * any other orientation adds nothing.
	 */
	private void buildPanels() {
		final int total_columns = matrixLayout.getColumnCount();
		final LayoutOrientation orientation = matrixLayout.getOrientation();
		JPanel column_panels[] = new JPanel[total_columns];
		int column_cell_numbers[] = new int[total_columns];

		for (int i = 0; i < total_columns; i++) {
			column_cell_numbers[i] = matrixLayout.getRowCount(i);
		}
		double column_widths[][] = BaseTableLayout.createColumnSizes(matrixLayout, false);
		setLayout(new ShrinkingTableLayout(column_widths));
		Vector<Vector<Double>> cell_widths = new Vector<Vector<Double>>();
		for (int i = 0; i < total_columns; i++) {
			cell_widths.add(new Vector<Double>());
			for (int j = 0; j < column_cell_numbers[i]; j++) {
				float ratio = matrixLayout.getCellRatio(i, j);
				cell_widths.get(i).add((double) ratio);
			}
		}
		
		
		int start = 0, end = 0;
		for (int i = 0; i < total_columns; i++) {
			end += column_cell_numbers[i];

			column_panels[i] = new JPanel(new ShrinkingTableLayout(BaseTableLayout.createCellSizes(matrixLayout, BaseTableLayout.toSizeArray(cell_widths.get(i)), false)));
			column_panels[i].setOpaque(false);
			int cell_counter = 0;
			for (int j = start; j < end; j++) {
				
				MatrixCell cell = new MatrixCell(new CellNumber(j+1));
				cells.add(cell);
				
					if(orientation==LayoutOrientation.ROW){
						column_panels[i].add(cell, cell_counter + ",0");
					}
					else if (orientation==LayoutOrientation.COLUMN){
						column_panels[i].add(cell, 0 + "," + cell_counter);
					}
				
				cell_counter++;
			}
			start = end;
			if(orientation==LayoutOrientation.ROW){
				add(column_panels[i], "0," + i);
			}
			else if (orientation==LayoutOrientation.COLUMN){
				add(column_panels[i], i + ",0");
			}
		}
		//fix the cell-numbers
		assignCellNumbers(orientation);

	}
	
	/**
	 * With groups of 2 and 3 cells, the non-ROW branch gives 1 and 2 to the first cells, 3 and 4
	 * to the second cells and 5 to the last. The casts need each child to be a JPanel holding only
	 * MatrixCell children, as buildPanels makes them.
	 */
	private void assignCellNumbers(LayoutOrientation orientation){
		int cellCount = 1;
		if(orientation==LayoutOrientation.ROW){
			Component[] columns = getComponents();
			for(Component c : columns){
				for(Component c2 : ((JPanel)c).getComponents()){
					((MatrixCell)c2).getCellNumber().setNumber(cellCount++);
				}
			}
		}
		else{
			// number across the groups: the i-th cell of every group, then the next index
			Component[] groups = getComponents();
			int maxCells=0;
			for(Component c: groups){
				Component[] cells = ((JPanel)c).getComponents();
				if(cells.length>maxCells) maxCells=cells.length;
			}
			for(int i = 0; i<maxCells;i++){
				for(Component g : groups){
					Component[] cells = ((JPanel)g).getComponents();
					if(cells.length>i)
					((MatrixCell)cells[i]).getCellNumber().setNumber(cellCount++);
				}
			}
		}
	}
	
	public void refreshCells(){
		for(MatrixCell c: cells){
			c.refresh();
		}
	}
	
	public void setAllHighlighted(boolean value){
		for(MatrixCell c: cells){
			c.getCellNumber().setHighlighted(value);
		}
	}
	/**
	 * Only stores the reference; the cells built from the constructor's layout are not rebuilt.
	 */
	public void setMatrixLayout(Layout2 layout) {matrixLayout = layout;}
	public Layout2 getMatrixLayout() {return matrixLayout;}
	@Override	protected void paintBorder(Graphics g) {
		Color old = g.getColor();
		g.setColor(Palette.SLATE_GREY);
		// Width and height minus one keep the right and bottom edges inside the component.
		g.drawRect(0,0,getWidth()-1,getHeight()-1);
		g.setColor(old);
	}
	
	@Override
	public void paint(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		GradientPaint gp;
		if(useAltColors){
		gp = new GradientPaint(new Point(0, 0), Palette.applyBrightness(Palette.WHITE), new Point(w, h),
                Palette.applyBrightness(Palette.LIGHT_GREY));    
		}
		else{
			 gp = new GradientPaint(new Point(0, 0), Palette.WHITE, new Point(w, h),
                    Palette.LIGHT_GREY);
		}
		((Graphics2D)g).setPaint(gp);
		g.fillRect(0, 0, w, h);    
		// Runs after the fill so the children draw over the gradient.
		super.paint(g);
		
	}

	@Override
	public void setEnabled(boolean enabled){
		
		// Forwards the flag to each cell's CellNumber, not to this component.
		for(MatrixCell c : cells){
			c.getCellNumber().setEnabled(enabled);
		}
	}
	
}
