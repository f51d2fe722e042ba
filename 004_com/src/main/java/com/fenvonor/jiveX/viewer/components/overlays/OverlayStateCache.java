/*
 * Keeps one OverlayProperties store per ImageViewportModel in a shared singleton and rebuilds it
 * each time getOverlay is called for a viewport that has image state. setViewport copies the
 * viewport's image, image state, pixel view and render settings into instance fields and sets the
 * key-image flags. populateProperties and its helpers then write those values into the store under
 * string keys. Those keys cover viewer flags, the study index, whether another section shows a
 * different patient, one mode-specific orientation entry, the viewport status and the overlay
 * alignment. Because the helpers read fields that setViewport just wrote, the steps are
 * synchronized and must run in that order; reset empties the cache and clears the fields.
 */
package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.jiveX.viewer.components.imageviewport.ViewportSource;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.ObliqueRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.OrientedRotatable;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderState;
import com.fenvonor.jiveX.viewer.model.registry.ViewerRegistry;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.settings.RenderSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.vecmath.Matrix3d;

/**
 * Process-wide singleton that builds one OverlayProperties per ImageViewportModel, filling it with the
 * viewport's image, state and renderer properties for the overlay.
 */
public class OverlayStateCache
{
	/**
	 * Created when the class loads; getInstance returns this same object on every call.
	 */
	private static OverlayStateCache instance = new OverlayStateCache();

	/**
	 * This field and the ones below describe the viewport of the most recent setViewport call; the
	 * helpers read them instead of taking parameters.
	 */
	private DicomImage dicomInfo;

	private ImageViewportModel viewport;
	/**
	 * Keyed by the viewport model object itself; entries stay until reset clears the whole map.
	 */
	private ConcurrentHashMap<ImageViewportModel, OverlayProperties> overlayCache = new ConcurrentHashMap<>();

	private VisibleImageState dicomImage;
	private RenderSettings paintProperties;
	private ImageState imageState;
	private boolean canLoadAdditional = false;

	public static OverlayStateCache getInstance()
	{
		return instance;
	}

	/**
	 * Synchronized on the singleton so that two builds cannot interleave their writes to the
	 * shared fields.
	 */
	private synchronized void setViewport(ImageViewportModel viewport)
	{
		this.viewport = viewport;

		dicomInfo = viewport.getDicomInformation();
		imageState = viewport.getImageState();
		dicomImage = imageState.getPixelView();
		paintProperties = viewport.getViewingSection().getRenderingSettings();
		// The status corner's key-image box: there while the viewer shows key images, drawn on a key image.
		paintProperties.setKeyImageShown(viewport.getViewingSection().getImageViewer().isShowKeyImages());
		// The key-image flag is set only when the viewer shows key images and the image is a key
		// image; with showing off, a key image still gets false.
		paintProperties.setKeyImage(paintProperties.isKeyImageShown() && dicomInfo.getImageStateModel().getDicomInformation().isKeyImage());

		OverlayProperties store;
		// While the viewport suppresses events and already has a store, that same object is
		// refilled in place; otherwise a new store sized to the viewport is made.
		if (viewport.isSuppressingEvents() && overlayCache.containsKey(viewport))
		{
			//CineLoop -> reuse the overlay already set
			store = overlayCache.get(viewport);
		}
		else //otherwise create a new overlay
		{
			store = new OverlayProperties(viewport.getViewingSection().getViewportSize(), paintProperties);
		}

		populateProperties(store);
		overlayCache.put(viewport, store);
		// The viewport's strict sector check.
		canLoadAdditional = viewport.canNavigateSectorsAll();
	}

	private synchronized void populateProperties(OverlayProperties store)
	{
		ImageViewerModel imageViewer = viewport.getViewingSection().getImageViewer();

		store.setProperty("GLOBAL_PAINT_PROPERTIES", imageViewer);
		// Rendering hints are switched off exactly while the viewport suppresses events.
		store.setProperty("USERENDERINGHINTS", !viewport.isSuppressingEvents());
		store.setProperty("DICOMINFORMATION", dicomInfo);
		store.setProperty("DICOMIMAGE", dicomImage);
		store.setProperty("IMAGESTATEMODEL", imageState);
		store.setProperty("SCOUTVIEW", viewport.getViewingSection().getScoutModel());
		store.setProperty("IMAGEVIEWPORT MODEL", viewport);
		store.setProperty("SHOWDIFFERENTPATIENTS", hasOtherPatients());
		store.setProperty("CANLOADADDITIONALIMAGES", canLoadAdditional);
		store.setProperty("VIEWPORTSIZE", viewport.getViewingSection().getViewportSize());
		store.setProperty("SERIESPAINTPROPERTIES", paintProperties);
		store.setProperty("THUMBNAIL_TREE_COLOR_MODEL", viewport.getViewingSection().getImageViewer().getWorkspace().getSeriesTree());
		store.setProperty("SHOW_STUDYINDEX", (imageViewer.isShowStudyIndex()));

		Study study = dicomInfo.getSeries().getStudy();
		Patient patient = study.getPatient();
		// Stays -1 when the study has no patient.
		int studyIndex = -1;
		if (patient != null)
		{
			studyIndex = patient.getStudyIndex(study);
		}

		store.setProperty("STUDY_INDEX", studyIndex);

		// At most one mode branch runs, checked in the order MPR, VRT, then CMPR; CMPR also needs
		// a viewport source, and other images get no orientation entry here.
		if (dicomInfo.getImageStateModel().getDicomInformation().isMPR())
		{
			addObliqueProperties(store);
		}
		else if (dicomInfo.getImageStateModel().getDicomInformation().isVRT())
		{
			addVolumeProperties(store);
		}
		else if (dicomInfo.getImageStateModel().getDicomInformation().isCMPR() && viewport.getViewportSource() != null)
		{
			addOrientationProperties(store);
		}

		addViewportStatus(store);
		addAlignmentProperty(store);
	}

	private synchronized void addOrientationProperties(OverlayProperties store)
	{
		ViewportSource curvedRendererAdapter = viewport.getViewportSource();

		// With the 3D renderer the source is cast to OrientedRotatable and its inverse matrix is
		// stored only if it is non-null; any other renderer stores the source's labels instead.
		if (viewport.getRendererType() == RendererType.CSI_3D_RENDERER)
		{
			Matrix3d rotationAxes = ((OrientedRotatable)curvedRendererAdapter).getInverseMatrix();
			if (rotationAxes != null)
			{
				store.setProperty("VOLUMEORIENTATION", rotationAxes);
			}
		}
		else
		{
			store.setProperty("CSI_ORIENTATION_LETTER", curvedRendererAdapter.getLabels());
		}

		store.setProperty("PARTIAL_VESSEL_RESULT", curvedRendererAdapter.isLoaded());
	}

	private synchronized void addVolumeProperties(OverlayProperties store)
	{
		VolumeRenderState renderingModel = null;
		Matrix3d rotationAxes;
		boolean isResampled;
		boolean hasClippingPlanes;

		// A live volume renderer is preferred; without one, the registry model found by the series
		// instance UID is used.
		if (viewport.getVolumeRenderer() != null) //when one instance exists use that instance
		{
			rotationAxes = viewport.getVolumeRenderer().getRotationMatrix();
			isResampled = viewport.getVolumeRenderer().getModel().isScaled();
			hasClippingPlanes = viewport.getVolumeRenderer().getModel().needsRedraw();
		}
		else //otherwise use the registry
		{
			String volumeUid = dicomInfo.seriesInstanceUid;
			renderingModel = ViewerRegistry.getInstance().getModel3(volumeUid);

			if (renderingModel == null)
			{
				// With neither a renderer nor a registry model, none of the three volume keys is
				// written on this call.
				return;
			}

			rotationAxes = renderingModel.getRotation();
			isResampled = renderingModel.isScaled();
			hasClippingPlanes = renderingModel.needsRedraw();
		}

		store.setProperty("VOLUMEORIENTATION", rotationAxes);
		store.setProperty("CLIPPEDVOLUME", hasClippingPlanes);
		store.setProperty("DOWNSAMPLED VOLUME", isResampled);
	}

	private synchronized void addObliqueProperties(OverlayProperties store)
	{
		// When the image or its oblique renderer state is missing, no VOLUMEORIENTATION entry is
		// written.
		if (dicomInfo == null)
		{
			return;
		}
		ObliqueRendererState state = MPRUtilities.getObliqueRendererState(dicomInfo);
		if (state == null)
		{
			return;
		}
		store.setProperty("VOLUMEORIENTATION", state.getTransform());
	}

	private synchronized void addAlignmentProperty(OverlayProperties store)
	{
		// The alignment comes from the image together with the orientation of the pixel view's
		// viewport.
		Orientation imageOrientation = dicomImage.getViewport().getOrientation();
		store.setProperty("OVERLAY ALIGNMENT", OverlayLayout2.getAlignment(dicomInfo, imageOrientation));
	}

	private synchronized void addViewportStatus(OverlayProperties store)
	{
		ImageViewerModel imageViewer = viewport.getViewingSection().getImageViewer();
		boolean isLocked = imageViewer.isLocked();
		// A link only counts while it is also active.
		boolean isLinked = imageViewer.isLinked() && imageViewer.isLinkActive();
		boolean isSelected = imageViewer.isSelected();
		boolean isKeyImage = paintProperties.isKeyImage();

		// A new map is built on each call, so a reused store never shares its status map with an
		// earlier build.
		Map<String, Object> statusMap = new HashMap<>();
		statusMap.put("ISKEYIMAGE", isKeyImage);
		statusMap.put("ISLINKED", isLinked);
		statusMap.put("ISLOCKED", isLocked);
		statusMap.put("ISSELECTED", isSelected);

		store.setProperty("VIEWPORTSTATUS", statusMap);
	}

	/**
	 * A viewport without a displayed image (no image state, or a hidden image) is not rebuilt. It
	 * gets whatever store was cached for it earlier, or null if none.
	 */
	public OverlayProperties getOverlay(ImageViewportModel viewport1)
	{
		// When the viewport has image state, the cached store is rebuilt and replaced, and the map
		// lookup then returns the new one.
		if (viewport1.hasImageState())
		{
			setViewport(viewport1);
		}
		return overlayCache.get(viewport1);
	}

	private boolean hasOtherPatients()
	{
		if (dicomInfo != null)
		{
			// An anonymized image never reports other patients.
			if (dicomInfo.anonymized)
			{
				return false;
			}

			ImageList imageListModel1 = viewport.getViewingSection().getViewerModel().getImageList();
			String patientID = imageListModel1.getPatientID(dicomInfo);

			int sections = viewport.getViewingSection().getImageViewer().getSectionCount();

			// Checks each section except the one holding this viewport and compares the patient ID
			// of its first viewport with an image. For example, with sections A (this one, P1), B
			// (P1) and C (P2), the loop returns true at C.
			for (int index = 0; index < sections; index++)
			{
				ViewingSectionModel section = viewport.getViewingSection().getImageViewer().getSection(index);

				if (!section.equals(viewport.getViewingSection()) && section.hasImages())
				{
					ImageViewportModel selectedViewport = section.getFirstViewportModelWithImage();

					if (selectedViewport != null)
					{
						DicomImage aDicomInfo = selectedViewport.getDicomInformation();

						if (aDicomInfo != null)
						{
							String currentPatientID = imageListModel1.getPatientID(aDicomInfo);

							if (!currentPatientID.equals(patientID))
							{
								return true;
							}
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Clears the cache and the image fields, so the next getOverlay call builds a new store for
	 * every viewport.
	 */
	public void reset()
	{
		dicomInfo = null;
		viewport = null;
		overlayCache.clear();
		dicomImage = null;
		paintProperties = null;
		imageState = null;
	}
}
