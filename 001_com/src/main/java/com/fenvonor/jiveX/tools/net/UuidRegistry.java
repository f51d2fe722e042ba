/*
 * Stores, looks up and removes UUID values keyed by a connection name together with a string
 * identifier.
 */
package com.fenvonor.jiveX.tools.net;

import java.util.UUID;

public interface UuidRegistry
{
	public UUID lookupUuid(String connectionName, String uid);

	public void storeUuid(String connectionName, String uuid, UUID seriesInstanceUid);

	public void removeUuid(String connectionName, String uuid);
}
