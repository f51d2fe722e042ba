/*
 * Describes one output format for image conversion: an image type, a file suffix, a name and an
 * open table of settings keyed by the string constants declared here. Static factories build a
 * preset for each known type, and getDefaultProfiles gathers them into a table keyed by type.
 * computeSize turns a source width and height into a target size from the scaling, minimum and
 * maximum entries, and isSopClassExcluded decides from the table which DICOM classes a profile
 * skips. A profile can also carry child profiles, each with its own conditions, that
 * ProfileSelector tries before falling back to the parent. The static globalMaxSize, read from a
 * system property, is applied to some presets when they are created.
 */
package com.fenvonor.jiveX.tools.imageconv;

import com.fenvonor.dicomTk.data.SopClassUids;
import com.fenvonor.dicomTk.frame.FramePosition;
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
 * Class holding image type and properties (e.g. quality, max size), later one could also be the type.
 */
public class ConversionProfile {

    // initial probably useful properties
    public static final String IMAGE_TYPE_MAXSIZE_PROPERTY = "com.fenvonor.jiveX.imagetype.maxsize";

    public static final String DICOM_WINDOW = "DICOM_WINDOW";

    /**
     * computeSize casts this entry to Integer and shrinks the longer side to it; storing any other
     * type there makes computeSize throw ClassCastException.
     */
    public static final String MAX_SIZE = "MAX_SIZE";

    /**
     * Read as an Integer by computeSize, which enlarges the shorter side up to this value before
     * MAX_SIZE is applied.
     */
    public static final String MIN_SIZE = "MIN_SIZE";

    /**
     * The factories here store this as a Float, such as 0.75F for jpg or 0.5F for jp2.
     */
    public static final String JPEG_QUALITY = "JPEG_QUALITY";

    public static final String JPEG2000_QUALITY = "JPEG2000_QUALITY";

    public static final String CODEC_QUALITY = "CODEC_QUALITY";

    /**
     * The Frame Position to be used when creating previews.
     * Default is {@link com.fenvonor.dicomTk.frame.FramePosition#MIDDLE_FRAME}
     *
     * @see com.fenvonor.dicomTk.frame.FramePosition
     */
    public static final String FRAME_MODE = "FRAME_MODE";

    /**
     * The Series Preview mode to be used when creating Dicom Preview products.
     */
    public static final String SERIES_PREVIEW_MODE = "SERIES_PREVIEW_MODE";

    /**
     * Key whose value isSopClassExcluded reads as a List of SOP class UID strings and checks with
     * contains; createDcmPre stores EXCLUDED_SOP_CLASSES under it.
     */
    public static final String SOP_CLASS_EXCLUDE_LIST = "SOP_CLASS_EXCLUDE_LIST";

    /**
     * List of SopClasses of dicom objects that are not supported by the dcmpre profile.
     */
    public static final List<String> EXCLUDED_SOP_CLASSES = new ArrayList<>();

    static {
        // Filled once when the class loads. The list is public and mutable, and createDcmPre
        // stores this very list in each profile, so adding or removing an entry changes the
        // exclusions of every dcmpre profile, including ones already built.
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.481.2");  // RT DOSE
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.481.5");  // RT PLAN
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.481.3");  // RT STRUCTURE
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.481.7");  // RT TREATMENT

        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.7");  // mr tagged image storage
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.8");  // us tagged image storage

        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.1");  // mr multiframe storage
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.2");  // mr tagged multiframe storage

        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.481.9");  // Ophtalmonic
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.9");  // Ophtalmonic Tomographie

        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.3");       // us multiframe storage
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.481.8");  // Ophtalmonic visusfield

        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.481.6");  // rttreatment record
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.9.1.1");  // [ECG]Continues Waveform
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.9.1.3");  // [ECG]Ambulatory Waveform
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.9.1.2");  // [ECG] 12-lead ECG Waveform

        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.88.11");  // Basic Text Sr
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.88.22");  // Enhanced Sr
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.88.33");  // Comprehensive Sr
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.88.33");  // Comprehensive Sr
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.88.40");    // Procedure Log's
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.88.50");  // Mammography Cad
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.88.65"); // Chest Cad
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.88.67"); // X-RAY Radiation Dose SR

        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.66.1"); // Raw Data
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.66.4"); // Segmentation
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.88.59"); // Simpe Key Object Selection Documents
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.11.1"); // GRAYSCALE Presentation State
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.66.2"); // SURFACE SEGMENTATION
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.66.3"); // TOMO PATTERNS
        EXCLUDED_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.66.5"); // REAL WORLD MODEL
    }

    public static final String PARAM = "PARAM";
    public static final String MPEG_CODEC = "MPEG_CODEC";
    /**
     * Float factor that computeSize multiplies into both dimensions first, before MIN_SIZE and
     * MAX_SIZE are checked.
     */
    public static final String SIZE_MULTIPLICATION = "SIZE_MULTIPLICATION";

    public static final String LEVEL = "LEVEL"; // level is number, indicating which level of details
    public static final int DEFAULT_LEVEL = 2; // default level of details

    public static final int DEFAULT_QUALITY_LEVEL = 2; // default profile to execute
    /**
     * Stored in the same property table as the public settings, so it appears in toString and
     * getProperties, and a setProperties map holding this key string replaces it.
     */
    private static final String CONDITIONS = "CONDITIONS"; // key for embedding conditions in a conversion profile.
    /**
     * Its value is the mutable List that addConditionalCompression creates on first use.
     */
    private static final String CONDITIONAL_COMPRESSIONS = "CONDITIONAL_COMPRESSIONS"; // key for embedding compressions which happen, if a specific condition matches.

    // show annotations in rendering (needed for thumbnails e.g.)
    public static final String SHOW_ANNOTATIONS = "SHOW_ANNOTATIONS";

    // property to force the generation of a video snashopt to exist even when thumbnails already exist.
    public static final String FORCE_VIDEO_EXTRACTION = "FORCE_VIDEO_EXTRACTION";

    /**
     * Zero, the default, or any negative value means no global limit: the factories copy it into
     * MAX_SIZE only when it is greater than zero.
     */
    private static int globalMaxSize = 0;

    static {
        // Static initializers run in text order, so this call comes after the field above has been
        // set to 0; moving this block above that field would let the field initializer reset the
        // loaded value.
        loadMaxSizeProperty();
    }

    private final String imageType;
    private final String suffix;

    /**
     * Never null after construction. When a table is passed in it is kept rather than copied, so
     * the caller's Hashtable and this profile see each other's changes. Hashtable rejects null
     * keys and values with NullPointerException.
     */
    private final Hashtable<String, Object> properties;

    private final String name;

    /**
     * Rejects a type that ImageType.isValidType refuses and a null or empty suffix, each with
     * IllegalArgumentException; the name is not checked and may be null, which equals and hashCode
     * handle.
     */
    public ConversionProfile(final String theName, final String theImageType, final String theSuffix, Hashtable<String, Object> theProperties) {
        super();
        if (!ImageType.isValidType(theImageType)) {
            throw new IllegalArgumentException("Illegal Image Type: " + theImageType);
        }
        if (theSuffix == null || theSuffix.equals("")) {
            throw new IllegalArgumentException("Illegal Suffix Value: " + theSuffix);
        }
        this.suffix = theSuffix;
        this.imageType = theImageType;
        this.name = theName;

        // A null table gets a fresh empty one so later property calls never have to test for null.
        if (theProperties != null) {
            this.properties = theProperties;
        } else {
            this.properties = new Hashtable<>();
        }

    }

    /**
     * initialize the global "maxsize" value from the system property
     * com.fenvonor.jiveX.imagetype.maxsize, if available.
     */
    public static void loadMaxSizeProperty() {
        // Integer.getInteger yields 0 when the property is missing or not a valid integer. Only
        // profiles built after a later call see a changed value, since the factories copy it at
        // creation.
        globalMaxSize = Integer.getInteger(IMAGE_TYPE_MAXSIZE_PROPERTY, 0);
    }

    public ConversionProfile(final String theImageType) {
        // The one string serves as name, type and suffix, so every factory profile is named after
        // its type and must pass both validity checks with it.
        this(theImageType, theImageType, theImageType, null);
    }

    /**
     * Replaces any earlier value for the key; a null key or value throws NullPointerException from
     * Hashtable.
     */
    public void setProperty(final String theKey, final Object theValue) {
        properties.put(theKey, theValue);
    }

    /**
     * Merges into the existing table rather than replacing it; entries with the same keys are
     * overwritten and a null value in the map throws NullPointerException.
     */
    public void setProperties(final Map<String, Object> theProperties) {
        properties.putAll(theProperties);
    }

    public Object getProperty(final String theKey) {
        return properties.get(theKey);
    }

    /**
     * Returns the live table, so changes made by the caller take effect in this profile.
     */
    public Hashtable<String, Object> getProperties() {
        return properties;
    }

    public String getImageType() {
        return imageType;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list itself when one exists, so changes to it alter this profile; without
     * one it returns an immutable empty list, so children must be added through
     * addConditionalCompression.
     */
    public final List<ConversionProfile> getConditionalCompressions() {
        final List<ConversionProfile> property = (List<ConversionProfile>) getProperty(CONDITIONAL_COMPRESSIONS);
        if (property == null) {
            return Collections.emptyList();
        }
        return property;
    }

    /**
     * Adds a new conditional compression.
     *
     * @throws IllegalArgumentException may be thrown if child has no conditions set.
     * @see #setConditions(com.fenvonor.jiveX.tools.conditions.VisusConditionsEvaluator)
     */
    public final void addConditionalCompression(final ConversionProfile child)
            throws IllegalArgumentException {
        // The child is checked before the list is created, so a rejected child leaves no empty
        // list behind; a null child throws NullPointerException here.
        List<ConversionProfile> property = (List<ConversionProfile>) getProperty(CONDITIONAL_COMPRESSIONS);
        if (child.getConditions() == null) {
            throw new IllegalArgumentException("Child elements must contain conditions!");
        }
        if (property == null) {
            property = new ArrayList<ConversionProfile>(3);
            setProperty(CONDITIONAL_COMPRESSIONS, property);
        }
        property.add(child);
    }

    /**
     * A null evaluator throws NullPointerException because the value goes into the Hashtable.
     */
    public final void setConditions(final VisusConditionsEvaluator eval) {
        setProperty(CONDITIONS, eval);
    }

    /**
     * Returns null when no conditions are set; any other type stored under the key throws
     * ClassCastException.
     */
    public final VisusConditionsEvaluator getConditions() {
        return (VisusConditionsEvaluator) getProperty(CONDITIONS);
    }

    /**
     * False both when no list was ever created and when the stored list has been emptied.
     */
    public boolean hasConditionalCompressions() {
        final List<ConversionProfile> property = (List<ConversionProfile>) getProperty(CONDITIONAL_COMPRESSIONS);
        return property != null && !property.isEmpty();
    }

    @Override
    public String toString() {
        // The Properties header is written only when the table has entries, and keys follow
        // Hashtable iteration order, not insertion order.
        final StringBuilder builder = new StringBuilder(256);
        builder.append("Name: ").append(name);
        builder.append(", Image Type : ").append(imageType);
        builder.append(", suffix: ").append(suffix);
        if (properties.size() != 0) {
            builder.append("\n\t\t\tProperties: ");
        }
        for (String key : properties.keySet()) {
            builder.append(" ").append(key).append(": ").append(properties.get(key));
        }
        return builder.toString();
    }

    /**
     * Applies the steps in a fixed order: scale both sides by SIZE_MULTIPLICATION, raise the
     * shorter side to MIN_SIZE, then lower the longer side to MAX_SIZE, keeping the aspect ratio
     * each time and truncating to int. With jp2 settings (0.5, 256) and globalMaxSize 512,
     * 1000x400 becomes 500x200, then the factor 256/200 = 1.28 gives 640x256, then 512/640 = 0.8
     * gives 512x204. A missing entry skips its step.
     */
    public Dimension computeSize(final int width, final int height) {
        int theWidth = width;
        int theHeight = height;
        final Float property = (Float) getProperty(SIZE_MULTIPLICATION);
        if (property != null) {
            // The compound assignment multiplies as double and truncates back to int, so 333 * 0.5
            // gives 166.
            theWidth *= property.doubleValue();
            theHeight *= (property).doubleValue();
        }
        final Integer minSize = (Integer) getProperty(MIN_SIZE);

        if (minSize != null) {
            double curSize = Math.min(theWidth, theHeight);
            // Because MAX_SIZE is checked afterwards, it wins when the two limits conflict, so the
            // result can end below MIN_SIZE.
            if (curSize < (minSize).intValue()) {
                double factor = ((minSize).intValue()) / curSize;
                theHeight = (int) (theHeight * factor);
                theWidth = (int) (theWidth * factor);
            }
        }

        final Integer maxSize = (Integer) getProperty(MAX_SIZE);
        if (maxSize != null) {
            double curSize = Math.max(theWidth, theHeight);
            if (curSize > (maxSize).intValue()) {
                double factor = ((maxSize).intValue()) / curSize;
                theHeight = (int) (theHeight * factor);
                theWidth = (int) (theWidth * factor);
            }
        }
        return new Dimension(theWidth, theHeight);
    }

    /**
     * Each factory builds a new profile on every call, so callers can change the result without
     * touching other profiles.
     */
    public static ConversionProfile createDicom() {
        return new ConversionProfile("dicom");
    }

    public static ConversionProfile createDicomBlob() {
        return new ConversionProfile("dicomblob");
    }

    public static ConversionProfile createDicomZipBlob() {
        final ConversionProfile conversionProfile = new ConversionProfile("dicomzipblob");
        conversionProfile.setProperty(LEVEL, Integer.valueOf(DEFAULT_LEVEL));
        return conversionProfile;
    }

    public static ConversionProfile createDicomZip() {
        final ConversionProfile conversionProfile = new ConversionProfile("dicomzip");
        conversionProfile.setProperty(LEVEL, Integer.valueOf(DEFAULT_LEVEL));
        return conversionProfile;
    }

    public static ConversionProfile createDcmOrgZip() {
        final ConversionProfile conversionProfile = new ConversionProfile("dcmorgzip");
        conversionProfile.setProperty(LEVEL, Integer.valueOf(DEFAULT_LEVEL));
        return conversionProfile;
    }

    /**
     * Uses a fixed MAX_SIZE of 96 and ignores globalMaxSize.
     */
    public static ConversionProfile createPre() {
        final ConversionProfile conversionProfile = new ConversionProfile("pre");
        conversionProfile.setProperty(MAX_SIZE, Integer.valueOf(96));
        conversionProfile.setProperty(JPEG_QUALITY, Float.valueOf(0.75F));
        return conversionProfile;
    }

    public static ConversionProfile createDjp() {
        final ConversionProfile conversionProfile = new ConversionProfile("djp");
        conversionProfile.setProperty(JPEG_QUALITY, Float.valueOf(0.75F));
        return conversionProfile;
    }

    public static ConversionProfile createDcmJpg() {
        return new ConversionProfile("dcmjpg");
    }

    public static ConversionProfile createDcmJpgLs() {
        return new ConversionProfile("dcmjpgls");
    }
    public static ConversionProfile createDcmJpg8() {
        final ConversionProfile conversionProfile = new ConversionProfile("dcmjpg8");
        conversionProfile.setProperty(JPEG_QUALITY, Float.valueOf(0.75F));
        return conversionProfile;
    }

    /**
     * Shares the static exclusion list instead of copying it, and takes MAX_SIZE from
     * globalMaxSize only when that is set; otherwise the size is not limited.
     */
    public static ConversionProfile createDcmPre() {
        final ConversionProfile conversionProfile = new ConversionProfile("dcmpre");
        conversionProfile.setProperty(FRAME_MODE, FramePosition.MIDDLE_FRAME.toString());
        conversionProfile.setProperty(LEVEL, Integer.valueOf(DEFAULT_LEVEL));
        conversionProfile.setProperty(SOP_CLASS_EXCLUDE_LIST, EXCLUDED_SOP_CLASSES);
        if (globalMaxSize > 0) {
            conversionProfile.setProperty(MAX_SIZE, globalMaxSize);
        }
        return conversionProfile;
    }

    public static ConversionProfile createDcmJpg12() {
        final ConversionProfile conversionProfile = new ConversionProfile("dcmjpg12");
        conversionProfile.setProperty(JPEG_QUALITY, Float.valueOf(0.75F));
        return conversionProfile;
    }

    public static ConversionProfile createJpg() {
        final ConversionProfile conversionProfile = new ConversionProfile("jpg");
        // Without a global limit jpg has no size entries at all, so computeSize returns the source
        // size unchanged.
        if (globalMaxSize > 0) {
            conversionProfile.setProperty(MAX_SIZE, globalMaxSize);
        }
        conversionProfile.setProperty(JPEG_QUALITY, Float.valueOf(0.75F));
        return conversionProfile;
    }

    /**
     * Halves the source size, then enforces a shorter side of at least 256 and, when set, the
     * global maximum; see computeSize for a worked case.
     */
    public static ConversionProfile createJp2() {
        final ConversionProfile conversionProfile = new ConversionProfile("jp2");
        if (globalMaxSize > 0) {
            conversionProfile.setProperty(MAX_SIZE, globalMaxSize);
        }
        conversionProfile.setProperty(SIZE_MULTIPLICATION, Float.valueOf(0.5F));
        conversionProfile.setProperty(MIN_SIZE, Integer.valueOf(256));
        conversionProfile.setProperty(JPEG_QUALITY, Float.valueOf(0.5F));
        return conversionProfile;
    }

    public static ConversionProfile createJp5() {
        final ConversionProfile conversionProfile = new ConversionProfile("jp5");
        // A fixed 512 limit, independent of globalMaxSize.
        conversionProfile.setProperty(MAX_SIZE, Integer.valueOf(512));
        conversionProfile.setProperty(JPEG_QUALITY, Float.valueOf(0.5F));
        return conversionProfile;
    }

    public static ConversionProfile createDcmJp2k() {
        final ConversionProfile conversionProfile = new ConversionProfile("dcmjp2k");
        conversionProfile.setProperty(JPEG2000_QUALITY, Float.valueOf(1.0F / 12.0F));
        return conversionProfile;
    }

    public static ConversionProfile createDcmJp2kl() {
        final ConversionProfile conversionProfile = new ConversionProfile("dcmjp2kl");
        return conversionProfile;
    }

    public static ConversionProfile createDcmHeaders() {
        final ConversionProfile conversionProfile = new ConversionProfile("dcmheaders");
        conversionProfile.setProperty(LEVEL, Integer.valueOf(DEFAULT_LEVEL));
        return conversionProfile;
    }

    public static ConversionProfile createPixel() {
        final ConversionProfile conversionProfile = new ConversionProfile("pixel");
        conversionProfile.setProperty(LEVEL, Integer.valueOf(DEFAULT_LEVEL));
        return conversionProfile;
    }

    /**
     * Builds fresh profiles on each call and stores each under its own type string, which is also
     * its name. The HashMap is copied into a Hashtable, whose iteration order is unrelated to the
     * order of these puts.
     */
    public static Hashtable<String, ConversionProfile> getDefaultProfiles() {
        Map<String, ConversionProfile> map = new HashMap<>();
        map.put("dicom", createDicom());
        map.put("dicomzip", createDicomZip());
        map.put("dcmorgzip", createDcmOrgZip());
        map.put("pixel", createPixel());
        map.put("jpg", createJpg());
        map.put("mp4", createMp4());
        map.put("pre", createPre());
        map.put("jp2", createJp2());
        map.put("jp5", createJp5());
        map.put("djp", createDjp());
        map.put("dcmpre", createDcmPre());
        map.put("dcmheaders", createDcmHeaders());

        // containerd formats
        map.put("dicomblob", createDicomBlob());
        map.put("dicomzipblob", createDicomZipBlob());

        map.put("dcmjpg12", createDcmJpg12());
        map.put("dcmjpg8", createDcmJpg8());
        map.put("dcmjpg", createDcmJpg());
        map.put("dcmjpgls", createDcmJpgLs());
        map.put("dcmjp2k", createDcmJp2k());
        map.put("dcmjp2kl", createDcmJp2kl());
        map.put("png", createPng());

        return new Hashtable<String, ConversionProfile>(map);
    }

    // -----------------------------------------------------------------------------------------------------------------
    static ConversionProfile createMp4() {
        return new ConversionProfile("mp4");
    }

    static ConversionProfile createPng() {
        return new ConversionProfile("png");
    }

    /**
     * Uses only the name, matching equals; type, suffix and properties take no part. A null name
     * hashes to 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    /**
     * Two profiles with the same name are equal even when their types or settings differ, and an
     * instance of a subclass never equals a plain ConversionProfile because the classes are
     * compared exactly.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (this.getClass() != obj.getClass())
            return false;
        ConversionProfile other = (ConversionProfile) obj;
        if (name == null) {
            return other.name == null;
        } else return name.equals(other.name);
    }

    /**
     * Any UID for which SopClassUids.isNotProprietaryEncapsulatedDocument returns false is excluded whatever
     * this profile holds. Otherwise only a list stored under SOP_CLASS_EXCLUDE_LIST can exclude
     * it.
     */
    public boolean isSopClassExcluded(final String sopClassUid) {
        // With createDcmPre, a UID held in EXCLUDED_SOP_CLASSES returns true; with createJpg,
        // which stores no list, only this first check can return true. contains compares whole
        // strings with equals.
        if(!SopClassUids.isNotProprietaryEncapsulatedDocument(sopClassUid)){
            return true;
        }
        if (properties == null) {
            return false;
        }
        List<String> excludeList = (List<String>) properties.get(SOP_CLASS_EXCLUDE_LIST);
        if (excludeList == null) {
            return false;
        }
        return excludeList.contains(sopClassUid);
    }


}
