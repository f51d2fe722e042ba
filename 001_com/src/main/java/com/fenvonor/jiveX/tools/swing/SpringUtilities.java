package com.fenvonor.jiveX.tools.swing;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Grid arrangement of a container laid out by a {@link SpringLayout}: the components are placed row
 * by row into a grid whose columns are as wide as their widest component and whose rows are as high
 * as their highest component.
 */
public final class SpringUtilities {

	private SpringUtilities() {
	}

	/**
	 * Lays out the first rows * cols components of the container (which gets a SpringLayout if it has
	 * none) as a compact grid, starting at (initialX, initialY) with xPad between the columns and yPad
	 * between the rows; the container's size follows the grid.
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY,
			int xPad, int yPad) {
		SpringLayout layout;
		if (parent.getLayout() instanceof SpringLayout) {
			layout = (SpringLayout) parent.getLayout();
		} else {
			layout = new SpringLayout();
			parent.setLayout(layout);
		}
		int count = Math.min(rows * cols, parent.getComponentCount());

		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++) {
			Spring width = Spring.constant(0);
			for (int r = 0; r < rows; r++) {
				int index = r * cols + c;
				if (index < count) {
					width = Spring.max(width, layout.getConstraints(parent.getComponent(index)).getWidth());
				}
			}
			for (int r = 0; r < rows; r++) {
				int index = r * cols + c;
				if (index < count) {
					SpringLayout.Constraints constraints = layout.getConstraints(parent.getComponent(index));
					constraints.setX(x);
					constraints.setWidth(width);
				}
			}
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}

		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++) {
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols; c++) {
				int index = r * cols + c;
				if (index < count) {
					height = Spring.max(height, layout.getConstraints(parent.getComponent(index)).getHeight());
				}
			}
			for (int c = 0; c < cols; c++) {
				int index = r * cols + c;
				if (index < count) {
					Component component = parent.getComponent(index);
					SpringLayout.Constraints constraints = layout.getConstraints(component);
					constraints.setY(y);
					constraints.setHeight(height);
				}
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}

		SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
		parentConstraints.setConstraint(SpringLayout.SOUTH, y);
		parentConstraints.setConstraint(SpringLayout.EAST, x);
	}
}
