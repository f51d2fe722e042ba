/*
 * Updates the two multifunction buttons after an MPR or VRT completion event, using the image in
 * the focused viewport of the active viewing section. onViewerEvent filters the event, and
 * findSeries walks from model to section to viewport to image, returning null at any missing link.
 * updateButtons then applies FocusEventConverter's static flag rules and dispatches both button
 * events to the General group. Only static methods exist, and the private constructor prevents
 * instances.
 */
package com.fenvonor.jiveX.viewer.focus;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.ToggleImageMatrixButton;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.ToggleSeriesGeneratorButton;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;

/**
 * Helper class that updates the multifunction buttons.
 */
public class MultiFunctionButtonUpdater
{
	
	private MultiFunctionButtonUpdater() {}
	
	/**
	 * Handle ViewerBeanEvents...
	 * MPR_COMPLETE and VRT_COMPLETE
	 * 
	 * @param evt
	 * @see FocusEventConverter
	 */
	public static void onViewerEvent( ViewerBeanEvent evt )
    {
        if( evt != null && evt instanceof ViewerBeanEvent )
		{
        	// Events of other types, or from a source that is not an ImageViewerModel, are
        	// ignored.
        	if(isCompletionType(evt.getType()) && evt.getSource() instanceof ImageViewerModel)		
        	{
        		DicomImage img = findSeries( (ImageViewerModel) evt.getSource() );
            	
            	updateButtons( img );
        	}
		}
    }
	
	
	/**
	 * Check is this a completion type?
	 * 
	 * @param evtType
	 */
	private static  boolean isCompletionType( ViewerBeanEvent.EventType evtType )
	{
		return (ViewerBeanEvent.EventType.MPR_COMPLETE.equals( evtType ) || ViewerBeanEvent.EventType.VRT_COMPLETE.equals( evtType ));
	}
	

	/**
	 * We need to find out the focused series in the model...
	 */
	protected static DicomImage findSeries( ImageViewerModel imv )
	{
		// Returns null when the model, its active section, the focused viewport or that viewport's
		// image data is missing; updateButtons then sends nothing.
		if( imv != null && imv.getActiveSection() != null )
    	{
    		ViewingSectionModel vsm = imv.getActiveSection();
        	if( vsm != null && vsm.getFocusedViewportModel() != null )
        	{
        		ImageViewportModel ivpm = vsm.getFocusedViewportModel();
        		if( ivpm != null && ivpm.getDicomInformation() != null )
        		{
        			return ivpm.getDicomInformation();
        		}
        	}
    	}
		return null;
	}
	

	/**
	 * Update the primary and secondary button states...
	 * 
	 * @param target
	 */
	private static void updateButtons( DicomImage target )
	{
		
		// A null image dispatches nothing, so the buttons keep their previous state.
		if( target != null  )
	    {
	    	boolean autoFlag  = target.isAutoScroll(); 
	    	// isPrimary fills the single position and the CurvedMprModel test fills the mpr
	    	// position, matching how FocusEventConverter.updateButtons fills those parameters.
	    	boolean mprFlag   =  target.isPrimary();
	    	boolean multiFlag = target.isMultiSelect();
	    	boolean volFlag =  target instanceof CurvedMprModel;
	        
	    	// create buttons
	        ToggleImageMatrixButton imageMatrixButton =  FocusEventConverter.primaryButtonFromFlags(mprFlag, volFlag, multiFlag);
	        ToggleSeriesGeneratorButton seriesGeneratorButton = FocusEventConverter.secondaryButtonFromFlags(mprFlag, multiFlag, autoFlag, volFlag);

	        // Same dispatch order as FocusEventConverter: the image-matrix button first, then the
	        // series generator.
	        EventRegistry.dispatchToGroup( RVEventGroup.General , imageMatrixButton);
	        EventRegistry.dispatchToGroup( RVEventGroup.General , seriesGeneratorButton);  
	    }
	}
}
