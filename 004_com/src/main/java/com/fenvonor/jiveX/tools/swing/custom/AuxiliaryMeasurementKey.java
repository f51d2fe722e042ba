package com.fenvonor.jiveX.tools.swing.custom;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.tracking.ButtonTracker;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.MultiFunctionButton2;

import java.util.List;

import javax.swing.AbstractButton;

/**
 * Tool bar key for the auxiliary measurement tools: shows the tool chosen last and offers the others in its popup.
 * Only one key of the same tracker is pressed at a time: choosing a tool here releases the other
 * keys of the tracker.
 */
public class AuxiliaryMeasurementKey extends MultiFunctionButton2
{
    private static final long serialVersionUID = 1L;

    private ButtonTracker tracker = null;

    public AuxiliaryMeasurementKey(ResourceActionRegistry resources, List<String> tools, BaseAction action)
    {
        super(action, tools, resources, DisplayMode.ICONS_ONLY);
    }

    public void setTracker(ButtonTracker tracker)
    {
        this.tracker = tracker;
    }

    @Override
    public void handleAction(Object argument)
    {
        if (tracker != null)
        {
            for (AbstractButton other : tracker.getButtons())
            {
                if (other != this)
                {
                    other.setSelected(false);
                }
            }
        }
        setSelected(true);
        super.handleAction(argument);
    }
}
