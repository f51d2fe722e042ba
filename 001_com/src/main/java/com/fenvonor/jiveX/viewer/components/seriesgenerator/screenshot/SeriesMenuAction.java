/*
 * Toggle action for a series function: selecting it makes it the active action of the shared
 * viewport mouse handler and enables the target FunctionHandler, while deselecting it only
 * disables the target. It is available only with a license tier, user rights other than "Read" and
 * the action unlocked. Visibility combines a stored "visible" property with isConfigured(), and
 * menu item events are routed through the right-click path.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot;

import com.fenvonor.jiveX.tools.resources.actions.RepeatableToggleAction;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.annotation.ViewportMouseHandler;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.model.event.RequestSender;
import com.fenvonor.jiveX.viewer.model.event.ViewerEvent;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * Subclass of RepeatableToggleAction which also triggers when invoked
 * from a JMenuItem.
 */
public class SeriesMenuAction extends RepeatableToggleAction
{
    private FunctionHandler target;

    public SeriesMenuAction(String resourceName, FunctionHandler target) 
    {
        super(resourceName);
        this.target = target;
    }

    @Override
    protected void handleClick(boolean setSelected)
    {
        // If the action is not selected, only the target is disabled and the shared mouse
        // handler is left untouched.
        if (!isSelected()) 
        {
            target.setEnabled(false);
        } else 
        {
            ViewportMouseHandler.setActiveAction(this);
            // The mouse handler receives the setSelected flag as passed in, while the target is
            // always enabled in this branch.
            ViewportMouseHandler.setActionEnabled(setSelected);
            target.setEnabled(true);
        }
    }

    @Override
    public boolean isLicenseValid() 
    {
        // The rights string comes from a viewer request; a null reply means not licensed.
        String userRight = getUserRights();
        if (userRight != null) {
            // Only the exact value "Read" counts as read-only. For example, "Read" gives false,
            // and "ReadWrite" gives true when a license tier exists and the action is not locked.
            boolean isReadOnly = userRight.equals("Read");
            return hasSessionRight() && !isReadOnly  && !isLocked();
        } else
            return false;
    }

    boolean hasSessionRight() 
    {
        return LicenseManager.getInstance().isAnyLicenseTier();
    }

    String getUserRights() {
        return RequestSender.requestString(ViewerEvent.ViewerEventType.GETUSERRIGHTS);
    }

    @Override
    public boolean isVisible() 
    {
        Object object = getValue("visible");

        // When no Boolean has been stored under "visible", visibility depends on isConfigured()
        // alone.
        if (object instanceof Boolean)
            return (Boolean) object && isConfigured();
        else
            return isConfigured();
    }

    @Override
    public void setVisible2(boolean visible) 
    {
        // Stores the flag that isVisible combines with isConfigured().
        putValue("visible", visible);
    }

    /**
     * This method is overwritten to trigger the action when a JMenuItem is selected as well.
     */
    @Override
    protected boolean isRightClick(ActionEvent event) 
    {
        if (event.getSource() instanceof JMenuItem)
            return true;
        else
            return super.isRightClick(event);
    }
}
