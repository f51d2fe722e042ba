package com.fenvonor.jiveX.client.main;

import com.fenvonor.tools.control.log.Logger;

/**
 * Marks the end of the image transmission on the viewer bean, run with the given Logger.
 * 
 * @see EndOfTransmissionDelayB
 */
class LoggedEndOfTransmissionB extends com.fenvonor.tools.control.log.util.LoggerRunnable
{
 final JiveXClient client;

 LoggedEndOfTransmissionB(final JiveXClient CLIENT, final Logger LOGGER)
 {
  super(LOGGER);
  client = CLIENT;
 }

 public void runBody()
 {
  // Sets the end of transmission at once, unlike EndOfTransmissionDelayB, which waits 250ms first.
  client.vb.setEndOfImageTransmission();
 }
}
