package com.fenvonor.jiveX.tools.imagetype;

import com.fenvonor.dicomTk.data.AbstractSyntaxNames;
import com.fenvonor.dicomTk.imagetype.dicompre.FrameMode;
import com.fenvonor.jiveX.general.data.ImageType;
import com.fenvonor.jiveX.tools.conditions.VisusConditionsEvaluator;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The class <code>ImageDefinition</code> encapsulates the name, image type, suffix
 * and properties of an image type and provides
 * some static sample generation methods for the default definition.
 * 
 */

public class ImageDefinition {
    
    /** 
     * This System Property can be used to override the MAX_SIZE value of some standard image definitions.
     */
    public static final String SYSPROP_MAXSIZE = "com.fenvonor.jiveX.imagetype.maxsize";
	/**
	 * {@link String} which holds the <code>DICOM_WINDOW</code> property of an
	 * {@link ImageDefinition}.
	 */
	public static final String DICOM_WINDOW = "DICOM_WINDOW";

	/**
	 * {@link String} which holds the <code>MAX_SIZE</code> property of an
	 * {@link ImageDefinition}.
	 */
	public static final String MAX_SIZE = "MAX_SIZE";

	/**
	 * {@link String} which holds the <code>MIN_SIZE</code> property of an
	 * {@link ImageDefinition}.
	 */
	public static final String MIN_SIZE = "MIN_SIZE";

	/**
	 * {@link String} which holds the <code>JPEG_QUALITY</code> property of an
	 * {@link ImageDefinition}.
	 */
	public static final String JPEG_QUALITY = "JPEG_QUALITY";

	/**
	 * {@link String} which holds the <code>JPEG2000_QUALITY</code> property of
	 * an {@link ImageDefinition}.
	 */
	public static final String JPEG2000_QUALITY = "JPEG2000_QUALITY";

	/**
	 * {@link String} which holds the <code>CODEC_QUALITY</code> property of an
	 * {@link ImageDefinition}.
	 */
	public static final String CODEC_QUALITY = "CODEC_QUALITY";
	/**
	 * {@link String} which holds the <code>FRAME_MODE</code> property of an
	 * {@link ImageDefinition}.
	 */
	public static final String FRAME_MODE = "FRAME_MODE";
	
	/**
     * {@link String} which holds the <code>SERIES_PREVIEW_MODE</code> property of an
     * {@link ImageDefinition}.
     */
    public static final String SERIES_PREVIEW_MODE = "SERIES_PREVIEW_MODE";

	/**
	 * {@link String} which holds the <code>SOP_CLASS_EXCLUDE_LIST</code>
	 * property of an {@link ImageDefinition}.
	 */
	public static final String SOP_CLASS_EXCLUDE_LIST = "SOP_CLASS_EXCLUDE_LIST";
	/**
	 * One shared mutable list: every dcmpre definition stores this same instance under
	 * SOP_CLASS_EXCLUDE_LIST, so an edit made through any of them changes the default for all.
	 */
	public static final List<String> DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST;
	
	static {
		// Entries are matched by exact string equality in isSopClassExcluded, so a UID with extra
		// spaces or a trailing dot will not match.
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST = new ArrayList<String>();

		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.1.1.481.2"); // "RT Dose"
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.1.1.481.5"); // "RT Plan"
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.1.1.481.3"); // "RT Structure"
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.1.1.481.7");
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.34.7");
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.34.8");
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.34.1");
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.34.2");
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.1.1.481.9");
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.34.9");
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.34.3");
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.1.1.481.8"); // RT Ion Plan
														// Storage
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.1.1.481.6");
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.1.1.9.1.1"); // 12-lead ECG
														// Waveform Storage
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.1.1.9.1.3"); // Ambulatory ECG
														// Waveform Storage
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.1.1.9.1.2"); // General ECG
														// Waveform Storage
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.1.1.88.11"); // Basic Text SR
														// Storage
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.1.1.88.22");
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.1.1.88.33"); // Comprehensive SR
														// Storage
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.1.1.88.33"); // Comprehensive SR
														// Storage
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.1.1.88.40"); // Procedure Log
														// Storage
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.1.1.88.50"); // Mammography CAD
														// SR Storage
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.1.1.88.65"); // Chest CAD SR
														// Storage
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.1.1.88.67"); // X-Ray Radiation
														// Dose SR Storage
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.1.1.66.1"); // Raw Data Storage
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.1.1.66.4"); // Segmentation
														// Storage
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.1.1.88.59"); // Key Object
														// Selection Document
														// Storage
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.1.1.11.1"); // Grayscale Softcopy
														// Presentation State
														// Storage SOP Class
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.1.1.66.2");
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.1.1.66.3");
		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST
				.add("1.2.840.10008.5.1.4.1.1.66.5");
	}
	
	/**
	 * {@link String} which holds the <code>PARAM</code> property of an
	 * {@link ImageDefinition}.
	 */
	public static final String PARAM = "PARAM";

	/**
	 * {@link String} which holds the <code>MPEG_CODEC</code> property of an
	 * {@link ImageDefinition}.
	 */
	public static final String MPEG_CODEC = "MPEG_CODEC";
	
	/**
     * {@link String} which holds the <code>SIZE_MULTIPLICATION</code> property of an
     * {@link ImageDefinition}.
     */
	public static final String SIZE_MULTIPLICATION = "SIZE_MULTIPLICATION";
	
	/**
	 * {@link String} which holds the <code>LEVEL</code> property for an {@link ImageDefinition}.
	 */
	public static final String LZW_LEVEL = "LEVEL";
	
	/**
	 * The default LZW level if not overriden by value in {@link ImageDefinition}.
	 */
	public static final int DEFAULT_LZW_LEVEL = 2;
	
	/**
     * The default LZ4 level if not overriden by value in {@link ImageDefinition}.
     */
    public static final int DEFAULT_LZ4_LEVEL = 2;
    
    /**
     * Holds the VisusConditionsEvaluator of a conditional child. It shares the property table, so
     * putAll or getProperities can overwrite it, and toString prints it.
     */
    private static final String CONDITIONS = "CONDITIONS";
    
    /**
     * Holds a List<ImageDefinition> of conditional children, stored in the same table as the
     * ordinary properties.
     */
    private static final String CONDITIONAL_COMPRESSIONS = "CONDITIONAL_COMPRESSIONS";
	
	/**
	 * {@link String} which holds the <code>SHOW_ANNOTATIONS<code> property for an {@link ImageDefinition}. 
	 */
	public static final String SHOW_ANNOTATIONS = "SHOW_ANNOTATIONS";
	
	/**
	 * {@link String} which holds the <code>FORCE_VIDEO_EXTRACTION</code> property for an {@link ImageDefinition}.
	 */
	public static final String CFG_FORCE_VIDEO_EXTRACTION = "FORCE_VIDEO_EXTRACTION";
	
	/**
	 * The value of this field can be set by setting the system property 
	 * {@code com.fenvonor.jiveX.imagetype.maxsize} to an appropriate value.
	 * If the field has a value {@code > 0}, it will be applied as {@code MAX_SIZE} override in the
	 * standard dcmpre, jpg and jp2 {@link ImageDefinition}s.  
	 */
    private static int externallyDefinedMaxSize = 0;
    static{
        // This block must stay below the field initializer: static init runs in source order, and
        // an initializer placed after it would reset the value to 0.
        updateExternallyDefinedMaxSize();
    }

    /**
     * Updates field {@link ImageDefinition#externallyDefinedMaxSize} from the 
     * system properties.
     */
    public static void updateExternallyDefinedMaxSize() {
        // Integer.getInteger falls back to 0 when the property is absent or not a parsable
        // integer. Only definitions created after this call see the new value; existing ones keep
        // theirs.
        externallyDefinedMaxSize = Integer.getInteger(SYSPROP_MAXSIZE, 0);
    }
	
	/**
	 * {@link String} containing the selected <b>Image Type</b> of the {@link ImageDefinition}.
	 */
	private final String imageType;
	/**
	 * {@link String} containing the selected <b>Suffix</b> of the
	 * {@link ImageDefinition}.
	 */
	private final String suffix;
	/**
	 * {@link Hashtable} which can hold all available properties of the
	 * {@link ImageDefinition}.
	 */
	private final Hashtable<String, Object> properities;
	/**
	 * {@link String} containing the selected <b>name</b> of the
	 * {@link ImageDefinition}.
	 */
	private final String name;
	
	/**
	 * Default constructor for non-conditional {@link ImageDefinition} instances.
	 * 
	 * 
	 * @param name
	 * @param imageType
	 * @param suffix
	 * @param properities
	 * @throws IllegalArgumentException, if imageType or suffix don't comply.
	 */
	public ImageDefinition(String name, String imageType, String suffix, Hashtable<String, Object> properities){
		// Both checks run before any field is set, so a rejected call leaves no partly built
		// instance. The name is not checked and may be null.
		if (!ImageType.isValidType(imageType)) {
			throw new IllegalArgumentException("Illegal Image Type: " + imageType);
		}
		if (suffix == null || suffix.equals("")) {
			throw new IllegalArgumentException("Illegal Suffix Value: " + suffix);
        }
		
		this.suffix = suffix;
		this.imageType = imageType;
		this.name = name;
		// The caller's table is kept, not copied, so later changes on either side are visible to
		// both.
		if (properities != null) {
			this.properities = properities;
		} else {
			this.properities = new Hashtable<String, Object>();
		}
	}
	
	/**
	 * Sets <code>imageType, suffix, name</code> to the same value.
	 * 
	 * @param oneValueForAll
	 */
	public ImageDefinition(String oneValueForAll) {
		// The single value must be a valid image type and non-empty, because it also becomes the
		// suffix.
		this(oneValueForAll, oneValueForAll, oneValueForAll, null);
	}
	
	/**
     * Associates the properties <code>propValue</code> with the key
     * <code>propKey</code> in this {@link ImageDefinition}.
     * 
     * @param propertyKey
     *            with which the specified <code>propertyValue</code> is to be
     *            associated.
     * @param propertyValue
     *            to be associated with the specified key.
     * @see Hashtable#put(java.lang.Object, java.lang.Object)
     */
    public void put(String propertyKey, Object propertyValue){
    	// Hashtable rejects null keys and values with a NullPointerException, so a property cannot
    	// be cleared by putting null.
    	this.properities.put(propertyKey, propertyValue);
    }
    
	/**
     * Copies all properties from the specified map to its own map. These
     * mappings will replace any properties that this Hashtable had for keys
     * that are part of map <code>otherMap</code> 
     * 
     * @param otherMap mappings to be stored in this map
     * @see Hashtable#putAll(java.util.Map)
     */
    public void putAll(Map<String, Object> otherMap){
    	// Any null key or value in otherMap throws a NullPointerException, as in put.
    	this.properities.putAll(otherMap);
    }
    
    /**
     * Returns the property to which the specified key is mapped in this
     * Hashtable.
     * 
     * @param propertyKey
     *            the key whose associated value is to be returned.
     * @return the value to which the key is mapped in this Hashtable; null if
     *         the key is not mapped to any value in this Hashtable.
     * @see Hashtable#get(java.lang.Object)
     */
    public Object get(String propertyKey){
    	// Callers cast the result, so each key must hold the type its readers expect, e.g. Integer
    	// for MAX_SIZE and Float for SIZE_MULTIPLICATION.
    	return this.properities.get(propertyKey);
    }
    
    /**
     * Returns the internal {@link Hashtable} containing all {@link ImageDefinition}
     * properities, without wrapping it (e.g. using
     * {@link Collections#unmodifiableMap(Map)} or similar).
     * 
     * @return the {@link Hashtable} containing all {@link ImageDefinition}
     *         properities
     */
    public Hashtable<String, Object> getProperities() {
    	// The live table: changes made through it affect this definition, including the
    	// conditional entries.
    	return this.properities;
    }

    /**
     * Returns the image type of <code>this</code> {@link ImageDefinition}.
     * 
     * @return the image type of <code>this</code> {@link ImageDefinition}
     */
    public String getImageType() {
    	return this.imageType;
    }
    
    /**
     * Returns the name of <code>this</code> {@link ImageDefinition}.
     * 
     * @return the name of <code>this</code> {@link ImageDefinition}
     */
    public String getName() {
    	return this.name;
    }
    
    /**
     * Returns all child elements for this {@link ImageDefinition} (i.e. {@link ImageDefinition} instances
     * with different settings and conditions evaluators).
     * @return all conditional alternatives or an empty list if no conditional elements are present.
     */
    @SuppressWarnings("unchecked")
    public final List<ImageDefinition> getConditionalCompressions() {
        // When no children exist this returns an immutable empty list, so adding to the result
        // fails. Use addConditionalDefinition instead.
        List<ImageDefinition> sub = (List<ImageDefinition>) get(CONDITIONAL_COMPRESSIONS);
        if (sub==null) {
            sub = Collections.emptyList();
        }
        return sub;
    }
    
    /**
     * Adds conditional {@link ImageDefinition} values.
     * @param child to be added to the parent {@link ImageDefinition}
     * @throws IllegalArgumentException if the child element doesn't contain {@link VisusConditionsEvaluator}s.
     */
    @SuppressWarnings("unchecked")
    public final void addConditionalDefinition(ImageDefinition child) throws IllegalArgumentException{
        List<ImageDefinition> sub = (List<ImageDefinition>) get(CONDITIONAL_COMPRESSIONS);
        // The evaluator must be set on the child before it is added. The check comes before the
        // list is created, so a rejected child leaves no empty list behind.
        if (child.getConditionsEvaluator()==null) {
            throw new IllegalArgumentException("Child elements must contain conditions!");
        }
        if (sub==null) {
             // The list is created lazily and the first add stores it. Children keep insertion
             // order, and that order decides which one matches first.
             sub = new ArrayList<ImageDefinition>(3);
            put(CONDITIONAL_COMPRESSIONS, sub);
        }
        sub.add(child);
    }
    
    /**
     * A null evaluator throws a NullPointerException from the Hashtable and cannot be used to
     * remove the condition.
     */
    public final void setConditionsEvaluator(VisusConditionsEvaluator evaluator) {
        put(CONDITIONS, evaluator);
    }
    
    public final VisusConditionsEvaluator getConditionsEvaluator() {
        return (VisusConditionsEvaluator) get(CONDITIONS);
    }
    
    /**
     * True only for a non-empty child list; a stored empty list counts as no conditional settings.
     */
    public boolean hasConditionalSettings() {
       List<ImageDefinition> sub = (List<ImageDefinition>) get(CONDITIONAL_COMPRESSIONS);
       return sub!=null && !sub.isEmpty();
    }
    
    /* (non-Javadoc)
     * Returns a descriptive {@link String} containing: 
     * <br>- the <b>name</b>,
     * <br>- the <b>image type</b>,
     * <br>- the <b>suffix</b> and
     * <br>- ALL <b>properities</b> (key, value)
     * of this {@link ImageDefinition}.
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuilder sb = new StringBuilder(256);
        sb.append("Name: ").append(name); 
        sb.append(", Image Type : ").append(imageType);
        sb.append(", suffix: ").append(suffix);
        // The header line appears only when there are properties. Hashtable key order is not
        // defined, so the order of the pairs can differ between runs.
        if (properities.size() != 0) {
        	sb.append("\n\t\t\tProperties: ");
        }
        for (String key : properities.keySet()) {
			sb.append(" ").append(key).append(": ").append(properities.get(key));
		}
        return sb.toString();
    }
    
    /**
     * Computes the width and the height for this {@link ImageDefinition} from
     * the {@link ImageDefinition} specific properties <code>SIZE_MULTIPLICATION</code>,
     * <code>MIN_SIZE</code>, <code>MAX_SIZE</code> and the given image size.
     * <p>
     * The size is first multiplied by <code>SIZE_MULTIPLICATION</code>, then
     * scaled up so that the smaller side reaches <code>MIN_SIZE</code>, then
     * scaled down so that the larger side does not exceed <code>MAX_SIZE</code>.
     * Missing properties are skipped; the aspect ratio is kept.
     * 
     * @param height
     *            the original height of the image
     * @param width
     *            the original width of the image
     * @return a {@link Dimension} object containing the <code>Height</code> and
     *         <code>Width</code> of the current {@link ImageDefinition}.
     */
    public Dimension getDimension(int height,int width) {
        int heightTmp = height;
        int widthTmp = width;
        
        //apply size multiplication first
        Float sizeMultiplication =  (Float) this.get(SIZE_MULTIPLICATION);
        // The value must be a Float, so a Double here throws a ClassCastException. Each side is
        // truncated: 401 x 0.5 gives 200.
        if (sizeMultiplication != null) {
            heightTmp = (int)(heightTmp * sizeMultiplication.doubleValue());
            widthTmp = (int)(widthTmp * sizeMultiplication.doubleValue());
        }
        
        // Scales both sides by the same factor until the smaller one reaches MIN_SIZE, then
        // truncates. With jp2, 400x300 becomes 200x150 after the multiplication, div = 256/150 ≈
        // 1.707, and the result is 341x256.
        Integer minSize = (Integer)this.get(MIN_SIZE);
        if (minSize != null) {
            double min = Math.min(heightTmp,widthTmp);
            if (min < minSize.intValue()) {
                double div = minSize.intValue()/min;
                widthTmp = (int)(widthTmp * div);
                heightTmp = (int)(heightTmp * div);
            }
        }
        
        // Runs after MIN_SIZE, so MAX_SIZE wins when the two conflict. Example: 1024x768 with
        // MAX_SIZE 512 gives div 0.5 and a result of 512x384.
        Integer maxSize = (Integer)this.get(MAX_SIZE);
        if (maxSize != null) {
            double max = Math.max(heightTmp, widthTmp);
            if (max > maxSize.intValue()){
                double div = maxSize.intValue()/max;
                widthTmp = (int)(widthTmp * div);
                heightTmp = (int)(heightTmp * div);
            }
        }
        
        // The parameters are taken as (height, width), but Dimension is built as (width, height).
        return new Dimension (widthTmp,heightTmp);
    }

    /**
	 * Default DICOM Image Definition Constructor. Sets only the
	 * <b>name</b>, <b>imageType</b> and the <b>suffix</b> to <em>dicom</em>.
	 * 
	 * @return the DICOM {@link ImageDefinition}
	 */
    public static ImageDefinition createDicomDefinition() {
        return new ImageDefinition("dicom");
    }
    
    /**
     * Default DICOM ZIP Image Definition Constructor. Sets the
     * <b>name</b>, <b>imageType</b> and the <b>suffix</b> to <em>dicomzip</em>
     * and the {@value #LZW_LEVEL} to the default level.
     * 
     * @return the DICOM ZIP {@link ImageDefinition}
     */
    public static ImageDefinition createCompressedDicomDefinition() {
        ImageDefinition im = new ImageDefinition("dicomzip");
        // The level is stored as an Integer under the key "LEVEL".
        im.put(ImageDefinition.LZW_LEVEL, DEFAULT_LZW_LEVEL);
        return im;
    }

    /**
     * Default DICOM ORIGIN ZIP Image Definition Constructor. Sets the
     * <b>name</b>, <b>imageType</b> and the <b>suffix</b> to <em>dcmorgzip</em>
     * and the {@value #LZW_LEVEL} to the default level.
     * 
     * @return the DICOM ORIGIN ZIP {@link ImageDefinition}
     */
    public static ImageDefinition createDicomOriginDefinition() {
        ImageDefinition im = new ImageDefinition("dcmorgzip");
        im.put(ImageDefinition.LZW_LEVEL, DEFAULT_LZW_LEVEL);
        return im;
    }

    /**
     * Standard Preview Image Definition Constructor.
     * <p>
     * Creates a {@link ImageDefinition} with the <b>imageType</b> and the
     * <b>suffix</b> <em>pre</em> and the <b>properities</b>
     * <ul>
     * <li><code>MAX_SIZE = 96</code> and
     * <li><code>JPEG_QUALITY = 0.75</code>.
     * </ul>
     * 
     * @return the default standard PRE {@link ImageDefinition}
     */
    public static ImageDefinition createStandardPreviewDefinition(){
        ImageDefinition im = new ImageDefinition("pre");
        // A fixed 96 that ignores the system property override.
        im.put(ImageDefinition.MAX_SIZE, 96);
        im.put(ImageDefinition.JPEG_QUALITY, Float.valueOf(0.75f));
        
        return im;
    }
    
    /**
     * Standard DJP Constructor
     * 
     * @return the {@link ImageDefinition} to produce DJP images.
     */
    public static ImageDefinition createStandardDJPDefinition(){
        ImageDefinition im = new ImageDefinition("djp");
        im.put(ImageDefinition.JPEG_QUALITY, Float.valueOf(0.75f));
        return im;
    }
    
    /**
     * Standard DICOM JPEG Constructor
     * 
     * @return the {@link ImageDefinition} to produce DICOM JPEG from patient dicom file.
     */
    public static ImageDefinition createStandardDicomJPGDefinition(){
        return new ImageDefinition("dcmjpg");
    }
    
    /**
     * Standard DICOM JPEG lossless Constructor
     * 
     * @return the {@link ImageDefinition} to produce DICOM JPEG lossless from patient dicom file.
     */
    public static ImageDefinition createStandardDicomJPGLSDefinition(){
        return new ImageDefinition("dcmjpgls");
    }
    
    /**
     * Standard DICOM JPEG 8-bit Constructor
     * 
     * @return the {@link ImageDefinition} to produce DICOM JPEG from patient dicom file.
     */
    public static ImageDefinition createStandardDicomJPG8Definition(){
        ImageDefinition im = new ImageDefinition("dcmjpg8");
        im.put(ImageDefinition.JPEG_QUALITY, Float.valueOf(0.75f));
        return im;
    }
    
    /**
     * Standard DICOM PRE Constructor. Creates an {@link ImageDefinition} with the properties
     * <ul>
     * <li> {@value #FRAME_MODE} = {@link FrameMode#MIDDLE_FRAME}
     * <li> {@value #LZW_LEVEL} = 2
     * <li> {@value #SOP_CLASS_EXCLUDE_LIST} = {@link #DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST}
     * <li> {@value #MAX_SIZE} = the externally defined max size, if set
     * </ul>
     * 
     * @return the {@link ImageDefinition} to produce DICOM PRE from patient dicom file.
     */
    public static ImageDefinition createStandardDicomPreDefinition(){
        ImageDefinition im = new ImageDefinition("dcmpre");
        // Stored as the enum's string form, not as the FrameMode constant.
        im.put(ImageDefinition.FRAME_MODE, FrameMode.MIDDLE_FRAME.toString());
        im.put(ImageDefinition.LZW_LEVEL, DEFAULT_LZW_LEVEL);
        im.put(ImageDefinition.SOP_CLASS_EXCLUDE_LIST,
        		DEFAULT_DICOMPRE_SOP_CLASS_EXCLUDE_LIST);
        // The override is applied only for values above 0; otherwise no MAX_SIZE is set and the
        // size is not capped.
        if (externallyDefinedMaxSize > 0) {
            im.put(ImageDefinition.MAX_SIZE, externallyDefinedMaxSize);
        }
        return im;
    }
    
    /**
     * Standard DICOM JPEG12 Constructor
     * 
     * @return the {@link ImageDefinition} to produce DICOM JPEG12 from patient dicom file.
     */
    public static ImageDefinition createStandardDicomJPG12Definition(){
        ImageDefinition im = new ImageDefinition("dcmjpg12");
        im.put(ImageDefinition.JPEG_QUALITY, Float.valueOf(0.75f));
        return im;
    }
    
    /**
     * Standard JPEG Constructor
     * 
     * @return the {@link ImageDefinition} to produce JPEG 8bit from patient dicom file.
     */
    public static ImageDefinition createStandardJPEGDefinition(){
        ImageDefinition im = new ImageDefinition("jpg");
        // Read when this method is called, so a later updateExternallyDefinedMaxSize affects only
        // definitions created afterwards.
        if (externallyDefinedMaxSize > 0) {
        	im.put(ImageDefinition.MAX_SIZE, externallyDefinedMaxSize);
        }
        im.put(ImageDefinition.JPEG_QUALITY, Float.valueOf(0.75f));
        return im;
    }
    
    /**
     * Standard JPEG2 Constructor
     * 
     * @return the {@link ImageDefinition} to produce JPEG2 8bit from patient dicom file.
     */
    public static ImageDefinition createStandardJPEG2Definition(){
        ImageDefinition im = new ImageDefinition("jp2");
        if (externallyDefinedMaxSize > 0) {
            im.put(ImageDefinition.MAX_SIZE, externallyDefinedMaxSize);
        }
        // The order of these puts does not matter; getDimension always applies multiplication,
        // then MIN_SIZE, then MAX_SIZE. The 0.5f is autoboxed to the Float that getDimension
        // expects.
        im.put(ImageDefinition.SIZE_MULTIPLICATION, 0.5f);
        im.put(ImageDefinition.MIN_SIZE, 256);
        im.put(ImageDefinition.JPEG_QUALITY, Float.valueOf(0.5f));
        return im;
    }
    
    /**
     * Standard JPEG5 Constructor
     * 
     * @return the default {@link ImageDefinition} to produce JPEG5 8bit from patient dicom file.
     */
    public static ImageDefinition createStandardJPEG5Definition(){
        ImageDefinition im = new ImageDefinition("jp5");
        // A fixed cap that the system property override does not change.
        im.put(ImageDefinition.MAX_SIZE, 512);
        im.put(ImageDefinition.JPEG_QUALITY, Float.valueOf(0.5f));
        return im;
    }
    
    /**
     * Standard Dicom JPEG2000 Constructor
     * 
     * @return the default {@link ImageDefinition} to produce JPEG2000 from patient dicom file.
     */
    public static ImageDefinition createStandardDicomJPG2000Definition(){
        ImageDefinition im = new ImageDefinition("dcmjp2k");
        // 1/12 ≈ 0.0833.
        im.put(ImageDefinition.JPEG2000_QUALITY, Float.valueOf(1.0f/12));
        return im;
    }
    
    /**
     * Standard Dicom JPEG2000 Lossless Constructor
     * 
     * @return the default {@link ImageDefinition} to produce Lossless JPEG2000 from patient dicom file.
     */
    public static ImageDefinition createStandardDicomJPG2000LosslessDefinition(){
        return new ImageDefinition("dcmjp2kl");
    }

    /**
     * Standard DICOM Headers Constructor
     * 
     * @return the default {@link ImageDefinition} to produce DICOM Headers from patient dicom file.
     */
    public static ImageDefinition createStandardDCMHeadersDefinition(){
        ImageDefinition definition = new ImageDefinition("dcmheaders");
        definition.put(ImageDefinition.LZW_LEVEL, DEFAULT_LZW_LEVEL);
        return definition;
    }

    /**
     * Standard Pixel {@link ImageDefinition} constructor
     * 
     * @return the default {@link ImageDefinition} to produce PIX
     */
    public static ImageDefinition createStandardPixelDefinition() {
        ImageDefinition definition = new ImageDefinition("pixel");
        definition.put(ImageDefinition.LZW_LEVEL, DEFAULT_LZW_LEVEL);
        return definition;
    }

    /**
     * Creates a {@link Hashtable} containing all existing standard
     * {@link ImageDefinition}s with the following
     * <b>names</b> <em>and suffixes</em>:
     * <ul>
     * <li>&nbsp;dicom,</li>
     * <li>&nbsp;dicomzip,</li>
     * <li>&nbsp;dcmorgzip,</li>
     * <li>&nbsp;pixel,</li>
     * <li>&nbsp;jpg,</li>
     * <li>&nbsp;mp4,</li>
     * <li>&nbsp;pre,</li>
     * <li>&nbsp;jp2,</li>
     * <li>&nbsp;jp5,</li>
     * <li>&nbsp;djp,</li>
     * <li>&nbsp;dcmpre,</li>
     * <li>&nbsp;dcmheaders,</li>
     * <li>&nbsp;dcmjpg12,</li>
     * <li>&nbsp;dcmjpg8,</li>
     * <li>&nbsp;dcmjpg,</li>
     * <li>&nbsp;dcmjpgls,</li>
     * <li>&nbsp;dcmjp2k,</li>
     * <li>&nbsp;dcmjp2kl and</li>
     * <li>&nbsp;png</li>
     * </ul>
     * 
     * @return the {@link Hashtable} and its standard {@link ImageDefinition}
     *         <code>values</code>
     */
    public static Hashtable<String, ImageDefinition> createStandardDefinition(){

		// Each call builds fresh instances, so callers may change them without affecting other
		// callers. Every key equals the name of its definition.
		Map<String, ImageDefinition> returnValue = new HashMap<String, ImageDefinition>();
		returnValue.put("dicom", ImageDefinition.createDicomDefinition());
		returnValue.put("dicomzip", ImageDefinition.createCompressedDicomDefinition());
        returnValue.put("dcmorgzip", ImageDefinition.createDicomOriginDefinition()); 
        returnValue.put("pixel", ImageDefinition.createStandardPixelDefinition());
		returnValue.put("jpg", ImageDefinition.createStandardJPEGDefinition());
		returnValue.put("mp4", ImageDefinition.createStandardMP4Definition());
		returnValue.put("pre", ImageDefinition.createStandardPreviewDefinition());
		returnValue.put("jp2", ImageDefinition.createStandardJPEG2Definition());
		returnValue.put("jp5", ImageDefinition.createStandardJPEG5Definition());
        returnValue.put("djp", ImageDefinition.createStandardDJPDefinition());
        returnValue.put("dcmpre", ImageDefinition.createStandardDicomPreDefinition());
        returnValue.put("dcmheaders", ImageDefinition.createStandardDCMHeadersDefinition());
        returnValue.put("dcmjpg12", ImageDefinition.createStandardDicomJPG12Definition());
        returnValue.put("dcmjpg8", ImageDefinition.createStandardDicomJPG8Definition());
        returnValue.put("dcmjpg", ImageDefinition.createStandardDicomJPGDefinition());
        returnValue.put("dcmjpgls", ImageDefinition.createStandardDicomJPGLSDefinition()); 
        returnValue.put("dcmjp2k", ImageDefinition.createStandardDicomJPG2000Definition());
        returnValue.put("dcmjp2kl", ImageDefinition.createStandardDicomJPG2000LosslessDefinition());
        returnValue.put("png", ImageDefinition.createStandardPNGDefinition());
		// Copied into a Hashtable to match the return type. Insertion order carries no meaning.
		return new Hashtable<String, ImageDefinition>(returnValue);
	}

    /**
     * Package-private, unlike the other factories, but still reachable through
     * createStandardDefinition.
     */
    static ImageDefinition createStandardMP4Definition() {
        return new ImageDefinition("mp4");
    }
    
    static ImageDefinition createStandardPNGDefinition() {
        return new ImageDefinition("png");
    }
    
    /**
     * Only the name takes part, matching equals. Definitions with the same name but different
     * type, suffix or properties count as equal.
     */
    @Override
    public int hashCode() {
    	final int prime = 31;
    	int result = 1;
    	result = prime * result + ((name == null) ? 0 : name.hashCode());
    	return result;
    }
    
    /**
     * The exact class is compared, so a subclass instance never equals an ImageDefinition of the
     * same name.
     */
    @Override
    public boolean equals(Object obj) {
    	if (this == obj)
    		return true;
    	if (obj == null)
    		return false;
    	if (getClass() != obj.getClass())
    		return false;
    	ImageDefinition other = (ImageDefinition) obj;
    	if (name == null) {
    		if (other.name != null)
    			return false;
    	} else if (!name.equals(other.name))
    		return false;
    	return true;
    }

	/**
	 * Checks whether the given SOP Class UID is excluded for this {@link ImageDefinition}.
	 * <p>
	 * A SOP Class is excluded if no image types are created for it at all, or if it is
	 * contained in the {@value #SOP_CLASS_EXCLUDE_LIST} property of this definition.
	 * 
	 * @param abstractSyntax the SOP Class UID to check
	 * @return {@code true} if the SOP Class is excluded
	 */
	public boolean isSopClassExcluded(String abstractSyntax) {
		// Checked first, so a SOP class rejected here is excluded even when this definition has no
		// exclude list.
		if (!AbstractSyntaxNames.isCreateImageTypes(abstractSyntax)) {
			return true;
		}
		if (properities == null) {
			return false;
		}
		@SuppressWarnings("unchecked")
		List<String> modalityList = (List<String>) properities
				.get(ImageDefinition.SOP_CLASS_EXCLUDE_LIST);
		// No exclude list means nothing beyond the check above is excluded.
		if (modalityList == null) {
			return false;
		}
		return modalityList.contains(abstractSyntax);
	}
    
}
