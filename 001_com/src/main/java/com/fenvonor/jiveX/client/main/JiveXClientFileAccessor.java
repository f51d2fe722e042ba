/*
 * Loads image or presentation-state bytes from several kinds of sources on a worker thread and
 * fires each loaded item to the controller as a message. processEvent reacts only to the two
 * file-request message types. It stores the message, starts a low-priority worker, and blocks on a
 * semaphore until the worker has read that message. The worker picks one request method from the
 * message's fields, and each method fires a SendImageMessage per item carrying its 1-based number
 * and a total. stop interrupts and joins the current worker, and the loading loops check the
 * interrupt flag between items.
 */
package com.fenvonor.jiveX.client.main;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.dicompstate.ReferencedImagesModule;
import com.fenvonor.dicomTk.dicompstate.ReferencedSeriesModule;
import com.fenvonor.jiveX.general.message.ConnectionErrorMessage;
import com.fenvonor.jiveX.general.message.Controller;
import com.fenvonor.jiveX.general.message.ImageRequestFileMessage;
import com.fenvonor.jiveX.general.message.ImageRequestFileMessageWithCookie;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.general.message.MainListener;
import com.fenvonor.jiveX.general.message.SendImageMessage;
import com.fenvonor.jiveX.general.message.SendPSMessage;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.multilanguage.MultiLanguage;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.Semaphore;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

import javax.swing.JApplet;

/**
 * For the moment, this class can be seen as an independent thread which uses the
 * MessageQueue for sending the loaded images or Pres.Stat to the Main thread.
 * The FileAccessor can be substituted by other classes which are able to queue the JPEGs
 * in the MessageQueue.
 */
public class JiveXClientFileAccessor implements MainListener {
  private static Logger logger = LoggerFactory.getInstance("jx.client.util.fileaccessor");
  /**
   * Held by processEvent while it starts a worker and by stop while it joins one, so a new start
   * and a stop never overlap.
   */
  private Object sync = new Object();

  /**
   * A new semaphore is made for each request and is used only to wait until the worker thread is
   * running and has taken its request.
   */
  private Semaphore startSemaphore;

  private MultiLanguage ml;
  /**
   * The request handed to the worker; it is written before Thread.start, so the new thread sees
   * it.
   */
  private JiveMessage jiveMessage;
  private Controller controller;
  /**
   * The running worker, or null; both the worker and stop clear it.
   */
  private Thread thisThread;

  JiveXClientFileAccessor(Controller controller) {
    this.controller = controller;
    // Registering here is what routes controller messages into processEvent.
    controller.addMainListener(this);
    ml = MultiLanguage.getInstance("JiveX");
  }

  /**
   * Implementation of interface MainListener.
   */
  @Override
  public void processEvent(JiveMessage jiveMessage) {
    // Every other message type is ignored without starting a thread.
    if (!(jiveMessage instanceof ImageRequestFileMessage) &&
      !(jiveMessage instanceof ImageRequestFileMessageWithCookie)) {
      return;
    }

    synchronized (sync) {
      // Starts with one permit, which the first acquire takes, so the second acquire blocks until
      // the worker releases. The permits go 1, then 0, then 1 on the worker's release, then 0 when
      // processEvent resumes.
      startSemaphore = new Semaphore(1);
      try {
        startSemaphore.acquire();
        this.jiveMessage = jiveMessage;
        // Uses the same monitor as the worker's finally block, which clears thisThread.
        synchronized (this) {
          thisThread = new Thread(Thread.currentThread().getThreadGroup(), runnable, "FileAccessor");
        }
        thisThread.setPriority(Thread.MIN_PRIORITY + 1);

        thisThread.start();

        // Keeps the next request from replacing jiveMessage or startSemaphore before this worker
        // has read its message.
        startSemaphore.acquire();	// wait for start
      }
      catch (InterruptedException e) {
        if (logger.debugIsEnabled()) {
          logger.debug("processEvent(" + jiveMessage + ") interrupted:" + e);
        }
      }
    }
  }

  /**
   * Interrupts the worker and waits for it to end, which happens at its next Thread.interrupted
   * check; it does nothing when no worker is recorded.
   */
  void stop() {
    synchronized (sync) {
      // Copied locally because the worker may set thisThread to null at the same time.
      Thread t = thisThread;
      if (t != null) {
        try {
          t.interrupt();
        } catch (SecurityException e) {
          logger.error("stop() failed:" + e, e);
        }
        try {
          t.join();
        } catch (InterruptedException e) {
          logger.error("stop() failed:" + e, e);
        }
        thisThread = null;
      }
    }
  }

  /**
   * An interrupt is logged at debug level only. Any other failure is logged and shown to the user
   * as a ConnectionErrorMessage with the "loadFailed" text. ThreadDeath is rethrown so that thread
   * termination still works.
   */
  private Runnable runnable = new com.fenvonor.tools.control.log.util.LoggerRunnable(logger) {
    @Override
    public void runBody() {
      try {
        runBody2();
      } catch (InterruptedException e) {
        logger.debug("run() interrupted:" + e, e);
      } catch (Throwable e) {
        if (e instanceof ThreadDeath) {
          throw (ThreadDeath) e;
        }
        logger.error("run() failed:" + e, e);
        controller.fireEvent(new ConnectionErrorMessage(ml.getTranslation("loadFailed") + "\n" + e.getMessage()));
      }
      finally {
        synchronized (JiveXClientFileAccessor.this) {
          // Clears the field only if it still names this thread, so a newer worker started in the
          // meantime keeps its reference.
          if (thisThread == Thread.currentThread()) {
            thisThread = null;
          }
        }
      }
    }

    private void runBody2() throws Exception {
      // The cookie type is tested first, so a message of that type always takes the cookie path.
      if (jiveMessage instanceof ImageRequestFileMessageWithCookie) {
        runBodyMessageWithCookie();
        return;
      }

      if (jiveMessage instanceof ImageRequestFileMessage) {
        runBodyMessageWithoutCookie();
        return;
      }
      // Releases for any other type so that processEvent does not wait forever.
      startSemaphore.release();
    }

    private void runBodyMessageWithCookie() throws Exception {
      ImageRequestFileMessageWithCookie msg = (ImageRequestFileMessageWithCookie)jiveMessage;
      // Until this release, processEvent keeps blocking while it holds sync.
      startSemaphore.release();
      // A null cookie loads nothing and sends no message.
      if (msg.cookie != null) {
        requestImagesFromStringVector(msg.imagesToLoad, msg.senderID, msg.cookie);
      }
    }

    private void runBodyMessageWithoutCookie() throws Exception {
      ImageRequestFileMessage msg = (ImageRequestFileMessage)jiveMessage;
      // Until this release, processEvent keeps blocking while it holds sync.
      startSemaphore.release();

      // Only the first non-null source is used, in this order: list file, string vector,
      // directory, jar flag, presentation state; the others are ignored.
      if (msg.fileNameList != null) {
        requestImages(msg.fileNameList, msg.senderID, null);
      } else if (msg.imagesToLoad != null) {
        requestImagesFromStringVector(msg.imagesToLoad, msg.senderID);
      }

      // a directory with images was specified
      else if (msg.directory != null) {
        requestDirectory(msg.directory, msg.senderID);
      }

      // all images contained in the jar file are requested
      else if (msg.jar) {
        if (msg.applet != null)
          requestJarApplet(msg.senderID, msg.applet);
        else
          requestJar(msg.senderID);
      }

      // pres.stat.
      else if (msg.presentationState != null) {
        // A presentation state without a base path loads nothing.
        if (msg.base != null)
          requestPSImagesOverHTTP(msg.presentationState, msg.base, msg.senderID, msg.dicomFileExtension);
      }
    }
  };


  /**
   * Resolves the jar named by the applet's "archive" parameter through the class loader and lists
   * its entries under Image-Path. It then fetches each entry by name through
   * FileAccess.getByteArray.
   */
  private void requestJarApplet(int senderID, JApplet applet)
    throws IOException, InterruptedException {
    URL u = getClass().getClassLoader()
      .getResource(applet.getParameter("archive"));

    Vector v = new Vector();

    String fn;
    JarInputStream jis = null;
    try {
      InputStream is = u.openStream();
      jis = new JarInputStream(is);
      Manifest m = jis.getManifest();
      JarEntry je = null;
      // Falls back to "images" when the manifest has no Image-Path.
      String imagePath = getMainAttribute(m, "Image-Path", "images");

      // collect file names first, so that the number of images can be sent
      while ((je = jis.getNextJarEntry()) != null) {
        fn = je.toString();
        // This is a plain prefix test, so with "images" an entry such as "images2/a.jpg" also
        // matches; directory entries are skipped.
        if (fn.startsWith(imagePath) && !je.isDirectory()) {
          v.add(fn);

          if (Thread.interrupted())
            throw new InterruptedException();
        }
      }
    } finally {
      if (jis != null)
        jis.close();
    }

    // The names are collected first so that totalImages is known. With three entries the messages
    // carry 1/3, 2/3 and 3/3.
    int maxIdx = v.size();

    // load one file after the other in the same order like it was packed in jar
    for (int i = 0; i < maxIdx; i++) {
      byte[] img = FileAccess.getByteArray((String)v.get(i));

      if (Thread.interrupted())
        throw new InterruptedException();

      SendImageMessage sendImageMessage = new SendImageMessage(img, senderID);
      sendImageMessage.imageNumber = i + 1;
      sendImageMessage.totalImages = v.size();
      controller.fireEvent(sendImageMessage);
    }
  }


  /**
   * Loads and decodes the presentation state, then counts the images referenced by all of its
   * referenced-series items. It sends a SendPSMessage with that count, then loads each image from
   * basePath + SOP instance UID + extension; for example "imgs/" + "1.2.3" + ".dcm" gives
   * "imgs/1.2.3.dcm".
   */
  private void requestPSImagesOverHTTP(String presentationState, String base, int senderID, String dicomFileExtension)
    throws IOException {
    String presentationStatePath = presentationState;
    String basePath = base;

    byte[] img = null;
    DicomObject dob = null;
    ReferencedSeriesModule pList = null;
    ReferencedImagesModule imageList = null;
    img = FileAccess.getByteArray(presentationStatePath);

    int seqIdx = 0;
    int numberOfImages = 0;

    // If the presentation state could not be loaded, an error message is sent and nothing else
    // happens.
    if (img == null) {
      controller.fireEvent(new ConnectionErrorMessage(ml.getTranslation("cannotLoadPS")));
      return;
    }

    try {
      dob = new DicomObject(img);
    } catch (CommonDicomException e) {
      logger.error("requestPSImagesOverHTTP() failed:" + e, e);
      controller.fireEvent(new ConnectionErrorMessage(ml.getTranslation("decodePSFailed") + "\n" + e.getMessage()));
      return;
    }

    pList = new com.fenvonor.dicomTk.dicompstate.PresentationStateIOD(dob.getDicomElementList()).getReferencedSeriesModule(); // pList contains pres.stat.objects

    int pListIdx, pListCnt = pList.getNumberOfItems();
    // A failure while counting is only logged, and numberOfImages keeps the partial sum counted so
    // far.
    try {
      for (pListIdx = 0; pListIdx < pListCnt; ++pListIdx) { // in general: we can have more than one pres stat
        numberOfImages += pList.getReferencedSeriesModuleItemAt(pListIdx).getReferencedImagesModule().getNumberOfItems();
      }
    } catch (Exception e) {
      logger.error("requestPSImagesOverHTTP() failed:" + e, e);
    }

    // information for progress bar: the number of images to display
    SendPSMessage spm = new SendPSMessage(img, senderID);
    spm.numberOfImages = numberOfImages;
    controller.fireEvent(spm);

    // Numbering restarts in each series. With two series of 2 and 3 images, the SendPSMessage says
    // 5 and the images carry 1/2, 2/2, 1/3, 2/3, 3/3.
    for (pListIdx = 0; pListIdx < pListCnt; ++pListIdx) { // check all pres.stats
      try {
        imageList = pList.getReferencedSeriesModuleItemAt(pListIdx).getReferencedImagesModule();
        int numberOfImagesInPS = imageList.getNumberOfItems();

        for (seqIdx = 0; seqIdx < numberOfImagesInPS; ++seqIdx) { // check all images in a pres.stats

          if (Thread.interrupted())
            throw new InterruptedException();

          String fn = imageList.getReferencedImagesModuleItemAt(seqIdx).getReferencedSOPInstanceUID();
          img = FileAccess.getByteArray(basePath + fn + dicomFileExtension);

          if (Thread.interrupted())
            throw new InterruptedException();

          SendImageMessage sim = new SendImageMessage(img, senderID);
          sim.imageNumber = seqIdx + 1;
          sim.totalImages = numberOfImagesInPS;
          controller.fireEvent(sim);
        }
      } catch (Exception e) {
        // The method does not declare InterruptedException, so the flag is restored and the method
        // returns. Any other error skips the rest of its series and goes on with the next one.
        if (e instanceof InterruptedException) {
          Thread.currentThread().interrupt();
          return;
        }
        logger.error("requestPSImagesOverHTTP() failed:" + e, e);
      }
    }
  }


  private void requestJar(int senderID) throws IOException, InterruptedException {

    // Runs only when the class path is a single jar. "app.jar" passes, while "a.jar;b.jar" and
    // "classes" are rejected with an error message.
    String cp = System.getProperty("java.class.path");
    if (cp.indexOf(';') >= 0 || !cp.endsWith(".jar")) {
      controller.fireEvent(new ConnectionErrorMessage(ml.getTranslation("cannotAccessJarfile")));
      return;
    }

    JarFile jf = new JarFile(cp);
    try {
    Manifest mf = jf.getManifest();
    // Unlike the applet variant there is no default, so a missing Image-Path is reported as an
    // error.
    String imagePath = getMainAttribute(mf, "Image-Path", null);
    if (imagePath == null) {
      controller.fireEvent(new ConnectionErrorMessage(ml.getTranslation("imagePathNotFound")));
      return;
    }

    JarEntry ze;
    Enumeration e = jf.entries();
    Vector imageFiles = new Vector();

    while (e.hasMoreElements()) {
      ze = (JarEntry)e.nextElement();
      String zes = ze.toString();
      // Directory entries under the prefix are skipped; the matching entries are collected first
      // so that the total is known.
      if (zes.startsWith(imagePath)) {
        if (ze.isDirectory()) {
          continue;
        }

        if (Thread.interrupted())
          throw new InterruptedException();

        imageFiles.add(ze);
      }
    }

    for (int i = 0; i < imageFiles.size(); i++) {
      if (Thread.interrupted())
        throw new InterruptedException();

      ze = (JarEntry)imageFiles.get(i);
      long entrySize = ze.getSize();
      InputStream ins = new BufferedInputStream(jf.getInputStream(ze));
      // The buffer is sized from the size recorded for the entry in the jar.
      byte[] img = new byte[(int)entrySize];
      ins.read(img);
      ins.close();

      SendImageMessage sim = new SendImageMessage(img, senderID);
      sim.imageNumber = i + 1;
      sim.totalImages = imageFiles.size();
      controller.fireEvent(sim);
    }
    } finally {
      // The jar is closed even on the early return when Image-Path is missing.
      jf.close();
    }
  }

  /**
   * Same as the cookie variant, but with no cookie.
   */
  private void requestImagesFromStringVector(Vector<String> v, int senderID) throws IOException, InterruptedException {
    requestImagesFromStringVector(v, senderID, null);
  }

  /**
   * HTTP and file URLs are fetched remotely, sending the cookie when one is given; any other
   * string is read as a local path. The interrupt is checked after each load and before the send,
   * so a stop discards the item just loaded.
   */
  private void requestImagesFromStringVector(Vector<String> v, int senderID, String cookie) throws IOException, InterruptedException {

    for (int i = 0; i < v.size(); i++) {
      String f = v.get(i);
      byte[] img = null;

      if (FileAccess.isHTTPURL(f) || FileAccess.isFILEURL(f)) { // TODO: better use URL to determine local files!
        if (cookie != null) {
          img = FileAccess.getFileRemoteWithCookie(f, cookie);
        } else {
          img = FileAccess.getFileRemote(f);
        }
      } else {
        img = FileAccess.getFileLocal(f);
      }

      if (Thread.interrupted())
        throw new InterruptedException();

      SendImageMessage sim = new SendImageMessage(img, senderID);
      sim.imageNumber = i + 1;
      sim.totalImages = v.size();
      controller.fireEvent(sim);
    }
  }

  /**
   * Returns defaultValue when the manifest or its main attributes are null, when the key is
   * absent, or when the name is invalid. For example, getMainAttribute(m, "Image-Path", "images")
   * gives "images" when the manifest lacks that key.
   */
  private String getMainAttribute(Manifest m, String key, String defaultValue) {
    String retval = null;
    if (m != null) {
      Attributes attr = m.getMainAttributes();
      if (attr != null) {
        try {
          retval = attr.getValue(key);
        } catch (IllegalArgumentException e) {
          // invalid attribute name: fall back to the default value
        }
      }
    }
    return retval != null ? retval : defaultValue;
  }

  private void requestImages(String imageListFileName, int senderID, String cookie)
    throws IOException, InterruptedException {
    String line;

    // A missing list name is reported to the user instead of throwing.
    if (imageListFileName == null) {
      controller.fireEvent(new ConnectionErrorMessage(ml.getTranslation("noImagelistSpecified")));
      return;
    }

    LineNumberReader lr = new LineNumberReader(new BufferedReader(
      new InputStreamReader(FileAccess.getStream(imageListFileName))));

    try {
      line = lr.readLine();
      Vector v = new Vector();

      // Reading stops at end of file or at a line that is exactly "end"; every line before it,
      // blank ones included, is taken as a source.
      while (line != null && !line.equals("end")) {
        v.add(line);
        line = lr.readLine();
      }

      for (int i = 0; i < v.size(); i++) {
        String f = (String)v.get(i);

        // Each entry is checked for interrupts both before and after its load, so a stop ends the
        // loop without sending a further image.
        if (Thread.interrupted())
          throw new InterruptedException();

        byte[] img = null;
        // we should see if it's not a file first
        if (FileAccess.isHTTPURL(f) || FileAccess.isFILEURL(f)) {   // TODO: better use URL to determine local files!
          if (cookie != null) {
            img = FileAccess.getFileRemoteWithCookie(f, cookie);
          } else {
            img = FileAccess.getFileRemote(f);
          }
        } else {
          img = FileAccess.getFileLocal(f);
        }

        if (Thread.interrupted())
          throw new InterruptedException();

        SendImageMessage sim = new SendImageMessage(img, senderID);
        sim.imageNumber = i + 1;
        sim.totalImages = v.size();
        controller.fireEvent(sim);
        lr.readLine();
      }
    } finally {
      lr.close();
    }
  }

  /**
   * Loads every regular file in the directory, without recursion; anything that is not a directory
   * is reported as invalid.
   */
  private void requestDirectory(File d, int senderID) throws IOException, InterruptedException {
    if (!d.isDirectory()) {
      controller.fireEvent(new ConnectionErrorMessage(d + " " + ml.getTranslation("dirIsNotValid")));
      return;
    }

    String[] dirListing = d.list();
    File aFile = null;
    int totalFiles = 0;
    // Counting first gives totalImages. With a listing of a.dcm, sub and b.dcm, the total is 2,
    // and the two files are numbered 1 and 2.
    for (int i = 0; i < dirListing.length; i++) {
      if (new File(d + File.separator + dirListing[i]).isFile())
        totalFiles++;
    }
    int fileNumber = 0;

    for (int i = 0; i < dirListing.length; i++) {
      if (Thread.interrupted())
        throw new InterruptedException();

      aFile = new File(d + File.separator + dirListing[i]);

      // Subdirectories and other non-file entries are skipped and do not advance fileNumber.
      if (aFile.isFile()) {
        byte[] img = FileAccess.getFileLocal(aFile);
        SendImageMessage sim = new SendImageMessage(img, senderID);
        sim.imageNumber = ++fileNumber;
        sim.totalImages = totalFiles;
        controller.fireEvent(sim);
      }
    }
  }
}
