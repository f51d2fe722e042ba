package com.fenvonor.jiveX.general.data.job.transaction.persistence;

/**
 * Marker interface for job persistence listeners that can be removed
 * without knowing their concrete type.
 */
public interface RemovableJiveXJobPersistentListener extends
		JiveXJobPersitentListener
{

}
