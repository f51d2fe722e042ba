package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineEvent;

import java.beans.PropertyChangeEvent;

/**
 * Listens for cutline movements in the viewport. When a cutline is moved, the spine labels 
 * are remapped.
 *
 */
public class SpineLabellingCutlinesViewportListener implements NamedPropertyListener {

    /** See {@link #getLabeller()}. **/
	 private SpineLabellingRemapper labeller;
	 
    /** The graphic object holding the spine labels. **/
	 private SpineLabellingGraphicObject cutlines;
	 
	 /** Binding to viewer component, cutlines and annotation group. **/ 
	 SpineLabellingBinding binding;
	 
	 /**
	  * Constructor
	  */
	 public SpineLabellingCutlinesViewportListener(SpineLabellingGraphicObject cutlines, SpineLabellingBinding binding, SpineLabellingRemapper labeller) {
		 this.cutlines = cutlines;
		 this.labeller = labeller;
		 this.binding = binding;
	 }

	 /**
	  * {@inheritDoc}
	  * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	  */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
    	// Property events that are not cutline events are ignored.
    	if (evt instanceof CutlineEvent){
    		
	        CutlineEvent cutlineEvent = (CutlineEvent) evt;
	        
	        switch(cutlineEvent.getType()){
	        	
	        	// Only these three tangible cutline changes remap the labels; other cutline event
	        	// types do nothing.
	        	case TANGIBLE_CUTLINE_CENTER_MOVED:
		        case TANGIBLE_CUTLINE_ROTATION:
				case TANGIBLE_CUTLINE_TRANSLATION:
				
		        	// There is no break, so execution falls into default, which only breaks.
		        	refreshLabels();
				
                default:
					break;
				
	        }
    	}
	}

	/**
	 * Remaps the labels of the cutlines.
	 */
	private void refreshLabels() {
		
		labeller.remap(cutlines, binding);

	}

	/**
	 * Gets the listener's name.
	 * 
	 * @return the listener's name
	 * 
	 */
	@Override
	public String getName() {

		return "SpineLabellingCutlinesViewportListener";
	}

    /**
     * @return the remapper
     */
	SpineLabellingRemapper getLabeller() {
		return labeller;
	}

}
