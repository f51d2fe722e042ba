package com.fenvonor.jiveX.viewer.components.seriesgenerator;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.derived.ModelHolder;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation.RotationParameters;
import com.fenvonor.rendering.annotation.style.CenterAnnotation;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base for series generators: holds the ModelHolder that does the work, the change listeners and
 * an enabled flag. This class never assigns seriesGenerator; whoever uses it must set it first.
 */
public abstract class AbstractSeriesGenerator {

	/**
	 * Shared by subclasses and SeriesGenerationTask; errors from generate() end up here instead of
	 * being rethrown.
	 */
	public static final Logger LOGGER =
	        LoggerFactory.getInstance("jx.client.rotationdialog");

    /** The series generator. */
    protected ModelHolder seriesGenerator;

	/**
	 * Support for the registered property change listeners.
	 */
    protected PropertyChangeSupport changeSupport;

	private boolean enabled;

	
	public AbstractSeriesGenerator() {
		super();
        // Created in the constructor so add/removeChangeListener work from the first call on.
        changeSupport = new PropertyChangeSupport(this);
	}

	/**
	 * Gets the series generator.
	 * 
	 * @return the series generator
	 */
	public ModelHolder getSeriesGenerator(){
        // Returns null until the protected field has been assigned.
        return seriesGenerator;
	}
	
    /**
	 * Register a listener for the PropertyChange event.
	 * 
	 * @param pl
	 *            the ChangeListener
	 */
    public void addChangeListener(final PropertyChangeListener pl) {
		changeSupport.addPropertyChangeListener(pl);
    }

	/**
	 * Remove a listener for the PropertyChange event.
	 * 
	 * @param pl
	 *            the ChangeListener
	 */
    public void removeChangeListener(final PropertyChangeListener pl) {
		changeSupport.removePropertyChangeListener(pl);
    }
    
    /**
     * Starts the generation of a series.
     * 
     * @param sourceImageViewportModel
     *            The source model.
     */
    public abstract void startSeries(ImageViewportModel sourceImageViewportModel);

    /**
     * Stops the generation of a series.
     * 
     * @param sourceImageViewportModel
     *            The source model.
     */
    public abstract void stopSeries(ImageViewportModel sourceImageViewportModel);
    
    /**
     * Use given dialog to generate a series using the provided source model.
     * 
     * @param sourceImageViewportModel
     *            the source model
     * @param seriesOutputOptions
     *            the dialog to specify the generated series
     * @throws OutOfMemoryError
     *             The out of memory error
     */
    public abstract void generateSeries(final ImageViewportModel sourceImageViewportModel,
		    final SeriesOutputOptions seriesOutputOptions) throws OutOfMemoryError;
    
    
    /**
     * Resolves the series description and stores it in the series output options.
     *
     * @param manufacturerName
     *            The prefix used when the rotation parameters have no series name
     * @param seriesOutputOptions
     *            the series output options
     * @param rotationParameters
     *            the rotation parameters
     * @param dicomObject
     *            the dicom object
     */
    public void resolveSeriesName(final String manufacturerName, 
    		final SeriesOutputOptions seriesOutputOptions,
            final RotationParameters rotationParameters, 
            final DicomObject dicomObject) {

        String seriesDescription;
        // Only a null series name falls back to the generated text; an empty but non-null name is
        // used as it is.
        if (rotationParameters.getDescription() == null) {
            // Prefix, one space, then the source series description, or nothing when that is null.
            // A prefix "X" with no source description gives "X " with a trailing space.
            seriesDescription =
                    manufacturerName
                    + " "
                    + (dicomObject.getSeriesModule().getSeriesDescription() != null ? dicomObject
                                .getSeriesModule().getSeriesDescription() : "");
        } else {
            seriesDescription = rotationParameters.getDescription();
        }
        // Only texts longer than 63 characters are shortened; one of exactly 63 is kept unchanged.
        if (seriesDescription.length() > 63) {
            seriesDescription = StringTool.cutRight(seriesDescription, 63 - 1);
        }
        seriesOutputOptions.setDescription(seriesDescription);
    }
    
    /**
     * Shows a additional info message that the series is being generated .
     *
     * @param sourceImageViewportModel
     *            The model
     * @param modelAccessor
     *            The viewer context
     * @param rotationParameters
     *            the rotation parameters
     */
    public void showGenerationMessage(final ImageViewportModel sourceImageViewportModel,
            final MainAccessor modelAccessor, final RotationParameters rotationParameters) {

        // Shown only when keep-view-state is set, the same flag SeriesGenerationTask checks before
        // it generates.
        if (rotationParameters.isKeepViewState()) {
            String htmlMessage = modelAccessor.getViewerFunctions().getResources().getResourceInterface()
                    .getResourceString("generaterotationseries");

            CenterAnnotation annotation = new CenterAnnotation(htmlMessage, false, true);
            sourceImageViewportModel.getViewportRendering().applyStyle(annotation);
        }
    }
    
    /**
     * The Class SeriesGenerationTask.
     */
    public final class SeriesGenerationTask implements Runnable {

        /** The options. */
        private final RotationParameters options;

        /** The target. */
        private final ModelAccessor target;

        /**
         * Instantiates a new series generation task.
         * 
         * @param options
         *            the options
         * @param target
         *            the target
         */
        public SeriesGenerationTask(final RotationParameters options,
                final ModelAccessor target) {
            this.options = options;
            this.target = target;
        }

        @Override
        public void run() {
            // The repaint happens whether or not the flag is set, so without it the task only
            // repaints.
            ToolBox2.refreshViewports(target);
            if (options.isKeepViewState()) {
                try {
                    // seriesGenerator is read from the outer instance when run() executes, not
                    // when the task is created.
                    seriesGenerator.generate();
                } catch (InvalidDataException e) {
                    // Logged and swallowed: the task ends normally and its caller gets no signal
                    // of the failure.
                    LOGGER.error(e, e);
                }
            }
        }
    }

	/**
	 * Plain flag; changing it fires no event through changeSupport.
	 */
	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
