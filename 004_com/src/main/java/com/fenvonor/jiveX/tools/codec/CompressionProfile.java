package com.fenvonor.jiveX.tools.codec;

import com.fenvonor.dicomTk.data.SopClassUids;
import com.fenvonor.dicomTk.frame.FrameType;
import com.fenvonor.jiveX.general.data.ImageType;
import com.fenvonor.jiveX.tools.conditions.VisusConditionsEvaluator;
import com.fenvonor.jiveX.tools.imagetype.SeriesPreviewMode;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * A <code>CompressionProfile</code>. This profile has a name, an image type and some properties. The image type is the
 * type of the blob; the name is the filename extension for this blob in the STORAGE_SERVER. The image type is
 * restricted in java code to predefined constants (see <code>ImageType</code>).
 */
public class CompressionProfile
{

    /** This Property contains the global maximum size property. */
    public static final String IMAGE_TYPE_MAX_SIZE_PROPERTY = "com.fenvonor.jiveX.imagetype.maxsize";

    /**
     * This property contains the DICOM window.
     */
    public final static String DICOM_WINDOW = "DICOM_WINDOW";

    /**
     * This property describes the maximum size (only long edge; constant <code>MAX_SIZE</code>).
     */
    public final static String MAX_SIZE = "MAX_SIZE";

    /**
     * This property describes the minimum size (only short edge; constant <code>MIN_SIZE</code>).
     */
    public final static String MIN_SIZE = "MIN_SIZE";

    /** This property describes the JPEG quality. */
    public final static String JPEG_QUALITY = "JPEG_QUALITY";

    /** This property describes the jpeg2000 quality. */
    public final static String JPEG2000_QUALITY = "JPEG2000_QUALITY";

    /** This property describes the Lossy / Lossless Codec Quality value. */
    public final static String CODEC_QUALITY = "CODEC_QUALITY";

    /** This property describes the used mode for acquiring frames from x-Ray- / Video- series. */
    public final static String FRAME_MODE = "FRAME_MODE";

    /** This property describes the used mode for acquiring preview images from image series. */
    public final static String SERIES_PREVIEW_MODE = "SERIES_PREVIEW_MODE";

    /** This property defines the list of SOP-Class-UIDs which will be excluded from the storage operation. */
    public final static String SOP_CLASS_EXCLUDE_LIST = "SOP_CLASS_EXCLUDE_LIST";

    /** The default SOP Class exclude list. */
    public static final List<String> EXCLUDED_SOP_CLASSES;
    /**
     * This runs once at class load. Every dcmPre profile stores this same list instance, so later
     * changes to the list reach all of those profiles.
     */
    static
    {

        //static list
        EXCLUDED_SOP_CLASSES = new ArrayList<String>();

        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.481.2");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.481.5");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.481.3");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.481.7");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.7");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.8");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.1");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.2");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.481.9");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.9");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.3");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.481.8");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.481.6");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.9.1.1");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.9.1.3");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.9.1.2");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.88.11");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.88.22");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.88.33");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.88.33");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.88.40");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.88.50");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.88.65");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.88.67");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.66.1");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.66.4");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.88.59");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.11.1");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.66.2");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.66.3");
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.66.5");

    }

    /** This property describes the Animation intern loop DPS value. */
    public final static String PARAM = "PARAM";

    /** This property describes the used MPEG Codec. */
    public final static String MPEG_CODEC = "MPEG_CODEC";

    /** This property describes a factor to multiply sizes with. */
    public final static String SIZE_MULTIPLICATION = "SIZE_MULTIPLICATION";

    /** This property describes the Zip Level. */
    public final static String LEVEL = "LEVEL";

    /** The default level for the DICOM ZIP operations. */
    public static final int DEFAULT_LEVEL = 5;

    /**
     * Property key for the conditions of this profile.
     */
    private static final String CONDITIONS = "CONDITIONS";

    /**
     * Property key for the list of conditional compressions.
     */
    private static final String CONDITIONAL_COMPRESSIONS = "CONDITIONAL_COMPRESSIONS";

    /** This property defines whether the annotations shall be added to the image or not. */
    public static final String SHOW_ANNOTATIONS = "SHOW_ANNOTATIONS";

    /**
     * This property defines whether the video shall be extracted from an extracted multiframe if FrameMode ==
     * TIMED_SEGMENT
     */
    public static final String FORCE_VIDEO_EXTRACTION = "FORCE_VIDEO_EXTRACTION";

    /** The image type (saved in db). */
    private final String imageType;

    /** The filename extension for the blob in the STORAGE_SERVER. */
    private final String suffix;

    /** The Properties. */
    private final Hashtable<String, Object> properties;

    /** The name of the profile. */
    private final String name;

    /** The global maximum size from the system property; 0 if not set. */
    private static int globalMaxSize;
    static
    {

        // load the maxsize property
        loadMaxSizeProperty();
    }



    /**
     * Loads the maximum size property.
     */
    public static void loadMaxSizeProperty()
    {

        // The property is read from the JVM system properties. If it is missing or not a number,
        // the value is 0, which means no global limit. Calling this again only affects profiles
        // built after the call.
        globalMaxSize = Integer.getInteger(IMAGE_TYPE_MAX_SIZE_PROPERTY, 0).intValue();
    }



    /**
     * Creates a new <code>CompressionProfile</code>
     * 
     * @param name
     *        The name of the profile.
     * @param imageType
     *        The image type (saved in db; see <code>ImageType</code>).
     * @param suffix
     *        The filename extension for the blob in the STORAGE_SERVER.
     * @param properties
     *        The <code>java.util.Hashtable</code> with the properties.
     */
    public CompressionProfile(final String name, final String imageType, final String suffix,
            final Hashtable<String, Object> properties)
    {

        // The profile is only valid with a type that ImageType accepts. The name is never checked
        // and may be null, and equals and hashCode allow for that.
        if(!ImageType.isValidType(imageType))
        {
            throw new IllegalArgumentException("Illegal Image Type: " + imageType);
        }
        // The suffix names the stored blob, so it must not be null or empty.
        if(suffix == null || suffix.equals(""))
        {
            throw new IllegalArgumentException("Illegal Suffix Value: " + suffix);
        }
        this.suffix = suffix;
        this.imageType = imageType;
        this.name = name;

        if(properties != null)
        {
            // The caller's table is kept, not copied, so changes the caller makes to it later show
            // up in this profile.
            this.properties = properties;
        }
        else
        {
            this.properties = new Hashtable<String, Object>();
        }
    }



    /**
     * Creates a new <code>CompressionProfile</code>, using the name also as image type and suffix.
     * 
     * @param name
     *        The name of the profile.
     */
    public CompressionProfile(final String name)
    {

        // Name, image type and suffix are all the same string, so the name must also be a valid
        // image type and must not be empty.
        this(name, name, name, null);
    }



    /**
     * Sets a property. This Method will replace the old property with the same name.
     * 
     * @param name
     *        The name of the property (see static string constants).
     * @param value
     *        The value of the property.
     */
    public void setProperty(final String name, final Object value)
    {

        // The store is a Hashtable, so a null name or a null value throws a NullPointerException.
        // A property cannot be removed by setting it to null.
        this.properties.put(name, value);
    }



    /**
     * Copies a property Map into the Profile.
     * 
     * @param properties
     *        The Map of properties to add.
     */
    public void setProperties(final Map<String, Object> properties)
    {

        // Entries with existing keys are overwritten. This also applies to the reserved keys for
        // conditions and conditional compressions.
        this.properties.putAll(properties);
    }



    /**
     * Returns a property.
     * 
     * @param name
     *        The name of the property.
     * @return Returns the value of the property, or <code>null</code>, if the property is unknown.
     */
    public Object getProperty(final String name)
    {

        return this.properties.get(name);
    }



    /**
     * Returns a list of all properties.
     * 
     * @return The Map of the properties.
     */
    public Hashtable<String, Object> getProperties()
    {

        // This is the live table, not a copy. Conditions and conditional compressions are stored
        // in it too.
        return this.properties;
    }



    /**
     * Returns the image type.
     * 
     * @return The image type.
     */
    public String getImageType()
    {

        return this.imageType;
    }



    /**
     * Returns the name of the profile.
     * 
     * @return The name.
     */
    public String getName()
    {

        return this.name;
    }



    /*
     * Conditional compressions into which shall be decided from the ProfileSelector.
     */
    /**
     * Gets a List of Compression profiles which are all possibilities for compression besides this instance.
     * 
     * @return A List of <code>CompressionProfile</code>s.
     */
    @SuppressWarnings("unchecked")
    public final List<CompressionProfile> getConditionalCompressions()
    {

        // When nothing is stored, this returns an immutable empty list, so callers must not add to
        // the result.
        List<CompressionProfile> condComps = (List<CompressionProfile>)this.getProperty(CONDITIONAL_COMPRESSIONS);
        if(condComps == null)
        {
            return Collections.emptyList();
        }
        return condComps;
    }



    /**
     * Adds a <code>CompressionProfile</code> as conditional compression.
     * 
     * @param condCompression
     *        The alternative compression. It must contain conditions!
     * 
     * @throws IllegalArgumentException
     *         if the child does not contain a condition.
     */
    @SuppressWarnings("unchecked")
    public final void addConditionalCompression(final CompressionProfile condCompression)
            throws IllegalArgumentException
    {

        List<CompressionProfile> condComp = (List<CompressionProfile>)this.getProperty(CONDITIONAL_COMPRESSIONS);

        // The check runs before any list is created, so a rejected child leaves no empty list
        // behind.
        if(condCompression.getConditions() == null)
        {
            throw new IllegalArgumentException("Child elements must contain conditions!");
        }

        if(condComp == null)
        {
            condComp = new ArrayList<CompressionProfile>(3);
            this.setProperty(CONDITIONAL_COMPRESSIONS, condComp);
        }
        // Children are kept in the order they were added. ProfileSelector tries them in that order
        // and picks the first match.
        condComp.add(condCompression);
    }



    /**
     * Sets a <code>VisusConditionsEvaluator</code> which must be evaluated successfully in order to chose this profile.
     * For the top level profile (dicom, jpg, mp4, ...) there are conditional alternatives which are checked from the
     * ProfileSelector.
     * 
     * @param conditions
     *        The condition.
     */
    public final void setConditions(final VisusConditionsEvaluator conditions)
    {

        // Because of the Hashtable, passing null throws instead of clearing the conditions.
        this.setProperty(CompressionProfile.CONDITIONS, conditions);
    }



    /**
     * Gets the <code>VisusConditionsEvaluator</code> which must be evaluated successfully in order to choose this
     * profile. For the top level profile (dicom, jpg, mp4, ...) there are conditional alternatives which are checked
     * from the ProfileSelector.
     * 
     * @return The condition.
     */
    public final VisusConditionsEvaluator getConditions()
    {

        return (VisusConditionsEvaluator)this.getProperty(CompressionProfile.CONDITIONS);
    }



    /**
     * Returns <code>true</code> if there are conditional compressions.
     * 
     * @return <code>true</code>, if there are conditional compressions.
     */
    @SuppressWarnings("unchecked")
    public boolean hasConditionalCompressions()
    {

        List<CompressionProfile> condComp = (List<CompressionProfile>)this.getProperty(CONDITIONAL_COMPRESSIONS);

        return ((condComp != null) && (!condComp.isEmpty()));
    }



    /**
     * Returns a readable description of the image type and properties.
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {

        StringBuilder s = new StringBuilder(256);
        s.append("Name: ").append(this.name);
        s.append(", Image Type : ").append(this.imageType);
        s.append(", suffix: ").append(this.suffix);
        if(this.properties.size() != 0)
        {
            s.append("\n\t\t\t").append("Properties: ");
        }
        // The conditional compression list and the conditions evaluator are also printed, because
        // they live in the same table.
        for(String key : this.properties.keySet())
        {
            s.append(" ").append(key).append(": ").append(this.properties.get(key));
        }
        return s.toString();
    }



    /**
     * Computes the max size of a frame or series. The algorithm is: <br>
     * <code>(1)</code> multiply with <code>SIZE_MULTIPLICATION</code>. <br>
     * <code>(2)</code> if smaller than <code>MIN_SIZE</code>, make the shorter size <code>MIN_SIZE</code>. The image is
     * growed here if necessary. <br>
     * <code>(3)</code> if larger than <code>MAX_SIZE</code>, make the larger size <code>MAX_SIZE</code>. <br>
     * <b>The order of the operations must be the same as in this method because the properties can conflict.</b>
     * 
     * @param width
     *        The original width.
     * @param height
     *        The original height.
     * @return The new <code>Dimension</code> of the image, as made from all operations above. The <code>width</code> is
     *         not necessarily the shorter side and the <code>height</code> not the larger side.
     */
    public Dimension computeSize(final int width, final int height)
    {

        // Each step reads the edges left by the step before it, and each cast truncates toward
        // zero. A property of any type other than Float or Integer causes a ClassCastException.
        // Example for seriespre, where both MIN_SIZE and MAX_SIZE are 120: a 30x60 input becomes
        // 120x240 in step (2), then 60x120 in step (3). MAX_SIZE wins, and the short edge ends up
        // below MIN_SIZE.
        Integer maximum;
        Integer minimum;
        Float factor;

        // Adapt image size
        int nwidth = width;
        // Example for step (1) with factor 0.5: a 1000x600 input becomes 500x300.
        int nheight = height;

        // (1)
        if((factor = (Float)this.getProperty(SIZE_MULTIPLICATION)) != null)
        {

            // Scale both edges by the factor.
            nwidth = (int)(nwidth * factor.doubleValue());
            nheight = (int)(nheight * factor.doubleValue());
        }

        // (2)
        if((minimum = (Integer)this.getProperty(MIN_SIZE)) != null)
        {

            // Scaling both edges by the same rate keeps the aspect ratio. Only the shorter edge is
            // compared with MIN_SIZE.
            double smaller = Math.min(nwidth, nheight);

            if(smaller < minimum.intValue())
            {
                // Example: edges 100 and 50 with MIN_SIZE 200 give a rate of 4.0, so the result is
                // 400x200.
                double mulValue = (minimum.doubleValue() / smaller);

                // The smaller edge is smaller than MIN_SIZE: scale both edges by the rate between smaller and
                // MIN_SIZE.
                nheight = (int)((double)nheight * mulValue);
                nwidth = (int)((double)nwidth * mulValue);
            }
        }

        // (3)
        if((maximum = (Integer)this.getProperty(MAX_SIZE)) != null)
        {

            // This step runs last, so MAX_SIZE overrides any growth caused by MIN_SIZE or the
            // factor.
            double larger = Math.max(nwidth, nheight);

            if(larger > maximum.intValue())
            {
                // Example: a larger edge of 1024 with MAX_SIZE 512 gives a rate of 0.5.
                double mulValue = (maximum.doubleValue() / larger);

                // The larger edge is larger than MAX_SIZE: scale both edges by the rate between larger and
                // MAX_SIZE.
                nheight = (int)((double)nheight * mulValue);
                nwidth = (int)((double)nwidth * mulValue);
            }
        }

        return new Dimension(nwidth, nheight);

    }



    /*
     * Static Constructors for all official profiles.
     */
    /**
     * Builds a new DICOM profile.
     * 
     * @return The profile.
     */
    public static CompressionProfile dicomProfile()
    {

        return new CompressionProfile("dicom");
    }



    /**
     * Builds a new DICOM blob profile.
     * 
     * @return The profile.
     */
    public static CompressionProfile dicomBlobProfile()
    {

        return new CompressionProfile("dicomblob");
    }



    /**
     * Builds a new DICOM Zip blob profile.
     * 
     * @return The profile.
     */
    public static CompressionProfile dicomZipBlobProfile()
    {

        CompressionProfile p = new CompressionProfile("dicomzipblob");
        p.setProperty(LEVEL, new Integer(DEFAULT_LEVEL));
        return p;
    }



    /**
     * Builds a new DICOM Zip profile.
     * 
     * @return The profile.
     */
    public static CompressionProfile dicomZipProfile()
    {

        CompressionProfile p = new CompressionProfile("dicomzip");
        p.setProperty(LEVEL, Integer.valueOf(DEFAULT_LEVEL));
        return p;
    }



    /**
     * Builds a new DCM ORG ZIP profile.
     * 
     * @return The profile.
     */
    public static CompressionProfile dcmOrgZipProfile()
    {

        CompressionProfile p = new CompressionProfile("dcmorgzip");
        p.setProperty(LEVEL, Integer.valueOf(DEFAULT_LEVEL));
        return p;
    }



    /**
     * Builds a new PRE Preview profile.
     * 
     * @return The profile.
     */
    public static CompressionProfile prePreviewProfile()
    {

        CompressionProfile p = new CompressionProfile("pre");
        // The preview's long edge is capped at 96 pixels.
        p.setProperty(MAX_SIZE, Integer.valueOf(96));
        p.setProperty(JPEG_QUALITY, new Float(0.75f));
        return p;
    }



    /**
     * Builds a new DJP profile.
     * 
     * @return The profile.
     */
    public static CompressionProfile djpProfile()
    {

        CompressionProfile p = new CompressionProfile("djp");
        p.setProperty(JPEG_QUALITY, new Float(0.75f));
        return p;
    }



    /**
     * Creates a new DCM JPEG profile.
     * 
     * @return The profile.
     */
    public static CompressionProfile dcmJpgProfile()
    {

        CompressionProfile p = new CompressionProfile("dcmjpg");
        return p;
    }



    /**
     * Creates a new DCM JPEG Lossless profile.
     * 
     * @return The profile.
     */
    public static CompressionProfile dcmJpgLsProfile()
    {

        CompressionProfile p = new CompressionProfile("dcmjpgls");
        return p;
    }



    /**
     * Creates a new DCM JPEG8 profile.
     * 
     * @return The profile.
     */
    public static CompressionProfile dcmJpg8Profile()
    {

        CompressionProfile p = new CompressionProfile("dcmjpg8");
        p.setProperty(JPEG_QUALITY, new Float(0.75f));
        return p;
    }



    /**
     * Creates a new DCM PRE profile.
     * 
     * @return The profile.
     */
    public static CompressionProfile dcmPreProfile()
    {

        CompressionProfile p = new CompressionProfile("dcmpre");
        p.setProperty(FRAME_MODE, FrameType.MIDDLE_FRAME.toString());
        p.setProperty(LEVEL, Integer.valueOf(DEFAULT_LEVEL));
        p.setProperty(SOP_CLASS_EXCLUDE_LIST, EXCLUDED_SOP_CLASSES);
        // The global limit applies only to dcmpre, jpg and jp2. The limit in effect when the
        // profile is built is the one that counts.
        if(globalMaxSize > 0)
        {
            p.setProperty(CompressionProfile.MAX_SIZE, Integer.valueOf(globalMaxSize));
        }
        return p;
    }



    /**
     * Creates a new DCM JPEG12 profile.
     * 
     * @return The profile.
     */
    public static CompressionProfile dcmJpg12Profile()
    {

        CompressionProfile p = new CompressionProfile("dcmjpg12");
        p.setProperty(JPEG_QUALITY, new Float(0.75f));
        return p;
    }



    /**
     * Creates a new JPEG profile.
     * 
     * @return The profile.
     */
    public static CompressionProfile jpgProfile()
    {

        CompressionProfile p = new CompressionProfile("jpg");
        if(globalMaxSize > 0)
        {
            p.setProperty(CompressionProfile.MAX_SIZE, Integer.valueOf(globalMaxSize));
        }
        p.setProperty(JPEG_QUALITY, new Float(0.75f));
        return p;
    }



    /**
     * Creates a new JP2 profile.
     * 
     * @return The profile.
     */
    public static CompressionProfile jp2Profile()
    {

        CompressionProfile p = new CompressionProfile("jp2");
        if(globalMaxSize > 0)
        {
            p.setProperty(CompressionProfile.MAX_SIZE, Integer.valueOf(globalMaxSize));
        }
        // For jp2 the image is first halved. If the short edge is then below 256 it is grown back,
        // and a global MAX_SIZE, if set, still has the last word.
        p.setProperty(SIZE_MULTIPLICATION, new Float(0.5f));
        p.setProperty(MIN_SIZE, Integer.valueOf(256));
        p.setProperty(JPEG_QUALITY, new Float(0.5f));
        return p;
    }



    /**
     * Creates a new jpeg5 (512) profile.
     * 
     * @return The profile.
     */
    public static CompressionProfile jp5Profile()
    {

        CompressionProfile p = new CompressionProfile("jp5");
        p.setProperty(MAX_SIZE, Integer.valueOf(512));
        p.setProperty(JPEG_QUALITY, new Float(0.5f));
        return p;
    }



    /**
     * Creates a new DCM JPEG2000 profile.
     * 
     * @return The profile.
     */
    public static CompressionProfile dcmJp2kProfile()
    {

        CompressionProfile p = new CompressionProfile("dcmjp2k");
        // The stored value is 1f/12f, not a rounded decimal.
        p.setProperty(JPEG2000_QUALITY, new Float(1f / 12f));
        return p;
    }



    /**
     * Creates a new DCM JPEG2000 Lossless profile.
     * 
     * @return The profile.
     */
    public static CompressionProfile dcmJp2kLosslessProfile()
    {

        CompressionProfile p = new CompressionProfile("dcmjp2kl");
        return p;
    }



    /**
     * Creates a new series preview profile.
     * 
     * @return The profile.
     */
    public static CompressionProfile seriesPreviewProfile()
    {

        CompressionProfile p = new CompressionProfile("seriespre");
        // Setting MIN_SIZE and MAX_SIZE to the same value means the long edge ends at 120. The
        // short edge reaches 120 only when the growth in step (2) stays within the maximum.
        p.setProperty(MIN_SIZE, Integer.valueOf(120));
        p.setProperty(MAX_SIZE, Integer.valueOf(120));
        p.setProperty(JPEG_QUALITY, new Float(0.75f));
        p.setProperty(SERIES_PREVIEW_MODE, SeriesPreviewMode.MIDDLE_IMAGE.toString());
        return p;
    }



    /**
     * Returns a Hashtable with all Profiles available in this library.
     * 
     * @return The <code>java.util.Hashtable</code>.
     */
    public static Hashtable<String, CompressionProfile> getAllProfiles()
    {

        // Each call builds new instances, so callers can change the profiles they get without
        // affecting other callers. Each key equals the profile's name.
        Hashtable<String, CompressionProfile> ht = new Hashtable<String, CompressionProfile>();
        ht.put("dicom", CompressionProfile.dicomProfile());
        ht.put("dicomzip", CompressionProfile.dicomZipProfile());
        ht.put("dcmorgzip", CompressionProfile.dcmOrgZipProfile());
        ht.put("jpg", CompressionProfile.jpgProfile());
        ht.put("mp4", CompressionProfile.mp4Profile());
        ht.put("pre", CompressionProfile.prePreviewProfile());
        ht.put("jp2", CompressionProfile.jp2Profile());
        ht.put("jp5", CompressionProfile.jp5Profile());
        ht.put("djp", CompressionProfile.djpProfile());
        ht.put("dcmpre", CompressionProfile.dcmPreProfile());
        ht.put("seriespre", CompressionProfile.seriesPreviewProfile());
        ht.put("dicomblob", CompressionProfile.dicomBlobProfile());
        ht.put("dicomzipblob", CompressionProfile.dicomZipBlobProfile());
        ht.put("dcmjpg12", CompressionProfile.dcmJpg12Profile());
        ht.put("dcmjpg8", CompressionProfile.dcmJpg8Profile());
        ht.put("dcmjpg", CompressionProfile.dcmJpgProfile());
        ht.put("dcmjpgls", CompressionProfile.dcmJpgLsProfile());
        ht.put("dcmjp2k", CompressionProfile.dcmJp2kProfile());
        ht.put("dcmjp2kl", CompressionProfile.dcmJp2kLosslessProfile());
        ht.put("png", CompressionProfile.pngProfile());
        return ht;
    }



    /**
     * MPEG-4 Profile.
     * 
     * @return The profile.
     */
    static CompressionProfile mp4Profile()
    {

        CompressionProfile p = new CompressionProfile("mp4");
        return p;
    }



    /**
     * PNG Profile.
     * 
     * @return The profile.
     */
    static CompressionProfile pngProfile()
    {

        CompressionProfile p = new CompressionProfile("png");
        return p;
    }



    /**
     * The hash code is computed from the name only and not from the properties.
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {

        // Only the name is hashed. Profiles with the same name but different properties therefore
        // collide in hashed collections, and they are also equal.
        final int prime = 31;
        int result = 1;
        result = (prime * result + ((this.name == null) ? 0 : this.name.hashCode()));
        return result;
    }



    /**
     * Like <code>hashCode</code>, the <code>equals</code> operator will not compare the properties but only the name.
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj)
    {

        if(this == obj)
        {
            return true;
        }
        if(obj == null)
        {
            return false;
        }
        // Comparing classes rather than using instanceof means a subclass instance is never equal
        // to a plain profile with the same name.
        if(this.getClass() != obj.getClass())
        {
            return false;
        }
        CompressionProfile other = (CompressionProfile)obj;
        if(this.name == null)
        {
            if(other.name != null)
            {
                return false;
            }
        }
        else if(!this.name.equals(other.name))
        {
            return false;
        }
        return true;
    }



    /**
     * Returns a flag if the specified SOP Class UID shall be excluded from Storage actions.
     * 
     * @param sopClassUid
     *        The SOP Class UID to check
     * @return Returns <code>true</code> in case that the SOP class is excluded.
     */
    public boolean isSopClassExcluded(final String sopClassUid)
    {

        // If the SOP class is not suitable for upload, return true...
        if(!SopClassUids.isNotProprietaryEncapsulatedDocument(sopClassUid))
        {
            // The SopClassUids check runs before the exclude list, so a class that cannot be
            // uploaded is excluded even when the profile has no list.
            return true;
        }

        //Load the list of excluded SOP classes
        if(this.properties == null)
        {
            return false;
        }

        @SuppressWarnings("unchecked")
        List<String> excludeList = (List<String>)this.properties.get(SOP_CLASS_EXCLUDE_LIST);

        //is there an exclude list
        if(excludeList == null)
        {
            return false;
        }

        // An exact string match is used, so leading or trailing spaces in the UID prevent a match.
        return excludeList.contains(sopClassUid);
    }
}
