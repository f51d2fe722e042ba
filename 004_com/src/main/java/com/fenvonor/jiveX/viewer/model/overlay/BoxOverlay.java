/*
 * Supplies the icon and tooltip of one of four status boxes on an image overlay, the kind fixed by
 * its BoxType, and only while that state is set. Each icon has an active and an inactive image:
 * key image activity comes from the DICOM information, the other kinds ask the viewport model
 * stored in the properties under "IMAGEVIEWPORT MODEL". Sized icons are cached in two fields and
 * fetched again only when the requested size changes or, for the selected box, when the study
 * index or its show flag changes. An inactive selected box with SHOW_STUDYINDEX set shows a drawn
 * study index number instead of a resource icon.
 */
package com.fenvonor.jiveX.viewer.model.overlay;

import javax.swing.ImageIcon;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.rendering.overlays.annotations.OverlayBase;
import com.fenvonor.rendering.overlays.properties.PropertyStore;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

public class BoxOverlay extends OverlayBase {

    protected static final String SELECTED_STATE = "selected_state";
    protected static final String SELECTED = "selected";
    protected static final String FIXED_STATE = "fixed_state";
    protected static final String FIXED = "fixed";
    protected static final String LINKED_STATE = "linked_state";
    protected static final String LINKED = "linked";
    protected static final String KEYIMAGE_STATE = "keyimage_state";
    protected static final String KEYIMAGE = "keyimage";
    /**
     * Passed as both sizes to request the unscaled resource icon; also the starting value of
     * position.
     */
    final static int NO_VALUE = -1;
    private ResourceInterface beanResources = new BundleResource("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");
    private IconResourceManager iconResources = ResourceManager.getResources(ResourceKey.VB_JIVEX_RV);
    private ImageIcon activeIcon;
    /**
     * Last sized inactive icon, shared by the resource icon and the drawn study index icon of a
     * selected box.
     */
    private ImageIcon inactiveIcon;
    private BoxType boxType;
    private int position = NO_VALUE;
    /**
     * Remembers the STUDY_INDEX and SHOW_STUDYINDEX values the inactive icon was last built for;
     * starts at index 0 with the flag off.
     */
    private Object studyIndexState = new StudyIndexState();

    public BoxOverlay(PropertyStore properties, BoxType boxType) {
        super(properties);
        this.boxType = boxType;
    }

    @Override
    public ImageIcon getDefaultIcon() {
        // A box returns an icon only when the flag for its own type is set; in every other case
        // null means nothing is drawn.
        if (BoxType.KEYIMAGEBOX.equals(boxType) && isKeyImage()) {
            return loadIcon(KEYIMAGE, KEYIMAGE_STATE, NO_VALUE, NO_VALUE);
        } else if (BoxType.LINKEDBOX.equals(boxType) && isLinked()) {
            return loadIcon(LINKED, LINKED_STATE, NO_VALUE, NO_VALUE);
        } else if (BoxType.LOCKEDBOX.equals(boxType) && isLocked()) {
            return loadIcon(FIXED, FIXED_STATE, NO_VALUE, NO_VALUE);
        } else if (BoxType.SELECTEDBOX.equals(boxType) && isSelected()) {
            // With NO_VALUE sizes, an inactive selected box showing the study index gets the 32x32
            // fallback of StudyIndexIcon, and since 32 never matches -1 it is rebuilt on every
            // such call.
            return getSelectedIcon(NO_VALUE, NO_VALUE);
        }
        return null;
    }

    @Override
    public ImageIcon getIcon(int width, int height) {
        if (BoxType.KEYIMAGEBOX.equals(boxType) && isKeyImage()) {
            return loadIcon(KEYIMAGE, KEYIMAGE_STATE, width, height);
        } else if (BoxType.LINKEDBOX.equals(boxType) && isLinked()) {
            return loadIcon(LINKED, LINKED_STATE, width, height);
        } else if (BoxType.LOCKEDBOX.equals(boxType) && isLocked()) {
            return loadIcon(FIXED, FIXED_STATE, width, height);
        } else if (BoxType.SELECTEDBOX.equals(boxType) && isSelected()) {
            return getSelectedIcon(width, height);
        }
        return null;
    }

    private ImageIcon loadIcon(String iconName, String stateName, int width, int height) {
        // Both sizes must be set for the cached path; an inactive icon is also fetched again when
        // the study index state changed, which only a selected box reports.
        if (width != NO_VALUE && height != NO_VALUE) {
            if (isActive()) {
                if (needsResize(activeIcon, width, height)) {
                    activeIcon = getIconResources().getResourceIcon(iconName, width, height);
                }
                return activeIcon;
            }
            if (needsResize(inactiveIcon, width, height) || studyIndexChanged()) {
                // Updated before fetching, so the next call compares against the values this icon
                // was built for.
                updateStudyIndexState();
                inactiveIcon = getIconResources().getResourceIcon(stateName, width, height);
            }
            return inactiveIcon;
        }
        // The unsized path fetches the unscaled resource on each call and leaves the cached sized
        // icons untouched.
        if (isActive()) {
            return (ImageIcon) getIconResources().getImage(iconName);
        } else {
            return (ImageIcon) getIconResources().getImage(stateName);
        }

    }

    @Override
    public String getTooltip() {
        if (BoxType.KEYIMAGEBOX.equals(boxType) && isKeyImage()) {
            return beanResources.getResourceString("TT_KEYIMAGE");
        } else if (BoxType.LINKEDBOX.equals(boxType) && isLinked()) {
            return beanResources.getResourceString("TT_LINKEDIMAGE");
        } else if (BoxType.LOCKEDBOX.equals(boxType) && isLocked()) {
            return beanResources.getResourceString("TT_LOCKIMAGE");
        } else if (BoxType.SELECTEDBOX.equals(boxType) && isSelected()) {
            return beanResources.getResourceString("TT_SELECTEDIMAGE");
        }
        return null;
    }

    /**
     * Picks between the active image (iconName) and the state image (stateName) in loadIcon; any
     * type not listed here counts as inactive.
     */
    public boolean isActive() {
        if (boxType.equals(BoxType.KEYIMAGEBOX)) {
            return getDicomInformation().isKeyImageActive();
        } else if (boxType.equals(BoxType.LINKEDBOX)) {
            return getViewportModel().isActive();
        } else if (boxType.equals(BoxType.LOCKEDBOX)) {
            return getImageViewportModel().isLocked();
        } else if (boxType.equals(BoxType.SELECTEDBOX)) {
            return getImageViewportModel().isSelected();
        }
        return false;
    }

    /**
     * Uses the same flags that decide whether any icon or tooltip is returned for this box's type.
     */
    public boolean isSet() {
        if (boxType.equals(BoxType.KEYIMAGEBOX)) {
            return isKeyImage();
        } else if (boxType.equals(BoxType.LINKEDBOX)) {
            return isLinked();
        } else if (boxType.equals(BoxType.LOCKEDBOX)) {
            return isLocked();
        } else if (boxType.equals(BoxType.SELECTEDBOX)) {
            return isSelected();
        }
        return false;
    }

    private ImageIcon getSelectedIcon(int width, int height) {
        // Example: a selected box whose viewport model is not selected, with SHOW_STUDYINDEX true
        // and STUDY_INDEX 2, gets a drawn "3" instead of the selected_state resource.
        if (!isActive() && getProperties().getBoolean("SHOW_STUDYINDEX")) {
            if (needsResize(inactiveIcon, width, height) || studyIndexChanged()) {
                updateStudyIndexState();
                inactiveIcon = createStudyIndexIcon(width, height);
            }
            return inactiveIcon;
        }
        return loadIcon(SELECTED, SELECTED_STATE, width, height);
    }

    private boolean studyIndexChanged() {
        if (boxType.equals(BoxType.SELECTEDBOX)) {
            // Only a selected box tracks the study index, so other types never report a change
            // here.
            return ((StudyIndexState) studyIndexState).isDifferent(getProperties().getInt("STUDY_INDEX"), getProperties().getBoolean(
                    "SHOW_STUDYINDEX"));
        }
        return false;
    }

    void updateStudyIndexState() {
        if (boxType.equals(BoxType.SELECTEDBOX)) {
            ((StudyIndexState) studyIndexState).update(getProperties().getInt("STUDY_INDEX"), getProperties().getBoolean(
                    "SHOW_STUDYINDEX"));
        }
    }

    ImageIcon createStudyIndexIcon(int width,  int height) {
        // Uses this overlay's own properties, so the number and colour come from STUDY_INDEX and
        // the palette stored there.
        final StudyIndexIcon studyIndex = new StudyIndexIcon(getProperties(), width, height);
        return studyIndex.createIcon();
    }

    private boolean needsResize(ImageIcon icon, int w, int h) {
        // A missing icon or any mismatch in width or height counts as a resize; for a 24x24
        // request, a cached 24x32 icon is replaced.
        return (icon == null || icon.getIconWidth() != w || icon.getIconHeight() != h);
    }

    public BoxType getBoxType() {
        return boxType;
    }

    public ViewingSectionModel getViewportModel() {
        return getImageViewportModel().getViewingSection();
    }

    public ImageViewportModel getImageViewportModel() {
        // The cast is unchecked, so this property must hold an ImageViewportModel whenever a
        // linked, locked or selected box is asked whether it is active.
        return (ImageViewportModel) getProperties().getProperty("IMAGEVIEWPORT MODEL");
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public IconResourceManager getIconResources() {
        return iconResources;
    }

    public void setIconResources(IconResourceManager iconResources) {
        this.iconResources = iconResources;
    }

    private static class StudyIndexState {

        private int index;
        private boolean showIndex;

        private StudyIndexState() {
        }

        private boolean isDifferent(int index, boolean showIndex) {
            // Example: after update(1, true), isDifferent(1, false) is true and isDifferent(1,
            // true) is false.
            return index != this.index || showIndex != this.showIndex;
        }

        private void update(int index, boolean showIndex) {
            this.index = index;
            this.showIndex = showIndex;
        }
    }
}
