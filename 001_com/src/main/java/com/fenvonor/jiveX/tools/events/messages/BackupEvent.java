/*
 * Carries a create or restore backup request to the General group. The constructor marks it for
 * immediate sending, so EventRegistry routes it to the synchronous dispatcher.
 */
package com.fenvonor.jiveX.tools.events.messages;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/**
 * Rich value event to trigger creating or restoring a backup.
 */
public class BackupEvent extends RVEvent<BackupEvent.BackupEventType> {

	public enum BackupEventType implements RVEventType {
		CREATE_BACKUP, RESTORE_BACKUP
	}

	public BackupEvent(final BackupEventType type) {
		super(RVEventGroup.General, type);
		sendImmediately();
	}

}
