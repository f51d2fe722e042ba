/*
 * Supplies the icon and tooltip for one state box of an image overlay, where the box's BoxType
 * fixes which viewport state (key image, linked, locked or selected) it reports. getStateIcon,
 * getScaledStateIcon and getTooltip each return a value only when the viewport flag for the box's
 * type is set, and null otherwise; hasBoxFlag exposes that same test. Within a shown box, isActive
 * picks between the active resource key and its state key, and loadIcon fetches the matching icon
 * from the icon resource manager. Scaled icons are cached in two fields and reloaded when the
 * requested size changes or, for selected boxes, when the study index display settings change. An
 * inactive selected box with SHOW_STUDYINDEX set gets a drawn study badge instead of a resource
 * icon.
 */
package com.fenvonor.jiveX.viewer.model.overlay;

import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.overlays.annotation.OverlayBase;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.ResourceInterface;

import javax.swing.ImageIcon;

public class BoxStateIcon extends OverlayBase {

    /**
     * Each state has a pair of icon resource keys: the plain key is used while the state is
     * active, and the _state key is used otherwise (see loadIcon).
     */
    protected static final String SELECTED_STATE_KEY = "selected_state";
    protected static final String SELECTED_KEY = "selected";
    protected static final String FIXED_STATE_KEY = "fixed_state";
    protected static final String FIXED_KEY = "fixed";
    protected static final String LINKED_STATE_KEY = "linked_state";
    protected static final String LINKED_KEY = "linked";
    protected static final String KEYIMAGE_STATE_KEY = "keyimage_state";
    protected static final String KEYIMAGE_KEY = "keyimage";

    static final int NO_INDEX = -1;

    /* members */
    private ResourceInterface resourceBundle = new BundleResource(
            "com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");
    private IconResourceManager imageResources = ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);

    /**
     * Scaled icon cached for the active key; it is replaced only when a request asks for other
     * dimensions.
     */
    private ImageIcon primaryIcon;
    /**
     * Scaled icon cached for the inactive look; it holds either the plain state icon or, for a
     * selected box, the study badge, so switching between the two relies on studyIndexChanged.
     */
    private ImageIcon secondaryIcon;
    private BoxType boxType;

    /** Optional index; {@link #NO_INDEX} when unset. */
    private int index = NO_INDEX;

    /**
     * Last study index and show flag used to build secondaryIcon, starting at 0 and false; the
     * field is declared as Object but only assigned a StudyIndexState, which the casts below
     * depend on.
     */
    private Object studyIndexState = new StudyIndexState();

    public BoxStateIcon(OverlayProperties properties, BoxType boxType) {
        super(properties);
        this.boxType = boxType;
    }

    /**
     * Passes -1 for both sizes, so loadIcon returns the unscaled resource without touching the
     * cache.
     */
    public ImageIcon getStateIcon() {
        if (BoxType.KEYIMAGEBOX.equals(boxType) && isViewportKeyImage()) {
            return loadIcon(KEYIMAGE_KEY, KEYIMAGE_STATE_KEY, -1, -1);

        } else if (BoxType.LINKEDBOX.equals(boxType) && isViewportLinked()) {
            return loadIcon(LINKED_KEY, LINKED_STATE_KEY, -1, -1);

        } else if (BoxType.LOCKEDBOX.equals(boxType) && isViewportLocked()) {
            return loadIcon(FIXED_KEY, FIXED_STATE_KEY, -1, -1);

        } else if (BoxType.SELECTEDBOX.equals(boxType) && isViewportSelected()) {
            return loadSelectedIcon(-1, -1);
            
        } else {
            return null;
        }
    }

    /**
     * Same selection as getStateIcon, but the icon is scaled and cached; for example, two 16x16
     * calls for an active locked box fetch the scaled icon once, and a later 24x24 call reloads
     * it.
     */
    public ImageIcon getScaledStateIcon(int width, int height) {
        if (BoxType.KEYIMAGEBOX.equals(boxType) && isViewportKeyImage()) {
            return loadIcon(KEYIMAGE_KEY, KEYIMAGE_STATE_KEY, width, height);

        } else if (BoxType.LINKEDBOX.equals(boxType) && isViewportLinked()) {
            return loadIcon(LINKED_KEY, LINKED_STATE_KEY, width, height);

        } else if (BoxType.LOCKEDBOX.equals(boxType) && isViewportLocked()) {
            return loadIcon(FIXED_KEY, FIXED_STATE_KEY, width, height);

        } else if (BoxType.SELECTEDBOX.equals(boxType) && isViewportSelected()) {
            return loadSelectedIcon(width, height);
        } else {
            return null;
        }
    }
    
    /**
     * Caches one icon per state: primaryIcon for the active key and secondaryIcon for the state
     * key. A width or height of -1 selects the unscaled resource, which is fetched from the
     * resource manager on each call and leaves the cache untouched. Any other size is reloaded
     * only when the cached icon's dimensions differ from the request.
     */
    private ImageIcon loadIcon(String key, String stateKey, int width, int height) {
        if ((width == -1) || (height == -1)) {
            if (isActive()) {
                return (ImageIcon) getImageResources().getIcon(key);

            } else {
                return (ImageIcon) getImageResources().getIcon(stateKey);
            }

        } else {
            if (isActive()) {
                if (sizeChanged(primaryIcon, width, height))
                    primaryIcon = getImageResources().getScaledIcon(key, width, height);
                return primaryIcon;

            } else {
                // The study index check lets a selected box drop a cached badge: if
                // SHOW_STUDYINDEX turns false while the size stays the same, differs reports the
                // change and the plain state icon replaces the badge in secondaryIcon.
                if (sizeChanged(secondaryIcon, width, height) || studyIndexChanged()) {
                    // Recording the current values before reloading keeps the next call with
                    // unchanged settings from reloading again.
                    updateStudyIndex();
                    secondaryIcon = getImageResources().getScaledIcon(stateKey, width, height);
                }
                return secondaryIcon;
            }
        }
    }

    /**
     * Uses the same type-and-flag test as getStateIcon, so a box that shows no icon also has no
     * tooltip.
     */
    public String getTooltip() {
        if (BoxType.KEYIMAGEBOX.equals(boxType) && isViewportKeyImage()) {
            return resourceBundle.getResourceString("TT_KEYIMAGE");

        } else if (BoxType.LINKEDBOX.equals(boxType) && isViewportLinked()) {
            return resourceBundle.getResourceString("TT_LINKEDIMAGE");

        } else if (BoxType.LOCKEDBOX.equals(boxType) && isViewportLocked()) {
            return resourceBundle.getResourceString("TT_LOCKIMAGE");

        } else if (BoxType.SELECTEDBOX.equals(boxType) && isViewportSelected()) {
            return resourceBundle.getResourceString("TT_SELECTEDIMAGE");

        } else {
            return null;
        }
    }

    /**
     * Tells whether the state shown by this box is currently active.
     * @return true if the active icon is to be used
     */
    public boolean isActive() {
        // For a linked box, the active look follows the viewing section's loading flag.
        if (boxType.equals(BoxType.KEYIMAGEBOX)) {
            return getDicomInformation().getImageStateModel().getDicomInformation().isKeyImage();

        } else if (boxType.equals(BoxType.LINKEDBOX)) {
            return getLinkedBoxModel().isLoading();

        } else if (boxType.equals(BoxType.LOCKEDBOX)) {
            return getImageViewportModel().isLocked();

        } else if (boxType.equals(BoxType.SELECTEDBOX)) {
            return getImageViewportModel().isSelected();
            
        } else {
            return false;
        }
    }
    
    /**
     * Mirrors the condition that getStateIcon, getScaledStateIcon and getTooltip test before
     * returning anything.
     */
    public boolean hasBoxFlag() {
        if (boxType.equals(BoxType.KEYIMAGEBOX)) {
            return isViewportKeyImage();

        } else if (boxType.equals(BoxType.LINKEDBOX)) {
            return isViewportLinked();

        } else if (boxType.equals(BoxType.LOCKEDBOX)) {
            return isViewportLocked();

        } else if (boxType.equals(BoxType.SELECTEDBOX)) {
            return isViewportSelected();

        } else {
            return false;
        }
    }
    // -- private getters: icon selection -------------------------------------

    @SuppressWarnings("boxing")
    private ImageIcon loadSelectedIcon(int width, int height) {
        // An active selected box, or one whose overlay hides the study index, uses the plain
        // selected keys; only an inactive box with SHOW_STUDYINDEX set gets the badge.
        if (isActive() || !getOverlayModel().getBoolean("SHOW_STUDYINDEX")) {
            return loadIcon(SELECTED_KEY, SELECTED_STATE_KEY, width, height);

        } else {
            // Unlike loadIcon, this branch has no unscaled path: a -1 size is passed on to
            // StudyBadgeIcon, and because no cached icon measures -1 by -1, the badge is rebuilt
            // on every such call.
            if (sizeChanged(secondaryIcon, width, height) || studyIndexChanged()) {
                updateStudyIndex();
                secondaryIcon = createStudyIndexIcon(width, height);
            }
            return secondaryIcon;
        }
    }

    @SuppressWarnings("boxing")
    private boolean studyIndexChanged() {
        // Only selected boxes track the study index; other types report no change, so their cache
        // depends on size alone.
        if (boxType.equals(BoxType.SELECTEDBOX)) {
            return ((StudyIndexState) studyIndexState).differs(getOverlayModel().getInt("STUDY_INDEX"),
                    getOverlayModel().getBoolean("SHOW_STUDYINDEX"));
        } else {
            return false;
        }
    }

    @SuppressWarnings("boxing")
    void updateStudyIndex() {
        if (boxType.equals(BoxType.SELECTEDBOX)) {
            ((StudyIndexState) studyIndexState).update(getOverlayModel().getInt("STUDY_INDEX"), getOverlayModel().getBoolean("SHOW_STUDYINDEX"));
        }
    }

    /**
     * Builds a fresh badge from the overlay model on each call; caching is left to
     * loadSelectedIcon.
     */
    ImageIcon createStudyIndexIcon(int width, int height) {
        return new StudyBadgeIcon(getOverlayModel(), width, height).createIcon();
    }

    /**
     * A null icon counts as changed, so the first scaled request always loads; for example, a
     * cached 16x16 icon and a 16x20 request give true.
     */
    private boolean sizeChanged(ImageIcon icon, int width, int height) {
        return ((icon == null) || (icon.getIconWidth() != width) || (icon.getIconHeight() != height));
    }

    /**
     * Returns the enumeration type.
     * @return boxType
     */
    public BoxType getBoxType() {
        return this.boxType;
    }



    /**
     * Returns the viewing section model of this box's image viewport.
     */
    public ViewingSectionModel getLinkedBoxModel() {
        return getImageViewportModel().getViewingSection();
    }

    /**
     * Gets the ImageViewportModel of this box.
     * @return the imageViewportModel
     */
    public ImageViewportModel getImageViewportModel() {
        // The viewport model is read from the overlay model on every call under this key; the cast
        // fails if another type is stored there.
        return (ImageViewportModel) getOverlayModel().getProperty("IMAGEVIEWPORT MODEL");
    }

    
    // -- nested class: keeps state of studyIndex display ---------------------

    private static class StudyIndexState {
        private int studyIndex;
        private boolean showStudyIndex;

        private boolean differs(int index, boolean show) {
            // Either a new index or a toggled show flag counts as a change; for example, index 2
            // shown against a stored index 2 hidden gives true.
            return (index != studyIndex || show != showStudyIndex);
        }

        private void update(int index, boolean show) {
            this.studyIndex = index;
            this.showStudyIndex = show;
        }
    }

    // -- accessors -----------------------------------------------------------

    /**
     * Returns {@link #index}.
     *
     * @return {@link #index}.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Sets {@link #index}.
     *
     * @param index New value for {@link #index}.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns {@link #imageResources}.
     *
     * @return {@link #imageResources}.
     */
    public IconResourceManager getImageResources() {
        return imageResources;
    }

    /**
     * Sets {@link #imageResources}.
     *
     * @param imageResources New value for {@link #imageResources}.
     */
    public void setImageResources(IconResourceManager imageResources) {
        // Icons already cached in primaryIcon and secondaryIcon are kept; they are fetched from
        // the new manager only when a size or study index change forces a reload.
        this.imageResources = imageResources;
    }
}
