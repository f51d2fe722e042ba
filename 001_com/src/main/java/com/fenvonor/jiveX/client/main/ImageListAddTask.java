/*
 * Runnable that, when run, inserts the ddf payload of a received SendImageMessage into an
 * ImageList, passing the already existing DicomImage given at construction straight to
 * insertImage.
 */
package com.fenvonor.jiveX.client.main;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.general.message.SendImageMessage;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;

/**
 * Passes the data of a received image message to the image list.
 */
class ImageListAddTask implements Runnable
{
 final ImageList imageList;

 final SendImageMessage sem;

 final DicomImage existingDI;

 final JiveXClient client;

 ImageListAddTask(final JiveXClient CLIENT, final ImageList IL,
   final SendImageMessage SEM, final DicomImage ExistingDI)
 {
  client = CLIENT;

  imageList = IL;

  sem = SEM;

  existingDI = ExistingDI;
 }

 public void run()
 {
  imageList.insertImage(sem.ddf, existingDI);
 }
}
