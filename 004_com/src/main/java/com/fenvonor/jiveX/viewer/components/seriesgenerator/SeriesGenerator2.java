package com.fenvonor.jiveX.viewer.components.seriesgenerator;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.tools.net.RemoteTCPConnection;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.render.SeriesSettings;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation.RotationSeriesParameters;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.model.event.CaptureEvent;
import com.fenvonor.jiveX.viewer.model.event.RequestSender;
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

} // class
