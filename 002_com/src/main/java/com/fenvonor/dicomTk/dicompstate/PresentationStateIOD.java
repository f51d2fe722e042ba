/*
 * Builds a presentation state on top of the element list held by DicomObject. Simple attributes
 * are read and written directly as typed elements: label, creator, creation date and time,
 * rotation, flip, modality and the display shutters. The larger modules are built on demand over
 * the same contents list and cached in fields, so each getter hands back one object per instance.
 * The creating constructors chain. The four-argument one fills equipment, creator, label,
 * description, creation date and time, modality and SOP class. The five-argument one adds the
 * instance number and derives the series and SOP instance UIDs from the study UID.
 */
package com.fenvonor.dicomTk.dicompstate;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.GeneralEquipmentModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.ModalityLUTModule;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.PresentationLUTModule;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.model.internalpstate.ShutterType;
import com.fenvonor.dicomTk.util.UniqueIdentifier;

import java.util.Calendar;
import java.util.Date;

public class PresentationStateIOD extends DicomObject
{
	// Dicom Modules
	private DisplayedAreaModule displayedAreaModule;		//M
	/**
	 * Each module field starts null and is set once by its getter below, built over the contents
	 * list.
	 */
	private ReferencedSeriesModule referencedSeriesModule;	//M
	private SoftcopyVOILUTModule softcopyVOILUTModule;		//U
	private GraphicLayerModule graphicLayerModule;			//C
	private GraphicAnnotationModule graphicAnnotationModule;//C
	private PresentationLUTModule presentationLUTModule;	//U
	private ModalityLUTModule modalityLUTModule;			//U
	
	public PresentationStateIOD(DicomElementList dicomContent)
	{
		super(dicomContent);
	}
	
	public PresentationStateIOD()
	{
		super();
	}
	
	public PresentationStateIOD(byte[] dicom) throws NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, CommonDicomException
	{
		super(dicom);
	}
	
	/**
	 * Constructor that fills equipment, content creator, label, description, creation date and time,
	 * modality and SOP class, using the current time as creation time.
	 * 
	 * @param creatorsName the name of the content creator
	 * @param label the content label
	 * @param descr the content description
	 * @throws InvalidDataException if one of the values is not valid
	 */
	public PresentationStateIOD(String creatorsName, String label, String descr) throws InvalidDataException
	{
		// The current time is taken once, so the creation date and the creation time come from the
		// same instant.
		this(creatorsName, label, descr, Calendar.getInstance().getTime());
	}
	
	public PresentationStateIOD(String creatorsName, String label, String descr, Date creationDateTime) throws InvalidDataException
	{
		// Writes the equipment attributes through a GeneralEquipmentModule built over contents,
		// then stores the creator, label and description. The same creationDateTime goes to both
		// the date and time elements.
		new GeneralEquipmentModule(contents).setVISUSEquipment();
		setContentCreatorsName(new PersonName(creatorsName));
		setPresentationLabel(label);
		setContentDescription(descr);
		setPresentationCreationDate(creationDateTime);
		setPresentationCreationTime(creationDateTime);
		// Modality is fixed to "PR", and the SOP class UID is set to the literal on the next line.
		setModality("PR");
		getSOPCommonModule().setSOPClassUID("1.2.840.10008.5.1.4.1.1.11.1");
	}
	
	public PresentationStateIOD(String studyInstanceUID, String creatorsName, String label, String descr, Date creationDateTime) throws InvalidDataException
	{
		this(creatorsName, label, descr, creationDateTime);
		// The order matters. The series UID is generated from the study UID and the SOP instance
		// UID from the series UID, so each must exist before the next is made.
		setImageNumber(1);
		
		getStudyModule().setStudyInstanceUID(studyInstanceUID);
		String seriesInstancUID = UniqueIdentifier.generateSeriesInstanceUID(studyInstanceUID);
		getSeriesModule().setSeriesInstanceUID(seriesInstancUID);
		String sopInstanceUID = UniqueIdentifier.generateSOPInstanceUID(seriesInstancUID);
		getSOPCommonModule().setSOPInstanceUID(sopInstanceUID);
	}
	
	public Integer getImageNumber()
	{
        // Reads the instance number tag, the same tag setImageNumber writes.
        return getInteger(BaseDicomTagNames.TAG_instanceNumber);
	}
	
	public void setImageNumber(int number)
	{
		insertDicomElement(new ValueRepIS(
				BaseDicomTagNames.TAG_instanceNumber, number));
	}
	
	/**
	 * To access the short label of the presentation.
	 * 
	 * @return The Label of this Presentation State
	 */
	public String getContentLabel()
	{
		return getString(BaseDicomTagNames.TAG_contentLabel);
	}
	
	public void setPresentationLabel(String label) throws InvalidDataException
	{
		// Writes the content label tag that getContentLabel reads, stored as a CS value.
		insertDicomElement(new ValueRepCS(
				BaseDicomTagNames.TAG_contentLabel, label));
	}

	public String getContentDescription()
	{
		return getString(BaseDicomTagNames.TAG_contentDescription);
	}
	
	public void setContentDescription(String desc) throws InvalidDataException
	{
		insertDicomElement(new ValueRepLO(
				BaseDicomTagNames.TAG_contentDescription, desc));
	}
	
	public PersonName getContentCreatorsName()
	{
		return getPersonName(BaseDicomTagNames.TAG_contentCreatorName);
	}
	
	public String getContentCreatorsNameAsString()
	{
		return getPersonNameAsString(BaseDicomTagNames.TAG_contentCreatorName);
	}
	
	public void setContentCreatorsName(PersonName name) throws InvalidDataException
	{
		// The name is converted with getDICOMString first, so a null name throws before any
		// element is inserted.
		insertDicomElement(new ValueRepPN(
				BaseDicomTagNames.TAG_contentCreatorName, name.getDICOMString()));
	}
	
	public Date getPresentationCreationDate()
	{
		return getDate(BaseDicomTagNames.TAG_presentationCreationDate);
	}
	
	public void setPresentationCreationDate(Date date)
	{
		insertDicomElement(new ValueRepDA(
				BaseDicomTagNames.TAG_presentationCreationDate, date));
	}
	
	public Date getPresentationCreationTime()
	{
		// The creation time is read back as a Date from the TM element through getDate.
		return getDate(BaseDicomTagNames.TAG_presentationCreationTime);
	}
	
	public void setPresentationCreationTime(Date date)
	{
		insertDicomElement(new ValueRepTM(
				BaseDicomTagNames.TAG_presentationCreationTime, date));
	}
	
	public int getImageRotation() 
	{
	    // Any exception from getInt is reported as 0, the same as when no rotation is stored.
	    try
	    {
	        return getInt(BaseDicomTagNames.TAG_imageRotation);
	    }
	    catch(Exception ex)
	    {
	        return 0;
	    }
	}
	
	public void setImageRotation(int rot) throws InvalidDataException
	{
		insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_imageRotation, rot));
	}
	
	public boolean getImageHorizontalFlip()
	{
		// Returns true only for a stored value exactly equal to "Y". A missing element, any other
		// value or an exception while reading gives false.
		ValueRepCS currentElement = (ValueRepCS)contents.getDicomElement(BaseDicomTagNames.TAG_imageHorizontalFlip);
		if(currentElement == null)
			return false;
		try
		{
			if(!currentElement.getValue().equals("Y"))
				return false;
		}
		catch(Exception e)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * If you set ImageHorizontalFlip the Visualisation of this image flips horizontally.
	 * 
	 * @param hflip true to flip the image horizontally
	 * @throws InvalidDataException
	 */
	public void setImageHorizontalFlip(boolean hflip) throws InvalidDataException
	{
		insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_imageHorizontalFlip, hflip ? "Y" : "N"));
	}
		
	/**
	 * @return true if the rotation or the horizontal flip is stored in this presentation state.
	 */
	public boolean hasExplicitOrientation()
	{
		// Checks presence only, so a flip stored as "N" or a rotation of 0 still makes this true.
		return contents.hasDicomElement(BaseDicomTagNames.TAG_imageRotation)||
				contents.hasDicomElement(BaseDicomTagNames.TAG_imageHorizontalFlip);
	}
	
	/**
	 * @return the Modality of this presentation state, normally PR.
	 */
	public String getModality()
	{
		return getString(BaseDicomTagNames.TAG_modality);
	}
    
	/**
	 * @param prmod the modality, usually "PR"
	 * @throws InvalidDataException
	 */
	public void setModality(String prmod) throws InvalidDataException
	{
		insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_modality, prmod));
	}
	

	
	public int getNumberOfShutters() 
	{
	    // A missing shape element means 0 shutters.
	    ValueRepCS currentElement = (ValueRepCS)contents.getDicomElement(BaseDicomTagNames.TAG_shutterShape);
	    if (currentElement == null)
	        return 0;
	    
	    // Counts the values in the shutter shape element; for example, setShutterShapes(true,
	    // false, true) leads to 2.
	    return currentElement.getValueMultiplication();
	}
	
	public String getShutterShape(int index)
	{
		return getString(BaseDicomTagNames.TAG_shutterShape,index);
	}
	
	public void setShutterShapes(boolean rectShutter, boolean circShutter, boolean polyShutter) throws InvalidDataException 
	{
	    ValueRepCS shutterShape = new ValueRepCS(BaseDicomTagNames.TAG_shutterShape);
	    // Two passes are used. The first counts the selected shapes to size the array, and the
	    // second fills it in the fixed order rectangular, circular, polygonal. (true, false, true)
	    // stores the rectangular and polygonal names, and all false stores an empty value array.
	    int n = 0;
	    if(rectShutter)
	        n++;
	    if(circShutter)
	        n++;
	    if(polyShutter)
	        n++;
	    
	    String[] shapes = new String[n];
	    n = 0;
	    if(rectShutter)
	        shapes[n++] = ShutterType.RECTANGULAR_SHUTTER.getDicomName();
	    if(circShutter)
	        shapes[n++] = ShutterType.CIRCULAR_SHUTTER.getDicomName();
	    if(polyShutter)
	        shapes[n++] = ShutterType.POLYGONAL_SHUTTER.getDicomName();
	        
	    shutterShape.setValues(shapes);
	    insertDicomElement(shutterShape);
	}
	
    public int getShutterLeftVerticalEdge() 
    {
        // Like the other edge getters, any exception from getInt becomes -1.
        try
        {
            return getInt(BaseDicomTagNames.TAG_shutterLeftVerticalEdge);
        }
        catch(Exception ex)
        {
            return -1;
        }
    }
    
    public int getShutterRightVerticalEdge() 
    {
        try
        {
            return getInt(BaseDicomTagNames.TAG_shutterRightVerticalEdge);
        }
        catch(Exception ex)
        {
            return -1;
        }
    }  
    
    public int getShutterUpperHorizontalEdge() 
    {
        try
        {
            return getInt(BaseDicomTagNames.TAG_shutterUpperHorizontalEdge);
        }
        catch(Exception ex)
        {
            return -1;
        }
    }
    
    public int getShutterLowerHorizontalEdge() 
    {
        try
        {
            return getInt(BaseDicomTagNames.TAG_shutterLowerHorizontalEdge);
        }
        catch(Exception ex)
        {
            return -1;
        }
    }
    
    public void setRectangularShutterEdges(int left, int upper, int right, int lower) 
    {
        // The four edges are stored as separate IS elements, taken in the parameter order left,
        // upper, right, lower.
        insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_shutterLeftVerticalEdge, left));
        insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_shutterUpperHorizontalEdge, upper));
        insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_shutterRightVerticalEdge, right));
        insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_shutterLowerHorizontalEdge, lower));
    }
        
    public int getCenterOfCircularShutterX() 
    {
        try
        {
            // X comes from index 1 and Y from index 0, so stored {50, 100} gives X = 100 and Y =
            // 50.
            return getInt(BaseDicomTagNames.TAG_centerOfCircularShutter,1); // stored as row, then column
        }
        catch(Exception ex)
        {
            return -1;
        }
    }
    
    public int getCenterOfCircularShutterY() 
    {
        try
        {
            return getInt(BaseDicomTagNames.TAG_centerOfCircularShutter,0); // stored as row, then column
        }
        catch(Exception ex)
        {
            return -1;
        }
    }
    
    public int getRadiusOfCircularShutter() 
    {
        // Any exception from getInt is reported as -1.
        try
        {
            return getInt(BaseDicomTagNames.TAG_radiusOfCircularShutter);
        }
        catch(Exception ex)
        {
            return -1;
        }
    }
    
    public void setCircularShutterPoints(int x, int y, int radius) throws InvalidDataException 
    {
        // With x = 100 and y = 50 this stores {50, 100}, which the two center getters read back as
        // 100 and 50.
        insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_centerOfCircularShutter, new int[]{y, x} )); // row, then column
        insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_radiusOfCircularShutter, radius));
    }    
    
    public double[] getVerticesOfThePolygonalShutter()
    {
        ValueRepIS currentElement = (ValueRepIS)contents.getDicomElement(BaseDicomTagNames.TAG_verticesOfThePolygonalShutter);
        // A missing vertices element gives null rather than an empty array.
        if (currentElement == null)
            return null;
        
        // Each IS value is parsed as a double. On a read or parse error, filling stops and the
        // later entries stay 0.0.
        int n = currentElement.getValueMultiplication();
        double[] vertices = new double[n];
        try
        {
            for (int i = 0; i < n; ++i)
                vertices[i] = Double.parseDouble(currentElement.getValue(i));
        }
        catch(Exception ex)
        {}
        return vertices;
    }
    
    public void setPolygonalShutterVertices(double[] vertices) throws InvalidDataException
    {   
        ValueRepIS verts = new ValueRepIS(BaseDicomTagNames.TAG_verticesOfThePolygonalShutter);
        int n = vertices.length;
        int[] intVerts = new int[n];
        // The cast truncates toward zero, so 12.9 is stored as 12 and -3.7 as -3, and the getter
        // returns 12.0 and -3.0.
        for(int i=0; i<n; ++i)
            intVerts[i] = (int) vertices[i];
        
        verts.setValues(intVerts);
        insertDicomElement(verts);
    }    
        
    public int getShutterPresentationValue() 
    {
        try
        {
            // Any exception from getInt is reported as -1.
            return getInt(BaseDicomTagNames.TAG_shutterPresentationValue);
        }
        catch(Exception ex)
        {
            return -1;
        }
    }
 
    public void setShutterPresentationValue(int pv) throws InvalidDataException 
    {
        insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_shutterPresentationValue, pv));
    }       
    
	/**
	 * Returns the Displayed Area module, created on first access.
	 */
	public DisplayedAreaModule getDisplayedAreaModule() 
	{
		// Built only on the first call; later calls return the cached object built over contents.
		if(displayedAreaModule == null)
			displayedAreaModule = new DisplayedAreaModule(contents);
		
		return displayedAreaModule;
	}

	/**
	 * Returns the Referenced Series module, created on first access.
	 */
	public ReferencedSeriesModule getReferencedSeriesModule() 
	{
		if(referencedSeriesModule == null)
			referencedSeriesModule = new ReferencedSeriesModule(contents);
		
		return referencedSeriesModule;
	}

	/**
	 * Returns the Softcopy VOI LUT module, created on first access.
	 */
	public SoftcopyVOILUTModule getSoftcopyVOILUTModule()
	{
		if(softcopyVOILUTModule == null)
			softcopyVOILUTModule = new SoftcopyVOILUTModule(contents);
		
		return softcopyVOILUTModule;
	}

	/**
	 * Returns the Graphic Layer module, created on first access.
	 */
	public GraphicLayerModule getGraphicLayerModule()
	{
		if(graphicLayerModule == null)
			graphicLayerModule = new GraphicLayerModule(contents);
		
		return graphicLayerModule;
	}

	/**
	 * Returns the Graphic Annotation module, created on first access.
	 */
	public GraphicAnnotationModule getGraphicAnnotationModule()
	{
		if(graphicAnnotationModule == null)
			graphicAnnotationModule = new GraphicAnnotationModule(contents);
		
		return graphicAnnotationModule;
	}

	/**
	 * Returns the Presentation LUT module, created on first access.
	 */
	public PresentationLUTModule getPresentationLUTModule()
	{
		if(presentationLUTModule == null)
			presentationLUTModule = new PresentationLUTModule(contents);
		
		return presentationLUTModule;
	}
	
	/**
	 * Returns the Modality LUT module, created on first access.
	 */
	public ModalityLUTModule getModalityLUTModule()
	{
		if(modalityLUTModule == null)
			modalityLUTModule = new ModalityLUTModule(contents);
		
		return modalityLUTModule;
	}

	/**
	 * Inserts the module list's own sequence element into this object's elements, for example a
	 * GraphicObjectModule that was built without an element list.
	 */
	public void insertDicomModule(DicomModuleList dml)
	{
		insertDicomElement(dml.getModuleDicomElement());
	}
	
	public void setVisusData(byte[] data)
	{
		// Stores the raw bytes as an OB element, and the matching getter below reads the same tag
		// back through getBytes.
		contents.insertDicomElement(new ValueRepOB(DicomTagNames.TAG_visusByteData, data));
	}
	
	public byte[] getVisusData()
	{
		return getBytes(DicomTagNames.TAG_visusByteData);
	}
}
