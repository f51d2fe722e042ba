/*
 * Turns focus-gained events into two multifunction button state events for the General event
 * group. updateButtons starts from the four flags on the FocusChangeEvent. It replaces them with
 * values from the focused image when the source is an active ViewingSectionModel whose focused
 * viewport has image data. It then builds an image-matrix button and a series-generator button
 * through the static helpers and dispatches both. MultiFunctionButtonUpdater uses the same static
 * helpers, so both paths apply one set of flag rules.
 */
package com.fenvonor.jiveX.viewer.focus;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.ComponentController.ActivationState;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.ToggleImageMatrixButton;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.ToggleSeriesGeneratorButton;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;

import java.beans.PropertyChangeEvent;

/**
 * This converts focus events into a multifunction button stateEvent
 */
public class FocusEventConverter implements NamedPropertyListener
{
    /**
     * convert
     * 
     * {@inheritDoc}
     * 
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange( PropertyChangeEvent evt )
    {
        // Only FocusChangeEvent instances are handled; any other property change passes through with no
        // effect.
        if( evt instanceof FocusChangeEvent)
        {
            FocusChangeEvent event = (FocusChangeEvent) evt;
            // Other event types produce no button events.
            if( event.getType() == FocusChangeEvent.FocusChangeEventType.FOCUS_GAINED )
            {
                updateButtons( event );
            }
        }
    }
    
    /**
     * getName
     * 
     * @return the name of this listener
     */
    @Override
    public String getName()
    {
        return "FocusEventConverter";
    }
    
    /**
     * Dispatches the button states for the focused viewport.
     */
    private void updateButtons( FocusChangeEvent evt )
    {
        // These event flags stay in effect when the source is not a ViewingSectionModel, the
        // section is inactive, no viewport is focused, or it has no image data.
        boolean primaryActive = evt.isPrimaryFlag();
        boolean secondaryActive = evt.isSecondaryFlag();
        boolean multiActive = evt.isTertiaryFlag();
        boolean autoActive = evt.isQuaternaryFlag();

        
        if( evt.getSource() instanceof ViewingSectionModel)
        {
        	ViewingSectionModel vsm = (ViewingSectionModel)evt.getSource();
	        if( vsm.isActive() && vsm.getFocusedViewportModel() != null )
	        {
	        	DicomImage di = vsm.getFocusedViewportModel().getDicomInformation();
	        	if( di != null )
		        {
		            // Here the secondary flag means the focused image is a CurvedMprModel, not the
		            // value the event carried.
		            secondaryActive = (di instanceof CurvedMprModel );
		            primaryActive = di.isPrimary();
		            autoActive = di.isAutoScroll();
		            multiActive = di.isMultiSelect();
		        }
	        }
        }
        
        // create buttons
        ToggleImageMatrixButton imageMatrixButton =  primaryButtonFromFlags(primaryActive, secondaryActive, multiActive);
        EventRegistry.dispatchToGroup( RVEventGroup.General , imageMatrixButton);

        
        // The argument order differs from the primary call: (primary, multi, auto, secondary)
        // fills (single, multi, auto, mpr).
        ToggleSeriesGeneratorButton seriesGeneratorButton = secondaryButtonFromFlags(primaryActive, multiActive, autoActive, secondaryActive);
        EventRegistry.dispatchToGroup( RVEventGroup.General , seriesGeneratorButton);
    }
    
    
    
    /**
     * choose series generator button for activity
     */
    public static ToggleSeriesGeneratorButton secondaryButtonFromFlags( boolean singleActive, boolean multiActive, boolean autoActive, boolean mprActive )
    {
    	// Active when single or mpr is set, or when auto is set without multi. Example: auto=true
    	// and multi=true with the others false gives false, while auto=true and multi=false gives
    	// true.
    	boolean secondaryButtonActivation = (( autoActive && !multiActive ) || ( singleActive || mprActive ));
    	return secondaryButtonFor( secondaryButtonActivation );
    }

    /**
     * Decide which button to show based on the activation flags.
     */
    public static ToggleImageMatrixButton primaryButtonFromFlags( boolean singleActive, boolean mprActive, boolean multiActive )
    {
    	// True as soon as any one of the three flags is set.
    	boolean primaryButtonActivation = (singleActive || mprActive || multiActive );
    	return primaryButtonFor( primaryButtonActivation );
    }
    
    /**
     * The state is inverted here: withInputImages=true yields DEACTIVATE and false yields
     * ACTIVATE, so primaryButtonFromFlags(false, false, false) gives an ACTIVATE button.
     */
    public static ToggleImageMatrixButton primaryButtonFor( boolean withInputImages )
    {
    	return new ToggleImageMatrixButton( toActivationState(!withInputImages) );
    }
    
    /**
     * Returns a button with the given state.
     * 
     * @param activation
     */
    public static ToggleSeriesGeneratorButton secondaryButtonFor( boolean activation )
    {
    	return new ToggleSeriesGeneratorButton( toActivationState( activation )  );
    }

    /**
     * Convert a boolean into an ActivationState.
     * 
     * @param flag
     */
    public static ActivationState toActivationState( boolean flag )
    {
        return ( flag ? ActivationState.ACTIVATE : ActivationState.DEACTIVATE );
    }
}
