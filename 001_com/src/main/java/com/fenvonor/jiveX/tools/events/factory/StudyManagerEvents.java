/*
 * Static factories for ResultEvents in the StudyManager event group, covering the result, text,
 * reset and save types. Each call returns a new event.
 */
package com.fenvonor.jiveX.tools.events.factory;

import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.messages.ResultEvent;
import com.fenvonor.jiveX.tools.result.displaymodel.ResultDisplayModel;

public class StudyManagerEvents {

	/**
	 * Private; reached only through createResultEventWithActions.
	 */
	private static ResultEvent createResultEvent(JiveXResult result) {
		final ResultEvent resultEvent = new ResultEvent(RVEventGroup.StudyManager, ResultEvent.ResultEventType.RESULT);
		resultEvent.setResult(result);
		return resultEvent;
	}

	public static ResultEvent createTextEvent(final String text) {
		final ResultEvent resultEvent = new ResultEvent(RVEventGroup.StudyManager, ResultEvent.ResultEventType.TEXT);
		resultEvent.setText(text);
		return resultEvent;
	}

	/**
	 * sendingModel is stored as the source model, and senderModel is stored as the sending model.
	 */
	public static ResultEvent createResultEventWithActions(JiveXResult result, ResultDisplayModel sendingModel,
			ResultDisplayModel senderModel) {
		final ResultEvent resultEvent = createResultEvent(result);
		resultEvent.setSourceModel(sendingModel);
        resultEvent.setSendingModel(senderModel);
		return resultEvent;
	}
	
	/**
	 * Reset and save events carry only their type and no payload.
	 */
	public static ResultEvent resetEvent() {
		return new ResultEvent(RVEventGroup.StudyManager, ResultEvent.ResultEventType.RESET);
	}
	
	public static ResultEvent saveEvent() {
		return new ResultEvent(RVEventGroup.StudyManager, ResultEvent.ResultEventType.SAVE);
	}
}
