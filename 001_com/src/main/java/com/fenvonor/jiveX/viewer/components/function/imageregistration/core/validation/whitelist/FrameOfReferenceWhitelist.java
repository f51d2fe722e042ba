/*
 * Compares the frame of reference UIDs of the first image in each collection. It returns true only
 * when both UIDs are present, non-empty and differ ignoring case; equal UIDs record a reason and
 * return false.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.core.validation.whitelist;

import com.fenvonor.dicomTk.model.ImageCollection;

public class FrameOfReferenceWhitelist extends AbstractWhitelist<ImageCollection> {
    
    public FrameOfReferenceWhitelist() {
        whitelistName = "FrameOfReferenceWhitelist";
    }

    @Override
    public boolean matches(ImageCollection object1, ImageCollection object2) {
        String frameUID1 = object1.first().getFrameOfReferenceUID();
        String frameUID2 = object2.first().getFrameOfReferenceUID();
        // A missing or empty UID on either side yields false without adding a reason.
        if(frameUID1 == null || frameUID2 == null) { return false; }
        if(frameUID1.equals("") || frameUID2.equals("")) { return false; }

        if (!object1.first().getFrameOfReferenceUID().equalsIgnoreCase(object2.first().getFrameOfReferenceUID())) {
            return true;
        }
        addReason(resourceBundle.lookup("ERROR_REASON_FRAME_OF_REFERENCE_WHITELIST") + whitelistName);
        return false;
    }
}
