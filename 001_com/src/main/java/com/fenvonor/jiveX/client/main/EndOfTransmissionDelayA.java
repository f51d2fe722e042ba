package com.fenvonor.jiveX.client.main;

/**
 * Waits 250ms and then marks the end of the image transmission on the viewer bean.
 */
class EndOfTransmissionDelayA implements Runnable
{
 final JiveXClient client;

 EndOfTransmissionDelayA(final JiveXClient CLIENT)
 {
  client = CLIENT;
 }

 public void run()
 {
  try
  {
   // An interrupt cuts the wait short, but the end of transmission is still set.
   Thread.sleep(250);
  }
  catch (InterruptedException e)
  {

  }
  client.vb.setEndOfImageTransmission();
 }
}
