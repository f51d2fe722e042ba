/*
 * Adapts the divider double-click listener to a VisusJSplitPane: the constructor hands the pane to
 * the parent and keeps a typed reference, the accessor overrides forward divider location, divider
 * size and both side components to that pane, and registerMouseListener attaches the inherited
 * splitMouseListener once a divider is available.
 */
package com.fenvonor.jiveX.tools.swing.util;

import com.fenvonor.jiveX.tools.swing.splitpane.VisusJSplitPane;
import com.fenvonor.tools.awt.event.MouseClickHandler;

import java.awt.Component;

import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
  * <p>
  * Divider double click listener for a VisusJSplitPane.
  * The mouse listener is registered for the divider of a BasicSplitPaneUI.
  *
  * @see javax.swing.JSplitPane
  */
public class VisusJSplitPaneShownAdapter extends DividerDoubleClickListener{

    protected VisusJSplitPane splitPane;

    public VisusJSplitPaneShownAdapter(VisusJSplitPane splitPane) {
        super(splitPane);
        this.splitPane=splitPane;
    }

    /**
     * Only a BasicSplitPaneUI exposes a divider here; with any other UI, or a null divider,
     * nothing is registered and splitPaneDivider is left as it was.
     */
    protected void registerMouseListener(){
        SplitPaneUI ui = splitPane.getUI();
        if (ui instanceof BasicSplitPaneUI) {
            BasicSplitPaneUI bui = (BasicSplitPaneUI)ui;
            splitPaneDivider = bui.getDivider();
            if (splitPaneDivider != null) {
                MouseClickHandler.addMouseClickListener(splitMouseListener);
            }
        }
    }
    /**
     * Each override below forwards directly to the split pane, with no caching.
     */
    protected void setDividerLocation(int newDividerLocation){
        splitPane.setDividerLocation(newDividerLocation);
    }
    protected int getDividerLocation(){
        return splitPane.getDividerLocation();
    }
    protected Component getRightComponent(){
        return splitPane.getRightComponent();
    }
    protected Component getLeftComponent(){
        return splitPane.getLeftComponent();
    }
    protected int getDividerSize(){
        return splitPane.getDividerSize();
    }

}
