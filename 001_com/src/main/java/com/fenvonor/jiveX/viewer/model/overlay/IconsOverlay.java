/*
 * Decides which warning and status icons an image view shows and keeps them as a list of NamedIcon
 * objects built from a resource bundle. The constructor creates each icon into a static field, so
 * all instances share the same icon objects, and the latest constructor or rescale sets them.
 * collectActiveIcons runs one check per icon against the image, the overlay model, the image state
 * and the scout view, and returns a fresh list. refreshIcons merges that list into the retained
 * overlayIcons list and reports whether it changed. refreshIfScaleChanged rebuilds the static
 * icons at the current line height.
 */
package com.fenvonor.jiveX.viewer.model.overlay;

import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imageanalysis.ValidityConstants;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtils;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.overlays.annotation.OverlayBase;
import com.fenvonor.rendering.overlays.components.NamedIcon;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Overlay collecting the warning and status icons shown on an image.
 */
public class IconsOverlay extends OverlayBase
{
    /**
     * Used only to report the exception that isShutterPresent catches and turns into false.
     */
    private static final Logger logger = LoggerFactory.getInstance("IconsOverlay");

    /**
     * system property forcing some of the icons to be shown
     */
    private static final String SHOW_RKM_ICONS_KEY = "jx.client.debug.showRKMIcons";

    /**
     * icons names
     */
    private static final String KEY_IMAGE_RESOURCE = "keyimage";
    /**
     * Resource names the bundle uses to load images; several icons reuse one image, such as the
     * small warning symbol, and differ only in tooltip and name.
     */
    private static final String MOVIE_RESOURCE = "movieicon";
    private static final String FILTER_WARN_RESOURCE = "filterwarn";
    private static final String BROKEN_WARN_RESOURCE = "brokenwarn";
    private static final String ADJUSTED_WARN_RESOURCE = "adjustedwarn";
    private static final String REGISTRATION_WARN_RESOURCE = "imageregistration_warnsymbol";
    private static final String DIFFERENT_PATIENTS_RESOURCE = "differentpatientsshown";
    private static final String SHUTTER_WARN_RESOURCE = "warning_cut";
    public static final String COMPRESS_WARN_RESOURCE = "compresswarn";
    private static final String WARN_SYMBOL_SMALL_RESOURCE = "warnsymbol_small";
    /**
     * Public identifiers stored as the name of each NamedIcon, one for each static icon field
     * below.
     */
    public static final String DIFFERENT_PATIENTS_ICON = "DIFFERENTPATIENTSICON";
    public static final String MEASURE_OFFSET_ICON = "MEASUREOFFSETICON";
    public static final String REGISTRATION_ICON = "REGISTRATIONICON";
    public static final String SUV_ICON = "SUVICON";
    public static final String COMPRESSED_IMAGE_ICON = "COMPRESSEDIMAGEICON";
    public static final String ADJUSTED_IMAGE_ICON = "ADJUSTEDIMAGEICON";
    public static final String BROKEN_IMAGE_ICON = "BROKENIMAGEICON";
    public static final String SHUTTER_ICON = "SHUTTERICON";
    public static final String FILTER_ICON = "FILTERICON";
    public static final String MOVIE_ICON = "MOVIEICON";
    public static final String DOWNSAMPLED_VOLUME_ICON = "DOWNSAMPLEDVOLUMEICON";
    public static final String CLIPPED_VOLUME_ICON = "CLIPPEDVOLUMEICON";
    public static final String MERGED_ANNOTATIONS_ICON = "MERGEDANNOTATIONSICON";
    public static final String SCOUT_WARNING_ICON = "SCOUTWARNINGICON";
    public static final String MODIFIED_IMAGE_ICON = "MODIFIEDIMAGEICON";
    public static final String KEY_IMAGE_ICON = "KEYIMAGEICON";
    public static final String ROTATED_IMAGE_ICON = "ROTATEDIMAGEICON";
    public static final String INTERPOLATION_ICON = "INTERPOLATIONICON";
    public static final String CADSR_ICON = "CADSRICON";
    public static final String TIME_SERIES_MODIFIED_ICON = "TIMESERIESMODIFIEDICON";
    /**
     * Static icon fields shared by all instances. initIcons and refreshIfScaleChanged overwrite
     * them through the static setters, and collectActiveIcons reads them, so a rescale in one
     * overlay changes the icons that every other overlay adds next. They stay null until the first
     * instance is constructed.
     */
    private static NamedIcon compressedIcon = null;
    private static NamedIcon brokenIcon = null;
    private static NamedIcon filterIcon = null;
    private static NamedIcon adjustedIcon = null;
    private static NamedIcon movieIcon = null;
    private static NamedIcon differentPatientsIcon = null;
    private static NamedIcon measureOffsetIcon = null;
    private static NamedIcon registrationIcon = null;
    private static NamedIcon suvIcon = null;
    private static NamedIcon shutterIcon = null;
    private static NamedIcon downsampledIcon = null;
    private static NamedIcon clippedIcon = null;
    private static NamedIcon mergedAnnotationsIcon = null;
    private static NamedIcon scoutWarningIcon = null;
    private static NamedIcon modifiedIcon = null;
    private static NamedIcon keyImageIcon = null;
    private static NamedIcon rotatedIcon = null;
    private static NamedIcon interpolationIcon = null;
    private static NamedIcon cadsrIcon = null;
    private static NamedIcon timeSeriesIcon = null;

    /**
     * Supplies both the icon images and the tooltip strings, which are looked up by key.
     */
    private IconResourceManager resourceBundle = ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);

    /**
     * List returned by getIcons. It is null until the first refreshIcons call, which adopts the
     * collected list itself; later calls edit it in place rather than replace it, so a caller
     * holding the reference sees the updates.
     */
    private List<NamedIcon> overlayIcons = null;
    // This is for tracking the last scale the icons were created with
    private int lastScale;

    /**
     * Builds the icons at the bundle's default size at once, so the static fields are filled
     * before any collection runs. The int lastScale starts at 0, so the first
     * refreshIfScaleChanged with a non-zero line height rebuilds them at that height.
     */
    public IconsOverlay(OverlayProperties properties)
    {
        super(properties);
        initIcons();
    }

    /**
     * Reads a boolean flag from the overlay model under a fixed key; the downsampled, clipped and
     * additional-images checks follow the same pattern.
     */
    private boolean isDifferentPatientsShown()
    {
        return getOverlayModel().getBoolean("SHOWDIFFERENTPATIENTS");
    }

    /**
     * True only when the image has a series and a series UID, and the series found for that UID
     * reports that it is near the warning distance; a null image or any missing link gives false.
     */
    private boolean isSeriesFlagged()
    {
        DicomImage dicomImage = getDicomInformation();

        if (dicomImage == null) return false;

        boolean seriesherNearByFlag = false;
        if (dicomImage.series != null && dicomImage.isSeriesUidSet())
        {
            String seriesUid = dicomImage.getSeriesUid();
            // Looks the series up again by UID through its context instead of using the image's
            // own series object; a UID not found there leaves the flag false.
            Series tempSeries = dicomImage.series.getContext().findSeries(seriesUid);
            if (tempSeries != null)
            {
                seriesherNearByFlag = tempSeries.isNearWarningDistance();
            }
        }
        return seriesherNearByFlag;
    }

    /**
     * True when the debug system property is set; otherwise true when the image's series is
     * inverted or marked.
     */
    private boolean isRkmIconNeeded()
    {
        // Boolean.getBoolean is true only when the system property exists and equals "true",
        // ignoring case. The same switch forces the filter check and the merged-annotations check
        // on.
        if (Boolean.getBoolean(SHOW_RKM_ICONS_KEY))
        {
            return true;
        }
        return (getDicomInformation().series != null && (getDicomInformation().series.isImageInverted() || getDicomInformation().series.isMarked()));
    }

    private boolean isVolumeSelected()
    {
        // The constant is compared first, so a null selection counts as selected; only the literal
        // NONE means no volume.
        return !"NONE".equals(getViewerState().getContext().getVolumeSelection());
    }

    private boolean isMovie()
    {
        return getDicomInformation().isMovie();
    }

    /**
     * Both manual pixel spacing attributes must be present; one alone gives false.
     */
    private boolean hasManualPixelSpacing()
    {
        return getDicomInformation() != null &&
                getDicomInformation().attributes.containsKey("manualPixelSpacingX") &&
                getDicomInformation().attributes.containsKey("manualPixelSpacingY");
    }

    /**
     * True when the image's series is expanded; a null image or series gives false.
     */
    private boolean isImageBroken()
    {
        return getDicomInformation() != null &&
                getDicomInformation().series != null &&
                getDicomInformation().series.isExpanded();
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
     * The debug property forces this to true before the image state model is read.
     */
    private boolean isFilterActive()
    {
        if (Boolean.getBoolean(SHOW_RKM_ICONS_KEY))
        {
            return true;
        }

        // A filter counts only when one is set and it reports itself active.
        return getImageStateModel().getFilter() != null && getImageStateModel().getFilter().isActive();
    }

    private boolean hasAdjustments()
    {
        // Any non-zero interpolation level, positive or negative, counts as an adjustment.
        return getImageStateModel().getInterpolationSettings().getLevel() != 0;
    }

    private boolean isModifiedImage()
    {
        // Needs a loaded dataset as well as the image's modified flag.
        return getDicomInformation() != null && getDicomInformation().dataset != null && getDicomInformation().modified;
    }

    private boolean hasMergedAnnotations()
    {
        if (Boolean.getBoolean(SHOW_RKM_ICONS_KEY))
        {
            return true;
        }
        // Needs both an image and a series before asking the image about merged annotations.
        return (getDicomInformation() != null && getDicomInformation().series != null && getDicomInformation().hasMergedAnnotations());
    }

    private boolean isScoutActive()
    {
        // No scout view counts as inactive.
        return getScoutView() != null ? getScoutView().isActive() : false;
    }

    private boolean isRotatedImage()
    {
        // Needs both a rotated image and rotation enabled in the series paint properties.
        return getDicomInformation() != null && getDicomInformation().isRotated() && getSeriesPaintProperties().isRotationEnabled();
    }

    /**
     * Reads the shutter module through the SOP common module of the image dataset.
     */
    private boolean isShutterPresent()
    {
        try
        {
            return getDicomInformation().dataset.getSOPCommonModule().getShutterModule().isPresent();
        } catch (NoValidValueIndexException e)
        {
            // When the dataset holds no valid value there, the exception is logged and the shutter
            // counts as absent.
            logger.error(e, e);
            return false;
        }
    }

    boolean isInterpolationRequired()
    {
        // Interpolation is required whenever the image transform is not the identity, as judged by
        // InterpolationUtils; with no image state model it is not.
        return getImageStateModel() != null && !InterpolationUtils.isIdentity(getImageStateModel().getTransform());
    }

    private boolean usesBicubicBSpline()
    {
        return getImageStateModel().getInterpolationSettings().getMode().equals(InterpolationMode.BICUBIC_BSPLINE);
    }

    private boolean isTimeSeriesModified()
    {
        return (getDicomInformation() != null && getDicomInformation().hasTimeSeries());
    }

    boolean isCadsrSelected()
    {
        // findTimeSeries is asked only about an image that the TimeSeriesManager reports as
        // loaded; the result is whether that time series is uniform, and an unloaded image gives
        // false.
        if (TimeSeriesManager.getInstance().isLoaded(getDicomInformation()))
        {
            return TimeSeriesManager.getInstance().findTimeSeries(getDicomInformation()).isUniform();
        }
        return false;
    }


    private boolean isOverlayEnabled()
    {
        return getSeriesPaintProperties().isOverlayEnabled();
    }

    /**
     * Collect all icon in a list, which are currently valid
     *
     * @return list of all current icons
     */
    private List<NamedIcon> collectActiveIcons()
    {
        // A new list is made on each call, so callers can keep or change it without touching
        // overlayIcons.
        List<NamedIcon> activeIcons = new ArrayList<NamedIcon>();

        // With overlays disabled no check runs and the empty list is returned.
        if (!isOverlayEnabled())
        {
            return activeIcons;
        }

        // The checks run in a fixed order that sets the list order. Only the first refreshIcons
        // keeps that order as it is; later changes are sorted.
        if (hasManualPixelSpacing())
        {
            activeIcons.add(adjustedIcon);
        }

        if (isImageBroken())
        {
            activeIcons.add(brokenIcon);
        }

        if (isClippedVolume())
        {
            activeIcons.add(clippedIcon);
        }

        if (isDifferentPatientsShown())
        {
            activeIcons.add(differentPatientsIcon);
        }

        if (isDownsampledVolume())
        {
            activeIcons.add(downsampledIcon);
        }

        if (hasAdjustments())
        {
            activeIcons.add(filterIcon);
        }

        if (isMovie())
        {
            activeIcons.add(compressedIcon);
        }

        if (isSeriesFlagged())
        {
            activeIcons.add(measureOffsetIcon);
        }

        if (hasMergedAnnotations())
        {
            activeIcons.add(mergedAnnotationsIcon);
        }

        if (isModifiedImage())
        {
            activeIcons.add(movieIcon);
        }

        if (isRkmIconNeeded())
        {
            activeIcons.add(registrationIcon);
        }

        if (isFilterActive())
        {
            activeIcons.add(shutterIcon);
        }

        if (isVolumeSelected())
        {
            activeIcons.add(suvIcon);
        }

        if (isScoutActive())
        {
            // The scout icon is a single shared object, so its value is overwritten with the scout
            // view's current warning text each time before it is added.
            scoutWarningIcon.setValue(getScoutView().getWarningText());
            activeIcons.add(scoutWarningIcon);
        }

        if (isShutterPresent())
        {
            activeIcons.add(modifiedIcon);
        }

        if (isRotatedImage())
        {
            activeIcons.add(keyImageIcon);
        }

        if (isInterpolationRequired())
        {
            activeIcons.add(rotatedIcon);
        }

        if (usesBicubicBSpline())
        {
            activeIcons.add(interpolationIcon);
        }

        if (isTimeSeriesModified())
        {
            activeIcons.add(cadsrIcon);
        }

        if (isCadsrSelected())
        {
            activeIcons.add(timeSeriesIcon);
        }

        return activeIcons;
    }

    /**
     * @return true, if icon list was changed
     */
    public boolean refreshIcons()
    {
        boolean changed = false;

        // Every check runs on each refresh; no result is cached between calls.
        List<NamedIcon> activeIcons = collectActiveIcons();

        // if icons are fine, there is no need to update
        if (overlayIcons == null)
        {
            // The first call adopts the collected list directly, unsorted, and reports a change
            // even when the list is empty.
            changed = true;
            overlayIcons = activeIcons;
        } else
        {
            // Equal size with every new icon already present counts as no change, so nothing is
            // touched and false is returned. Example: old [A, B] and new [B, C] have equal sizes,
            // but C is missing, so the list is updated.
            if (!(overlayIcons.size() == activeIcons.size() && overlayIcons.containsAll(activeIcons)))
            {
                changed = true;
                // Edits overlayIcons in place and then sorts it with DifferentPatientComparator,
                // so after the first change the order comes from that comparator and not from the
                // check order.
                updateIconList(activeIcons);
                Collections.sort(overlayIcons, new DifferentPatientComparator());
            }
        }

        return changed;
    }

    // add new icons and remove not wanted icons from the list
    private void updateIconList(List<NamedIcon> newIconList)
    {
        // New icons are appended first; old [A, B] with new [B, C] becomes [A, B, C].
        for (NamedIcon icon : newIconList)
        {
            if (!overlayIcons.contains(icon))
            {
                overlayIcons.add(icon);
            }
        }

        // Removals are gathered in a separate list, because removing while iterating overlayIcons
        // would throw ConcurrentModificationException; dropping A then leaves [B, C].
        List<NamedIcon> iconsToRemove = new ArrayList<NamedIcon>();
        for (NamedIcon icon : overlayIcons)
        {
            if (!newIconList.contains(icon))
            {
                iconsToRemove.add(icon);
            }
        }
        overlayIcons.removeAll(iconsToRemove);
    }

    /**
     * Init all valid icons
     */
    private void initIcons()
    {

        // Fills every static icon field at the bundle's default size; refreshIfScaleChanged later
        // replaces them with scaled versions.
        setDifferentPatientsIcon(createIcon(IconsOverlay.DIFFERENT_PATIENTS_RESOURCE,
                "TT_DIFFERENTPATIENTSWARNING", IconsOverlay.DIFFERENT_PATIENTS_ICON));

        // The tooltip is built here, not looked up: the ${ERROR} placeholder in the TT_WRONGDIST
        // string is replaced by the maximum slice deviation, so the plain variant takes the
        // finished text.
        setMeasureOffsetIcon(createPlainIcon(IconsOverlay.WARN_SYMBOL_SMALL_RESOURCE,
                StringTool.replaceString(resourceBundle.getResourceString("TT_WRONGDIST"), "${ERROR}", String.valueOf(ValidityConstants.MAX_SLICE_DEVIATION)),
                IconsOverlay.MEASURE_OFFSET_ICON));

        setRegistrationIcon(createIcon(IconsOverlay.REGISTRATION_WARN_RESOURCE, "TT_REGSERIES",
                IconsOverlay.REGISTRATION_ICON));

        setSuvIcon(createIcon(IconsOverlay.WARN_SYMBOL_SMALL_RESOURCE, "TT_SUV", IconsOverlay.SUV_ICON));

        setCompressedIcon(createIcon(IconsOverlay.COMPRESS_WARN_RESOURCE, "TT_COMPRESSEDIMAGE",
                IconsOverlay.COMPRESSED_IMAGE_ICON));

        setAdjustedIcon(createIcon(IconsOverlay.ADJUSTED_WARN_RESOURCE, "TT_ADJUSTEDIMAGE",
                IconsOverlay.ADJUSTED_IMAGE_ICON));

        setBrokenIcon(createIcon(IconsOverlay.BROKEN_WARN_RESOURCE, "TT_BROKENIMAGE", IconsOverlay.BROKEN_IMAGE_ICON));

        setShutterIcon(createIcon(IconsOverlay.SHUTTER_WARN_RESOURCE, "TT_SHUTTERCUTWARNING",
                IconsOverlay.SHUTTER_ICON));

        setFilterIcon(createIcon(IconsOverlay.FILTER_WARN_RESOURCE, "TT_FILTERACTIVE", IconsOverlay.FILTER_ICON));

        setMovieIcon(createIcon(IconsOverlay.MOVIE_RESOURCE, "TT_MOVIE", IconsOverlay.MOVIE_ICON));

        setMergedAnnotationsIcon(createIcon(IconsOverlay.WARN_SYMBOL_SMALL_RESOURCE,
                "TT_MERGEDPRESENTATIONSTATE", IconsOverlay.MERGED_ANNOTATIONS_ICON));

        setDownsampledIcon(createIcon(IconsOverlay.WARN_SYMBOL_SMALL_RESOURCE,
                "TT_VRLOWRES", IconsOverlay.DOWNSAMPLED_VOLUME_ICON));

        setClippedIcon(createIcon(IconsOverlay.SHUTTER_WARN_RESOURCE, "TT_VRCUTWARNING",
                IconsOverlay.CLIPPED_VOLUME_ICON));

        // The scout text is read once here, or left empty when there is no scout view;
        // collectActiveIcons overwrites it while the scout is active.
        setScoutWarningIcon(createPlainIcon(IconsOverlay.COMPRESS_WARN_RESOURCE,
                getScoutView() != null ? getScoutView().getWarningText() : "",
                IconsOverlay.SCOUT_WARNING_ICON));

        setModifiedIcon(createIcon(IconsOverlay.WARN_SYMBOL_SMALL_RESOURCE,
                "TT_MODIFIEDIMAGE", IconsOverlay.MODIFIED_IMAGE_ICON));

        setKeyImageIcon(createIcon(IconsOverlay.KEY_IMAGE_RESOURCE,
                "TT_KEYIMAGE", IconsOverlay.KEY_IMAGE_ICON));

        setRotatedIcon(createIcon(IconsOverlay.WARN_SYMBOL_SMALL_RESOURCE, "TT_ROTATEDIMAGE", IconsOverlay.ROTATED_IMAGE_ICON));
        setInterpolationIcon(createIcon(IconsOverlay.WARN_SYMBOL_SMALL_RESOURCE,
                "TT_INTERPOLATIONACTIVE",
                IconsOverlay.INTERPOLATION_ICON));
        setCadsrIcon(createIcon(IconsOverlay.WARN_SYMBOL_SMALL_RESOURCE,
                "TT_CADSRACTIVE",
                IconsOverlay.CADSR_ICON));
        setTimeSeriesIcon(createIcon(IconsOverlay.WARN_SYMBOL_SMALL_RESOURCE,
                "TT_TIME_SERIES_MODIFIED",
                IconsOverlay.TIME_SERIES_MODIFIED_ICON));
    }

    /**
     * Create a named icon
     *
     * @param tooltip resource key for the tooltip
     * @param name    a code for this icon
     * @return a NamedIcon
     */
    private NamedIcon createIcon(String resourceName, String tooltip, String name)
    {
        // Treats the tooltip argument as a resource key and resolves it, while createPlainIcon
        // uses its text as given.
        Icon icon = resourceBundle.getIcon(resourceName);
        String tip = resourceBundle.getResourceString(tooltip);
        return new NamedIcon(icon, tip, name);
    }

    /**
     * Create a plain NamedIcon, tooltip is the text explaining the icon
     *
     * @param tooltipText The text of the tooltip, the text is NOT from the resource file
     * @return a NamedIcon
     */
    private NamedIcon createPlainIcon(String resourceName, String tooltipText, String name)
    {
        Icon icon = resourceBundle.getIcon(resourceName);
        return new NamedIcon(icon, tooltipText, name);
    }

    public List<NamedIcon> getIcons()
    {
        // Returns the live list, not a copy; it is null before the first refreshIcons call.
        return overlayIcons;
    }

    /**
     * @return list of current icons
     */
    public List<NamedIcon> getActiveIcons()
    {
        // Guards the checks that dereference the image state model. Unlike refreshIcons, this
        // never touches overlayIcons.
        if (getImageStateModel() == null)
        {
            return new ArrayList<NamedIcon>();
        }

        return collectActiveIcons();
    }

    public boolean canLoadAdditionalImages()
    {
        return getOverlayModel().getBoolean("CANLOADADDITIONALIMAGES");
    }

    /**
     * Check, if the painting area scale was changed. If the scale changed, the icons are re-created to get the
     * correct size.
     */
    public void refreshIfScaleChanged()
    {
        // The current line height is the target icon size. With the initial 0 and a line height of
        // 16, every icon is rebuilt at 16 by 16; a second call at 16 does nothing.
        int actScale = getLineHeight();
        // Rebuilds the same icons as initIcons, in the same order, with the same keys; an icon
        // added to one list must be added to the other, or it keeps its old size.
        if (lastScale != actScale)
        {
            // recreate the icons
            setDifferentPatientsIcon(createScaledIcon(IconsOverlay.DIFFERENT_PATIENTS_RESOURCE,
                    "TT_DIFFERENTPATIENTSWARNING", IconsOverlay.DIFFERENT_PATIENTS_ICON, actScale));

            // The tooltip is built with the same ${ERROR} substitution as in initIcons.
            setMeasureOffsetIcon(createPlainScaledIcon(IconsOverlay.WARN_SYMBOL_SMALL_RESOURCE,
                    StringTool.replaceString(resourceBundle.getResourceString("TT_WRONGDIST"),
                            "${ERROR}", String.valueOf(ValidityConstants.MAX_SLICE_DEVIATION)),
                    IconsOverlay.MEASURE_OFFSET_ICON, actScale));

            setRegistrationIcon(createScaledIcon(IconsOverlay.REGISTRATION_WARN_RESOURCE, "TT_REGSERIES",
                    IconsOverlay.REGISTRATION_ICON, actScale));

            setSuvIcon(createScaledIcon(IconsOverlay.WARN_SYMBOL_SMALL_RESOURCE, "TT_SUV", IconsOverlay.SUV_ICON,
                    actScale));

            setCompressedIcon(createScaledIcon(IconsOverlay.COMPRESS_WARN_RESOURCE, "TT_COMPRESSEDIMAGE",
                    IconsOverlay.COMPRESSED_IMAGE_ICON, actScale));

            setAdjustedIcon(createScaledIcon(IconsOverlay.ADJUSTED_WARN_RESOURCE, "TT_ADJUSTEDIMAGE",
                    IconsOverlay.ADJUSTED_IMAGE_ICON, actScale));

            setBrokenIcon(createScaledIcon(IconsOverlay.BROKEN_WARN_RESOURCE, "TT_BROKENIMAGE",
                    IconsOverlay.BROKEN_IMAGE_ICON, actScale));

            setShutterIcon(createScaledIcon(IconsOverlay.SHUTTER_WARN_RESOURCE, "TT_SHUTTERCUTWARNING",
                    IconsOverlay.SHUTTER_ICON, actScale));

            setFilterIcon(createScaledIcon(IconsOverlay.FILTER_WARN_RESOURCE, "TT_FILTERACTIVE",
                    IconsOverlay.FILTER_ICON, actScale));

            setMovieIcon(createScaledIcon(IconsOverlay.MOVIE_RESOURCE, "TT_MOVIE", IconsOverlay.MOVIE_ICON, actScale));

            setMergedAnnotationsIcon(createScaledIcon(IconsOverlay.WARN_SYMBOL_SMALL_RESOURCE,
                    "TT_MERGEDPRESENTATIONSTATE", IconsOverlay.MERGED_ANNOTATIONS_ICON, actScale));

            setDownsampledIcon(createScaledIcon(IconsOverlay.WARN_SYMBOL_SMALL_RESOURCE,
                    "TT_VRLOWRES", IconsOverlay.DOWNSAMPLED_VOLUME_ICON, actScale));

            setClippedIcon(createScaledIcon(IconsOverlay.SHUTTER_WARN_RESOURCE, "TT_VRCUTWARNING",
                    IconsOverlay.CLIPPED_VOLUME_ICON, actScale));

            // As in initIcons, the scout text is empty when there is no scout view.
            setScoutWarningIcon(createPlainScaledIcon(IconsOverlay.COMPRESS_WARN_RESOURCE,
                    getScoutView() != null ? getScoutView().getWarningText() : "",
                    IconsOverlay.SCOUT_WARNING_ICON, actScale));

            setModifiedIcon(createScaledIcon(IconsOverlay.WARN_SYMBOL_SMALL_RESOURCE,
                    "TT_MODIFIEDIMAGE", IconsOverlay.MODIFIED_IMAGE_ICON, actScale));

            setKeyImageIcon(createScaledIcon(IconsOverlay.KEY_IMAGE_RESOURCE,
                    "TT_KEYIMAGE", IconsOverlay.KEY_IMAGE_ICON, actScale));

            setRotatedIcon(createScaledIcon(IconsOverlay.WARN_SYMBOL_SMALL_RESOURCE,
                    "TT_ROTATEDIMAGE", IconsOverlay.ROTATED_IMAGE_ICON, actScale));
            setInterpolationIcon(createScaledIcon(IconsOverlay.WARN_SYMBOL_SMALL_RESOURCE,
                    "TT_INTERPOLATIONACTIVE", IconsOverlay.INTERPOLATION_ICON, actScale));
            setCadsrIcon(createScaledIcon(IconsOverlay.WARN_SYMBOL_SMALL_RESOURCE,
                    "TT_CADSRACTIVE", IconsOverlay.CADSR_ICON, actScale));
            setTimeSeriesIcon(createScaledIcon(IconsOverlay.WARN_SYMBOL_SMALL_RESOURCE, "TT_TIME_SERIES_MODIFIED",
                    IconsOverlay.TIME_SERIES_MODIFIED_ICON, actScale));
        }
        // Recorded on both paths. overlayIcons is not updated here, so the rebuilt icons reach it
        // only when a later refreshIcons collects them.
        lastScale = actScale;
    }

    /**
     * Create a NamedIcon with a fixed scale size
     *
     * @param tooltip resource key for the tooltip
     * @param id      a code for this icon
     * @param scale   is both, height and width
     * @return a NamedIcon
     */
    private NamedIcon createScaledIcon(String resourceName, String tooltip, String id, int scale)
    {
        // Requests an image scale wide and scale high from the bundle; the tooltip key is resolved
        // as in createIcon.
        ImageIcon icon = resourceBundle.getScaledIcon(resourceName, scale, scale);
        String tip = resourceBundle.getResourceString(tooltip);
        return new NamedIcon(icon, tip, id);
    }

    /**
     * Create a scaled NamedIcon, tooltip is the text
     *
     * @param tooltipText The text of the tooltip, the text is NOT from the resource file
     * @param scale       is both, height and width
     * @return a NamedIcon
     */
    private NamedIcon createPlainScaledIcon(String resourceName, String tooltipText, String id, int scale)
    {
        // Same scaled lookup as createScaledIcon, but the tooltip text is used as given.
        ImageIcon icon = resourceBundle.getScaledIcon(resourceName, scale, scale);
        return new NamedIcon(icon, tooltipText, id);
    }

    /**
     * Static setters called from instance methods, so each call changes the icon that every
     * instance uses.
     */
    private static void setCompressedIcon(NamedIcon compressedIcon)
    {
        IconsOverlay.compressedIcon = compressedIcon;
    }

    private static void setBrokenIcon(NamedIcon brokenIcon)
    {
        IconsOverlay.brokenIcon = brokenIcon;
    }

    private static void setFilterIcon(NamedIcon filterIcon)
    {
        IconsOverlay.filterIcon = filterIcon;
    }

    private static void setAdjustedIcon(NamedIcon adjustedIcon)
    {
        IconsOverlay.adjustedIcon = adjustedIcon;
    }

    private static void setMovieIcon(NamedIcon movieIcon)
    {
        IconsOverlay.movieIcon = movieIcon;
    }

    private static void setDifferentPatientsIcon(NamedIcon differentPatientsIcon)
    {
        IconsOverlay.differentPatientsIcon = differentPatientsIcon;
    }

    private static void setMeasureOffsetIcon(NamedIcon measureOffsetIcon)
    {
        IconsOverlay.measureOffsetIcon = measureOffsetIcon;
    }

    private static void setRegistrationIcon(NamedIcon registrationIcon)
    {
        IconsOverlay.registrationIcon = registrationIcon;
    }

    private static void setSuvIcon(NamedIcon suvIcon)
    {
        IconsOverlay.suvIcon = suvIcon;
    }

    private static void setShutterIcon(NamedIcon shutterIcon)
    {
        IconsOverlay.shutterIcon = shutterIcon;
    }

    private static void setDownsampledIcon(NamedIcon downsampledIcon)
    {
        IconsOverlay.downsampledIcon = downsampledIcon;
    }

    private static void setClippedIcon(NamedIcon clippedIcon)
    {
        IconsOverlay.clippedIcon = clippedIcon;
    }

    private static void setMergedAnnotationsIcon(NamedIcon mergedAnnotationsIcon)
    {
        IconsOverlay.mergedAnnotationsIcon = mergedAnnotationsIcon;
    }

    private static void setScoutWarningIcon(NamedIcon scoutWarningIcon)
    {
        IconsOverlay.scoutWarningIcon = scoutWarningIcon;
    }

    private static void setModifiedIcon(NamedIcon modifiedIcon)
    {
        IconsOverlay.modifiedIcon = modifiedIcon;
    }

    private static void setKeyImageIcon(NamedIcon keyImageIcon)
    {
        IconsOverlay.keyImageIcon = keyImageIcon;
    }

    private static void setRotatedIcon(NamedIcon rotatedIcon)
    {
        IconsOverlay.rotatedIcon = rotatedIcon;
    }

    /**
     * Unlike the other setters, this one is public, so code outside the class can replace the
     * shared interpolation icon.
     */
    public static void setInterpolationIcon(NamedIcon interpolationIcon)
    {
        IconsOverlay.interpolationIcon = interpolationIcon;
    }

    private static void setCadsrIcon(NamedIcon icon)
    {
        IconsOverlay.cadsrIcon = icon;
    }

    private static void setTimeSeriesIcon(NamedIcon icon)
    {
        IconsOverlay.timeSeriesIcon = icon;
    }
}
