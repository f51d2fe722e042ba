/*
 * Converts a DICOM input file into MP4 bytes by running an external dcm2mp4 executable.
 * runConversion checks the input and picks a frame rate from the DICOM default rate or a profile
 * fallback. It then clears out.mp4 in the temp directory, builds the argument string, locates the
 * binary, runs the process and reads the output file back. The binary path and last command line
 * are static fields shared by all instances. ProcessOutputLogger sends the process output to the
 * logger.
 */
package com.fenvonor.jiveX.tools.dicommp4;

import com.fenvonor.imageio.codec.EncodingException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.io.install.InstallPath;
import com.fenvonor.tools.lang.ObjectUtils;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.process.ProcessOutputListener;
import com.fenvonor.tools.lang.process.VisusProcess;
import com.fenvonor.tools.lang.process.event.ProcessOutputEvent;
import com.fenvonor.tools.system.OSVersion;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.NumberFormat;
import java.util.Locale;

class DicomMp4Converter {
   
   /**
    * Resolved on the first conversion or set through setBinaryPath; once non-null it is not
    * recomputed.
    */
   private static String dcm2mp4Path;
   
   @Deprecated()
   private static String lastCommandLine;
   
   /**
    * Bounds for a frame rate taken from DICOM; for example 100 becomes 60 and 0.5 becomes 1.
    */
   private static final double MIN_FPS     =  1.0;
   private static final double MAX_FPS     = 60.0;
   private static final double DEFAULT_FPS = 12.0;
   
   /**
    * Profile property parsed as a double when the DICOM object gives no frame rate.
    */
   static final String FALLBACK_FPS_KEY = "DCM2MP4_FALLBACK_FPS";
   /**
    * Profile property whose value replaces DEFAULT_PARAMS as the argument template; any
    * ${frameRate} in it is substituted.
    */
   static final String PARAMS_KEY       = "DCM2MP4_PARAMS";
   
   /**
    * Ends with a space so it can be prepended directly to a template that lacks "-mfr ".
    */
   private static final String DEFAULT_MFR_ARG =       "-mfr 12 ";
   private static final String DEFAULT_PARAMS  = DEFAULT_MFR_ARG + "-fr ${frameRate}";
   
   private static final Logger LOG = LoggerFactory.getInstance("DicomMP4Converter.dcm2mp4");
   
   public byte[] convert(ConversionRequest request)
         throws EncodingException, FileNotFoundException, InterruptedException {
      return runConversion(request);
   }
   

   /**
    * Static synchronized locks the class, so conversions from all instances run one at a time;
    * they share the static fields and may share the fixed out.mp4 path.
    */
   private static final synchronized byte[] runConversion(ConversionRequest request)
         throws EncodingException, FileNotFoundException, InterruptedException {
      if(!request.getInputFile().isFile()) {
         throw new FileNotFoundException("input file not found: " +
               request.getInputFile().getAbsolutePath());
      }
      
      final double fps = computeFrameRate(request);
      
      final File outFile = new File(request.getTempDirectory(), "out.mp4");
      
      // Removing a leftover file means the bytes read afterwards can only come from this run.
      if(outFile.isFile() && !outFile.delete()) {
         throw new EncodingException("could not delete old output file: " +
               outFile.getAbsolutePath());
      }
      
      final String params = buildParameters(request, outFile, fps);
      if(LOG.debugIsEnabled()) {
         LOG.debug("using parameters: " + params);
      }
      
      resolveBinaryPath();
      final File exe = new File(dcm2mp4Path);
      if(!exe.isFile()) {
         throw new FileNotFoundException("dcm2mp4 not found: " + exe.getAbsolutePath());
      }
      
      VisusProcess proc = null;
      try {
         // The executable runs with its own directory as the working directory.
         proc = new VisusProcess(exe.getAbsolutePath(), params, exe.getParent());
         proc.addProcessOutputListener(new ProcessOutputLogger(LOG));
         if(LOG.infoIsEnabled()) {
            LOG.info("starting dcm2mp4 process:\n" + proc.getCommand() + " " +
                  proc.getArguments());
         }
         
         proc.start();
         if(LOG.infoIsEnabled()) {
            LOG.info("waiting for conversion to finish...");
         }
         
         final boolean ok        = proc.joinProcess();
         final int     exit_code = proc.getExitCode();
         if(LOG.debugIsEnabled()) {
            LOG.debug("finished... exit code: " + proc.getExitCode());
         }
         
         // Success needs both a true result from joinProcess and exit code 0; otherwise the lines
         // of output stream 1 are joined by newlines into the message.
         if(!ok || exit_code != 0) {
            final String err = StringTool.concat(proc.getProcessOutput(1), "\n");
            throw new EncodingException("dcm2mp4 returned error: " + exit_code +
                  ", error output was:\n" + err, null);
         }
         
         // Reads the whole output file into memory.
         return FileAccess.getFileLocal(outFile);
      } catch(EncodingException e) {
         throw e;
      } catch(InterruptedException e) {
         throw e;
      } catch(Exception e) {
         throw new EncodingException(e);
      } finally {
         // Runs on success and failure alike; an abort failure is only logged, so it never
         // replaces the result or the original exception.
         if(proc != null) {
            try {
               proc.abortProcess();
            } catch(Exception e) {
               LOG.error("failed aborting process", e);
            }
         }
      }
   }

   /**
    * A DICOM default frame rate of 0 counts as absent; any other value is clamped to 1–60.
    * Otherwise the profile fallback is parsed and returned as is, without the clamp, so "25" gives
    * 25. An unparsable value such as "abc" is logged and gives 12.
    */
   private static double computeFrameRate(ConversionRequest request) {
      final double fps_from_dcm = request.getDicomObject().getImageModule()
         .getDefaultFrameRate();
      if(LOG.debugIsEnabled()) {
         LOG.debug("fps from dicom: " + fps_from_dcm);
      }
      
      double fps;
      if(fps_from_dcm != 0) {
         fps = Math.min(MAX_FPS, Math.max(MIN_FPS, fps_from_dcm));
         if(LOG.debugIsEnabled()) {
            LOG.debug("CORRECTED fps: " + fps);
         }
      } else {
         
         fps = DEFAULT_FPS;
         if(request.getDefinition().getProperty(FALLBACK_FPS_KEY) != null) {
            try {
               fps = Double.parseDouble(request
                  .getDefinition().getProperty(FALLBACK_FPS_KEY).toString());
               if(LOG.debugIsEnabled()) {
                  LOG.debug("Using configured FALLBACK fps: " + fps);
               }
               return fps;
            } catch(NumberFormatException e) {
               LOG.error("Failed parsing configured " +
                     "DCM2MP4_FALLBACK_FPS - using default instead; error: " +
                     e.getMessage());
            }
         }
         
         if(LOG.debugIsEnabled()) {
            LOG.debug("Using DEFAULT fps: " + fps);
         }
      }
      return fps;
   }

   /**
    * For example, with no PARAMS_KEY and fps 12.5, the result is -mfr 12 -fr 12.5 -i "input" -o
    * "output".
    */
   public static String buildParameters(
         ConversionRequest request, File outFile, double fps) {
      String params = DEFAULT_PARAMS;
      
      if(request.getDefinition().getProperty(PARAMS_KEY) != null) {
         params = request.getDefinition().getProperty(PARAMS_KEY).toString();
      }
      
      // A plain substring test, so "-mfr " anywhere in the template counts as present.
      if(!params.contains("-mfr ")) {
         params = DEFAULT_MFR_ARG + params;
      }
      

      // Locale.ENGLISH keeps '.' as the decimal separator whatever the system locale is;
      // 29.97002997 formats as 29.97.
      final NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);
      nf.setMaximumFractionDigits(3);
      
      params = StringTool.replaceAllString(params, "${frameRate}",
         nf.format(fps));

      final StringBuilder params_with_remove = new StringBuilder();
      params_with_remove.append(params);
      // Both paths are quoted so that spaces inside them stay part of one argument.
      params_with_remove.append(" -i \""); params_with_remove.append(request.getInputFile().getAbsolutePath()); params_with_remove.append("\""); 
      params_with_remove.append(" -o \""); params_with_remove.append(outFile.getAbsolutePath()); params_with_remove.append("\""); 
      
      lastCommandLine = params_with_remove.toString();
      
      return params_with_remove.toString();
   }

   /**
    * Picks the Windows or Linux binary under the install directory when no path is cached yet.
    */
   private static void resolveBinaryPath() {
      if(dcm2mp4Path != null) {
         return;
      }
      
      if(OSVersion.isWindows()) {
         dcm2mp4Path = new File(InstallPath.getDirectory(), "bin/video/dcm2mp4/windows/dcm2mp4.exe").getAbsolutePath();
      } else {
         dcm2mp4Path = new File(InstallPath.getDirectory(), "bin/video/dcm2mp4/linux/dcm2mp4").getAbsolutePath();
      }
   }
   
   @Deprecated()
   public static void setBinaryPath(String path) {
      dcm2mp4Path = path;
   }
   
   @Deprecated()
   public String getLastCommandLine() {
      return lastCommandLine;
   }
   
   /**
    * The first line from any stream is logged at info, and later blank lines are dropped. Later
    * lines from stream 0 are logged at debug, and those from other streams at error.
    */
   private static class ProcessOutputLogger implements ProcessOutputListener {
      private final Logger  logger;
      private       boolean firstLine = true;
      
      public ProcessOutputLogger(Logger logger) {
         this.logger = ObjectUtils.requireNonNull(logger, "logger must not be null!");
      }
      
      @Override
      public void processProcessOutputEvent(ProcessOutputEvent event) {
         if(firstLine) {
            firstLine = false;
            
            if(logger.infoIsEnabled()) {
               logger.info(event.getLine());
            }
            
            return;
         }
         
         if(!StringTool.isDefined(event.getLine())) {
            return;
         }
         
         // stream 0 is the standard output, anything else is logged as error
         if(0 == event.getOutputStream()) {
            if(logger.debugIsEnabled()) {
               logger.debug(event.getLine());
            }
         } else {
            logger.error(event.getLine());
         }
      }
   }
}
