/*
 * Helpers for editing curved MPR annotations. Some dump debug output: curve points,
 * presentation-node trees and the graphic objects of every viewport in a viewer panel. Others map
 * an image to its collection index or 3D image number, and test a viewport's state. Geometry
 * helpers transform points with a 4x4 matrix and pick the slice whose plane lies closest to a
 * world position. buildPointList, setCoordinate and isValidAxis work on a curve's coordinate lists
 * and an integer proposal code. All methods are static and share no state except the logger.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.PresentationNode;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.DoubleCoordinateList;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.MprRenderState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMPRLineGraphicObject;
import com.fenvonor.jiveX.viewer.features.curvedmpr2.CurvedMprView;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

public final class CurvedMPREditorTools
{
	/**
	 * Shared by every dump method; printGraphicObjects also checks its debug level to decide
	 * whether to dump at all.
	 */
	private static final Logger log = LoggerFactory.getInstance("jx.vb.editor");

	private CurvedMPREditorTools()
	{
	}

	public static void printCurveCoordinates(ArrayList<Point3d> points)
	{
		log.debug("CurvedMPREditorHandler.printCurveCoordinates()");

		for (Point3d point3d : points)
		{
			log.debug("Point: " + point3d);
		}
	}

	public static void printGraphicObjects(ImageViewerPanel panel)
	{
		printGraphicObjects(panel, false);
	}

	public static void printGraphicObjects(ImageViewerPanel panel, boolean print2stdout)
	{
		// The whole walk runs only when debug logging is on or stdout output is requested, so with
		// both off the call does nothing. The header line below goes to stdout in either case.
		if (log.debugIsEnabled() || print2stdout)
		{
			System.out.println("\nCurvedMPREditorHandlerTools.printCurrentGraphicObjects(): dumping...");

			ImageViewerModel model = panel.getSeriesModel();

			for (int section = 0; section < model.getSectionCount(); ++section)
			{
				ViewingSectionModel sModel = model.getSection(section);

				// The section's scroll position, printed as "@ordinal" to show which slice the
				// viewport lines belong to.
				int ordinal = sModel.getScrollModel().getValue();

				for (int viewport = 0; viewport < sModel.getViewportCount(); ++viewport)
				{
					DicomImage img = sModel.getViewportModel(viewport).getDicomInformation();

					if (img != null)
					{
						PresentationState state = img.getImageState().getInternalState();

						for (int graphicAnnotation = 0; graphicAnnotation < state.getAnnotationCount(); ++graphicAnnotation)
						{
							AnnotationSet annotations = state.getAnnotation(graphicAnnotation);

							for (int go = 0; go < annotations.getGraphics().size(); go++)
							{
								// Graphics are identified only by hashCode, so the dump shows
								// object identity, not content.
								String message = "CurvedMPREditorHandlerTools.printCurrentGraphicObjects(): vs "+section+", vp "+viewport+" @"+ordinal+
								", ga "+graphicAnnotation+", go "+go+" = "+annotations.getGraphics().get(go).hashCode();

								if (print2stdout)
									System.out.println(message);
								else
									log.debug(message);
							}
						}
					}
					else
					{
						String message = "CurvedMPREditorHandlerTools.printCurrentGraphicObjects(): vs "+section+", vp "+viewport+" has no image.";

						if (print2stdout)
							System.out.println(message);
						else
							log.debug(message);
					}
				}
			}
		}
	}

	public static void printContainer(PresentationNode node)
	{
		log.debug("PSContainer:\n" + containerToString(node, 0));
	}

	/**
	 * Builds the tree depth-first, each node on its own line, indented two spaces per level, with
	 * its children following in order. For example, a root with one child that itself has one
	 * child gives three lines indented by 0, 2 and 4 spaces.
	 */
	public static String containerToString(PresentationNode node, int indentation)
	{
		StringBuilder node_str = new StringBuilder(indent(indentation));
		node_str.append(node.getUid());

		for (Object item : node.getChildren())
		{
			// Children come back untyped and are cast; a child that is not a PresentationNode
			// would throw ClassCastException.
			PresentationNode child = (PresentationNode) item;

			node_str.append("\n" + containerToString(child, indentation+1));
		}

		return node_str.toString();
	}

	public static String indent(int size)
	{
		StringBuilder s = new StringBuilder("");

		for (int i = 0; i < size; i++) s.append("  ");

		return s.toString();
	}

	public static int getSeriesIndex(ImageViewportModel vp)
	{
		DicomImage img = vp.getDicomInformation();

		// Without an image the result is -1; otherwise it is the position of the image's DICOM
		// information in the section's collection.
		if (img != null)
		{
			ImageCollection coll = vp.getViewingSection().getImageCollection();
			return coll.getIndexOf(img.getImageStateModel().getDicomInformation());
		}
		else
		{
			return -1;
		}
	}

	public static int getOrientation(DicomImage image)
	{
		return MPRUtilities.getSeriesOrientation(image.getImageStateModel().getDicomInformation().series);
	}

	/**
	 * Treats the point as homogeneous (x, y, z, 1) and multiplies it by the matrix row by row; the
	 * fourth component of the product is dropped without dividing by it. With a translation matrix
	 * whose last column is (10, 0, 0, 1), the point (1, 2, 3) becomes (11, 2, 3).
	 */
	public static Point3d transformPoint(Point3d point, Matrix4d m)
	{
		Point3d point3d = new Point3d();

		double[] tmp = new double[] { point.x, point.y, point.z, 1 };
		double[] res = new double[4];

		for (int row = 0; row < 4; row++)
		{
			double sum = 0;

			for (int col = 0; col < 4; col++)
			{
				sum += m.getElement(row, col) * tmp[col];
			}

			res[row] = sum;
		}


		point3d.set(res[0], res[1], res[2]);

		return point3d;
	}

	public static int findNearestImageIndex(Point3d targetPosition, ImageCollection collection)
	{
		// Linear scan over all images for the smallest distance between the target and its
		// projection onto each image plane; an empty collection returns -1.
		Iterator imagesIterator = collection.asList().iterator();

		double minimalDistance = Double.MAX_VALUE;
		int sliceIndex = -1;
		while (imagesIterator.hasNext())
		{
			DicomImage image = (DicomImage) imagesIterator.next();

			double[] point = { targetPosition.x, targetPosition.y, targetPosition.z };

			ImagePlane plane = image.getImagePlane();

			// An image without a plane projects the point onto itself, which gives distance 0, so
			// it wins unless an earlier image also scored 0.
			double[] projectionPoint = point;
			if (plane != null)
				projectionPoint = plane.getProjectionInWorldCoordinates(point);

			double d = (point[0] - projectionPoint[0]) * (point[0] - projectionPoint[0]) + (point[1] - projectionPoint[1]) * (point[1] - projectionPoint[1]) + (point[2] - projectionPoint[2]) * (point[2] - projectionPoint[2]);
			d = Math.sqrt(d);

			// The strict comparison keeps the first image among equal distances.
			if (d < minimalDistance)
			{
				minimalDistance = d;
				sliceIndex = collection.getIndexOf(image.getImageStateModel().getDicomInformation());
			}
		}

		return sliceIndex;

	}

	/**
	 * Returns the first annotation set, in pstate order, that holds any curved MPR line with the
	 * same orientation as goCurve, or null if none does; goCurve itself need not be in pstate.
	 */
	public static AnnotationSet findMatchingGraphic(PresentationState pstate, CurvedMPRLineGraphicObject goCurve)
	{
		int annotationCount = pstate.getAnnotationCount();

		for (int i = 0; i < annotationCount; i++)
		{
			AnnotationSet aSet = pstate.getAnnotation(i);

			for(AbstractGraphicObject graphicObject :  aSet.getGraphics())
			{
				if (graphicObject instanceof CurvedMPRLineGraphicObject)
				{
					CurvedMPRLineGraphicObject currentCurve = (CurvedMPRLineGraphicObject) graphicObject;

					if (currentCurve.getCmprOrientation() == goCurve.getCmprOrientation())
					{
						return aSet;
					}

				}
			}
		}

		return null;
	}

	/**
	 * Reads the image number from the MPR render settings of a valid image; the result is -1 for a
	 * null or invalid image.
	 */
	public static int getViewer3dIndex(DicomImage img)
	{
		int result = -1;

		try
		{
			if ((img == null) || (!img.isValid()))
			{
				return -1;
			}

			// Any failure, including pixel data that is not an MprRenderState, ends in -1.
			MprRenderState mprRS = (MprRenderState) img.getImageState().getPixelDataState().getPixelData();
			result = mprRS.getSettings().getImageNumber();


			return result;
		}
		catch (Exception ex)
		{
			return -1;
		}
	}

	public static boolean isCurvedMprHandler(ImageViewport vp)
	{
		return (vp != null && vp.getRenderTarget() != null && vp.getRenderTarget() instanceof CurvedMprView);
	}

	public static boolean isEditable(ImageViewport vp)
	{
		// Editable here means the viewport's image is frozen; a null viewport or null image yields
		// false.
		return (vp != null && vp.getImage() != null && vp.getImage().isFrozen());
	}

	public static boolean isInactive(ImageViewport vp)
	{
		// A null viewport, no image or a disabled image all count as inactive. The checks run in
		// this order, so getImage is only reached once hasImage is true.
		return (vp == null || !vp.hasImage() || vp.getImage().disabled);
	}

	//convert a curve to a List of DoubleCoordinates for positioning in PresentationState
	public static Vector<DoubleCoordinateList> buildPointList(CurvedMPRLineGraphicObject go, int coordCount, int activeControlPointWorldId)
	{
		// The returned vector is a new container filled with the curve's entries in order, so the
		// later set or add calls leave the curve's own list unchanged.
		List<DoubleCoordinateList> list = go.getItems();

		//we have to differentiate between two cases here
		//1. The change must be replaced
		//2. The change must be added
		//if the active point is already in the list, it must be replaced

		Vector<DoubleCoordinateList> realList = new Vector<DoubleCoordinateList>();

		int sizeGraphics = coordCount / 2;

		//first, copy the original elements
		for (DoubleCoordinateList dcl : list)
		{
			realList.add(dcl);
		}

		// An id outside the existing entries means a new point: the copy is padded with empty
		// two-value lists until it holds coordCount / 2 entries, e.g. 2 entries with coordCount 8
		// give 4. An id inside the range replaces that entry with an empty list.
		if (activeControlPointWorldId >= list.size() || activeControlPointWorldId < 0)
		{
			while (realList.size() < sizeGraphics)
			{
				realList.add(new DoubleCoordinateList(2));
			}
		}
		else
		{
			realList.set(activeControlPointWorldId, new DoubleCoordinateList(2));
		}

		return realList;
	}

	//set the active proposal coordinates
	public static double[] setCoordinate(int activeProposal, Point3d resultingPoint, double[] worldCoord)
	{
		// Codes 6, 5 and 7 overwrite only the x, y or z value of worldCoord in place; any other
		// code leaves it unchanged, and the same array is returned.
		if (activeProposal == 6) worldCoord[0] = resultingPoint.x;
		else if (activeProposal == 5) worldCoord[1] = resultingPoint.y;
		else if (activeProposal == 7) worldCoord[2] = resultingPoint.z;

		return worldCoord;
	}

	//check if the proposal is valid
	public static boolean isValidAxis(int activeProposal)
	{
		// Only codes 0 to 3 pass; negatives and anything from 4 up fail.
		return (activeProposal >= 0 && activeProposal < 4);
	}
}
