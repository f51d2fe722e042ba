package com.fenvonor.jiveX.viewer.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

 /**
  * Navigation events of the viewer bean.
  *
  */
public class ViewerNavigationEvent extends RVEvent<ViewerNavigationEvent.NavigationEventType> {


    /**
     * Value of an index or total that is not specified.
     */
    public static final int UNSPECIFIED = -1;

    /**
     * Plain fields with no setters, so index and total are fixed once the constructor finishes.
     */
    private int index = UNSPECIFIED;

	private int total = UNSPECIFIED;


    /**
     * Indicates which navigation action was performed on the viewport model.
     */
    public static enum NavigationEventType implements RVEventType {

        FRAME_FIRST,
        FRAME_LAST,
		FRAME_NEXT,
		FRAME_PREV,
		FRAME_UNKNOWN,
        IMAGE_FIRST,
        IMAGE_LAST,
        IMAGE_NEXT,
        IMAGE_PREV,
        IMAGE_UNKNOWN,
        SERIES_FIRST,
        SERIES_LAST,
        SERIES_NEXT,
        SERIES_PREV,
        SERIES_UNKNOWN
    }

    /**
     * Constructor
     *
     * @param type NavigationEventType
     * @param viewportModel ImageViewportModel source
	 * @param index the index
	 * @param total the total
     */
    public ViewerNavigationEvent(NavigationEventType type, ImageViewportModel viewportModel,
			int index, int total) {

        super(RVEventGroup.ViewerBean, type);
        sendImmediately();
        // Source, index and total are all assigned inside the constructor.
        setSource(viewportModel);
		this.index = index;
		this.total = total;
    }

	/**
	 * Constructor with unspecified index and total.
	 *
	 * @param type NavigationEventType
	 * @param viewportModel ImageViewportModel source
	 */
	public ViewerNavigationEvent(NavigationEventType type,
			ImageViewportModel viewportModel) {

		// Both values become -1, so callers should check for UNSPECIFIED before using them as
		// positions.
		this(type, viewportModel, UNSPECIFIED, UNSPECIFIED);
	}


	/**
	 * Returns -1 when the short constructor was used.
	 */
	public int getIndex() {

		return this.index;
	}

	public int getTotal() {

		return this.total;
	}
}
