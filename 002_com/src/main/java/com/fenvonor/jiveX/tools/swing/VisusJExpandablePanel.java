package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * The Class VisusJExpandablePanel. 
 */
public class VisusJExpandablePanel extends VisusJPanel implements ResizableComponent
{
	
	/** The Constant PANEL_EXPANDED. */
	public static final String PANEL_EXPANDED = "PANEL_EXPANDED";
	
	/** The Constant PANEL_COLLAPSED. */
	public static final String PANEL_COLLAPSED = "PANEL_COLLAPSED";
	
	/** The Constant PANEL_RESIZED. */
	public static final String PANEL_RESIZED = "PANEL_RESIZED";
	
	private boolean opened;
	private JLabel iconLabel;
	private JComponent headerComponent;
	private JComponent childComponent;
	private Icon closeIcon;
	private Icon openIcon;
	
	
	/**
	 * A mouse release with any button on the arrow icon toggles the panel.
	 */
	private MouseAdapter mouseAdapter = new MouseAdapter()
	{
		
		/**
		 * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseReleased(MouseEvent e)
		{
			toggleView();
		}
	};
	/**
	 * This is the size restored on expand. It stays null until it is set or the panel is first
	 * collapsed, and null lets the layout compute the size.
	 */
	private Dimension opendPreferredSize;
	private ResizeMouseListener resizeMouseAdapter;
	private ResizableBorder resizableBorder;
	private ModelViewAccess modelViewAccess;
	
	/**
	 * Instantiates a new VisusJExpandablePanel.
	 * 
	 * @param isDoubleBuffered the is double buffered
	 * @param headerComponent the header component
	 * @param childComponent the child component
	 * @param resizingEnabled the resizing enabled
	 */
	public VisusJExpandablePanel(boolean isDoubleBuffered, JComponent headerComponent, JComponent childComponent, boolean resizingEnabled)
	{
		super(new CezanneBorderLayout(), isDoubleBuffered);
		modelViewAccess = ResourceManager.getModelViewAccess(ModelViewAccessGroups.SWING_GENERAL_RESOURCES);
		Icon iconOpen = modelViewAccess.getResourceInterface().getSmallIcon("ICON_ARROW_OPEN");
		Icon iconClosed = modelViewAccess.getResourceInterface().getSmallIcon("ICON_ARROW_CLOSED");
		this.headerComponent = headerComponent;
		this.childComponent = childComponent;
		setCloseIcon(iconClosed);
		setOpenIcon(iconOpen);
		iconLabel = new JLabel();
		iconLabel.addMouseListener(mouseAdapter);
		iconLabel.setToolTipText(null);
		setToolTipText(null);
		initUI();
		if (resizingEnabled)
		{
			createResizableBorder();
			// super.setBorder bypasses the override below; the resizable border wraps the border
			// that was present until now.
			super.setBorder(resizableBorder);
			// The resize listener is attached only while the panel is expanded; it is added here
			// or by openView, and closeView removes it.
			resizeMouseAdapter = new ResizeMouseListener(this);
			if (opened)
			{
				addMouseListener(resizeMouseAdapter);
				addMouseMotionListener(resizeMouseAdapter);
			}
		}
	}
	/**
	 * Creates the resizable border wrapping the current border, colored to contrast with the background.
	 */
	private void createResizableBorder()
	{
		// The border is lightened on a dark background and darkened on a light one, so it stays
		// visible.
		Color borderColor = isDarkColor(getBackground()) ? getBackground().brighter() : getBackground().darker();
		resizableBorder = new ResizableBorder(super.getBorder(), borderColor, getFont().getSize() - 2, new int[]{5}, false);
		
		// The resize border starts enabled only if the child was visible at construction.
		resizableBorder.setEnabled(isExpanded());
		
	}
	/**
	 * Sets the close icon.
	 * 
	 * @param upIcon the new close icon
	 */
	public void setCloseIcon(Icon upIcon)
	{
		this.closeIcon = upIcon;
	}
	
	/**
	 * Gets the close icon.
	 * 
	 * @return the close icon
	 */
	public Icon getCloseIcon()
	{
		return closeIcon;
	}
	
	/**
	 * Gets the open icon.
	 * 
	 * @return the open icon
	 */
	public Icon getOpenIcon()
	{
		return openIcon;
	}
	
	/**
	 * Sets the open icon.
	 * 
	 * @param downIcon the new open icon
	 */
	public void setOpenIcon(Icon downIcon)
	{
		this.openIcon = downIcon;
	}
	
	
	/**
	 * Inits the ui.
	 */
	private void initUI()
	{
		// The initial state follows the child's visibility; with no child the panel starts
		// collapsed.
		opened = childComponent != null ? childComponent.isVisible() : false;
		iconLabel.setIcon(opened ? openIcon : closeIcon);
		iconLabel.setVerticalAlignment(JLabel.TOP);
		iconLabel.setBorder(CezanneBorderFactory.createEmptyBorder(5, 0, 0, 0));
		// Everything is removed and rebuilt, so header and child changes take effect in one pass.
		removeAll();
		VisusJPanel upperPanel = new VisusJPanel(new CezanneBorderLayout());
		upperPanel.add(iconLabel, CezanneBorderLayout.WEST);
		if (headerComponent != null)
			upperPanel.add(headerComponent, CezanneBorderLayout.CENTER);
		add(upperPanel, CezanneBorderLayout.NORTH);
		if (childComponent != null)
			add(childComponent, CezanneBorderLayout.CENTER);
		invalidate();
	}
	
	/**
	 * Collapse.
	 */
	public void collapse()
	{
		if (opened)
			toggleView();
	}
	
	/**
	 * Expand.
	 */
	public void expand()
	{
		if (!opened)
			toggleView();
	}
	
	/**
	 * Gets the opend preferred size.
	 * 
	 * @return the opend preferred size
	 */
	public Dimension getOpendPreferredSize()
	{
		return opendPreferredSize;
	}
	
	/**
	 * Sets the opend preferred size.
	 * 
	 * @param opendPreferredSize the new opend preferred size
	 */
	public void setOpendPreferredSize(Dimension opendPreferredSize)
	{
		this.opendPreferredSize = opendPreferredSize;
		if (opened)
			setPreferredSize(opendPreferredSize);
	}
	
	/**
	 * 
	 * Toggles between collapsed und expanded view of the panel.
	 */
	private void toggleView()
	{
		if (opened)
			closeView();
		else
			openView();
		requestFocusInWindow();
		revalidate();
		repaint();
	}
	
	/**
	 *
	 * Expands the panel.
	 */
	private void openView()
	{
		opened = true;
		
		setPreferredSize(opendPreferredSize);
		iconLabel.setIcon(openIcon);
		// Adding a component that is already present first removes it from its old position, so
		// this does not duplicate it.
		if (getChildComponent() != null)
		{
			add(getChildComponent(), CezanneBorderLayout.CENTER);
			getChildComponent().setVisible(true);
		}
		if (resizableBorder != null)
			resizableBorder.setEnabled(true);
		if (resizeMouseAdapter != null)
		{
			addMouseListener(resizeMouseAdapter);
			addMouseMotionListener(resizeMouseAdapter);
		}
		
		firePropertyChange(PANEL_EXPANDED, null, null);
	}
	
	/**
	 * 
	 * Collapses the panel.
	 */
	private void closeView()
	{
		opened = false;
		
		// The expanded size is saved before the preferred size is cleared, so the collapsed panel
		// is sized again from what is visible and the next expand restores the saved size.
		opendPreferredSize = getPreferredSize();
		setPreferredSize(null);
		
		iconLabel.setIcon(closeIcon);
		if (getChildComponent() != null)
			getChildComponent().setVisible(false);
		if (resizableBorder != null)
			resizableBorder.setEnabled(false);
		if (resizeMouseAdapter != null)
		{
			removeMouseListener(resizeMouseAdapter);
			removeMouseMotionListener(resizeMouseAdapter);
		}
		
		firePropertyChange(PANEL_COLLAPSED, null, null);
	}
	
	/**
	 * Sets the header component.
	 * 
	 * @param component the new header component
	 */
	public void setHeaderComponent(JComponent component)
	{
		if (headerComponent != null)
			remove(headerComponent);
		headerComponent = component;
		initUI();
	}
	
	/**
	 * Gets the header component.
	 * 
	 * @return the header component
	 */
	public JComponent getHeaderComponent()
	{
		return headerComponent;
	}
	
	
	/**
	 * Sets the child component.
	 * 
	 * @param childComponent the new child component
	 */
	public void setChildComponent(JComponent childComponent)
	{
		if (this.childComponent != null)
			remove(this.childComponent);
		this.childComponent = childComponent;
		initUI();
	}
	
	/**
	 * Gets the child component.
	 * 
	 * @return the child component
	 */
	public JComponent getChildComponent()
	{
		return childComponent;
	}
	
	/**
	 * IsExpanded .
	 * 
	 * @return boolean
	 */
	public boolean isExpanded()
	{
		return opened;
	}
	
	/**
	 * @see javax.swing.JComponent#setBorder(javax.swing.border.Border)
	 */
	@Override
	public void setBorder(Border border)
	{
		// Once the resizable border is installed, a new border replaces only the inner border and
		// the resize edge is kept.
		if (resizableBorder == null)
			super.setBorder(border);
		else
			resizableBorder.setWrappedBorder(border);
	}

	@Override
	public void updateBounds(int x, int y, int w, int h)
	{
		updateBounds(new Rectangle(x,y,w,h));
	}

	@Override
	public void updateBounds(Rectangle bounds)
	{
		// only change height
		setPreferredSize(new Dimension(getPreferredSize().width, bounds.height));
	}

	@Override
	public int getMinResizeSize()
	{
		return 100;
	}

	@Override
	public int getMaxResizeSize()
	{
		return 1200;
	}

	@Override
	public int getMinY()
	{
		//TODO add dynamic Y position here
		return 0;
	}

	@Override
	public int getMaxY()
	{
		//TODO add dynamic Y position here
		return 10000;
	}

	@Override
	public void resize()
	{
		// The parent must be a JComponent, otherwise the cast throws.
		if (getParent() != null)
		{
			((JComponent)getParent()).revalidate();
		}
		
	}

	@Override
	public void resizeEnd()
	{
		// A resize while expanded becomes the size restored on the next expand.
		if (opened)
		{
			// adjust last opend preferred size
			opendPreferredSize = getPreferredSize();
		}
		
		firePropertyChange(PANEL_RESIZED, null, null);    
	}
	
	/**
	 * @param col
	 * @return boolean
	 */
	private static boolean isDarkColor(Color col)
	{
		// A color counts as dark when the integer average of its channels is 128 or less; for
		// example (128, 128, 129) averages 128 and is dark.
		return (((col.getRed() + col.getBlue() + col.getGreen()) / 3) <= ((128)));
	}

	

}
