package com.fenvonor.jiveX.client.main;

import com.fenvonor.dicomTk.model.ae;
import com.fenvonor.jiveX.general.message.SendImageMessage;

/**
 * Passes the data of a received image message to the image list.
 */
class ImageListAddTask implements Runnable
{
 /**
  * All fields are fixed at construction, so the task keeps these values when it runs later.
  */
 final com.fenvonor.jiveX.viewer.model.ab.aa imageList;

 final SendImageMessage sem;

 final ae existingDI;

 final JiveXClient client;

 ImageListAddTask(final JiveXClient CLIENT, final com.fenvonor.jiveX.viewer.model.ab.aa IL,
   final SendImageMessage SEM, final ae ExistingDI)
 {
  client = CLIENT;

  imageList = IL;

  sem = SEM;

  existingDI = ExistingDI;
 }

 public void run()
 {
  // Of the message, only ddf reaches the image list, together with existingDI.
  imageList.aa(sem.ddf, existingDI);
 }
}
