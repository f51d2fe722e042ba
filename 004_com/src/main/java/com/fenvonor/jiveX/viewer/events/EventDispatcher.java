package com.fenvonor.jiveX.viewer.events;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;

import javax.swing.SwingUtilities;

 /**
  * EventDispatcher for Viewer bean.
  *
  */
public class EventDispatcher {

    /**
     * Create and send the event.
     *
     * @param eventType the event type
     */
    public static void fire(RVEventType eventType) {
		// Sends on the calling thread. createEvent returns null for types it does not build.
		com.fenvonor.jiveX.tools.events.EventRegistry.dispatch(createEvent(eventType));
    }

	/**
	 * Create and post the event asynchronous.
	 * 
	 * 
	 * @param eventType the event type
	 */
	public static void fireLater(RVEventType eventType) {

		// The event is built now on the caller's thread; only the sending waits for the Swing
		// event thread.
		dispatchLater(createEvent(eventType));
	}

	/**
	 * Dispatch event asynchronous.
	 * 
	 * @param event the event to dispatch
	 */
	public static void dispatchLater(RVEvent event) {

		// invokeLater queues the send behind pending Swing events, so it always runs on the event
		// dispatch thread.
		SwingUtilities.invokeLater(new PostEventTask(event));
	}

    /**
     * @param eventType the event type
     * @param source the event source
     * @param dicomImage image providing the focus flags, may be null
     */
    public static void fire(RVEventType eventType, Object source, DicomImage dicomImage) {
		com.fenvonor.jiveX.tools.events.EventRegistry.dispatch(createEventWithSource(eventType, source, dicomImage));
    }

	/**
	 * @param eventType the event type
	 * @param source the event source
	 */
	public static void fire(RVEventType eventType, Object source) {
		// Passes a null image, so focus events made this way have all flags false.
		fire(eventType, source, null);
	}

    /**
     * @param eventType the event type
     * @param source the event source
     * @return event with source
     */
    private static RVEvent createEventWithSource(RVEventType eventType, Object source, final DicomImage dicomImage) {

		// Only focus types, series-added types, and general-panel types with a Layout source
		// produce an event. Everything else returns null.
		if (eventType instanceof FocusChangeEvent.FocusChangeEventType) {
			if (null != dicomImage) {
				// The secondary flag receives whether the image is a CurvedMprModel, not any
				// secondary property of the image.
				final boolean curved = (dicomImage instanceof CurvedMprModel);
				return new FocusChangeEvent((FocusChangeEvent.FocusChangeEventType) eventType, source,
						dicomImage.isPrimaryFocus(), dicomImage.isQuaternaryFocus(), curved,dicomImage.isTertiaryFocus());
			}
			return new FocusChangeEvent((FocusChangeEvent.FocusChangeEventType) eventType, source);
		}

		else if (eventType instanceof SeriesAddedEvent.SeriesAddedEventType) {

    		SeriesAddedEvent seriesAddedEvent = new SeriesAddedEvent(RVEventGroup.ViewerBean, (SeriesAddedEvent.SeriesAddedEventType) eventType);
    		// The source must be an ImageCollection or null; any other type throws
    		// ClassCastException.
    		seriesAddedEvent.setSeries((ImageCollection) source);
    		return seriesAddedEvent;
    	}

    	else if (eventType instanceof GeneralPanelEvent.GeneralPanelEventType) {

    		GeneralPanelEvent.GeneralPanelEventType type = (GeneralPanelEvent.GeneralPanelEventType)eventType;

    		if (source instanceof Layout) {
    			Layout layout = (Layout)source;
    			GeneralPanelEvent gpe = new GeneralPanelEvent(type);
    			gpe.setSeriesLayout(layout);
				gpe.sendImmediately();

				return gpe;
    		}
    	}

		return null;
    }

    /**
     * @param eventType the event type
     * @return event
     */
    private static RVEvent createEvent(RVEventType eventType) {

    	// Only function-panel types and the two ViewerEvent types below are built.
    	if (eventType instanceof FunctionPanelEvent.FunctionPanelEventType) {
    		FunctionPanelEvent fe = new FunctionPanelEvent((FunctionPanelEvent.FunctionPanelEventType)eventType);
    		return fe;
    	}



    	else if (eventType instanceof ViewerBeanEvent.EventType) {

    		ViewerBeanEvent.EventType type = (ViewerBeanEvent.EventType)eventType;

			if (type == ViewerBeanEvent.EventType.ALL_MPR_COMPLETE) {

				return new ViewerBeanEvent((ViewerBeanEvent.EventType) eventType);
			}
			else if (type == ViewerBeanEvent.EventType.VB_RESET) {

				return new ViewerBeanEvent((ViewerBeanEvent.EventType) eventType);
			}
    		
			return null;
    	}

    	return null;
    }
}
