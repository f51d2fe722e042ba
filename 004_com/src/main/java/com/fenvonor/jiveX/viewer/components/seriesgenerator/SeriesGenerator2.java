package com.fenvonor.jiveX.viewer.components.seriesgenerator;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.tools.net.RemoteTCPConnection;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.render.SeriesSettings;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation.RotationSeriesParameters;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.model.event.CaptureEvent;
import com.fenvonor.jiveX.viewer.model.event.RequestSender;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.rendering.annotation.style.CenterAnnotation;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;


/**
 * Base class for series generators.
 *
 */
public abstract class SeriesGenerator2
{

    /**
     * Shared by all series generators; its category name is the rotation dialog's, so output from
     * every subclass is logged under that category.
     */
    public static final Logger LOGGER = LoggerFactory.getInstance( "jx.client.rotationdialog" );


    //----------------------------------------------------------------------------------------------
    // PUBLIC
    //----------------------------------------------------------------------------------------------

    public SeriesSettings seriesSettings;

    //----------------------------------------------------------------------------------------------
    // PROTECTED
    //----------------------------------------------------------------------------------------------

    protected PropertyChangeSupport changeSupport = new PropertyChangeSupport( this );


    //----------------------------------------------------------------------------------------------
    // PRIVATE
    //----------------------------------------------------------------------------------------------

    private boolean running;


    //----------------------------------------------------------------------------------------------
    // GETTERS/SETTERS
    //----------------------------------------------------------------------------------------------

    public SeriesSettings getSeriesSettings()
    {
        return seriesSettings;
    }


    //----------------------------------------------------------------------------------------------
    // PUBLIC METHODS
    //----------------------------------------------------------------------------------------------

    public void addPropertyChangeListener( PropertyChangeListener listener )
    {
        this.changeSupport.addPropertyChangeListener( listener );
    }

    public void removePropertyChangeListener( PropertyChangeListener listener )
    {
        this.changeSupport.removePropertyChangeListener( listener );
    }

    /**
     * Declares OutOfMemoryError so that callers see running out of memory while configuring a
     * large series as a possible outcome.
     */
    public abstract void configure( ImageViewportModel image, SeriesParameters params ) throws OutOfMemoryError;

    public abstract void start( ImageViewportModel image );

    public abstract void stop( ImageViewportModel image );

    /**
     * Sets the series name on params. settings and model must be non-null. A name given in the
     * settings is used as it is. Otherwise the name is the prefix, a space and the model's series
     * description.
     */
    public void setDescription( String prefix, SeriesParameters params, RotationSeriesParameters settings, DicomObject model )
    {
        String name = null;
        if ( settings.getName() == null )
        {
            // A missing description becomes empty, so the name is then the prefix followed by one
            // trailing space.
            final String seriesDescription = model.getSeriesModule().getSeriesDescription() != null ? model.getSeriesModule().getSeriesDescription() : "";
            name = prefix + " " + seriesDescription;
        }
        else
        {
            name = settings.getName();
        }

        // Names longer than 63 characters are passed to StringTool.cutRight with a limit of 62.
        // Names of 63 characters or fewer are kept unchanged.
        if( name.length() > 63 )
        {
            name = StringTool.cutRight( name, 62 );
        }
        params.setName( name );
    }


    /**
     * Adds the label only when the series is being recorded. The text comes from the resource key
     * "generaterotationseries".
     */
    public void addRecordingLabel( ImageViewportModel image, MainAccessor mainAccessor, RotationSeriesParameters settings )
    {
        if( settings.isRecordSeries() )
        {
            final String labelText = mainAccessor.getViewerFunctions().getResources().getResourceInterface().getResourceString( "generaterotationseries" );

            // Add the label that shows the recording process on the image.
            image.getViewportRendering().applyStyle( new CenterAnnotation( labelText, false, true ) );
        }
    }

    //----------------------------------------------------------------------------------------------

    public final class GenerateTask implements Runnable
    {
        private final RotationSeriesParameters settings;
        private final ModelAccessor            modelAccessor;


        /**
         * This is an inner class because run() uses the enclosing generator's seriesSettings. That
         * field must be set before the task runs.
         */
        public GenerateTask( final RotationSeriesParameters settings, final ModelAccessor modelAccessor )
        {
            this.settings = settings;
            this.modelAccessor = modelAccessor;
        }


        //------------------------------------------------------------------------------------------
        // TASK
        //------------------------------------------------------------------------------------------

        @Override
        public void run()
        {
            // The viewports are refreshed on every run, whether or not the series is recorded.
            ToolBox2.refreshViewports( modelAccessor );

            if( settings.isRecordSeries() )
            {
                try
                {
                    seriesSettings.prepare();
                }
                catch( final InvalidDataException e )
                {
                    // An InvalidDataException is only logged. The task still ends normally, and
                    // nothing tells the caller that preparation failed.
                    LOGGER.error( e, e );
                }
            }

        }

    }

    //------------------------------------------------------------------------------------------
    // GETTERS/SETTERS
    //------------------------------------------------------------------------------------------

    public boolean isRunning()
    {
        return this.running;
    }

    public void setRunning( final boolean running)
    {
        this.running = running;
    }


    //----------------------------------------------------------------------------------------------
    // STATIC HELPERS
    //----------------------------------------------------------------------------------------------

    /**
     * Orthogonal series are generated along a cutline of the active viewport (the dialog reads
     * their direction and length from that viewport's cutline models), so they can only be
     * prepared while the active viewport has one; the other version's dialog asks the same at the
     * same places (whether an oblique line is available) and keeps the orthogonal tab hidden
     * without one.
     */
    public static boolean prepare( final ModelAccessor viewer )
    {
        final ImageViewportModel activeViewport = viewer.getWorkspaceModel().getActiveElement();
        return activeViewport != null && CutlineViewportManager.getInstance().getCutlineCount( activeViewport ) > 0;
    }

    /**
     * The connection the active image came in over. Images loaded from the file system give an
     * empty name, images without an incoming connection the server constant.
     */
    public static String getSessionName( final ModelAccessor viewer )
    {
        final DicomInformation info = viewer.getWorkspaceModel().getActiveElement().getDicomInformation().getImageStateModel().getDicomInformation();
        if( "$FROMFILESYSTEM#".equals( info.getIncomingConnectionName() ) )
        {
            return "";
        }
        if( info.getIncomingConnectionName() != null )
        {
            return info.getIncomingConnectionName();
        }
        return RemoteTCPConnection.JIVEX_SERVER;
    }

    /**
     * Sends the generated series to the archive over the viewer's connection; the archive gives it
     * a new series number. Answers whether the archive took it.
     */
    public static boolean saveSeriesOnServer( final ImageCollection series, final ModelAccessor viewer )
    {
        final CaptureEvent saveRequest = new CaptureEvent( CaptureEvent.CaptureEventType.ONESERIES );
        saveRequest.sendImmediately();
        saveRequest.setImageCollection( series );
        saveRequest.setConnectionName( getSessionName( viewer ) );
        saveRequest.setGenerateSeriesNumber( true );
        return RequestSender.fireBooleanEvent( saveRequest, false );
    }

    /**
     * Creates a new series in the archive from the given one: the series is sent as the generated
     * series are (saveSeriesOnServer), and the archive gives it a new series number. A refusal is
     * logged.
     */
    public static void createSeries( final Series series, final ModelAccessor viewer )
    {
        if( series == null || !series.hasImages() )
        {
            return;
        }
        if( !saveSeriesOnServer( series, viewer ) )
        {
            LOGGER.warn( "the archive did not take the new series made from " + series.getSeriesInstanceUID() );
        }
    }

    /**
     * Stores the generated series in the viewer's image list, beside the series it was made from:
     * each image that the list does not hold yet is put into its data model and announced, so the
     * thumbnail tree lists the series. Sending it to the archive is saveSeriesOnServer's job. The
     * insert runs on the event thread.
     */
    public static void storeSeries( final ImageCollection series, final ModelAccessor viewer )
    {
        if( series == null || !series.hasImages() )
        {
            return;
        }
        final ImageList imageList = viewer.getMainAccessor().getImageList();
        try
        {
            SwingComponentUtils.invokeAndWaitIfNeeded( () -> {
                for( int i = 0; i < series.size(); i++ )
                {
                    final DicomImage image = series.getImage( i );
                    if( !imageList.getImageMap().containsKey( image.getSopInstanceUid() ) )
                    {
                        imageList.add( image.getImageStateModel().getDicomInformation() );
                    }
                }
            } );
        }
        catch( final Exception e )
        {
            LOGGER.error( "the generated series could not be stored in the image list: " + e, e );
        }
    }

    /**
     * Shows the generated series in the viewing section of the active viewport: the series is
     * stored in the image list first (storeSeries), then the list's series is moved into the
     * section, and the viewports are refreshed.
     */
    public static void showSeries( final ImageCollection series, final ModelAccessor viewer )
    {
        if( series == null || !series.hasImages() )
        {
            return;
        }
        storeSeries( series, viewer );
        final Series listed = viewer.getMainAccessor().getImageList().getDicomDataModel().getSeries( series.getSeriesInstanceUID() );
        final ImageViewportModel activeViewport = viewer.getWorkspaceModel().getActiveElement();
        if( listed == null || activeViewport == null || activeViewport.getViewingSection() == null )
        {
            return;
        }
        SwingComponentUtils.invokeLaterIfNeeded( () -> {
            ToolBox2.moveToViewport2( activeViewport.getViewingSection(), listed );
            ToolBox2.refreshViewports( viewer );
        } );
    }

} // class
