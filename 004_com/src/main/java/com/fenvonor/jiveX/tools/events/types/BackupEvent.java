/*
 * Event in the General group that asks for a backup to be created or restored; the constructor
 * marks every instance for immediate dispatch.
 */
package com.fenvonor.jiveX.tools.events.types;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class BackupEvent extends RVEvent<BackupEvent.BackupEventType>{
	
	  public BackupEvent(BackupEventType backupEventType) {
		    super(RVEventGroup.General, backupEventType);
		    sendImmediately();
		  }


	public enum BackupEventType  implements RVEventType{
		CREATE_BACKUP, RESTORE_BACKUP;
	}

}
