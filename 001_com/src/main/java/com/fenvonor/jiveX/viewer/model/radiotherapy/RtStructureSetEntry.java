package com.fenvonor.jiveX.viewer.model.radiotherapy;

import com.fenvonor.dicomTk.annotation.AnnotationGroup;
import com.fenvonor.dicomTk.annotation.GraphicAnnotation;
import com.fenvonor.dicomTk.annotation.IsoCenterPoint;
import com.fenvonor.dicomTk.annotation.RTStructureSet;
import com.fenvonor.dicomTk.imageplane.ImagePlaneModule;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * RT object backed by an RT structure set, whose contours are drawn on the images they reference.
 */
public class RtStructureSetEntry extends RtObject {
	/**
	 * @param structureSet the source RT structure set
	 */
	public RtStructureSetEntry(RTStructureSet structureSet) {
		super(structureSet);
		description = "";
		label = structureSet.getStructureSetLabel();
		title = structureSet.getStructureSetName();
		date = structureSet.getStructureSetDate();
		time = structureSet.getStructureSetTime();
	}

	/**
	 * @return the source RT structure set
	 */
	public RTStructureSet getSourceObject() {
		return (RTStructureSet) dicomObject;
	}

	/**
	 * Goes back to the initial window.
	 */
	public void reset() {
		setWindowWithInitial(getInitialCenter(), getInitialWidth(), getInitialCenter(), getInitialWidth());
	}

	public boolean canPrepare() {
		return true;
	}

	/**
	 * The structures (ROIs) of the set by name with their display colours, each shown or not: on first use those of
	 * the set's ROI groups, by ROI number, all shown.
	 */
	public NamedColorTable getStructure() {
		if (structure == null) {
			structure = new NamedColorTable();
			for (AnnotationGroup group : getGroups().values()) {
				structure.addColor(group.getLabel(), group.getColor());
			}
		}
		return structure;
	}

	/**
	 * @param structure the structures of the set with their colours and which of them are shown
	 */
	public void setStructure(NamedColorTable structure) {
		this.structure = structure;
	}

	/**
	 * @return true while the set is drawn on its images
	 */
	public boolean isActive() {
		return loaded;
	}

	/**
	 * @return the viewer whose RT model holds this set
	 */
	public MainAccessor getViewerList() {
		return getCollection().getOwner().getViewer();
	}

	public void prepare()
	{
		// Each prepare call clears loaded, whether or not the object was already prepared.
		loaded = false;

		if (!prepared)
		{
			if (!canPrepare()) { return; }

			prepared = true;
		}
		// the contours of the shown structures go onto the images they lie on, in place of those drawn before
		takeOff();
		for (AnnotationGroup group : getGroups().values()) {
			NamedColor shown = getStructure().findEntry(group.getLabel());
			if (shown != null && shown.getVisible()) {
				draw(group, shown);
			}
		}
		// the isocentres of the plans made on this structure set, on its images whose slice holds them
		RTViewerList rtModel = getCollection().getOwner();
		for (int i = 0; i < rtModel.countEntries(1); i++) {
			RtDicomObject plan = (RtDicomObject) rtModel.getEntry(1, i);
			if (getSopInstanceUid().equals(plan.getSourceObject().getReferencedStructureSetUidValue())) {
				for (Object frame : plan.getFrames()) {
					drawIsocentre(plan, ((IsoCenterPoint) frame).getIsoCenter());
				}
			}
		}
		loaded = true;
		ViewingSectionModel section = getCollection().findActivePanel();
		if (section != null) {
			section.refreshViewports();
		}
	}

	/**
	 * Marks a plan's isocentre on the images of the set whose slice holds it (within half the slice thickness, half a
	 * millimetre without one).
	 */
	private void drawIsocentre(RtDicomObject plan, double[] isocentre) {
		if (isocentre == null || isocentre.length < 3 || getSourceObject().getReferencedImageUids() == null) {
			return;
		}
		GraphicAnnotation point = new GraphicAnnotation();
		point.setType(GraphicAnnotation.TYPE_POINT);
		point.setOutline(isocentre);
		for (Object uid : getSourceObject().getReferencedImageUids().keySet()) {
			DicomImage image = getCollection().getOwner().getObjectByUid((String) uid);
			if (image == null) {
				continue;
			}
			try {
				ImagePlaneModule plane = new ImagePlaneModule(image.getDicomObject());
				double[] position = plane.getImagePosition();
				Float thickness = plane.getSliceThickness();
				if (Math.abs(isocentre[2] - position[2]) > (thickness != null ? thickness / 2 : 0.5)) {
					continue;
				}
				Annotation graphic = point.createPointGraphic(-position[0], -position[1], 1 / plane.getPixelSpacingX(),
						1 / plane.getPixelSpacingY());
				add(image, getSopInstanceUid() + "/" + plan.getSopInstanceUid(), graphic, PLAN_ISOCENTRE_COLOR,
						plan.getDisplayName());
			} catch (Exception e) {
				logger.warn("isocentre of " + plan.getDisplayName() + " not drawn on " + uid + ": " + e);
			}
		}
	}

	/** puts a graphic onto an image in the named layer and keeps the layer for its removal */
	private void add(DicomImage image, String layer, Annotation graphic, Color color, String label) {
		ImageList.addGraphic(null, image, layer, -1, graphic, color, label, false);
		List<String> layers = drawn.computeIfAbsent(image, key -> new ArrayList<String>());
		if (!layers.contains(layer)) {
			layers.add(layer);
		}
	}

	/**
	 * Puts the contours of one structure onto the images whose SOP instances they reference, in the image's pixel
	 * coordinates (contour points in patient millimetres, less the image position, over the pixel spacing; the
	 * images are taken as transverse, rows along x and columns along y).
	 */
	private void draw(AnnotationGroup group, NamedColor shown) {
		String layer = getSopInstanceUid() + "/" + group.getNumber();
		for (Object item : group.getAnnotations()) {
			GraphicAnnotation contour = (GraphicAnnotation) item;
			DicomImage image = contour.getSopInstanceUid() == null ? null
					: getCollection().getOwner().getObjectByUid(contour.getSopInstanceUid());
			if (image == null || contour.getOutline() == null || contour.getOutline().length < 3) {
				continue;
			}
			try {
				ImagePlaneModule plane = new ImagePlaneModule(image.getDicomObject());
				double[] position = plane.getImagePosition();
				double toColumn = 1 / plane.getPixelSpacingX();
				double toRow = 1 / plane.getPixelSpacingY();
				Annotation graphic = contour.isPoint()
						? contour.createPointGraphic(-position[0], -position[1], toColumn, toRow)
						: contour.createContourGraphic(-position[0], -position[1], toColumn, toRow);
				add(image, layer, graphic, shown.getColor(), shown.getName());
			} catch (Exception e) {
				logger.warn("contour of " + shown.getName() + " not drawn on " + contour.getSopInstanceUid() + ": " + e);
			}
		}
	}

	/** the set's ROI groups by ROI number; none when the set cannot be read */
	private Map<Integer, AnnotationGroup> getGroups() {
		Map<Integer, AnnotationGroup> groups = new TreeMap<Integer, AnnotationGroup>();
		try {
			groups.putAll(getSourceObject().getAnnotationGroups());
		} catch (Exception e) {
			logger.warn("RT structure set " + getSopInstanceUid() + " not readable: " + e);
		}
		return groups;
	}

	/** takes what prepare drew off the images again */
	private void takeOff() {
		for (Map.Entry<DicomImage, List<String>> image : drawn.entrySet()) {
			for (String layer : image.getValue()) {
				ImageList.removeGraphics(null, image.getKey(), layer, -1, true);
			}
		}
		drawn.clear();
	}

	public void refresh() {
		takeOff();
		// Needs a collection; the object must be added to one before it is refreshed.
		ViewingSectionModel section = getCollection().findActivePanel();

		if (section == null) {
			return;
		}

		loaded = false;

		section.refreshViewports();
	}

	// Data
	private NamedColorTable structure;
	/** the images prepare drew on, with the layers it drew there */
	private final Map<DicomImage, List<String>> drawn = new LinkedHashMap<DicomImage, List<String>>();
	/** the colour a plan's isocentre is marked in (a plan gives no display colour) */
	private static final Color PLAN_ISOCENTRE_COLOR = Color.yellow;
}
