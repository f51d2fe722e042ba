package com.fenvonor.jiveX.client.main;

import com.fenvonor.tools.control.log.Logger;

/**
 * Marks the end of the image transmission on the viewer bean, run with the given Logger.
 * 
 * @see EndOfTransmissionDelayA
 */
class LoggedEndOfTransmissionA extends com.fenvonor.tools.control.log.util.LoggerRunnable
{
 final JiveXClient client;

 LoggedEndOfTransmissionA(final JiveXClient CLIENT, final Logger LOGGER)
 {
  super(LOGGER);
  client = CLIENT;
 }

 /**
  * Sets the end of transmission at once, unlike EndOfTransmissionDelayA, which waits 250ms first.
  */
 public void runBody()
 {
  client.vb.setEndOfImageTransmission();
 }

}
