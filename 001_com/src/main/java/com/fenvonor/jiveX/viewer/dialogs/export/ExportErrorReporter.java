package com.fenvonor.jiveX.viewer.dialogs.export;

import com.fenvonor.jiveX.tools.swing.ProgressDialogModel;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.ObjectHelper;

/**
 * This class reports errors that occurred during
 * video export. The messages are reported both
 * in GUI (on screen) and logged.
 *
 */
class ExportErrorReporter
{
    //the logging instance
    private Logger logger = null;
    
    //the exporter needs a reference to the extended viewer bean
    //to be the parent for dialogs
    private ExtendedViewerBean viewerBean = null;
    
    //the progress dialog. Closed if the export is not supported
    private ProgressDialogModel progressDialog = null;
    

    ExportErrorReporter(Logger logger, ExtendedViewerBean viewerBean, ProgressDialogModel progressDialog)
    {
        this.logger = ObjectHelper.requireNonNull(logger);
        this.viewerBean = ObjectHelper.requireNonNull(viewerBean);
        this.progressDialog = ObjectHelper.requireNonNull(progressDialog);
        
    }
    
    //called if we want to create a video
    //but we are currently in image matrix level.
    void reportMatrixNotSupported()
    {
        //can not export image matrices
        logger.warn("Video export is not supported for image matrices");
        // Matrix and mode errors close the progress dialog before showing their own dialog. The
        // other reports leave it open.
        progressDialog.close();
        VideoExportDialogs.showImageMatrixError(viewerBean);
    }

    //called if we are in any export mode that is currently
    //not supported.
    void reportModeNotSupported(int currentMode)
    {
        logger.error("Video export is not supported for the selected export mode: {}", currentMode);
        progressDialog.close();
        VideoExportDialogs.showInvalidModeError(viewerBean, currentMode);
    }
    
    
    //called if we are on image level and want to export
    //an image that is not a multi-frame image.
    void reportNotMultiframe()
    {
        logger.warn("Video export at image level is only supported for multi-frame images.");
        VideoExportDialogs.showMultiframeOnlyError(viewerBean);
    }
    
    //called if the single-frame series contains images with
    //different sizes (that means: the images can not be combined to a single
    //video)
    void reportUnequalSizes(String extractedTopography)
    {
        logger.warn("Single-frame series has different image sizes: {}", extractedTopography);

        // The same size text goes to the log and to the dialog.
        VideoExportDialogs.showUnequalSizeError(viewerBean, extractedTopography);
    }
    
    
    //called if a non-multiframe image is skipped in the export
    void reportSkippedFrame()
    {
        // Logged at info level only, so a mixed export shows no dialog for each skipped image.
        logger.info("Skipping non-multiframe image in video export");
    }
        
    //A failure occurred during export
    void reportFailure(Exception failure)
    {
        logger.error(failure, failure);
        // getMessage may be null, in which case the dialog shows "[null]".
        VideoExportDialogs.showVideoFailedDetail(viewerBean, failure.getMessage());
    }
}
