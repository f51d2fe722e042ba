package com.fenvonor.jiveX.viewer.errorhandling;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent.EventType;
import com.fenvonor.jiveX.viewer.loading.study.event.StudyListStatusEvent;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This class is for handling errors (showing message dialogs) that occur during loading such as not found images,
 * studies, series, aso.. It resolves resource keys to the apropriate message texts.
 *
 */
public class ErrorDialogHandler {

	/**
	 * Singleton instance of the class
	 */
	private static ErrorDialogHandler instance;

	/**
	 * Resources for getting i18n messages for loading errors
	 */
	private ResourceInterface resources;

	/**
	 * Text areas for showing errors in the error dialog
	 */
	private ArrayList<JTextArea> areas;

	/**
	 * Texts for writing the error log
	 */
	private ArrayList<String> contactTexts;

	/**
	 * Pending single-line error message
	 */
	private StringBuilder pendingMessage;

	/**
	 * Timer for throwing a delayed error message, if no new error occured in the specified time
	 */
	private ErrorDelayThread errorTimer;

	/**
	 * Parent frame for the error message dialog
	 */
	private JFrame parentFrame;

	/**
	 * Error message dialog for showing errors
	 */
	private JDialog dialog;

	/**
	 * Indicates whether the next hide call should be ignored
	 */
	private boolean hideSuppressed = false;

	/**
	 * Indicates whether a hang detection warning should be thrown
	 */
	private boolean hangDetected = false;

	/**
	 * Constructor of the ErrorDialogHandlerClass
	 */
	private ErrorDialogHandler() {
		// init resources
		resources = ResourceCache.getBundle(ResourcePath.VB_ERROR);
		
		// init lists
		areas = new ArrayList<JTextArea>();
		contactTexts = new ArrayList<String> ();

		// register event listener for throwing error dialog
		EventRegistry.register(RVEventGroup.ViewerBean, new ErrorEventListener());
	}

	/**
	 * Gets the singleton instance of the ErrorDialogHandler Class
	 *
	 * @return Singleton instance of the ErrorDialogHandler Class
	 */
	public static ErrorDialogHandler getInstance() {
		// Created lazily on first use. The constructor registers the event listener.
		if (instance == null) {
			instance = new ErrorDialogHandler();
		}
		return instance;
	}

	/**
	 * Sets the singleton instance of the ErrorDialogHandler Class
	 *
	 * @param newInstance New singleton instance of the ErrorDialogHandler Class
	 */
	public static void setInstance(ErrorDialogHandler newInstance) {
		// This only changes what getInstance returns. The listener of a replaced instance stays
		// registered.
		instance = newInstance;
	}

	/**
	 * Starts the Delay Timer, or sets new check request
	 */
	private void startErrorTimer() {
		if (errorTimer == null) {		
			// The dialog is reported once a 2 second sleep passes with no new error. Later errors
			// only request another pass, so the report comes 2 to 4 seconds after the last error.
			errorTimer = new ErrorDelayThread(2);
			errorTimer.start();
		} else {
			errorTimer.requestCheck();			
		}
	}

	/**
	 * Stops the Delay Timer
	 */
	private void stopErrorTimer() {
		if (errorTimer != null) {
			errorTimer.cancelCheck();
			// The overridden interrupt also sets reportSuppressed, so a cancelled thread never
			// dispatches THROW_ERROR_MESSAGE.
			errorTimer.interrupt();
			// A Thread cannot be started twice, so the reference is dropped and startErrorTimer
			// creates a new thread next time.
			errorTimer = null;
		}
	}

	/**
	 * Adds the incoming unknown errors
	 */
	public void addUnknownStudyErrors(List<String> unknownUids) {
		StringBuilder incomeInfo = new StringBuilder();
		StringBuilder contactInfo = new StringBuilder();
		
		// for each unknown key
		for (String unknownUid : unknownUids) {
						
			// search for study description in the expected data list
			String description = DataLoadVerifier
					.getInstance().getExpectedDataList().getStudyDescription (unknownUid);
			String date = DataLoadVerifier.getInstance().getExpectedDataList()
							.getStudyDate (unknownUid);
			
			// if no study description and date can be found
			if (description == null && date == null) {
				// Display message: "A requested study could not be loaded [UID]"
				String message = StringTool.replaceAllString (resources
						.getResourceString ("unknownStudy"), "${0}",
						unknownUid);
				incomeInfo.append (message+"\n");
				contactInfo.append (message+"\n");
			}
			// if study description or date can be found
			else {
				// if no study description can be found, set to standard message
				if (!StringTool.isDefined (description)) {
					description = resources.getResourceString ("noStudyDescription");
				}
				
				// if a date can be found, add date to study description in brackets
				if (StringTool.isDefined (date)) {
					// Separators differ per message: here "Desc (date)", " / " for studies and
					// series in the incomplete study list, and a plain space for incomplete
					// series.
					description += " ("+date+")";
				}
				
				// Display message: "A requested study could not be loaded [Description]"
				String message = StringTool.replaceAllString (resources
							.getResourceString ("unloadableStudy"), "${0}",
							description);
				incomeInfo.append (message+"\n");
				contactInfo.append (message+"\n");
				
				// and add UID to contact info
				contactInfo.append ("Study UID for this is : "+unknownUid+"\n");
			}
		}
		
		// add warning regarding possible hanging transmission, if detected
		if (hangDetected) {
			// The hang warning goes only into the displayed text, never into the logged contact
			// text.
			incomeInfo.append ("\n"+resources.getResourceString
					("unexpectedHanging"));
		}
		
		// trim the arrays
		incomeInfo.trimToSize ();
		contactInfo.append ("Please contact your Administrator!");
		contactInfo.trimToSize ();
		
		// set the new JTextArea structure without reference to old variable
		JTextArea incomeArea = new JTextArea ();
		incomeArea.append (incomeInfo.toString());
		// areas and contactTexts grow in step, one entry per add call. The areas are shown and the
		// contact texts are logged.
		areas.add (incomeArea);

		// sets the contact info without reference to old variable
		contactTexts.add (contactInfo.toString ());
	}

	/**
	 * Adds the incoming incomplete study errors
	 */
	public void addIncompleteStudyErrors (UidListMap incompleteSeriesListMap) {
		StringBuilder incomeInfo = new StringBuilder();
		StringBuilder contactInfo = new StringBuilder();
		
		// Display message "One requested study could not be completely loaded:",
		// or "X requested studies could not be completely loaded:
		// for all the unmatched studies (Title DateOfStudy)
		String officialMessage;
		
		// more than one study missing
		if (incompleteSeriesListMap.size () > 1) {
			officialMessage =
				StringTool.replaceAllString(resources
							.getResourceString("requestedStudiesIncomplete")
							, "${0}"
							, String.valueOf(incompleteSeriesListMap.size()));
		}
		// one study missing
		else {
			officialMessage =
					resources.getResourceString("requestedStudyIncomplete");
		}
		
		incomeInfo.append (officialMessage+": \n");
		contactInfo.append (officialMessage+": \n");
		
		// for all the studies that have missing series
		for (String studyUid : incompleteSeriesListMap.keys()) {
			
			// get the study description
			String studyDescription =
					incompleteSeriesListMap.getStudyDescription(studyUid);
			
			// if it is not filled replace it by a standard message
			if (!StringTool.isDefined(studyDescription)) {
				studyDescription = resources
						.getResourceString("noStudyDescription");
			}
			// and add the date, if there is any
			String studyDate = incompleteSeriesListMap.getStudyDate( studyUid );
			if(StringTool.isDefined( studyDate )){
				studyDescription += " / "+studyDate;
			}
			
			// Display Study description
			incomeInfo.append("- "+studyDescription+"\n");
			contactInfo.append("StudyInstanceUID: "+studyUid+": \n");
			contactInfo.append("- "+studyDescription+"\n");
			
			List <String> seriesUids = incompleteSeriesListMap.get (studyUid);
			
			String seriesMessage;
			// more than one series missing
			if (seriesUids.size () > 1) {
				seriesMessage = StringTool.replaceAllString(resources
						.getResourceString ("requestedSeriesNotFoundPlural")
						, "${0}"
						, String.valueOf (seriesUids.size ()));
			}
			// one series missing
			else {
				seriesMessage = resources
						.getResourceString ("requestedSeriesNotFoundSingular");
			}
			
			incomeInfo.append (seriesMessage+": \n");
			contactInfo.append (seriesMessage+": \n");
			
			
			// for all the series that could not be loaded
			for (String uid : seriesUids) {
				// Display "One requested series could not be loaded (Title ):"
				// or "X requested series could not be loaded: (SeriesDescription)"
				String seriesDescription =
						incompleteSeriesListMap.getSeriesDescription( uid );
				
				// replace undefined by standard message
				if(!StringTool.isDefined(seriesDescription)){
					seriesDescription = resources
							.getResourceString("unknownSeries");
				}
				String seriesDate = incompleteSeriesListMap.getSeriesDate( uid );
				if(StringTool.isDefined(seriesDate)){
					seriesDescription += " / "+seriesDate;
				}
				
				// Display the Series Description
				incomeInfo.append("- "+seriesDescription+"\n");
				contactInfo.append( "- SeriesInstanceUID: "+uid+"\n" );
				contactInfo.append("- "+seriesDescription+"\n");
			}
		}
		
		// add warning regarding possible hanging transmission
		incomeInfo.append ("\n"+resources.getResourceString
				("unexpectedHanging"));
		
		// The contact text ends with the administrator line, while the displayed text ends with
		// the hang warning, which this method always adds.
		contactInfo.append ("Please contact your Administrator!");
		// trim the arrays
		incomeInfo.trimToSize ();
		contactInfo.trimToSize ();
		
		// add the new JTextArea structure without reference to old variable
		JTextArea incomeArea = new JTextArea ();
		incomeArea.append (incomeInfo.toString());
		areas.add (incomeArea);
		
		contactTexts.add (contactInfo.toString ());
	}

	/**
	 * Adds the incoming incomplete series errors
	 */
	public void addIncompleteSeriesErrors(CountMap requestedImagesToCountMap) {
		StringBuilder infoString = new StringBuilder();
		StringBuilder contactString = new StringBuilder();
		
		String officialMessage;
		// more than one series incomplete
		if (requestedImagesToCountMap.size () > 1) {
			officialMessage =
				StringTool.replaceAllString(resources
						.getResourceString("requestedSeriesIncompletePlural"),
						"${0}"
						, String.valueOf(requestedImagesToCountMap.size()));
		}
		// one series incomplete
		else {
			officialMessage = resources
					.getResourceString("requestedSeriesIncompleteSingular");
		}
		
		infoString.append (officialMessage+": \n");
		contactString.append (officialMessage+": \n");
		
		// for each series with incomplete slices
		for (String seriesUid : requestedImagesToCountMap.keys()) {
			
			// get series description of expected data list
			String seriesDescription =
						DataLoadVerifier.getInstance().getExpectedDataList()
							.getSeriesDescription (seriesUid);
			
			// set standard message when not found
			if (!StringTool.isDefined (seriesDescription)) {
				seriesDescription = resources
						.getResourceString ("unknownSeries");
			}
			
			// get series date of expected data list
			String seriesDate = DataLoadVerifier.getInstance()
					.getExpectedDataList().getSeriesDate (seriesUid);
			
			// if there is a date, add it
			if (StringTool.isDefined (seriesDate)) {
				seriesDescription += " "+seriesDate;
			}
			
			// append series description to logs
			infoString.append ("- "+seriesDescription+"\n");
			contactString.append ("- SeriesInstanceUID: "+seriesUid+"\n");
			contactString.append ("- "+seriesDescription+"\n");
			
			// Display "One requested image could not be loaded" or " X requested images could not be loaded
			int missingSlices = requestedImagesToCountMap.get (seriesUid);
			String missingImagesMessage;
			// Counts of 0 or 1 both use the singular text.
			if (missingSlices > 1) {
				// Display X requested images not found, where X is the number
				missingImagesMessage = StringTool.replaceAllString(resources
						.getResourceString ("requestedImagesNotFound")
						, "${0}"
						, String.valueOf (missingSlices));
			}
			else {
				missingImagesMessage = resources
						.getResourceString ("requestedImageNotFound");
			}
			
			// append both messages
			infoString.append (missingImagesMessage+"\n");
			contactString.append (missingImagesMessage+"\n");
		}
		
		contactString.append ("Please contact your Administrator!");
		// trim the arrays
		infoString.trimToSize ();
		contactString.trimToSize ();
		
		// set the new JTextArea structure without reference to old variable
		JTextArea messageArea = new JTextArea ();
		messageArea.append (infoString.toString());
		areas.add (messageArea);
		
		// puts newly loaded JTextArea instance without reference to old variable
		contactTexts.add (contactString.toString ());
		
		// inform the scene about broken slices
		ViewerBeanEvent markSeriesAsBrokenEvent = 
				new ViewerBeanEvent
				(EventType.MARK_SERIES_AS_BROKEN);
		
		// Every series listed in the map is marked broken, whatever its missing count.
		markSeriesAsBrokenEvent.setSeriesUids(requestedImagesToCountMap.keys()); 
		
		// Publish the event
		EventRegistry.dispatch(markSeriesAsBrokenEvent);
	}

	/**
	 * Handles an occured out of memory error
	 */
	protected void onOutOfMemory() {
		// The text is queued before END_OF_TRANSMISSION is dispatched, and the timer is started
		// afterwards so the dialog follows.
		addMessage(resources.getResourceString("outOfMemoryWarning"));
		
		// Protect Memory and stop download
		EventRegistry.dispatch(
				new ViewerBeanEvent(EventType.END_OF_TRANSMISSION));
		
		// starts the timer for throwing the error message
		startErrorTimer();
	}

	/**
	 * Adds the message to show, that the the main study was not downloaded
	 */
	public void addMainStudyError() {
		addMessage(resources.getResourceString("mainStudyError"));
	}

	/**
	 * Shows the error message dialog
	 */
	public void showDialog() {
		// set the JTextArea stuff
		Object[] displayAreas = new Object[areas.size ()];
		for (int i = 0; i < areas.size (); i++) {
			JTextArea currentArea = areas.get (i);
			currentArea.setEditable (false);
			
			JScrollPane scrollPane = new JScrollPane ();
			scrollPane.setViewportView (currentArea);
			
			displayAreas[i] = scrollPane;
		}
		
		// show pending messages in PopUp
		if (dialog != null) {
			dialog.dispose ();
		}
		dialog = new JOptionPane (displayAreas,
				JOptionPane.ERROR_MESSAGE).createDialog (parentFrame, resources
						.getResourceString ("error"));
		
		// allow other jiveX frames to be on top
		displayDialog ();
	}

	/**
	 * Simple method to display the Error dialog
	 */
	protected void displayDialog() {
		// Non-modal, so setVisible returns at once and the calling thread is not blocked while the
		// dialog is open.
		dialog.setModal (false);
		dialog.pack ();
		dialog.setVisible (true);
	}

	/**
	 * Writes an error log containing incomplete studies and
	 * series, and missing slices, and contact suggestion into
	 * the general error log
	 */
	private void logErrorMessages () {
		// List.toString joins all contact texts as "[a, b]" and logs them at level 5.
		DataLoadVerifier.logWithLevel(contactTexts.toString(),
				5); 
	}

	/**
	 * Throws the error message according to a given
	 * ErrorKind that occured
	 *
	 * @param kindOfError Type of error that occured
	 */
	public void handleErrorType (ErrorKind kindOfError) {
		// A null kind throws NullPointerException here. Kinds other than these two are ignored.
		if (kindOfError.equals (ErrorKind.OUT_OF_MEMORY_ERROR)) {
			onOutOfMemory ();
		}
		else if (kindOfError.equals (ErrorKind.MAIN_STUDY_ERROR)) {
			addMainStudyError ();
			// The out-of-memory branch starts the timer inside onOutOfMemory, and the main study
			// branch starts it here.
			startErrorTimer ();
		}
	}

	/**
	 * Appends a new message to the areas and contact texts
	 *
	 * @param message Message to append
	 */
	public void addMessage (String message) {
		// Only the first message since the last clearErrors is kept. Later calls are ignored until
		// clearErrors resets pendingMessage, so an out-of-memory text after a main study error
		// never appears.
		if(pendingMessage == null ){
			pendingMessage = new StringBuilder();
			StringBuilder currentContactText = new StringBuilder();
			pendingMessage.append(message+"\n");
			currentContactText.append(message+"\n");
			
			pendingMessage.trimToSize();
			currentContactText.trimToSize();
			
			JTextArea area = new JTextArea();
			area.append(pendingMessage.toString());
			areas.add(area);
			
			// adds the message once in the contactTexts structure
			contactTexts.add(currentContactText.toString());
		}
	}

	/**
	 * Clears all error structures
	 */
	public void clearErrors() {
		areas.clear();
		contactTexts.clear();
		pendingMessage = null;
		stopErrorTimer();
	}

	/**
	 * Suppresses next hide call of viewer beans
	 */
	public void suppressNextHide() {
		hideSuppressed = true;
	}

	/**
	 * Hides the dialog
	 */
	public void hideDialog() {
		// One-shot: a suppressed call clears the flag, and the following call hides again.
		if (hideSuppressed) {
			// only the next hide call is suppressed
			hideSuppressed = false;
		}
		else {
			if (dialog != null) {
				dialog.setVisible (false);
			}
		}
	}

	/**
	 * Sets the parent frame for the error message dialog
	 *
	 * @param parentFrame Parent frame of the error message dialog
	 */
	public void setParentFrame(JFrame parentFrame) {
		this.parentFrame = parentFrame;
	}

	/**
	 * Event listener for listening to error rising events, related to a loading error
	 * or failure
	 *
	 */
	private class ErrorEventListener implements NamedPropertyListener {

		@Override
		public String getName() {
			return "ViewerErrorHandler";
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// Only three status types add text, and each one then starts the delay or extends it.
			if(event instanceof StudyListStatusEvent) {
				StudyListStatusEvent sse = (StudyListStatusEvent) event;
				
				// if the status event is dealing with unknown study
				// error messages
				EventType type = sse.getType();
				switch (type) {
				case REQUESTED_STUDY_NOT_FOUND: {
					addUnknownStudyErrors(sse.getMissingStudies());
					startErrorTimer();
					break;
				}
				case REQUESTED_SERIES_NOT_FOUND:
					// if the status event is dealing with incomplete study errors
					addIncompleteStudyErrors(sse
							.getIncompleteStudiesList());
					startErrorTimer();
					break;
				case REQUESTED_IMAGES_NOT_FOUND:
					// if the status event is dealing with image not load errors
					addIncompleteSeriesErrors(sse
							.getIncompleteSeriesList());
					startErrorTimer();
					break;
				default:
					break;
				}
			} else if(event instanceof ViewerBeanEvent) {
				ViewerBeanEvent ev = (ViewerBeanEvent) event;
				
				// THROW_ERROR_MESSAGE is the event the delay thread dispatches when its wait ends
				// unsuppressed.
				if(ev.getType().equals( (EventType.THROW_ERROR_MESSAGE) )) {
					// Log and show before clearing, because clearErrors empties the lists these
					// two read. It also drops the timer, so the next error starts a fresh delay
					// thread.
					logErrorMessages();
					showDialog();
					clearErrors();
				}
			}
		}
	}

	/**
	 * Sets hang detected
	 *
	 * @param hangDetected True, if a hang was detected
	 */
	public void setHangDetected (boolean hangDetected) {
		this.hangDetected = hangDetected;
	}
}
