/*
 * Serializes a viewer capture into a SavedViewIOD XML element, and a set of captures into one
 * ViewerImageConfiguration document that holds one such element per view. buildSavedViewXml is the
 * entry point for each capture: it returns the capture's stored XML when there is one; otherwise
 * it walks the panes of the view state, collects displayed and referenced images into two
 * DicomDataModel instances, appends the child elements in a fixed order, and stores the result
 * back on the capture. Each appendX method writes one element into a shared StringBuilder.
 * Per-image state goes through appendImageStateElement, which uses window, area, filter,
 * orientation and transformation writers inherited from PresentationStateWriter. Series with more
 * than five images are written in a compact form: one Template followed by per-image states,
 * filtered through a SeriesFilterSet. All members are static and the class cannot be instantiated.
 */
package com.fenvonor.jiveX.viewer.model.capture;

import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.imageanalysis.AnnotationXmlWriter;
import com.fenvonor.dicomTk.model.imageanalysis.PresentationStateWriter;
import com.fenvonor.dicomTk.model.imageanalysis.XmlWriterUtil;
import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.Lead;
import com.fenvonor.dicomTk.waveform.model.LeadLayout;
import com.fenvonor.dicomTk.waveform.model.MeasurementKey;
import com.fenvonor.dicomTk.waveform.model.ChannelStyle;
import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.general.data.CaptureConstants;
import com.fenvonor.jiveX.general.data.UIDTriple;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutMatrixUtils;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.List;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Produces the String-based XML Code document for the SavedView XML elements. Stores the xml element string in
 * {@link com.fenvonor.jiveX.viewer.model.capture.Capture} instances.
 */
public class SavedViewXmlWriter extends PresentationStateWriter
{

    // for toggling a filter xml string on/off
    private static final SeriesFilterSet DEFAULT_STATE_MASK = new SeriesFilterSet();
    /**
     * This is exactly what appendImageStateElement writes for an "ImageState" element with no UIDs
     * and no enabled filter group: "\n<ImageState", then ">", then "\n</ImageState>".
     * appendImageStates compares each per-image result against it and drops the ones that would
     * carry nothing.
     */
    private static final String EMPTY_IMAGE_STATE_XML = "\n<ImageState>" + "\n" + "</ImageState>";

    private SavedViewXmlWriter()
    {} // prevent instantiation

    /**
     * The set's id and timestamp become the ticket and ticketForSorting attributes. One
     * SavedViewIOD is added per view, in index order. Views that already hold stored XML are
     * reused by buildSavedViewXml rather than rebuilt.
     */
    public static StringBuilder buildViewerConfigXml(CaptureSet cap)
    {
        // 200000 is only the starting capacity; the builder grows as needed, so large thumbnails
        // or many images still fit.
        StringBuilder buff = new StringBuilder(200000);

        // buildSavedViewXml strips the header from each nested view, so this stays the only header
        // in the combined document.
        buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

        buff.append("\n<ViewerImageConfiguration ");
        buff.append("ticket=\"" + cap.getId() + "\" ");
        buff.append("ticketForSorting=\"" + cap.getTimestamp() + "\">");

        int size = cap.getViewCount();
        for (int i = 0; i < size; i++)
        {
            Capture capture = cap.getView(i);
            buff.append(buildSavedViewXml(capture));
        }

        buff.append("\n</ViewerImageConfiguration>");
        return buff;
    }

    /**
     * Returns the element for one capture without an XML header. While getXml is non-null, the
     * view state is not read at all. Otherwise the element is built and stored on the capture at
     * the end, so the next call takes the early return.
     */
    public static StringBuilder buildSavedViewXml(Capture capture)
    {
        if ((capture.getXml() != null))
        {
            // Only this exact prefix is recognised, trailing newline included; stored XML that
            // starts any other way is returned unchanged.
            boolean isSerializedXml = capture.getXml().startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            if (isSerializedXml)
            {
                // Cuts off the header, whose length is CaptureConstants.XMLHEADER_LENGTH, so the
                // element can be nested inside ViewerImageConfiguration without a second header.
                return new StringBuilder(capture.getXml().substring(CaptureConstants.XMLHEADER_LENGTH));
            }
            else
            {
                return new StringBuilder(capture.getXml());
            }
        }
        StringBuilder buff = new StringBuilder(200000);
        buff.append("\n<SavedViewIOD " + "index=\"" + capture.getIndex() + "\" " + "alias=\""
            + XmlWriterUtil.xmlEscape(capture.getViewState().getAlias()) + "\">");

        String fullname = escapeUnicode(capture.getViewState().getOwnerFullName());
        // TODO: escape unicode for username and login and svID, layout string as well!
        buff.append("\n<Owner login=\"" + XmlWriterUtil.escapeXmlChars(capture.getViewState().getOwnerLogin()) + "\" " + "fullname=\"" + XmlWriterUtil.escapeXmlChars(fullname) + "\"/>");

        // The Version element is left out when no software version is set.
        if (capture.getViewState().getSoftwareVersion() != null)
        {
            buff.append("\n<Version " + "version=\"" + capture.getViewState().getSoftwareVersion() + "\"/>");
        }

        int imageCnt = capture.getViewState().getPaneCount();

        // Create a model containing all containers with a non empty imagestate (a shown series)
        // List of all sections containing seriesLists to get the images in there
        DicomDataModel share = new DicomDataModel();

        // Model for elements in ViewedImageUIDs
        DicomDataModel ids = new DicomDataModel();

        // List encapsulating all series a captureVersion references to
        capture.getViewState().getReferenceImages().forEach(r -> ids.insertImage(r.toDicomImage().getImageStateModel().getDicomInformation()));

        // This loop fills two models. share gets only images that are actually displayed (viewport
        // references and scouts) and later feeds ViewedImageUIDs. ids gets those same images, plus
        // the reference images added above and series-level images from each pane's entries, and
        // later feeds ReferencedSeries. Panes with no entries add nothing.
        for (int i = 0; i < imageCnt; i++)
        {
            ImageState sec = capture.getViewState().getPane(i);// the imagestate piece
            if (!sec.getEntries().isEmpty())
            {
                int vpCnt = sec.getCount();
                for (int v = 0; v < vpCnt; v++)
                {
                    ImageViewState vp = sec.getFrame(v);
                    if (vp.getReference() != null)
                    {
                        DicomImage img = vp.getReference().toDicomImage();
                        if (sec.getRotation() != null) // check for uninitialized vr capture
                        {
                            // appendViewedImageUids checks forVtk to write isForVTK="true" for
                            // images that are neither CMPR nor VRT.
                            img.forVtk = true;
                        }
                        share.insertImage(img.getImageStateModel().getDicomInformation());
                        ids.insertImage(vp.getReference().toDicomImage().getImageStateModel().getDicomInformation());// fill the set of used images in this capture
                                                                       // ids.
                    }
                }
                List<ImageReference> imageList = sec.getEntries();

                for (int j = 0; j < imageList.size(); j++)
                    // Add all images of referenced series to the list of imagestates that only
                    // contains images on series level as well
                {
                    // An entry's image is added only when its series is not in ids yet. So this
                    // loop adds at most one image per series, and none for series already present
                    // from viewports or reference images.
                    DicomImage img = imageList.get(j).toDicomImage();
                    if (!ids.hasSeries(img.getSeriesUid()))
                    {
                        ids.insertImage(img.getImageStateModel().getDicomInformation());
                    }
                }

                if (sec.getCurrent() != null)// add link to scout image
                {
                    // A scout is both shown and referenced, so it goes into both models.
                    share.insertImage(sec.getCurrent().toDicomImage().getImageStateModel().getDicomInformation());
                    ids.insertImage(sec.getCurrent().toDicomImage().getImageStateModel().getDicomInformation());
                }
            }
        }

        // share is sorted before appendViewedImageUids enumerates it; ids is passed to
        // appendReferencedSeries unsorted.
        sortSeriesByType(share);
        appendContentDescription(buff, capture);

        // MainStudy is written only when the view state has a study UID; a missing origin server
        // becomes an empty attribute.
        if (capture.getViewState().getStudyInstanceUid() != null)// only if MainStudy has a tag
        {
            buff.append(
                "\n<MainStudy " + "studyInstanceUID=\"" + capture.getViewState().getStudyInstanceUid() + "\" ");
            String server = capture.getViewState().getOriginJiveXServer();
            buff.append("originJiveXServer=\"" + (server != null ? server : "") + "\"/>");
        }

        // The children follow this fixed order. appendViewingSectionLayout must run before
        // appendImageViewer, because it returns the matrix size used for ImageViewer's matrix_cols
        // and matrix_rows. ViewedImageUIDs gets share, while ReferencedSeries gets ids.
        appendViewedImageUids(capture, buff, imageCnt, share);
        appendReferencedSeries(buff, ids);
        appendLoadedSeries(capture, buff);
        appendMergedSeries(capture, buff);
        MatrixDim matrix = appendViewingSectionLayout(capture, buff);
        appendCurvedMprPoints(capture, buff);
        appendCurvedMprCurrentPoint(capture, buff);
        appendImageViewer(capture, buff, matrix);
        appendThumbnail(capture, buff);

        buff.append("\n</SavedViewIOD>");

        // Storing the text here makes later calls for this capture return it through the early
        // branch instead of reading the view state again.
        capture.setXml(buff.toString());
        return buff;
    }

    /**
     * A Thumbnail is written only when pixel data exist, and getThumbnailSize must then be
     * non-null. Each byte becomes two lowercase hex digits, so {0x0A, 0xFF} gives pixeldata="0aff"
     * and the attribute is twice the byte count long.
     */
    protected static void appendThumbnail(Capture capture, StringBuilder buff)
    {
        Dimension dim = capture.getThumbnailSize();
        byte[] data = capture.getThumbnailData();
        if (data != null)
        {
            buff.append(
                "\n<Thumbnail " + "width=\"" + dim.width + "\" " + "height=\"" + dim.height + "\" " + "pixeldata=\"");
            for (int i = 0; i < data.length; i++)
            {
                buff.append(toHexByte(data[i]));
            }
            buff.append("\"/>");
        }
    }

    /**
     * Values come straight from the view state: rulerAdjustMode from isShowSync, and filterMethod
     * and interpolationMethod from the names of minification and magnification. After the start
     * tag comes one ViewingSection per pane.
     */
    protected static void appendImageViewer(Capture capture, StringBuilder buff, MatrixDim matrix)
    {
        buff.append("\n<ImageViewer " + "matrix_cols=\"" + matrix.getCols() + "\" " + "matrix_rows=\"" + matrix.getRows()
            + "\" " + "cutlines=\"" + capture.getViewState().getCutlines() + "\" " + "functionApplyTo=\""
            + capture.getViewState().getFunctionApplyTo() + "\" " + "filterMethod=\""
            + capture.getViewState().getMinification().getName() + "\" " + "interpolationMethod=\""
            + capture.getViewState().getMagnification().getName() + "\" " + "rulerAdjustMode=\""
            + capture.getViewState().isShowSync() + "\"");

        // Each optional Boolean attribute from here on is omitted when its value is null, so a
        // reader sees it as absent, not false.
        if (capture.getViewState().getSlabNavigation() != null)
        {
            buff.append(" slabNavigation=\"" + capture.getViewState().getSlabNavigation().booleanValue() + "\"");
        }

        if (capture.getViewState().getRegistrationActive() != null)
        {
            buff.append(" PS_IMAGEREGISTRATIONACTIVE=\"" + capture.getViewState().getRegistrationActive().booleanValue()
                + "\"");
        }

        // The mammography tool flags, held where ViewCapture.addMammoState puts them: align in the
        // ruler flag, mamilla distance in the label flag, mamilla points in the crosshair flag,
        // projection lines in the annotation flag, auto shutter in the overlay flag, shutter
        // outline in the scale flag. CaptureSetParser reads them back there.
        if (capture.getViewState().getShowRuler() != null)
        {
            buff.append(" mammoAlign=\"" + capture.getViewState().getShowRuler().booleanValue() + "\"");
        }
        if (capture.getViewState().getShowLabels() != null)
        {
            buff.append(" mammoMamilaDist=\"" + capture.getViewState().getShowLabels().booleanValue() + "\"");
        }
        if (capture.getViewState().getShowCrosshair() != null)
        {
            buff.append(" mammoMamilaPos=\"" + capture.getViewState().getShowCrosshair().booleanValue() + "\"");
        }
        if (capture.getViewState().getShowAnnotations() != null)
        {
            buff.append(" mammoProjLines=\"" + capture.getViewState().getShowAnnotations().booleanValue() + "\"");
        }
        if (capture.getViewState().getShowOverlay() != null)
        {
            buff.append(" mammoAutoShutter=\"" + capture.getViewState().getShowOverlay().booleanValue() + "\"");
        }
        if (capture.getViewState().getShowScale() != null)
        {
            buff.append(" mammoShutterOutline=\"" + capture.getViewState().getShowScale().booleanValue() + "\"");
        }

        if (capture.getViewState().getSyncLinkedWindowing() != null)
        {
            buff.append(" syncLinkedWindowing=\"" + capture.getViewState().getSyncLinkedWindowing().booleanValue() + "\"");
        }

        if (capture.getViewState().getTitle() != null)
        {
            // Double quotes in the protocol name become &quot;, so the name cannot end the
            // attribute early.
            buff.append(" currentHangingProtocol=\"" + StringTool.replaceAllString(capture.getViewState().getTitle(), "\"", "&quot;") + "\"");
        }

        // This closes the start tag, so every attribute must be appended above this point.
        buff.append(">");

        int imageCnt = capture.getViewState().getPaneCount();

        // The ViewingSection index is the pane index, the same one used by the pane loops in
        // buildSavedViewXml and appendViewedImageUids.
        for (int i = 0; i < imageCnt; i++)
        {
            ImageState sec = capture.getViewState().getPane(i);
            appendViewingSection(buff, i, sec);
        }

        buff.append("\n</ImageViewer>");
    }

    /**
     * In the start tag, linked comes from isReady, imageLocator from isActive and
     * navigatorPosition from getIndex, along with the pane's own matrix size. A pane with entries
     * then gets a Series element, an optional Scout and ImageRegistration, fusion data, and one
     * ImageViewport per frame. A pane without entries gives an element with attributes only.
     */
    protected static void appendViewingSection(StringBuilder buff, int i, ImageState secState)
    {
        MatrixDim sectionMatrix = secState.getMatrix();

        buff.append("\n<ViewingSection " + "index=\"" + i + "\" " + "linked=\"" + secState.isReady() + "\" "
            + "imageLocator=\"" + secState.isActive() + "\" " + "matrix_cols=\"" + sectionMatrix.getCols() + "\" "
            + "matrix_rows=\"" + sectionMatrix.getRows() + "\" " + "navigatorPosition=\"" + secState.getIndex() + "\"");

        // slabWidth is taken from getZoom and imageSpacing from getOpacity; each is written only
        // when non-null.
        if (secState.getZoom() != null)
        {

            buff.append(" slabWidth=\"" + secState.getZoom() + "\"");
        }

        if (secState.getOpacity() != null)
        {

            buff.append(" imageSpacing=\"" + secState.getOpacity() + "\"");
        }
        // Both calls add attributes, so they must run before ">" closes the start tag.
        parseXml(buff, secState);
        appendObliqueTransform(buff, secState);
        buff.append(">");

        if (!secState.getEntries().isEmpty())
        {// there are seriesLists in there

            // Frame 0 decides which series state is written: by default the first series list
            // entry, replaced by frame 0's volume when frame 0 has a reference. A pane with
            // entries must therefore have at least one frame.
            ImageViewState viewport = secState.getFrame(0);

            {

                ImageReference ref = secState.getEntries().get(0);
                com.fenvonor.dicomTk.model.imagestate.ImageState seriesState = secState.getSeriesList().get(0);
                if (viewport.getReference() != null)
                {
                    seriesState = viewport.getVolume();
                }
                appendSeries(buff, secState, ref, seriesState);
                if (secState.getCurrent() != null)
                {
                    // The Scout carries the UIDs of the current image, followed by the scout
                    // transform written at indent level 5.
                    buff.append("\n<Scout " + "studyInstanceUID=\"" + secState.getCurrent().studyInstanceUID + "\" "
                        + "seriesInstanceUID=\"" + secState.getCurrent().seriesInstanceUID + "\" " + "sopInstanceUID=\""
                        + secState.getCurrent().sopInstanceUID + "\">");
                    // Transformation
                    buff.append(transformationXml(secState.getScoutTransform(), 5));
                    buff.append("\n</Scout>");
                }

                // ImageRegistration needs both the license and a non-null getModified. Its
                // registrationSOPInstanceUID attribute comes from getComment, and the element has
                // no children.
                if (LicenseManager.getInstance().isImageRegistrationAllowed() && secState.getModified() != null)
                {
                    buff.append("\n<ImageRegistration");
                    buff.append(" registrationSOPInstanceUID=\"" + secState.getComment() + "\">");
                    buff.append("\n</ImageRegistration>");
                }
            }

            // Fusion data sits after Series, Scout and ImageRegistration and before the viewports.
            FusionXmlWriter.appendImageFusion(buff, secState);

            int imgCnt = secState.getCount();
            for (int j = 0; j < imgCnt; j++)
            {
                ImageViewState imageViewState = secState.getFrame(j);
                appendImageViewport(buff, secState, j, imageViewState);
            }
        }
        buff.append("\n</ViewingSection>");
    }

    /**
     * Appends the time series navigation attributes if time series navigation is active
     */
    protected static void parseXml(StringBuilder buff, ImageState secState)
    {
        // When isFlipped is true, getUuid must be non-null, because toString is called on it.
        if (secState.isFlipped())
        {
            buff.append(" timeSeriesNavigationActive=\"true\"");
            buff.append(" timeSeriesCriterionUUID=\"" + secState.getUuid().toString() + "\"");
        }
    }

    /**
     * Adds information about a series loaded by the capture
     *
     */
    protected static void appendSeries(StringBuilder buff, ImageState secState, ImageReference ref,
        com.fenvonor.dicomTk.model.imagestate.ImageState state)
    {
        // sortOrderAscending is the text of getSelected(); a missing origin server is written as
        // "". The shutter of the given state comes first inside the element.
        buff.append("\n<Series " + "studyInstanceUID=\"" + ref.studyInstanceUID + "\" " + "seriesInstanceUID=\""
            + ref.seriesInstanceUID + "\" " + "originJiveXServer=\""
            + (ref.originJiveXServer != null ? ref.originJiveXServer : "") + "\" " + "sortOrderAscending=\""
            + secState.getSelected().toString() + "\">");
        // Shutter
        shutterXml(buff, state.getPresentation(), 0);

        // More than five entries switch to CompressedStates: 6 entries go through
        // appendImageStates, while 5 are written as five full Image/ImageState pairs. Entries and
        // the series list are read at the same index, so the series list must be at least as long
        // as the entries list.
        if (secState.getEntries().size() > 5)
        {
            buff.append("\n<CompressedStates>");

            appendImageStates(buff, secState.getEntries(), secState.getSeriesList());

            buff.append("\n</CompressedStates>");
        }
        else
        {
            // standard output..
            int size = secState.getEntries().size();
            for (int i = 0; i < size; i++)
            {
                buff.append(
                    "\n<Image sopInstanceUID=\"" + secState.getEntries().get(i).getSopInstanceUID() + "\">");
                // No UIDs are passed, because the SOP Instance UID is already on the enclosing
                // Image element. A null series state leaves that Image element empty.
                appendImageState(buff, null, secState.getSeriesList().get(i));
                buff.append("\n</Image>");
            }

        }
        buff.append("\n</Series>");
    }

    /**
     * focused is written from isLocked, locked from isActive and framePosition from getIndex. The
     * curved MPR type and its rotation angle (getScale) appear only when getCaption is non-null,
     * and the cross-section flag only when isVisible is true.
     */
    protected static void appendImageViewport(StringBuilder buff, ImageState secState,
        int frameId, ImageViewState imgState)
    {
        buff.append("\n<ImageViewport " + "index=\"" + frameId + "\" " + "focused=\"" + imgState.isLocked() + "\" "
            + "locked=\"" + imgState.isActive() + "\" " + "framePosition=\"" + imgState.getIndex() + "\"");
        if (imgState.getCaption() != null)
        {
            buff.append(" curvedMprType=\"" + imgState.getCaption() + "\"");
            buff.append(" curvedMprRotationAngle=\"" + imgState.getScale() + "\"");
        }

        if (imgState.isVisible())
        {// cross section
            buff.append(" isCMPRCrossSection=\"true\"");
        }

        FusionXmlWriter.appendFusionAttribute(buff, secState);

        buff.append(">");

        // VrState reads pane-level state, so every viewport of such a pane carries the same
        // VrState. It needs both the volume rendering license and a non-null pane rotation.
        if (LicenseManager.getInstance().isVolumeRenderingAllowed() && secState.getRotation() != null)
        {
            // volume rendering
            appendVrState(buff, secState);
        }

        // The frame's reference supplies the UID attributes; a null volume writes no ImageState at
        // all.
        appendImageState(buff, imgState.getReference(), imgState.getVolume());

        buff.append("\n</ImageViewport>");

    }

    /**
     * The transformation and displacement-correction matrices are each written as 16 attributes,
     * and the rotation center as 3; each group appears only when non-null. The suffix is column
     * then row: the element at row 0, column 1 becomes obliqueTransformationMatrix10.
     */
    protected static void appendObliqueTransform(StringBuilder buff, ImageState secState)
    {
        if (secState.getTransform() != null)
        {
            Matrix4d m = secState.getTransform();
            for (int i = 0; i < 4; i++)
            {
                for (int j = 0; j < 4; j++)
                {
                    buff.append(" obliqueTransformationMatrix" + j + "" + i + "=\"" + m.getElement(i, j) + "\"");
                }
            }
        }
        if (secState.getWorldTransform() != null)
        {
            Matrix4d m = secState.getWorldTransform();
            for (int i = 0; i < 4; i++)
            {
                for (int j = 0; j < 4; j++)
                {
                    buff.append(
                        " obliqueDisplacementCorrectionMatrix" + j + "" + i + "=\"" + m.getElement(i, j) + "\"");
                }
            }
        }
        if (secState.getOrigin() != null)
        {
            Vector3d o = secState.getOrigin();
            buff.append(" obliqueRotationCenterX=\"" + o.x + "\"" + " obliqueRotationCenterY=\"" + o.y + "\""
                + " obliqueRotationCenterZ=\"" + o.z + "\"");
        }
    }

    /**
     * The returned matrix is derived from the layout and used by appendImageViewer. The element
     * body is the layout's toString text.
     */
    protected static MatrixDim appendViewingSectionLayout(Capture capture, StringBuilder buff)
    {
        MatrixDim matrix = LayoutMatrixUtils.toMatrixDim(capture.getViewState().getLayout());
        buff.append("\n<ViewingSectionLayout>");
        buff.append(capture.getViewState().getLayout().toString());
        buff.append("</ViewingSectionLayout>");
        return matrix;
    }

    /**
     * Nothing is written when the points are null; an empty list gives an empty
     * CurvedMPRCurvePoints element. Each coordinate goes through formatDouble with precision 4.
     */
    protected static void appendCurvedMprPoints(Capture capture, StringBuilder buff)
    {
        List<Point3d> points = capture.getViewState().getPoints();
        if (points != null)
        {
            buff.append("\n<CurvedMPRCurvePoints>");
            for (int p = 0; p < points.size(); p++)
            {
                Point3d point = points.get(p);
                buff.append("\n" + "  <Point x =\"");
                buff.append(XmlWriterUtil.formatDouble(point.x, 4));
                buff.append("\" y=\"");
                buff.append(XmlWriterUtil.formatDouble(point.y, 4));
                buff.append("\" z=\"");
                buff.append(XmlWriterUtil.formatDouble(point.z, 4));
                buff.append("\"/>");
            }
            buff.append("\n</CurvedMPRCurvePoints>");
        }
    }

    /**
     * This element is always written, even without a curve; its index is the view state's
     * getRotation value.
     */
    protected static void appendCurvedMprCurrentPoint(Capture capture, StringBuilder buff)
    {
        // CurvedMPRCurrentPoint
        buff.append("\n<CurvedMPRCurrentPoint " + "index=\""
            + capture.getViewState().getRotation() + "\"/>");
    }

    /**
     * Flagged images are grouped by consecutive series UID. For example, S1, S1, S2 gives two
     * Series elements, the first with two Image children. The same series split by another one
     * gives two Series elements for that UID. Nothing is written when there are no flagged images.
     */
    protected static void appendMergedSeries(Capture capture, StringBuilder buff)
    {
        // MergedAndSplittedSeries
        int numMergedSeries = capture.getViewState().getFlaggedImages().size();
        if (numMergedSeries > 0)
        {
            buff.append("\n<MergedAndSplittedSeries>");

            String currentUid = null;
            for (int i = 0; i < numMergedSeries; i++)
            {
                FlaggedImage img = capture.getViewState().getFlaggedImages().get(i);
                // currentUid starts as null, so the first image always opens a Series. Any earlier
                // Series is closed before the next opens, and the last one is closed after the
                // loop. seriesInstanceUID must be non-null, since equals is called on it.
                if (!img.seriesInstanceUID.equals(currentUid))
                {
                    if (i != 0)
                    {
                        buff.append("\n</Series>");
                    }
                    buff.append("\n<Series " + "seriesInstanceUID=\"" + img.seriesInstanceUID + "\" "
                        + "originJiveXServer=\"" + (img.originJiveXServer != null ? img.originJiveXServer : "")
                        + "\">");
                    currentUid = img.seriesInstanceUID;
                }
                buff.append("\n<Image sopInstanceUID=\"" + img.sopInstanceUID + "\" ");
                if (img.isSelected())
                {
                    // The attribute is written only for images whose isSelected is true; other
                    // images carry only their SOP Instance UID.
                    buff.append("splitMultiframe=\"true\"");
                }
                buff.append("/>");
            }
            buff.append("\n</Series>");// close series
            buff.append("\n</MergedAndSplittedSeries>");
        }
    }

    /**
     * LoadedSeries is always written, and is empty when nothing is pending. functionApplyTo comes
     * from viewMode. filteAnnotationsByCreator comes from getProperty2 keyed by the study UID.
     * sortOrderAscending is true exactly when frameIndex is 1.
     */
    protected static void appendLoadedSeries(Capture capture, StringBuilder buff)
    {
        buff.append("\n<LoadedSeries>");
        int size = capture.getViewState().getPendingImages().size();
        for (int i = 0; i < size; i++)
        {
            ImageReference ref = capture.getViewState().getPendingImages().get(i);
            buff.append("\n<Series " + "studyInstanceUID=\"" + ref.studyInstanceUID + "\" " + "seriesInstanceUID=\""
                + ref.seriesInstanceUID + "\" ");
            buff.append("originJiveXServer=\"" + (ref.originJiveXServer != null ? ref.originJiveXServer : "")
                + "\" ");
            buff.append("functionApplyTo=\"" + ref.viewMode + "\" ");
            buff.append("filteAnnotationsByCreator=\""
                + capture.getViewState().getProperty2(ref.studyInstanceUID)
                + "\" ");
            buff.append("sortOrderAscending=\"" + (ref.frameIndex == 1) + "\"");

            buff.append("/>");
        }
        buff.append("\n</LoadedSeries>");
    }

    protected static void sortSeriesByType(DicomDataModel dicomDataModel)
    {
        int numOfStudies = dicomDataModel.getNumberOfStudies();
        for (int i = 0; i < numOfStudies; i++)
        {
            // MPR series are sorted after all other series
            dicomDataModel.getStudy(i).getAllSeries().sort((first, second) -> {

                // Two MPR series, or two non-MPR series, compare as 0. Since List.sort is stable,
                // each group keeps its order: [MPR a, CT b, MPR c, CT d] becomes [CT b, CT d, MPR
                // a, MPR c].
                boolean mpr1 = isMprSeries(first);
                boolean mpr2 = isMprSeries(second);
                if (mpr1 && !mpr2)
                {
                    return +1;
                }
                else if (!mpr1 && mpr2)
                {
                    return -1;
                }
                else
                {
                    return 0;// no change
                }
            });
        }
    }

    /**
     * Returns true if the series holds Multi-Planar-Reformation images
     */
    protected static boolean isMprSeries(Series series)
    {
        // Only the first image is checked, and an empty series never counts as MPR.
        return series.getNumberOfDicomImages() > 0 && series.getDicomImage(0).isMPR();
    }

    /**
     * buildSavedViewXml passes its ids model here. Each series must hold at least one image,
     * because image 0 is read. Series whose first image is a fusion target are skipped. For VRT
     * series, the source volume's series is written instead of the VRT series itself.
     */
    protected static void appendReferencedSeries(StringBuilder buff, DicomDataModel share)
    {
        buff.append("\n<ReferencedSeries>");

        int numStudies = share.getNumberOfStudies();
        for (int st = 0; st < numStudies; st++)
        {
            Study study = share.getStudy(st);

            int numSeries = study.getNumberOfSeries();
            String currentUid = null;
            for (int ser = 0; ser < numSeries; ser++)
            {

                DicomImage image = study.getSeries(ser).getImage(0);
                if (!image.getImageStateModel().getDicomInformation().isVRT())
                {
                    // do not store target series of fusion
                    if (!image.isFusionTarget())
                    {
                        String uid = image.getSeriesUid();
                        // currentUid is reset for each study, so only a repeat of the previous
                        // written UID within the same study is suppressed.
                        if (!uid.equals(currentUid))
                        {
                            buff.append("\n<Series " + "studyInstanceUID=\"" + image.studyInstanceUid + "\" "
                                + "seriesInstanceUID=\"" + uid + "\" " + "originJiveXServer=\""
                                + (image.getImageStateModel().getDicomInformation().originJiveXServer != null ? image.getImageStateModel().getDicomInformation().originJiveXServer : "")
                                + "\" />");
                        }
                        currentUid = uid;
                    }
                }
                else
                {
                    // for mpr-images, use original volume as reference series
                    String uid = MPRUtilities.getVolumeRenderState(image).getVolume().getSeriesId();

                    // The check is against the model passed in, not against the elements already
                    // written to the buffer.
                    if (share.getSeries(uid) == null)
                    {
                        buff.append("\n<Series " + "studyInstanceUID=\"" + image.studyInstanceUid + "\" "
                            + "seriesInstanceUID=\"" + uid + "\" " + "originJiveXServer=\""
                            + (image.getImageStateModel().getDicomInformation().originJiveXServer != null ? image.getImageStateModel().getDicomInformation().originJiveXServer : "") + "\" />");
                    }
                }
            }

        }
        buff.append("\n</ReferencedSeries>");
    }

    /**
     * Lists every displayed image in share, then one entry per spatial registration. The extra
     * attributes depend on the image kind: CMPR models get their source series and type, VRT
     * images get MPR source, kernel and orientation, and other images get isForVTK when forVtk is
     * set. isFusion is added independently of these.
     */
    protected static void appendViewedImageUids(Capture capture, StringBuilder buff, int imageCnt,
        DicomDataModel share)
    {
        buff.append("\n<ViewedImageUIDs>");

        Enumeration<DicomInformation> en = share.getAllDicomImages();
        while (en.hasMoreElements())
        {
            DicomImage image = en.nextElement().getOriginalImageStateModel().getDicomImage();
            buff.append("\n<Image " + "studyInstanceUID=\"" + image.studyInstanceUid + "\" " + "seriesInstanceUID=\""
                + image.getSeriesUid() + "\" " + "sopInstanceUID=\"" + image.getSopInstanceUid() + "\" ");
            buff.append("originJiveXServer=\""
                + (image.getImageStateModel().getDicomInformation().originJiveXServer != null ? image.getImageStateModel().getDicomInformation().originJiveXServer : "") + "\"");

            // for CMPR images get type and source seriesUid
            if ((image instanceof CurvedMprModel))
            {
                // A CMPR image takes its source series and type from the first viewport whose
                // reference has the same SOP Instance UID.
                cmprSearch:
                for (int i = 0; i < imageCnt; i++)
                {
                    ImageState secState = capture.getViewState().getPane(i);// the imagestate piece
                    if (!secState.getEntries().isEmpty())
                    {
                        {
                            int vpCnt = secState.getCount();
                            for (int v = 0; v < vpCnt; v++)
                            {
                                ImageViewState vp = secState.getFrame(v);
                                // A viewport matches only when it has a caption as well as a
                                // matching reference. If no viewport matches, the CMPR image gets
                                // no extra attributes.
                                if (vp.getCaption() != null && (vp.getReference() != null)
                                    && vp.getReference().sopInstanceUID.equals(image.getSopInstanceUid()))
                                {
                                    buff.append(" cmprSourceSeriesUID=\"" + vp.getReference().getVolumeTitle()
                                        + "\" curvedMprType=\"" + vp.getCaption() + "\"");
                                    break cmprSearch;
                                }
                            }
                        }
                    }
                }
            }
            else if (image.getImageStateModel().getDicomInformation().isVRT())
            {
                // The volume render state found for the image supplies the source series, the
                // kernel type and the initial orientation.
                Volume3dRendererState volumerendererState = MPRUtilities.getVolumeRenderState(image);
                buff.append(" mprSourceSeriesUID=\"" + volumerendererState.getVolume().getSeriesId()
                    + "\" mprKernelType=\"" + volumerendererState.getRenderKernelType()
                    + "\" mprOrientation=\"" + volumerendererState.getInitialOrientation() + "\"");
            }
            else if (image.forVtk)
            {
                buff.append(" isForVTK=\"true\"");
            }

            // Fusion
            if (image.isFusionTarget() || image.isFusionSource())
            {
                buff.append(" isFusion=\"true\"");
            }

            buff.append("/>");
        }

        // Registration entries always carry an empty originJiveXServer; their UIDs come from the
        // registration's study module, series module and writer.
        for (SpatialRegistrationIOD reg : capture.getViewState().getRegistrations())
        {
            buff.append("\n<Image " + "studyInstanceUID=\"" + reg.getStudyModule().getStudyInstanceUID() + "\" "
                + "seriesInstanceUID=\"" + reg.getSeriesModule().getSeriesInstanceUID() + "\" " + "sopInstanceUID=\""
                + reg.getRegistrationWriter().getSopInstanceUid() + "\" ");
            buff.append("originJiveXServer=\"\"/>");
        }

        buff.append("\n</ViewedImageUIDs>");
    }

    /**
     * Each attribute is written only when its source is set. Array values become numbered
     * attributes, one per element; for example, a three-element getCenter array gives vrRedValues0
     * to vrRedValues2.
     */
    protected static void appendVrState(StringBuilder buff, ImageState sgt)
    {
        buff.append("\n<VrState");

        Matrix3d m;
        double[] v;
        // The 3x3 rotation uses the same column-then-row suffix as the oblique matrices: row 2,
        // column 0 becomes vrRotationMatrix02.
        if (sgt.getRotation() != null)
        {
            m = sgt.getRotation();
            for (int i = 0; i < 3; i++)
            {
                for (int j = 0; j < 3; j++)
                {
                    buff.append(" vrRotationMatrix" + j + "" + i + "=\"" + m.getElement(i, j) + "\"");
                }
            }
        }
        if (sgt.getPixelSpacing() != null)
        {
            v = sgt.getPixelSpacing();
            // Only the Hounsfield values carry an explicit count attribute; the other arrays show
            // their length only through their numbered attributes.
            buff.append(" vrNumberOfPresetValues=\"" + v.length + "\"");
            for (int i = 0; i < v.length; i++)
            {
                buff.append(" vrHounsfieldValues" + i + "=\"" + v[i] + "\"");
            }
        }
        if (sgt.getName() != null)
        {
            buff.append(" vrPreset=\"" + sgt.getName() + "\"");
        }
        if (sgt.getCenter() != null)
        {
            v = sgt.getCenter();
            for (int i = 0; i < v.length; i++)
            {
                buff.append(" vrRedValues" + i + "=\"" + v[i] + "\"");
            }
        }
        if (sgt.getMaxBounds() != null)
        {
            v = sgt.getMaxBounds();
            for (int i = 0; i < v.length; i++)
            {
                buff.append(" vrGreenValues" + i + "=\"" + v[i] + "\"");
            }
        }
        if (sgt.getOrientation() != null)
        {
            v = sgt.getOrientation();
            for (int i = 0; i < v.length; i++)
            {
                buff.append(" vrBlueValues" + i + "=\"" + v[i] + "\"");
            }
        }
        if (sgt.getCorners() != null)
        {
            v = sgt.getCorners();
            for (int i = 0; i < v.length; i++)
            {
                buff.append(" vrOpacityValues" + i + "=\"" + v[i] + "\"");
            }
        }
        if (sgt.getBounds() != null)
        {
            v = sgt.getBounds();
            for (int i = 0; i < v.length; i++)
            {
                buff.append(" vrSharpnessValues" + i + "=\"" + v[i] + "\"");
            }
        }
        // -1 marks an unset scalar. Double.compare skips exactly -1.0 and writes any other value,
        // NaN and -0.0 included; a slice location of 0.0 is written, -1.0 is not. The same rule
        // holds for the other lighting values and for camera roll.
        if (Double.compare(sgt.getSliceLocation(), -1) != 0)
        {
            buff.append(" vrAmbientLightValue=\"" + sgt.getSliceLocation() + "\"");
        }
        if (Double.compare(sgt.getSliceThickness(), -1) != 0)
        {
            buff.append(" vrDiffuseLightValue=\"" + sgt.getSliceThickness() + "\"");
        }
        if (Double.compare(sgt.getWindowCenter(), -1) != 0)
        {
            buff.append(" vrSpecularLightValue=\"" + sgt.getWindowCenter() + "\"");
        }
        if (Double.compare(sgt.getWindowWidth(), -1) != 0)
        {
            buff.append(" vrSpecularExponent=\"" + sgt.getWindowWidth() + "\"");
        }
        if (sgt.getLabel() != null)
        {
            buff.append(" vrPresetModality=\"" + sgt.getLabel() + "\"");
        }
        if (sgt.getNote() != null)
        {
            buff.append(" vrBlending=\"" + sgt.getNote() + "\"");
        }
        if (sgt.getCameraFocalPoint() != null)
        {
            v = sgt.getCameraFocalPoint();
            for (int i = 0; i < v.length; i++)
            {
                buff.append(" vrCameraFocalPoint" + i + "=\"" + v[i] + "\"");
            }
        }
        if (sgt.getMinBounds() != null)
        {
            v = sgt.getMinBounds();
            for (int i = 0; i < v.length; i++)
            {
                buff.append(" vrCameraPosition" + i + "=\"" + v[i] + "\"");
            }
        }
        if (sgt.getExtent() != null)
        {
            v = sgt.getExtent();
            for (int i = 0; i < v.length; i++)
            {
                buff.append(" vrCameraViewUp" + i + "=\"" + v[i] + "\"");
            }
        }
        if (Double.compare(sgt.getThreshold(), -1) != 0)
        {
            buff.append(" vrCameraRoll=\"" + sgt.getThreshold() + "\"");
        }
        if (sgt.getTranslation() != null)
        {
            v = sgt.getTranslation();
            for (int i = 0; i < v.length; i++)
            {
                buff.append(" vrClippingBounds" + i + "=\"" + v[i] + "\"");
            }
        }
        if (sgt.getScaleFactors() != null)
        {
            v = sgt.getScaleFactors();
            for (int i = 0; i < v.length; i++)
            {
                buff.append(" vrBoxWidgetTransformMatrix" + i + "=\"" + v[i] + "\"");
            }
        }
        // The top-left and bottom-right corners each give two attributes, from getX and getY of
        // their point.
        if (sgt.getStartPoint() != null)
        {
            buff.append(" vrTLHCX=\"" + sgt.getStartPoint().getX() + "\"");
            buff.append(" vrTLHCY=\"" + sgt.getStartPoint().getY() + "\"");
        }
        if (sgt.getEndPoint() != null)
        {
            buff.append(" vrBRHCX=\"" + sgt.getEndPoint().getX() + "\"");
            buff.append(" vrBRHCY=\"" + sgt.getEndPoint().getY() + "\"");
        }
        if (sgt.getAxisX() != null)
        {
            v = sgt.getAxisX();
            for (int i = 0; i < v.length; i++)
            {
                buff.append(" vrSpacing" + i + "=\"" + v[i] + "\"");
            }
        }
        if (sgt.getAxisY() != null)
        {
            v = sgt.getAxisY();
            for (int i = 0; i < v.length; i++)
            {
                buff.append(" vrVolumeBounds" + i + "=\"" + v[i] + "\"");
            }
        }

        // This closes the start tag; appendFreehandClippedPolyData only adds child elements after
        // it.
        buff.append(">");

        if (sgt.getPoints() != null)
        {
            appendFreehandClippedPolyData(buff, sgt);
        }

        buff.append("\n</VrState>");
    }

    /**
     * Writes getCountValue child elements. Entry i reads position i of six parallel lists, so each
     * list must hold at least that many items. numberOfPoints is the length of that entry's double
     * array, and every array becomes numbered attributes.
     */
    protected static void appendFreehandClippedPolyData(StringBuilder buff, ImageState sgt)
    {
        List<double[]> points = sgt.getPoints();
        List<double[]> focalPoint = sgt.getContourPoints();
        List<double[]> projMatrix = sgt.getLines();
        List<double[]> dirCosMatrix = sgt.getHoles();
        List<Integer> parProj = sgt.getIndices();
        List<Integer> segInside = sgt.getTags();

        int size = sgt.getCountValue();
        int id = 0;
        for (int i = 0; i < size; i++)
        {
            double[] coord = points.get(i);

            buff.append("\n<vrFreehandClippedPolyData");
            // id grows in step with i, so segmentInside reads the same position as the other
            // lists.
            buff.append(" segmentInside=\"" + segInside.get(id).intValue() + "\"");
            buff.append(" numberOfPoints=\"" + coord.length + "\"");
            for (int j = 0; j < coord.length; j++)
            {
                buff.append(" polyDataPoint" + j + "=\"" + coord[j] + "\"");
            }
            double[] fp = focalPoint.get(i);
            for (int j = 0; j < fp.length; j++)
            {// xyz
                buff.append(" focalPoint" + j + "=\"" + fp[j] + "\"");
            }
            double[] mp = projMatrix.get(i);
            for (int j = 0; j < mp.length; j++)
            {
                buff.append(" projectionMatrix" + j + "=\"" + mp[j] + "\"");
            }
            double[] dc = dirCosMatrix.get(i);
            for (int j = 0; j < dc.length; j++)
            {
                buff.append(" directionCosineMatrix" + j + "=\"" + dc[j] + "\"");
            }
            buff.append(" parallelProjection=\"" + parProj.get(i).intValue() + "\"");

            buff.append(">");
            buff.append("\n</vrFreehandClippedPolyData>");
            id++;
        }
    }

    /**
     * Writes one Text per string from getImageUIDs, in order, with index set to its position and
     * the value XML-escaped. An empty array gives lines="0" and no Text. The same builder is
     * returned.
     */
    public static StringBuilder appendContentDescription(StringBuilder buff, Capture capture)
    {
        int lines = capture.getViewState().getImageUIDs().length;
        buff.append("\n<ContentDescription lines=\"" + lines + "\">");
        for (int i = 0; i < lines; i++)
        {
            buff.append("\n<Text index=\"" + i + "\" value=\""
                + XmlWriterUtil.xmlEscape(capture.getViewState().getImageUIDs()[i]) + "\"/>");
        }

        buff.append("\n</ContentDescription>");
        return buff;
    }


    /**
     * Masking with 0xFF maps negative bytes to 0..255 before formatting, so -1 gives "ff" and 10
     * gives "a", padded to "0a".
     */
    protected static String toHexByte(byte b)
    {
        String sb = Integer.toHexString(b & 0xFF);
        if (sb.length() == 1)
        {
            sb = "0" + sb;
        }
        return sb;
    }

    /**
     * A reference state from selectReferenceImage seeds the filter set. updateKeys is then called
     * for every state that is not a localizer, and the result is written as Template. The
     * per-image pass uses the toggled set for ordinary states and DEFAULT_STATE_MASK for
     * localizers. Each Image element takes its SOP Instance UID from imageRefs at the same index.
     */
    protected static void appendImageStates(StringBuilder buff, List<ImageReference> imageRefs,
        List<com.fenvonor.dicomTk.model.imagestate.ImageState> stateList)
    {
        com.fenvonor.dicomTk.model.imagestate.ImageState ref = selectReferenceImage(stateList);
        int size = stateList.size();

        SeriesFilterSet activeFilters = new SeriesFilterSet(ref);

        for (int j = 0; j < size; j++)
        {
            com.fenvonor.dicomTk.model.imagestate.ImageState sec = stateList.get(j);
            if (!isLocalizer(sec))
            {
                activeFilters.updateKeys(sec);
            }
        }

        appendImageStateElement(buff, null, ref, "Template", activeFilters);
        // toggleAll must come after the Template is written and before the per-image loop, so the
        // Template and the per-image states use the same set in its two states.
        activeFilters.toggleAll();

        for (int i = 0; i < size; i++)
        {
            StringBuilder ibuff = new StringBuilder();
            com.fenvonor.dicomTk.model.imagestate.ImageState state = stateList.get(i);
            if (isLocalizer(state))
            {
                appendImageStateElement(ibuff, null, state, "ImageState", DEFAULT_STATE_MASK);
            }
            else
            {
                appendImageStateElement(ibuff, null, state, "ImageState", activeFilters);
            }
            // Each state is built in its own buffer so it can be compared before anything reaches
            // buff. A null state gives "", which is not equal to the empty element and so is still
            // wrapped in an Image element.
            String strip = ibuff.toString();
            if (!strip.equals(EMPTY_IMAGE_STATE_XML))
            {
                buff.append("\n<Image sopInstanceUID=\"" + imageRefs.get(i).getSopInstanceUID() + "\">");
                buff.append(strip);
                buff.append("\n</Image>");
            }
        }
    }

    /**
     * Picks the first, middle or last state that is not a localizer; falls back to the first one.
     */
    private static com.fenvonor.dicomTk.model.imagestate.ImageState selectReferenceImage(List<com.fenvonor.dicomTk.model.imagestate.ImageState> list)
    {
        // Tries positions 0, size/2 and size-1 in that order and takes the first that is not a
        // localizer. With size 7 and a localizer at 0, index 3 is tried next. If all three are
        // localizers, position 0 is returned. The list must be non-empty.
        int size = list.size();

        com.fenvonor.dicomTk.model.imagestate.ImageState out = list.get(0); // just a fallback...
        // try to find the reference image

        if (!isLocalizer(list.get(0)))
        {
            out = list.get(0);
        }
        else
        {
            if (!isLocalizer(list.get(size / 2)))
            {
                out = list.get(size / 2);
            }
            else
            {
                if (!isLocalizer(list.get(size - 1)))
                {
                    out = list.get(size - 1);
                }
            }
        }
        return out;

    }

    private static boolean isLocalizer(com.fenvonor.dicomTk.model.imagestate.ImageState state)
    {
        // A state counts as a localizer only when the series property "isLocalizer" is the string
        // "true"; a missing property means it is not. The state's series must be non-null.
        return "true".equals(state.getSeries().getImageStateModel().getDicomInformation().properties.get("isLocalizer"));
    }

    protected static void appendImageState(StringBuilder buff, UIDTriple ids, com.fenvonor.dicomTk.model.imagestate.ImageState state)
    {
        // Writes the full state under the shared default mask; when ids is non-null, the three
        // UIDs are added as attributes.
        appendImageStateElement(buff, ids, state, "ImageState", DEFAULT_STATE_MASK);
    }

    /**
     * A null state writes nothing, not even tags. Enabled groups are written in a fixed order that
     * is not index order: 0 window, 3 image filter, 1 displayed area, 4 orientation, 2
     * annotations, 6 pixel spacing, 7 waveform, 8 tomosynthesis, 5 transformation.
     */
    protected static void appendImageStateElement(StringBuilder buff, UIDTriple ids, com.fenvonor.dicomTk.model.imagestate.ImageState state,
        String elementName, SeriesFilterSet filter)
    {
        if (state == null)
        {
            return;
        }

        buff.append("\n<" + elementName);

        if (ids != null)
        {
            buff.append(" studyInstanceUID=\"" + ids.studyInstanceUID + "\"" + " seriesInstanceUID=\""
                + ids.seriesInstanceUID + "\"" + " sopInstanceUID=\"" + ids.sopInstanceUID + "\"");
        }

        buff.append(">");

        if (filter.isFilterEnabled(0))
        {
            buff.append(dicomWindowXml(state.getDicomImage(), 0));
        }
        if (filter.isFilterEnabled(3))
        {
            buff.append(imageFilterXml(state.getFilterState(), 0));
        }
        if (filter.isFilterEnabled(1))
        {
            buff.append(displayedAreaXml(state.getDisplayArea(), 0));
        }
        if (filter.isFilterEnabled(4))
        {
            buff.append(orientationXml(state.getOrientation(), 0));
        }
        if (filter.isFilterEnabled(2))
        {
            buff.append(AnnotationXmlWriter.toXml(state.getInternalState(), 0));
        }
        if (filter.isFilterEnabled(6))
        {
            // Enabling group 6 is not enough: pixel spacing is written only when the pixel data
            // state has a zoom and the series has a manualPixelSpacingX property.
            if (state.getPixelDataState().hasZoom()
                && state.getSeries().getImageStateModel().getDicomInformation().properties.containsKey("manualPixelSpacingX"))
            {
                buff.append(pixelSpacingXml(state, 0));
            }
        }
        if (filter.isFilterEnabled(7))
        {
            // Waveform XML needs a non-null series with showEcg set; buildWaveformXml checks
            // showEcg again and returns "" without it.
            if (state.getSeries() != null && state.getSeries().showEcg)
            {
                buff.append(buildWaveformXml(state));
            }

        }
        if (filter.isFilterEnabled(8))
        {
            // Only series whose DicomInformation reports tomosynthesis get the Tomosynthesis
            // element.
            if (state.getSeries().getImageStateModel().getDicomInformation().isTomosynthesis())
            {
                buff.append(
                    buildTomosynthesisXml(state));
            }

        }
        if (filter.isFilterEnabled(5))
        {
            buff.append(transformationXml(state.getTransform(), 0));
        }

        buff.append("\n</" + elementName + ">");
    }

    /**
     * An element that is not already a RootElement is first wrapped in a new one. When
     * ignoreRootElement is true, the root's indent tab is set to "" before getXMLString serializes
     * it.
     */
    public static String toXmlString(ConfigurationElement cfgElement, boolean ignoreRootElement)
    {
    	RootElement root;
    	if (cfgElement instanceof RootElement)
    	{
    		root = (RootElement) cfgElement;
    	}
    	else
    	{
    		root = new RootElement(cfgElement);
    	}
    	
    	if (ignoreRootElement)
		{
			root.setIndentTab("");
		}
		
		return RootElement.getXMLString(root);
    }

    /**
     * The element as XML without the XML header, to be put inside a document being built (e.g. a
     * fusion layer's capture info); every line is indented by the given number of tabs (0: none).
     */
    public static String toXmlString(ConfigurationElement cfgElement, int indentLevel)
    {
        // With indentLevel 2, "<A>\n<B/>" becomes "\t\t<A>\n\t\t<B/>". Only "\n" breaks get the
        // indent, and a level of 0 or below returns the text unchanged.
        String xml = RootElement.getXMLString(cfgElement, false, false, false, false);
        if (indentLevel <= 0)
        {
            return xml;
        }
        StringBuilder indent = new StringBuilder();
        for (int i = 0; i < indentLevel; i++)
        {
            indent.append('\t');
        }
        return indent + xml.replace("\n", "\n" + indent);
    }

    /**
     * Returns "" when ECG display is off. Otherwise it writes WaveformDisplay settings and one
     * WaveformLead per lead. The channel state for the signal type must exist, and every lead name
     * must have a style in it.
     */
    protected static String buildWaveformXml(com.fenvonor.dicomTk.model.imagestate.ImageState state)
    {
        if (!state.getSeries().showEcg)
        {
            return "";
        }

        // Build waveform xml string.
        StringBuilder buff = new StringBuilder();
        buff.append("\n");
        Waveform waveform = state.getWaveform();
        // The default signal type selects both the lead layout and the channel state, so the leads
        // listed and the styles looked up belong to the same signal type.
        MeasurementKey key = waveform.getProcessingSettings().getDefaultSignalType();
        LeadLayout layout = waveform.getProcessingSettings().getDataBySignalType(key);
        ChannelState chstate = waveform.getMeasurementSet().getChannels().get(key);

        buff.append("<Waveform>");
        buff.append("\n");

        buff.append("<WaveformDisplay ");
        buff.append("WaveformSignalType=\"" + key.getLabel() + "\" ");
        buff.append("WaveformLeadLayout=\"" + chstate.getLayout().getLabel() + "\" ");
        buff.append("WaveformCompactView=\"" + chstate.isCompactView() + "\" ");
        buff.append("WaveformCabreraView=\"" + chstate.isCabreraView() + "\" ");
        buff.append("WaveformXScaling=\"" + chstate.getSpeed().getText() + "\" ");
        buff.append("WaveformGain=\"" + chstate.getGain().getText() + "\" ");
        buff.append("WaveformYSpacing=\"" + chstate.getSpacing().getText() + "\" ");
        buff.append("WaveformGlobalSettings=\"" + chstate.getGlobalSettings() + "\" ");
        buff.append("Waveform40HzFilter=\"" + chstate.isFilter40Hz() + "\" ");
        buff.append("WaveformHeader=\"" + waveform.isHeaderVisible() + "\" ");
        buff.append("WaveformCalibrationPeak=\"" + chstate.isCalibrationPeak() + "\" ");
        buff.append("WaveformBaseline=\"" + chstate.isBaseline() + "\" ");
        buff.append("WaveformGridMM=\"" + waveform.isGridMm() + "\" ");
        buff.append("WaveformGrid5MM=\"" + waveform.isGridFiveMm() + "\" ");
        buff.append("WaveformGridCM=\"" + waveform.isGridCm() + "\" ");
        buff.append("/>");

        buff.append("\n");

        buff.append("<WaveformLeadOptions>");
        for (int i = 0; i < layout.getLeadCount(); i++)
        {
            Lead lead = layout.getChannel(i);
            ChannelStyle style = chstate.getLeadsByName().get(lead.getName());

            buff.append("\n");
            buff.append("<WaveformLead ");
            buff.append("LeadName=\"" + lead.getName() + "\" ");
            // LeadColor is written as the single int value that getRGB returns.
            buff.append("LeadColor=\"" + style.getColor().getRGB() + "\" ");
            buff.append("LeadAmplitude=\"" + style.getAmplitude() + "\" ");
            buff.append("RhythmLead=\"" + style.isRhythmLead() + "\" ");
            buff.append("/>");
        }
        buff.append("\n");
        buff.append("</WaveformLeadOptions>");
        buff.append("\n");
        buff.append("</Waveform>");
        return buff.toString();
    }


    protected static String buildTomosynthesisXml(com.fenvonor.dicomTk.model.imagestate.ImageState state)
    {
        // The slab value is taken from the state's getScale.
        return "\n" + "<Tomosynthesis " + "tomosynthesisSlab=\"" + state.getScale() + "\"/>";
    }


    protected static String buildOverlayXml(com.fenvonor.dicomTk.model.imagestate.ImageState state)
    {
        // Returns the same window XML that filter group 0 writes in appendImageStateElement, at
        // indent 0.
        return dicomWindowXml(state.getDicomImage(), 0);
    }

    protected static String buildCurveXml(com.fenvonor.dicomTk.model.imagestate.ImageState state)
    {
        // Returns the displayed area XML of filter group 1, at indent 0.
        return displayedAreaXml(state.getDisplayArea(), 0);
    }

    protected static String buildLutXml(com.fenvonor.dicomTk.model.imagestate.ImageState state)
    {
        // Returns the annotation XML of filter group 2, at indent 0.
        return AnnotationXmlWriter.toXml(state.getInternalState(), 0);
    }

    protected static String buildCurveDataXml(com.fenvonor.dicomTk.model.imagestate.ImageState state)
    {
        // Returns the image filter XML of filter group 3, at indent 0.
        return imageFilterXml(state.getFilterState(), 0);
    }

    protected static String buildPolylineXml(com.fenvonor.dicomTk.model.imagestate.ImageState state)
    {
        // Returns the orientation XML of filter group 4, at indent 0.
        return orientationXml(state.getOrientation(), 0);
    }

    protected static String buildTextXml(com.fenvonor.dicomTk.model.imagestate.ImageState state)
    {
        // Returns the transformation XML of filter group 5, at indent 0.
        return transformationXml(state.getTransform(), 0);
    }

    protected static String buildViewXml(com.fenvonor.dicomTk.model.imagestate.ImageState state)
    {
        // Returns the pixel spacing XML of group 6, without the zoom and property checks that
        // appendImageStateElement applies.
        return pixelSpacingXml(state, 0);
    }

    public static String escapeUnicode(String input)
    {
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < input.length(); i++)
        {
            char c = input.charAt(i);
            if (c >= 32 && c <= 126)
            {
                // printable ascii character -> keep as is
                output.append(c);
            }
            else
            {
                // escape character
                output.append("\\u");
                String unicode = Integer.toHexString(input.charAt(i) & 0xffff);
                // A char never needs more than four hex digits, so only zero padding is needed:
                // "e9" gets two leading zeros to become "00e9".
                for (int x = 0; x < (4 - unicode.length()); x++)
                {
                    output.append("0");
                }
                output.append(unicode.toLowerCase());
            }
        }
        return new String(output);
    }

}
