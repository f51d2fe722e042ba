/*
 * Runs an external minfo executable to identify the container and codecs of a file, or of a byte
 * range within it, and returns a MediaInfo. inspect checks the arguments before runInspection,
 * which is static synchronized, so inspections from all instances run one at a time. That method
 * builds the arguments and lazily resolves the binary path, as the converter does. It then runs
 * the process and splits the first standard output line into exactly three fields. Failures other
 * than interruption end up as an ExecutionException.
 */
package com.fenvonor.jiveX.tools.dicommp4;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.install.InstallPath;
import com.fenvonor.tools.lang.ObjectUtils;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.process.VisusProcess;
import com.fenvonor.tools.system.OSVersion;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.ExecutionException;

class MinfoInspector {
   /**
    * Offset and length must be non-negative; the range is passed to minfo only when both are above
    * zero, so offset 0 with length 500 inspects the whole file.
    */
   public MediaInfo inspect(File inputFile, long offset, long length)
         throws FileNotFoundException, ExecutionException, InterruptedException {
      ObjectUtils.requireNonNull(inputFile, "inputFile must not be null!");
      
      if(offset < 0) {
         throw new IllegalArgumentException("offset must not be negative!");
      }
      
      if(length < 0) {
         throw new IllegalArgumentException("length must not be negative!");
      }
      
      return runInspection(inputFile, offset, length);
   }
 
   private static final synchronized MediaInfo runInspection(File input, long offset, long length)
         throws FileNotFoundException, ExecutionException, InterruptedException {
      if(!input.isFile()) {
         throw new FileNotFoundException("file not found: " + input.getAbsolutePath());
      }
      
      final String params = buildArguments(input, offset, length);
      if(LOG.debugIsEnabled()) {
         LOG.debug("using parameters: " + params);
      }
      
      resolveBinaryPath();
      final File exe = new File(minfoPath);
      if(!exe.isFile()) {
         throw new FileNotFoundException("minfo not found: " + exe.getAbsolutePath());
      }
      
      VisusProcess proc = null;
      try {
         proc = new VisusProcess(exe.getAbsolutePath(), params, exe.getParent());
         
         if(LOG.infoIsEnabled()) {
            LOG.info("starting minfo process:\n" + proc.getCommand() + " " +
                  proc.getArguments());
         }
         
         proc.start();
         if(LOG.infoIsEnabled()) {
            LOG.info("waiting for inspection to finish...");
         }
         
         final boolean ok        = proc.joinProcess();
         final int     exit_code = proc.getExitCode();
         if(LOG.debugIsEnabled()) {
            LOG.debug("finished... exit code: " + proc.getExitCode());
         }
         
         if(!ok || exit_code != 0) {
            // Uses output stream 1 first and falls back to stream 0 when it is empty, so the
            // message carries whatever output exists.
            String[] lines = proc.getProcessOutput(1);
            if(StringTool.isNullOrEmpty(lines)) {
               lines = proc.getProcessOutput(0);
            }
            
            final String err = StringTool.concat(lines, "\n");
            
            throw new ExecutionException("minfo returned error: "
               + exit_code + ", output was:\n" + err, null);
         } else {
            final String[] lines = proc.getProcessOutput(0);
            if(lines == null || lines.length <= 0) {
               throw new ExecutionException("found no process output!", null);
            }
            
            // Only the first line of standard output is used.
            final String out_line = lines[0];

            if(LOG.debugIsEnabled()) {
               LOG.debug("Got output: " + out_line);
            }
            
            // expected output: container/video codec/audio codec
            final String[] data = out_line.split("/");
            if(data.length != 3) {
               throw new ExecutionException("found unexpected output: '" + out_line+"'", null);
            }
            
            final String container_type = StringTool.nullToEmpty(data[0]);
            final String video_codec    = StringTool.nullToEmpty(data[1]);
            final String audio_codec    = StringTool.nullToEmpty(data[2]);
            
            final MediaInfo result = new MediaInfo(container_type, video_codec, audio_codec);
            
            if(LOG.infoIsEnabled()) {
               LOG.info("minfo result: " + result);
            }
            
            return result;
         }
      } catch(InterruptedException e) {
         throw e;
      } catch(Exception e) {
         throw new ExecutionException(e);
      } finally {
         // Always aborts the process handle; a failure there is only logged.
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
    * Output always starts with a space; offset 1024 and length 2048 give --offset 1024 --length
    * 2048 -i "path".
    */
   private static String buildArguments(File input, long offset, long length) {
      final StringBuilder result = new StringBuilder();
      
      if(offset > 0 && length > 0) {
         result.append(" --offset "); result.append(Long.toString(offset));
         result.append(" --length "); result.append(Long.toString(length));
      }
      
      result.append(" -i \""); result.append(input.getAbsolutePath()); result.append("\"");
      return result.toString();
   }
   
   /**
    * Picks the Windows or Linux binary under the install directory when no path is cached yet.
    */
   private static void resolveBinaryPath() {
      if(minfoPath!= null) {
         return;
      }
      
      if(OSVersion.isWindows()) {
         minfoPath = new File(InstallPath.getDirectory(), "bin/video/minfo/windows/minfo.exe").getAbsolutePath();
      } else {
         minfoPath = new File(InstallPath.getDirectory(), "bin/video/minfo/linux/minfo").getAbsolutePath();
      }
   }
   
   @Deprecated()
   public static void setBinaryPath(String path) {
      minfoPath = path;
   }
   
   private static final Logger LOG = LoggerFactory.getInstance("DicomMP4Converter.minfo");
   /**
    * Cached executable path shared by all inspections.
    */
   private static String       minfoPath;
}
