package com.fenvonor.jiveX.tools.imagetype.mp4;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.codec.TransferSyntaxConverter;
import com.fenvonor.dicomTk.data.AbstractSyntaxNames;
import com.fenvonor.dicomTk.data.TransferSyntaxValues;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.imageio.codec.EncodingException;
import com.fenvonor.imageio.codec.EncodingImpossibleException;
import com.fenvonor.imageio.codec.NoEncodingNeededException;
import com.fenvonor.jiveX.tools.imagetype.ImageDefinition;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.FileWriteUtils;
import com.fenvonor.tools.core.number.DurationNumberConverter;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.lang.ObjectUtils;
import com.fenvonor.tools.bytesize.ByteSize;
import com.fenvonor.tools.system.FilesystemProperties;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * Converter for creating an mp4 flavor of a given DICOM multiframe image file. The converter
 * differentiates between three conversion scenarios:
 * <ol>
 * <li>Pass-through: The given DICOM file contains video data already in the preferred format.
 * The video data is only returned if FORCE_VIDEO_EXTRACTION is set in the ImageDefinition,
 * otherwise a {@link NoEncodingNeededException} is thrown.</li>
 * <li>Conversion with {@link Dcm2mp4}: if the DICOM file is a multi-frame object without video
 * data.</li>
 * <li>Conversion with {@link FFmpeg}: if the DICOM container already contains video data but it is
 * not in the preferred format.</li>
 * </ol>
 * <h2>Implementation information:</h2>
 * <p>
 * This class basically is a wrapper for {@link FFmpeg} and {@link Dcm2mp4} to encode each a
 * distinct supported encoding to mp4 or direct pass-thru as described above. These classes call
 * an external executable.</p>
 * <h2>Configuration:</h2>
 * <p>
 * A set of configuration parameters may be added to the {@link ImageDefinition} to be processed.
 * Find a more detailed description at the corresponding constant fields.
 * </p>
 */
public class DicomMP4Converter {

  /**
   * Expected container type and codecs of the preferred video format.
   */
  static final String EXPECTED_CONTAINER_TYPE = "MP4";
  static final String EXPECTED_AUDIO_CODEC = "AAC";
  static final String EXPECTED_VIDEO_CODEC = "AVC";

  /* names of temp video file used for input */
  private static final String TEMP_VIDEO_FILE_NAME = "in.video";

  private static final String TEMP_DICOM_FILE_NAME = "in.dcm";

  /**
   * @see #ensureExistingTempDir(DicomMP4ConverterContext)
   */
  static final String CFG_TEMP_DIR = "TEMP_DIR";
  /**
   * A relative path, resolved against the JVM's current directory, unlike the dcm2mp4 executable,
   * which is located through WorkingDirectory.
   */
  private static final String DEFAULT_TEMP_DIR = "bin/video/temp";

  /**
   * @see #ensureEnoughFreeSpaceInTempDir(DicomMP4ConverterContext)
   */
  private static final String CFG_RESERVED_SPACE = "RESERVED_SPACE";

  /**
   * We make sure to keep 1 GB free for safety reasons.
   */
  private static final long DEFAULT_RESERVED_SPACE = 1024 * 1024 * 1024L;

  /**
   * If parameter is set to <em>true</em>, this class does not delete the output file from the
   * {@link DicomMP4ConverterContext#getTempDir()}, which allows to inspect the contents of the
   * temporarily created file.
   */
  private static final String PROP_KEEP_OUT_FILE = "DicomMP4Converter.keepOutFile";

  /**
   * The name of the output file created by converter.
   */
  static final String TEMP_OUTPUT_FILE_NAME = "out.mp4";

  /**
   * Logger for this converter.
   */
  private static final Logger logger = LoggerFactory.getInstance("DicomMP4Converter");

  /**
   * Ensures that TEMP_DIR ({@link DicomMP4Converter#CFG_TEMP_DIR}) exists, throws
   * Exception otherwise. If custom TEMP_DIR is not set, default is used.
   * 
   * @param ctx
   *          used to set up temp dir in;
   *          
   * @throws IOException
   */
  private static void ensureExistingTempDir(DicomMP4ConverterContext ctx) throws IOException{
    File tempDir;
    ImageDefinition def = ctx.getImageDefinition(); 
    if(def.get(CFG_TEMP_DIR) != null){
      // Custom temp dir
      tempDir = new File(def.get(CFG_TEMP_DIR).toString());
      if(logger.debugIsEnabled()){
        logger.debug("using custom temp dir: " + tempDir);
      }
    } else{
      // Use default temp dir
      tempDir = new File(DEFAULT_TEMP_DIR);
    }

    // mkdirs runs only when the directory is missing. A regular file at this path makes it fail
    // and ends the conversion.
    if(tempDir.isDirectory() == false && tempDir.mkdirs() == false){
      throw new IOException("TEMP_DIR could not be created: " + tempDir.getAbsolutePath());
    }
    // The temp dir is set on the context only on success; close() relies on this to skip the
    // output file when setup failed.
    ctx.setTempDir(tempDir);
  }

  /**
   * Deletes old temporary files in the temp dir, if existing.
   * 
   * @param ctx
   *          the context used to get the temp dir to work in
   * 
   * @throws IOException
   */
  private static void deleteOldTempFiles(DicomMP4ConverterContext ctx)
      throws IOException{
    // Every regular file in the temp dir is deleted, not only the files named by this class, so
    // the directory must hold nothing else. Subdirectories are left alone. This also removes an
    // out.mp4 kept through PROP_KEEP_OUT_FILE on an earlier run.
    File[] filesInTempDir = ctx.getTempDir().listFiles();
    for(File file : filesInTempDir){
      if(file.isFile() && !file.delete()){
          throw new IOException("Failed to delete old temp file: "
              + file.getAbsolutePath());
      }
    }
  }

  /**
   * Checks if there is enough free space for the creation of the mp4 video and throws an
   * <code>IOException</code> if not. Assuming the whole video-data is converted within one step, we
   * need to allocate:
   * <ul>
   * <li>1x the size of video data for temp input file</li>
   * <li>1x the size of video data for output file =====><br>
   * 2x the size of video data as temp buffer</li>
   * </ul>
   * In addition the reserved space is kept free, which is {@link #DEFAULT_RESERVED_SPACE} unless
   * {@link #CFG_RESERVED_SPACE} is configured.
   * 
   * @param ctx
   *          the context used to get the video bytes and the temp dir
   * 
   * @throws IOException
   */
  private static void ensureEnoughFreeSpaceInTempDir(final DicomMP4ConverterContext ctx)
      throws IOException{
    // determine space can be stored to temp dir using reserved space as default:
    long reservedSpace = DEFAULT_RESERVED_SPACE;
    // The configured value is parsed by ByteSize. If parsing fails, the default of 1 GB
    // is kept and the error is only logged.
    if(ctx.getImageDefinition().get(CFG_RESERVED_SPACE) != null){
      // Custom reserved space
      String spaceString = ctx.getImageDefinition().get(CFG_RESERVED_SPACE).toString();
      try{
        reservedSpace = ByteSize.parseBytes(spaceString);
        if(logger.debugIsEnabled()){
          logger.debug("using custom reserved space: " + reservedSpace);
        }
      } catch(NumberFormatException e){
        logger.error("failed to read "
            +DicomMP4Converter.CFG_RESERVED_SPACE
            + "from value '" + spaceString
            + "' - using default: "
            + DicomMP4Converter.DEFAULT_RESERVED_SPACE);
        reservedSpace = DicomMP4Converter.DEFAULT_RESERVED_SPACE;
      }
    }

    // The whole DICOM byte array is counted twice, once for the temp input and once for the output
    // file, even when only part of it is video. For example, 300 MiB of bytes with the default
    // reserve of 1,073,741,824 bytes needs 1,702,887,424 bytes free. The 2L keeps the product in
    // long range.
    long requiredSpace = ctx.getBytes().length * 2L + reservedSpace;
    long freeSpace = FilesystemProperties.getDiskFree(ctx.getTempDir());
    if(freeSpace < requiredSpace){
      throw new IOException("not enough free space in temp dir for video creation"
          + " - required: " + requiredSpace + " bytes, but free space was: "
          + freeSpace + " bytes in directory: " + ctx.getTempDir());
    }
  }

  /**
   * Performs copy of video content into a temp file located in temp dir. This is done by writing
   * the binary data of the element returned by getElementContainingVideoData() to a new file and
   * in addition to that detecting the video encoding of the new file.
   * 
   * @param ctx
   *          the context holding all relevant data including parameter for processing some image
   * @param mpegTS
   *          true if the video is available in MPEG TS transfer syntax
   * @param miw
   *          the MediaInfoWrapper used for detecting the video format.
   * 
   * @throws IOException
   * @throws InterruptedException
   * @throws EncodingImpossibleException
   * @throws EncodingException
   */
  private static void copyVideoContentToTempVideoFile(
      final DicomMP4ConverterContext ctx, boolean mpegTS, MediaInfoWrapper miw)
          throws IOException,
          EncodingException, InterruptedException{
    String sopInstanceUID = ctx.getDicom().getSOPCommonModule().getSOPInstanceUID();

    ValueRepOB videoDicomElement = null;
    // A CommonDicomException is only logged; it leaves the element null, which ends in the
    // EncodingImpossibleException below.
    try{
      videoDicomElement = ctx.getDicom().getImageModule().getElementContainingVideoData(mpegTS);
    } catch(CommonDicomException e){
      if(logger.debugIsEnabled()){
        logger.debug("failed reading video data", e);
      }
    }
    if(videoDicomElement != null){
      if(logger.debugIsEnabled()){
        logger.debug("found video data in element: "
            + videoDicomElement.getDicomTag() + " - " + videoDicomElement.valueDump());
      }
      try{
        // check intermediate overflow
        long possibleIntOverflow = videoDicomElement.getStreamStartPosition()
            + videoDicomElement.getStreamLength();
        // Start plus length must fit in an int because both are cast to int for writeArrayToFile
        // below. For example, start 1,000 and length 2,147,483,000 give 2,147,484,000, which is
        // rejected.
        if(possibleIntOverflow > Integer.MAX_VALUE){
          // we cannot load files bigger than 2GB as java arrays can have only a maximum size of an
          // int.
          throw new IOException("cannot handle files bigger than 2 GB!"
              + " offset of video data was at: "
              + possibleIntOverflow + " bytes");
        }

        // The file is set on the context before writing, so the IOException handler and close()
        // can find and remove a partly written file.
        ctx.setTempVideoFile(new File(ctx.getTempDir(),
            TEMP_VIDEO_FILE_NAME).getAbsoluteFile());
        FileWriteUtils.writeArrayToFile(ctx.getBytes(), ctx.getTempVideoFile(),
            (int)videoDicomElement.getStreamStartPosition(),
            (int)videoDicomElement.getStreamLength());
        if(logger.debugIsEnabled()){
          logger.debug("created temp video file: " + ctx.getTempVideoFile());
        }

        // determine format of video file:
        VideoEncoding detectedVideoFormat = miw.detectEncoding(
            ctx.getTempVideoFile(), 0, 0);
        if(logger.debugIsEnabled()){
          logger.debug("video stream in " + sopInstanceUID
              + "@" + videoDicomElement.getStreamStartPosition()
              + "+" + videoDicomElement.getStreamLength()
              + (detectedVideoFormat.isPreferredFormat()
                  ? " HAS correct encoding" : " does NOT have correct encoding"));
        }
        // The detected encoding later selects FFmpeg, pass-through or forced extraction.
        ctx.setVideoEncoding(detectedVideoFormat);

      } catch(OutOfMemoryError e){
        // An OutOfMemoryError is turned into an EncodingException, so the caller sees a failed
        // encoding instead of an Error.
        throw new EncodingException(e);
      } catch(IOException e){
        // clean up
        File tempFile = ctx.getTempVideoFile();
        if(tempFile != null
            && tempFile.exists()){
          // If the partial file cannot be deleted, the original IOException becomes the cause of a
          // new one instead of being rethrown.
          if(tempFile.delete() == false){
            throw new IOException("could clean up temp file - reason for cleanup was: ", e);
          }
        }
        // rethrow
        throw e;
      } catch(ExecutionException e){
        // attach to EncodingException for later handling of this exception
        throw new EncodingException("could not detect video codec", e);
      }
    } else{
      throw new EncodingImpossibleException(
          "no valid video data found in video object: " + sopInstanceUID);
    }
  }

  /**
   * Copies the binary multiframe content to a temp file which can be used by {@link Dcm2mp4}.
   * 
   * @param ctx
   *          the context holding all relevant data including parameter for processing some image
   * 
   * @throws IOException
   * @throws EncodingException
   * @throws CommonDicomException
   */
  private static void copyMultiframeToTempDicomFile(final DicomMP4ConverterContext ctx)
      throws IOException,
      CommonDicomException, EncodingException{
    if(logger.debugIsEnabled()){
      logger.debug("found transformable multiframe object");
    }
    // As with the video file, it is set on the context before writing, so cleanup can find a
    // partly written file.
    ctx.setTempDicomFile(new File(ctx.getTempDir(),
        TEMP_DICOM_FILE_NAME).getAbsoluteFile());
    // Boolean.getBoolean is true only when the system property equals "true", ignoring case, so
    // the JPEG 2000 conversion stays on unless that property is set.
    try{
      // To prevent forwarding bytes to dcm2mp4 that is not suitable for processing we identify
      // JPEG 2000 transfer syntaxes and convert them, unless disabled by system property.
      boolean DECODE_JPG2000_AVI = !Boolean.getBoolean("jx.cs.DecodeJPG2000ToAVIDisabled");
      TransferSyntax transferSyntax = ctx.getDicom().getParsedTransferSyntax();

      byte[] data;
      // Only these two transfer syntax UIDs are converted; a null transfer syntax keeps the
      // original bytes.
      if(DECODE_JPG2000_AVI && transferSyntax != null && (
          "1.2.840.10008.1.2.4.91".equals(transferSyntax.getTransferSyntaxString())
          || "1.2.840.10008.1.2.4.90".equals(transferSyntax.getTransferSyntaxString()))){
          data = TransferSyntaxConverter.convertFromJPG2000Lossless(ctx.getBytes());
      } else{
        // use original byte array!
        data = ctx.getBytes();
      }

      FileWriteUtils.writeArrayToFile(data,
          ctx.getTempDicomFile());
      if(logger.debugIsEnabled()){
        logger.debug("created temp dcm file: " + ctx.getTempDicomFile());
      }
    } catch(OutOfMemoryError e){
      throw new EncodingException(e);
    } catch(IOException e){
      // clean up
      if(ctx.getTempDicomFile().exists()){
        if(ctx.getTempDicomFile().delete() == false){
          throw new IOException("Could clean up temp file - reason for cleanup was: ", e);
        }
      }
      // rethrow
      throw e;
    }
  }

  /**
   * All converter calls are synchronized (on class instance), so encodings never run in parallel.
   * This blocks other image requests while a single one is in process.
   * 
   * @param ctx
   *          the context holding all relevant data including parameter for processing some image;
   *          never null
   * @param ffmpeg
   *          used if the contained video data is not in the preferred format.
   * @param miw
   *          the MediaInfoWrapper used for detecting the video format.
   * @param dcm2mp4
   *          used if the video data could not be found as video stream at object level. That is if
   *          it comes as multi-frame object
   * 
   * @return the result of the conversion as byte array
   * 
   * @throws InterruptedException
   * @throws EncodingException
   */
  private static synchronized byte[] convert_staticSync(DicomMP4ConverterContext ctx, FFmpeg ffmpeg,
      MediaInfoWrapper miw, Dcm2mp4 dcm2mp4) throws 
      InterruptedException, EncodingException{
    // Static and synchronized on the DicomMP4Converter class, a separate lock from the one in
    // Dcm2mp4. Only one conversion at a time uses the shared temp dir and its fixed file names.
    long t0 = System.currentTimeMillis();
    // Order matters here. The temp dir must exist before its old files are deleted, and free space
    // is measured only after that deletion, so removed leftovers count as free.
    try{
      ObjectUtils.requireNonNull(ctx, "ctx must not be null!");
      ObjectUtils.requireNonNull(dcm2mp4, "dcm2mp4 must not be null!");
      ObjectUtils.requireNonNull(ffmpeg, "ffmpeg must not be null!");
      ObjectUtils.requireNonNull(miw, "miw must not be null!");
      if(logger.infoIsEnabled()){
        logger.info("START creating 'mp4' flavor for image: "
            + ctx.getDicom().getSOPCommonModule().getSOPInstanceUID());
      }

      // ensure existing TEMP dir
      ensureExistingTempDir(ctx);

      // Check if old temporary conversion file exists and delete it.
      deleteOldTempFiles(ctx);

      // Check for enough free space for conversion in temp dir and throw exception if not:
      ensureEnoughFreeSpaceInTempDir(ctx);

      // For scenarios with FFmpeg / Dcm2mp4 execution:
      // we need to copy the binary data to a file before:
      DicomObject dcm = ctx.getDicom();

      boolean mpegTS = TransferSyntaxValues.isMPEGTransferSyntax(dcm.getParsedTransferSyntax().
          getTransferSyntaxString());

      // Video data takes precedence. An MPEG transfer syntax or Visus MPEG data takes the video
      // path even when the object is also a multiframe image.
      if(mpegTS == true || dcm.getImageModule().hasVisusMPEGData()){
        copyVideoContentToTempVideoFile(ctx, mpegTS, miw);
      }
      // handle multiframes only if it is no video object:
      else if(dcm.getImageModule().isMultiframeImage() == true){
        // SOP classes matched by isIgnoreAviUID get no temp DICOM file, so they fall through to
        // the EncodingImpossibleException below.
        if(AbstractSyntaxNames.isIgnoreAviUID(dcm.getSOPCommonModule()
            .getSOPClassUID()) == false){
          copyMultiframeToTempDicomFile(ctx);
        }
      }
      // else - no file copy needed for pass-thru conversions

      // run checks on video format to conversion
      if(ctx.getVideoEncoding() != null && 
          !ctx.getVideoEncoding().isPreferredFormat() && 
          ctx.getTempVideoFile() != null){
        // run FFmpeg-Conversion:
        return ffmpeg.convert(ctx);

      } else if(ctx.getTempDicomFile() != null){
        // run dcm2mp4 conversion:
        return dcm2mp4.convert(ctx);
      }

      // return result of pass-through conversion

      // Check if extraction of the video data is forced
      if(ctx.getVideoEncoding() != null && ctx.getVideoEncoding().isPreferredFormat()){
        // Only a value that parses as true, ignoring case, forces extraction. The returned bytes
        // are read before the finally block deletes the temp video file.
        Object forceExtractionParam = ctx.getImageDefinition().get("FORCE_VIDEO_EXTRACTION");
        if(forceExtractionParam != null && Boolean.parseBoolean(forceExtractionParam.toString())){
          return FileAccess.getFileLocal(ctx.getTempVideoFile());
        } else{
          // video is in correct format
          throw new NoEncodingNeededException("No encoding needed - video is already present "
              + "in target format");
        }
      }
      // Reached when no path applies, for example a single-frame object without video data or a
      // multiframe object of an ignored SOP class.
      throw new EncodingImpossibleException("Not acceptable multiframe or video file -"
          + " object cannot be converted!");

    } catch(InterruptedException e){
      // Interruption and encoding failures pass through unchanged; anything else, IOException
      // included, is wrapped in an EncodingException.
      throw e;
    } catch(EncodingException e){
      throw e;
    } catch(Exception e){
      throw new EncodingException(e);
    } finally{
      if(logger.infoIsEnabled()){
        logger.info("DONE creating 'mp4' flavor for image: "
            + ctx.getDicom().getSOPCommonModule().getSOPInstanceUID()
            + ", duration: "
            + DurationNumberConverter.toString(System.currentTimeMillis() - t0));
      }
      // close runs on every path. Temp files are removed after each conversion, with failures only
      // logged; out.mp4 is kept only when PROP_KEEP_OUT_FILE is set.
      close(ctx);
    }
  }
  
  /**
   * The public method is used to perform all required preparation steps before calling
   * {@link #convert_staticSync(DicomMP4ConverterContext, FFmpeg, MediaInfoWrapper, Dcm2mp4)}.<br>
   * After the preparation step, the encoder calls are synchronized. Refer to it for further
   * details.
   * @param def
   * 
   * @param dcm
   * 
   * @param bytes
   * 
   * @return
   * 
   * @throws InterruptedException
   * @throws NoEncodingNeededException
   * @throws EncodingImpossibleException
   * @throws EncodingException
   */
  public byte[] convert(ImageDefinition def, DicomObject dcm,
      byte[] bytes) throws InterruptedException, NoEncodingNeededException, EncodingImpossibleException,
  EncodingException{
    // Create MediaInfo, FFmpeg and dcm2mp4 objects
    MediaInfoWrapper miw = createMediaInfoWrapper();
    // Helpers and context are created per call, outside the class lock; subclasses can replace the
    // helpers through the factory methods.
    FFmpeg ffmpeg = createFFmpeg();
    Dcm2mp4 dcm2mp4 = createDcm2mp4();

    DicomMP4ConverterContext ctx = new DicomMP4ConverterContext(
        def, dcm, bytes);
    return convert_staticSync(ctx, ffmpeg, miw, dcm2mp4);
  }

  // ////////////////////////////////////////////////////////////////////
  // //////////////////////// FACTORY AND CLEANUP /////////////////////////
  // ////////////////////////////////////////////////////////////////////

  /**
   * Factory method creating a new instance of {@link Dcm2mp4} to be used for processing.
   */
  protected Dcm2mp4 createDcm2mp4(){
    return new Dcm2mp4();
  }

  /**
   * Factory method creating a new instance of {@link FFmpeg} to be used for processing.
   */
  protected FFmpeg createFFmpeg(){
    return new FFmpeg();
  }

  /**
   * Factory method creating a new instance of {@link MediaInfoWrapper} to be used for processing.
   */
  protected MediaInfoWrapper createMediaInfoWrapper() {
    return new MediaInfoWrapper();
  }

  /**
   * Performs cleanup of all the temp files created while conversion in a context.
   * 
   * @param ctx
   *          the object used to store all relevant objects for the complete process; never null
   */
  private static void close(DicomMP4ConverterContext ctx){
    File dcmFile = ctx.getTempDicomFile();
    if(dcmFile != null && dcmFile.isFile()){
      if(dcmFile.delete() == false){
        logger.warn("failed deleting temp dcm file: " + dcmFile);
      }
    }
    File videoFile = ctx.getTempVideoFile();
    if(videoFile != null && videoFile.isFile()){
      if(videoFile.delete() == false){
        logger.warn("failed deleting temp video file: " + videoFile);
      }
    }
    
    // PROP_KEEP_OUT_FILE is a system property and applies JVM-wide. The temp DICOM and video files
    // are deleted regardless.
    if(ctx.getTempDir() != null && Boolean.getBoolean(PROP_KEEP_OUT_FILE) == false){
      // delete output file - but only if we have a temp dir, it may be missing if
      // converter context is closed due to failing because of missing temp dir:
      File outFile = new File(ctx.getTempDir(), TEMP_OUTPUT_FILE_NAME);
      if(outFile.isFile()){
        if(outFile.delete() == false){
          logger.warn("failed deleting temp output file: " + outFile);
        }
      }
    }
  }
}
