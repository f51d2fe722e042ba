package com.fenvonor.dicomTk.sequence;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepCS;

/**
 *
 * This class corresponds to a Graphic Annotation module in a DicomObject. <p>
 */
public class GraphicAnnotationModule extends DicomModule
{
	
	/** The referenced image sequence of this module */
	private ReferencedImageSequence displayShutter;

	/**
	 * graphicObject holds a TextObjectSequence and textObject a GraphicObjectSequence; the
	 * accessors below keep these pairings.
	 */
	private TextObjectSequence graphicObject;
	private GraphicObjectSequence textObject;


	/**
	 * Constructs a module backed by the given element list.
	 *
	 * @param contents The data set module
	 */
	public GraphicAnnotationModule(DicomElementList contents)
	{
		super(contents);
	}

	/**
	 * Constructs an empty module.
	 */
	public GraphicAnnotationModule()
	{
		super(new DicomElementList());
	}
	/**
	 * Gets the referenced image sequence belonging to this module.
	 *
	 * @return The referenced image sequence
	 */
	public ReferencedImageSequence getDisplayShutter()
	{
		// Built lazily over this module's element list and cached until setDisplayShutter replaces
		// it.
		if (displayShutter == null)
		{
			displayShutter = new ReferencedImageSequence(contents);
		}

		return displayShutter;
	}

	/**
	 * Set the referenced image sequence belonging to this module.
	 *
	 * @param displayShutter The new sequence
	 */
	public void setDisplayShutter(ReferencedImageSequence displayShutter)
	{
		// A null argument throws here, before the cached field changes.
		insertDicomElement(displayShutter.getElement());
		this.displayShutter = displayShutter;
	}
	
	/**
	 *  Returns the Graphic Layer
	 */
	public String getGraphicLayer()
	{
		return getString(BaseDicomTagNames.TAG_graphicLayer);
	}
	
	/**
	 * Sets the Graphic Layer
	 */
	public void setGraphicLayer(String id)
	throws InvalidDataException
	{
	this.insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_graphicLayer,id));	
	}

	/**
	 * Gets the graphic object sequence  belonging to this module.
	 *
	 * @return The graphic object sequence
	 */
	public TextObjectSequence getGraphicObject()
	{
		// The wrapper reads the same element list as this module, so its changes show up here too.
		if (graphicObject == null)
		{
			graphicObject = new TextObjectSequence(contents);
		}

		return graphicObject;
	}

	/**
	 * Set the graphic object  sequence belonging to this module.
	 *
	 * @param graphicObject The new sequence
	 */
	public void setGraphicObject(TextObjectSequence graphicObject)
	{
		// A null argument throws here, before the cached field changes.
		insertDicomElement(graphicObject.getElement());
		this.graphicObject = graphicObject;
	}


	/**
	 * Gets the Text object sequence  belonging to this module.
	 *
	 * @return The text object sequence
	 */
	public GraphicObjectSequence getTextObject()
	{
		if (textObject == null)
		{
			// Cached like the other wrappers; repeated calls return the same object.
			textObject = new GraphicObjectSequence(contents);
		}

		return textObject;
	}

	/**
	 * Set the Text object  sequence belonging to this module.
	 *
	 * @param textObject The new Sequence
	 */
	public void setTextObject(GraphicObjectSequence textObject)
	{
		insertDicomElement(textObject.getElement());
		this.textObject = textObject;
	}
	
	
}
