package com.fenvonor.jiveX.viewer.model.capture;

import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.presentation.AnnotationWriter;
import com.fenvonor.dicomTk.model.presentation.PresentationStateWriter;
import com.fenvonor.dicomTk.model.presentation.PresentationXmlWriter;
import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.PanelPresentation;
import com.fenvonor.dicomTk.waveform.model.ParameterEntry;
import com.fenvonor.dicomTk.waveform.model.SeriesColor;
import com.fenvonor.dicomTk.waveform.model.TraceSettings;
import com.fenvonor.dicomTk.waveform.model.WaveformBlock;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.general.data.CaptureConstants;
import com.fenvonor.jiveX.general.data.UIDTriple;
import com.fenvonor.jiveX.viewer.components.viewer3d.VolumeRenderState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutMatrixUtil;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class ViewStateXmlWriter extends PresentationStateWriter {
	/**
	 * Builds a document out of the ticket.
	 * 
	 * A document consists of a ViewerImageConfiguration with one or several SavedViewIOD
	 * inside.
	 * 
	 * @param captureSet The ticket to take the information from.
	 * @return the XML document
	 */
	public static StringBuffer buildDocument(CaptureSet captureSet) {
		// The large initial capacity reduces reallocations for documents that include hex
		// thumbnails.
		StringBuffer buffer = new StringBuffer(200000);
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		buffer.append("\n<ViewerImageConfiguration ");
		buffer.append("ticket=\"" + captureSet.getId() + "\" ");
		buffer.append("ticketForSorting=\"" + captureSet.getSortKey() + "\">");
	
		int captureCount = captureSet.getCaptureCount();
		// Saved views are written in capture index order, each through buildSavedView, which may
		// return cached XML.
		for(int count = 0; count < captureCount; count++) {
			Capture capture = captureSet.getCapture(count);
			buffer.append(buildSavedView(capture));
		}
		buffer.append("\n</ViewerImageConfiguration>");
		return buffer;		
	}
		
	public static StringBuffer buildSavedView(Capture capture) {
		// An already built XML is reused, without its XML header.
		if(capture.getXml() != null){
			// A saved view is embedded inside ViewerImageConfiguration, and XML allows a
			// declaration only at the very start of a document, so a cached XML that begins with
			// the UTF-8 declaration is cut before reuse. The cut assumes
			// CaptureConstants.XMLHEADER_LENGTH equals the length of exactly this checked header
			// string, including its trailing newline.
			if (capture.getXml().startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")) {
				return new StringBuffer(capture.getXml().substring(CaptureConstants.XMLHEADER_LENGTH));
			} else {
				return new StringBuffer(capture.getXml());
			}
		}
		
		StringBuffer buffer = new StringBuffer(200000);
		
		buffer.append("\n<SavedViewIOD " + "index" + "=\"" + capture.getIndex() + "\" " + "alias"+ "=\"" 
				        + PresentationXmlWriter.encodeValue(capture.getViewerState().getAlias()) + "\">");
		// Owner

		String test = capture.getViewerState().getOwnerFullName();
		test = escapeUnicode(test);

		buffer.append("\n<Owner " + "login" + "=\"" + PresentationXmlWriter.escapeEntities(capture.getViewerState().getOwnerLogin()) + "\" " + "fullname" + "=\"" + PresentationXmlWriter.escapeEntities(test) + "\"/>");
		//
		// Version
		if (capture.getViewerState().getVersion() != null)
		{
			buffer.append("\n<Version " + "version" + "=\"" + capture.getViewerState().getVersion() + "\"/>");
		}
		// Matrix/Saved Viewing Sections
		int vsCnt = capture.getViewerState().getViewportCount();

	    DicomDataModel seriesToIncludeList = new DicomDataModel();	// List of all DICOM series to-be-included.
	    DicomDataModel currentList = new DicomDataModel();			// List of all DICOM series currently loaded or visible.
	    // Viewed images go only into currentList. They end up in ReferencedSeries but never in
	    // ViewedImageUIDs, which is built from seriesToIncludeList.
	    capture.getViewerState().getViewedImages().forEach(img -> {
	    	// Viewed images are directly added to currentList.
	    	currentList.addImage ( img.createImage() );
	    });
	    
		for (int i = 0; i < vsCnt; ++i) {
			ViewportModel vs = capture.getViewerState().getViewport(i);
			if(!vs.getSnapshots().isEmpty()) {
				int cnt = vs.getSliceCount();
				for (int j = 0; j < cnt; ++j) {
					
					SliceState sls = vs.getSlice(j);	// Get SliceState.
					if (sls.getSnapshot() != null) {
						DicomImage img = sls.getSnapshot().createImage();	// Convert ImageSnapshot to DicomImage.
						if (vs.getRotation() != null) {
							img.forVtk = true;
						}
						seriesToIncludeList.addImage(img);	// Add to series to-be-included list.
					    // currentList gets its own createImage() copy rather than the one above.
					    // The forVtk flag is therefore set only on the copy in
					    // seriesToIncludeList, which is what appendViewedImageUIDs reads.
					    currentList.addImage ( sls.getSnapshot().createImage() );
					}
				}

				// For each snapshot: Add its series to currentList, if not yet contained.
				Vector snapshots = vs.getSnapshots();
				for( int snCnt = 0; snCnt < snapshots.size(); snCnt++ ) {
					ImageSnapshot imgSnapshot = (ImageSnapshot) snapshots.get(snCnt);
					DicomImage img = imgSnapshot.createImage();	// Convert ImageSnapshot to DicomImage.
					
					if( currentList.containsSeries( img.getSeriesInstanceUid() ) == false ) {
						currentList.addImage( img );
					}
				}
				
				if (vs.getSnapshot() != null) {
					seriesToIncludeList.addImage(vs.getSnapshot().createImage());	// Add to series to-be-included list.
					currentList.addImage ( vs.getSnapshot().createImage() );
				}
			}
		}
		
		appendContentDescription(buffer, capture);
		
		// Main study instance uid
		if (capture.getViewerState().getStudyInstanceUID() != null) {
			buffer.append("\n<MainStudy studyInstanceUID=\"" + capture.getViewerState().getStudyInstanceUID() + "\" ");
			String jiveXServer = capture.getViewerState().getOriginServer();	// Get JiveX server from "viewerState".
			// A missing server is written as an empty attribute, so originJiveXServer is always
			// present.
			jiveXServer = (jiveXServer != null) ? jiveXServer : "";				// Null => "", empty string.
			buffer.append("originJiveXServer=\"" + jiveXServer + "\"/>");
			
		}
		
		appendViewedImageUIDs(capture, buffer, vsCnt, seriesToIncludeList);

		// currentList, not seriesToIncludeList, is passed here. ReferencedSeries therefore covers
		// every loaded or visible series, while ViewedImageUIDs covers only the snapshot images
		// collected above.
		appendReferencedSeries(buffer, currentList);
		appendLoadedSeries(capture, buffer);
		appendMergedSeries(capture, buffer);
		
		// Matrix
		MatrixDim dim = appendViewingSectionLayout(capture, buffer);
		
		appendCurvedPoints(capture, buffer);
		appendCurvedCurrentPoint(capture, buffer);
		
		appendImageViewer(capture, buffer, dim);
		appendThumbnail(capture, buffer);

		buffer.append("\n</SavedViewIOD>");
		// The result is cached on the capture, so later calls return it through the branch at the
		// top and never rebuild it. State changed on the capture after this point does not reach
		// the output unless the cached XML is replaced.
		capture.setXml(buffer.toString());
		
		return buffer;
	}

	/**
	 * Appends the thumbnail of the capture as hex encoded pixel data.
	 * @param capture
	 * @param buffer
	 */
	protected static void appendThumbnail(Capture capture, StringBuffer buffer) {
		Dimension siz = capture.getThumbnailSize();
		byte[] pixels = capture.getThumbnail();

		if (pixels != null) {
			buffer.append("\n<Thumbnail " + "width" + "=\"" + siz.width + "\" " + "height" + "=\"" + siz.height
					+ "\" " + "pixeldata" + "=\"");
			// Each byte becomes exactly two lowercase hex digits, so the attribute is twice as
			// long as the pixel array. For example, bytes {0x0A, 0xFF} give "0aff". siz must not
			// be null whenever pixels is present.
			for (int i = 0; i < pixels.length; i++) {
				buffer.append(toHexByte(pixels[i]));
			}
			buffer.append("\"/>");
		}
	}

	protected static void appendImageViewer(Capture capture, StringBuffer buffer, MatrixDim dim) {
		
		buffer.append("\n<ImageViewer " + "matrix_cols" + "=\"" + dim.getCols() + "\" " + "matrix_rows" + "=\""
				+ dim.getRows() + "\" " + "cutlines" + "=\"" + capture.getViewerState().getCutlines() + "\" "
				+ "functionApplyTo" + "=\"" + capture.getViewerState().getFunctionApplyTo() + "\" " + "filterMethod"
				+ "=\"" + capture.getViewerState().getFilterMethod() + "\" " + "rulerAdjustMode" + "=\""
				+ capture.getViewerState().getRulerAdjustMode() + "\"");

		// Each of these Boolean attributes is written only when set. A reader can then tell
		// "absent" from "false".
		if (capture.getViewerState().getSlabNavigation() != null) {
			buffer.append(" slabNavigation=\"" + capture.getViewerState().getSlabNavigation().booleanValue() + "\"");
		}
		if (capture.getViewerState().getImageRegistrationActive() != null) {
			buffer.append(" PS_IMAGEREGISTRATIONACTIVE=\""
					+ capture.getViewerState().getImageRegistrationActive().booleanValue() + "\"");
		}
		if (capture.getViewerState().getMammoAlign() != null) {
			buffer.append(" mammoAlign=\"" + capture.getViewerState().getMammoAlign().booleanValue() + "\"");
		}
		if (capture.getViewerState().getMammoMamilaDist() != null) {
			buffer.append(" mammoMamilaDist=\"" + capture.getViewerState().getMammoMamilaDist().booleanValue() + "\"");
		}
		if (capture.getViewerState().getMammoMamilaPos() != null) {
			buffer.append(" mammoMamilaPos=\"" + capture.getViewerState().getMammoMamilaPos().booleanValue() + "\"");
		}
		if (capture.getViewerState().getMammoProjLines() != null) {
			buffer.append(" mammoProjLines=\"" + capture.getViewerState().getMammoProjLines().booleanValue() + "\"");
		}
		if (capture.getViewerState().getMammoAutoShutter() != null) {
			buffer.append(" mammoAutoShutter=\"" + capture.getViewerState().getMammoAutoShutter().booleanValue() + "\"");
		}
		if (capture.getViewerState().getMammoShutterOutline() != null) {
			buffer.append(
					" mammoShutterOutline=\"" + capture.getViewerState().getMammoShutterOutline().booleanValue() + "\"");
		}
		if (capture.getViewerState().getSyncLinkedWindowing() != null) {
			buffer.append(" syncLinkedWindowing=\""
					+ capture.getViewerState().getSyncLinkedWindowing().booleanValue() + "\"");
		}
		buffer.append(">");

		// ViewingSection
		int vsCnt = capture.getViewerState().getViewportCount();
		for (int i = 0; i < vsCnt; ++i) {
			appendViewingSection(buffer, i, capture.getViewerState().getViewport(i));
		}
		buffer.append("\n</ImageViewer>");
	}

	/**
	 * Viewing Section.
	 * ViewportModel here.
	 * 
	 * @param buffer
	 * @param index
	 * @param vs
	 */
	protected static void appendViewingSection(StringBuffer buffer, int index, ViewportModel vs) {

		MatrixDim dim = vs.getGrid();
		
		boolean focused = vs.isFocused();
		boolean imageLoc = vs.isDirty();

		buffer.append("\n<ViewingSection index=\"" + index + "\" " + "linked" + "=\"" + focused + "\" "
				+ "imageLocator" + "=\"" + imageLoc + "\" " + "matrix_cols" + "=\"" + dim.getCols() + "\" "
				+ "matrix_rows" + "=\"" + dim.getRows() + "\" " + "navigatorPosition" + "=\""
				+ vs.getLayoutIndex() + "\"");

		if (vs.getZoom() != null) {
			buffer.append(" slabWidth=\"" + vs.getZoom() + "\"");
		}

		if (vs.getOffset() != null) {
			buffer.append(" imageSpacing=\"" + vs.getOffset() + "\"");
		}
		
		ViewStateXmlWriter.appendObliqueParameters(buffer, vs);

		buffer.append(">");

		// A viewing section without snapshots is written as an empty element with attributes only.
		// Series, Scout and ImageViewport are written only when snapshots exist.
		if (!vs.getSnapshots().isEmpty()) {
		
			// The image state of the first slice is preferred, if it has a snapshot.
			SliceState sliceState = vs.getSlice(0);
			ImageSnapshot snapshot = (ImageSnapshot) vs.getSnapshots().get(0);
			
			// The image state comes from the first entry of the image data list by default. If the
			// first slice has a snapshot, that slice's own image state is used instead. The Series
			// element always takes its UIDs from the first snapshot.
			ImageState imageData = (ImageState) vs.getImageDataList().elementAt(0);
			if( sliceState.getSnapshot() != null )	imageData = sliceState.getImageData();
			appendSeries(buffer,  vs, snapshot, imageData);

			// <Scout>
			if (vs.getSnapshot() != null) {
				buffer.append("\n<Scout studyInstanceUID=\"" + vs.getSnapshot().studyInstanceUID + "\" " + "seriesInstanceUID"
						+ "=\"" + vs.getSnapshot().seriesInstanceUID + "\" " + "sopInstanceUID" + "=\"" + vs.getSnapshot().sopInstanceUID + "\">");
				buffer.append(toOrientationXml(vs.getRenderer(), 5));
				buffer.append("\n</Scout>");
			}

			// <ImageRegistration>
			if(LicenseManager.getInstance().isImageRegistrationAllowed()) {
				// The registration element is written only when image registration is licensed and
				// getVisible() is not null. Its UID comes from getLabel().
				if (vs.getVisible() != null) {
	            	buffer.append("\n<ImageRegistration");
	            	buffer.append(" registrationSOPInstanceUID=\"" + vs.getLabel() + "\">");
	            	buffer.append("\n</ImageRegistration>");
	            }
			}

			// <ImageViewport> for each slice
			int slices = vs.getSliceCount();
			for  (int ipos = 0 ; ipos < slices ; ipos ++ ) {
				appendImageViewport(buffer, vs, ipos, vs.getSlice(ipos));
			}
		}
		buffer.append("\n</ViewingSection>");
	}
	
	protected static void appendSeries(StringBuffer buffer, ViewportModel vs, ImageSnapshot snapshot,
			ImageState inputImageData) {
		
		String jiveXServer = snapshot.originJiveXServer;	// Get JiveX server from "snapshot".
		jiveXServer = (jiveXServer != null) ? jiveXServer : "";	// Null => "", empty string.
		buffer.append("\n<Series " 
				+ "studyInstanceUID" + "=\"" + snapshot.studyInstanceUID + "\" "
				+ "seriesInstanceUID" + "=\"" + snapshot.seriesInstanceUID + "\" "
				+ "originJiveXServer" + "=\"" + jiveXServer + "\" "
				+ "sortOrderAscending" + "=\"" + vs.getSortOrder().toString() + "\">"
				);

		appendShutterXml(buffer, inputImageData.getInternalState(), 5);
		
		// When all image states serialize to the same XML, a single SeriesState replaces one Image
		// element per snapshot. SeriesState is written without UID attributes because no creator
		// is passed.
		if (allImagesIdentical(vs.getImageDataList()) ) {
			// If the "ImageState" is the same for all
			// images in this series, then we write the SeriesState.
			buffer.append("\n<SeriesState>");
			appendImageState(buffer, null, (ImageState) vs.getImageDataList().get( 0 ));
			buffer.append("\n</SeriesState>");
		}else {
			// Differing images, output the "ImageStates" individually.
			int cnt = vs.getSnapshots().size();
			// Snapshots and image data are paired by index. The image data list must be at least
			// as long as the snapshot list.
			for( int num = 0; num < cnt; num++ ) {
				buffer.append("\n<Image sopInstanceUID=\"" + ((ImageSnapshot) vs.getSnapshots().get( num )).getSopInstanceUID() + "\">");
				appendImageState(buffer, null, (ImageState) vs.getImageDataList().get( num ));
				buffer.append("\n</Image>");
			}
		}
		buffer.append("\n</Series>");
	}

	/**
	 * Appends one image viewport of a viewing section.
	 *  
	 * @param buffer
	 * @param vs
	 * @param index
	 * @param s
	 */
	protected static void appendImageViewport(StringBuffer buffer, ViewportModel vs, int index, SliceState s) {

		boolean isFocused = s.isSelected();
		boolean locked = s.isVisible();
		int position = s.getFrameIndex();

		buffer.append(
				"\n<ImageViewport index=\"" + index + "\" " + "focused" + "=\"" + isFocused + "\" " + "locked" + "=\""
						+ locked + "\" " + "framePosition" + "=\"" + position + "\"");

		// curvedMprType and curvedMprRotationAngle are written only as a pair, and only when the
		// slice has a label.
		if (s.getLabel() != null) {
			buffer.append(" curvedMprType=\"" + s.getLabel() + "\"");
			buffer.append(" curvedMprRotationAngle=\"" + s.getScale() + "\"");
		}
		if (s.isLocked()) {
			buffer.append(" isCMPRCrossSection=\"true\"");
		}

		buffer.append(">");

		// Volume Render State
		if(LicenseManager.getInstance().isVolumeRenderingAllowed() && vs.getRotation() != null) {
			appendVrState(buffer, vs);
		}

		// CSI State
		if (vs.getCaption() != null) {
			appendCsiState(buffer, vs);
		}

		// The slice's snapshot supplies the UID attributes of the ImageState. A slice without
		// image data writes no ImageState at all.
		appendImageState(buffer, s.getSnapshot(), s.getImageData());

		buffer.append("\n</ImageViewport>");
	}
	
	/**
	 * Oblique viewing section information.
	 *
	 * @param stringBuffer
	 * @param viewportModel
	 */
	protected static void appendObliqueParameters(StringBuffer stringBuffer, ViewportModel viewportModel) {
		//Transformation matrix
		if(viewportModel.getTransform() != null) {
			Matrix4d transMatrix = viewportModel.getTransform();
			for(int i=0; i<4; i++) {
				for(int j=0; j<4; j++) {
					// Element (row i, column j) is named with the column digit first. For example,
					// getElement(0, 1) is written as obliqueTransformationMatrix10. A reader must
					// swap the digits back to restore the matrix.
					stringBuffer.append(" obliqueTransformationMatrix"+j+""+i+"=\""+transMatrix.getElement(i, j)+"\"");
				}
			}
		}
		//Displacement correction matrix
		if(viewportModel.getInverseTransform() != null) {
			Matrix4d inverseTransMatrix = viewportModel.getInverseTransform();
			for(int i=0; i<4; i++) {
				for(int j=0; j<4; j++) {
					stringBuffer.append(" obliqueDisplacementCorrectionMatrix"+j+""+i+"=\""+inverseTransMatrix.getElement(i, j)+"\"");
				}
			}
		}
		//Rotation center
		if(viewportModel.getViewVector() != null) {
			Vector3d rotationCenter = viewportModel.getViewVector();
			stringBuffer.append(" obliqueRotationCenterX=\""+rotationCenter.x+"\" "
					          + "obliqueRotationCenterY"+"=\""+rotationCenter.y+"\" "
					          + "obliqueRotationCenterZ"+"=\""+rotationCenter.z+"\"");
		}
	}
	
	/**
	 * Viewing Section Layout.
	 *
	 * @param capture
	 * @param buffer
	 * @return the matrix dimension of the layout
	 */
	protected static MatrixDim appendViewingSectionLayout(Capture capture, StringBuffer buffer) {
		MatrixDim dim = LayoutMatrixUtil.getMatrixDim(capture.getViewerState().getLayout());
		buffer.append("\n<ViewingSectionLayout>");
		buffer.append(capture.getViewerState().getLayout().toString());
		buffer.append("</ViewingSectionLayout>");
		return dim;
	}

	/**
	 * Appends the curve points of the curved MPR.
	 */
	protected static void appendCurvedPoints(Capture capture, StringBuffer buffer) {
		ArrayList<Point3d> points = capture.getViewerState().getCurvedPoints();

		if (points != null) {
			buffer.append("\n<CurvedMPRCurvePoints>");

			for (int i = 0; i < points.size(); ++i) {
				Point3d point = points.get(i);

				buffer.append("\n  <Point x =\"");
				// Coordinates are written with four decimal places.
				buffer.append(PresentationXmlWriter.formatDecimal(point.x, 4));
				buffer.append("\" y=\"");
				buffer.append(PresentationXmlWriter.formatDecimal(point.y, 4));
				buffer.append("\" z=\"");
				buffer.append(PresentationXmlWriter.formatDecimal(point.z, 4));
				buffer.append("\"/>");
			}
			buffer.append("\n</CurvedMPRCurvePoints>");
		}
	}
	
	protected static void appendCurvedCurrentPoint(Capture capture, StringBuffer buffer) {
		int index = capture.getViewerState().getCurvedCurrentIndex();
		// This element is always written, even when no curve points exist.
		buffer.append("\n<CurvedMPRCurrentPoint index=\"" + index + "\"/>");
	
	}

	/**
	 * Write all series elements into the StringBuffer from the list with merged series.
	 * 
	 * <MergedAndSplittedSeries>
	 *   <Series seriesInstanceUID="" originJiveXServer="">
	 *     <Image sopInstanceUID="" splitMultiframe="true"/>
	 *     ...
	 *   </Series>
	 *   ...
	 * </MergedAndSplittedSeries>
	 *   
	 * @param capture The capture to take the information from, will be read out.
	 */
	protected static void appendMergedSeries(Capture capture, StringBuffer buffer) {
		int cnt = capture.getViewerState().getMergedSeries().size();
		// Without merged series, the whole MergedAndSplittedSeries element is left out.
		// LoadedSeries, by contrast, is always written, even when empty.
		if (cnt > 0) {
			buffer.append("\n<MergedAndSplittedSeries>");
		}
		
		String lastSeriesUID = null;
		for (int i = 0; i < cnt; ++i) {
			InstanceReference uid = (InstanceReference) capture.getViewerState().getMergedSeries().elementAt(i);
			// Consecutive entries with the same series UID share one Series element. Example: A/1,
			// A/2, B/1 gives Series A with two Images, then Series B. A series that reappears
			// after another one gets a second Series element, so the merged list is expected to be
			// grouped by series. lastSeriesUID starts as null, so the first entry always opens a
			// Series. seriesInstanceUID must not be null because equals is called on it.
			if (!uid.seriesInstanceUID.equals(lastSeriesUID)) {
				// A new series starts; the previous one gets closed.
				if (i != 0) {
					buffer.append("\n</Series>");
				}
				String jiveXServer = uid.originJiveXServer;	// Get JiveX server from "uid".
				jiveXServer = (jiveXServer != null) ? jiveXServer : "";	// Null => "", empty string.
				buffer.append("\n<Series seriesInstanceUID=\"" + uid.seriesInstanceUID + "\" "
						+ "originJiveXServer" + "=\"" + jiveXServer + "\">");
				lastSeriesUID = uid.seriesInstanceUID;
			}
			// In all cases: Add "Image" element with the uid.
			String text = "\n<Image sopInstanceUID=\"" + uid.sopInstanceUID + "\" ";
			if (uid.isSelected()) {
				text += "splitMultiframe=\"true\"";
			}
			text += "/>";
			buffer.append(text);
		}
		if (cnt > 0) {
			buffer.append("\n</Series>");
			buffer.append("\n</MergedAndSplittedSeries>");
		}
	}

	
	/**
	 * Writes all loaded series.
	 * 
	 * <LoadedSeries>
	 *   <Series studyInstanceUID="" seriesInstanceUID="" originJiveXServer="" functionApplyTo="" 
	 *   		 filteAnnotationsByCreator="" sortOrderAscending=""/>
	 *   ...
	 * </LoadedSeries>
	 * 
	 * @param capture
	 * @param buffer
	 */
	protected static void appendLoadedSeries(Capture capture, StringBuffer buffer) {
		buffer.append("\n<LoadedSeries>");

		int cnt = capture.getViewerState().getLoadedSeries().size();
		for (int i = 0; i < cnt; ++i) {
				ImageSnapshot snapshot = (ImageSnapshot) capture.getViewerState().getLoadedSeries().elementAt(i);

				buffer.append("\n<Series "
						+ "studyInstanceUID" + "=\"" + snapshot.studyInstanceUID + "\" "
						+ "seriesInstanceUID" + "=\"" + snapshot.seriesInstanceUID + "\" "
				);
				String jiveXServer = snapshot.originJiveXServer;	// Get JiveX server from "snapshot".
				jiveXServer = (jiveXServer != null) ? jiveXServer : "";	// Null => "", empty string.
				buffer.append("originJiveXServer" + "=\"" + jiveXServer + "\" ");

				buffer.append("functionApplyTo" + "=\"" + snapshot.displayIndex + "\" ");
			
				buffer.append("filteAnnotationsByCreator" + "=\"" + capture.getViewerState().getFilterCreator(snapshot.studyInstanceUID) + "\" ");
				// sortOrderAscending is true only when the snapshot's frameIndex is exactly 1.
				buffer.append("sortOrderAscending" + "=\"" + (snapshot.frameIndex == 1) + "\"");

				buffer.append("/>");
		}

		buffer.append("\n</LoadedSeries>");
	}

	
	/**
	 * Writes all referenced series to the StringBuffer.
	 * @param buffer The StringBuffer to write to.
	 * @param seriesToIncludeList The DicomDataModel with all series that should be written.
	 */
	protected static void appendReferencedSeries(StringBuffer buffer, DicomDataModel seriesToIncludeList) {
		buffer.append("\n<ReferencedSeries>");
		
		DicomImage image;
		
		int studyCount = seriesToIncludeList.getNumberOfStudies();
		for(int i = 0; i < studyCount; i++) {
			
			Study currentStudy = seriesToIncludeList.getStudy(i);
			int currentSeriesCount = currentStudy.getSeriesCount();
			
			// Duplicate detection only compares each series with the previous one and is reset for
			// every study. The same series UID can still be written twice if it is not adjacent.
			String lastSeriesInstanceUID = null;
			String serUid, seriesUid;
			for(int j = 0; j < currentSeriesCount; j++) {
				image = currentStudy.getSeries(j).getImage(0);
				if (!image.isVolumeRendered()) {
					String jiveXServer = image.getImageStateModel().getDicomInformation().originJiveXServer;	// Get JiveX server from "image".
					jiveXServer = (jiveXServer != null) ? jiveXServer : "";	// Null => "", empty string.
					// If the image is not a volume rendered image.
					seriesUid = image.getSeriesInstanceUid();
					if (!seriesUid.equals(lastSeriesInstanceUID)) {
						buffer.append("\n<Series " + "studyInstanceUID" + "=\"" + image.studyInstanceUid + "\" "
								+ "seriesInstanceUID" + "=\"" + seriesUid + "\" "
								+ "originJiveXServer" + "=\"" + jiveXServer + "\" "
								+ "/>");
						lastSeriesInstanceUID = seriesUid;
					}
				}else {
					// Volume rendered images reference their source series, if that is not listed itself.
					VolumeRenderState vri = MPRUtilities.getVolumeRenderState(image);
					serUid = vri.getSourceSeries().getSeriesInstanceUID();
					// A volume rendered series is not listed itself. Its source series is written
					// instead, but only when the source is not already in the list. The study UID
					// and server are taken from the rendered image, not from the source.
					if( seriesToIncludeList.findSeries( serUid ) == null ) {
						String jiveXServer = image.getImageStateModel().getDicomInformation().originJiveXServer;	// Get JiveX server from "image".
						jiveXServer = (jiveXServer != null) ? jiveXServer : "";	// Null => "", empty string.
						buffer.append("\n<Series " + "studyInstanceUID" + "=\"" + image.studyInstanceUid + "\" "
								+ "seriesInstanceUID" + "=\"" + serUid + "\" "
								+ "originJiveXServer" + "=\"" + jiveXServer + "\" "
								+ "/>");
					}
				}
			}
		}
		buffer.append("\n</ReferencedSeries>");
	}


	/**
	 * Writes the UIDs of all viewed images, with the curved MPR and MPR source information,
	 * followed by the images referenced by registrations.
	 * 
	 * @param capture The capture to take the information from.
	 * @param buffer The StringBuffer to append the list to.
	 * @param cntOfVsList Number of viewing sections.
	 * @param seriesToIncludeList The images to include.
	 */
	protected static void appendViewedImageUIDs(Capture capture, StringBuffer buffer, int cntOfVsList,
			DicomDataModel seriesToIncludeList) {
		
		buffer.append("\n<ViewedImageUIDs>");
		for (@SuppressWarnings("rawtypes")
		Enumeration e = seriesToIncludeList.getImages(); e.hasMoreElements();) {
			DicomImage img = (DicomImage) e.nextElement();
			buffer.append("\n<Image " + "studyInstanceUID" + "=\"" + img.studyInstanceUid + "\" "
					+ "seriesInstanceUID" + "=\"" + img.getSeriesInstanceUid() + "\" " + "sopInstanceUID" + "=\"" + img.getSopInstanceUid() + "\" ");
			String jiveXServer = img.getImageStateModel().getDicomInformation().originJiveXServer;	// Get JiveX server from "img".
			jiveXServer = (jiveXServer != null) ? jiveXServer : "";	// Null => "", empty string.
			buffer.append("originJiveXServer" + "=\"" + jiveXServer + "\"");  

			// These branches are exclusive, in this order of precedence: curved MPR, then volume
			// rendered, then forVtk. An image gets at most one set of extra attributes.
			if( img instanceof CurvedMprImage ) {
				// Find the slices showing this curved MPR image.
				curvedSearch:
				for (int k = 0; k < cntOfVsList; ++k) {
					ViewportModel vs = capture.getViewerState().getViewport(k);
					if (!vs.getSnapshots().isEmpty()) {
						int cnt = vs.getSliceCount();
						for (int j = 0; j < cnt; ++j) {
							SliceState sls = vs.getSlice(j);			// Get SliceState.
							if( sls.getLabel() != null ) {
									if( sls.getSnapshot() != null ) {
										ImageSnapshot imageSnapshot = sls.getSnapshot();
										// A curved MPR image is matched to slices by SOP instance
										// UID across all viewing sections. The first matching
										// slice that has a label appends cmprSourceSeriesUID and
										// curvedMprType.
										if( imageSnapshot.sopInstanceUID.equals( img.getSopInstanceUid() ) )
										{
											buffer.append(" cmprSourceSeriesUID=\"" + imageSnapshot.getCmprSourceSeriesUID() + "\" "
													+ "curvedMprType" + "=\"" + sls.getLabel() + "\"");
											break curvedSearch;
										}
									}
							}
						}
					}
				}
			}else if (img.isVolumeRendered()) {
				VolumeRenderState vri = MPRUtilities.getVolumeRenderState(img);
				String sourceSeriesInstanceUID = vri.getSourceSeries().getSeriesInstanceUID();
				int kernelType = vri.getKernelType();
				int mprOrientation= vri.getMprOrientation();				
				
				buffer.append(" mprSourceSeriesUID" + "=\"" + sourceSeriesInstanceUID + "\""
						+ " " + "mprKernelType" + "=\"" + kernelType + "\"" 
						+ " " + "mprOrientation" + "=\"" + mprOrientation + "\""); 
			}else if(img.forVtk) {
				buffer.append(" isForVTK=\"true\""); 
			}
			
			buffer.append("/>");
		}

		// Images referenced by registrations.
		for (SpatialRegistrationIOD registration : capture.getViewerState().getRegistrations()) {
			// Registration references carry no origin server. Their originJiveXServer attribute is
			// always written empty.
			buffer.append("\n<Image " + "studyInstanceUID" + "=\""
					+ registration.getReferencedStudy().getStudyInstanceUID() + "\" "
					+ "seriesInstanceUID" + "=\"" + registration.getReferencedSeries().getSeriesInstanceUID() + "\" "
					+ "sopInstanceUID" + "=\"" + registration.getReferencedImage().getSopInstanceUID() + "\" ");
			buffer.append("originJiveXServer=\"\"/>");
		}
		
		buffer.append("\n</ViewedImageUIDs>");
	}


	/**
	 * CSI state of a viewing section.
	 *
	 * @param buffer
	 * @param vs - ViewportModel
	 */
	protected static void appendCsiState(StringBuffer buffer, ViewportModel vs) {
        buffer.append("\n<CSIState");
        buffer.append(" CSIPANELNAME=\"" + vs.getCaption() + "\"");
        buffer.append(" CSITABSELECTION=\"" + vs.getPlaneIndex() + "\"");  
        buffer.append(" CSIBOOKMARKSOPIUID=\"" + vs.getTooltip() + "\"");        
        buffer.append(">"); 
        buffer.append("\n</CSIState>");
	}

	/**
	 * Volume Render State.
	 *
	 * @param buffer
	 * @param viewportModel
	 */
	protected static void appendVrState(StringBuffer buffer, ViewportModel viewportModel) {
		buffer.append("\n<VrState");
		//Has a rotation matrix been set?
		if(viewportModel.getRotation() != null) {
			Matrix3d rotationMatrix = viewportModel.getRotation();
			for(int i=0; i<3; i++) {
				for(int j=0; j<3; j++) {
					double rotation = rotationMatrix.getElement(i, j);
					// As with the oblique matrices, the attribute name puts the column first:
					// element (row 2, column 0) becomes vrRotationMatrix02.
					buffer.append(" vrRotationMatrix"+j+""+i+"=\""+rotation+"\"");
				}
			}
		}
		//Has hounsfield values been set?
		if(viewportModel.getOrigin() != null) {
		    double[] hounsfieldValues = viewportModel.getOrigin();
		    buffer.append(" vrNumberOfPresetValues=\""+hounsfieldValues.length+"\"");
			for(int i=0; i<hounsfieldValues.length; i++) {
				buffer.append(" vrHounsfieldValues"+i+"=\""+hounsfieldValues[i]+"\"");
			}
		}
		//Has a preset been set?
		if(viewportModel.getProtocolName() != null) {
			buffer.append(" vrPreset=\""+viewportModel.getProtocolName()+"\"");
		}
		//Has red values been set?
		if(viewportModel.getCenter() != null) {
		    double[] redValues = viewportModel.getCenter();
			for(int i=0; i<redValues.length; i++) {
				buffer.append(" vrRedValues"+i+"=\""+redValues[i]+"\"");
			}
		}
		//Has green values been set?
		if(viewportModel.getDirectionVector() != null) {
		    double[] greenValues = viewportModel.getDirectionVector();
			for(int i=0; i<greenValues.length; i++) {
				buffer.append(" vrGreenValues"+i+"=\""+greenValues[i]+"\"");
			}
		}
		//Has blue values been set?
		if(viewportModel.getSpacing() != null) {
		    double[] blueValues = viewportModel.getSpacing();
			for(int i=0; i<blueValues.length; i++) {
				buffer.append(" vrBlueValues"+i+"=\""+blueValues[i]+"\"");
			}
		}
		//Has opacity values been set?
		if(viewportModel.getBounds() != null) {
			double[] opacityValues = viewportModel.getBounds();
			for(int i=0; i<opacityValues.length; i++) {
				buffer.append(" vrOpacityValues"+i+"=\""+opacityValues[i]+"\"");
			}
		}
		//Has sharpness values been set?
		if(viewportModel.getClipBounds() != null) {
			double[] sharpnessValues = viewportModel.getClipBounds();
			for(int i=0; i<sharpnessValues.length; i++) {
				buffer.append(" vrSharpnessValues"+i+"=\""+sharpnessValues[i]+"\"");
			}
		}
		//Has viewportModel ambient light value been set?
		if(Double.compare(viewportModel.getSliceThickness(), -1.0) != 0) {
			buffer.append(" vrAmbientLightValue=\""+viewportModel.getSliceThickness()+"\"");
		}
		//Has viewportModel diffuse light value been set?
		if(Double.compare(viewportModel.getRowIndex(), -1.0) != 0) {
			buffer.append(" vrDiffuseLightValue=\""+viewportModel.getRowIndex()+"\"");
		}
		//Has viewportModel specular light value been set?
		if(Double.compare(viewportModel.getWindowWidth(), -1.0) != 0) {
			buffer.append(" vrSpecularLightValue=\""+viewportModel.getWindowWidth()+"\"");
		}
		//Has viewportModel specular exponent been set?
		if(Double.compare(viewportModel.getWindowCenter(), -1.0) != 0) {
			buffer.append(" vrSpecularExponent=\""+viewportModel.getWindowCenter()+"\"");
		}
		//Has viewportModel preset modality been set?
		if(viewportModel.getSeriesName() != null) {
			buffer.append(" vrPresetModality=\""+viewportModel.getSeriesName()+"\"");
		}
		//Has viewportModel blending been set?
		if(viewportModel.getOrientation() != null) {
			buffer.append(" vrBlending=\""+viewportModel.getOrientation()+"\"");
		}
		//Has viewportModel vr camera focal points been set?
		if(viewportModel.getNormals() != null) {
			double[] cameraFocalPoints = viewportModel.getNormals();
			for(int i=0; i<cameraFocalPoints.length; i++) {
				buffer.append(" vrCameraFocalPoint"+i+"=\""+cameraFocalPoints[i]+"\"");
			}
		}
		//Has viewportModel vr camera position been set?
		if(viewportModel.getTexCoords() != null) {
			double[] cameraPositions = viewportModel.getTexCoords();
			for(int i=0; i<cameraPositions.length; i++) {
				buffer.append(" vrCameraPosition"+i+"=\""+cameraPositions[i]+"\"");
			}
		}
		//Has viewportModel vr camera view up been set?
		if(viewportModel.getGradient() != null) {
			double[] cameraViewups = viewportModel.getGradient();
			for(int i=0; i<cameraViewups.length; i++) {
				buffer.append(" vrCameraViewUp"+i+"=\""+cameraViewups[i]+"\"");
			}
		}
		//Has viewportModel vr camera roll been set?
		if(Double.compare(viewportModel.getOpacity(), -1.0) != 0) {
			buffer.append(" vrCameraRoll=\""+viewportModel.getOpacity()+"\"");
		}
		//Has clipping bound values been set?
		if(viewportModel.getWindowRange() != null) {
			double[] clippingBounds = viewportModel.getWindowRange();
			for(int i=0; i<clippingBounds.length; i++) {
				buffer.append(" vrClippingBounds"+i+"=\""+clippingBounds[i]+"\"");
			}
		}
		//Has a box widget transform matrix been set?
		if(viewportModel.getClipPlane() != null) {
			double[] boxwidget = viewportModel.getClipPlane();
			for(int i=0; i<boxwidget.length; i++) {
				buffer.append(" vrBoxWidgetTransformMatrix"+i+"=\""+boxwidget[i]+"\"");
			}
		}
		//Is the top left hand corner set?
		if(viewportModel.getAnchor() != null) {
			buffer.append(" vrTLHCX=\""+viewportModel.getAnchor().getX()+"\"");
			buffer.append(" vrTLHCY=\""+viewportModel.getAnchor().getY()+"\"");
		}
		//Is the bottom right hand corner set?
		if(viewportModel.getEndPoint() != null) {
			buffer.append(" vrBRHCX=\""+viewportModel.getEndPoint().getX()+"\"");
			buffer.append(" vrBRHCY=\""+viewportModel.getEndPoint().getY()+"\"");
		}
		//Has viewportModel spacing been set?
		if(viewportModel.getScreenPosition() != null) {
			double[] spacing = viewportModel.getScreenPosition();
			for(int i=0; i<spacing.length; i++) {
				buffer.append(" vrSpacing"+i+"=\""+spacing[i]+"\"");
			}
		}
		//Has viewportModel volume bounds been set?
		if(viewportModel.getPixelSpacing() != null) {
			double[] volumeBounds = viewportModel.getPixelSpacing();
			for(int i=0; i<volumeBounds.length; i++) {
				buffer.append(" vrVolumeBounds"+i+"=\""+volumeBounds[i]+"\"");
			}
		}
		// The start tag is closed before the freehand clip data, so each vrFreehandClippedPolyData
		// becomes a child element of VrState.
		buffer.append(">");
		//Has freehand clipped poly data been set?
		if(viewportModel.getPath() != null) {
			appendFreehandPolyData(buffer,viewportModel);
		}
		buffer.append("\n</VrState>");
	}
	
	protected static void appendFreehandPolyData(StringBuffer stringBuffer, ViewportModel viewportModel) {
		ArrayList<double[]> polydataPoints    = viewportModel.getPath();
		ArrayList<double[]> focalPoint        = viewportModel.getPoints();
		ArrayList<double[]> projectionMatrix  = viewportModel.getEdges();
		ArrayList<double[]> cosineMatrix      = viewportModel.getFaceNormals();
		ArrayList<Integer> parallelProjection = viewportModel.getIndices();
		ArrayList<Integer> segmentInside      = viewportModel.getFaceIndices();
		//Determine clipping file count
		int clippingFileCount = viewportModel.getFrameCount();
		// i and count always advance together. Entry k of every list belongs to clipping entry k.
		// Each list must hold at least getFrameCount() entries, otherwise get throws
		// IndexOutOfBoundsException.
		for(int i=0, count=0; i<clippingFileCount; i++) {
			//Determine polydata points
			double[] polydataPoint = polydataPoints.get(i);
			//Start vrFreehandClippedPolyData tag
			stringBuffer.append("\n<vrFreehandClippedPolyData");
			//Append segmentInside
			stringBuffer.append(" segmentInside=\""+segmentInside.get(count)+"\"");
			//Append amount of points
			stringBuffer.append(" numberOfPoints=\""+polydataPoint.length+"\"");
			//Append polydata points
			for(int p=0; p<polydataPoint.length; p++) {
				stringBuffer.append(" polyDataPoint"+p+"=\""+polydataPoint[p]+"\"");
			}
			//Determine focal point
			double[] focusPoint = focalPoint.get(count);
			for(int fp=0; fp<focusPoint.length; fp++) {
				stringBuffer.append(" focalPoint"+fp+"=\""+focusPoint[fp]+"\"");
			}
			//Determine projection matrix
			double[] projection = projectionMatrix.get(count);
			for(int pm=0; pm<projection.length; pm++) {
				stringBuffer.append(" projectionMatrix"+pm+"=\""+projection[pm]+"\"");
			}
			//Determine cosine matrix
			double[] direction = cosineMatrix.get(count);
			for(int cm=0; cm<direction.length; cm++) {
				stringBuffer.append(" directionCosineMatrix"+cm+"=\""+direction[cm]+"\"");
			}
			//Append parallelProjection
			stringBuffer.append(" parallelProjection=\""+parallelProjection.get(count)+"\"");
			//closing vrFreehandClippedPolyData tag
			stringBuffer.append(">");
			stringBuffer.append("\n</vrFreehandClippedPolyData>");
			//Increment counter
			count++;
		}
	}
	
	/**
	 * Appends the content description lines.
	 * 
	 * @param buffer
	 * @param capture
	 */
	public static StringBuffer appendContentDescription(StringBuffer buffer, Capture capture) {
		int cnt = capture.getViewerState().getDescriptionLines().length;
		// The lines attribute always equals the number of Text elements written, which are indexed
		// from 0.
		buffer.append("\n<ContentDescription " + "lines" + "=\"" + cnt + "\">");
		for (int i = 0; i < cnt; ++i) {
			buffer.append("\n<Text " + "index" + "=\"" + i + "\" " + "value" + "=\""
					+ PresentationXmlWriter.encodeValue(capture.getViewerState().getDescriptionLines()[i]) + "\"/>");
		}
		buffer.append("\n</ContentDescription>");
		// The same buffer is returned so the call can be chained.
		return buffer;
	}

	//
	// -------------------------------------------------
	//    Utility methods regarding XML and the like.
	// -------------------------------------------------
	//
	
	protected static String toHexByte(byte b) {
		// The mask stops sign extension: byte -1 becomes 0xff and gives "ff", not "ffffffff". A
		// single digit is padded, so 10 gives "0a".
		String str = Integer.toHexString(b & 0xff);
		if (str.length() == 1) {
			str = "0" + str;
		}
		return str;
	}

	/**
	 * Creates a XML representation of the ImageState.
	 * 
	 * @param buffer			The StringBuffer to append to.
	 * @param creatorImage	The UIDs written as attributes, may be null.
	 * @param imageState		The image state; nothing is written if null.
	 */
	protected static void appendImageState(StringBuffer buffer, UIDTriple creatorImage, ImageState imageState) {
		// A null state writes nothing, not even an empty ImageState element.
		if (imageState == null) {
			return;
		}
		buffer.append("\n<ImageState");
		if (creatorImage != null)
		   {
			buffer.append(" studyInstanceUID=\"" + creatorImage.studyInstanceUID + "\" "
					          + "seriesInstanceUID" + "=\"" + creatorImage.seriesInstanceUID + "\" "
			                  + "sopInstanceUID" + "=\"" + creatorImage.sopInstanceUID + "\"");
		    }
		buffer.append(">");
		buffer.append(toPixelSpacingXml(imageState.getDicomImage(), 0));
		buffer.append(toImageFilterMethodXml(imageState.getImageFilter(), 0));
		buffer.append(annotationsXml(imageState.getDisplayArea(), 0));
		
		buffer.append(toOrientationXml(imageState.getOrientation(), 0));
		
		buffer.append(AnnotationWriter.annotationToXml(imageState.getStateInfo(), 0));
		
		// getPixelData() is called unconditionally, so every written image state needs pixel data.
		if(imageState.getPixelData().isEnhanced() )
		   {
			buffer.append(toEnhancedImageXml(imageState, 0));
		   }
		
		if (imageState.getImage() != null && imageState.getImage().hasWaveform == true) {
			buffer.append(buildWaveformXml(imageState));
		}
		
		if( imageState.getImage() != null && imageState.getImage().isTomosynthesis() )
		{
			buffer.append("\n<Tomosynthesis " + "tomosynthesisSlab" + "=\"" + imageState.getDimension()+ "\"/>");
		}
		
		buffer.append("\n</ImageState>");
	}

	/**
	 * Formats a configuration as XML document, wrapping it in a RootElement if needed.
	 * 
	 * @param config           - The configuration to be printed.
	 * @param isFirstPrint     - If true, no indentation tab is used.
	 * @return the XML document
	 */
	public static String toXmlString(ConfigurationElement config, boolean isFirstPrint) {
		RootElement rootElementToPrint;
		if (config instanceof RootElement) {
			rootElementToPrint = (RootElement) config;
		}else {
			// A configuration that is not a RootElement is wrapped in a new one so that
			// RootElement.getXMLString can print it.
			rootElementToPrint = new RootElement(config);
		}
		// On the first print, the indentation tab is cleared so that the outermost element starts
		// without indentation.
		if (isFirstPrint) {
			rootElementToPrint.setIndentTab("");
		}
		return RootElement.getXMLString(rootElementToPrint);
	}

	/**
	 * Compares the XML of all image states by hash code.
	 */
	protected static boolean allImagesIdentical(Vector<ImageState> vector) {
		// States count as identical when the hash codes of their XML strings match. The list must
		// contain at least one element, because get(0) is called unconditionally. A single-element
		// list always yields true.
		boolean allAreTheSame = true;
		int size = vector.size();
		StringBuffer temp1 = new StringBuffer();
		// Passing null as creator keeps UID attributes out of the compared XML. States of
		// different images can therefore compare equal.
		appendImageState(temp1, null, vector.get( 0 ));
		int hash1 = temp1.toString().hashCode();
		
		for ( int i = 1; i < size; i++ ) {
			StringBuffer temp2 = new StringBuffer();
			appendImageState(temp2, null, vector.get( i ));

			int hash2 = temp2.toString().hashCode();
			if (hash1 != hash2) {
				allAreTheSame = false;
			}
		}
		return allAreTheSame;
	}

	
	/**
	 * Builds the XML of the waveform display settings and lead options.
	 * 
	 * @return a XML string.
	 */
	protected static String buildWaveformXml(ImageState sw) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("\n");

		PanelPresentation currentPresentation = sw.getWaveform();
		ParameterEntry selectedParameter      = currentPresentation.getInfo().getSelectedParameter();
		WaveformBlock currentBlock            = currentPresentation.getInfo().getBlock(selectedParameter);
		
		// The channel state is looked up with the selected parameter as the key and is used
		// without a null check, so one must exist for it.
		ChannelState rememberChannel          = (ChannelState) currentPresentation.getLayers().getChannels().get(selectedParameter);
		TraceSettings currentValues           = null;
		int idx;

		buffer.append("<Waveform>");
		buffer.append("\n");
		// <WaveformDisplay>
		buffer.append("<WaveformDisplay ");
		buffer.append("WaveformSignalType=\"" + selectedParameter.getKey() + "\" ");
		buffer.append("WaveformLeadLayout=\"" + rememberChannel.getSettings().getLayout() + "\" ");
		buffer.append("WaveformCompactView=\"" + rememberChannel.isEnabled() + "\" ");
		buffer.append("WaveformCabreraView=\"" + rememberChannel.isHidden() + "\" ");
		buffer.append("WaveformXScaling=\"" + rememberChannel.getSpacing().getValue() + "\" ");
		buffer.append("WaveformGain=\"" + rememberChannel.getAltSpacing().getValue() + "\" ");
		buffer.append("WaveformYSpacing=\"" + rememberChannel.getDefaultSpacing().getValue() + "\" ");
		buffer.append("WaveformGlobalSettings=\"" + rememberChannel.isSelected() + "\" ");
		buffer.append("Waveform40HzFilter=\"" + rememberChannel.isReadOnly() + "\" ");
		buffer.append("WaveformHeader=\"" + currentPresentation.isShowLabels() + "\" ");
		buffer.append("WaveformCalibrationPeak=\"" + rememberChannel.isDefault() + "\" ");
		buffer.append("WaveformBaseline=\"" + rememberChannel.isDirty() + "\" ");
		buffer.append("WaveformGridMM=\"" + currentPresentation.isShowCursor()+ "\" ");
		buffer.append("WaveformGrid5MM=\"" + currentPresentation.isShowScale()  + "\" ");
		buffer.append("WaveformGridCM=\"" + currentPresentation.isShowTitle() + "\" ");
		buffer.append("/>");
		buffer.append("\n");
		// </WaveformDisplay>

		// <WaveformLeadOptions>
		buffer.append("<WaveformLeadOptions>");
		// The block's getType() value is used as the number of leads to write.
		for (idx = 0; idx < currentBlock.getType(); idx++) {
			currentValues = currentBlock.getEntry(idx);

			// <WaveformLead>
			SeriesColor color1  = (SeriesColor) rememberChannel.getOptions().get(currentValues.getTitle());
			
			buffer.append("\n");
			buffer.append("<WaveformLead ");
			buffer.append("LeadName=\"" + currentValues.getTitle() + "\" ");
			buffer.append("LeadColor=\"" + color1.getColor().getRGB() + "\" ");
			buffer.append("LeadAmplitude=\"" + color1.getIndex() + "\" ");
			buffer.append("RhythmLead=\"" + color1.isVisible() + "\" ");
			buffer.append("/>");
			// </WaveformLead>
		}
		
		buffer.append("\n");
		buffer.append("</WaveformLeadOptions>");
		// </WaveformLeadOptions>

		buffer.append("\n");		
		buffer.append("</Waveform>");
		
		return buffer.toString();
	}
	
	
	/**
	 * Escapes all characters outside of printable ASCII as \\uXXXX.
	 * 
	 * @param unicode
	 * @return escaped string.
	 */
	public static String escapeUnicode(String unicode) {
		StringBuffer sb = new StringBuffer();
		// A null argument throws NullPointerException here, so the owner's full name must not be
		// null.
		for (int i = 0; i < unicode.length(); i++) {
			char currentChar = unicode.charAt(i);

			if (currentChar >= 32 && currentChar <= 126) // printable ASCII
			{
				sb.append(currentChar);
			} else {
				sb.append("\\u");
				String value = Integer.toHexString(unicode.charAt(i) & 0xffff);

				for (int j = 0; j < 4 - value.length(); j++) {
					sb.append("0");
				}
				sb.append(value.toLowerCase());
			}
		}
		return new String(sb);
	}
}
