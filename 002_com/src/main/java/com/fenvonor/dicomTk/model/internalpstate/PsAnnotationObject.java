package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.imageplane.ImagePlaneModule;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.tools.awt.screen.ScreenProperties;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;

public abstract class PsAnnotationObject implements PresentationStateAnnotationInterface
{
	/**
	 * Sentinel joint ID, also the field's default, which isJointAnnotation treats the same as null
	 * or empty.
	 */
	public static final String	JOINT_ANNOTATION_ID_NOT_APPLICABLE	= "Not applicable";
	// -------------------------------------------------------------------------------------------------------
	// statics
	// -------------------------------------------------------------------------------------------------------

	protected static int		toleranz;

	static
	{
		// Runs once when the class loads; with no monitor information available, the smallest
		// default tolerance is used.
		if (ScreenProperties.getBiggestMonitor() != null)
			resetToleranz(ScreenProperties.getBiggestMonitor().is3MegaPixelOrHigher(),
					ScreenProperties.getBiggestMonitor().is5MegaPixelOrHigher());
		else
			resetToleranz(false, false);
	}

	/**
	 * Override system default click tolerance for graphic objects selection with system property
	 * "jx.client.annotationSelectionTolerance"
	 * 
	 * @param is3MegaPixelOrHigher
	 *            Displays with at least three megapixels and less than five megapixels
	 * @param is5MegaPixelOrHigher
	 *            five megapixels and higher
	 */
	protected static void resetToleranz(boolean is3MegaPixelOrHigher, boolean is5MegaPixelOrHigher)
	{
		final String property = System.getProperty("jx.client.annotationSelectionTolerance");

		if (property != null)
		{
			// A property value that is not an integer makes parseInt throw; when this happens
			// during class loading, the class fails to initialise.
			toleranz = Integer.parseInt(property);
		} else
		{
			toleranz = 10;

			// The five-megapixel check comes first so that it wins when both flags are true: 30,
			// then 20, otherwise 10 pixels.
			if (is5MegaPixelOrHigher)
				toleranz = 30;
			else if (is3MegaPixelOrHigher)
				toleranz = 20;
		}
	}

	// -------------------------------------------------------------------------------------------------------
	// Fields
	// -------------------------------------------------------------------------------------------------------

	protected boolean	isSelected					= false;
	private boolean		displayAsShutter			= false;
	/**
	 * Index of the handle being dragged; -1 means no handle is selected.
	 */
	private int			selectedPoint				= -1;

	// wg. Cloning
	private Long		copyID						= null;

	// wg. Cloning
	private boolean		currentlyChanging			= false;

	// no need to reset at clone.
	protected boolean	moveable					= true;

	// no need to reset at clone.
	protected boolean	removeable					= true;

	// no need to reset at clone.
	private boolean		isNonPersistent				= false;

	// no need to reset at clone.
	protected boolean	resizable					= true;

	// no need to reset at clone.
	protected boolean	unchangeable				= false;

	// no need to reset at clone.
	protected boolean	isFromCAD					= false;

	// no need to reset at clone.
	protected boolean	filterable					= true;

	// no need to reset at clone.
	protected boolean	isProjected					= false;

	// no need to reset at clone.
	protected String	creatorsName				= null;

	// no need to reset at clone.
	protected String	creationDate				= null;

	// initialize from class
	protected boolean	visiblePerDefault			= true;

	// no need to reset at clone.
	protected String	jointAnnotationID			= JOINT_ANNOTATION_ID_NOT_APPLICABLE;

	/**
	 * 0 until a finding is linked through setFindingReference.
	 */
	private long		findingReference			= 0;

	protected String	creationVersion			= null;

	// -------------------------------------------------------------------------------------------------------
	// Init
	// -------------------------------------------------------------------------------------------------------

	/**
	 * Must be set by subclasses which are usually not changable to avoid accidental moving.
	 */
	public final void setUnchangeable(boolean unchangeable)
	{
		this.unchangeable = unchangeable;
	}

	public final boolean isUnchangeable()
	{
		return unchangeable;
	}


	public void setSelected(boolean sel)
	{
		isSelected = sel;
	}

	public boolean isSelected()
	{
		return isSelected;
	}

	public boolean isRemoveable()
	{
		return removeable;
	}

	public void setRemoveable(boolean removeable)
	{
		this.removeable = removeable;
	}

	public boolean isResizable()
	{
		return resizable;
	}

	public void setResizable(boolean resizable)
	{
		this.resizable = resizable;
	}

	// ------------------------------------------------
	// JOINT ANNOTATION
	// ------------------------------------------------

	// Annotations to be displayed together? (not necessary related to multiframe images,
	// may be related to multiseries also)
	// must be set from outside together with annotation groupID
	// if group ID exists, annotations are displayed together
	public boolean isJointAnnotation()
	{
		final String jointAnnoationID = getJointAnnotationID();

		// An annotation counts as joint only when its ID is a real group ID: not null, not empty
		// and not the sentinel.
		return (jointAnnoationID == null || jointAnnoationID.isEmpty() || JOINT_ANNOTATION_ID_NOT_APPLICABLE
				.equals(jointAnnoationID)) ? false : true;
	}

	// ------------------------------------------------
	// POINTS
	// ------------------------------------------------

	public static int getClickTolerance()
	{
		return toleranz;
	}

	public static void setClickTolerance(int clickTolerance)
	{
		// Replaces the tolerance for every annotation, because the field is static.
		toleranz = clickTolerance;
	}

	/**
	 * Move complete graphic annotation or Move only complete geometry of annotations?
	 */
	public void moveParts(Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState)
	{
		// By default a partial move is the same as a full move; subclasses can override it to move
		// only their geometry.
		move(startPosition, currentPosition, zoomValues, pixelDataState);
	}

	// -------------------------------------------------------------------------------------------------------
	// Shuttered
	// -------------------------------------------------------------------------------------------------------

	public boolean isDisplayAsShutter()
	{
		return displayAsShutter;
	}

	public void setDisplayAsShutter(boolean displayAsShutter)
	{
		this.displayAsShutter = displayAsShutter;
	}

	// -------------------------------------------------------------------------------------------------------
	// Cloning
	// -------------------------------------------------------------------------------------------------------

	public int getSelectedPoint()
	{
		return selectedPoint;
	}

	public void setSelectedPoint(int selectedPoint)
	{
		this.selectedPoint = selectedPoint;
	}

	/**
	 * Hook called during cloning so that subclasses can reset cached state; the base does nothing.
	 */
	protected void doSpecialCloneJobs()
	{
		// template method
	}

	public String getCreationVersion()
	{
		return creationVersion;
	}

	public void setCreationVersion(String creationVersion)
	{
		this.creationVersion = creationVersion;
	}

	/**
	 * The version of the program that created the annotation, as getCreationVersion.
	 */
	public String getVersion()
	{
		// Returns the same field as getCreationVersion.
		return creationVersion;
	}

	// -------------------------------------------------------------------------------------------------------
	// StackMode
	// -------------------------------------------------------------------------------------------------------

	public void translateClone()
	{
		// template method
	}

	// -------------------------------------------------------------------------------------------------------
	// copy and paste
	// -------------------------------------------------------------------------------------------------------

	public Long getCopyID()
	{
		return copyID;
	}

	public void setCopyID(Long copyID)
	{
		this.copyID = copyID;
	}

	public boolean isCurrentlyChanging()
	{
		return currentlyChanging;
	}

	public void setCurrentlyChanging(boolean currentlyChanging)
	{
		this.currentlyChanging = currentlyChanging;
	}

	// -------------------------------------------------------------------------------------------------------
	// Moveable
	// -------------------------------------------------------------------------------------------------------

	public void setMoveable(boolean moveable)
	{
		this.moveable = moveable;
	}

	public boolean isMoveable()
	{
		return moveable;
	}

	// dient zur Kennzeichnung von annotations, die automatisch erzeugt werden
	public final boolean isNonPersistent()
	{
		return isNonPersistent;
	}

	public final void setNonPersistent(boolean nonPersistent)
	{
		this.isNonPersistent = nonPersistent;
	}

	// -------------------------------------------------------------------------------------------------------
	// CAD
	// -------------------------------------------------------------------------------------------------------

	// from CAD
	public boolean isFromCAD()
	{
		return isFromCAD;
	}

	public void setFromCAD(boolean isFromCAD)
	{
		this.isFromCAD = isFromCAD;
	}

	// filterable
	public boolean isFilterable()
	{
		return filterable;
	}

	public void setFilterable(boolean filterable)
	{
		this.filterable = filterable;
	}

	public void setProjected(boolean isProjected)
	{
		this.isProjected = isProjected;
	}

	public boolean isProjected()
	{
		return isProjected;
	}

	public String getCreatorsName()
	{
		return creatorsName;
	}

	public void setCreatorsName(String creatorsName)
	{
		this.creatorsName = creatorsName;
	}

	public String getCreationDate()
	{
		return creationDate;
	}

	public void setCreationDate(String creationDate)
	{
		this.creationDate = creationDate;
	}

	public boolean getVisiblePerDefault()
	{
		return visiblePerDefault;
	}

	public void setVisiblePerDefault(boolean visiblePerDefault)
	{
		this.visiblePerDefault = visiblePerDefault;
	}

	public boolean isVisiblePerDefault()
	{
		return visiblePerDefault;
	}

	public String getClipboardText()
	{
		// No clipboard text by default; subclasses can supply some.
		return null;
	}

	protected PixelDataState createAlternativePixelDataState(DicomImage dimg)
	{
		// With no DICOM information, or no DICOM object behind it, the image's own pixel data
		// state is returned rather than a new one.
		final DicomInformation dicomInformation = dimg.getImageStateModel().getDicomInformation();

		if (dicomInformation == null)
		{
			return dimg.getPixelDataState();
		}

		if (dicomInformation.dicomObj == null)
		{
			return dimg.getPixelDataState();
		}

		final ImageModule im = dicomInformation.dicomObj.getImageModule();
		final ImagePlaneModule imagePlaneModule = dicomInformation.dicomObj.getImagePlaneModule();
		final PixelDataState pixelDataState = dimg.getPixelDataState();

		// Only the width, height and orientation are copied; everything else on the new state
		// keeps its defaults.
		final PixelDataState alternatePDS = new PixelDataState();

		alternatePDS.setImageWidth(pixelDataState.getImageWidth());

		alternatePDS.setImageHeight(pixelDataState.getImageHeight());

		alternatePDS.setOrientation(pixelDataState.getOrientation());
		try
		{
			// Imager pixel spacing takes priority over plain pixel spacing. If neither is present,
			// or reading fails with InvalidDataException, the spacing is left at the default of
			// the new state.
			if (imagePlaneModule.existsImagerPixelSpacing())
			{
				alternatePDS.setPixelSpacing(imagePlaneModule.getImagerPixelSpacingX(),
						imagePlaneModule.getImagerPixelSpacingY());
			} else if (im.imageContainsPixelSpacing())
			{
				alternatePDS.setPixelSpacing(imagePlaneModule.getPixelSpacingX(), imagePlaneModule.getPixelSpacingY());
			}
		} catch (final InvalidDataException e)
		{
			// ignore
		}

		return alternatePDS;
	}

	public String getJointAnnotationID()
	{
		return jointAnnotationID;
	}

	public void setJointAnnotationID(String jointAnnotationID)
	{
		// Null or empty IDs are ignored, so the previous ID, which starts as the sentinel, is
		// kept.
		if (jointAnnotationID != null && !jointAnnotationID.isEmpty())
			this.jointAnnotationID = jointAnnotationID;
	}

	@Override
	public String toString()
	{
		return this.getClass().getSimpleName();
	}

	@Override
	public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC, DicomImage dimg,
			boolean isPrinting, boolean isWeb)
	{
		// The web flag is not used here; rendering is the same as in the non-web overload.
		paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
	}

	public abstract void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC,
			DicomImage dimg, boolean isPrinting);

	public long getFindingReference()
	{
		return findingReference;
	}

	public void setFindingReference(long findingReference)
	{
		this.findingReference = findingReference;
	}
}
