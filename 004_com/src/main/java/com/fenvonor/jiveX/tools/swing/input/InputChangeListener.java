package com.fenvonor.jiveX.tools.swing.input;

import java.util.EventListener;

/**
 * The listener interface for receiving InputChangeEvents. The class that is interested in processing an InputChangeEvent implements this
 * interface, and the object created with that class is registered with an InputComponent, using the InputComponent's addChangeListener method.
 * <p>
 * When the content changed, that object's onInputChanged method is invoked.
 *
 *
 */
public interface InputChangeListener extends EventListener {

  /**
   * The event source is always the InputComponent that changed, as the InputChangeEvent
   * constructor enforces.
   */
  public void onInputChanged(InputChangeEvent changeEvent);

}
