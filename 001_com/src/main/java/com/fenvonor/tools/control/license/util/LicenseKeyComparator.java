/*
 * Orders license keys by a long sort key computed per key. As a side effect, it records whether
 * any valid trial base key or any valid non-trial key was seen. compare never clears these flags,
 * so reusing an instance needs the setters to reset them.
 */
package com.fenvonor.tools.control.license.util;

import com.fenvonor.tools.control.license.keys.VisusLicenseKey;

import java.util.Comparator;

public class LicenseKeyComparator implements Comparator<VisusLicenseKey> {

	private boolean foundTrialBase = false;

	private boolean foundNonTrial = false;

	@Override
	public int compare(VisusLicenseKey o1, VisusLicenseKey o2) {

		// Clamps the long difference into int range before the cast, so a gap of, say, 3000000000
		// ms stays positive instead of wrapping negative.
		return (int) Math.max(Math.min(sortKey(o1) - sortKey(o2), Integer.MAX_VALUE), Integer.MIN_VALUE);

	}

	private long sortKey(VisusLicenseKey object) {

		if (!object.isValidKey())
			return 0;
		// The oldest trial base key gets the highest value
		if (object.isTrialKey() && object.isBaseKey()) {

			foundTrialBase = true;

			// Negated timestamp: for positive times, trial base keys sort ahead of invalid keys
			// (0) and all other keys, with the newest trial base key first.
			return -1 * object.getKeyUID().getTimestamp().getTime();

		} else if (!object.isTrialKey()) {

			foundNonTrial = true;

		}

		// All other keys are sorted by creation date
		return object.getKeyUID().getTimestamp().getTime();
	}

	public boolean getFoundTrialBase() {
		return foundTrialBase;
	}

	public void setFoundTrialBase(boolean trialBaseWasFound) {
		this.foundTrialBase = trialBaseWasFound;
	}

	public boolean getFoundNonTrial() {
		return foundNonTrial;
	}

	public void setFoundNonTrial(boolean nonTrialWasFound) {
		this.foundNonTrial = nonTrialWasFound;
	}

}
