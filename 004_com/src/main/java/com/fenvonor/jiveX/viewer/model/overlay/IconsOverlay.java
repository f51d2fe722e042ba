/*
 * Decides which status icons (warnings and markers) appear over an image and keeps them as a list
 * of IconCaption objects. Each predicate reads the overlay model, the DICOM image, its series or
 * the image state model. buildIconList runs the predicates in a fixed order and collects the
 * matching cached captions. updateIcons compares that list with the previous one and merges and
 * sorts it only when it has changed, while refreshIcons rebuilds every caption when the line
 * height changes. The captions live in static fields, so all instances share them, and the
 * constructor fills them before any list is built.
 */
package com.fenvonor.jiveX.viewer.model.overlay;

import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imageanalysis.ValidityConstants;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBag;
import com.fenvonor.rendering.overlays.annotation.OverlayBase;
import com.fenvonor.rendering.overlays.components.IconCaption;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconsOverlay extends OverlayBase
{
    private static final Logger    logger                    = LoggerFactory.getInstance("IconsOverlay");

    /**
     * Read with Boolean.getBoolean, so only a system property whose value is "true" in any letter
     * case counts. When it is set, the registration, shutter and merged-annotation checks return
     * true without looking at the image.
     */
    private static final String    SHOW_RKM_ICONS_PROPERTY   = "jx.client.debug.showRKMIcons";

    // all icon keys defined in the VB_JIVEX resources
    private static final String    KEY_IMAGE_KEY             = "keyimage";
    /**
     * Resource keys for the icon images, looked up through resources.getIcon. Several captions
     * reuse one image; the small warning symbol backs six of them.
     */
    private static final String    MOVIE_ICON_KEY            = "movieicon";
    private static final String    FILTER_WARN_KEY           = "filterwarn";
    private static final String    BROKEN_WARN_KEY           = "brokenwarn";
    private static final String    ADJUSTED_WARN_KEY         = "adjustedwarn";
    private static final String    REGISTRATION_WARN_KEY     = "imageregistration_warnsymbol";
    private static final String    DIFFERENT_PATIENTS_KEY    = "differentpatientsshown";
    private static final String    SHUTTER_WARN_KEY          = "warning_cut";
    private static final String    COMPRESS_WARN_KEY         = "compresswarn";
    private static final String    SMALL_WARN_SYMBOL_KEY     = "warnsymbol_small";

    /**
     * Type identifiers passed to each IconCaption as its third constructor argument, one per
     * caption built in initIcons and refreshIcons.
     */
    public static final String     DIFFERENT_PATIENTS_ICON   = "DIFFERENTPATIENTSICON";
    public static final String     MEASURE_OFFSET_ICON      = "MEASUREOFFSETICON";
    public static final String     REGISTRATION_ICON         = "REGISTRATIONICON";
    public static final String     SUV_ICON                  = "SUVICON";
    public static final String     COMPRESSED_IMAGE_ICON     = "COMPRESSEDIMAGEICON";
    public static final String     ADJUSTED_IMAGE_ICON       = "ADJUSTEDIMAGEICON";
    public static final String     BROKEN_IMAGE_ICON         = "BROKENIMAGEICON";
    public static final String     SHUTTER_ICON              = "SHUTTERICON";
    public static final String     FILTER_ICON               = "FILTERICON";
    public static final String     MOVIE_ICON                = "MOVIEICON";
    public static final String     DOWNSAMPLED_VOLUME_ICON   = "DOWNSAMPLEDVOLUMEICON";
    public static final String     CLIPPED_VOLUME_ICON       = "CLIPPEDVOLUMEICON";
    public static final String     MERGED_ANNOTATIONS_ICON   = "MERGEDANNOTATIONSICON";
    public static final String     SCOUT_WARNING_ICON        = "SCOUTWARNINGICON";
    public static final String     MODIFIED_IMAGE_ICON       = "MODIFIEDIMAGEICON";
    public static final String     PARTIAL_VESSEL_ICON       = "PARTIALVESSELICON";
    public static final String     KEY_IMAGE_ICON            = "KEYIMAGEICON";

    // icons
    private static IconCaption     compressedImageIcon       = null;
    /**
     * These captions are static, so they are shared by every instance. Calling initIcons or
     * refreshIcons on any instance replaces them for all instances, and buildIconList adds these
     * exact references to its list.
     */
    private static IconCaption     brokenImageIcon           = null;
    private static IconCaption     filterIcon                = null;
    private static IconCaption     adjustedImageIcon         = null;
    private static IconCaption     movieIcon                 = null;
    private static IconCaption     differentPatientsIcon     = null;
    private static IconCaption     measureOffsetIcon        = null;
    private static IconCaption     registrationIcon          = null;
    private static IconCaption     suvIcon                   = null;
    private static IconCaption     shutterIcon               = null;
    private static IconCaption     downsampledVolumeIcon     = null;
    private static IconCaption     clippedVolumeIcon         = null;
    private static IconCaption     mergedAnnotationsIcon     = null;
    private static IconCaption     scoutWarningIcon          = null;
    private static IconCaption     modifiedImageIcon         = null;
    private static IconCaption     partialVesselIcon         = null;
    private static IconCaption     keyImageIcon              = null;

    /**
     * Per-instance lookup for icon images and tooltip strings. It is initialised before the
     * constructor body runs, which initIcons relies on.
     */
    private IconResourceManager        resources                 = ResourceManager.getResourceStrings(ResourceKey.VB_JIVEX_RV);
    // all currently visible icons
    private List<IconCaption>      icons                     = null;

    /**
     * Edge length last used by refreshIcons. It starts at 0, so the first refreshIcons call with a
     * non-zero line height rebuilds every caption.
     */
    private int                    iconSize;

    /**
     * initIcons fills the static captions with unscaled images. It runs after super, so base-class
     * accessors such as getScoutView can already be called.
     */
    public IconsOverlay(OverlayProperties overlayModel)
    {
        super(overlayModel);
        initIcons();
    }

    private boolean shouldShowDifferentPatients()
    {
        return getOverlayModel().getBoolean("SHOWDIFFERENTPATIENTS");
    }

    /**
     * Finds the image's series again through its study by UID and reports whether its slices are
     * not equidistant. Returns false when there is no image, no series, the image is invalid or
     * the UID lookup gives null.
     */
    private boolean isMeasureOffsetShown()
    {
        boolean value = false;
        DicomImage image = getDicomInformation();
        if ((image != null) && (image.getSeries() != null) && image.isValid())
        {
            String uid = image.getSeriesUid();
            Series series = image.getSeries().getStudy().getSeries(uid);
            if (series != null)
            {
                value = series.isNotEquidistant();
            }
        }
        return value;
    }

    /**
     * Shown for a series that is either registered or the main series of a registration, unless
     * the view is flipped vertically. The debug property skips every check.
     */
    private boolean isRkmIconVisible()
    {

        if (Boolean.getBoolean(SHOW_RKM_ICONS_PROPERTY))
            return true;

        // The series is null-checked before either registration flag is read.
        return getDicomInformation().getSeries() != null
               && (getDicomInformation().getSeries().isRegisteredSeries() || getDicomInformation().getSeries().isRegistrationMainSeries()) && !isFlippedVertical();
    }

    /**
     * True for any SUV calculation type other than the exact string "NONE", including null,
     * because the constant is the receiver of equals.
     */
    private boolean isSuvAvailable()
    {
        return !"NONE".equals(getImageStateModel().getDicomImage().getSuvCalculationType());
    }

    /**
     * Reads the lossy-compression flag through the image state model's DICOM information rather
     * than from the image returned here directly.
     */
    private boolean isCompressedImage()
    {
        return getDicomInformation().getImageStateModel().getDicomInformation().isLossyCompressed();
    }

    /**
     * Both manual spacing keys must be present; an image with only the X or only the Y key gets no
     * adjusted-image icon.
     */
    private boolean hasManualPixelSpacing()
    {
        return (getDicomInformation() != null) && (getDicomInformation().properties.containsKey("manualPixelSpacingX"))
               && (getDicomInformation().properties.containsKey("manualPixelSpacingY"));
    }

    private boolean isImageBroken()
    {
        return (getDicomInformation() != null) && (getDicomInformation().getSeries() != null) && (getDicomInformation().getSeries().isBroken());
    }

    private boolean isDownsampledVolume()
    {
        return getOverlayModel().getBoolean("DOWNSAMPLED VOLUME");
    }

    private boolean isClippedVolume()
    {
        return getOverlayModel().getBoolean("CLIPPEDVOLUME");
    }

    /**
     * Any shape in the presentation counts as an active shutter. A vertically flipped view
     * suppresses the icon unless the debug property is set.
     */
    private boolean isShutterActive()
    {
        if (Boolean.getBoolean(SHOW_RKM_ICONS_PROPERTY))
            return true;

        return !isFlippedVertical() && (getImageStateModel().getPresentation() != null)
               && (getImageStateModel().getPresentation().hasAnyShape());
    }

    private boolean isFilterActive()
    {
        // Any filter mode other than zero (1 sharpen, 2 CLAHE) shows the filter icon.
        return getImageStateModel().getFilterState().getInterpolationMode() != 0;
    }

    /**
     * Needs a loaded dataset as well as the movieAvailable flag; an image without a dataset never
     * shows the movie icon.
     */
    private boolean isMovieAvailable()
    {
        return ((getDicomInformation() != null) && (getDicomInformation().dataset != null) && (getDicomInformation().movieAvailable));
    }

    /**
     * Apart from the debug override, this needs a series and a merged presentation state reported
     * through the image state model.
     */
    private boolean isMergedAnnotations()
    {
        if (Boolean.getBoolean(SHOW_RKM_ICONS_PROPERTY))
            return true;

        return (getDicomInformation() != null) && (getDicomInformation().getSeries() != null)
               && (getDicomInformation().getImageStateModel().getDicomInformation().hasMergedPresentationState());
    }

    /**
     * Without a scout view there is no intersection and so no warning.
     */
    private boolean isScoutWarning()
    {
        return (getScoutView() != null) ? getScoutView().getIntersectionDetected() : false;
    }

    private boolean isPartialVessel()
    {
        return getOverlayModel().getBoolean("PARTIAL_VESSEL_RESULT");
    }

    /**
     * Key-image marker: the series must be loaded and its paint properties highlighted.
     */
    private boolean isKeyImage2()
    {
        return (getDicomInformation() != null) && (getDicomInformation().isSeriesLoaded()) && (getSeriesPaintProperties().isHighlighted());
    }

    /**
     * Gates buildIconList: when the series paint properties are not visible, no icon is listed at
     * all.
     */
    private boolean isOverlayEnabled()
    {
        return getSeriesPaintProperties().isVisible();
    }

    /**
     * A present common module inside the SOP common module marks the image as modified. If the
     * lookup throws NoValidValueIndexException, the error is logged and the image counts as
     * unmodified.
     */
    private boolean isModifiedImage()
    {
        try
        {
            return getDicomInformation().dataset.getSOPCommonModule().getCommonModule().isPresent();
        }
        catch (NoValidValueIndexException nvvie)
        {
            logger.error(nvvie, nvvie);
        }
        return false;
    }

    /**
     * The checks run in this fixed order, which is also the order of the returned list until
     * updateIcons sorts it. An invisible overlay gives an empty list, which makes updateIcons
     * remove every shown icon.
     */
    private List<IconCaption> buildIconList()
    {

        List<IconCaption> iconList = new ArrayList<IconCaption>();

        // only add icons if overlay is enabled
        if (isOverlayEnabled())
        {
            if (hasManualPixelSpacing())
            {
                iconList.add(adjustedImageIcon);
            }

            if (isImageBroken())
            {
                iconList.add(brokenImageIcon);
            }

            if (isClippedVolume())
            {
                iconList.add(clippedVolumeIcon);
            }

            if (shouldShowDifferentPatients())
            {
                iconList.add(differentPatientsIcon);
            }

            if (isDownsampledVolume())
            {
                iconList.add(downsampledVolumeIcon);
            }

            if (isFilterActive())
            {
                iconList.add(filterIcon);
            }

            if (isCompressedImage())
            {
                iconList.add(compressedImageIcon);
            }

            if (isMeasureOffsetShown())
            {
                iconList.add(measureOffsetIcon);
            }

            if (isMergedAnnotations())
            {
                iconList.add(mergedAnnotationsIcon);
            }

            if (isMovieAvailable())
            {
                iconList.add(movieIcon);
            }

            if (isRkmIconVisible())
            {
                iconList.add(registrationIcon);
            }

            if (isShutterActive())
            {
                iconList.add(shutterIcon);
            }

            if (isSuvAvailable())
            {
                iconList.add(suvIcon);
            }

            if (isScoutWarning())
            {
                // The scout caption object is shared, so its text is set to the current warning
                // each time, just before it is listed.
                scoutWarningIcon.setCaption(getScoutView().getWarningMessage());
                iconList.add(scoutWarningIcon);
            }

            if (isModifiedImage())
            {
                iconList.add(modifiedImageIcon);
            }

            if (isPartialVessel())
            {
                iconList.add(partialVesselIcon);
            }

            if (isKeyImage2())
            {
                iconList.add(keyImageIcon);
            }
        }
        return iconList;
    }

    /**
     * Updates icon overlay with currently needed icons.
     * 
     * @return true if icon overlay has changed due to icon update.
     */
    public boolean updateIcons()
    {
        // Each call rebuilds the list from scratch, so the current image state alone decides the
        // result.
        final List<IconCaption> newIcons = buildIconList();

        // On the first call, the new list is adopted as it is, unsorted, and reported as a change.
        if (icons == null)
        {
            icons = newIcons;
            return true;
        }

        // only set new icons if list has changed
        if ((icons.size() != newIcons.size()) || (!icons.containsAll(newIcons)))
        {
            // Example: previous [filter, movie], new [filter, suv]. The sizes match but
            // containsAll fails, so mergeIcons turns the list into [filter, suv].
            mergeIcons(newIcons);

            // After a change the list is ordered by OverlayComparator, so callers see that order
            // rather than the order of the checks.
            Collections.sort(icons, new OverlayComparator());

            return true;
        }
        // Equal size and every new icon already present means the displayed set is unchanged.
        return false;
    }

    /**
     * Merges new entries from given list into inner icon list, all entries missing in the given list will be removed.
     * 
     * @param iconList
     *            The new icon list
     */
    private void mergeIcons(List<IconCaption> iconList)
    {

        // add all new icons to inner list
        for (IconCaption icon : iconList)
        {
            // The existing list object is changed in place rather than replaced, so a reference
            // obtained earlier through getIcons stays current.
            if (!icons.contains(icon))
                icons.add(icon);
        }

        // create list with icons that need to be removed
        List<IconCaption> removeList = new ArrayList<IconCaption>();
        // Removals are collected first because removing from icons while iterating over it would
        // throw ConcurrentModificationException.
        for (IconCaption icon : icons)
        {
            if (!iconList.contains(icon))
                removeList.add(icon);
        }

        // remove all icons that are not in the given icon list
        icons.removeAll(removeList);
    }

    /**
     * Cache references to static components of the label
     */
    private void initIcons()
    {

        // Unscaled images straight from the resource manager; refreshIcons later replaces all of
        // these with sized copies.
        setDifferentPatientsIcon(createIcon(DIFFERENT_PATIENTS_KEY, "TT_DIFFERENTPATIENTSWARNING",
                DIFFERENT_PATIENTS_ICON));
        // The ${ERROR} placeholder in the wrong-distance tooltip is replaced by
        // ValidityConstants.MAX_SLICE_DEVIATION, so this caption's text is built here rather than
        // looked up by key.
        setMeasureOffsetIcon(createTextIcon(
                SMALL_WARN_SYMBOL_KEY,
                StringTool.replaceString(resources.getResourceString("TT_WRONGDIST"), "${ERROR}",
                        String.valueOf(ValidityConstants.MAX_SLICE_DEVIATION)), 
                        MEASURE_OFFSET_ICON));
        setRegistrationIcon(createIcon(
                REGISTRATION_WARN_KEY,
                "TT_REGSERIES",
                REGISTRATION_ICON));
        setSuvIcon(createIcon(
                SMALL_WARN_SYMBOL_KEY,
                "TT_SUV",
                SUV_ICON));
        setCompressedImageIcon(createIcon(
                COMPRESS_WARN_KEY,
                "TT_COMPRESSEDIMAGE",
                COMPRESSED_IMAGE_ICON));
        setAdjustedImageIcon(createIcon(
                ADJUSTED_WARN_KEY,
                "TT_ADJUSTEDIMAGE",
                ADJUSTED_IMAGE_ICON));
        setBrokenImageIcon(createIcon(
                BROKEN_WARN_KEY,
                "TT_BROKENIMAGE",
                BROKEN_IMAGE_ICON));
        setShutterIcon(createIcon(
                SHUTTER_WARN_KEY,
                "TT_SHUTTERCUTWARNING",
                SHUTTER_ICON));
        setFilterIcon(createIcon(
                FILTER_WARN_KEY,
                "TT_FILTERACTIVE",
                FILTER_ICON));
        setMovieIcon(createIcon(
                MOVIE_ICON_KEY,
                "TT_MOVIE",
                MOVIE_ICON));
        setMergedAnnotationsIcon(createIcon(
                SMALL_WARN_SYMBOL_KEY, 
                "TT_MERGEDPRESENTATIONSTATE",
                MERGED_ANNOTATIONS_ICON));
        setDownsampledVolumeIcon(createIcon(
                SMALL_WARN_SYMBOL_KEY, 
                "TT_VRLOWRES",
                DOWNSAMPLED_VOLUME_ICON));
        setClippedVolumeIcon(createIcon(
                SHUTTER_WARN_KEY, 
                "TT_VRCUTWARNING",
                CLIPPED_VOLUME_ICON));
        // The scout tooltip starts as the current warning message, or as an empty string when
        // there is no scout view; buildIconList overwrites it before showing the icon.
        setScoutWarningIcon(createTextIcon(
                COMPRESS_WARN_KEY,
                (getScoutView() != null ? getScoutView().getWarningMessage() : ""),
                SCOUT_WARNING_ICON));
        setModifiedImageIcon(createIcon(
                SMALL_WARN_SYMBOL_KEY, 
                "TT_MODIFIEDIMAGE",
                MODIFIED_IMAGE_ICON));
        setPartialVesselIcon(createIcon(
                SMALL_WARN_SYMBOL_KEY, 
                "TT_PARTIALVESSEL",
                PARTIAL_VESSEL_ICON));
        setKeyImageIcon(createIcon(
                KEY_IMAGE_KEY, 
                "TT_KEYIMAGE",
                KEY_IMAGE_ICON));
    }

    /**
     * Looks up both the image and the tooltip by key. createTextIcon below takes a ready tooltip
     * string instead of a key.
     */
    private IconCaption createIcon(String iconKey, String textKey, String iconType)
    {

        Icon curIcon = resources.getIcon(iconKey);
        String tooltip = resources.getResourceString(textKey);
        return new IconCaption(curIcon, tooltip, iconType);
    }

    private IconCaption createTextIcon(String iconKey, String tooltip, String iconType)
    {

        Icon curIcon = resources.getIcon(iconKey);
        return new IconCaption(curIcon, tooltip, iconType);
    }

    /**
     * @return Returns the icons.
     */
    public List<IconCaption> getIcons()
    {
        // Returns the live list kept by updateIcons, or null before updateIcons is first called.
        return icons;
    }

    /**
     * Builds a fresh list on each call without sorting it and without changing the cached list. An
     * empty list is returned when there is no image state model.
     */
    public List<IconCaption> getVisibleIcons()
    {
        if (getImageStateModel() == null)
            return new ArrayList<IconCaption>();
        else
            return buildIconList();
    }
    
    public boolean canLoadAdditionalImages()
    {
        return getOverlayModel().getBoolean("CANLOADADDITIONALIMAGES");
    }
    
    public ActionBag getActionBagGuiFactory()
    {
        return (ActionBag)getOverlayModel().getProperty("ACTIONBAGGUIFACTORY");
    }

    /**
     * Recreates all icons scaled to the current size if the size has changed.
     */
    public void refreshIcons()
    {
        // The icon edge length follows the line height. For example, a change from 16 to 20
        // rebuilds all captions at 20x20, while a repeated 20 does nothing.
        final int size = getLineHeight();
        if (iconSize != size)
        {
            // Only the static references are replaced; the icons list keeps its old objects.
            // Whether a later updateIcons sees a change depends on how IconCaption compares.
            setDifferentPatientsIcon(createIcon(DIFFERENT_PATIENTS_KEY, "TT_DIFFERENTPATIENTSWARNING",
                    DIFFERENT_PATIENTS_ICON, size));
            setMeasureOffsetIcon(createTextIcon(
                    SMALL_WARN_SYMBOL_KEY,
                    StringTool.replaceString(resources.getResourceString("TT_WRONGDIST"), "${ERROR}",
                            String.valueOf(ValidityConstants.MAX_SLICE_DEVIATION)), 
                            MEASURE_OFFSET_ICON, size));
            setRegistrationIcon(createIcon(
                    REGISTRATION_WARN_KEY,
                    "TT_REGSERIES",
                    REGISTRATION_ICON, size));
            setSuvIcon(createIcon(
                    SMALL_WARN_SYMBOL_KEY,
                    "TT_SUV",
                    SUV_ICON, size));
            setCompressedImageIcon(createIcon(
                    COMPRESS_WARN_KEY,
                    "TT_COMPRESSEDIMAGE",
                    COMPRESSED_IMAGE_ICON, size));
            setAdjustedImageIcon(createIcon(
                    ADJUSTED_WARN_KEY,
                    "TT_ADJUSTEDIMAGE",
                    ADJUSTED_IMAGE_ICON, size));
            setBrokenImageIcon(createIcon(
                    BROKEN_WARN_KEY,
                    "TT_BROKENIMAGE",
                    BROKEN_IMAGE_ICON, size));
            setShutterIcon(createIcon(
                    SHUTTER_WARN_KEY,
                    "TT_SHUTTERCUTWARNING",
                    SHUTTER_ICON, size));
            setFilterIcon(createIcon(
                    FILTER_WARN_KEY,
                    "TT_FILTERACTIVE",
                    FILTER_ICON, size));
            setMovieIcon(createIcon(
                    MOVIE_ICON_KEY,
                    "TT_MOVIE",
                    MOVIE_ICON, size));
            setMergedAnnotationsIcon(createIcon(
                    SMALL_WARN_SYMBOL_KEY, 
                    "TT_MERGEDPRESENTATIONSTATE",
                    MERGED_ANNOTATIONS_ICON, size));
            setDownsampledVolumeIcon(createIcon(
                    SMALL_WARN_SYMBOL_KEY, 
                    "TT_VRLOWRES",
                    DOWNSAMPLED_VOLUME_ICON, size));
            setClippedVolumeIcon(createIcon(
                    SHUTTER_WARN_KEY, 
                    "TT_VRCUTWARNING",
                    CLIPPED_VOLUME_ICON, size));
            setScoutWarningIcon(createTextIcon(
                    COMPRESS_WARN_KEY,
                    (getScoutView() != null ? getScoutView().getWarningMessage() : ""),
                    SCOUT_WARNING_ICON, size));
            setModifiedImageIcon(createIcon(
                    SMALL_WARN_SYMBOL_KEY, 
                    "TT_MODIFIEDIMAGE",
                    MODIFIED_IMAGE_ICON, size));
            setPartialVesselIcon(createIcon(
                    SMALL_WARN_SYMBOL_KEY, 
                    "TT_PARTIALVESSEL",
                    PARTIAL_VESSEL_ICON, size));
            setKeyImageIcon(createIcon(
                    KEY_IMAGE_KEY, 
                    "TT_KEYIMAGE",
                    KEY_IMAGE_ICON, size));
        }
        // Stored after the rebuild, so the next call with the same height skips it.
        iconSize = size;
    }

    /**
     * Requests a size-by-size image. The cast needs the resource manager to return an ImageIcon
     * for sized lookups, or a ClassCastException is thrown.
     */
    private IconCaption createIcon(String iconKey, String textKey, String iconType, int size)
    {

        final ImageIcon curIcon = (ImageIcon) resources.getIcon(iconKey, size, size);
        final String tooltip = resources.getResourceString(textKey);
        return new IconCaption(curIcon, tooltip, iconType);
    }

    private IconCaption createTextIcon(String iconKey, String tooltip, String iconType, int size)
    {

        final ImageIcon curIcon = (ImageIcon) resources.getIcon(iconKey, size, size);
        return new IconCaption(curIcon, tooltip, iconType);
    }

    /**
     * These setters are static, so a caption set through one instance is the one every instance
     * lists next.
     */
    private static void setCompressedImageIcon(IconCaption compressedImageIcon)
    {
        IconsOverlay.compressedImageIcon = compressedImageIcon;
    }

    private static void setBrokenImageIcon(IconCaption brokenImageIcon)
    {
        IconsOverlay.brokenImageIcon = brokenImageIcon;
    }

    private static void setFilterIcon(IconCaption filterIcon)
    {
        IconsOverlay.filterIcon = filterIcon;
    }

    private static void setAdjustedImageIcon(IconCaption adjustedImageIcon)
    {
        IconsOverlay.adjustedImageIcon = adjustedImageIcon;
    }

    private static void setMovieIcon(IconCaption movieIcon)
    {
        IconsOverlay.movieIcon = movieIcon;
    }

    private static void setDifferentPatientsIcon(IconCaption differentPatientsIcon)
    {
        IconsOverlay.differentPatientsIcon = differentPatientsIcon;
    }

    private static void setMeasureOffsetIcon(IconCaption measureOffsetIcon)
    {
        IconsOverlay.measureOffsetIcon = measureOffsetIcon;
    }

    private static void setRegistrationIcon(IconCaption registrationIcon)
    {
        IconsOverlay.registrationIcon = registrationIcon;
    }

    private static void setSuvIcon(IconCaption suvIcon)
    {
        IconsOverlay.suvIcon = suvIcon;
    }

    private static void setShutterIcon(IconCaption shutterIcon)
    {
        IconsOverlay.shutterIcon = shutterIcon;
    }

    private static void setDownsampledVolumeIcon(IconCaption downsampledVolumeIcon)
    {
        IconsOverlay.downsampledVolumeIcon = downsampledVolumeIcon;
    }
    
    private static void setClippedVolumeIcon(IconCaption clippedVolumeIcon)
    {
        IconsOverlay.clippedVolumeIcon = clippedVolumeIcon;
    }
    
    private static void setMergedAnnotationsIcon(IconCaption mergedAnnotationsIcon)
    {
        IconsOverlay.mergedAnnotationsIcon = mergedAnnotationsIcon;
    }

    private static void setScoutWarningIcon(IconCaption scoutWarningIcon)
    {
        IconsOverlay.scoutWarningIcon = scoutWarningIcon;
    }
    
    private static void setModifiedImageIcon(IconCaption modifiedImageIcon)
    {
        IconsOverlay.modifiedImageIcon = modifiedImageIcon;
    }

    private static void setPartialVesselIcon(IconCaption partialVesselIcon)
    {
        IconsOverlay.partialVesselIcon = partialVesselIcon;
    }

    private static void setKeyImageIcon(IconCaption keyImageIcon)
    {
        IconsOverlay.keyImageIcon = keyImageIcon;
    }
}
