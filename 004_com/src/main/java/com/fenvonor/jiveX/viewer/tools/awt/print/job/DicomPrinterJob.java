/*
 * Builds a DICOM print request from the viewer state instead of rendering pages. The inherited
 * run() calls print(), which reads the display mode and model of the component set on the base
 * class. It then copies the viewer's annotation flags into a PrintPresentationState, turns each
 * image to print into a PrintPresentationImage through createPresentationImage, and collects their
 * keys and any remote references. Finally it fires a CreatePrintJobRequestMessage through the
 * Controller. The printer configuration, print component and Controller must all be set before
 * start(), because print() reads them without checks.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.job;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.dataset.DicomDataSet;
import com.fenvonor.dicomTk.memory.MemoryFlags;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.StateReference;
import com.fenvonor.dicomTk.model.presentation.PresentationStateWriter;
import com.fenvonor.dicomTk.print.ImageViewportAnnotationState;
import com.fenvonor.dicomTk.print.PrintPresentationImage;
import com.fenvonor.dicomTk.print.PrintPresentationState;
import com.fenvonor.dicomTk.quality.XPattern;
import com.fenvonor.dicomTk.quality.format.BitDepth;
import com.fenvonor.jiveX.general.data.UIDTriple;
import com.fenvonor.jiveX.general.message.Controller;
import com.fenvonor.jiveX.general.message.CreatePrintJobRequestMessage;
import com.fenvonor.jiveX.viewer.components.multiview.PrintableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutMatrixUtil;
import com.fenvonor.jiveX.viewer.tools.awt.print.container.SectionContainer;
import com.fenvonor.jiveX.viewer.tools.awt.print.render.PrintablePanel;
import com.fenvonor.tools.collections.CollectionUtils;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.set.MatrixDim;
import com.fenvonor.tools.util.set.SelectedSet;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

/**
 * The DicomPrinterJob is a very specialized printing job which prints
 * the currently shown images as DICOM images on a DICOM printer.
 */
public class DicomPrinterJob extends AbstractPrinterJobThread {
	
	private static Logger logger = LoggerFactory.getInstance("Print.Job.DICOMPrinterJob");
    
    /**
     * Position and text of annotation tags which have to be added to the
     * drawed images (only done on displayed images).
     */
	private Vector tagDrawingInfos;
	
	/**
	 * Reference to the application controlller.
	 */
	private Controller controller;

    /**
     * Both values can also be replaced later through the setters at the end of the class, as long
     * as that happens before the thread starts.
     */
    public DicomPrinterJob(Vector newTagDrawingInfos, Controller contrl)
    {
        tagDrawingInfos = newTagDrawingInfos;
        controller = contrl;
    }
	
	/**
	 * Prints the components by using a CreatePrintJobRequestMessage which is
	 * fired via the controller.
	 */
	@Override
	public void print() {
        PrintableViewingSection prPanel;
        // Holds a UIDTriple only for images whose remoteSource is non-null, and it is attached to
        // the message only when it is non-empty.
        List remoteReferences = CollectionUtils.newArrayList();
        
		try {
        	// The 1x1 default layout leaves a single viewing section's grid equal to the printer's
        	// display format.
        	int displayMode = -1;
        	ViewingSectionModel vsModel = null;
        	MatrixDim matrixDim = new MatrixDim(1,1);
        	
        	if(printComponent instanceof PrintableViewingSection)
        	{	        		        		
        		prPanel = (PrintableViewingSection) printComponent;
        		prepareComponent(prPanel);
        		        		
        		displayMode = prPanel.getDisplayMode();
        		vsModel = prPanel.getModel();
        	}
        	else
        	{
        		// Any component that is not a viewing section is treated as a PrintablePanel. All
        		// non-null sections are prepared, but the display mode and model are taken from
        		// the first section alone.
        		PrintablePanel printPanel = (PrintablePanel) printComponent;

            	for (int i = 0; i < printPanel.getSections().length; i++) {
            		prPanel = printPanel.getSections()[i];
            		if (prPanel != null)
            			prepareComponent(prPanel);
	            }
            	
            	prPanel = printPanel.getSections()[0];
            	
            	displayMode = prPanel.getDisplayMode();
            	vsModel = prPanel.getModel();
            	
            	// Picks the printer-supported layout closest to the panel's layout, and multiplies
            	// it into the film grid below.
            	matrixDim = LayoutMatrixUtil.findClosestMatrixDim(printerConfiguration.getSupportedLayouts(), printPanel.getLayoutModel());
        	}
        	
			// and now create print job
			ImageViewportAnnotationState annotationState = new ImageViewportAnnotationState();
			annotationState.setShowOrientation(vsModel.getImageViewer().isShowOrientation());
			annotationState.setShowRuler(vsModel.getImageViewer().isShowRuler());
			annotationState.setShowUserdefAnnot(vsModel.getImageViewer().isShowUserdefAnnot());
			annotationState.setShowPatientInfo(vsModel.getImageViewer().isShowPatientInfo());
			annotationState.setPatientInfoText(DicomImage.getPatientInfoText());
			annotationState.setShowJiveXImageNumber(vsModel.getImageViewer().isShowImageNumber());
			annotationState.setShowFrameNumber(vsModel.getImageViewer().isShowFrameNumber());
			annotationState.setShowWindowLevelZoom(vsModel.getImageViewer().isShowWindowLevelZoom());
			annotationState.setTagDrawingInformationList(tagDrawingInfos);
			annotationState.setShowEcg(vsModel.getImageViewer().isShowEcg());
			// This flag is not stored in annotationState. It only decides whether CODE_ANNOTATION
			// is requested in each image's presentation state.
			boolean showAnnotationCode = vsModel.getImageViewer().isShowAnnotations();

			// Stays null unless scouts are shown. The same reference, built from the scout image's
			// series UID, SOP UID and node, is passed to every image of the job.
			StateReference scoutState = null;
			if(vsModel.isShowScouts()) {
				scoutState = new StateReference();
				scoutState.setSeriesUid(vsModel.getScoutModel().image.getSeriesUid());
				scoutState.setSopUid(vsModel.getScoutModel().image.sopUid);
				scoutState.setNode(vsModel.getScoutModel().image.getNode());
			}
			
			PrintPresentationState st = new PrintPresentationState();
			st.setTagDrawInfo(tagDrawingInfos);
			st.setAnnotationState(annotationState);
			
			CreatePrintJobRequestMessage printMessage = new CreatePrintJobRequestMessage(printerConfiguration.getName());
			printMessage.setDicomNodeName(printerConfiguration.getDicomNodeName());
			printMessage.setPrintPresentationState(st);
			printMessage.setCopies(1);

			// setting number of columns
			MatrixDim displayFormat = (MatrixDim)printerConfiguration.getDisplayFormat().getSelectedValue();
			
			// Film grid is the display format times the layout matrix. For example, a 2x2 format
			// on a 1-row, 2-column layout gives 2 rows and 4 columns, which is 8 positions.
			printMessage.setCols(displayFormat.getCols() * matrixDim.getCols());
			printMessage.setRows(displayFormat.getRows() * matrixDim.getRows());

			// setting film sizeID if available
			String orientation = null;
			// Orientation and film size are only put on the message when the configuration
			// provides them.
			if (printerConfiguration.getOrientation() != null)
				orientation = printerConfiguration.getOrientation().getSelectedValue().toString();
			SelectedSet filmSize = printerConfiguration.getFilmSizeID();
			if (filmSize != null)
				printMessage.setFilmSizeID((String)filmSize.getSelectedValue());
			if(orientation != null)
				printMessage.setOrientation(orientation);
			
			//setting level of iamges instance or series
			printMessage.setDicomLevel("Instance");
			
			// Each image added to st also adds one key here in the same order, so the keys array
			// lines up with the presentation images.
			Vector selectedKeys = new Vector();
			
			// Supplies the description as "patientId/studyUid/". If no viewport holds an image,
			// the description is empty and mode 0 falls through to the last branch, which prints
			// all images of the section.
			ImageViewportModel selectedViewport = vsModel.getFirstViewportModelWithImage();

			if(selectedViewport != null)				
				printMessage.setDescription(selectedViewport.getDicomInformation().patientId + "/" + 
						selectedViewport.getDicomInformation().studyUid + "/");
			else
				printMessage.setDescription("");

			// mode 0: only the selected viewport
			if(selectedViewport != null && displayMode == 0)
			{							
				DicomImage dicomImg = selectedViewport.getDicomInformation();													
				selectedKeys.add(dicomImg.getKey());
				PrintPresentationImage img = createPresentationImage(selectedViewport.getImageState(), dicomImg, scoutState, showAnnotationCode);
				st.addPrintPresentationImage(img);											
				if (dicomImg.remoteSource != null)				
					remoteReferences.add(new UIDTriple(dicomImg.studyUid, dicomImg.sopInstanceUid, dicomImg.getSeriesUid(), dicomImg.remoteSource));					
			}						
			// mode 1: all viewports of the section
			else if (displayMode == 1) {					
				// Viewports without an image state are skipped here, so unlike mode 3 no black
				// filler is added.
				List imageModels = vsModel.getViewportModels();					
				for(int i = 0; i < imageModels.size(); i++)					
				{						
					ImageViewportModel vpModel = (ImageViewportModel)imageModels.get(i);
					if(vpModel.hasImageState()) {
						DicomImage imgInfos = vpModel.getDicomInformation();
						selectedKeys.add(imgInfos.getKey());
						PrintPresentationImage img = createPresentationImage(vpModel.getImageState(), imgInfos, scoutState, showAnnotationCode);
						st.addPrintPresentationImage(img);
						if (imgInfos.remoteSource != null)
							remoteReferences.add(new UIDTriple(imgInfos.studyUid, imgInfos.sopInstanceUid, imgInfos.getSeriesUid(), imgInfos.remoteSource));
					}						
				}					
			}
			// mode 3: several sections combined on one film
			else if (displayMode == 3)
			{
				// Mode 3 expects the print component to be a SectionContainer whose sections are
				// tiled across the film in the same grid as the layout matrix.
				SectionContainer pPanel = ((SectionContainer)printComponent);
	    		PrintableViewingSection[] prSections = pPanel.getSections();
				// The same film grid as the one set on the message, built with rows first.
				MatrixDim totalMatrix = new MatrixDim(displayFormat.getRows() * matrixDim.getRows(), displayFormat.getCols() * matrixDim.getCols());

				ImageViewportModel vpModel;
					
				int numImages = totalMatrix.getSize();

				// A single 256x256 8-bit black pattern image is built once and reused for every
				// empty position.
				XPattern pat = new XPattern(XPattern.PatternType.PATTERN_BLACK, 256, 256, 0, BitDepth.BIT_8);
				DicomObject obj = pat.createDicomObject();
				MemoryFlags flags = new MemoryFlags();
				flags.setFlagD(false);
				flags.setFlagE(false);

				DicomDataSet dataSet = new DicomDataSet(obj, new CodecInformation(), flags);
				DicomImage blackImage = dataSet.createImage();

				int panelID = 0;
				int panelPos = 0;
				
				// Walks the film grid in row-major order and maps each position to a section and a
				// viewport inside it. With a 2x2 format and a 1x2 layout, i=6 gives col 2 and row
				// 1, so panelID=(1/2)*2+2/2=1 and panelPos=(1%2)*2+2%2=2: the third viewport of
				// the second section.
				for (int i = 0; i < numImages; i++) {
					/*	Here we have to check for each position of the selected layout if we have to print a black image or
					 * 	a valid image. Empty viewports are printed as black images, positions without a section are skipped.
					 */												
					int col = i % totalMatrix.getCols();
					int row = i / totalMatrix.getCols();
					
					// calculating which is the target panel
					panelID = (row / displayFormat.getRows()) * matrixDim.getCols() + (col / displayFormat.getCols());
					// calculating where is the new position
					panelPos = (row % displayFormat.getRows()) * displayFormat.getCols() + (col % displayFormat.getCols());
									
					// Positions whose panelID has no section get neither an image nor a key, so
					// the film can carry fewer images than positions.
					if(prSections.length > panelID)
					{
						// panelPos indexes the section's viewport models in row-major order within
						// its own display format.
						vpModel = (ImageViewportModel) prSections[panelID].getModel().getImageViewportModels().get(panelPos);
						if(vpModel.hasImageState()) {
							DicomImage imgInfos = vpModel.getDicomInformation();
							selectedKeys.add(imgInfos.getKey());
							PrintPresentationImage img = createPresentationImage(vpModel.getImageState(), imgInfos, scoutState, showAnnotationCode);
							st.addPrintPresentationImage(img);
							if (imgInfos.remoteSource != null)
								remoteReferences.add(new UIDTriple(imgInfos.studyUid, imgInfos.sopInstanceUid, imgInfos.getSeriesUid(), imgInfos.remoteSource));
						}
						else {
							// Black filler uses this fixed key and never adds a remote reference.
							selectedKeys.add("1.2.276.0.50.000001.000001");
							PrintPresentationImage img = createPresentationImage(blackImage.getImageState(), blackImage, scoutState, showAnnotationCode);
							st.addPrintPresentationImage(img);
						}
					}							
				}
				
			}
			else					
			{					
				// Default branch for any other mode: every image of the section model is printed,
				// each with the state kept for it by the section's image-state manager.
				ImageCollection imageCollection = new ImageCollection(vsModel.getImages());					
				for(int i = 0; i < imageCollection.size(); i++)					
				{						
					DicomImage dicomImg = imageCollection.getImage(i);						
					ImageState iState = vsModel.getImageStateModelManager().getState(dicomImg);						
					selectedKeys.add(dicomImg.getKey());
					PrintPresentationImage img = createPresentationImage(iState, dicomImg, scoutState, showAnnotationCode);
					st.addPrintPresentationImage(img);
					if (dicomImg.remoteSource != null)
						remoteReferences.add(new UIDTriple(dicomImg.studyUid, dicomImg.sopInstanceUid, dicomImg.getSeriesUid(), dicomImg.remoteSource));
				}
			}				
					
			// Converts the collected keys into the String array the message takes, keeping their
			// order.
			String[] keys = new String[selectedKeys.size()];
			for(int i = 0; i < selectedKeys.size(); i++) {
				keys[i] = (String)selectedKeys.elementAt(i);
			}
			
			printMessage.setKeys(keys);
            if (!remoteReferences.isEmpty())
                printMessage.setRemoteInstances(remoteReferences);
			
			// The job itself sends nothing to a printer; whatever handles this message on the
			// controller does the printing.
			controller.fireEvent(printMessage);
								
        } catch(Throwable dpEx) {
        	// ThreadDeath is rethrown so a stopped thread still ends. Every other failure is only
        	// logged, and no message is sent.
        	if (dpEx instanceof ThreadDeath)
        		throw (ThreadDeath)dpEx;
        	logger.error("dicomprint failed:" + dpEx, dpEx);
		} finally {
        	// Runs whether or not the request was fired. The inherited run() then also notifies
        	// its PrintCallbackListener after print() returns.
        	if (actionListener != null) {
         		//notify the listener => print job is finished
        		actionListener.actionPerformed(new ActionEvent(this, 0, ""));
        	}
        }

	}	
	
	/**
	 * Creates a print presentation image for the given image model data.
	 * @param imageState image state refering to the image which has to been printed on the printer
	 * @param dicomImg loaded dicom image which has to been printed on the printer
	 * @param scoutState reference to the scout image, or null
	 * @param showAnnotationCode whether annotations are added to the presentation state
	 * @return Print presentation image which can be send to the printer.
	 */
	public PrintPresentationImage createPresentationImage(ImageState imageState, DicomImage dicomImg, StateReference scoutState, boolean showAnnotationCode)
	{
		// Copies the viewer's rendering of one image (frame, VOI, orientation, windowing, visible
		// area) into print form. A presentation-state annotation is added only when there is
		// something to draw on the image.
		PrintPresentationImage img = new PrintPresentationImage();
		
		// Image Plane
		img.setFrameNumber(imageState.getPixelData().getFrameNumber());
		// A current frame position above -1 in the image module overrides the frame number taken
		// from the pixel data.
		if (dicomImg.dicomData.getImageModule().getCurrentFramePositionVisus() > -1)
			img.setFrameNumber(dicomImg.dicomData.getImageModule().getCurrentFramePositionVisus());

		// Voi
		if (imageState.getDicomImage().hasVoiLut()) {
			// The VOI LUT is stored both by its index within the image and by its name.
			img.setVoiLutNumber(dicomImg.getVoiLutIndex(imageState.getDicomImage().getVoiLut()));
			img.setVoiLutName(imageState.getDicomImage().getVoiLut().name);
		}
		img.setImageAlignment(true);
		img.setRotation(imageState.getOrientation().getRotation());
		img.setFlipped(imageState.getOrientation().isFlipped());
		img.setInverted(imageState.getDicomImage().isInverted());
		
		// Mammo
		boolean mammoImage = dicomImg.isMammoImage();
		// Mammography images carry two private properties: a marker and the display area's mammo
		// alignment.
		if (mammoImage) {
			// add private element with value MAMMOCLIENT => it is a mammo image
			img.getProperties().put("MAMMOCLIENT", "MAMMOCLIENT");
			// add private element with mammo image alignment
			img.getProperties().put("MAMMOIMAGEALIGNMENT", imageState.getDisplayArea().getMammoAlignment());
		}
		
		img.setWindowWidth(imageState.getDicomImage().getWindow().getWidth());
		img.setWindowCenter(imageState.getDicomImage().getWindow().getCenter());

		// Windowing
		img.setWindowShape(imageState.getDicomImage().getWindowShape());

		// Only the presence of this property counts; any non-null value turns on ignoring the
		// pixel padding value.
		if (dicomImg.properties.get("ignorePixelPaddingValue") != null)
			img.setIgnorePixelPaddingValue(true);

		// Spatial transformation
		img.setTlhc(imageState.getDisplayArea().getTopLeft());
		// Top-left and bottom-right corners of the display area give the region of the image to
		// print.
		img.setBrhc(imageState.getDisplayArea().getBottomRight());

		// mammo shutter, scout, annotation
		if ((mammoImage && dicomImg.getShutter().isActive()) ||
			imageState.hasAnnotations() ||
			scoutState != null) {
			// The scout reference is put on the image state only while the presentation state is
			// written, and the layout is set back to null afterwards. Without this, the viewer's
			// live state would keep the print-time layout.
			imageState.setImageLayout(scoutState);
			
			HashSet types = new HashSet();
			if(showAnnotationCode)
				types.add("CODE_ANNOTATION");
			if (mammoImage && dicomImg.getShutter().isActive())
				types.add("CODE_MAMMOSHUTTER");
			if (scoutState != null)
				types.add("CODE_SCOUT");
			
			StringBuffer buf = PresentationStateWriter.singleImagePresentationState(imageState, dicomImg, types);
			// The written text is converted to bytes with the platform's default charset.
			img.setPsAnnotation(new String(buf).getBytes());
			imageState.setImageLayout(null);
		}

		return img;
	}

	// ---------- Setter | Getter ----------
    public void setTagDrawingInfos(Vector tagDrawingInfos)
    {
        this.tagDrawingInfos = tagDrawingInfos;
    }
	public void setController(Controller controller) {
		this.controller = controller;
	}	
	
}
