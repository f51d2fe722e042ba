/*
 * Result event, sent through sendImmediately at construction, that carries text, a JiveXResult and
 * two ResultDisplayModel references as string-keyed properties. Each setter stores its value with
 * putProperty, and its getter reads it back with getValue and a target class, with no fallback.
 * The source and sending models use separate keys, so both can travel on one event.
 */
package com.fenvonor.jiveX.tools.event.events;

import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.tools.result.view.ResultDisplayModel;

public class RVEventResult extends RVEvent<RVEventResult.RVEventResultType> {

	public enum RVEventResultType implements RVEventType {
		RESULT, TEXT, RESET, SAVE
	}

	private static final String TEXT = "TEXT";
	private static final String RESULT = "RESULT";
	private static final String SOURCE_MODEL = "SOURCE_MODEL";
	private static final String SENDING_MODEL = "SENDING_MODEL";

	/**
	 * The group is left to the caller; only the type enum is fixed by this class.
	 */
	public RVEventResult(RVEventGroup group, RVEventResultType type) {
		super(group, type);
		sendImmediately();
	}

	public void setText(String text) {
		putProperty(TEXT, text);
	}

	public String getText() {
		return getValue(TEXT, String.class);
	}

	public void setResult(JiveXResult result) {
		putProperty(RESULT, result);
	}

	public JiveXResult getResult() {
		return getValue(RESULT, JiveXResult.class);
	}

	public void setSourceResultDisplayModel(ResultDisplayModel sourceModel) {
		putProperty(SOURCE_MODEL, sourceModel);
	}

	public ResultDisplayModel getSourceResultDisplayModel() {
		return getValue(SOURCE_MODEL, ResultDisplayModel.class);
	}

	public void setSendingResultDisplayModel(ResultDisplayModel sendingModel) {
		putProperty(SENDING_MODEL, sendingModel);
	}

	public ResultDisplayModel getSendingResultDisplayModel() {
		return getValue(SENDING_MODEL, ResultDisplayModel.class);
	}

}
