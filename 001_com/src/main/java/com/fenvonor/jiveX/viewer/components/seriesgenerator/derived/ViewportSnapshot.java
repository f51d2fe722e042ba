/*
 * Builds a secondary-capture DICOM image of what a viewport currently shows and adds it to an
 * image collection that groups all such snapshots into one series. generate() runs the steps in
 * order: metadata is copied from the viewport's source object, a new SOP instance uid is set, the
 * series module is filled, the rendered RGB pixels and image attributes are written, private
 * original-number tags are added, and the dataset is parsed into a DicomImage and inserted into
 * the collection. The seriesInstanceUid and seriesModule fields are set by the first generated
 * image or by setModel, and every later image copies them, so all snapshots of one instance share
 * a series.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.derived;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.GeneralImageModule;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.LessMemoryException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.SeriesModule;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.DecimalStringElement;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.LongString;
import com.fenvonor.dicomTk.data.PersonNameValue;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ShortTextValue;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.memory.MemoryFlags;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.macro.DerivationImageMacro;
import com.fenvonor.dicomTk.presentation.DicomParser;
import com.fenvonor.dicomTk.sequence.registration.ReferencedSeriesList;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGeneratorConstants;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesOutputOptions;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.orthogonal.SeriesParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation.RotationParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotOptions;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotPainter;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotSeriesGenerator;
import com.fenvonor.rendering.ImageStatePainter;
import com.fenvonor.rendering.RenderContext;
import com.fenvonor.rendering.settings.DefaultViewSettings;
import com.fenvonor.rendering.settings.RenderSettings;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.imaging.ImageCreator;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.property.ConfigStore;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.util.Calendar;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;

/**
 * Subclasses can change how the snapshot is painted through the protected hooks createCanvas,
 * createRenderer and drawOverlay; the rest of the pipeline stays the same.
 */
public abstract class ViewportSnapshot implements ModelHolder, SeriesGeneratorConstants {

    /** logger for viewport snapshots */
    public final static Logger logger = LoggerFactory.getInstance("jx.client.viewportsnapshot");

    /** the viewport */
    ImageViewportModel viewport;

    /** the generator for all child series */
    SeriesOutputOptions generator;

    /** the inner dicomobject to use for parsing */
    DicomObject sourceObject;

    /** the dicom image of the view port model */
    DicomImage viewportModel;

    /** the series uid of this model */
    String seriesInstanceUid;

    /** the series module */
    SeriesModule seriesModule;

    /** collection of all generated snapshots */
    ImageCollection snapshotData;

    /**
     * ctor with viewport and generator
     *
     * @param viewport
     *            the current viewport
     * @param generator
     *            the generator
     */
    public ViewportSnapshot(ImageViewportModel viewport, SeriesOutputOptions generator) {
        this.viewport = viewport;
        this.generator = generator;
        // The image model and its dicom object are read once here, so every later generate call
        // takes its metadata from the image that was shown when this snapshot object was built.
        this.viewportModel = viewport.getDicomInformation();
        this.sourceObject = viewport.getDicomInformation().dicomObject;
    }

    /**
     * generates the dicom image
     * 
     * @throws InvalidDataException
     */
    @Override
    public void generate() throws InvalidDataException {
        // The dataset has to exist first because every following step writes into its modules.
        DicomObject parsedResult = createDicomObject();
        setSopIdentifiers(parsedResult);
        fillSeriesModule(parsedResult);
        // The image number is the collection size plus one, so with three snapshots already stored
        // the new image gets number 4; the first snapshot gets 1 because getModel2 creates an
        // empty collection.
        fillImageData(parsedResult, renderImage(generator.getSize()), getModel2().size() + 1);
        fillOriginalNumberTags(parsedResult);
        // Parsing comes last so that the DicomImage is built from the complete dataset, pixel data
        // and private tags included.
        renderSnapshot(parsedResult);
    }

    /**
     * stores the original image and series number in private tags, unless
     * they are already present
     */
    void fillOriginalNumberTags(DicomObject dataset) {
        try {
            // If either private number tag is present, none of the three elements is written, so
            // existing values are never overwritten or half replaced.
            boolean existsDicomElementImage = dataset.existsDicomElement(DicomTagNames.TAG_visusDataOriginalImageNumber);
            boolean existsDicomElementSeries = dataset.existsDicomElement(DicomTagNames.TAG_visusDataOriginalSeriesNumber);

            if (existsDicomElementImage || existsDicomElementSeries) {
                return;
            }
            // The private creator element is inserted before the private data elements that it
            // reserves the block for.
            dataset.insertDicomElement(new LongString(DicomTagNames.TAG_visusPrivateCreatorDataElementChange, "Visus Change"));
            // Both numbers come from the source object, not from the new dataset, whose image
            // number holds the snapshot's position in the new series.
            int imageNumber = sourceObject.getImageModule().getImageNumber();
            dataset.insertDicomElement(new ValueRepIS(DicomTagNames.TAG_visusDataOriginalImageNumber, imageNumber));
            int seriesNumber = sourceObject.getSeriesModule().getSeriesNumber();
            dataset.insertDicomElement(new ValueRepIS(DicomTagNames.TAG_visusDataOriginalSeriesNumber, seriesNumber));
        } catch (CommonDicomException exc) {
            // A failure here is only logged; the snapshot is still parsed and stored without these
            // tags.
            logger.error("Could not fill visus private tag for original image number on creation of a viewport snapshot. "
                    + exc.getMessage());
        }
    }

    /**
     * renders the image with the given dimension
     * 
     * @param imageSize
     *            image size
     * @return BufferedImage
     */
    public BufferedImage renderImage(Dimension imageSize) {
        // Stays null if an exception is thrown before the preview is rendered; later failures
        // leave the preview or the canvas in place, because exceptions are only logged.
        BufferedImage result = null;
        try {
            // Fresh view settings are used, and only overlay visibility is taken over from the
            // viewport's image viewer.
            DefaultViewSettings viewSettings = new DefaultViewSettings();
            viewSettings.setVisibleOverlay(viewport.getViewingSection().getImageViewer().isVisibleOverlay());
            RenderContext renderContext = new RenderContext(viewport.getImageState(), viewSettings, imageSize, false, Color.BLACK, viewport);

            ImageStatePainter renderer = createRenderer();
            int index = viewport.getIndex();
            int alternativePresentationIndex = viewport.getViewingSection().getViewingSectionIndex();
            // The slice to paint is looked up from the viewer model using the viewing section
            // index and the viewport's own index.
            renderContext.component = viewport.getViewingSection().getViewerModel().getImageSlice(0, alternativePresentationIndex, index);

            result = renderer.renderPreview(renderContext);
            
            // These rendering settings belong to the viewing section and are shared with the live
            // view, so turning decoration off affects it until the finally block turns it back on.
            RenderSettings rs = viewport.getViewingSection().getRenderingSettings();
            rs.setDecorated(false);
            
            // The preview is copied onto a canvas from createCanvas, which by default has the same
            // width and height, and overlay and graphics are then drawn onto that copy, which
            // becomes the result.
            BufferedImage image = createCanvas(result);
            Graphics2D g2d = image.createGraphics();
            g2d.drawImage(result, 0, 0, null);
            result = image;

            try {
                // The overlay is drawn first and the renderer paints over it, using the
                // generator's keep-orientation flag.
                drawOverlay(renderContext, renderer, g2d);
                renderer.paint(g2d, generator.getKeepOrientation(), rs, renderContext);
            } finally {
                // Decoration is set back to true even when painting throws; the value it had
                // before is not restored, it is always set to true.
                rs.setDecorated(true);
            }
            
        } catch (Exception e) {
            logger.error(e, e);
        }
        return result;
    }

    /**
     * Default canvas: an image from ImageCreator with the preview's width and height.
     */
    protected BufferedImage createCanvas(BufferedImage result) {
        return ImageCreator.createImage(result.getWidth(), result.getHeight());
    }

    /**
     * Default renderer: a ScreenshotPainter that uses the BUFFER buffer type.
     */
    protected ImageStatePainter createRenderer() {
        return new ScreenshotPainter(ImageStatePainter.BufferType.BUFFER);
    }

    protected void drawOverlay(RenderContext renderContext, ImageStatePainter renderer, Graphics2D g2d) {
        // Overlays are drawn only while the overlay-colour action in the annotation registry is
        // selected.
        if (ResourceManager.getRegistry(ResourcePath.VB_ANNOTATION).getAction("CMD_DICOMIMAGEOVERLAYSCOLOR").isSelected()) {
            
            DefaultComboBoxModel overlayColor = viewport.getViewingSection().getViewerModel().getViewerFunctions().getAnnotationTab().getColorModel();
            Color color = Color.white;
            // White is used when the annotation tab has no colour model or nothing is selected;
            // otherwise the selected item is cast to a Color.
            if (overlayColor != null && overlayColor.getSelectedItem() != null) {
                color = (Color) overlayColor.getSelectedItem();
            }
        
            renderer.paintOverlay(g2d, renderContext, color);
        }
    }

    /**
     * creates a dicom object filled with meta data (patient, study, sop
     * common, equipment)
     * 
     * @return the dicom object
     * @throws InvalidDataException
     */
    public DicomObject createDicomObject() throws InvalidDataException {

        DicomObject dataset = new DicomObject();
        // held in memory uncompressed: the explicit little endian syntax, which the parser reads
        try {
            dataset.setParsedTransferSyntax(TransferSyntax.getTransferSyntax("1.2.840.10008.1.2.1"));
        } catch (UnsupportedTransferSyntaxException e) {
            // Only the message of the transfer-syntax failure is kept in the InvalidDataException.
            throw new InvalidDataException(e.getMessage());
        }
        // add patient, study module to the image (no series module here)
        dataset.addDicomElementList(sourceObject.getStudyModule().getCopy().getDicomElementList());
        dataset.addDicomElementList(sourceObject.getPatientModule().getCopy().getDicomElementList());
        dataset.addDicomElementList(sourceObject.getSOPCommonModule().getCopy().getDicomElementList());
        dataset.addDicomElementList(sourceObject.getEquipmentModule().getCopy().getDicomElementList());
        // The specific character set is cloned into the dataset so the copied text elements keep
        // the source's encoding.
        DicomElement characterSet = sourceObject.getDicomElement(BaseDicomTagNames.TAG_specificCharacterSet);
        if (characterSet != null) {
            dataset.insertDicomElement((DicomElement) characterSet.clone());
        }
        
        // fill equipment module
        dataset.getEquipmentModule().insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_conversionType, "WSD"));
        // The software version comes from the PROP_PRODUCT_VERSION configuration property.
        dataset.getEquipmentModule().insertDicomElement(new LongString(BaseDicomTagNames.TAG_secondaryCaptureDeviceManufacturer,
                "Sample Imaging Software Ltd"));
        dataset.getEquipmentModule().insertDicomElement(new LongString(BaseDicomTagNames.TAG_secondaryCaptureDeviceManufacturerModelName,
                "JiveX [rv]"));
        dataset.getEquipmentModule().insertDicomElement(new LongString(BaseDicomTagNames.TAG_secondaryCaptureDeviceSoftwareVersions,
                ConfigStore.instance().getProperty("PROP_PRODUCT_VERSION")));

        return dataset;
    }

    /**
     * sets the SOP class and a new SOP instance uid
     * 
     * @param dataset
     *            the dataset to modify
     * @throws InvalidDataException
     *             in case of writing a uid went wrong
     */
    public void setSopIdentifiers(DicomObject dataset) throws InvalidDataException {
        // Secondary Capture Image Storage
        dataset.getSOPCommonModule().setSOPClassUID("1.2.840.10008.5.1.4.1.1.7");
        // Each call creates a new instance uid, so every generated image is a distinct SOP
        // instance.
        dataset.getSOPCommonModule().setSOPInstanceUID(UidGenerator.generateUid());
    }

    /**
     * fill an new image object with image data
     * 
     * @param dataset
     *            the dataset to modify
     * @param bufferedImage
     *            the buffered image
     * @param imageNumber
     *            the number in the series
     */
    public void fillImageData(DicomObject dataset, BufferedImage bufferedImage, int imageNumber) {
        try {
            
            // These values describe unsigned 8-bit RGB with three interleaved samples per pixel,
            // covering the full range 0 to 255.
            dataset.getImageModule().setPixelRepresentation(0);
            dataset.getImageModule().setSamplesPerPixel(3);
            dataset.getImageModule().setPlanarConfiguration(0);
            dataset.getImageModule().setBitsAllocated(8);
            dataset.getImageModule().setBitsStored(8);
            dataset.getImageModule().setHighBit(7);
            dataset.getImageModule().setSmallestPixelValue(0);
            dataset.getImageModule().setLargestPixelValue(255);
            dataset.getImageModule().setPhotometricInterpretation("RGB");
            // Rasters that are not int based are converted with getRGB into one packed int per
            // pixel, row by row with a stride of the width; a 512 by 512 image gives 262144 ints.
            if (bufferedImage.getRaster().getDataBuffer().getDataType() != DataBuffer.TYPE_INT) {
                int w = bufferedImage.getWidth();
                int h = bufferedImage.getHeight();
                int[] is = bufferedImage.getRGB(0, 0, w, h, (int[]) null, 0, w);
                DataBufferInt db = new DataBufferInt(is, is.length);
                DataBufferInt buf = db;
                dataset.getImageModule().setPixelData(buf.getData());
            } else {
                // For int rasters the buffer's own backing array is handed to the image module.
                DataBufferInt buffer = (DataBufferInt) bufferedImage.getRaster().getDataBuffer();
                dataset.getImageModule().setPixelData(buffer.getData());
            }

            dataset.getImageModule().setImageNumber(imageNumber);

            // Rows are the image height and columns the width, which matches the row-major pixel
            // array.
            dataset.getImageModule().setRows(bufferedImage.getHeight());
            dataset.getImageModule().setColumns(bufferedImage.getWidth());
            // Content date and time are taken from the clock at the moment of generation, not from
            // the source image.
            dataset.getImageModule().insertDicomElement(
                    new ValueRepTM(BaseDicomTagNames.TAG_contentTime, Calendar.getInstance().getTime()));
            dataset.getImageModule().insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_contentDate, new Date()));
            setAcquisitionTimes(dataset);

            // The content creator is the operator name of the viewer context, converted to DICOM
            // person-name form.
            PersonName creatorName = new PersonName(viewport.getViewingSection().getViewerModel().getViewerContext().getOperatorName());
            dataset.getImageModule().insertDicomElement(new PersonNameValue(BaseDicomTagNames.TAG_contentCreatorName,
                    creatorName.getDICOMString()));

            addLossyCompressionInfo(dataset);

        } catch (InvalidDataException e) {
            // Any InvalidDataException is logged and the dataset stays partly filled; generate
            // still goes on to parse it.
            logger.error(e, e);
        }
    }
    /**
     * Copies the source's acquisition date and time to the snapshot, using acquisition date-time
     * as a fallback.
     */
    private void setAcquisitionTimes(DicomObject dataset) {
        Date acDate = sourceObject.getDate(DicomTagNames.TAG_acquisitionDate);
        Date acTime = sourceObject.getDate(DicomTagNames.TAG_acquisitionTime);
        Date acDateTime = sourceObject.getDate(DicomTagNames.TAG_acquisitionDateTime);
        
        if (acDateTime != null) {
            // The date-time value is used only when both date and time are missing, and then for
            // both; a source with only a date keeps that date and gets no time element.
            if (acDate == null && acTime == null) {
                acDate = acDateTime;
                acTime = acDateTime;
            }
        }
        
        if (acDate != null) {
            dataset.insertDicomElement(new ValueRepDA(DicomTagNames.TAG_acquisitionDate, acDate));
        }
        
        if (acTime != null) {
            dataset.insertDicomElement(new ValueRepTM(DicomTagNames.TAG_acquisitionTime, acTime));
        }
    }

    /**
     * fill an existing or create a new series module
     * 
     * @param dataset
     *            the dataset to fill
     */
    public void fillSeriesModule(DicomObject dataset) {
        try {
            // The uid is derived from the study uid once and kept in the field, so every later
            // image of this instance lands in the same series.
            if (seriesInstanceUid == null) {
                seriesInstanceUid = UidGenerator.generateUidLegacy(sourceObject.getStudyModule().getStudyInstanceUID());
            }

            // After the first image, or after setModel, the stored module is copied and the method
            // returns early, so description, series number, patient position and the removals
            // below are not run again; later images inherit those values through the copy.
            if (seriesModule != null) {
                // use the existing series module
                dataset.addDicomElementList(seriesModule.getCopy().getDicomElementList());
                // The referenced series sequence is inserted separately, taken from the stored
                // module.
                dataset.getSeriesModule().insertDicomElement(
                        seriesModule.getDicomElement(BaseDicomTagNames.TAG_referencedSeriesSequence));
                return;
            } else {
                // private tag marking the series as generated
                dataset.insertDicomElement(new LongString(DicomTagNames.TAG_visusPrivateCreatorDataElementChange, "Visus Change"));
                String modality = null;
                // Screenshots get modality OT, rotation and orthogonal series keep the source
                // modality, and any other generator passes null to createDefaultModule.
                if (generator instanceof ScreenshotOptions) {
                    modality = "OT";
                } else if (generator instanceof RotationParameters || generator instanceof SeriesParameters) {
                    // use the modality of the source series
                    modality = sourceObject.getSeriesModule().getModality();
                }
                dataset.getSeriesModule().createDefaultModule(modality, seriesInstanceUid);

                dataset.getSeriesModule().setSeriesInstanceUID(seriesInstanceUid);
                dataset.getSeriesModule().setSeriesDate(new Date());
                dataset.getSeriesModule().setSeriesTime(Calendar.getInstance().getTime());
                dataset.getSeriesModule().insertDicomElement(
                        new ValueRepTM(BaseDicomTagNames.TAG_contentTime, Calendar.getInstance().getTime()));
                dataset.getSeriesModule().insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_contentDate, new Date()));
                
                // An empty laterality element is added only when the source has none.
                if (!sourceObject.existsDicomElement(BaseDicomTagNames.TAG_laterality)) {
                    dataset.getSeriesModule().insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_laterality, ""));
                }
            }

            dataset.getSeriesModule().setSeriesDescription(generator.getDescription());
            // Math.random() times 100 truncated by the cast gives 0 to 99, so the number lies
            // between 1000 and 1099; for example 0.4273 becomes 42 and the series number 1042.
            dataset.getSeriesModule().setSeriesNumber((int) (Math.random() * 100) + 1000);

            dataset.getSeriesModule()
                    .insertDicomElement(
                            new CodeStringValue(BaseDicomTagNames.TAG_patientPosition, sourceObject
                                    .getValueAsString(BaseDicomTagNames.TAG_patientPosition)));

            // Pixel data and the private restore-coordinate-system element are removed from the
            // dataset before its series module is stored; fillImageData writes the new pixel data
            // afterwards.
            dataset.removeDicomElement(BaseDicomTagNames.TAG_pixelData);
            dataset.removeDicomElement(DicomTagNames.TAG_visusRestoreCoordinateSystem);
            // Storing the module here is what sends every later call through the early-return
            // branch above.
            seriesModule = dataset.getSeriesModule();
        } catch (InvalidDataException e) {
            // If the failure happens before the module is stored, seriesModule stays null and the
            // next call builds the series module again.
            logger.error(e, e);
        }
    }

    /**
     * parses the dataset into an image and adds it to the model
     * 
     * @param image
     *            the parsed dataset with meta data and sublists
     */
    public void renderSnapshot(DicomObject image) {
        try {
            // The dataset exists only in memory, so caching and swapping are switched off and
            // the parser keeps everything loaded.
            MemoryFlags flags = new MemoryFlags();
            // Caching and swapping are switched off for this parse.
            flags.setCacheEnabled(false);
            flags.setSwapEnabled(false);
            DicomParser dicomParser = new DicomParser(image, new CodecInformation(), flags);

            dicomParser.setCreateImage(true);
            // The new image takes the display info of the viewport's image and is marked as
            // derived.
            dicomParser.getDicomImage().setDisplayInfo(viewportModel.getDisplayInfo());
            dicomParser.getDicomImage().setDerived(true);
            if (generator instanceof ScreenshotOptions) {
                // screenshots ignore graphic objects
                dicomParser.getDicomImage().setIgnoreGraphicObjects(true);
                // correct annotations if mpr was shot
                dicomParser.getDicomImage().setCorrectAnnotations(ScreenshotSeriesGenerator.isEnabled());
            } else if (generator instanceof SeriesParameters) {
                // add the annotations as an internal presentation state
                ImageState viewportImageState = dicomParser.getDicomImage().getImageState();
                // For orthogonal series the viewport's annotations move to the new image, shifted
                // by the difference between the two display-area top-left corners; with a new
                // corner at (10,20) and a viewport corner at (4,5), every graphic is moved by
                // (6,15).
                ImageState viewportImageState2 = viewport.getImageState();
                Point2D topLeftViewport = viewportImageState.getDisplayArea().getTopLeft();
                Point2D topLeftViewport2 = viewportImageState2.getDisplayArea().getTopLeft();
                double x = topLeftViewport.getX() - topLeftViewport2.getX();
                double y = topLeftViewport.getY() - topLeftViewport2.getY();
                // The graphics of the cloned state are translated, and that clone becomes the new
                // image's internal presentation state.
                PresentationState pState = (PresentationState) viewportImageState2.getInternalState().clone();
                for (int i = 0; i < pState.getAnnotationCount(); i++) {
                    for (AbstractGraphicObject graphicObject : pState.getAnnotation(i).getGraphics()) {
                        graphicObject.translate(x, y);
                    }
                }
                viewportImageState.setInternalState(pState);
            }
            
            // The viewer's presentation manager applies its presentation to the parsed image, with
            // no extra arguments.
            viewport.getViewingSection().getViewerModel().getPresentationManager().applyPresentation(dicomParser, null, null);
            DicomImage snapshotImage = dicomParser.getDicomImage();
            String serverName = viewportModel.getImageStateModel().getDicomInformation().originJiveXServer;
            // The origin server name is copied only when it is defined, so snapshots of local
            // images carry none.
            if (StringTool.isDefined(serverName)) {
                logger.debug("add JiveX Sserver " + serverName + " to viewport snapshot");
                snapshotImage.getImageStateModel().getDicomInformation().originJiveXServer = serverName;
            }

            // insert sorted
            getModel2().insertSorted(snapshotImage);
        } catch (NoValidValueIndexException e) {
            // Each listed failure is logged and the image is not added to the collection.
            logger.error(e, e);
        } catch (LessMemoryException e) {
            logger.error(e, e);
        } catch (InvalidDataException e) {
            logger.error(e, e);
        } catch (IllegalArgumentException e) {
            logger.error(e, e);
        }
    }

    protected void addLossyCompressionInfo(DicomObject parsedResult) throws InvalidDataException {
        // Runs only when the source image is flagged as lossy compressed, so the snapshot records
        // that it comes from lossy data.
        if (sourceObject.getImageModule().isLossyCompression()) {
            
            // Derivation image sequence (0x0008,0x9124h)
            DerivationImageMacro derivationImage = new DerivationImageMacro();
            derivationImage.getSourceImageSequence();
            derivationImage.setDerivationDescription("Lossy Compressed Image");
            // The derivation item carries the DCM code 113040, Lossy Compression, and is appended
            // to the derivation image sequence of the dataset's series module.
            derivationImage.setDerivationCode(new DicomCode("113040", "Lossy Compression", "DCM"));
            
            parsedResult.getSeriesModule().getDerivationImageSequence().insertItem(derivationImage);
            
            // A GeneralImageModule over the source's element list is used to read the compression
            // method and ratio.
            GeneralImageModule originalSource = new GeneralImageModule(sourceObject.getDicomElementList());
            
            // Lossy Image Compression (0x0028, 0x2110)
            parsedResult.insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_lossyImageCompression, "01"));
            
            // (0028,2114) Lossy Image Compression Method (CS)
            if (originalSource.existsDicomElement(BaseDicomTagNames.TAG_lossyImageCompressionMethod)) {
                // Method and ratio are copied only when the source has them, so neither element is
                // written empty.
                parsedResult.insertDicomElement(new ShortTextValue(BaseDicomTagNames.TAG_lossyImageCompressionMethod, originalSource.getLossyCompressionMethod()));
            }

            // (0028,2112) Lossy Image Compression Ratio (DS)
            if (originalSource.existsDicomElement(BaseDicomTagNames.TAG_lossyImageCompressionRatio)) {
                parsedResult.insertDicomElement(new DecimalStringElement(BaseDicomTagNames.TAG_lossyImageCompressionRatio, originalSource.getLossyCompressionRatios()));
            }
        }
    }

    /**
     * sets the viewport data
     * 
     * @param model
     *            the viewport data
     * 
     */
    @Override
    public void setModel(ImageCollection model) {
        // A null model is ignored; otherwise the collection and the series uid and module of its
        // first image are adopted, so the next generate adds to that series through the
        // early-return branch of fillSeriesModule.
        if (model != null) {
            this.snapshotData = model;
            seriesInstanceUid = model.first().seriesUID;
            seriesModule = model.first().dicomObj.getSeriesModule();
        }
    }

    /**
     * returns current viewport data
     * 
     * @return the viewport data
     */
    @Override
    public ImageCollection getModel2() {
        // Created lazily, so generate and renderSnapshot work before any model has been set.
        if (snapshotData == null) {
            snapshotData = new ImageCollection();
        }
        return snapshotData;
    }

    /**
     * add a referenced series
     * 
     * @param dataset
     *            to add referencd series to
     * @param modifiedSeriesUid
     *            the modified series uid
     */
    public void addReferencedSeries(DicomObject dataset, String modifiedSeriesUid) {
        try {
            boolean seriesExists = false;
            ReferencedSeriesList refSeqList = new ReferencedSeriesList();
            // The new item holds only the given series uid.
            refSeqList.setSeriesUid(modifiedSeriesUid);

            // This reads the seriesModule field, so fillSeriesModule or setModel must have set it
            // before this call.
            ValueRepSQ seq = seriesModule.getSequence(BaseDicomTagNames.TAG_referencedSeriesSequence);
            if (seq == null) {
                // With no sequence yet, the sequence is created in a new module over the given
                // dataset rather than in the stored series module.
                DicomModule mod = new DicomModule(dataset);
                mod.createDicomModuleList(BaseDicomTagNames.TAG_referencedSeriesSequence).insertItem(refSeqList);
            } else {
                for (int i = 0; i < seq.getNumberOfItems(); i++) {
                    for (DicomElement referencedSeriesRef : seq.getDicomElementList(i).getDicomElements()) {
                        // Every element of every item is compared by its first value; the break
                        // leaves only the inner loop, but the flag stays true.
                        if (referencedSeriesRef.getValueAsString(0).equals(modifiedSeriesUid)) {
                            seriesExists = true;
                            break;
                        }
                    }
                }
                // Only a uid not found in the sequence is appended, so calling again with the same
                // uid adds no duplicate.
                if (!seriesExists) {
                    seriesModule.addSequenceItem(BaseDicomTagNames.TAG_referencedSeriesSequence, refSeqList);
                }
            }
        } catch (InvalidDataException e) {
            // Failures are only logged, and the referenced series is then missing.
            logger.error(e);
        }
    }
}
