/*
 * Orders JiveStorageGroupMirrorConfigItem instances by delegating each comparison to
 * Comparators.compare, so sorting with it follows that helper's ordering rules.
 */
package com.fenvonor.jiveX.general.data.storagepool.utils;

import com.fenvonor.jiveX.general.data.storagepool.JiveStorageGroupMirrorConfigItem;
import com.fenvonor.tools.util.Comparators;

import java.util.Comparator;

/**
 * JiveStorageGroupMirrorConfigItem comparator.
 */
public final class JiveStorageGroupMirrorConfigItemComparator implements Comparator<JiveStorageGroupMirrorConfigItem>
{
	@Override
	public final int compare( JiveStorageGroupMirrorConfigItem item1, JiveStorageGroupMirrorConfigItem item2 )
	{
		// The helper's result is returned unchanged, with no extra handling here.
		return Comparators.compare( item1, item2 );
	}
}
