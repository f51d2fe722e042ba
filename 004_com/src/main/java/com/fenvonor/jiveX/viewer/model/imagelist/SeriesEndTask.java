/*
 * Runnable that, when run, dispatches an END_OF_SERIES image list event carrying the series UID
 * and image, calls finishTask on the owning SeriesImageList and decrements that list's shared
 * pendingTaskCount. Only the run that brings the count to zero resets the expected image count and
 * dispatches a saved-view update.
 */
package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.ViewerBean;
import com.fenvonor.jiveX.viewer.components.capture.UpdateSavedViewEvent;

/**
 * <p>
 * Report series end and update saved view when the last pending task is done.
 * </p>
 * 
 */
class SeriesEndTask implements Runnable {

	final String seriesUid;

	final DicomImage dicomImage;

	final ViewerBean viewerBean;

	final SeriesImageList outer;

	SeriesEndTask(SeriesImageList outer, String seriesUid, DicomImage dicomImage, ViewerBean viewerBean) {
		this.outer = outer;
		this.seriesUid = seriesUid;
		this.dicomImage = dicomImage;
		this.viewerBean = viewerBean;
	}

	@Override
	public void run() {
		ImageListEvent listEvent = new ImageListEvent(
				ImageListEvent.ImageListEventType.END_OF_SERIES);
		listEvent.setSeriesUid(seriesUid);
		listEvent.setDicomInformation(dicomImage);
		EventRegistry.dispatch(listEvent);
		outer.finishTask();
		outer.pendingTaskCount--;
		// Checks for exactly zero, so with three pending tasks only the third run resets the
		// expected image count and requests the saved-view update.
		if(outer.pendingTaskCount == 0){
			viewerBean.setExpectedNumberOfImages(0); // finish expected number of images.
			EventRegistry.dispatch(
					new UpdateSavedViewEvent(UpdateSavedViewEvent.UpdateSavedViewEventType.UPDATESAVEDVIEW));
		}
	}
}
