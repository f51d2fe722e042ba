package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.awt.Palette;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * MirroredSplitPanel consists of two nested split panes whose dividers are
 * kept mirrored around the geometric middle of the panel.
 * 
 * The middle component (between both mirrored outsides) will be resized if
 * the container is resized.
 */
public class MirroredSplitPanel extends JPanel implements PropertyChangeListener
{
    /**
     * Only this panel and DividerSyncTask in the package touch the two panes directly. The inner
     * pane sits as the right component of the outer one.
     */
    VisusSplitPane outerSplit;
    VisusSplitPane innerSplit;
    
    /**
     * Read once from the inner left component at construction. Replacing that component later does
     * not update it.
     */
    private Dimension minSize;
    
    /**
     * Starts true so the first event after the first paint runs syncDivider. It drops to false
     * while a sync is running, so the divider changes that the sync causes do not start another
     * sync.
     */
    private boolean updating = true;
    /**
     * Stays false until the first paint. Before that, propertyChange does nothing, because the
     * pane sizes are still zero.
     */
    private boolean ready = false;
    /**
     * -1 means nothing is pending. paint only applies values above 0.
     */
    private int pendingDivider = -1;
    
    /**
     * Constructs a panel with three components 
     * 
     * @param orientation - use VERTICAL_SPLIT or HORIZONTAL_SPLIT of JSplitPane
     * 
     * @param topComponent - the left component of the outer split pane
     * 
     * @param leftComponent - the left component of the inner split pane, its
     *                        minimum size is used for the mirrored layout
     * 
     * @param middleComponent - the right component of the inner split pane
     */
    public MirroredSplitPanel(int orientation, JComponent topComponent, 
    		JComponent leftComponent, JComponent middleComponent)
    {
    	if (topComponent == null || leftComponent == null || middleComponent == null)
    	{
    		throw(new NullPointerException("Missing JComponent in JMirroredSplitPane constructor."));
    	}
    	
        minSize = leftComponent.getMinimumSize();
        
        innerSplit = new VisusSplitPane(orientation, leftComponent, middleComponent);
        
        innerSplit.setBorder(CezanneBorderFactory.createEmptyBorder());
        
        innerSplit.setResizeEnabled(false);
        
        outerSplit = new VisusSplitPane(orientation, topComponent, innerSplit);
        outerSplit.setResizeEnabled(false);
        
        setLayout(new CezanneBorderLayout());
        
        add(outerSplit, BorderLayout.CENTER);
        // Each pane reports its divider moves here, and the other pane is then moved to match.
        innerSplit.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, this);
        outerSplit.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, this);
        
        outerSplit.setContinuousLayout(false);
        innerSplit.setContinuousLayout(false);
        
        // This is a proportion, 10% of the outer pane's size, not a pixel value.
        outerSplit.setDividerLocation(0.1);
        
        // The outer split pane hands all extra space to the inner split pane,
        // which in turn hands it to its left (middle) component.
        
        outerSplit.setResizeWeight(0.0);
        innerSplit.setResizeWeight(1.0);
        
        setBackground(Palette.PANEL_BACKGROUND);
        outerSplit.setBorder(CezanneBorderFactory.createEmptyBorder());
    }
    
    /**
     * Detaches the listeners attached to the split pane objects.
     */
    public void dispose()
    {
    	innerSplit.removePropertyChangeListener(this);
    	outerSplit.removePropertyChangeListener(this);
    	
    	// After dispose, any method that touches the panes throws NullPointerException.
    	innerSplit = null;
    	outerSplit = null;
    }
    
    /**
     * Both panes get the same size because the mirroring arithmetic subtracts both divider sizes
     * from the width.
     */
    public void applyDividerSize(int size)
    {
        innerSplit.setBaseDividerSize( size );
        outerSplit.setBaseDividerSize( size );
    }
    
    /**
     * Allows to switch out the left component
     * 
     * @param leftComp
     * @throws Exception
     */
    public void setLeftComponent(JComponent leftComp) throws Exception
    {
    	if (leftComp == null)
    	{
    		throw(new NullPointerException("JComponent can not be null."));
    	}
    	outerSplit.setLeftComponent(leftComp);
    }
    
    /**
     * Allows to switch out the right component
     * 
     * @param rightComp
     * @throws Exception
     */
    public void setRightComponent(JComponent rightComp) throws Exception
    {
    	if (rightComp == null)
    	{
    		throw(new NullPointerException("JComponent can not be null."));
    	}
    	innerSplit.setRightComponent(rightComp);
    }

    /**
     * Replaces the inner pane's left component, which is the middle one on screen.
     */
    public void setInnerLeftComponent(JComponent rightComp) throws Exception
    {
    	if (rightComp == null)
    	{
    		throw(new NullPointerException("JComponent can not be null."));
    	}
    	innerSplit.setLeftComponent(rightComp);
    }
    
    
    public Component getLeftComponent()
    {
    	return outerSplit.getLeftComponent();
    }
    
    /**
     * Returns the right component of the inner split pane
     * within this mirror split, which is the rightmost component
     * visible to the user.
     * 
     * @return the right component within the mirror split
     */
    public Component getRightComponent()
    {
        return innerSplit.getRightComponent();
    }
    
    /**
     * Returns the left component of the inner split
     * pane within this mirror split.
     * 
     * @return the left component of the inner split pane
     */
    public Component getInnerLeftComponent()
    {
        return innerSplit.getLeftComponent();
    }
    
    @Override
    public void remove( Component c )
    {
    	try
    	{
    		// Components held by neither pane are ignored. A NullPointerException, for example
    		// after dispose, propagates unchanged.
    		if (outerSplit.getLeftComponent()==c)
    		{
    			outerSplit.remove(c);
    		}
    		else if (innerSplit.getLeftComponent()==c ||
    				innerSplit.getRightComponent()==c)
    		{
    			innerSplit.remove(c);
    		}
    	} catch (NullPointerException npe)
    	{
    		throw(npe);
    	}
    }
    
    /**
     * Returns the location of the divider
     * 
     * @return the current  divider location
     */
    public int getDividerLocation()
    {
    	// Uses the real laid-out size of the outer left component, because the pane's stored
    	// location can still be pending. It falls back to the stored location while that size is
    	// 0.
    	Component leftComp = outerSplit.getLeftComponent();
    	if (leftComp != null)
    	{
            int pos = leftComp.getWidth();
            
            if (outerSplit.getOrientation() == JSplitPane.VERTICAL_SPLIT)
            {
                pos = leftComp.getHeight();
            }
    
            if (pos > 0)
            {
                return pos;
            }
    	}
    	return outerSplit.getDividerLocation();
    }
    
    /**
     * Registers the first paint attempt and sets the divider location to
     * the pending position
     * 
     * @param g graphics context
     */
    @Override
    public void paint( Graphics g )
    {
    	if (!ready)
    	{
    		// The first paint is the earliest point at which the sizes are real. The synthetic
    		// event comes from outerSplit, so the cast in propertyChange succeeds and the outer
    		// branch of syncDivider runs.
    		ready = true;
    		
    		propertyChange(new PropertyChangeEvent(outerSplit, null, null, null));
    	}
        
        // Applied before super.paint, then cleared, so a stored location is used only once.
        if (pendingDivider > 0)
        {
        	applyDividerLocation(pendingDivider, true);
        	pendingDivider = -1;
        }
        
        super.paint(g);
    }
    
    /**
     * Sets the divider location to be applied on the next paint.
     * @param dividerLocation
     */
    public void setDividerLocation(int dividerLocation)
    {
    	// Only stores the location; it takes effect on the next paint.
    	applyDividerLocation(dividerLocation, false);
    }
    
    /**
     * Allows to set a divider location.
     * 
     * @param dividerLocation - the new location of the divider in pixels
     * 
     * @param doDirect - apply the location immediately, otherwise it is kept
     *                   pending until the next paint
     */
    public void applyDividerLocation(int dividerLocation, boolean doDirect)
    {
    	// Zero and negative values are dropped, so the -1 marker never reaches the pane.
    	if (dividerLocation <= 0)
    	{
    		return;
    	}
    	if (!doDirect)
    	{
    		pendingDivider = dividerLocation;
    		return;
    	}
    	if (dividerLocation == outerSplit.getDividerLocation())
    	{
    		return;
    	}
    	// Makes sure the property change caused by the next line runs the mirror sync.
    	setUpdating(true);
    	outerSplit.setDividerLocation(dividerLocation);
    }
    
    /**
     * Allows to handle a new divider location using the
     * pending mechanism
     * 
     * @param dividerLocation
     */
    public void setPendingDivider(int dividerLocation)
    {
    	// Stores any value without a check; paint ignores values of 0 or below.
    	pendingDivider = dividerLocation;
    }
    
    /**
     * The parameter hides the pendingDivider field, which this method leaves unchanged.
     */
    public void resizeDividers(int pendingDivider)
    {
        outerSplit.requestRestoreFiring();
        outerSplit.setPendingDividerLocation( pendingDivider );
        
        innerSplit.skipNextLocationChange();
        innerSplit.doLayout();
    }
    
    private synchronized void setUpdating( boolean value )
    {
    	updating = value;
    }
    
    private synchronized boolean isUpdating()
    {
    	return(updating);
    }
    
    /**
     * Upon a property change the minimum sizes of the inner split pane and
     * the middle component are recomputed and the dividers are kept mirrored.
     * 
     * @param evt - the propertychange event containing the split dividers 
     */
    @Override
    public synchronized void propertyChange(PropertyChangeEvent evt)
    {
    	// These casts throw ClassCastException if a pane holds a component that is not a
    	// JComponent.
    	JComponent leftComp = (JComponent)outerSplit.getLeftComponent();
    	JComponent middleComp = (JComponent)innerSplit.getLeftComponent();
    	JComponent r2 = (JComponent)innerSplit.getRightComponent();
    	
    	if (ready && leftComp != null && middleComp != null && r2 != null)
    	{
    	    Dimension min = innerSplit.getMinimumSize();
    	    Dimension size = middleComp.getSize();
    	    
    	    if (innerSplit.getOrientation() == JSplitPane.HORIZONTAL_SPLIT)
    	    {
                // Example: width 800 and minSize.width 70 give a minimum inner width of 400 + 35 =
                // 435. With the divider at 80 and a divider size of 8, the middle width is 400 -
                // 80 - 6 + 35 = 349.
                min.width = (int)(outerSplit.getWidth()/2.0+minSize.width/2.0);
                size.width = (int)(outerSplit.getWidth()/2.0-outerSplit.getDividerLocation()-
                                    (outerSplit.getDividerSize()*3/4.0)+minSize.width/2.0);
    	    } else
    	    {
                min.height = (int)(outerSplit.getHeight()/2.0+minSize.height/2.0);
                size.height = (int)(outerSplit.getHeight()/2.0-outerSplit.getDividerLocation()-
                        (outerSplit.getDividerSize()*3/4.0)+minSize.height/2.0);
    	    }
            
    	    // The inner pane can never be narrower than half the panel plus half the left minimum,
    	    // which keeps the outer divider left of the centre.
    	    innerSplit.setMinimumSize(min);
            
            middleComp.setMinimumSize(size);
            
    		// Every event source must be a VisusSplitPane; paint and refreshLayout pass
    		// outerSplit.
    		VisusSplitPane split = (VisusSplitPane)evt.getSource();
            
    		// syncDivider moves dividers, and those moves fire events back into this method. The
    		// flag makes the nested calls skip the sync.
    		if (isUpdating())
    		{
    		    setUpdating(false);
    		    syncDivider(split);
    		    setUpdating(true);
    		}
    	}
    }
    
    public void refreshLayout()
    {
    	// The synthetic event comes from outerSplit, so the outer branch of syncDivider runs.
    	PropertyChangeEvent evt = new PropertyChangeEvent(outerSplit, "PCE", 1, 2);
    	
    	propertyChange(evt);
    	
    	revalidate();
    	
    	if (outerSplit.getLeftComponent() != null)
    	{
    		// Deferred so that it runs after the layout from revalidate has given the components
    		// their sizes.
    		SwingUtilities.invokeLater(new DividerSyncTask(this));
    	}
    }
    
    private synchronized void syncDivider(VisusSplitPane callerSplit)
    {
    	if (callerSplit == outerSplit)
    	{
    		// adjust inner component first
    		
    		int leftSizeValue = outerSplit.getDividerLocation();
    		// Example: width 800, left 100 and both divider sizes 8 give an inner divider at 584.
    		// The inner width is 692, so the right part is 692 - 584 - 8 = 100, which mirrors the
    		// left.
    		int rightSizeValue = outerSplit.getWidth()-
    				2*leftSizeValue-
    						outerSplit.getDividerSize()-
					innerSplit.getDividerSize();
    		
    		innerSplit.setPendingDividerLocation(rightSizeValue);
    		// Stored as pending and skipped, so the inner pane's own change event does not sync
    		// back.
    		innerSplit.skipNextLocationChange();
    	} else
    	{
    		// adjust outer components
    		int rightSizeValue = innerSplit.getWidth()-
    				innerSplit.getDividerSize()-
    				innerSplit.getDividerLocation();
    		int middleSizeValue = getWidth()-rightSizeValue*2-outerSplit.getDividerSize()-innerSplit.getDividerSize();
    		
    		// The outer left width is set equal to the inner right width.
    		outerSplit.setDividerLocation(rightSizeValue);
    	
    		innerSplit.setPendingDividerLocation(middleSizeValue);
    		innerSplit.skipNextLocationChange();
    	}
    }
    
    /**
     * Demo with three coloured panels that print their widths on each paint, so the mirroring can
     * be watched.
     */
    public static void main(String[] args)
    {
    	VisusJFrame f = new VisusJFrame("Text editor");
    	JPanel left = new JPanel() 
    		{
    			@Override
    			public void paint(Graphics g)
    			{
    				System.out.println("paint left size = "+getWidth());
    				super.paint(g);
    			}
    		};
    	left.setBackground(Color.RED);
    	JPanel mid = new JPanel() 
		{
			@Override
			public void paint(Graphics g)
			{
				System.out.println("paint middle size = "+getWidth());
				super.paint(g);
			}
		};
	    mid.setBackground(Color.GREEN);
    	JPanel right = new JPanel() 
		{
			@Override
			public void paint(Graphics g)
			{
				System.out.println("paint right size = "+getWidth());
				super.paint(g);
			}
		};
	    right.setBackground(Color.BLUE);
	    left.setMinimumSize(new Dimension(70, 30));
	    mid.setMinimumSize(new Dimension(70, 30));
	    right.setMinimumSize(new Dimension(70, 30));
	    try
    	{
	        MirroredSplitPanel p = new MirroredSplitPanel(JSplitPane.HORIZONTAL_SPLIT, left, mid, right);
    	
	        f.getContentPane().add(p);
    	} catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	f.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    	f.pack();
    	f.setSize(800, 600);
    	f.setVisible(true);
    }
    
    @Override
    public void setBounds(int x, int y, int width, int height)
    {
    	// Before a resize, the current outer location is kept as pending so that paint restores it
    	// afterwards. This only happens once the first paint has happened.
    	if (ready)
    	{
    		setPendingDivider(outerSplit.getDividerLocation());
    		
    		outerSplit.markLayoutPending();
    		innerSplit.markLayoutPending();
    	}
    	
    	super.setBounds(x, y, width, height);
    }
}
