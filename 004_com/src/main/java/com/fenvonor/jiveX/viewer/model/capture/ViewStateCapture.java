/*
 * Builds a Capture, a lightweight snapshot of one image viewer: its layout, viewports, images,
 * home and slice states, registrations, MPR, curved-MPR and volume rendering settings, info text,
 * image references and a JPEG thumbnail. capture creates the Capture and stamps its name and
 * version, then fillViewState walks every viewport and hands special cases to the private helpers,
 * which all write into the same StudyViewModel. Static state is shared through CaptureSettings
 * (viewer, copier, main-frame context), the RegistrationAccessor singleton and the CurvePoints
 * store. Registrations are collected before the viewport loop because the loop reads them, and the
 * capture is only marked complete after the thumbnail is attached.
 */
package com.fenvonor.jiveX.viewer.model.capture;

import com.fenvonor.dicomTk.StudyModule;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.state.HomeState;
import com.fenvonor.jiveX.viewer.components.function.ViewStateCopier;
import com.fenvonor.jiveX.viewer.components.viewer3d.MprView;
import com.fenvonor.jiveX.viewer.components.viewer3d.ObliqueRendererState;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Dimension;
import java.util.Vector;

/**
 * Contains helper functions for <tt>Capture</tt>.
 *
 */
public class ViewStateCapture
{
    /**
     * Creates a new instance of <tt>ViewStateCapture</tt>.
     * No need to instantiate, all functions are static.
     */
    private ViewStateCapture()
    {
	// NOP - See JavaDoc.
    };

    /**
     * Shared by every static helper; progress is logged at info level, and MPR argument errors
     * that are swallowed are logged at debug level.
     */
    private static final Logger
	LOG = LoggerFactory.getInstance("jx.vb.captureAndContinue");



    /**
     * Bounding box for the thumbnail, which keeps the panel's aspect ratio: a 1024x768 panel gives
     * a factor of min(256/1024, 128/768) = 0.1667 and a 170x128 thumbnail.
     */
    public static final Dimension THUMBNAIL_SIZE = new Dimension(256, 128);

    // #####################################################################
    //  Class-Public Methods
    // #####################################################################

    /**
     * Creates a new capture of the current imageviewer object (basically
     * an image viewer, but this way lightweight).
     * @pre <code>imageViewer != null</code>
     * @pre <code>imageViewer.getMainDataAccessor() != null</code>
     * @pre <code>imageViewer.getMainDataAccessor().getViewer() != null</code>
     */
    public static Capture capture
	(final com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewer imageViewer)
    {
	// The Capture owns the StudyViewModel; fillViewState and every helper fill that model in place
	// instead of returning values.
	final Capture    capture        = new Capture();
	final StudyViewModel studyViewModel = capture.getStudyViewModel();

	// The name is built from the current time in milliseconds, so captures taken in different
	// milliseconds get different default names.
	studyViewModel.setClientName
	    ("New view@" + System.currentTimeMillis());
	studyViewModel.setVersion
	    (com.fenvonor.tools.util.property.ConfigStore.instance().getProperty
		("PROP_PRODUCT_VERSION"));

	// now fill the viewstate
	fillViewState (capture,  imageViewer);

	// By now fillViewState has attached the thumbnail, set the complete flag and cleared the blob
	// reference, unless it threw.
	return capture;
    }

    // -----------------------------------------------------------------------
    //  Internal Methods
    // -----------------------------------------------------------------------

    /** Internal helper. Fills the important values. */
    private static void fillViewState
	(
	    final Capture             capture,
	    final com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewer imageViewer
	)
    {
	// The viewer is stored in CaptureSettings first, as static state that is shared beyond this
	// call.
	LOG.info ("Capture:create()");
	CaptureSettings.setViewer(imageViewer.getMainDataAccessor()
				.getViewer());

	final StudyViewModel sv     = capture.getStudyViewModel();
	final com.fenvonor.jiveX.viewer.MainDataAccessor  mda    = imageViewer.getMainDataAccessor();

	// Read once; addInfoText and the viewport loop both use this count, so the two always walk the
	// same viewports.
	final int       _numberOfViewPorts =
			imageViewer.getViewportCount();
	// The layout comes from the global LayoutManager, not from the viewer being captured.
	final com.fenvonor.jiveX.viewer.model.layouts.Layout      l     =
	    com.fenvonor.jiveX.viewer.model.layouts.LayoutManager.getInstance()
						.getCurrentLayout();
	com.fenvonor.jiveX.viewer.model.registration.RegistrationAccessor regAcc = null;

	final ViewStateCopier vc;

	// A copier is only created when CaptureSettings has none; vc holds the value read before that
	// assignment, so it stays null on the first capture.
	if ((vc = CaptureSettings.getViewStateCopier()) == null)
	{
	    CaptureSettings.setViewStateCopier
		(new ViewStateCopier(mda.getViewer()));
	}

	sv.setLayout(l);
	sv.setViewerName
	    (mda.getViewer().getName());
	sv.setViewerDescription
	    (mda.getViewer().getDescription());
	// Needs the viewport count, because the info text is built from the current image of each
	// viewport.
	addInfoText(imageViewer, _numberOfViewPorts, sv);

	// Must run before the viewport loop, which asks regAcc for each viewport's registration when
	// registration is licensed.
	regAcc  = collectRegistrations(sv);

	// find the main study
	Study     study = mda.getStudyContainer().getMainStudy();
	
	// If the main study is gone or has no series, the first study in the container is used and
	// also made the container's main study, a side effect on the live viewer.
	if (study == null || study.getSeriesCount() == 0)
	{
	    LOG.info("Capture.create() - "
		+ "Main study removed, will use first available study.");
	    study = mda.getStudyContainer().getStudies().getStudy(0);
	    mda.getStudyContainer().setMainStudy(study);
	}

	// Patient ID, study UID and origin server of the main study's first image serve as the
	// reference for finding related studies further down.
	final String    _suid     = study.getStudyInstanceUID();
	final com.fenvonor.dicomTk.imaging.DicomImage 
		    _mainI    = study.getSeriesAt(0).getImageAt(0);
	final String    _pid      = _mainI.dicomObject
				.getPatientModule()
				.getPatientID();
	final String    _aid      = _mainI.getImageStateModel().getDicomInformation().originJiveXServer;

	for (int i = 0;
	    i < _numberOfViewPorts;i++)
	{
	    final com.fenvonor.jiveX.viewer.components.viewport.single.SingleImageViewer iv =
				imageViewer.getViewport(i);
	    // The grid dimension of the slot, e.g. 2x2, is stored as the viewport matrix.
	    final MatrixDim           s      = iv.getGrid().getDimension();
	    
	    // then set the active image once per study
	    if (i == 0)
	    {
		// Only viewport 0 sets the study-wide active image index.
		sv.setActiveImageIndex(iv.getActiveImageIndex());
	    }

	    // One ViewportModel per viewport; it is added to the model at the end of the loop body,
	    // whether or not the slot holds images.
	    ViewportModel vnp     = new ViewportModel();

	    // a viewport is a slot in the viewer
	    vnp.setMatrix(s);
	    // the active image in the current slot
	    vnp.setActiveImage(iv.getActiveImage());

	    // the toolbar position of each slot
	    vnp.setToolbarPosition(iv.getToolbarPosition());

	    
	    com.fenvonor.dicomTk.model.ImageCollection sel   = iv.getSelection();
	    com.fenvonor.dicomTk.model.state.HomeStateTable  ho    = iv.getHomeStates();
	    Dimension             view  = iv.getViewSize();
	    
	    // for each image a homeState
	    for (int e = 0;e < sel.getCount();e++)
	    {
		// These writes change the live home states of the selected images: each gets the current
		// view size and the value returned by copy() on its image reference's windowing.
		HomeState   hs = ho.get(sel.getImage(e));
		hs.getGeometry().setViewSize(view);
		hs.setWindowing(hs.getImageReference().getWindowing()
				    .copy());
	    }
	    com.fenvonor.dicomTk.model.ImageCollection ip = iv.getImages();
	    
	    // a single multiframe selection is replaced by the
	    // volume rendering collection of its first image
	    if (sel.isSingleImage() && sel.getImage(0).multiFrame)
	    {
		// A single multiframe selection is swapped for the volume collection built from the first
		// image, so the images stored below are the frames of that volume.
		ip = com.fenvonor.jiveX.viewer.components.volumerendering
			    .VolumeImages.createCollection(ip.getImage(0));
	    }
	    
	    // in case all slots are empty, there is no meta info
	    // to save
	    if (sel.getCount() != 0)
	    {
		// Images and stripped home states are added in step, so index e in one list matches index
		// e in the other.
		for (int e = 0;e < ip.getCount();e++)
		{
		    vnp.getImages().add(new ImageSnapshot
					(ip.getImage(e),  true));
		    com.fenvonor.dicomTk.model.state.HomeState nhs = cloneStripped
				    (ip.getImage(e)
				     .getHomeState());
		    vnp.getHomeStates().add(nhs);
		}
		
		// A display mode of 1 is stored as single mode; any other value stores false.
		vnp.setSingleMode
		    (Boolean.valueOf(ip.getDisplayMode() == 1));
		vnp.setSliderValue(iv.getSlider()
				.getValue());
		// Slider value and current index let the restored viewport show the same image position.
		vnp.setCurrentIndex(ip.getCurrentIndex());
		

		// for dynamic studies:
		// the first image can already be represented
		// by a slider position
		if (iv.isDynamic())
		{
		    // A dynamic viewport without a current frame stores no dynamic image or frame index.
		    if (iv.getDynamicFrame() != null)
		    {
			com.fenvonor.dicomTk.imaging.DicomImage selImage =
			    iv.getDynamicFrame().image;
			vnp.setDynamicImage
			    (new ImageSnapshot(selImage,  true));
			vnp.setDynamicFrameIndex
			    (iv.getDynamicFrame().frameIndex);
		    }
		}
		
		// only if registration functionality is licensed
		if (com.fenvonor.jiveX.viewer.Features.getInstance().isRegistrationLicensed())
		{
		    
		    // The key is built from the first image of the collection, so one registration lookup
		    // covers the whole viewport.
		    String key =
			com.fenvonor.jiveX
			    .viewer.components.function
			    .imageregistration.RegistrationKeys
				.createKey(ip.getImage(0));
		    
		    // Obsolete registrations are skipped; for a valid one the transform is stored as text
		    // and the viewport flagged as registered.
		    if (regAcc.hasRegistration(key))
		    {
			com.fenvonor.dicomTk.registration.Registration rd = 
				regAcc.getRegistration(key);
			if (! rd.isObsolete())
			{
			    String    reg    = rd.getTransform()
						.toText();
			    vnp.setRegistered
					(Boolean.valueOf(true));
			    vnp.setRegistration(reg);
					
			}
		    }
		}

		for (com.fenvonor.jiveX.viewer.components.view.image.ImageView iRef: 
			    iv.getImageViews())
		{
		    // One SliceState per image view, added to the viewport after its view state, renderer
		    // settings and indices are filled in.
		    SliceState ss = new SliceState();
		    // the multiframe check covers not only im-
		    // ages from the server, but also
		    // localy imported multiframe objects.
		    if (iRef.getImage() != null
			&& iRef.getImage().multiframe)
		    {
			// For a multiframe view the snapshot and frame count come from the first image of the
			// collection, not from the view's own image.
			ss.setImage(new ImageSnapshot
			    (ip.getImage(0), true));
			
			ss.setFrameCount(ip.getImage(0)
					    .pixelModule
					    .getFrameCount());
		    }
		    else if (iRef.getImage() != null
			&& ! iRef.getImage().placeholder)
		    {
			ss.setImage(new ImageSnapshot
			    (iRef.getImage(), true));
			
			ss.setFrameCount(iRef.getImage()
					    .pixelModule
					    .getFrameCount());
		    }
		    
		    com.fenvonor.dicomTk.model.state.HomeState viewState = null;
		    // A view state is only captured for a real, non-placeholder image that has one; all
		    // other views store a null view state.
		    if ((iRef.getImage() != null)
			&& (iRef.getViewState() != null)
			&& iRef.getImage().placeholder == false)
		    {
			viewState = cloneStripped
				    (iRef.getViewState());
			ss.setViewState(viewState);
			if (iRef.getImage().multiframe)
			{
			    // A multiframe slice gets a new, empty internal presentation state in place of the
			    // one copied from the live view.
			    ss.getViewState().setPresentationState
				(new com.fenvonor.dicomTk.model.internalpstate.InternalPresentationState());
			}
			
			
			com.fenvonor.dicomTk.imaging.DicomImage xm =
			    iRef.getImage();
			com.fenvonor.rendering.RendererType rs =
			    iRef.getRendererType();
			
			// Capturing a curved MPR view
			if (rs == com.fenvonor.rendering
				    .RendererType.CMPR_RENDERER)
			{
			    // Curved-MPR views store curve points, mode and rotation in addition to the slice
			    // position set next.
			    addCmprState (sv,
				iRef,  ss,  xm);
			}
			
			// Other images including MPR    
			ss.setSlicePosition(xm.getSlicePosition());
			
			if (xm.isReconstructed())
			{
			    // Reconstructed images also record their source MPR series and window values on
			    // the viewport.
			    addMprState (sv,  vnp,  xm);
			}
			
			String PID = xm.dicomObject
						.getPatientModule()
						.getPatientID();
			// An image of the same patient but from another study is recorded as a related study,
			// paired with the main image's origin server.
			if (PID != null && _pid != null
			    && PID.equals(_pid)
			    && ! xm.studyInstanceUid.equals(_suid))
			{
			    sv.addRelatedStudy
				(xm.studyInstanceUid,  _aid);
			}
			
			// Referenced and displayed lists are de-duplicated with contains, so it depends on how
			// ImageSnapshot defines equality; multiframe images are kept out of both lists.
			ImageSnapshot mpI = new ImageSnapshot
						(xm, true);
			
			if (! sv.getReferencedImages().contains(mpI)
			    && ! xm.multiFrame)
			{
			    sv.getReferencedImages().add(mpI);
			}

			mpI = new ImageSnapshot(xm, true);
			if (! sv.getDisplayedImages().contains(mpI)
			    && ! xm.multiFrame)
			{
			    sv.getDisplayedImages().add(mpI);
			}

			// needed for multiframe images
			if (xm.multiFrame)
			{
			    // Multiframe images go to their own list instead, using the snapshot made for the
			    // displayed-images check.
			    sv.getMultiframeImages().add(mpI);
			}
		    }
		    else
		    {
			ss.setViewState
			    ((com.fenvonor.dicomTk.model.state.HomeState) null);
		    }
		    
		    
		    // Volume rendering settings are read for every 3D view, whether or not a view state
		    // was captured above.
		    if (iRef.getRendererType().equals
			(com.fenvonor.rendering.RendererType
				    .VTK_3D_RENDERER))
		    {
			addVrtState (vnp,  iRef);
		    }
		    
		    // Slice and display index are stored for every view, even those with a null view
		    // state.
		    ss.setSliceIndex(iRef.getSliceIndex());
		    ss.setDisplayIndex(iRef.getDisplayIndex());
		    if (iRef.hasFrames())
		    {
			// Views with frames take the frame index from the live view state's pixel data; -1
			// marks a view without frames.
			ss.setFrameIndex
				(iRef.getViewState()
					.getPixelData()
					.getFrameIndex());
		    }
		    else
		    {
			ss.setFrameIndex(-1);
		    }
		    vnp.addSliceState(ss);
		}
	    }
	    else
	    {
		// in case there no images in the slot,
		// the imagelist needs to be explicitely
		// cleared.
		vnp.getImages().clear();
	    }
	    
	    // Empty slots are added too, so the viewport order and count match the viewer.
	    sv.addViewport(vnp);
	}
	// Active viewport, view mode and display mode are read after the loop, from the viewer
	// control, study container and settings.
	sv.setActiveViewport(imageViewer.getViewerControl()
			    .getActiveViewport());
	sv.setViewMode(mda.getStudyContainer()
			    .getViewMode());
	sv.setDisplayMode
	    (mda.getSettings()
			    .getDisplaySettings()
			    .getDisplayMode());
	
	// get the associated studies/series/images
	addImageReferences
	    (sv,  mda);
	// fill the mammo related properties
	addMammoInfo(sv);
	// add the registrations, if any.
	if (com.fenvonor.jiveX.viewer.Features.getInstance().isRegistrationLicensed())
	{
	    // The source series of each active registration is added as a series-level reference built
	    // only from the study and series UIDs.
	    for (com.fenvonor.dicomTk.registration.Registration i: 
		com.fenvonor.jiveX.viewer.model.registration.RegistrationAccessor
		    .getInstance().getActiveRegistrations())
	    {
		ImageSnapshot m = new ImageSnapshot
				(i.getSourceStudy()
					.getStudyInstanceUID(),
				 i.getSourceSeries()
					.getSeriesInstanceUID());
		sv.getSeriesReferences().add(m);
	    }
	}
	
	// Whether the viewports are linked is stored as a Boolean object.
	sv.setLinked
	    (new Boolean(imageViewer.getViewerControl()
						.isLinked()));
	// add the thumbnail
	attachThumbnail (capture,  imageViewer);
	// set capture prop to true
	// - capture is finished.
	capture.setComplete(true);
	// remove the blob ref
	capture.setBlobReference((java.lang.String) null);
    }

    /**
     * fills the imageReference objects.
     */
    private static void addImageReferences
        (final StudyViewModel model, final com.fenvonor.jiveX.viewer.MainDataAccessor mda)
    {
	// Walks every study, series and image in the container, not only those shown in the viewports.
	final com.fenvonor.dicomTk.model.StudyList ds = mda.getStudyContainer()
						.getStudies();
	final int ns = ds.getStudyCount();
	    for (int i = 0; i < ns; i++)
	    {
	    final Study    study   = ds.getStudyAt(i);
	    final int       size    = study.getSeriesCount();
	    
	    // Each study's origin ID is looked up through the viewer and stored per study UID.
	    final String oid =  mda.getViewer()
			    .getOriginId
				(study.getStudyInstanceUID());
	    model.addStudyOrigin
		(study.getStudyInstanceUID(),  oid);
	    for (int j = 0; j < size; j++)
	    {
		final Series   series  = study.getSeries(j);
		final int       ic      = series.getImageCount();
    
		for (int k = 0; k < ic; k++)
		{
		    // reverse the image list in case the series
		    // has descending order
		    int imnum = k;
		    // Sort order 2 reverses the walk: with 5 images, k = 0 reads image 4 and k = 4 reads
		    // image 0.
		    if (series.getSortOrder() == 2)
		    {
			imnum  =  ic  -  k  -  1;
		    }
		    final com.fenvonor.dicomTk.imaging.DicomImage     im        = series.getImage(imnum);
		    // The reference carries study, series and SOP UIDs, plus origin server, series number
		    // and sort order.
		    final ImageSnapshot ref = new ImageSnapshot
				(study.getStudyInstanceUID(),
					im.getSeriesInstanceUid(),
					im.getSopInstanceUid());
		    ref.originJiveXServer = series.getImageAt(imnum).originJiveXServer;
		    ref.seriesNumber = series.getSeriesNumber();
		    ref.sortOrder = series.getSortOrder();
		
		    // Curved-MPR and reconstructed images, which are derived from other images, are left
		    // out of the series references; multiframe images are left out as well.
		    if (! (im instanceof com.fenvonor.jiveX.viewer.rendering
					.cmpr.image.CmprImage)
			&& ! im.isReconstructed())
		    {
			if (! im.multiFrame)
			{
			    model.getSeriesReferences().add(ref);
			    // The list is re-sorted after every add, so it stays ordered while it grows.
			    ReferenceSorter
				    .sort
					(model.getSeriesReferences());
			}
		    }
		    
		    // Only locally stored images also get an instance reference and an entry in the
		    // referenced images.
		    if (im.storedLocally)
		    {
			addSopInstance(model, im);
			model.getReferencedImages().add(ref);
			ReferenceSorter
					.sort
					(model.getReferencedImages());
		    }
		}
	    }
	}
    }

    /**
     * Internal helper, creates and adds the thumbnail.
     */
    private static void attachThumbnail
	(
	    final Capture capture,
	    final com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewer imageViewer
	)
    {
	// The thumbnail is drawn from the Swing panel the main frame's viewport manager holds for this
	// viewer ID, not from image data.
	final javax.swing.JPanel     ma =
	    CaptureSettings.getContext()
		.getMainFrame()
		.getViewportManager()
		.getViewport(imageViewer.getViewerId())
		.getPanel();

	// create two buffered images, one with size
	// of the original image and one with the
	// size of the thumbnail, then copy the contents
	// of the viewport from the application to
	// the original image and scale it to the thumbnail
	final int w = ma.getSize().width;
	// Panel size in pixels; a zero width or height makes the BufferedImage constructor below throw
	// IllegalArgumentException.
	final int h = ma.getSize().height;
	
	final java.awt.image.BufferedImage oim =
	    new java.awt.image.BufferedImage
		    (w,  h,  java.awt.image.BufferedImage.TYPE_INT_RGB);

	final java.awt.Graphics g      = oim.getGraphics();
	// Paints the panel and all its children into the full-size off-screen image.
	ma.paintAll(g);
	
	
	// The smaller of the two ratios makes the scaled image fit the 256x128 box in both directions.
	final double cF =  java.lang.Math
				.min((double) THUMBNAIL_SIZE.width / w,
				     (double) THUMBNAIL_SIZE.height / h);

	
	final java.awt.Dimension         _dim =
				new java.awt.Dimension
		(
		    (int) (w *  cF),
		    (int) (h *  cF)
		);
	
	// The thumbnail size is stored separately, so readers need not decode the JPEG to learn it.
	capture.setThumbnailSize(_dim);

	
	final java.awt.Image         tn   =
	    oim.getScaledInstance
		    (_dim.width,  _dim.height,
		     java.awt.Image.SCALE_SMOOTH);
	
	capture.setThumbnail(tn);



	// The scaled image is drawn into a new RGB image of the thumbnail size, which is then encoded
	// as JPEG at quality 0.75.
	final java.awt.image.BufferedImage tI =
	    new java.awt.image.BufferedImage
		(
		    _dim.width,
		    _dim.height,
		    java.awt.image.BufferedImage
			.TYPE_INT_RGB
		);
	    
	final java.awt.Graphics2D      tnG  =
			tI.createGraphics();
	try
	{
	    tnG.drawImage
			(tn, 0, 0, null);
	    capture.setThumbnailData
		(com.fenvonor.imageio.jpeg
			    .JpegEncoder
				.encode(tI, 0.75f));
	}
	finally
	{
	    // Runs even if encoding fails, releasing both graphics contexts and flushing both buffered
	    // images.
	    tnG.dispose();
	    g.dispose();
	    oim.flush();
	    tI.flush();
	}
    }

    private static void addMammoInfo (final StudyViewModel study)
    {
	// Without a mammo license the mammo fields of the model are left unset.
	if (com.fenvonor.jiveX.viewer.Features.getInstance().isMammoLicensed())
	{
	    LOG.info ("Capture: - adding mammo stuff.");
	    // The mammo view flags are read from the annotation tab of the main frame's function
	    // panel.
	    final com.fenvonor.jiveX.viewer.components
		    .function.annotationpaneltab
					.MammoViewSettings
			mvs =
	    	 CaptureSettings.getContext()
	    		    .getMainFrame()
	    		    .getFunctionPanel()
	    		    .getAnnotationTab()
		    .getMammoViewSettings();



	    study.setMirrored
		(new java.lang.Boolean
			    (mvs.isMirrored()));
	    study.setAligned
		(new java.lang.Boolean
			    (mvs.isAligned()));
	    study.setShowMarkers
		(new java.lang.Boolean
			    (mvs.isShowMarkers()));
	    study.setShowCad
		(new java.lang.Boolean
			    (mvs.isShowCad()));
	    study.setShowAnnotations
		(new java.lang.Boolean
			    (mvs.isShowAnnotations()));
	    study.setShowGrid
		(new java.lang.Boolean
			    (mvs.isShowGrid()));
	}
    }
    
    /**
     * adds the image as an instance reference, unless it is
     * already referenced or a multiframe image.
     */
    private static void addSopInstance
	(
	    final StudyViewModel study,
	    final com.fenvonor.dicomTk.imaging.DicomImage     mI
	)
    {
	// A SOP UID that differs from the original one marks a modified image; the reference then uses
	// the original UID and the modified flag.
	boolean mo  = false;
	String sUID = mI.getSopInstanceUid();
	
	if (! sUID.equals(mI.getImageStateModel().getDicomInformation().getOriginalSOPInstanceUID()))
	{
	    mo   = true;
	    sUID = mI.getImageStateModel().getDicomInformation().getOriginalSOPInstanceUID();
	}
	
	InstanceReference iR = new InstanceReference(mI.fileId,  sUID,  mo);
	
	// The duplicate scan only runs for modified images, so two modified copies of one original
	// yield one reference, while unmodified images are added without a scan.
	boolean pr = false;
	if (mo)
	{
	    final int    size   = study.getInstanceReferences().size();
	    for (int i = 0; i < size; i++)
	    {
		final InstanceReference mU =
		    (InstanceReference)
				study.getInstanceReferences().get(i);
		if (mU.sopInstanceUID
			    .equals(iR.sopInstanceUID))
		{
		    pr = true;
		    break;
		}
	    }
	}
	
	// Multiframe images never get an instance reference.
	if (! pr && ! mI.multiFrame)
	{
	    study.getInstanceReferences().add(iR);
	}
    }
    
    
    /**
     * Adds the state of a curved view to be stored with a capture
     */
    protected static void addCmprState
	    (
		final StudyViewModel            study,
		final com.fenvonor.jiveX
			    .viewer.components.view.image.ImageView     image,
		final SliceState                state,
		final com.fenvonor.dicomTk.imaging.DicomImage xm
	    )
    {
	// Mode and source series are read from the model held by the view's curved-MPR renderer.
	com.fenvonor.jiveX
			    .viewer.rendering
				.cmpr
				    .renderer
				    .CmprRenderer  mir  =
				image.getCmprRenderer();
	com.fenvonor.jiveX
			    .viewer.rendering
				.cmpr
				    .model
				    .CmprModel
					mE     =
				mir.getCmprModel();
	// The curve points come from the static CurvePoints store; ArrayList.clone copies the list but
	// shares its elements.
	study.setCurvePoints
	(
	    (java.util.ArrayList)
		    (
		    (java.util.ArrayList)
			    com.fenvonor.dicomTk.points
				    .CurvePoints.getPoints()
		    ).clone()
	);

	int    np = com.fenvonor.dicomTk.points.CurvePoints.getPointCount();

	study.setCurvePointCount(np);

	// Only straightened and stretched modes are recognised here; any other mode stores a null mode
	// string.
	boolean straight =
		mE.getMode()
		    == com.fenvonor.jiveX
			.viewer.rendering
			    .cmpr
				.model
				.CmprModel
				    .Mode
					.STRAIGHTENED;
	boolean stretched =
		mE.getMode()
		    == com.fenvonor.jiveX
			.viewer.rendering
			    .cmpr
				.model
				.CmprModel
				    .Mode
					.STRETCHED;

	String us =
	    mE.getSource().getSeriesUID();
	// The slice's curved-MPR state records the source series UID and the file ID of the displayed
	// image.
	state.getCmprState().setSeriesInstanceUID(us);
	state.getCmprState().fileId
	= xm.fileId;

	// add the source image.
	study.getCmprImages().add
	(
	    new ImageSnapshot
	    (
		xm.studyInstanceUid,
		us,
		xm.fileId
	    )
	);

	String modeStr    = null;
	if (straight)
	{
	    modeStr = "CMPR_STRAIGHTENED";
	}
	else if (stretched)
	{
	    modeStr = "CMPR_STRETCHED";
	}
	
	state.setCmprMode(modeStr);
	// The camera's absolute rotation angle is stored so the curved view can be turned back to the
	// same angle.
	state.setRotationAngle(mir.getCamera()
			    .GetAbsoluteRotationAngle());
    }

    /**
     * Helper, adds MPR state info to the study and view model.
     * @param study The study's head node.
     * @param view The view model.
     * @param _xm The image displayed.
     */
    private static void addMprState
	    (
		final StudyViewModel         study,
		final ViewportModel view,
		final com.fenvonor.dicomTk.imaging.DicomImage _xm
	    )
    {
	LOG.info ("Capture: - adding MPR stuff.");
	// The render state and original series are looked up from the reconstructed image.
	MprView state   =
	    com.fenvonor.jiveX
			    .viewer.components.viewer3d
				.utility.MPRUtilities
				    .getVolumeRenderState (_xm);

	Series series  =
	    com.fenvonor.jiveX
			    .viewer.components.viewer3d
			    .utility.MPRUtilities
			    .getOriginalSeries
				(_xm);

	// The original series is identified by a snapshot of its first image and added only once per
	// model.
	final ImageSnapshot mpI =
	    new ImageSnapshot
			(series.getFirstImage(),
			 true);

	if (! study.getMprSeries().contains(mpI))
	{
	    study.getMprSeries().add(mpI);
	}
	// An IllegalArgumentException here is logged at debug level and dropped; the capture then
	// lacks window or oblique values but goes on.
	try {
	    view.setWindowCenter
		(Float.valueOf
		    (state.getWindowCenter()));
	    view.setWindowWidth
		(Float.valueOf
		    (state.getWindowWidth()));
	    
	    // Oblique MPR state is cast to ObliqueRendererState; transform, plane matrix and center
	    // are cloned, so the capture holds its own copies of the vecmath objects.
	    if (com.fenvonor.jiveX
					.viewer.components.viewer3d
					.utility.MPRUtilities
					.isObliqueRenderState(_xm))
	    {
		final ObliqueRendererState st = (ObliqueRendererState) state;

		view.setObliqueTransform
		(
				(javax.vecmath.Matrix4d)
				st.getTransform()
				    .clone()
		);

		view.setObliqueRotation
		(
				(javax.vecmath.Matrix4d)
				st.getPlane()
				    .getMatrix().clone()
		);

		view.setObliqueCenter
		(
				(javax.vecmath.Vector3d)
				st.getCenter().clone()
		);
	    }
		}
	catch (IllegalArgumentException ex)
		{
	    LOG.debug (ex,  ex);
	}
    }

    /**
     * Helper, adds VRT state info to the view model.
     * @param view The view's head node.
     * @param image The image displayed.
     */
    private static void addVrtState
    (
	final ViewportModel view,
	final com.fenvonor.jiveX
			    .viewer
				.components.view.image.ImageView     image
    )
    {
	LOG.info ("Capture: - adding VRT stuff.");
        // All volume rendering settings come from the view's volume renderer model, except preset
        // name, render mode, zoom and pan, which come from the view.
        final com.fenvonor.jiveX
			    .viewer.components
				.volumerendering
				    .VolumeRenderingModel
					model =
					image.getVolumeRenderer()
					    .getModel();
        view.setPresetName(image.getPreset()
			.getName());
        view.setRenderMode(image.getRenderMode());
        view.setOpacityTransfer(model.getOpacityTransfer());
        view.setColorTransfer(model.getColorTransfer());
        view.setAmbient(model.getAmbient());
        view.setDiffuse(model.getDiffuse());
        view.setSpecular(model.getSpecular());
        view.setSpecularPower(model.getSpecularPower());
        view.setInterpolation(model.getInterpolation());
        view.setSampleDistance(model.getSampleDistance());
        view.setBlendMode(model.getBlendMode());
        view.setCropping(model.getCropping());
        view.setCropXMin(model.getCropXMin());
        view.setCropXMax(model.getCropXMax());
        view.setCropYMin(model.getCropYMin());
        view.setCropYMax(model.getCropYMax());
        view.setCropZMin(model.getCropZMin());
        view.setCropZMax(model.getCropZMax());
        view.setBackground(model.getBackground());
        view.setCameraPosition(model.getCameraPosition());
        view.setCameraFocalPoint(model.getCameraFocalPoint());
        view.setCameraViewUp(model.getCameraViewUp());
        view.setRotationX(model.getRotationX());
        view.setRotationY(model.getRotationY());
        view.setRotationZ(model.getRotationZ());
        view.setElevation(model.getElevation());
        view.setAzimuth(model.getAzimuth());
        view.setShadingEnabled(model.getShadingEnabled());
        // Zoom and pan are read from the live view state's geometry, so a 3D view needs a view
        // state here.
        view.setZoom(image.getViewState()
                                .getGeometry()
                                .getZoom());
        view.setPan(image.getViewState()
                                .getGeometry()
                                .getPan());

        view.setSliceHighlight(model.getSliceHighlight());
        view.setBoundingBoxHighlight(model.getBoundingBoxHighlight());
    }

    /**
     * Internal helper, gets and handles the registration data.
     * @return the registration accessor object.
     */
    private static com.fenvonor.jiveX.viewer.model.registration.RegistrationAccessor
		    collectRegistrations (final StudyViewModel _vi)
    {
	// Returns the singleton accessor, so the caller reads the same registrations this method
	// handled.
	final com.fenvonor.jiveX.viewer.model.registration.RegistrationAccessor accessor =
	    com.fenvonor.jiveX
		.viewer.model.registration.RegistrationAccessor.getInstance();
		    
	final boolean rh =
	    com.fenvonor.jiveX
		.viewer.Features.getInstance().isRegistrationLicensed();
		    
	// The license flag is stored in the model whether or not registrations are added.
	_vi.setRegistrationEnabled(Boolean.valueOf(rh));
		    
	if (rh)
	    {
	    _vi.setRegistrations (accessor.getActiveRegistrations
			 ());
	    }
		    
	    // Marking obsolete registrations runs regardless of license and changes the shared
	    // accessor's obsolete ID set.
	    for (com.fenvonor.dicomTk.registration.Registration rA :
			accessor.getRegistrations())
	    {
	    if (rA.isObsolete())
	    {
		   accessor.getObsoleteRegistrations()
				   .addId(rA.getId());
	    }
	    }
	    return accessor;
	}
    /**
     * Internal helper, adds textual info to the study, viz. patient,
     * study datetime, ascending as line hierarchy.
     */
    private static void addInfoText
	(
	    final com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewer imageViewer,
	    final int numberOfViewPorts,
	    final StudyViewModel study
	)
	{
	// One formatter each for dates and times, used for study lines and the header line.
	final com.fenvonor.tools.text.DateFormatter   dateFormat    =
			com.fenvonor.tools.text.DateFormats.create
			    ("yyyy-MM-dd");
	final com.fenvonor.tools.text.DateFormatter   timeFormat    =
			com.fenvonor.tools.text.DateFormats.create
			    ("HH:mm:ss");
		    
	// Labels come from the captures resource bundle.
	com.fenvonor.jiveX.tools.resources
	    .ResourceSet res =
    	com.fenvonor.jiveX
	    .tools.resources.ResourceProvider.getBundle
		(com.fenvonor.tools.util
		    .resource.ResourceKeys.VB_CAPTURES);
    
		
	final String          patText     = res
			    .getString("TXT_PATIENT");
	final String          stText      = res
			    .getString("TXT_STUDY");                                
	final String X     = imageViewer.getMainDataAccessor()
						    .getViewer()
						    .getName();

	// Insertion-ordered lists with duplicates removed by contains, so each patient and study line
	// appears once, in viewport order.
	final java.util.Vector   patientList = new Vector();
	final java.util.Vector   studyList   = new Vector();
	// fill the list of patient and studyID's
	    	    	    	    	    	    	
	for (int i = 0;i < numberOfViewPorts;i++)
	{
	    final com.fenvonor.jiveX
				.viewer.components.viewport.single.SingleImageViewer iv       =
				imageViewer.getViewport(i);
	    
	    // Viewports without images and views without a current image add nothing.
	    if (iv.hasImages() == false)
	    {
		continue;
	    }
	    
	    final com.fenvonor.jiveX
				.viewer.components.view.image.ImageView ivN      =
				iv.getCurrentImageView();
	    
	    if (ivN != null)
	    {
		final com.fenvonor.dicomTk.imaging.DicomImage         tN   =
			    ivN.getImage();
		
		final String        _pat =
			    tN.getImageStateModel().getDicomInformation().patientName
				.trim();

		    String    sl =  _pat;
		// A trailing " *" is removed before the ID is appended: "ABC *" with ID 12 becomes "ABC,
		// 12".
		String pat = (sl.endsWith
			    (" *")
				? sl.substring
				    (0, sl.length() - 2)
				: sl
			    )
				 +  ", " +  tN.patientId;
		    
		if (! patientList.contains(pat))
		{ patientList.add(pat); }
		    
		final StudyModule stm = tN.dicomObject
				    .getStudyModule();
				
		// A study line reads the study ID, date and time, as in "7, 2020-01-31 - 14:05:00", read
		// from the image's study module.
		String study =  tN.studyId
				+  ", "
		    	    	+  dateFormat
				.format
				    (stm.getStudyDateAsDate())
				+  " - "
				+  timeFormat
				    .format
					(stm.getStudyTimeAsDate());
		    
		if (! studyList.contains(study))
		{ studyList.add(study); }
	    }
	}
		
		
	// At most six lines: the header plus five patient and study lines; patients come first, so
	// five patients leave no room for study lines.
	final int     lines    =    6;
	final String  info[]   =    new String[lines];
	           int               ln       =
	    1;
		
	// Header line: viewer name followed by the date and time of the capture.
	info[0]                    =
	    X  +  " : "
		+  dateFormat.format
				    (new java.util.Date())
	    + ", " +  timeFormat.format
				    (new java.util.Date());

	LOG.info ("Capture: - infotext: "
		  + info[0]);
		
	// Studies are numbered "1.", "2." only when more than one distinct study was found.
	final    boolean    mul =
	    studyList.size() > 1;
		    
	for (int i =0;i<patientList.size() && ln < lines;i++)
	{
	    info[ln++]
			=
			patText + ": "
				+ (String) patientList.get(i);
	}
		    
	for (int i = 0;i<studyList.size() && ln < lines;i++)
	{
	    // number the studies if there is more than one
	    if (mul)
	    {
		info[ln++]
				=
				(i + 1) + ". "
					+ stText + ": "
					+  (String)
						    studyList.get(i);
	    }
	    else
	    {
		info[ln++]
				=
				stText + ": "
				    +  (String)
					    studyList.get(i);
	    }
	}
		    
	// Only the filled lines are kept: one patient and two studies give ln = 4 and a four-line
	// array.
	final String[] _t = new String[ln];
	for (int t = 0; t < ln; t++)
	{ _t[t] = info[t]; }
		    
	study.setInfoText (_t);
	}

    // --------------------------------------------------------------------
	//  Helper
	// --------------------------------------------------------------------

	/** Copies a home state and strips the image data not needed in a capture. */
	private static com.fenvonor.dicomTk.model.state.HomeState
			    cloneStripped
			    (
				final com.fenvonor.dicomTk
				    .model.state.HomeState _o
			    )
	{
	// The copy is made with the HomeState copy constructor; everything after only changes the copy
	// and the image it refers to.
	final com.fenvonor.dicomTk.model.state.HomeState
			nS  =
			new com.fenvonor.dicomTk
				.model.state.HomeState
				    (_o);

	nS.setVisibleState
		((com.fenvonor.dicomTk
			    .imaging
				.VisibleImageState) null);

	// A new pixel data state without a transform and marked invalid replaces the copied one, so no
	// rendered pixel state is kept.
	final com.fenvonor.dicomTk.imaging
			    .pixel
				.PixelDataState
					nPS =
					new com.fenvonor.dicomTk
					    .imaging.pixel
						.PixelDataState
						    (nS.getPixelData());
	nPS.setTransform
			(
		    (com.fenvonor.dicomTk
			    .imaging
				.pixel
				.PixelTransform) null
		);

	nPS.invalidate();
	nS.setPixelDataState(nPS);

	// Annotation state is reset on the copy.
	nS.getAnnotationState().reset();

	final com.fenvonor.dicomTk.imaging.DicomImage i =
				nS.getImageReference().getImage();

	// Clears the DICOM object, pixel module, auxiliary data and back links on the image the copied
	// state refers to, then sets that image on the copy.
	i.dicomObject = null;
	i.pixelModule = null;
	i.auxiliaryData =  null;
	i.setOriginalHomeState((com.fenvonor.dicomTk
			.model.state.HomeState) null);
	i.setContainer((com.fenvonor.dicomTk
			.model.ImageContainer) null);
	i.setHomeState((com.fenvonor.dicomTk
			.model.state.HomeState) null);

	nS.setImage(i);
	return  nS;
    }
}
