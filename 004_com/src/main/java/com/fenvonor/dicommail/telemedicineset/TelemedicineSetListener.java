package com.fenvonor.dicommail.telemedicineset;

import com.fenvonor.jiveX.general.data.pojo.DicomMailXTelemedicineSet;

/**
 * TelemedicineSetManager calls this only when a set's computed status differs from the stored one,
 * after the set is stored.
 */
public interface TelemedicineSetListener {
	/**
	 * The set has changed
	 * 
	 * @param set
	 */
	public void onSetChanged(DicomMailXTelemedicineSet set);
}
