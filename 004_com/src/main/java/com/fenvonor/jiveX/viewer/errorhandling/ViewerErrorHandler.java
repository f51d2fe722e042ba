package com.fenvonor.jiveX.viewer.errorhandling;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.ViewerEvent;
import com.fenvonor.jiveX.viewer.ViewerEvent.ViewerEventType;
import com.fenvonor.jiveX.viewer.events.MissingStudiesEvent;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Used to show errors in the ViewerBean.
 */
public class ViewerErrorHandler {

	/**
	 * Instance of the ViewerErrorHandler.
	 */
	private static ViewerErrorHandler instance;
	/**
	 * Resources of the ViewerErrorHandler.
	 */
	private IconResourceManager resources = ResourceManager.getStrings( ResourceKey.VB_ERROR );
	/**
	 * Stores the content of the the error messages that will be shown.
	 */
	private ArrayList< JTextArea > textAreas = new ArrayList< JTextArea >();
	/**
	 * Stores all error messages that will be logged.
	 */
	private ArrayList< String > messages = new ArrayList< String >();
	/**
	 * Checks if the dataload of the ViewerBean is successful.
	 */
	private ErrorCheckThread verifier;
	/**
	 * The Dialog containing all errormessages for the user.
	 */
	private JDialog dialog;
	/**
	 * Used as a temporary buffer when there is only one text to show.
	 */
	private StringBuilder pendingMessage;
	/**
	 * Parent Frame that starts the ViewerErrorHandler.
	 */
	private JFrame parentFrame;
	/**
	 * Indicates if the next hide should be skipped.
	 */
	private boolean skipHide = false;

	/**
	 * Generates an ViewerErrorHandler. Should only be called once to generate
	 * the single instance.
	 */
	private ViewerErrorHandler() {
		// Registers the listener once per instance; a second instance would handle every viewer
		// event twice.
		EventRegistry.register( RVEventGroup.ViewerBean, new ErrorListener() );
	}

	/**
	 * Used to receive the instance of the ViewerErrorHandler.
	 * 
	 * @return the instance of the ViewerErrorHandler.
	 */
	public static ViewerErrorHandler getInstance() {
		// Lazy creation, so the listener is not registered until the first caller asks for the
		// instance.
		if ( instance == null ) {
			instance = new ViewerErrorHandler();
		}
		return instance;
	}

	private void startVerifier() {
		// The first error starts a 2-second check thread. Later errors only ask that thread for
		// one more wait, so the dialog appears once the errors stop arriving.
		if ( verifier == null ) {
			verifier = new ErrorCheckThread( 2 );
			verifier.start();
		} else {
			verifier.requestCheck();
		}
	}

	private void stopVerifier() {
		// Cancel runs before interrupt so the woken thread exits without sending
		// THROW_ERROR_MESSAGE. Setting the field to null lets the next error start a fresh thread.
		if ( verifier != null ) {
			verifier.cancel();
			verifier.interrupt();
			verifier = null;
		}
	}

	/**
	 * Add missing studies to error message.
	 * 
	 * @param missingStudies
	 *            an arraylist containing the StudyInstanceUIDs.
	 */
	public void showStudiesNotFound( List< String > missingStudies ) {
		// used for the visual messages
		StringBuilder messageBuilder = new StringBuilder();
		// used for the exported messages
		StringBuilder exportBuilder = new StringBuilder();

		String warningMsg;
		// Only a count above 1 uses the plural text, with "${0}" replaced by the count (3 studies
		// gives "3"). A count of 1 or 0 uses the singular text; an empty list adds the header and
		// no entries.
		if ( missingStudies.size() > 1 ) {
			// multiple studies
			warningMsg = StringTool.replaceAllString( resources.getResourceString( "requestedStudiesNotFound" ),
					"${0}", String.valueOf( missingStudies.size() ) );
		} else {
			// there should be at least one element in the list, so send a
			// generic message
			warningMsg = resources.getResourceString( "requestedStudyNotFound" );
		}
		messageBuilder.append( warningMsg + ": \n" );
		exportBuilder.append( warningMsg + ": \n" );

		for ( String studyUID : missingStudies ) {
			String tempText = DataLoadVerifier.getInstance().getExpectedDataList().getStudyDescription( studyUID );

			if ( !StringTool.isDefined( tempText ) ) {
				tempText = resources.getResourceString( "unknownStudy" );
			}
			String dateText = DataLoadVerifier.getInstance().getExpectedDataList().getStudyDate( studyUID );
			if ( StringTool.isDefined( dateText ) ) {
				tempText = tempText + " " + dateText;
			}

			// add missing study info
			messageBuilder.append( "- " + tempText + "\n" );
			// The UID goes only into the logged text so the log identifies the study. The dialog
			// shows only the description and date.
			exportBuilder.append( "StudyInstanceUID: " + studyUID + "\n" );
			exportBuilder.append( "- " + tempText + "\n" );

		}
		messageBuilder.append( "\n" + resources.getResourceString( "unexpectedHanging" ) );
		// The logged text ends with this fixed English line rather than the resource text shown to
		// the user.
		exportBuilder.append( "Please contact your Administrator!" );
		messageBuilder.trimToSize();
		exportBuilder.trimToSize();

		JTextArea area = new JTextArea();
		area.append( messageBuilder.toString() );
		textAreas.add( area );
		messages.add( exportBuilder.toString() );
	}

	/**
	 * Add incomplete studies to error message.
	 * 
	 * @param notComplete
	 *            contains the StudyInstanceUIDs as keys and an Arraylist
	 *            of SeriesInstanceUIDs as values.
	 */
	public void showIncompleteStudy( StringListMap notComplete ) {

		// used for the visual messages
		StringBuilder messageBuilder = new StringBuilder();
		// used for the exported messages
		StringBuilder exportBuilder = new StringBuilder();

		String warningMsg;
		if ( notComplete.size() > 1 ) {
			// there are multiple studies with missing series
			warningMsg = StringTool.replaceAllString( resources.getResourceString( "requestedStudiesIncomplete" ),
					"${0}", String.valueOf( notComplete.size() ) );
		} else {
			// there should be at least on element in the list, so send a
			// generic message
			warningMsg = resources.getResourceString( "requestedStudyIncomplete" );
		}
		messageBuilder.append( warningMsg + ": \n" );
		exportBuilder.append( warningMsg + ": \n" );

		// for each affected study
		for ( String studyUID : notComplete.getKeys() ) {
			String studyDescription = notComplete.getStudyDescription( studyUID );

			if ( !StringTool.isDefined( studyDescription ) ) {
				studyDescription = resources.getResourceString( "unknownStudy" );
			}
			String dateText = notComplete.getStudyDate( studyUID );
			if ( StringTool.isDefined( dateText ) ) {
				studyDescription = studyDescription + " " + dateText;
			}
			// add study info
			messageBuilder.append( "- " + studyDescription + "\n" );
			exportBuilder.append( "StudyInstanceUID: " + studyUID + ": \n" );
			exportBuilder.append( "- " + studyDescription + "\n" );

			ArrayList< String > seriesList = notComplete.getList( studyUID );

			// check how many series are missing for this study
			String missingSeriesCount;
			// A study with one series, or none, uses the singular text.
			if ( seriesList.size() > 1 ) {
				missingSeriesCount = StringTool.replaceAllString(
						resources.getResourceString( "requestedSeriesNotFoundPlural" ), "${0}",
						String.valueOf( seriesList.size() ) );
			} else {
				missingSeriesCount = resources.getResourceString( "requestedSeriesNotFoundSingular" );
			}
			messageBuilder.append( missingSeriesCount + ": \n" );
			exportBuilder.append( missingSeriesCount + ": \n" );

			// for each affected series
			// add series info
			for ( String series : seriesList ) {

				String seriesDescription = notComplete.getSeriesDescription( series );

				if ( !StringTool.isDefined( seriesDescription ) ) {
					seriesDescription = resources.getResourceString( "unknownSeries" );
				}
				String seriesDateText = notComplete.getSeriesDate( series );
				if ( StringTool.isDefined( seriesDateText ) ) {
					seriesDescription = seriesDescription + " " + seriesDateText;
				}

				messageBuilder.append( "- " + seriesDescription + "\n" );
				exportBuilder.append( "- SeriesInstanceUID: " + series + "\n" );
				exportBuilder.append( "- " + seriesDescription + "\n" );

			}
		}
		messageBuilder.append( "\n" + resources.getResourceString( "unexpectedHanging" ) );
		exportBuilder.append( "Please contact your Administrator!" );
		messageBuilder.trimToSize();
		exportBuilder.trimToSize();

		JTextArea area = new JTextArea();
		area.append( messageBuilder.toString() );
		textAreas.add( area );
		messages.add( exportBuilder.toString() );
	}

	/**
	 * Add incomplete series to error message.
	 * 
	 * @param notComplete
	 *            contains SeriesInstanceUIDs as keys and the number of missing
	 *            images as value.
	 */
	public void showIncompleteSeries( ImageCountMap notComplete ) {
		// used for the visual messages
		StringBuilder messageBuilder = new StringBuilder();
		// used for the exported messages
		StringBuilder exportBuilder = new StringBuilder();

		String warningMsg;
		if ( notComplete.size() > 1 ) {
			// there are multiple Series with missing images
			warningMsg = StringTool.replaceAllString( resources.getResourceString( "requestedSeriesIncompletePlural" ),
					"${0}", String.valueOf( notComplete.size() ) );
		} else {
			// there should be at least one element in the list, so send a
			// generic message
			warningMsg = resources.getResourceString( "requestedSeriesIncompleteSingular" );
		}
		messageBuilder.append( warningMsg + ": \n" );
		exportBuilder.append( warningMsg + ": \n" );

		// for each affected series
		for ( String series : notComplete.getKeys() ) {
			// add series info

			String seriesDescription = DataLoadVerifier.getInstance().getExpectedDataList().getSeriesDescription( series );

			if ( !StringTool.isDefined( seriesDescription ) ) {
				seriesDescription = resources.getResourceString( "unknownSeries" );
			}
			String dateText = DataLoadVerifier.getInstance().getExpectedDataList().getSeriesDate( series );
			if ( StringTool.isDefined( dateText ) ) {
				seriesDescription = seriesDescription + " " + dateText;
			}

			messageBuilder.append( "- " + seriesDescription + "\n" );
			exportBuilder.append( "- SeriesInstanceUID: " + series + "\n" );
			exportBuilder.append( "- " + seriesDescription + "\n" );

			int counter = notComplete.getCount( series );
			String missingCount;
			// A count of 0 or 1 uses the singular text.
			if ( counter > 1 ) {
				missingCount = StringTool.replaceAllString(
						resources.getResourceString( "requestedImagesNotFound" ), "${0}", String.valueOf( counter ) );
			} else {
				missingCount = resources.getResourceString( "requestedImageNotFound" );
			}
			messageBuilder.append( missingCount + "\n" );
			exportBuilder.append( missingCount + "\n" );
		}
		// Unlike the study messages, the shown text has no "unexpectedHanging" note.
		messageBuilder.trimToSize();
		exportBuilder.append( "Please contact your Administrator!" );
		exportBuilder.trimToSize();

		JTextArea area = new JTextArea();
		area.append( messageBuilder.toString() );
		textAreas.add( area );
		messages.add( exportBuilder.toString() );

		// mark all affected series as broken
		ViewerEvent viewerEvent = new ViewerEvent( ViewerEvent.ViewerEventType.MARK_SERIES_AS_BROKEN );
		// Every series key is marked broken, whatever its missing count. This runs after the
		// message is queued.
		viewerEvent.setSeriesUIDs( notComplete.getKeys() );
		EventRegistry.dispatch( viewerEvent );
	}

	/**
	 * Adds the 'Out of Memory' warning.
	 */
	protected void handleOutOfMemory() {
		// This is dropped if another message was already added since the last clear().
		addMessage( resources.getResourceString( "outOfMemoryWarning" ) );

		// End of transmission is sent before the verifier starts, so the dialog follows after the
		// quiet interval.
		EventRegistry.dispatch( new ViewerEvent( ViewerEvent.ViewerEventType.END_OF_TRANSMISSION ) );
		startVerifier();
	}

	/**
	 * Adds the warning that the main study has not been retrieved
	 */
	public void showMainStudyError() {
		addMessage( resources.getResourceString( "mainStudyError" ) );
	}

	/**
	 * Used to show all Errormessages to the user.
	 */
	public void showErrors() {
		Object[] panes = new Object[ textAreas.size() ];
		for ( int i = 0; i < textAreas.size(); i++ ) {
			JTextArea temp = textAreas.get( i );
			temp.setEditable( false );
			JScrollPane scrollPane = new JScrollPane();
			scrollPane.setMaximumSize( new Dimension( 200, 5 ) );
			scrollPane.setViewportView( temp );
			panes[ i ] = scrollPane;
		}

		// A new dialog is built on every call, and only the latest one is kept for hideErrors().
		if ( dialog != null ) {
			dialog.dispose();
		}
		dialog = new JOptionPane( panes, JOptionPane.ERROR_MESSAGE ).createDialog( parentFrame,
				resources.getResourceString( "error" ) );
		// Non-modal, so showing the errors does not block the calling thread.
		dialog.setModal( false );
		dialog.setVisible( true );
	}

	/**
	 * Used to log the error messages.
	 */
	private void logErrors() {
		// The list's toString() joins all messages into a single "[a, b]" entry.
		DataLoadVerifier.logWithLevel( messages.toString(), 5 );
	}

	/**
	 * Tells the ViewerErrorHandler which type of error occurred.
	 * 
	 * @param errorType
	 *            an ErrorType
	 */
	public void handleError( ErrorType errorType ) {
		// Error types other than these two add nothing and start no verifier.
		if ( errorType.equals( ErrorType.OUT_OF_MEMORY_ERROR ) ) {
			handleOutOfMemory();
		} else if ( errorType.equals( ErrorType.MAIN_STUDY_ERROR ) ) {
			showMainStudyError();
			startVerifier();
		}
	}

	/**
	 * Add a message to the error message.
	 * 
	 * @param message
	 *            the message to add.
	 */
	public void addMessage( String message ) {

		// only show pending messages once
		if ( pendingMessage == null ) {

			// used for the visual messages
			pendingMessage = new StringBuilder();
			// used for the exported messages
			StringBuilder messageBuilder = new StringBuilder();
			pendingMessage.append( message + "\n" );
			messageBuilder.append( message + "\n" );
			pendingMessage.trimToSize();
			messageBuilder.trimToSize();

			JTextArea area = new JTextArea();
			area.append( pendingMessage.toString() );
			textAreas.add( area );
			messages.add( messageBuilder.toString() );
		}
	}

	/**
	 * Clears all messages so they cannot be logged at a later stage and stops
	 * the verifier.
	 */
	public void clear() {
		// Everything queued so far is discarded, so nothing is shown or logged twice.
		textAreas.clear();
		messages.clear();
		pendingMessage = null;

		// Stops the timer and sets it to null, so the next error starts a new check cycle.
		stopVerifier();
	}

	/**
	 * Suppresses errors hiding only after one hide-attempt
	 */
	public void suppressHide() {
		skipHide = true;
	}

	/**
	 * Hides the errors if the dialog is shown.
	 */
	public void hideErrors() {
		// A suppressHide() call absorbs exactly one hideErrors() call and is then reset.
		if ( skipHide ) {
			skipHide = false;
			return;
		}
		// Does nothing if errors were never shown.
		if ( dialog != null ) {
			dialog.dispose();
		}
	}

	/**
	 * Used to set the parent Frame.
	 * 
	 * @param parentFrame
	 *            the parent Frame.
	 */
	public void setParentFrame( JFrame parentFrame ) {
		this.parentFrame = parentFrame;
	}

	/**
	 * Listens to the events to react and propagates the information to the
	 * ViewerErrorHandler.
	 */
	private class ErrorListener implements NamedPropertyListener {

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String getName() {
			return "ViewerErrorHandler";
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void propertyChange( PropertyChangeEvent event ) {
			if ( event instanceof MissingStudiesEvent ) {
				MissingStudiesEvent missingStudies = ( MissingStudiesEvent ) event;

				ViewerEventType type = missingStudies.getType();
				switch ( type ) {
				case REQUESTED_STUDY_NOT_FOUND:
					showStudiesNotFound( missingStudies.getMissingStudies() );
					startVerifier();
					break;
				case REQUESTED_SERIES_NOT_FOUND:
					showIncompleteStudy( missingStudies.getIncompleteStudiesList() );
					startVerifier();
					break;
				case REQUESTED_IMAGES_NOT_FOUND:
					showIncompleteSeries( missingStudies.getIncompleteSeriesList() );
					startVerifier();
					break;
				// Other missing-data types are ignored and do not start the verifier.
				default:
					break;
				}
			} else if ( event instanceof ViewerEvent
					&& ( ( ViewerEvent ) event ).getType().equals( ViewerEventType.THROW_ERROR_MESSAGE ) ) {

				// Log and show must run before clear(), which empties the lists they read and ends
				// the current check cycle.
				logErrors();
				showErrors();
				clear();
			}
		}
	}
}
