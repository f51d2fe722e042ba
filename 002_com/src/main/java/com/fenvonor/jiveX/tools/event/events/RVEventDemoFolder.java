/*
 * Abstract base that fixes the group to DemoFolder for every demo-folder event. Subclasses supply,
 * as their type, an enum implementing the empty RVEventDemoFolderType marker interface.
 */
package com.fenvonor.jiveX.tools.event.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public abstract class RVEventDemoFolder<T extends RVEventDemoFolder.RVEventDemoFolderType> extends RVEvent<T> {

	public interface RVEventDemoFolderType extends RVEventType {

	};

	protected RVEventDemoFolder(T type) {
		super(RVEventGroup.DemoFolder, type);
	}

}
