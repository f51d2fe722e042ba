package com.fenvonor.jiveX.tools.imagetype.mp4;

import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.imageio.codec.EncodingException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.directories.WorkingDirectory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.lang.process.ProcessOutputListener;
import com.fenvonor.tools.lang.process.VisusProcess;
import com.fenvonor.tools.lang.process.event.ProcessOutputEvent;
import com.fenvonor.tools.system.OSVersion;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;

/**
 * Handles calls to the external program "dcm2mp4" for encoding multiframe DICOM objects to MP4. The dcm2mp4
 * executable is expected to be located within the working directory in the sub-directory <strong>"bin"</strong>.<br>
 * The specific sub directory is depending on the operating system the software is running at:
 * <ul>
 *     <li>"bin/video/dcm2mp4/windows" on Windows</li>
 *     <li>"bin/video/dcm2mp4/linux" on all other systems</li>
 * </ul>
 *
 * <p>Additionally following configuration parameters may be added to {@code ImageDefinition}:
 * <ul>
 *     <li><strong>DCM2MP4_PARAMS:</strong> allows to override default command line parameters used
 *     for video encoding, default is <strong>"-mfr 12 -fr ${frameRate}"</strong> + the location of input and 
 *     ouput file. {@code ${frameRate}} will be replaced with the frame rate calculated for the
 *     DICOM object. If both <strong>-center ${windowCenter}</strong> and <strong>-width ${windowWidth}</strong>
 *     are present, the place holders are replaced with the first window preset of the DICOM object.</li>
 *     <li><strong>DCM2MP4_FALLBACK_FPS:</strong> allows to define the fps used if the DICOM
 *     object does <em>not</em> define the playback speed to use. The value must be parsable as double
 *     value.</li>
 * </ul></p>
 */
class Dcm2mp4 {

  /**
   * If set explicitly, this variable overrides the default behaviour of
   * accessing dcm2mp4, which is to locate the executable in the working directory.<br>
   * This value usually is <em>null</em>.
   */
  private static String dcm2mp4Path;
  /**
   * Stores the exec parameters used for the last conversion.
   */
  @Deprecated
  private static String stringParameter;

  /**
   * The used frame rate used if the DICOM object does not have a playback time set.
   */
  private static final double DEFAULT_FRAME_RATE = 12;

  /**
   * ConfigurationParameter allowing to set a fall-back fps used for DICOM objects that do not
   * define the playback speed.
   */
  static final String CFG_DCM2MP4_FALLBACK_FPS = "DCM2MP4_FALLBACK_FPS";

  /**
   * ConfigurationParameter allowing to set additional parameters to be passed to dcm2mp4.
   */
  static final String CFG_DCM2MP4_PARAMS = "DCM2MP4_PARAMS";
  /*
   * The following definitions describe dcm2mp4 parameters that comprise placeholders to be
   * replaced with runtime values.
   */
  private static final String CFG_DCM2MP4_CENTER = "-center ${windowCenter}";
  private static final String CFG_DCM2MP4_WIDTH = "-width ${windowWidth}";

  /**
   * Logger for Dcm2mp4.
   */
  private static final Logger logger = LoggerFactory.getInstance("DicomMP4Converter.dcm2mp4");

  /**
   * Converts a DICOM image into an mp4 video container.
   * 
   * @param ctx
   *          the conversion context to be processed; must not be null.
   * 
   * @return binary data from MP4 encoded video file
   * 
   * @throws EncodingException
   * @throws InterruptedException
   */
  public byte[] convert(DicomMP4ConverterContext ctx) throws EncodingException, FileNotFoundException,
      InterruptedException{
    // Every instance funnels into the one static synchronized method, so conversions are
    // serialized on the Dcm2mp4 class lock however many instances exist.
    return convertStatic(ctx);
  }

  /**
   * Performs the conversion call to dcm2mp4 exec. Calls are synchronized so that only one
   * dcm2mp4 process runs at a time.
   * 
   * @param ctx
   *          the conversion context to be processed; never null.
   * 
   * @return binary data from MP4 encoded video file
   * 
   * @throws EncodingException
   */
  private static final synchronized byte[] convertStatic(DicomMP4ConverterContext ctx)
      throws EncodingException, FileNotFoundException, InterruptedException{

    if(ctx.getTempDicomFile().isFile() == false){
      throw new FileNotFoundException("input file not found: " + ctx.getTempDicomFile()
          .getAbsolutePath());
    }

    double frameRate = calculateFrameRate(ctx);
    File outputFile = new File(ctx.getTempDir(), DicomMP4Converter.TEMP_OUTPUT_FILE_NAME);
    // A leftover out.mp4 is removed first; otherwise a run that exits with 0 but writes nothing
    // would return the previous video. If removal fails, the conversion is aborted.
    if(outputFile.isFile()){
      if(outputFile.delete()==false){
        throw new EncodingException("could not delete old output file: "
            + outputFile.getAbsolutePath());
      }
    }

    String parameters = buildParameters(ctx, outputFile, frameRate);
    if(logger.debugIsEnabled()){
      logger.debug("using parameters: " + parameters);
    }

    // The path is filled only while the static field is still null, so a path given through
    // setDcm2mp4Path wins and the default is resolved once per JVM.
    initDcm2mp4ExecPath();
    File dcm2mp4Exec = new File(Dcm2mp4.dcm2mp4Path);
    if(!dcm2mp4Exec.isFile()){
      throw new FileNotFoundException("dcm2mp4 not found: " + dcm2mp4Exec.getAbsolutePath());
    }

    VisusProcess process = null;
    try{
      process = new VisusProcess(
          dcm2mp4Exec.getAbsolutePath(), parameters, dcm2mp4Exec.getParent());
      process.addProcessOutputListener(new Dcm2mp4ProcessOutputListener(logger));

      if(logger.infoIsEnabled()){
        logger.info("starting dcm2mp4 process:\n" + process.getCommand() + ' '
            + process.getArguments());
      }
      process.start();

      if(logger.infoIsEnabled()){
        logger.info("waiting for conversion to finish...");
      }
      // A failed join and a non-zero exit code are both treated as errors below; the exit code is
      // read even when the join failed.
      boolean joinedWithoutError = process.joinProcess();

      int exitCode = process.getExitCode();
      if(logger.debugIsEnabled()){
        logger.debug("finished... exit code: " + process.getExitCode());
      }
      if(joinedWithoutError==false || exitCode!=0){
        // 1 selects the error output stream
        String[] errorOut = process.getProcessOutput(1);
        String errorString = StringTool.concat(errorOut, "\n");
        throw new EncodingException(
            "dcm2mp4 returned error: "
                + exitCode + ", error output was:\n" + errorString, null);
      }
      // The whole video is read into memory. The file stays in the temp dir until
      // DicomMP4Converter.close deletes it, unless PROP_KEEP_OUT_FILE is set.
      return FileAccess.getFileLocal(outputFile);
    } catch(EncodingException e){
      // EncodingException and InterruptedException are rethrown unchanged so the generic handler
      // does not wrap them; any other exception becomes an EncodingException.
      throw e;
    } catch(InterruptedException e){
      throw e;
    } catch(Exception e){
      throw new EncodingException(e);
    } finally{
      // abortProcess runs on every path, including after a normal exit. Its failures are only
      // logged, so they cannot replace the result or the exception already thrown.
      if(process != null){
        try{
          process.abortProcess();
        } catch(Exception e){
          logger.error("failed aborting process", e);
        }
      }
    }
  }

  /**
   * Calculates the frame rate passed to the dcm2mp4 exec call.
   * 
   * @param ctx
   *          the {@code DicomMP4ConverterContext} to be processed; never null.
   * 
   * @return the FPS to be used.
   */
  private static double calculateFrameRate(DicomMP4ConverterContext ctx){
    // A value of 0 means the DICOM object sets no playback speed. Any other value, negative
    // included, is clamped to MINIMUM_FRAME_RATE..MAXIMUM_FRAME_RATE: 0.5 becomes 1, -3 becomes 1
    // and 120 becomes 60.
    double fps = ctx.getDicom().getImageModule().getDefaultFrameRate();
    if(logger.debugIsEnabled()){
      logger.debug("fps from dicom: " + fps);
    }
    if(fps != 0){
      fps = Math.max(MINIMUM_FRAME_RATE, fps);
      fps = Math.min(MAXIMUM_FRAME_RATE, fps);

      if(logger.debugIsEnabled()){
        logger.debug("CORRECTED fps: " + fps);
      }
    } else{
      // DICOM tag not set - check if there is a fall-back configured:
      fps = DEFAULT_FRAME_RATE;
      // fps already holds DEFAULT_FRAME_RATE here, so an unparsable configured value leaves 12 in
      // place.
      if(ctx.getImageDefinition().get(
          CFG_DCM2MP4_FALLBACK_FPS) != null){
        try{
          fps = Double.parseDouble(ctx.getImageDefinition().get(
              CFG_DCM2MP4_FALLBACK_FPS).toString());
          if(logger.debugIsEnabled()){
            logger.debug("Using configured FALLBACK fps: " + fps);
          }
          // The configured fallback is returned as parsed, without the clamping applied to DICOM
          // values, so 0 or 500 would reach dcm2mp4 unchanged.
          return fps;
        } catch(NumberFormatException e){
          logger.error("Failed parsing configured "
              + CFG_DCM2MP4_FALLBACK_FPS
              + " - using default instead; error: " + e.getMessage());
        }
      }

      // DCM2MP4_FALLBACK_FPS not configured or an error occurred:
      if(logger.debugIsEnabled()){
        logger.debug("Using DEFAULT fps: " + fps);
      }
    }
    return fps;
  }

  /**
   * Creates parameter to give to dcm2mp4 exec. It is the content of either
   * {@link #CFG_DCM2MP4_PARAMS} or, if nothing is configured on the
   * {@link DicomMP4ConverterContext}, {@link #DEFAULT_PARAMS} with added input file
   * ({@link DicomMP4ConverterContext#getTempDicomFile()}) and output file (parameter of
   * this method).<br>
   * In both cases <code>${frameRate}</code> is replaced with the given frameRate.
   * 
   * @param outputFile
   *          the output file to use
   * @param frameRate
   *          the frame rate to replace in parameters
   * 
   * @return never null
   */
  public static String buildParameters(DicomMP4ConverterContext ctx, File outputFile, double frameRate){
    // Configured parameters replace the defaults entirely, so they must contain ${frameRate}
    // themselves if the computed rate is wanted. Input and output options are always appended.
    String configParams = DEFAULT_PARAMS;
    // use configured parameter if configured
    if(ctx.getImageDefinition().get(CFG_DCM2MP4_PARAMS) != null){
      configParams = ctx.getImageDefinition().get(CFG_DCM2MP4_PARAMS)
          .toString();
    }
    // add a default value for -mfr if client does not set them:
    if(configParams.contains("-mfr ") == false){
      // The check looks for "-mfr " with a trailing space. For example, "-fr ${frameRate}" becomes
      // "-mfr 12 -fr ${frameRate}"; the constant's trailing space keeps the options apart.
      configParams = MIN_FRAME_RATE_PARAM + configParams;
    }
    // A fixed English locale gives a decimal point whatever the system locale, with at most three
    // fraction digits: 29.97003 becomes "29.97" and 12.0 becomes "12".
    NumberFormat df = NumberFormat.getNumberInstance(Locale.ENGLISH);
    df.setMaximumFractionDigits(3);
    String rateAsString = df.format(frameRate);
    // replace frame rate place holder
    configParams = StringTool.replaceAllString(
        configParams, "${frameRate}", rateAsString);
    configParams = appendDicomWindowParameter(configParams, ctx);
    // add input and output file parameter
    StringBuilder sb = new StringBuilder();
    sb.append(configParams);
    sb.append(" -i \"");
    sb.append(ctx.getTempDicomFile().getAbsolutePath());
    sb.append("\" -o \"");
    sb.append(outputFile.getAbsolutePath());
    sb.append("\"");
    // This static field is written on every call, and buildParameters is public, so getParameter
    // returns whichever string was built last by any caller.
    stringParameter = sb.toString();
    return sb.toString();
  }

  /**
   * Replaces the window center and width place holders in the given configParams. This is only
   * done if both {@link #CFG_DCM2MP4_CENTER} and {@link #CFG_DCM2MP4_WIDTH} are contained. If the
   * DICOM object has a window preset, its values are used; otherwise both parameters are removed.
   * 
   * @param configParams
   *          null is not allowed
   * @param ctx
   *          never null
   * @return the parameters with window place holders replaced
   */
  private static String appendDicomWindowParameter(
      String configParams, DicomMP4ConverterContext ctx){
    // Both literal option strings, each with exactly one space before its placeholder, must be
    // present. If only one is, nothing is replaced and the placeholder text is passed on as
    // written.
    String result = configParams;
    // add window center and width parameter only if both of them are set from configuration
    if(configParams.contains(CFG_DCM2MP4_CENTER) 
        && configParams.contains(CFG_DCM2MP4_WIDTH)){
      DicomWindow dicomWindow = calculateWindowCenterAndWidth(ctx);
      if(dicomWindow != null){
        // Double.toString does not depend on the locale, so a center of 40 is passed as "40.0".
        result = StringTool.replaceAllString(
            result, "${windowCenter}", Double.toString(dicomWindow.getCenter()));
        result = StringTool.replaceAllString(
            result, "${windowWidth}", Double.toString(dicomWindow.getWidth()));
      } else{
        // Without a window preset, both whole options are removed, leaving only their surrounding
        // spaces.
        result = StringTool.replaceAllString(
            result, CFG_DCM2MP4_CENTER, "");
        result = StringTool.replaceAllString(
            result, CFG_DCM2MP4_WIDTH, "");
      }
    }
    return result;
  }

  /**
   * Calculates window center and width value to be appended to exec call of dcm2mp4, taken from
   * the first window preset of the image module.
   * 
   * @param ctx
   *          The {@link DicomMP4ConverterContext} holding the DICOM object that potentially
   *          contains required parameters.
   * @return
   *          the {@link DicomWindow} to set as parameters; null if no window preset exists.
   */
  private static DicomWindow calculateWindowCenterAndWidth(
      DicomMP4ConverterContext ctx){
    DicomWindow window = null; // no window replacement
    ImageModule im = ctx.getDicom().getImageModule();

    // Only the first preset is used; further presets are ignored.
    if(im.getNumberOfWindowPresets() > 0){
      // we take the first window preset if present:
      double center = im.getWindowLevelPreset(0);
      double width = im.getWindowWidthPreset(0);
      window = new DicomWindow(center, width);
    }
    logger.debug("calculate result DICOM window {}", window);
    return window;
  }

  /**
   * Not synchronized itself; it is only called from the synchronized convertStatic. The default
   * path is resolved against WorkingDirectory, not the JVM's current directory.
   */
  private static void initDcm2mp4ExecPath(){
    if(Dcm2mp4.dcm2mp4Path == null){
      if(OSVersion.isWindows()){
        Dcm2mp4.dcm2mp4Path = new File(WorkingDirectory.getDirectory(),
            "bin/video/dcm2mp4/windows/dcm2mp4.exe").getAbsolutePath();
      } else{
        Dcm2mp4.dcm2mp4Path = new File(WorkingDirectory.getDirectory(),
            "bin/video/dcm2mp4/linux/dcm2mp4").getAbsolutePath();
      }
    }
  }

  /**
   * Allows to override dcm2mp4 path resolution.
   * 
   * @param path
   *          the absolute path to the dcm2mp4 to be used for the call
   */
  @Deprecated
  public static void setDcm2mp4Path(String path){
    // Passing null restores the default resolution on the next conversion, since
    // initDcm2mp4ExecPath fills only a null field.
    Dcm2mp4.dcm2mp4Path = path;
  }

  /**
   * Allows to access the exec parameters passed to dcm2mp4 exec binary. Make sure to call this
   * method synchronously to {@link #convert(DicomMP4ConverterContext)} to ensure to really get the
   * parameters used for the conversion.
   * 
   * @return the exec parameter to the last conversion
   */
  @Deprecated
  public String getParameter(){
    return stringParameter;
  }

  /**
   * Logging listener forwarding dcm2mp4 log messages to application log.
   */
  private static class Dcm2mp4ProcessOutputListener implements ProcessOutputListener {

    private final Logger logger;
    /**
     * A new listener is created per process, so this flag marks the first line of each run.
     */
    private boolean firstLine = true;

    public Dcm2mp4ProcessOutputListener(Logger logger){
      this.logger = Objects.requireNonNull(logger, "logger must not be null!");
    }

    @Override
    public void processProcessOutputEvent(ProcessOutputEvent event){
      // The first line is logged at info whichever stream it came from, even if empty. Later empty
      // lines are dropped, standard output goes to debug and every other stream to error.
      if(firstLine){
        firstLine = false;
        // the first line is logged at info level
        if(logger.infoIsEnabled()){
          logger.info(event.getLine());
        }
      } else{
        if(StringTool.isDefined(event.getLine()) == false){
          return;
        }
        // 0 is the standard output stream
        if(0 == event.getOutputStream()){
          if(logger.debugIsEnabled()){
            logger.debug(event.getLine());
          }
        } else{
          logger.error(event.getLine());
        }
      }
    }
  }

  // ////////////////////////////////////////////////////////////////////
  // //////////////////////// CONSTANTS /////////////////////////
  // ////////////////////////////////////////////////////////////////////

  /**
   * The minimum used frame rate used if the DICOM object has too low playback time set.
   */
  private static final double MINIMUM_FRAME_RATE = 1;

  /**
   * The maximum used frame rate used if the DICOM object has too high frame rate set.
   */
  private static final double MAXIMUM_FRAME_RATE = 60;

  /**
   * The parameter used for specifying the minimum frame rate passed to dcm2mp4. It is prepended
   * to the parameters if they do not contain an <code>-mfr</code> parameter.
   */
  private static final String MIN_FRAME_RATE_PARAM = "-mfr 12 ";

  /**
   * Holds the default parameters used for dcm2mp4 if nothing is configured.
   */
  private static final String DEFAULT_PARAMS = "-mfr 12 -fr ${frameRate}";
}
