/*
 * Builds one DICOM secondary capture image from the current viewport state and adds it to an image
 * collection, with rendering and series filling open to overriding. prepare fixes the order:
 * createDicomObject copies patient, study, SOP common and equipment data from the viewport's
 * source object, initSopCommonModule overwrites the SOP identity, fillSeriesModule creates or
 * reuses the series, renderImage paints the viewport, fillImageModule stores the result as 8-bit
 * RGB pixels, and applyViewportState loads the object as a derived image and inserts it into the
 * collection. The series UID and series module are cached in fields, so repeated prepare calls add
 * images to one series.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.render;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.DicomElementWriter;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.LessMemoryException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.SeriesModule;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.DecimalStringElement;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.PersonNameValue;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.data.LongString;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.ShortTextValue;
import com.fenvonor.dicomTk.derivation.DerivationItem;
import com.fenvonor.dicomTk.loader.DicomImageLoader;
import com.fenvonor.dicomTk.memory.MemoryFlags;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.GraphicGroup;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.registration3.references.ReferencedSeriesItem;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGeneratorConstants;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.region.RegionSeriesParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation.RotationSeriesParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotDefaults;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotSeriesParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotSeriesRenderer;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.rendering.ImageStatePainter;
import com.fenvonor.rendering.RenderRequest;
import com.fenvonor.rendering.settings.DefaultViewSettings;
import com.fenvonor.rendering.settings.RendererSettings;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.property.ConfigStore;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.util.Calendar;
import java.util.Date;

public abstract class SnapshotSeriesGenerator implements SeriesSettings, SeriesGeneratorConstants {

    public static final Logger     LOGGER = LoggerFactory.getInstance("jx.client.viewportsnapshot");

    /**
     * Snapshot parameters: image size, paint options and series description, while their concrete
     * type selects the modality, image type and state branches.
     */
    SeriesParameters                generatorSource;

    ImageViewportModel              viewport;

    /**
     * DICOM data of the viewport's image, used for the copied modules, modality, patient position
     * and lossy-compression attributes.
     */
    DicomObject                     sourceObject;

    /**
     * The viewport's DICOM image, kept for its view state and origin server identifier in
     * applyViewportState.
     */
    DicomImage                      viewportState;

    /**
     * Set at most once per generator or taken from an existing collection in setSettings, so every
     * produced image shares one series.
     */
    String                          seriesInstanceUid;

    /**
     * Series module copied into later images; null until the first fillSeriesModule or setSettings
     * call.
     */
    SeriesModule               seriesModule;

    /**
     * Collection receiving the generated images; created lazily by getSettings.
     */
    ImageCollection       context;

    public SnapshotSeriesGenerator (final ImageViewportModel viewport, final SeriesParameters source) {
        this.viewport = viewport;
        this.generatorSource = source;
        this.viewportState = viewport.getDicomInformation();
        // Image and object are read once here, so the generator stays bound to the image shown at
        // construction.
        this.sourceObject = viewport.getDicomInformation().dicomObject;
    }

    @Override
    public void prepare () throws InvalidDataException {
        // initSopCommonModule must run after this copy of the source SOP common module; otherwise
        // the new image would keep the source's SOP class and instance UIDs.
        final DicomObject object = createDicomObject();
        initSopCommonModule(object);
        fillSeriesModule(object);
        // Null means rendering failed and was logged; the object is dropped and nothing is added
        // to the collection.
        final BufferedImage renderedImage = renderImage(generatorSource.getImageSize());
        if (renderedImage == null) {
            return;
        }
        // Image numbers follow the collection size: with two images collected, the new one gets
        // number 3, and applyViewportState then grows the collection.
        fillImageModule(object, renderedImage,
                getSettings().size() + 1);

        applyViewportState(object);
    }

    public BufferedImage renderImage (final Dimension dim) {
        RenderRequest request;
        ImageStatePainter renderer;
        BufferedImage screenshot = null;
        try {
            final DefaultViewSettings cfg = new DefaultViewSettings();
            // The snapshot shows labels exactly when the viewer's display options do.
            cfg.setLabeled(viewport.getViewingSection().getViewerModel().getConfiguration().getDisplayOptions().isLabeled());
            request = new RenderRequest(viewport.getImageState(), cfg, dim, false, Color.BLACK, viewport);
            renderer = new ScreenshotSeriesRenderer(ImageStatePainter.BufferType.BUFFER);
            int index = viewport.getIndex();
            int frame = viewport.getViewingSection().getCurrentFrame();

            request.component = viewport.getViewingSection()
                    .getViewerModel().getComponent(0, frame, index);

            // If this throws, screenshot stays null; if painting below throws, the already created
            // image is still returned.
            screenshot = renderer.createImage(request);

            final Graphics2D ctx = screenshot.createGraphics();
            final RendererSettings settings = viewport.getViewingSection().getRenderingSettings();

            // Interactive mode is off only while painting; the finally block restores it and
            // disposes the graphics context even when painting fails.
            settings.setInteractive(false);
            try {
                renderer.paint(ctx, generatorSource.getPaintOptions(), settings, request);
            } finally {
                settings.setInteractive(true);
                ctx.dispose();
            }

        } catch (final Exception e) {
            LOGGER.error(e, e);
        }

        return screenshot;
    }

    public DicomObject createDicomObject () throws InvalidDataException {
        final DicomObject dicomObject = new DicomObject();
        // Copying study, patient, SOP common and equipment data keeps the snapshot in the same
        // study for the same patient.
        dicomObject.addDicomElementList(this.sourceObject.getStudyModule().getCopy().getDicomElementList());
        dicomObject.addDicomElementList(this.sourceObject.getPatientModule().getCopy().getDicomElementList());
        dicomObject.addDicomElementList(this.sourceObject.getSOPCommonModule().getSopCommonCopy().getDicomElementList());
        dicomObject.addDicomElementList(this.sourceObject.getEquipmentModule().getEquipmentCopy().getDicomElementList());
        // The specific character set is cloned when present so the copied text attributes keep
        // their encoding.
        final DicomElement characterSet = this.sourceObject.getDicomElement(BaseDicomTagNames.TAG_specificCharacterSet);
        if (characterSet != null) {
            dicomObject.insertDicomElement((DicomElement) characterSet.clone());
        }
        // The following equipment attributes describe the capturing software, not the acquisition
        // device; the software version is read from the PROP_PRODUCT_VERSION configuration
        // property.
        dicomObject.getEquipmentModule().insertDicomElement(
                new CodeStringValue(BaseDicomTagNames.TAG_conversionType, "WSD"));

        dicomObject.getEquipmentModule().insertDicomElement(
                new LongString(BaseDicomTagNames.TAG_secondaryCaptureDeviceManufacturer,
                        "Acme Imaging Ltd - Germany"));
        dicomObject.getEquipmentModule().insertDicomElement(
                new LongString(BaseDicomTagNames.TAG_secondaryCaptureDeviceManufacturerModelName, "JiveX [rv]"));

        dicomObject.getEquipmentModule().insertDicomElement(
                new LongString(BaseDicomTagNames.TAG_secondaryCaptureDeviceSoftwareVersions, ConfigStore.instance()
                        .getProperty("PROP_PRODUCT_VERSION")));
        return dicomObject;
    }

    public void initSopCommonModule (final DicomObject dicomObject) throws InvalidDataException {
        // Secondary Capture Image Storage
        dicomObject.getSOPCommonModule().setSOPClassUID("1.2.840.10008.5.1.4.1.1.7");
        // A fresh instance UID on each call makes every prepared image a distinct instance.
        dicomObject.getSOPCommonModule().setSOPInstanceUID(UidGenerator.createInstanceUid());
    }

    public void fillImageModule (final DicomObject object, final BufferedImage renderedImage, final int imageNumber) {
        try {
            // Unsigned, three samples per pixel, interleaved, 8 bits allocated and stored with
            // high bit 7, so values range from 0 to 255.
            object.getImageModule().setPixelRepresentation(0);

            object.getImageModule().setSamplesPerPixel(3);
            object.getImageModule().setPlanarConfiguration(0);

            object.getImageModule().setBitsAllocated(8);
            object.getImageModule().setBitsStored(8);
            object.getImageModule().setHighBit(7);
            object.getImageModule().setSmallestPixelValue(0);
            object.getImageModule().setLargestPixelValue(255);

            object.getImageModule().setPhotometricInterpretation("RGB");
            // Non-int rasters are converted with getRGB into one packed ARGB int per pixel, row by
            // row, so a 640 by 480 image yields 307200 ints. Int rasters hand over their backing
            // array directly.
            if (renderedImage.getRaster().getDataBuffer().getDataType() != DataBuffer.TYPE_INT) {
                final int[] pixels = renderedImage.getRGB(0, 0, renderedImage.getWidth(), renderedImage.getHeight(),
                        null, 0, renderedImage.getWidth());
                final DataBufferInt buffer = new DataBufferInt(pixels, pixels.length);
                object.getImageModule().setPixelData(buffer.getData());
            } else {
                object.getImageModule().setPixelData(((DataBufferInt) renderedImage.getRaster().getDataBuffer()).getData());
            }

            object.getImageModule().setImageNumber(imageNumber);

            // Rows take the image height and columns its width.
            object.getImageModule().setRows(renderedImage.getHeight());
            object.getImageModule().setColumns(renderedImage.getWidth());

            // Content date and time record the moment of capture, and the current viewer user
            // becomes the content creator.
            object.getImageModule().insertDicomElement(
                    new ValueRepTM(BaseDicomTagNames.TAG_contentTime, Calendar.getInstance()
                            .getTime()));
            object.getImageModule().insertDicomElement(
                    new ValueRepDA(BaseDicomTagNames.TAG_contentDate, new Date()));
            final PersonName name = new PersonName(this.viewport.getViewingSection().getViewerModel().getCurrentUser().getDisplayName());

            object.getImageModule().insertDicomElement(
                    new PersonNameValue(BaseDicomTagNames.TAG_contentCreatorName, name.getDICOMString()));

            // The snapshot is built from the source's pixels, so the source's lossy-compression
            // state is carried over.
            addLossyCompression(object);
        } catch (final InvalidDataException e) {
            LOGGER.error(e, e);
        }
    }

    public void fillSeriesModule (final DicomObject object) {
        try {
            // The UID is derived from the source study UID on the first call and reused
            // afterwards.
            if (this.seriesInstanceUid == null) {

                this.seriesInstanceUid = UidGenerator.createSeriesUid(this.sourceObject.getStudyModule()
                        .getStudyInstanceUID());
            }
            // With a cached module, its elements are copied and its referenced series sequence is
            // inserted into the new object's series module, so earlier references carry over.
            if (this.seriesModule != null) {
                object.addDicomElementList(this.seriesModule.getCopy().getDicomElementList());
                object.getSeriesModule().insertDicomElement(
                        this.seriesModule.getDicomElement(BaseDicomTagNames.TAG_referencedSeriesSequence));
            } else {
                // This private element is written only when a new series module is built.
                object.insertDicomElement(new LongString(DicomTagNames.TAG_visusPrivateCreatorDataElementChange,
                        "Visus Change"));
                final String modality;
                // Modality is OT for screenshots, the source modality for rotation and region
                // series, and null for any other parameter type.
                if (generatorSource instanceof ScreenshotSeriesParameters) {

                    modality = "OT";
                } else if (generatorSource instanceof RotationSeriesParameters
                        || generatorSource instanceof RegionSeriesParameters) {

                    modality = this.sourceObject.getSeriesModule().getModality();
                } else {

                    modality = null;
                }
                object.getSeriesModule().createDefaultModule(modality, this.seriesInstanceUid);
                object.getSeriesModule().setSeriesInstanceUID(seriesInstanceUid);
                object.getSeriesModule().setSeriesDate(new Date());
                object.getSeriesModule().setSeriesTime(Calendar.getInstance().getTime());
                object.getSeriesModule().insertDicomElement(
                        new ValueRepTM(BaseDicomTagNames.TAG_contentTime, Calendar.getInstance()
                                .getTime()));
                object.getSeriesModule().insertDicomElement(
                        new ValueRepDA(BaseDicomTagNames.TAG_contentDate, new Date()));
                // An empty laterality is added only when the source has none.
                if (!this.sourceObject.existsDicomElement(BaseDicomTagNames.TAG_laterality)) {
                    object.getSeriesModule().insertDicomElement(
                            new CodeStringValue(BaseDicomTagNames.TAG_laterality, ""));
                }
                object.getSeriesModule().setSeriesDescription(this.generatorSource.getSeriesDescription());

                // Series number falls in 1000 to 1099: Math.random() times 100 truncates to 0
                // through 99 before 1000 is added.
                object.getSeriesModule().setSeriesNumber((int) (Math.random() * 100) + 1000);
                object.getSeriesModule().insertDicomElement(
                        new CodeStringValue(BaseDicomTagNames.TAG_patientPosition, this.sourceObject
                                .getValueAsString(BaseDicomTagNames.TAG_patientPosition)));
                // Pixel data is removed so that only what fillImageModule sets later remains; the
                // named coordinate-system element is removed as well.
                object.removeDicomElement(BaseDicomTagNames.TAG_pixelData);
                object.removeDicomElement(DicomTagNames.TAG_visusRestoreCoordinateSystem);
                // Caching the module makes later calls take the copy branch above instead of
                // building defaults again.
                this.seriesModule = object.getSeriesModule();

            }
        } catch (final InvalidDataException e) {
            LOGGER.error(e, e);
        }
    }

    public void applyViewportState (final DicomObject object) {

        try {
            final MemoryFlags flags = new MemoryFlags();
            // The loader caches neither pixel data nor frames for this object.
            flags.setCachePixelData(false);
            flags.setCacheFrames(false);
            final DicomImageLoader imagePresentation = new DicomImageLoader(object, new CodecInformation(), flags);
            // The loaded image is marked derived and modified and takes over the viewport's view
            // state.
            imagePresentation.setDerived(true);
            imagePresentation.getDicomImage().setViewState(this.viewportState.getViewState());
            imagePresentation.getDicomImage().setModified(true);
            // Screenshots get the default screenshot display settings; region series instead carry
            // over the viewport's graphics.
            if (generatorSource instanceof ScreenshotSeriesParameters) {
                imagePresentation.getDicomImage().setScreenshot(true);
                imagePresentation.getDicomImage().setDisplaySettings(ScreenshotDefaults.getDisplaySettings());
            } else if (generatorSource instanceof RegionSeriesParameters) {
                final ImageState oldState = imagePresentation.getDicomImage().getImageState();
                final ImageState newState = this.viewport.getImageState();
                final Point2D.Double oldCenter = oldState.getGeometry().getCenter();
                final Point2D.Double newCenter = newState.getGeometry().getCenter();
                // Offset from the viewport's center to the loaded image's center; centers (256,
                // 256) and (100, 80) give a shift of (156, 176).
                final double diffX = oldCenter.getX() - newCenter.getX();
                final double diffY = oldCenter.getY() - newCenter.getY();
                // Every graphic of every group in the clone is translated, and the clone then
                // replaces the loaded image's internal state.
                final PresentationState newPstate = (PresentationState) newState.getInternalState().clone();
                // shift all graphics by the offset between both image centers
                for (int i = 0; i < newPstate.getGroupCount(); i++) {
                    final GraphicGroup group = newPstate.getGroup(i);
                    for (int k = 0; k < group.getGraphicCount(); k++) {
                        group.getGraphic(k).translate(diffX, diffY);
                    }
                }
                oldState.setInternalState(newPstate);
            }
            // The state manager applies the prepared state to the loaded image before the image is
            // collected.
            viewport.getViewingSection()
                    .getViewerModel().getStateManager().applyState(imagePresentation, null, null);

            final DicomImage newImageState = imagePresentation.getDicomImage();
            // The viewport image's origin server identifier is copied only when it is defined.
            String jiveXServerIdentifier = this.viewportState.getImageStateModel().getDicomInformation().originJiveXServer;
            if (StringTool.isDefined(jiveXServerIdentifier)) {
                LOGGER.debug("add JiveX Sserver " + jiveXServerIdentifier + " to viewport snapshot");
                newImageState.getImageStateModel().getDicomInformation().originJiveXServer = jiveXServerIdentifier;
            }
            // Inserting grows the collection, whose size sets the next image number in prepare.
            getSettings().insertSorted(newImageState);
        } catch (final NoValidValueIndexException e) {
            LOGGER.error(e, e);
        } catch (final LessMemoryException e) {
            LOGGER.error(e, e);
        } catch (final InvalidDataException e) {
            LOGGER.error(e, e);
        } catch (final IllegalArgumentException e) {
            LOGGER.error(e, e);
        }
    }

    protected void addLossyCompression (final DicomObject object) throws InvalidDataException {
        // Nothing is added when the source image was not lossy compressed.
        if (this.sourceObject.getImageModule().isLossyCompression()) {
            final DerivationItem lossyItem = new DerivationItem();
            lossyItem.init();
            lossyItem.setDerivationDescription("Lossy Compressed Image");

            // A derivation item coded 113040 in the DCM scheme records the lossy compression in
            // the series module.
            lossyItem.setDerivationCode(new DicomCode("113040", "Lossy Compression", "DCM"));
            object.getSeriesModule().getDerivationImageSequence().addItem(lossyItem);
            // Compression method and ratio are read from the source element list and copied only
            // when the source has them.
            final DicomElementWriter stamper = new DicomElementWriter(this.sourceObject.getDicomElementList());

            object.insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_lossyImageCompression, "01"));
            if (stamper.existsDicomElement(BaseDicomTagNames.TAG_lossyImageCompressionMethod)) {
                object.insertDicomElement(new ShortTextValue(BaseDicomTagNames.TAG_lossyImageCompressionMethod,
                        stamper.getLossyImageCompressionMethod()));
            }

            if (stamper.existsDicomElement(BaseDicomTagNames.TAG_lossyImageCompressionRatio)) {
                object.insertDicomElement(new DecimalStringElement(BaseDicomTagNames.TAG_lossyImageCompressionRatio, stamper
                        .getLossyImageCompressionRatio()));
            }

        }
    }

    @Override
    public void setSettings (final ImageCollection source) throws IllegalArgumentException {
        // A null collection changes nothing. Otherwise the collection must hold at least one
        // image, whose series UID and module make new snapshots join its series.
        if (source != null) {
            this.context = source;
            this.seriesInstanceUid = source.getImage(0).seriesInstanceUid;
            this.seriesModule = source.getImage(0).dicomObject.getSeriesModule();
        }
    }

    @Override
    public ImageCollection getSettings () {
        // Creating it on first use lets prepare count and insert images without setSettings having
        // been called.
        if (this.context == null) {
            this.context = new ImageCollection();
        }
        return this.context;
    }

    public void addReferencedSeries (final DicomObject dicomObject, final String seriesInstanceUid) {
        try {
            boolean seriesReferenceExists = false;
            final ReferencedSeriesItem item = new ReferencedSeriesItem();
            item.setSeriesInstanceUID(seriesInstanceUid);
            // The sequence is looked up on the cached series module, which fillSeriesModule or
            // setSettings must have set.
            final SequenceElement refernceSequence = this.seriesModule
                    .getSequence(BaseDicomTagNames.TAG_referencedSeriesSequence);
            if (refernceSequence == null) {
                // Without a sequence, a new one holding the item is created through a module
                // wrapping the given object.
                new DicomModule(dicomObject)
                        .createDicomModuleList(BaseDicomTagNames.TAG_referencedSeriesSequence).addItem(item);
            } else {
                // Each element of each item is compared by its first value; a match marks the UID
                // as referenced, so no duplicate item is added.
                for (int i = 0; i < refernceSequence.getItemCount(); i++) {
                    for (final DicomElement dicomElement : refernceSequence.getItem(i).getDicomElements()) {
                        if (dicomElement.getValueAsString(0).equals(seriesInstanceUid)) {
                            seriesReferenceExists = true;
                            break;
                        }
                    }
                }
                if (!seriesReferenceExists) {
                    this.seriesModule.addSequenceItem(BaseDicomTagNames.TAG_referencedSeriesSequence, item);
                }
            }
        } catch (final InvalidDataException e) {
            // The error is logged and the reference is not added.
            LOGGER.error(e);
        }
    }
}
