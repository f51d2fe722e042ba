/*
 * Receives property change events and routes them to three collaborators given at construction.
 * Spine labelling events are dispatched by their event type: a finalized spine change rebuilds the
 * series' labels, while colour and label position changes are copied onto matching synchronised
 * graphic objects. A viewer reset clears the registry, and removed joint annotations drop the
 * matching registry entries.
 */
package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.events.JointAnnotationRemovedEvent;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Objects;

/**
 * Listens for events published by the spine labelling subsystem in order to update derived data on the viewer.
 *
 */
public class SpineLabellingEventsListener implements NamedPropertyListener {
	
	/**
	 * Returned by getName.
	 */
	static final String LISTENER_NAME = "SpineLabellingEventsListener";

	/**
	 * Used only by refreshSeries to remove a series' labels before they are rebuilt.
	 */
	private SpineLabelRemover labelStore;
	
	/**
	 * Re-adds measurements for each binding after the labels have been removed.
	 */
	private SpineAnnotationCreator viewerUpdater;
	
	/**
	 * Registry of bindings that every handler reads from or changes.
	 */
	private SpineLabellingRegistry spineState;

	/**
	 * Constructor
	 */
    public SpineLabellingEventsListener(SpineLabelRemover labelStore, SpineAnnotationCreator viewerUpdater, SpineLabellingRegistry spineState) {
    	this.labelStore = labelStore;
    	this.viewerUpdater = viewerUpdater;
    	this.spineState = spineState;
    }

    /**
     * {@inheritDoc}
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
    @Override
	public void propertyChange(PropertyChangeEvent event) {

    	// Spine labelling events are checked first. Inside the switch each type is cast to one
    	// specific event class, so an event whose type does not match its class fails with
    	// ClassCastException.
    	if (event instanceof SpineLabellingEvent) {
    		// Respond to feature-specific events
	    	switch (((SpineLabellingEvent) event).getEventType()) {
	    	
		        case FINALIZED_SPINE_GRAPHIC_OBJECT_CHANGED:
		            onFinalizedGraphicChanged((FinalizedSpineChangedEvent) event);
		            break;

		        case AXIAL_SPINE_GRAPHIC_OBJECT_COLOR_CHANGED:
		        	onAxialColorChanged((SpineColorChangedEvent) event);
		        	break;
		        
		        case AXIAL_SPINE_GRAPHIC_OBJECT_LABEL_TEXT_POSITION_CHANGED:
		        	onAnnotationLabelsChanged((SpineLabelPositionChangedEvent) event);
		        	break;
				
                // Other spine labelling event types are ignored.
                default:
					break;
	    	}
	    	
    	} else if (event instanceof ViewerBeanEvent
    			&& ((ViewerBeanEvent) event).getType().equals(ViewerBeanEvent.EventType.VB_RESET)) {

			// Respond to application-wide events
    		onVbReset();
    	} else if (event instanceof JointAnnotationRemovedEvent) {
    		
    		onJointAnnotationRemoved((JointAnnotationRemovedEvent) event);
    		
    	}
    }

    /**
	 * @param event
	 */
	private void onFinalizedGraphicChanged(FinalizedSpineChangedEvent event) {

		// The spine's display name is used as the series id for the registry lookup.
		refreshSeries(event.getSpine().getDisplayName());
	}

	/**
	 * @param seriesId
	 */
	private void refreshSeries(String seriesId) {
		
        // Labels for all of the series' bindings are removed first; the registry is then queried
        // again, and each binding gets its measurements added back.
        labelStore.removeLabels(seriesId, spineState.getStatesForSeries(seriesId));
        
        for (SpineLabellingBinding binding: spineState.getStatesForSeries(seriesId)){
        	
        	viewerUpdater.addMeasurements(binding);

        }
        
	}

	/**
	 * @param event
	 */
	private void onAnnotationLabelsChanged(SpineLabelPositionChangedEvent event) {
		
		String labelText = event.getLabelText();
		
		String labelPosition = event.getLabelPosition();
		
		// Bindings without cutlines are filtered out. Only synchronised objects are updated, and
		// only when the event's label text equals the shared coordinates id and the label position
		// equals the series instance UID; a null label text or position would throw here.
		spineState.getAllStates()
				.stream()
				.map(SpineLabellingBinding::getCutlines)
				.filter(Objects::nonNull)
				.forEach(graphicObject -> {
					
					if(graphicObject.isSynchronised() 
							&& labelText.equals(graphicObject.getSharedCoordinatesId())
							&& labelPosition.equals(graphicObject.getSeries().getSeriesInstanceUID())) {
						
						applyLabelPosition(event, graphicObject);
					}
					
				});
	}

    /**
	 * @param event
	 * @param graphicObject
	 */
	private void applyLabelPosition(SpineLabelPositionChangedEvent event, SpineLabellingGraphicObject graphicObject) {

		// The event's spine index must be within the label list; List.get throws otherwise.
		@SuppressWarnings("unchecked")
		final TextLabel targetLabel = graphicObject.getLabels().get(event.getSpineIndex());
		
		// The label point goes into the right/bottom fields and the anchor into left/top.
		targetLabel.setRelRight(event.getLabelX());
		targetLabel.setRelBottom(event.getLabelY());
		targetLabel.setRelLeft(event.getAnchorX());
		targetLabel.setRelTop(event.getAnchorY());

	}

	/**
	 * @param event
	 */
    private void onAxialColorChanged(SpineColorChangedEvent event) {

		final String uid = event.getSpineUid();
		
		final String seriesId = event.getSeriesUid();
    	
		// Same filtering as onAnnotationLabelsChanged, here matching the series UID and the spine
		// UID against the graphic object.
		spineState.getAllStates()
					.stream()
					.map(SpineLabellingBinding::getCutlines)
					.filter(Objects::nonNull)
					.forEach(graphicObject -> {
						
						
						if(graphicObject.isSynchronised() 
								&& seriesId.equals(graphicObject.getSeries().getSeriesInstanceUID())
								 && uid.equals(graphicObject.getSharedCoordinatesId())) {
							
							applyAxialColor(event, graphicObject);
						}
						 
					});

	}

	/**
	 * @param event
	 * @param graphicObject
	 */
	private void applyAxialColor(SpineColorChangedEvent event, SpineLabellingGraphicObject graphicObject) {

		int spineIndex = event.getSpineIndex();
		
		final Color selectedColor = event.getColor();
		
		// The cast through List<?> lets the label list be read as SpineLabel elements; each
		// element is actually cast when it is fetched.
		@SuppressWarnings("unchecked")
		final List<SpineLabel> labelList = ((List<SpineLabel>) (List<?>) graphicObject.getLabels());
		
		// Indexes past the end are ignored. For example, with 3 labels, index 3 changes nothing
		// and index 2 recolours the last label; a negative index would still throw.
		if(spineIndex < labelList.size()) {
			
			(labelList.get(spineIndex)).setColor(selectedColor);
		}
	}

    void onJointAnnotationRemoved(JointAnnotationRemovedEvent event) {
    	// With no registry listeners, nothing is removed.
    	if (!spineState.hasListeners()) {
    		return;
		}

		event.getRemovedJointAnnotationIDs().forEach(id -> {
			// An id is removed only if it is applicable and matches a registered series id. For
			// example, from ["Not applicable", "S1"], only "S1" is removed, and only if the
			// registry knows it.
			if (isApplicableLabel(id) && isKnownLabel(id)) {
				spineState.removeForAnnotation(id);
			}
		});
    }

    /**
     * <code>true</code> if the passed label is a currently applicable label, 
     * i.e. it is not <code>null</code>, empty or "Not applicable".
     */
	private boolean isApplicableLabel(final String label) {
		
		// The null check comes first so the later calls never run on null.
		return (null != label) && !label.isEmpty() && !label.equals("Not applicable");
	}
	
	private boolean isKnownLabel(String label) {
		return spineState.getSeriesIds().contains(label);
	}
	
    void onVbReset() {
    	
    	// Drops every binding from the registry.
    	spineState.clearAll();
    }
    
    /**
     * Gets the listener's name.
     * 
     * @return {@link SpineLabellingEventsListener#LISTENER_NAME}
     * 
     */
	@Override
	public String getName() {
		
		return LISTENER_NAME;
	}
    
}
