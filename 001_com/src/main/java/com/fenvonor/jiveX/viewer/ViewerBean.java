package com.fenvonor.jiveX.viewer;

import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;
import com.fenvonor.jiveX.viewer.model.layouts.ColumnLayout;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.memory.MemoryFlags;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.presentation.DicomParser;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.cache.listener.StateListener;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolUtils;
import com.fenvonor.jiveX.viewer.components.statusline.StatusLineModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceFactory;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.jiveX.viewer.errorhandling.ErrorDialogHandler;
import com.fenvonor.jiveX.viewer.messages.DecodingErrorMessage;
import com.fenvonor.jiveX.viewer.model.capture.Capture;
import com.fenvonor.jiveX.viewer.model.capture.CaptureManager;
import com.fenvonor.jiveX.viewer.model.capture.ImageReference;
import com.fenvonor.jiveX.viewer.model.capture.ViewCapture;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The viewer's main Swing component. It holds the main accessor with the image list and the viewer models, lays out
 * the image workspace in itself and takes the DICOM images handed to it: files through {@link #showFiles(File[])},
 * which loads them on an {@link ImageLoader} thread, or DICOM data through {@link #insertDicomImage}. The images go
 * into the image list on the event thread; a reset ({@link #reset()}) cancels the inserts still pending.
 */
public class ViewerBean extends JPanel
{
	public static final Logger LOGGER = LoggerFactory.getInstance( "jx.vb" );

	public static final Logger CAPTLOGGER = LoggerFactory.getInstance( "jx.vb.capture" );

	/** Number of viewing sections the workspace starts with. */
	private static final int INITIAL_VIEWING_SECTIONS = 1;

	protected MainAccessor mainAccessor;

	protected WorkspaceView imageWorkspace;

	/** Keeps the series of this viewer in step (the apply-to mode of the image functions). */
	private SynchronizationManager synchronizationManager;

	/** Luminance table kept from before a calibration file was loaded; a loaded file drops it. */
	protected double[] savedCalibrationArray;

	/** Set while a reset runs, so that inserts queued before it are dropped. */
	volatile boolean isResetting = false;

	private final List<InsertImageRunner> insertImageRunnerList = Collections.synchronizedList( new ArrayList<InsertImageRunner>() );

	/** Load requests whose end of transmission has not arrived yet. */
	private final List<String> requestIDList = Collections.synchronizedList( new ArrayList<String>() );

	private final ViewerBeanPropertyListener propertyListener;

	private JFrame parentFrame;

	private int countImageDecodingErrors = 0;

	public ViewerBean()
			throws Exception
	{
		super( new BorderLayout() );

		ModelAccessor modelAccessor = new ModelAccessor();
		mainAccessor = new MainAccessor( modelAccessor );
		synchronizationManager = new SynchronizationManager( mainAccessor );
		modelAccessor.loadSeries( INITIAL_VIEWING_SECTIONS, mainAccessor );
		modelAccessor.initViewerSettings();

		imageWorkspace = new WorkspaceFactory().createWorkspace( modelAccessor.getWorkspaceModel(), mainAccessor, this );
		mainAccessor.setImageWorkspace( imageWorkspace );
		add( imageWorkspace, BorderLayout.CENTER );
		// The workspace starts in the layout of its sections: one column of INITIAL_VIEWING_SECTIONS sections.
		EventRegistry.dispatch( new LayoutEvent( new ColumnLayout( 1, INITIAL_VIEWING_SECTIONS ) ) );

		propertyListener = new ViewerBeanPropertyListener( this );
		EventRegistry.register( RVEventGroup.ViewerBean, propertyListener );
	}

	/**
	 * Releases the bean: pending inserts are cancelled, the workspace and the models are disposed and the bean
	 * stops listening to viewer events. The bean is not usable afterwards.
	 */
	public void destructor()
	{
		EventRegistry.unregister( RVEventGroup.ViewerBean, propertyListener );
		cancelInsertImageRunners();
		ImageLoader.abortAll();
		remove( imageWorkspace );
		imageWorkspace.dispose();
		mainAccessor.dispose();
	}

	public MainAccessor getMainAccessor()
	{
		return mainAccessor;
	}

	/**
	 * @return the function panel of this viewer
	 */
	public com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager getPanel()
	{
		return mainAccessor.getViewerFunctions();
	}

	public SynchronizationManager getSynchronizationManager()
	{
		return synchronizationManager;
	}

	public ModelAccessor getModelAccessor()
	{
		return mainAccessor.getViewerContext();
	}

	public JFrame getParentFrame()
	{
		return parentFrame;
	}

	public void setParentFrame( JFrame parentFrame )
	{
		this.parentFrame = parentFrame;
		ErrorDialogHandler.getInstance().setParentFrame( parentFrame );
	}

	public ImageViewerModel getImageViewerModel()
	{
		return mainAccessor.getViewerContext().getWorkspaceModel().getFirstImageViewer();
	}

	public int getNumberOfViewingSections()
	{
		return getImageViewerModel().getSectionCount();
	}

	public DicomDataModel getDicomDataModel()
	{
		return mainAccessor.getImageList().getDicomDataModel();
	}

	public StateListener getFrameCacheInterface()
	{
		return mainAccessor.getViewerFunctions().getFrameCache().getFrameCacheInterface();
	}

	/**
	 * Loads the given files (or the DICOM files below a single folder) on a loader thread and shows them; a load
	 * still running is aborted first.
	 */
	public void showFiles( File[] files )
	{
		new ImageLoader( files, this, this, new int[1] ).start();
	}

	/**
	 * Full reset: the loaded images, the workspace state and the pending inserts are dropped.
	 */
	public void reset()
			throws ViewerBeanResetException
	{
		try
		{
			new ViewerBeanResetter( this ).resetViewerBean( true );
		}
		finally
		{
			isResetting = false;
		}
	}

	public void removeSeriesFromViewer( String parentUid, String seriesUid )
	{
		mainAccessor.getImageList().removeSeries( parentUid, seriesUid );
		imageWorkspace.repaint();
	}

	/**
	 * Parses one DICOM data set and queues it for the image list; the insert itself runs on the event thread and
	 * is dropped if a reset comes first.
	 *
	 * @param data the DICOM data set
	 * @param source where the image comes from, e.g. {@link ExtendedViewerBean#FROMFILESYSTEM}
	 * @param setWindowing true for the image that closes a load: the viewing sections then refresh their values
	 * @param requestID the load request the image belongs to; empty if none
	 * @param sourceReference the caller's reference to the image's origin, or null
	 */
	public void insertDicomImage( byte[] data, String source, boolean setWindowing, String requestID, Object sourceReference )
			throws DicomParseException, InvalidDicomException
	{
		if ( isResetting )
			return;

		DicomParser parser;
		try
		{
			parser = new DicomParser( new DicomObject( data ), new CodecInformation(), new MemoryFlags() );
		}
		catch ( CommonDicomException e )
		{
			throw new InvalidDicomException( e.getMessage() );
		}
		catch ( RuntimeException e )
		{
			throw new DicomParseException( e.toString() );
		}

		if ( requestID != null && requestID.length() > 0 && !requestIDList.contains( requestID ) )
			requestIDList.add( requestID );

		InsertImageRunner runner = new InsertImageRunner( parser, source, setWindowing, sourceReference );
		insertImageRunnerList.add( runner );
		SwingUtilities.invokeLater( runner );
	}

	public void setExpectedNumberOfImages( int numberOfImages )
	{
		StatusLineModel statusLine = getImageViewerModel().getStatusLineModel();
		statusLine.setExpectedImages( numberOfImages, statusLine.getNumberOfImages() );
	}

	/**
	 * All images of the load have arrived: the expected count becomes the count received.
	 */
	public void setEndOfImageTransmission()
	{
		StatusLineModel statusLine = getImageViewerModel().getStatusLineModel();
		statusLine.setExpectedImages( statusLine.getNumberOfImages(), statusLine.getNumberOfImages() );
		// after the queued inserts of the load: its series are complete, and the sidebars, built before any image
		// arrived, offer the panels of the images shown (the cine panel for a multi-frame image)
		SwingUtilities.invokeLater( () -> {
			mainAccessor.getImageList().setNoMoreImages();
			imageWorkspace.refreshModels();
		} );
	}

	/**
	 * The transmission of one load request has ended; the load ends with the last open request.
	 */
	public void setEndOfImageTransmission( String requestID )
	{
		requestIDList.remove( requestID );
		if ( requestIDList.isEmpty() )
			setEndOfImageTransmission();
	}

	public void setEndOfImageTransmissionOnError()
	{
		getImageViewerModel().getStatusLineModel().setLoadAborted( true );
		setEndOfImageTransmission();
	}

	/**
	 * A message with a text reports one image that could not be decoded; a message with a count starts a load
	 * (count 0: the error count starts again) or ends one (the image count), and at the end the errors gathered are
	 * shown.
	 */
	public void handleImageDecodingError( DecodingErrorMessage message )
	{
		if ( message.isIncrease() )
		{
			countImageDecodingErrors++;
			LOGGER.warn( "Image decoding error: " + message.getMessage() );
			ErrorDialogHandler.getInstance().addMessage( message.getMessage() );
		}
		else if ( message.getCounter() == 0 )
		{
			countImageDecodingErrors = 0;
		}
		else if ( countImageDecodingErrors > 0 )
		{
			LOGGER.warn( countImageDecodingErrors + " of " + message.getCounter() + " images could not be decoded" );
			ErrorDialogHandler.getInstance().showDialog();
		}
	}

	public void setCountImageDecodingErrors( int count )
	{
		countImageDecodingErrors = count;
	}

	/**
	 * Progress of the background decoding of a multi-frame image: a viewport showing it is repainted.
	 */
	public void handleImageDecodeStatus( String sopInstanceUID, int framesDecoded, int framesTotal )
	{
		LOGGER.debug( "decoded " + framesDecoded + " of " + framesTotal + " frames of " + sopInstanceUID );
		if ( mainAccessor.getViewerContext().getWorkspaceModel().findDisplayedElement( sopInstanceUID ) != null )
			imageWorkspace.repaint();
	}

	List<String> getRequestIDList()
	{
		return requestIDList;
	}

	List<InsertImageRunner> getInsertImageRunnerList()
	{
		return insertImageRunnerList;
	}

	/**
	 * Captures the current view and keeps it as the volatile capture of each study it shows.
	 */
	public Capture createCapture()
	{
		Capture capture = ViewCapture.create( getImageViewerModel() );
		for ( ImageReference reference : capture.getViewState().getReferenceImages() )
		{
			if ( reference != null && reference.studyInstanceUID != null )
				CaptureManager.getInstance().setVolatileCapture( capture, reference.studyInstanceUID );
		}
		return capture;
	}

	private void cancelInsertImageRunners()
	{
		synchronized ( insertImageRunnerList )
		{
			for ( InsertImageRunner runner : insertImageRunnerList )
				runner.cancel();
			insertImageRunnerList.clear();
		}
	}

	@Override
	public String toString()
	{
		return "ViewerBean [requests=" + requestIDList + ", pendingInserts=" + insertImageRunnerList.size() + "]";
	}

	/**
	 * Puts one parsed image into the image list on the event thread, unless it was cancelled before.
	 */
	class InsertImageRunner implements Runnable
	{
		private final DicomParser parser;
		private final String source;
		private final boolean setWindowing;
		private final Object sourceReference;
		private volatile boolean cancelled = false;

		InsertImageRunner( DicomParser parser, String source, boolean setWindowing, Object sourceReference )
		{
			this.parser = parser;
			this.source = source;
			this.setWindowing = setWindowing;
			this.sourceReference = sourceReference;
		}

		void cancel()
		{
			cancelled = true;
		}

		@Override
		public void run()
		{
			insertImageRunnerList.remove( this );
			if ( cancelled || isResetting )
				return;

			try
			{
				mainAccessor.getImageList().insertImage( parser, source, sourceReference );
				// The image that closes a load makes the viewing sections take up the values of the images now in them.
				if ( setWindowing )
				{
					getImageViewerModel().refreshViewportValues();
					// the load is complete: its series are hung by the protocol whose criteria they meet
					HangingProtocolUtils.applyMatchingProtocol( getModelAccessor(), parser.getDicomImage() );
				}
				getImageViewerModel().getStatusLineModel().addNumberOfImage();
			}
			catch ( Exception e )
			{
				LOGGER.error( "Inserting image " + parser.getDicomImage() + " failed: " + e, e );
			}
		}
	}
}
