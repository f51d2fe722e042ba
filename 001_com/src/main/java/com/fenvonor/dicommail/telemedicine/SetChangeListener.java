package com.fenvonor.dicommail.telemedicine;

import com.fenvonor.jiveX.general.data.pojo.DicomMailXTelemedicineSet;

/**
 * Reacts to X-TELEMEDICINE message sets and tracks changes.
 */
public interface SetChangeListener
{
    /**
     * Is called for changed message set.
     *
     * @param set the changed message set
     */
    void onSetChanged(final DicomMailXTelemedicineSet set);
}
