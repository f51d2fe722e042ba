package com.fenvonor.jiveX.viewer.components.sidebar;

import de.pixopia.visuslaf.support.VisusLafControl;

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
 * A LayoutManager to layout SideBarButtons.
 * This Layout performes 'vertical overlapping' of SideBar buttons in the following way:
 * If the pointer hovers over a button of this pane, it is moved above all others,
 * followed by a selected button. If the pointer exits the button,
 * the button will move back into the layer below.
 */
public class SideBarLayout implements LayoutManager2, ChangeListener {

	
	/**
	 * Insertion order sets both the vertical order and the base z-order.
	 */
	protected List<Component> components=new ArrayList<Component>();
	
	public SideBarLayout() {
		super();
	}

	
	/**
	 * Adds a new Component to the this Layout.
	 */
	public void addLayoutComponent(String name, Component comp) {
		this.addLayoutComponent(comp, name);
	}

	
	
	/**
	 * Adds a new Component to the this Layout.
	 */
	public void addLayoutComponent(Component comp, Object constraints) {		
		components.add(comp);
		// Only buttons are listened to; removeLayoutComponent drops the same listener.
		if (comp instanceof AbstractButton) 
			((AbstractButton)comp).addChangeListener(this);
	}

	
	
	/**
	 * Remove the passed Component from this Layout.
	 */
	public void removeLayoutComponent(Component comp) {		
		components.remove(comp);
		if (comp instanceof AbstractButton) 
			((AbstractButton)comp).removeChangeListener(this);
	}

	
	public void invalidateLayout(Container target) {
		
	}


	/**
	 * Finds out the preferred Size of this Layout.
	 * The preferred size is returned as the maximum width and the accumulated height of the buttons in this Layout
	 */
	public Dimension preferredLayoutSize(Container target) {
		Dimension[] dims=new Dimension[components.size()];
		// Indices match components; invisible entries stay null so computeLayoutSize skips them.
		for(int i=components.size()-1;i>=0;i--) {
			if (components.get(i).isVisible())
				dims[i]=components.get(i).getPreferredSize();
		}
		return computeLayoutSize(target, dims);
	}
	

	/**
	 * Finds out the minimum Size of this Layout.
	 * The minimum size is returned as the maximum width and the accumulated height of the buttons in this Layout
	 */
	public Dimension minimumLayoutSize(Container target) {
		Dimension[] dims=new Dimension[components.size()];
		for(int i=components.size()-1;i>=0;i--) {
			if (components.get(i).isVisible())
				dims[i]=components.get(i).getMinimumSize();
		}
		return computeLayoutSize(target, dims);
	}
	
	
	/**
	 * Finds out the maximum Size of this Layout.
	 * The maximum size is returned as the maximum width and the accumulated height of the buttons in this Layout
	 */
	public Dimension maximumLayoutSize(Container target) {
		Dimension[] dims=new Dimension[components.size()];
		for(int i=components.size()-1;i>=0;i--) {
			if (components.get(i).isVisible())
				dims[i]=components.get(i).getMaximumSize();
		}
		return computeLayoutSize(target, dims);
	}
	
	
	/**
	 * Width is the widest visible child and height is the sum of their heights, minus one overlap
	 * per gap between visible children. Example: heights 30, 30 and 40 with overlap 5 give 100 -
	 * 2*5 = 90, plus insets. With no visible children only the insets remain.
	 */
	protected Dimension computeLayoutSize(Container target, Dimension[] dims) {
		Dimension dim=new Dimension();
		int count=0;
		for (Dimension dim2 : dims) {
			if (dim2!=null) {
				dim.width=Math.max(dim.width, dim2.width);
				dim.height+=dim2.height;
				count++;
			}
		}
		if (count>1) {
			int p=VisusLafControl.get().getSideBarButtonOverlap(target);
			dim.height-=p*(count-1);
		}
		Insets targetInsets=target.getInsets();
		dim.width+=targetInsets.left+targetInsets.right;
		dim.height+=targetInsets.top+targetInsets.bottom;
		return dim;
	}
	
	
	/**
	 * This method lays out the buttons of this Layout. Buttons will be stacked vertically
	 * to form a def. layout, but if the pointer hovers over a button, the Button will pop on top
	 */
	public void layoutContainer(Container target) {
		
		Component selectedCom=null;
		Component rolloverCom=null;

		// If several buttons report rollover or selection, the last one in the list wins.
		for (Component comp : components) {
			if (comp instanceof AbstractButton) {
				if (((AbstractButton) comp).getModel().isRollover())
					rolloverCom=comp;
				if (((AbstractButton) comp).getModel().isSelected())
					selectedCom=comp;
			}
		}

		// A button that is both rolled over and selected must get only slot 0. Otherwise the
		// second call would push it to slot 1, below another button.
		if (rolloverCom!=null)
			if (selectedCom==rolloverCom) 
				selectedCom=null;
		
		// rollover on top, then selected, then the rest
		int indx=0;
		// In AWT, z-order index 0 is painted on top.
		if (rolloverCom!=null) 
			setComponentLayer(target, rolloverCom, indx++);
		if (selectedCom!=null) 
			setComponentLayer(target, selectedCom, indx++);

		for (Component comp : components) {
			if (comp==selectedCom || comp==rolloverCom) continue;
			// The index counts every listed component, visible or not, in list order after the
			// popped buttons.
			setComponentLayer(target, comp, indx++);
		}
	
		int p=VisusLafControl.get().getSideBarButtonOverlap(target);
		Insets targetInsets=target.getInsets();
		
		int currentX=targetInsets.left;
		int currenxY=targetInsets.top;
		// Every button gets the full inner width, whatever its preferred width.
		int width=target.getWidth()-targetInsets.left-targetInsets.right;
		
		for (Component comp : components) {
			if (!comp.isVisible()) continue;
			Dimension prefSize=comp.getPreferredSize();
			comp.setBounds(currentX, currenxY, width, prefSize.height);
			// The next button starts p pixels above the bottom of this one so they overlap.
			// Example: heights 30 and overlap 5 give y = 0, 25, 50. Invisible components take no
			// space.
			currenxY+=prefSize.height-p;
		}
	}

	
	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}


	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}


	/**
	 * Button models fire on rollover, press and selection changes. Laying out the parent right
	 * away re-stacks the z-order to follow the pointer.
	 */
	public void stateChanged(ChangeEvent e) {
		// something of this pane changed, likely a button was selected/unselected
		// so, pass this on to the parents layout manager
		Object src=e.getSource();
		if (src instanceof Component) {
			Container cont=((Component)src).getParent();
			if (cont instanceof JComponent) 
				((JComponent)cont).doLayout();
		}
	}
	
	
	
	
	
	
	
	//
	//
	// private methods
	//
	private void setComponentLayer(Container container, Component component, int layer) {
		// setComponentZOrder throws if the component is not a child of the container or the index
		// is out of range. The failure is only logged and layout goes on.
		try {
			container.setComponentZOrder(component, layer);
		} catch (Exception e) {
			SidebarLayers.LOG.warn("Unable to set sidebar layers z-order. Sidebar layout might be inconsistent.");
		}
	}	
	
}
