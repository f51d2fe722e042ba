/*
 * Event that carries a result, a text and the display models that produced and sent it. Unlike the
 * fields in sibling events, these values are stored in the RVEvent property map under the string
 * keys below and read back with a typed lookup. The group is chosen by the caller, and each
 * instance is marked for immediate sending.
 */
package com.fenvonor.jiveX.tools.events.types;

import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.tools.result.displaymodel.ResultDisplayModel;

/**
 * Event for informing about jive result.
 */
public class ResultEvent extends RVEvent<ResultEvent.ResultEventType> {

  /**
   * Each setter shares one key with its getter; changing a key on only one side would break that
   * pairing.
   */
  private static final String TEXT_KEY = "TEXT";
  private static final String RESULT_KEY = "RESULT";
  private static final String SOURCE_MODEL_KEY = "SOURCE_MODEL";
  private static final String SENDING_MODEL_KEY = "SENDING_MODEL";
  
  public static enum ResultEventType implements RVEventType {
    RESULT, TEXT, RESET, SAVE
  }
  
  public ResultEvent(RVEventGroup eventGroup, ResultEventType eventType) {
    super(eventGroup, eventType);
    sendImmediately();
  }

  public void setText(String text) {
    putProperty(TEXT_KEY, text);
  }
  
  public String getText() {
    return getValue(TEXT_KEY, String.class);
  }
  
  public void setResult(JiveXResult result) {
    putProperty(RESULT_KEY, result);
  }
  
  /**
   * @return result or null
   */
  public JiveXResult getResult() {
    return getValue(RESULT_KEY, JiveXResult.class);
  }
  
  public void setSourceModel(ResultDisplayModel model) {
    putProperty(SOURCE_MODEL_KEY, model);
  }
  
  /**
   * @return the model which generated this event, or null
   */
  public ResultDisplayModel getSourceModel() {
    return getValue(SOURCE_MODEL_KEY, ResultDisplayModel.class);
  }

  public void setSendingModel(ResultDisplayModel model) {
    putProperty(SENDING_MODEL_KEY, model);
  }
  
  /**
   * @return the model which sent this event, or null
   */
  public ResultDisplayModel getSendingModel() {
    return getValue(SENDING_MODEL_KEY, ResultDisplayModel.class);
  }
}
