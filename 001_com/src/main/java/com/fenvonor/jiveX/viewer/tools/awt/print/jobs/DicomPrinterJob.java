package com.fenvonor.jiveX.viewer.tools.awt.print.jobs;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.memory.MemoryFlags;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imageanalysis.PresentationStateWriter;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.ViewBinding;
import com.fenvonor.dicomTk.presentation.DicomParser;
import com.fenvonor.dicomTk.print.ImageViewportAnnotationState;
import com.fenvonor.dicomTk.print.PrintPresentationImage;
import com.fenvonor.dicomTk.print.PrintPresentationState;
import com.fenvonor.dicomTk.quality.AbstractTestPattern;
import com.fenvonor.dicomTk.quality.SimpleTestPattern;
import com.fenvonor.jiveX.general.data.UIDTriple;
import com.fenvonor.jiveX.general.message.Controller;
import com.fenvonor.jiveX.general.message.CreatePrintJobRequestMessage;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.imagegrid.PrintableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutMatrixUtils;
import com.fenvonor.jiveX.viewer.tools.awt.print.preview.Printable2;
import com.fenvonor.jiveX.viewer.tools.awt.print.sheet.SectionGridPanel;
import com.fenvonor.tools.collect.CollectionUtils;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.set.MatrixDim;
import com.fenvonor.tools.util.set.SelectedSet;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Does not print itself. It turns the print component into a CreatePrintJobRequestMessage and
 * hands it to the controller.
 */
public class DicomPrinterJob extends AbstractPrinterJob {

    private static Logger logger = LoggerFactory.getInstance ("Print.Job.DICOMPrinterJob");

    private Vector tagDrawInfo;

    private Controller controller;

    public DicomPrinterJob (Vector tagDrawingInfo, Controller controller) {

        super ();

        this.tagDrawInfo = tagDrawingInfo;
        this.controller = controller;

    }

    /**
     * Builds a DICOM print job request from the print component and fires it to the controller.
     */
    @Override
    public void doPrint () {
        // Any Throwable except ThreadDeath is logged and swallowed. The completion listener is
        // told in every case.
        try {

            List llInstances = CollectionUtils.newArrayList ();

            boolean isSingleFrame = true;
            ImageCollection ic = null;
            int mode;

            // the matrix dimension gives the number of section which must be tiled to
            // build the paper grid
            MatrixDim sectionGridDim = new MatrixDim (1, 1);

            ViewingSectionModel vsm;

            // Anything that is not a PrintableViewingSection is treated as a SectionGridPanel.
            // Other component types fail the cast, and that failure is only logged.
            if (this.printComponent instanceof PrintableViewingSection) {

                // process one section on the paper
                PrintableViewingSection comp = (PrintableViewingSection) this.printComponent;

                prepareComponent (comp);

                mode = comp.getMode ();

                vsm = comp.getLayoutModel ();

            }
            else {

                // process a grid of sections on the paper
                SectionGridPanel grid = (SectionGridPanel) this.printComponent;

                // prepare all components
                for (int i = 0; i < grid.getSections ().length; i++) {
                    PrintableViewingSection s = grid.getSections ()[i];
                    // Empty grid cells are skipped here.
                    if (s != null) {
                        prepareComponent (s);
                    }
                }

                // The first section supplies the mode, the model and the annotation flags for the
                // whole film, so it must not be null.
                PrintableViewingSection comp = grid.getSections ()[0];

                mode = comp.getMode ();

                vsm = comp.getLayoutModel ();

                // For a grid, the layout is the supported one closest to the grid model. A single
                // section keeps 1x1.
                sectionGridDim = LayoutMatrixUtils.findClosestDim (printerConfiguration.getSupportedLayouts (), grid.getModel ());
            }

            // create image annotation state
            ImageViewportAnnotationState imageAnnotationState = new ImageViewportAnnotationState ();

            // All annotation flags come from this one section's viewer and apply to every image on
            // the film. The viewer holds them as its ViewSettings flags, each the selection of its
            // annotation menu action (orientation, ruler, user annotations, patient, image numbers,
            // window/level/zoom, ECG); frame numbers follow the overlay's frame label rule.
            imageAnnotationState.setShowOrientation (vsm.getImageViewer ().isInverted ());
            imageAnnotationState.setShowRuler (vsm.getImageViewer ().isVisible ());
            imageAnnotationState.setShowUserdefAnnot (vsm.getImageViewer ().isLocked ());
            imageAnnotationState.setShowPatientInfo (vsm.getImageViewer ().isShowBorder ());
            imageAnnotationState.setPatientInfoText (DicomInformation.getPatientInfoText ());
            imageAnnotationState.setShowJiveXImageNumber (vsm.getImageViewer ().isFlipped ());
            imageAnnotationState.setShowFrameNumber (vsm.getImageViewer ().isTransparent () || vsm.getImageViewer ().isLocked ());
            imageAnnotationState.setShowWindowLevelZoom (vsm.getImageViewer ().isSmooth ());
            imageAnnotationState.setTagDrawingInformationList (this.tagDrawInfo);
            imageAnnotationState.setShowEcg (vsm.getImageViewer ().isVisibleOverlay ());

            // The viewer's annotations switch (ViewSettings auto scale flag); the 004 print job asks
            // isShowAnnotations at this point to add the annotation code.
            boolean omaEcgModeEnabled = vsm.getImageViewer ().isAutoScale ();

            // if the scouts are shown, the scout image must be bound to the printed images.
            ViewBinding vbm = null;

            // One binding is shared by every print image built below.
            if (vsm.isShowScouts ()) {
                vbm = new ViewBinding ();
                vbm.setUid (vsm.getScoutModel ().scout.getSopInstanceUid ());
                vbm.setLabel (vsm.getScoutModel ().scout.getSeriesUid ());
                vbm.setViewport (vsm.getScoutModel ().scout.getImageState ());
            }

            // the print presentation state
            PrintPresentationState printPresState = new PrintPresentationState ();
            printPresState.setTagDrawInfo (this.tagDrawInfo);

            // set the annotation and the image area state.
            printPresState.setAnnotationState (imageAnnotationState);

            // the print job
            CreatePrintJobRequestMessage createJob = new CreatePrintJobRequestMessage (this.printerConfiguration.getName ());

            // set the target node.
            createJob.setDicomNodeName (printerConfiguration.getDicomNodeName ());

            createJob.setPrintPresentationState (printPresState);

            // set a printjob of one copy.
            createJob.setCopies (1);

            // the film grid is the image grid of the display format times the section grid
            MatrixDim imgGridDim = (MatrixDim) (this.printerConfiguration.getDisplayFormat ().getSelectedValue ());
            // Film grid = display format times section grid. For example, display 2x2 and sections
            // 1x2 give 2 rows and 4 columns.
            createJob.setCols (imgGridDim.getCols () * sectionGridDim.getCols ());
            createJob.setRows (imgGridDim.getRows () * sectionGridDim.getRows ());

            // set the dicom filmsize and orientation
            String orientation = null;
            // Orientation and film size are optional. Without them, the request leaves them unset.
            if (this.printerConfiguration.getOrientation () != null) {
                orientation = this.printerConfiguration.getOrientation ().getSelectedValue ().toString ();
            }
            SelectedSet filmSize = this.printerConfiguration.getFilmSizeID ();
            if (filmSize != null) {
                createJob.setFilmSizeID ((String) filmSize.getSelectedValue ());
            }
            if (orientation != null) {
                createJob.setOrientation (orientation);
            }

            // the dicom level is set to instance
            createJob.setDicomLevel ("Instance");

            // the dicom keys are collected here
            Vector keys = new Vector ();

            // the description is taken from the image of the first active viewport
            ImageViewportModel callbackVpModel = vsm.getFirstViewportModelWithImage ();

            if (callbackVpModel != null) {
                DicomImage img = callbackVpModel.getDicomInformation ();
                // Gives "patientId/studyUid/" with a trailing slash. It is empty when no viewport
                // is active.
                createJob.setDescription (img.patientId + "/" + img.studyUid + "/");
            }
            else {
                createJob.setDescription ("");
            }

            // Mode 0 prints only the first active viewport. With mode 0 and no active viewport,
            // control falls through to the final else and prints the whole image collection.
            if (callbackVpModel != null && mode == 0) {
                // get registered images.
                DicomImage di = callbackVpModel.getDicomInformation ();
                String uid = di.getSopInstanceUid ();

                keys.add (uid);

                // build the print image for a single frame
                PrintPresentationImage printImage = createPrintImage (callbackVpModel.getImageState (), di, vbm, omaEcgModeEnabled);
                printPresState.addPrintPresentationImage (printImage);

                // Only images with a remote location are listed as remote instances.
                if (di.remoteLocation != null) {
                    llInstances.add (new UIDTriple (di.studyUid, di.seriesInstanceUid, di.getSopInstanceUid (), di.remoteLocation));
                }

            }
            else if (mode == 1) {

                // Viewports without an image state are skipped and get no placeholder, so the
                // images close up in viewport order.
                List allVpModels = vsm.getViewportModels ();

                for (int j = 0; j < allVpModels.size (); j++) {

                    ImageViewportModel vpModel = (ImageViewportModel) allVpModels.get (j);

                    if (vpModel.hasImageState ()) {

                        // get registered images.
                        DicomImage di = vpModel.getDicomInformation ();
                        String uid = di.getSopInstanceUid ();

                        keys.add (uid);

                        // build the print image
                        PrintPresentationImage printImage = createPrintImage (vpModel.getImageState (), di, vbm, omaEcgModeEnabled);
                        printPresState.addPrintPresentationImage (printImage);

                        if (di.remoteLocation != null) {
                            llInstances.add (new UIDTriple (di.studyUid, di.seriesInstanceUid, di.getSopInstanceUid (), di.remoteLocation));
                        }
                    }

                }
            }
            else if (mode == 3) {

                // This mode requires the print component to implement Printable2.
                PrintableViewingSection[] sections = ((Printable2)this.printComponent).getSections ();

                // the viewports of all sections are tiled into one matrix
                MatrixDim totalDim = new MatrixDim (sectionGridDim.getRows () * imgGridDim.getRows (), sectionGridDim.getCols () * imgGridDim.getCols ());

                int totalSize = totalDim.getSize ();

                // create an empty image as a place holder
                DicomObject patternObj = new SimpleTestPattern (SimpleTestPattern.PatternType.PATTERN_BLACK, 256, 256, 0, AbstractTestPattern.BitDepth.BIT_8).createDicomObject ();

                MemoryFlags memFlags = new MemoryFlags ();
                // Caching and swapping are disabled for this placeholder image.
                memFlags.setCacheEnabled (false);
                memFlags.setSwapEnabled (false);

                DicomParser parser = new DicomParser (patternObj, new CodecInformation (), memFlags);
                DicomImage emptyImage = parser.getDicomImage ();

                for (int i = 0; i < totalSize; i++) {

                    // get the global position of the viewport at index i. All viewports are
                    // sorted from top left to bottom right
                    int matrixCol = i % totalDim.getCols ();
                    int matrixRow = i / totalDim.getCols ();

                    // the grid row and column give the layout section, depending on the viewport matrix size of the image grid section
                    int gridRow = matrixRow / imgGridDim.getRows ();
                    int gridCol = matrixCol / imgGridDim.getCols ();

                    int sectionIndex = gridRow * sectionGridDim.getCols () + gridCol;

                    //Ensure that the viewport section exists at the calculated index, as it won't
                    //do it for the last row/column of the grid!
                    if (sections.length <= sectionIndex) {
                        // A skipped cell adds neither a key nor an image, so the image list gets
                        // shorter than rows times columns.
                        continue;
                    }

                    // the matrix inside the layout section
                    int gridMatrixRow = matrixRow % imgGridDim.getRows ();
                    int gridMatrixCol = matrixCol % imgGridDim.getCols ();

                    int vpIndex = gridMatrixRow * imgGridDim.getCols () + gridMatrixCol;

                    ViewingSectionModel sectionModel = sections[sectionIndex].getLayoutModel ();

                    // The section must hold at least vpIndex+1 viewport models, that is, a layout
                    // at least as large as the display format. Otherwise get throws and the whole
                    // job is only logged.
                    ImageViewportModel vpModel = sectionModel.getViewportModels ().get (vpIndex);

                    if (vpModel.hasImageState ()) {

                        // get registered images.
                        DicomImage di = vpModel.getDicomInformation ();
                        String uid = di.getSopInstanceUid ();

                        keys.add (uid);

                        // build the print image
                        PrintPresentationImage printImage = createPrintImage (vpModel.getImageState (), di, vbm, omaEcgModeEnabled);
                        printPresState.addPrintPresentationImage (printImage);

                        if (di.remoteLocation != null) {
                            llInstances.add (new UIDTriple (di.studyUid, di.seriesInstanceUid, di.getSopInstanceUid (), di.remoteLocation));
                        }
                    }
                    else {
                        // add a static ID for an empty image
                        keys.add ("1.2.276.0.50.000001.000001");
                        // add an empty print image
                        PrintPresentationImage printImage = createPrintImage (emptyImage.createImageState (), emptyImage, vbm, omaEcgModeEnabled);
                        // Empty cells keep their position on the film through the fixed key and
                        // the black placeholder, so keys and images stay aligned.
                        printPresState.addPrintPresentationImage (printImage);
                    }
                }

            }
            else {

                // Reached for every other mode, and for mode 0 without an active viewport. Every
                // image of the collection is printed in collection order.
                ImageCollection imgCollectionClone = new ImageCollection (vsm.getImageCollection ());

                for (int j = 0; j < imgCollectionClone.size (); j++) {

                    DicomImage di = imgCollectionClone.getImage (j);

                    // The image state is looked up per image in the manager rather than taken from
                    // a viewport.
                    ImageState imgState = vsm.getImageStateModelManager ().getState (di);

                    // get registered images.
                    String uid = di.getSopInstanceUid ();

                    keys.add (uid);

                    // build the print image
                    PrintPresentationImage printImage = createPrintImage (imgState, di, vbm, omaEcgModeEnabled);
                    printPresState.addPrintPresentationImage (printImage);

                    if (di.remoteLocation != null) {
                        llInstances.add (new UIDTriple (di.studyUid, di.seriesInstanceUid, di.getSopInstanceUid (), di.remoteLocation));
                    }

                }

            }

            // set the dicom keys.
            String[] dicomKeys = new String[keys.size ()];

            // Keys are in the same order as the print images, one key per image.
            for (int z = 0; z < keys.size (); z++) {
                dicomKeys[z] = (String) keys.elementAt (z);
            }

            createJob.setKeys (dicomKeys);

            // Remote instances are set only when at least one image has a remote location.
            if (!llInstances.isEmpty ()) {
                createJob.setRemoteInstances (llInstances);
            }

            // The job ends once the request is fired. Whether the printer succeeds is not known
            // here.
            controller.fireEvent (createJob);

        }
        catch (Throwable e) {
            // Rethrown so that stopping the thread still ends it. The finally block still notifies
            // the listener.
            if (e instanceof ThreadDeath)
                throw (ThreadDeath) e;

            logger.error ("dicomprint failed:" + e, e);
        }
        finally {
            if (this.completionListener != null) {
                // Called on the print thread, whether or not the request was fired.
                this.completionListener.actionPerformed (new ActionEvent (this, 0, ""));
            }
        }
    }

    /**
     * Copies one image state into a print image: frame, VOI LUT, orientation, window, display area
     * and, when needed, presentation state XML.
     */
    public PrintPresentationImage createPrintImage (ImageState imageState, DicomImage di, ViewBinding vbn, boolean omaEcgModeEnabled) {

        PrintPresentationImage printImage = new PrintPresentationImage ();

        printImage.setFrameNumber (imageState.getPixelDataState ().getCurrentFrame ());

        // A frame number of 0 or more on di overrides the frame from the pixel data state.
        if (di.getFrameNumber () > -1) {
            printImage.setFrameNumber (di.getFrameNumber ());
        }

        // set the voi lut index.
        if (imageState.getDicomImage ().hasVoiLut ()) {
            // The LUT is taken from the state's image but looked up by index in di.
            int voiLutIndex = di.indexOfVoiLut (imageState.getDicomImage ().getVoiLut ());

            int voiLutNumber = voiLutIndex;

            printImage.setVoiLutNumber (voiLutNumber);
            printImage.setVoiLutName (imageState.getDicomImage ().getVoiLut ().description);
        }

        printImage.setImageAlignment (true);
        printImage.setRotation (imageState.getOrientation ().getRotation ());
        printImage.setFlipped (imageState.getOrientation ().isFlipped ());
        printImage.setInverted (imageState.getDicomImage ().isInverted ());

        // if the image is mammography add additional information to the print job.
        boolean isMammo = di.isMammography ();
        if (isMammo) {
            printImage.getProperties ().put ("MAMMOCLIENT", "MAMMOCLIENT");
            printImage.getProperties ().put ("MAMMOIMAGEALIGNMENT", imageState.getDisplayArea ().getAlignment ());
        }

        printImage.setWindowWidth (imageState.getDicomImage ().getWindow ().getWidth ());
        printImage.setWindowCenter (imageState.getDicomImage ().getWindow ().getCenter ());
        printImage.setWindowShape (imageState.getDicomImage ().getVoiFunction ());

        // Any non-null value of this property, even "false", turns padding suppression on.
        if (di.properties.get ("ignorePixelPaddingValue") != null) {
            printImage.setIgnorePixelPaddingValue (true);
        }

        printImage.setTlhc (imageState.getDisplayArea ().getTopLeftPoint ());
        printImage.setBrhc (imageState.getDisplayArea ().getBottomRightPoint ());

        // render the print presentation state xml for the mammo shutters, the annotations and the scouts.
        if ((isMammo && (di.getMammoShutter ().hasShutter ())) || imageState.isReady () || vbn != null) {

            // The scout binding is attached only while the XML is written and is removed again
            // below, so the viewer's image state does not keep it.
            imageState.setAnchor(vbn);

            Set psModelIds = new HashSet ();
            if (omaEcgModeEnabled) {
                psModelIds.add ("CODE_ANNOTATION");
            }
            if (isMammo && (di.getMammoShutter ().hasShutter ())) {
                psModelIds.add ("CODE_MAMMOSHUTTER");
            }
            if (vbn != null) {
                psModelIds.add ("CODE_SCOUT");
            }

            StringBuilder sb = PresentationStateWriter.singleImageXml (imageState, di, psModelIds);

            String psAnnotation = new String (sb);
            // Encoded with the platform default charset.
            printImage.setPsAnnotation (psAnnotation.getBytes ());

            imageState.setAnchor((ViewBinding) null);

        }

        return printImage;

    }

    public void setTagDrawInfo (Vector tagDrawInfo) {
        this.tagDrawInfo = tagDrawInfo;
    }

    public void setController (Controller controller) {
        this.controller = controller;
    }

}
