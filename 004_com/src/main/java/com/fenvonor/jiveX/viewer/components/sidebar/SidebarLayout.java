package com.fenvonor.jiveX.viewer.components.sidebar;

import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Layout which stacks all components of a panel vertically on top of
 * each other, letting them overlap according to the Look and Feel's
 * side bar button overlap.
 */
public class SidebarLayout implements LayoutManager2, ChangeListener {

	/**
	 * Holds all the components which have
	 * been added to the panel with this layout.
	 */
	protected List<Component> components = new ArrayList<Component>();

	/**
	 * If a layout is added with only a name we simple add the component.
	 * We ignore the name.
	 */
	public void addLayoutComponent( String name, Component comp ) {
		// The name is passed on as the constraint, which addLayoutComponent ignores.
		addLayoutComponent(comp, name);
	}

	/**
	 * Add the added components to the layout.<br>
	 * If the added component is an abstract button we also add
	 * us as an ChangeListener.
	 */
	public void addLayoutComponent( Component comp, Object constraints ) {
		// Buttons get this layout as change listener so that rollover or selection changes restack
		// them. removeLayoutComponent detaches it again.
		components.add(comp);
		if (comp instanceof AbstractButton) {
			((AbstractButton) comp).addChangeListener(this);
		}
	}

	public void removeLayoutComponent( Component comp ) {
		components.remove(comp);
		if (comp instanceof AbstractButton) {
			((AbstractButton) comp).removeChangeListener(this);
		}
	}

	public void invalidateLayout( Container target ) {
		// Nothing to invalidate.
	}

	/**
	 * Regard the overlap of the single components.
	 * 
	 * @see SidebarLayout#computeSize(Container, Dimension[])
	 */
	public Dimension preferredLayoutSize( Container parent ) {
		// Hidden components leave a null slot, which computeSize skips.
		Dimension[] sizes = new Dimension[components.size()];
		for (int i = components.size() - 1; i >= 0; --i) {
			if (components.get(i).isVisible()) sizes[i] = components.get(i).getPreferredSize();
		}
		return computeSize(parent, sizes);
	}

	/**
	 * Regard the overlap of the single components.
	 * 
	 * @see SidebarLayout#computeSize(Container, Dimension[])
	 */
	public Dimension minimumLayoutSize( Container parent ) {
		Dimension[] sizes = new Dimension[components.size()];
		for (int i = components.size() - 1; i >= 0; --i) {
			if (components.get(i).isVisible()) sizes[i] = components.get(i).getMinimumSize();
		}
		return computeSize(parent, sizes);
	}

	/**
	 * Regard the overlap of the single components.
	 * 
	 * @see SidebarLayout#computeSize(Container, Dimension[])
	 */
	public Dimension maximumLayoutSize( Container parent ) {
		Dimension[] sizes = new Dimension[components.size()];
		for (int i = components.size() - 1; i >= 0; --i) {
			if (components.get(i).isVisible()) sizes[i] = components.get(i).getMaximumSize();
		}
		return computeSize(parent, sizes);
	}

	/**
	 * Calculate the needed height for all the added components together.
	 * Calculate the maximal width.
	 * 
	 * Adds the Insets and regards the Overlap
	 * 
	 * @param parent the container being laid out
	 * @param sizes sizes of the visible components, null for hidden ones
	 * @return the total size
	 */
	protected Dimension computeSize( Container parent, Dimension[] sizes ) {
		// Example: three visible components 40 high with an overlap of 6 give 120 - 2 * 6 = 108,
		// plus the top and bottom insets. The width is the widest component plus the left and
		// right insets.
		Dimension result = new Dimension();
		int visible = 0;
		for (Dimension s : sizes) {
			if (s != null) {
				result.width = Math.max(result.width, s.width);
				result.height += s.height;
				visible++;
			}
		}
		// Only the gaps between visible components overlap, hence visible - 1. With zero or one
		// visible component nothing is subtracted.
		if (visible > 1) {
			int h = VisusLafControl.get().getSideBarButtonOverlap(parent);
			result.height -= (visible - 1) * h;
		}
		Insets insets = parent.getInsets();
		result.width += insets.left + insets.right;
		result.height += insets.top + insets.bottom;
		return result;
	}

	/**
	 * Compares each component to the buttons to find a selected button
	 * and one under the mouse (rollover). Selected always gets placed on top
	 * and the rollover one on top of that.<br>
	 * After we layered those component on top, we place the rest of
	 * the components.
	 */
	public void layoutContainer( Container parent ) {
		Component overComp = null;
		Component selectedComp = null;
		for (Component cp : components) {
			if (cp instanceof AbstractButton) {
				if (((AbstractButton) cp).getModel().isRollover()) overComp = cp;
				if (((AbstractButton) cp).getModel().isSelected()) selectedComp = cp;
			}
		}
		// A button that is both selected and under the mouse is placed only once, as the rollover
		// one.
		if (overComp != null && selectedComp == overComp) selectedComp = null;
		// Swing paints z-order 0 on top, so the rollover button comes first, the selected one
		// second, and the rest follow in insertion order.
		int zOrder = 0;
		if (overComp != null) {
			parent.setComponentZOrder(overComp, zOrder++);
		}
		if (selectedComp != null) {
			parent.setComponentZOrder(selectedComp, zOrder++);
		}
		for (Component cp : components) {
			if (cp != selectedComp && cp != overComp) {
				parent.setComponentZOrder(cp, zOrder++);
			}
		}

		// Each visible component gets the full inner width and its preferred height, and the next
		// one starts h pixels before the previous ends. Example: heights of 40 and overlap 6 place
		// them at top, top + 34 and top + 68.
		int h = VisusLafControl.get().getSideBarButtonOverlap(parent);
		Insets insets = parent.getInsets();
		int x = insets.left;
		int y = insets.top;
		int w = parent.getWidth() - insets.left - insets.right;
		for (Component cp : components) {
			if (!cp.isVisible()) continue;
			Dimension s = cp.getPreferredSize();
			cp.setBounds(x, y, w, s.height);
			y += s.height - h;
		}
	}

	public float getLayoutAlignmentX( Container target ) {
		return 0.5f;
	}

	public float getLayoutAlignmentY( Container target ) {
		return 0.5f;
	}

	/**
	 * Lays out the parent container again whenever the state of a button
	 * changes, so that the rollover and selected buttons are placed on top.
	 */
	public void stateChanged( ChangeEvent e ) {
		// doLayout runs at once on each state change, so restacking does not wait for a revalidate
		// pass.
		Object src = e.getSource();
		if (src instanceof Component) {
			Container cont = ((Component) src).getParent();
			if (cont instanceof JComponent) {
				((JComponent) cont).doLayout();
			}
		}
	}

}
