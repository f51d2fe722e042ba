package com.fenvonor.jiveX.viewer.components.imageviewport.model;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

import java.awt.event.ActionEvent;

/**
 * The commands of a viewing section's viewports that the section's actions run
 * (ViewingSectionActions.getViewComponent()). An image viewport implements them on its own
 * viewport; the section's helper viewport on the focused viewport of its section.
 */
public interface ViewportHelper {

	/** Pushes the section's display settings to its viewports again and repaints them. */
	void refresh();

	/** Refreshes the viewports of every section of the image viewer. */
	void refreshAllViewports();

	/** One viewport in the section. */
	void setLayoutSingle();

	/** Two viewports side by side in the section. */
	void setLayoutSideBySide();

	/**
	 * Opens the series linked in the image viewer next to this section's series.
	 *
	 * @param linked the two sections scroll together
	 * @param ordered linked sections start scrolling from their first images (else they keep their
	 *            present distance)
	 */
	void openLinkedSeries(boolean linked, boolean ordered);

	/** Opens the series following the one shown, as {@link #openLinkedSeries(boolean, boolean)}. */
	void openFollowingSeries(boolean linked, boolean ordered);

	/** Opens the series before the one shown, as {@link #openLinkedSeries(boolean, boolean)}. */
	void openPriorSeries(boolean linked, boolean ordered);

	/** Switches the time series function of the image shown on or off. */
	void setFunctionEnabled(boolean enabled);

	/** Applies the time series function to the image shown. */
	void applyFunction();

	/** Removes the time series function from the image shown. */
	void removeFunction();

	/**
	 * Copies the viewport to the system clipboard: only the image, or the whole view with its
	 * annotations and overlays.
	 */
	void copyViewportImage(boolean imageOnly);

	/** Captures the current view, with its annotations, as the volatile capture of its studies. */
	void createCaptureFromAnnotations();

	/** Asks for the pixel spacing of the image shown and calibrates the image with it. */
	void calibratePixelSpacing();

	/** Edits the text of the selected annotation. */
	void editAnnotation();

	/** Applies the section's list of shown annotations to its viewports again. */
	void refreshAnnotationList();

	/** Applies the list of shown annotations again in every section of the image viewer. */
	void refreshAllAnnotationLists();

	/** Deletes the annotations of the image shown. */
	void deleteAnnotations();

	/** Pastes the annotations copied in the image viewer onto the image shown. */
	void pasteAnnotations();

	/** Pastes the annotations copied in the image viewer onto every image of the series shown. */
	void addAnnotationsToSeries();

	/** Removes the selected annotation and the annotations joined to it from the section's images. */
	void removeLinkedAnnotations();

	/** Shows the whole series of the image shown in the section. */
	void displaySelectedSeries();

	/** Shows the whole series of the image shown in place of the section's images. */
	void displaySeriesReplacing();

	/** Requests the series shown in the image viewer again. */
	void reloadAllSeries();

	/** Requests the study of the image shown again, with all its series. */
	void reloadSeriesFromStudy();

	/** Shows the menu of the delete commands at the source of the event. */
	void showDeleteMenu(ActionEvent e);

	/** Moves the selected annotation behind the other annotations of its image. */
	void sendToBack();

	/** Moves the selected annotation in front of the other annotations of its image. */
	void bringToFront();

	/** Applies the state of the image shown (window, orientation, filters) to the section's images. */
	void applyCurrentState();

	/** Allows or forbids the painting of annotations in the section. */
	void setAnnotationsEnabled(boolean enabled);

	/** Locks (read-only) or unlocks the annotations of the image shown. */
	void setAnnotationsLocked(boolean locked);

	/** Shows or hides the overlays of the section. */
	void setOverlaysVisible(boolean visible);

	/** Takes back the last annotation change made through these commands. */
	void undo();

	/** Requests the series of the image shown. */
	void loadSeries();

	/** Makes the annotation change taken back last again. */
	void redo();

	/** Shows or hides the annotations of the section's images. */
	void setShowAnnotations(boolean show);

	/** Scrolls the destination section to the scroll position of the source section. */
	void syncScrollPosition(ViewingSectionModel source, ViewingSectionModel destination);

	/** Shows the DICOM attributes of the image. */
	void showDicomInvestigativeAttributes(DicomImage image);
}
