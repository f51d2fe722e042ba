/*
 * Loads DICOM images from files and folders into a viewer on a background thread. Each new loader
 * first aborts and waits for every registered loader, then registers itself in a static list.
 * run() first gathers the files to show, then decodes and inserts them one by one. Gathering
 * follows a DICOMDIR's references, walks folders keeping files by extension or by their SOP class,
 * or takes plain files as given, storing them reversed so the counting-down load loop inserts them
 * in gathered order. An abort request, polled between steps, ends both phases and marks the load
 * failed.
 */
package com.fenvonor.jiveX.viewer;

import com.fenvonor.dicomTk.LessBaseException;
import com.fenvonor.dicomTk.LessCodecException;
import com.fenvonor.dicomTk.LessMemoryException;
import com.fenvonor.dicomTk.converter.PtolemaeusDecoderFacade;
import com.fenvonor.dicomTk.dicomdir.DicomDirBuilder;
import com.fenvonor.dicomTk.dicomdir.DicomDirectory;
import com.fenvonor.dicomTk.dicomdir.record.DirectoryLevelRecord;
import com.fenvonor.dicomTk.sequence.DicomSequence;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.TransferSyntaxDetector;
import com.fenvonor.jiveX.viewer.errorhandling.ErrorDialogHandler;
import com.fenvonor.jiveX.viewer.errorhandling.ErrorKind;
import com.fenvonor.jiveX.viewer.messages.DecodingErrorMessage;
import com.fenvonor.jiveX.viewer.model.event.ClientCommandEvent;
import com.fenvonor.jiveX.viewer.model.event.RequestSender;
import com.fenvonor.tools.control.profile.TimeOMeter;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.io.StoreUtil;
import com.fenvonor.tools.io.blob.BlobFile;
import com.fenvonor.tools.system.GcUtil;

import java.awt.Component;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

public class ImageLoader extends Thread {

  private static Logger logger = LoggerFactory.getInstance("jx.rv.rvinterface.loader");
  /**
   * Only feeds the thread names; each constructor bumps it first, so the first loader is named
   * with #1.
   */
  private static int threadCount = 0;

  /**
   * During a folder scan, files whose lowercased path ends with one of these are kept without
   * being read.
   */
  private static String[] imageExtensions = { ".dcm", ".dicom", ".dicomzip", ".dicm" };

  /**
   * During a folder scan, files ending with one of these are dropped; files matching neither list
   * are opened to check their SOP class.
   */
  private static String[] nonImageExtensions = { ".htm", ".html", ".jil", ".dcmpre" };

  /** Name of the directory file of a DICOM medium. */
  private static final String DICOMDIR_NAME = "DICOMDIR";

  /**
   * Registry of loaders; abortAll() stops every one and empties it, and a loader removes itself
   * after a load that had files.
   */
  private static Vector loaders = new Vector();

  private ViewerBean viewer;
  private Component component;

  private int loadedCount;

  private File[] imageFiles = null;
  /**
   * May be replaced by the files a DICOMDIR references before gathering.
   */
  private File[] inputFiles;
  /**
   * Caller-owned counter: element 0 receives the byte size of every inserted image after
   * decompression, so it needs at least one element.
   */
  private int[] byteCount;

  /**
   * Volatile because abort() sets it from another thread while run() polls it through
   * handleAbort().
   */
  private volatile boolean abortRequested = false;
  /**
   * Once set, every later abort check also answers true, so loading stops even after handleAbort()
   * has cleared the request.
   */
  private boolean failed = false;
  private boolean countOnly = false;

  public ImageLoader(
    File[] inputFiles,
    ViewerBean viewer,
    Component component,
    int[] byteCount) {
    super("JiveReviewInterfaceImageLoader#" + (++threadCount));

    // Blocks the calling thread until every earlier loader has stopped, so only this one is left
    // registered.
    abortAll();
    loaders.add(this);
    this.viewer = viewer;
    this.component = component;
    this.byteCount = byteCount;
    this.loadedCount = 0;
    this.inputFiles = inputFiles;
    // One below Thread.NORM_PRIORITY.
    this.setPriority(4);
  }

  /**
   * Must be called before start(); when set, collectFiles() takes the inputs as they are, without
   * DICOMDIR lookup, folder walk or filtering.
   */
  public void setCountOnly(boolean countOnly) {
    this.countOnly = countOnly;
  }

  public void run() {

    try {
      collectFiles();

      // Only an abort during gathering sets failed here, so nothing is loaded and the viewer gets
      // the error end again.
      if (failed) {
        viewer.setEndOfImageTransmissionOnError();

        return;
      }

      loadImages();
    } catch (Throwable e) {
      // ThreadDeath is passed on so Thread.stop() still ends the thread; any other failure is only
      // logged.
      if (e instanceof ThreadDeath) {
        throw ((ThreadDeath) e);
      } else {
        logger.error("ImageLoader.run() failed:" + e, e);
      }
    }
  }

  private void collectFiles() {

    if (!countOnly) {
      // A DICOM medium, given as its DICOMDIR or as the folder holding it, shows the files its
      // DICOMDIR references.
      File dicomDir = findDicomDir(inputFiles);
      if (dicomDir != null) {
        File[] referencedFiles = getReferencedFiles(dicomDir);
        // An unreadable DICOMDIR leaves the inputs as given; a readable one with no resolvable
        // files leaves an empty list, which ends in zero images.
        if (referencedFiles != null) {
          inputFiles = referencedFiles;
        }
      }

      // Several inputs holding a folder are gathered as a single folder is: the files below them all.
      if (inputFiles.length == 1 || Arrays.stream(inputFiles).anyMatch(File::isDirectory)) {
        // A single plain file is taken without any check; otherwise the inputs are walked down to
        // their files.
        if (inputFiles.length > 1 || inputFiles[0].isDirectory()) {
          int i;

          int r;
          boolean isOne;

          Vector vector = new Vector();

          addFilesRecursively(vector, inputFiles);

          File[] files = new File[vector.size()];

          for (i = 0; i < files.length; i++) {
            files[i] = (File) vector.get(i);
          }

          Vector filteredVector = new Vector(89);

          for (i = 0; i < files.length; i++) {
            isOne = true;

            if (files[i].isDirectory()) {
              continue;
            }

            try {
              String s = files[i].getAbsolutePath().toLowerCase();

              boolean isImage = false;

              for (r = 0; r < imageExtensions.length; ++r) {
                if (s.endsWith(imageExtensions[r])) {
                  isImage = true;
                  // Pushing r past the end stops the loop at the first matching extension.
                  r = imageExtensions.length + 10;
                }
              }

              if (!isImage) {
                for (r = 0; r < nonImageExtensions.length; ++r) {
                  if (s.endsWith(nonImageExtensions[r])) {
                    isOne = false;
                    r = nonImageExtensions.length + 10;
                  }
                }
              }

              // Checked per file, so an abort stops a long scan at once; the files kept so far are
              // still stored, but run() then skips loading.
              if (failed || handleAbort()) {
                failed = true;

                break;
              }

              try {
                if (isOne && !isImage) {
                  // Reads and decompresses the whole file only to learn its media storage SOP
                  // class; any failure here, such as a file that is not DICOM, drops the file.
                  TransferSyntaxDetector.detectTransferSyntax(new ByteArrayAccessor(StoreUtil.getBytesAndDecompressIfPossible(FileAccess.getFileLocal(files[i]))));
                  if (!PtolemaeusDecoderFacade.isVisualizableSOPClass(TransferSyntaxDetector.getMediaStorageSopClassUid())) {
                    isOne = false;
                  }
                }
              } catch (Exception e) {
                isOne = false;
              }

              if (isOne) {
                filteredVector.addElement(files[i]);
                // Keeps the viewer's expected count in step with the scan, e.g. 3 after the third
                // kept file.
                viewer.setExpectedNumberOfImages(filteredVector.size());
              }
            } catch (Exception e) {
              logger.error(e);
              e.printStackTrace();
            }
          }

          int imageCount = filteredVector.size();

          imageFiles = new File[imageCount];

          if (imageCount == 0) {
            return;
          }

          File tempFile;

          for (i = 0; i < imageCount; i++) {
            tempFile = (File) filteredVector.elementAt(i);

            // With kept files A, B, C the array becomes C, B, A; loadImages() counts down from the
            // last index, so A is inserted first.
            imageFiles[(imageCount - i) - 1] = tempFile;
          }
        } else {
          // A single path that is not a file leaves imageFiles null, and loadImages() then does
          // nothing.
          if (inputFiles[0].isFile()) {
            imageFiles = inputFiles;
          }
        }
      } else {
        // Several plain inputs, none a folder, such as the files of a DICOMDIR: every file whose
        // name does not start with a dot is taken unread.
        int imageFileCount = 0;

        for (int i = 0; i < inputFiles.length; i++) {
          if (inputFiles[i].isFile() && (inputFiles[i].getName().charAt(0) != '.')) {
            imageFileCount++;
          }

          if (failed || handleAbort()) {
            failed = true;
            break;
          }
        }

        imageFiles = new File[imageFileCount];
        viewer.setExpectedNumberOfImages(imageFiles.length);

        if (imageFileCount == 0) {
          return;
        }

        // The first pass only sized the array; this pass fills it from the end, again reversing
        // the order.
        for (int i = 0; i < inputFiles.length; i++) {
          if (inputFiles[i].isFile() && (inputFiles[i].getName().charAt(0) != '.')) {
            imageFileCount--;
            imageFiles[imageFileCount] = inputFiles[i];
          }

          if (failed || handleAbort()) {
            failed = true;
            break;
          }
        }
      }
    } else {
      // Takes every input as it is, files and folders alike, reversed like the other branches.
      int i = inputFiles.length;
      imageFiles = new File[inputFiles.length];
      viewer.setExpectedNumberOfImages(imageFiles.length);

      for (int r = 0; r < inputFiles.length; r++) {
        i--;
        imageFiles[i] = inputFiles[r];
      }
    }
  }

  /**
   * @return the DICOMDIR given as the only input, or the one at the top of the only folder given;
   *         null if there is none
   */
  private static File findDicomDir(File[] files) {
    // Several inputs are never treated as a medium.
    if (files.length != 1) {
      return null;
    }
    if (files[0].isFile()) {
      return files[0].getName().equalsIgnoreCase(DICOMDIR_NAME) ? files[0] : null;
    }
    // Only the folder's own entries are searched, not its subfolders; listFiles() gives null for
    // anything that is not a readable folder.
    File[] entries = files[0].listFiles();
    if (entries != null) {
      for (int i = 0; i < entries.length; i++) {
        if (entries[i].isFile() && entries[i].getName().equalsIgnoreCase(DICOMDIR_NAME)) {
          return entries[i];
        }
      }
    }
    return null;
  }

  /**
   * Reads the DICOMDIR and resolves the file ID of each of its records against the medium's
   * folder (the DICOMDIR's own folder); a file written without its extension is found by its
   * name's start, as the DICOMDIR builder names them.
   *
   * @return the referenced files in the order of the records; null if the DICOMDIR cannot be read
   */
  private static File[] getReferencedFiles(File dicomDir) {
    File medium = dicomDir.getAbsoluteFile().getParentFile();
    Vector files = new Vector();
    try {
      DicomSequence records = new DicomDirectory(dicomDir.getPath()).getFileSetModule().getDirectoryRecords();
      for (int i = 0; i < records.getItemCount(); i++) {
        String fileID = new DirectoryLevelRecord(records.getItem(i)).getReferencedFileID();
        // Records that reference no file are skipped.
        if (fileID != null) {
          // DICOM file IDs separate their components with backslashes, so these become the
          // platform separator before resolving against the medium folder.
          String path = DicomDirBuilder.findFile(new File(medium, fileID.replace('\\', File.separatorChar)).getPath());
          if (path != null) {
            files.add(new File(path));
          } else {
            // A missing file is left out with a warning instead of failing the whole medium.
            logger.warn("File " + fileID + " of " + dicomDir + " not found");
          }
        }
      }
    } catch (Exception e) {
      logger.error("Cannot read the DICOMDIR " + dicomDir + ": " + e, e);
      return null;
    }
    return (File[]) files.toArray(new File[files.size()]);
  }

  /**
   * Depth-first: a folder's files follow in unsorted listFiles() order; a null list from an
   * unreadable folder is ignored.
   */
  private void addFilesRecursively(Vector files, File[] ffla) {
    if (ffla != null) {
      for (int i = 0; i < ffla.length; i++) {
        if (ffla[i].isDirectory()) {
          addFilesRecursively(files, ffla[i].listFiles());
        } else {
          files.add(ffla[i]);
        }
      }
    }
  }

  private void loadImages() {
    if (component != null) {
      component.repaint();
    }

    if ((imageFiles != null) && (imageFiles.length != 0)) {
      boolean success = true;

      // For the extended viewer, stops its load timer, clears the shown images and asks the client
      // to switch to the viewer tab before the first insert.
      if (viewer instanceof com.fenvonor.jiveX.viewer.ExtendedViewerBean) {
        TimeOMeter.stop(((ExtendedViewerBean) viewer).getLoadTimerID());
        ((ExtendedViewerBean) viewer).resetImageViewer();
        RequestSender.send(ClientCommandEvent.ClientCommandType.SWAPTOVIEWERTAB);
      }

      // The viewer gets a decoding message with 0 before the loop and with the file count after
      // it.
      viewer.handleImageDecodingError(new DecodingErrorMessage(0));
      viewer.setExpectedNumberOfImages(imageFiles.length);

      for (int i = imageFiles.length - 1; i >= 0; i--) {

        try {
          if (failed || handleAbort()) {
            failed = true;

            break;
          }

          // A lone file named exactly dcmpre is a blob of several images read in sequence instead
          // of one DICOM file.
          if ((imageFiles.length == 1) && (imageFiles[0].getName().equals("dcmpre"))) {
            BlobFile reader = null;

            try {
              reader = new BlobFile(imageFiles[0]);

              reader.openForSequentialRead();

              // Reading to the end gives the entry count; the blob is then closed and reopened to
              // read from its first entry.
              viewer.setExpectedNumberOfImages(reader.getLastTokenIndex());

              // reopen to read the entries from the start after counting
              reader.closeAfterRead();
              reader.openForSequentialRead();

              boolean setWindowing = true;

              while (reader.hasNext()) {
                // Windowing is set only from the first entry; an insert refused after an abort
                // ends the blob.
                if (insertImage(reader.readNext().userData, setWindowing)) {
                  if (setWindowing) {
                    setWindowing = false;
                  }
                } else {
                  break;
                }
              }
            } finally {
              if (reader != null) {
                reader.closeAfterRead();
                reader.free();
              }
            }

            // The blob held all images, so the file loop ends here.
            break;
          }

          byte[] ffla = FileAccess.getFileLocal(imageFiles[i]);

          // Windowing is set only for index 0, which is the last file inserted.
          success = insertImage(ffla, (i == 0));

          if (!success) {
            failed = true;

            break;
          }

        } catch (OutOfMemoryError caught) {
          // Running out of memory stops loading, but the transmission is still ended normally
          // below.
          ErrorDialogHandler.getInstance().handleErrorType(ErrorKind.OUT_OF_MEMORY_ERROR);

          break;
        } catch (LessMemoryException caught) {
          logger.error(
            "Less memory detected, only " + loadedCount + " images out of " + imageFiles.length
                + " are loaded!");
          ErrorDialogHandler.getInstance().handleErrorType(ErrorKind.OUT_OF_MEMORY_ERROR);

          break;
        } catch (LessCodecException ce) {
          // Decoding errors go to the viewer and loading continues with the next file.
          logger.error("Error in ImageLoader", ce);

          DecodingErrorMessage message = new DecodingErrorMessage(ce.getMessage());

          viewer.handleImageDecodingError(message);
        } catch (InvalidDicomException ce) {
          logger.error("Error in ImageLoader", ce);

          DecodingErrorMessage message = new DecodingErrorMessage(ce.getMessage());

          viewer.handleImageDecodingError(message);
        } catch (Exception e) {
          logger.error("Error in ImageLoader", e);
        } catch (Error e) {
          if (!(e instanceof ThreadDeath)) {
            logger.error("Error in ImageLoader:" + e, e);

            break;
          }
        }
      }

      if (component != null) {
        component.repaint();
      }

      // Sent even when the loop stopped early; after an abort the viewer has then had both the
      // error end and this end.
      viewer.setEndOfImageTransmission();

      DecodingErrorMessage message = new DecodingErrorMessage(imageFiles.length);

      viewer.handleImageDecodingError(message);
    } else {
      return;
    }

    // Fields are dropped and the loader unregisters only after a load with files; an empty or
    // missing list returns before this.
    viewer = null;
    component = null;
    imageFiles = null;

    GcUtil.runGarbageCollection();
    loaders.remove(this);
  }

  private boolean insertImage(byte[] imageData, boolean setWindowing)
    throws LessBaseException,
      InvalidDicomException,
      IllegalArgumentException,
      InterruptedException {
    // Abort is polled before and after each slow step, decompression and insertion, so a request
    // is honoured between them.
    if (failed || handleAbort()) {
      failed = true;

      return false;
    }

    try {
      // Data that cannot be decompressed is inserted as read.
      imageData = StoreUtil.getBytesAndDecompressIfPossible(imageData);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (failed || handleAbort()) {
      failed = true;

      return false;
    }

    try {
      if (viewer instanceof ExtendedViewerBean) {
        ((ExtendedViewerBean) viewer).insertDicomImage(
          imageData,
          "$FROMFILESYSTEM#",
          setWindowing,
          "",
          null);
      } else {
        viewer.insertDicomImage(imageData, "", false, "", null);
      }
    } catch (DicomParseException dpe) {
      // A parse failure is only logged; the image still counts as loaded and its bytes are added
      // below.
      logger.warn("Cannot insert DICOM image " + dpe);
    }

    if (failed || handleAbort()) {
      failed = true;

      return false;
    }

    // Adds the decompressed size, e.g. two images of 524288 bytes raise element 0 by 1048576.
    byteCount[0] += imageData.length;
    imageData = null;
    loadedCount++;

    return true;
  }

  /**
   * Consumes the request by clearing the flag and tells the viewer the transmission ended on
   * error; callers then set failed so later checks stay true.
   */
  private boolean handleAbort() {
    if (abortRequested) {
      abortRequested = false;
      viewer.setEndOfImageTransmissionOnError();

      return true;
    } else {
      return false;
    }
  }

  /**
   * Requests a stop, polls every 100 ms until the thread has ended, then clears the flag; a loader
   * never started returns at once, and an interrupt while waiting is rethrown.
   */
  public void abort()
    throws Exception {
    abortRequested = true;

    try {
      while (isAlive()) {
        Thread.sleep(100L);
      }
    } catch (Exception e) {
      throw e;
    }

    abortRequested = false;
  }

  public static void abortAll() {
    // Copies the registry first, since a loader that finishes while being aborted removes itself
    // from the list.
    ImageLoader[] ile = new ImageLoader[loaders.size()];

    for (int i = 0; i < loaders.size(); i++) {
      ile[i] = (ImageLoader) loaders.get(i);
    }

    for (int i = 0; i < ile.length; i++) {
      try {
        ile[i].abort();
      } catch (Exception e) {
        logger.error(e);
      }
    }

    // Clears the list even for loaders whose abort threw.
    loaders.clear();
  }
}
