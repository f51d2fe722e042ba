package com.fenvonor.tools.swing.util.debugpainter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JLayeredPane;

/**
 * A jlayeredpane gets extended with a new drawing routine
 * Paint the areas which gets repainted after invalidate.
 * These area will displayed as white triscent.
 */
public class DebugRepaintLayeredPane extends JLayeredPane {
	private Container child = null;
	private DebugPainter debugPainter = null;

	public DebugRepaintLayeredPane(Container child) {
		setLayout(new FullSizeLayoutManager());
		debugPainter = new DebugPainter();

		// painter lies above the child layer
		add(debugPainter, Integer.valueOf(2));
		setChild(child);		
	}
	
	
	/**
	 * Once a child is set, every add goes into the child, not into the pane. The painter is added
	 * in the constructor before setChild for this reason, so it lands in the pane itself.
	 */
	protected void addImpl(Component comp, Object constraints, int index) {
		if (child != null) {
			child.add(comp, constraints, index);
		} else {
			super.addImpl(comp, constraints, index);
		}
	}
	
	public void setChild(Container child) {
		if (child == this.child) return;
		// this.child is cleared before the add below so that addImpl places the new child in the
		// pane rather than inside the old child.
		if (this.child != null) {
			remove(this.child);
			this.child = null;
		}
		add(child, Integer.valueOf(1));
		this.child = child;
		debugPainter.setChild(child);
		invalidate();
	}
	
	public Container getChild() {
		return child;
	}

	public void setDebugPaintEnabled(boolean enabled) {
		debugPainter.setDebugPaintEnabled(enabled);
	};

	/**
	 * Check the debug paint status.
	 * @return status of debug paint (enabled or disabled)
	 */
	public boolean isDebugPaintEnabled() {
		return debugPainter.isDebugPaintEnabled();
	};

	class FullSizeLayoutManager implements LayoutManager {
	
		public FullSizeLayoutManager() {
		}
		
		/**
		 * If the layout manager uses a per-component string,
		 * adds the component <code>comp</code> to the layout,
		 * associating it
		 * with the string specified by <code>name</code>.
		 *
		 * @param name the string to be associated with the component
		 * @param comp the component to be added
		 */
		public void addLayoutComponent(String name, Component comp) {
		}
	
		/**
		 * Lays out the specified container.
		 *
		 * @param parent the container to be laid out
		 */
		public void layoutContainer(Container parent) {
			if (parent == null) {
				return;
			}
	
			Dimension size = parent.getSize();
	
			if (size == null) {
				return;
			}
	
			// Child and painter both fill the whole pane, so the overlay covers exactly the
			// child's area.
			if (child != null) {
				child.setBounds(0, 0,
					size.width, size.height);
			}
	
			if (debugPainter != null) {
				debugPainter.setBounds(0, 0,
					size.width, size.height);
			}
		}
	
		/**
		 * Calculates the minimum size dimensions for the specified
		 * container, given the components it contains.
		 * @param parent the component to be laid out
		 *
		 * @see #preferredLayoutSize
		 */
		public Dimension minimumLayoutSize(Container parent) {
			// Minimum and preferred sizes follow the child only. With no child they are null.
			if (child != null) {
				return child.getMinimumSize();
			}
			return null;
		}
	
		/**
		 * Calculates the preferred size dimensions for the specified
		 * container, given the components it contains.
		 * @param parent the container to be laid out
		 *
		 * @see #minimumLayoutSize
		 */
		public Dimension preferredLayoutSize(Container parent) {
			if (child != null) {
				return child.getPreferredSize();
			}
			return null;
		}
	
		/**
		 * Removes the specified component from the layout.
		 * @param comp the component to be removed
		 */
		public void removeLayoutComponent(Component comp) {
		}
	}
}
