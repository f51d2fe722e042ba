/*
 * Carries a result, a text, or a reset or save request. The caller chooses the group, and the
 * event is always sent immediately. Payload values live in the RVEvent property map under the four
 * key constants, with each setter paired to a getter on the same key. The source model and the
 * sending model are kept under separate keys, so setting one never overwrites the other. A getter
 * whose setter was never called uses getValue without a default.
 */
package com.fenvonor.jiveX.tools.events.messages;

import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.tools.result.displaymodel.ResultDisplayModel;

public class ResultEvent extends RVEvent<ResultEvent.ResultEventType> {

	private static final String TEXT_KEY = "TEXT";
	private static final String RESULT_KEY = "RESULT";
	private static final String SOURCE_MODEL_KEY = "SOURCE_MODEL";
	private static final String SENDING_MODEL_KEY = "SENDING_MODEL";

	public enum ResultEventType implements RVEventType {
		RESULT, TEXT, RESET, SAVE
	}

	public ResultEvent(final RVEventGroup group, final ResultEventType type) {
		super(group, type);
		sendImmediately();
	}

	public void setText(final String text) {
		putProperty(TEXT_KEY, text);
	}

	public String getText() {
		return getValue(TEXT_KEY, String.class);
	}

	public void setResult(final JiveXResult result) {
		putProperty(RESULT_KEY, result);
	}

	public JiveXResult getResult() {
		return getValue(RESULT_KEY, JiveXResult.class);
	}

	public void setSourceModel(final ResultDisplayModel model) {
		putProperty(SOURCE_MODEL_KEY, model);
	}

	public ResultDisplayModel getSourceModel() {
		return getValue(SOURCE_MODEL_KEY, ResultDisplayModel.class);
	}

	public void setSendingModel(final ResultDisplayModel model) {
		putProperty(SENDING_MODEL_KEY, model);
	}

	public ResultDisplayModel getSendingModel() {
		return getValue(SENDING_MODEL_KEY, ResultDisplayModel.class);
	}
}
