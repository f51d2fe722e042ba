package com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot;

import com.fenvonor.jiveX.tools.resources.menu.ResourceMenuItem;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.annotation.ScreenshotHandler;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.model.events.EventUtils;
import com.fenvonor.jiveX.viewer.model.events.ViewerQueryEvent;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * Menu item that switches screenshot series mode on its command target.
 */
public class SeriesMenuItem extends ResourceMenuItem {
    
    private FunctionHandler target;
    
    public SeriesMenuItem(String command, FunctionHandler target) {
        super(command);
        this.target=target;
    }
    

    @Override
    protected void onToggle(boolean b) {
        // Deselecting only deactivates the target; the screenshot handler is not touched.
        if (!isSelected()) {
            target.setActive(false);
            return;
        }
        
        // The handler is registered and set before the target becomes active.
        ScreenshotHandler.register(this);
        ScreenshotHandler.setActive(b);
        
        //Mode aktivieren
        target.setActive(true);
       
    }

    /**
     * Determine whether this item should be enabled.
     * returns <code>false</code> as long as the user rights are unknown
     */
    @Override
    public boolean checkEnabled() {
        // Enabled only when the rights are known and are not "Read", a license tier is present,
        // and the item is not locked.
        String userRights = getUserRights();
        if (userRights != null) {
            boolean  readOnly = userRights.equals("Read");
            return hasWriteRights() && !readOnly && !isLocked();
        } else {
            // as long as we cant get userRights we are disabled
            return false;
        }
    }
    
    /**
     * return true if current LicenseTier allows write access
     */
    boolean hasWriteRights() {
        return LicenseManager.getInstance().isAnyLicenseTier();
        
        
    }

    /**
     * return current user rights
     */
    String getUserRights() {
        return EventUtils.queryString(ViewerQueryEvent.ViewerQuery.GETUSERRIGHTS);
    }
        
    /**
     * Determine whether the action or item's visibility should be true.
     */
    @Override
    public boolean isVisible() {
        
        Object visibleProp = getValue("visible");
        
        // A missing or non-Boolean visible value falls back to availability alone.
        if (visibleProp instanceof Boolean) {
            return ((Boolean) visibleProp).booleanValue() && isAvailable();
        }
        // fallback 
        return isAvailable();
    }
    
    /**
     * Set whether the action or item's visibility should be 
     * <code>b</code>.  Typically the action will only modify the 
     * menu item.
     */
    @Override
    public void setVisible(boolean b) {
        putValue("visible", b? true : false);
    }
    
    /**
     * Events from menu items are handled here, all others by the superclass
     */
    @Override
    protected boolean onActionPerformed(ActionEvent ae) {
        // Menu item events are reported as handled here and are never passed to the superclass.
        if (ae.getSource() instanceof JMenuItem) {
            return true;
        }
        return super.onActionPerformed(ae);
    }
}
