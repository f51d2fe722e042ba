/*
 * Runs an external ffmpeg or avconv executable to turn the context's temp video file into MP4
 * bytes. The method builds a command line either from a configured FFMPEG_PARAMS string or from
 * the detected VideoEncoding. It resolves the executable path once, starts the process with a
 * listener that logs its console lines, and waits for it to finish. It then reads back out.mp4
 * from the temp directory. Runs go through a static synchronized method, so one conversion runs at
 * a time; they share the static path and the fixed output name.
 */
package com.fenvonor.jiveX.tools.imagetype.mp4;

import com.fenvonor.imageio.codec.EncodingException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.directories.WorkingDirectory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.lang.ObjectUtils;
import com.fenvonor.tools.lang.process.ProcessOutputListener;
import com.fenvonor.tools.lang.process.VisusProcess;
import com.fenvonor.tools.lang.process.event.ProcessOutputEvent;
import com.fenvonor.tools.bytesize.ByteSize;
import com.fenvonor.tools.system.OSVersion;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.TimeUnit;

class FFmpeg
{

	/**
	 * Logs the first console line at info level and later non-blank lines at debug level. Lines
	 * starting with 'frame=' are throttled by PRINT_INTERVAL. A new instance is created per run,
	 * so firstLine and lastProgress start fresh each time.
	 */
	private static final class FFmpegOutputListener implements ProcessOutputListener
	{
		long lastProgress = 0;

		boolean firstLine = true;

		@Override
		public void processProcessOutputEvent(ProcessOutputEvent event)
		{
			if (firstLine)
			{
				firstLine = false;

				if (logger.infoIsEnabled())
				{
					logger.info(event.getLine());
				}

				return;
			}

			if (!StringTool.isDefined(event.getLine()))
			{
				return;
			}

			if (logger.debugIsEnabled())
			{
				// progress lines are printed at most once per PRINT_INTERVAL
				String output = event.getLine();
				long now = System.nanoTime();
				if (output.startsWith("frame="))
				{
					if (now > lastProgress + PRINT_INTERVAL)
					{
						logger.debug(output);
						lastProgress = now;
					}
				}
				else
				{
					logger.debug(output);
				}

			}
		}
	}

	static final long PRINT_INTERVAL = TimeUnit.SECONDS.toNanos(30);

	private final static int DEFAULT_THREADS = 1;

	private final static Logger logger = LoggerFactory.getInstance("DicomMP4Converter.ffmpeg");

	private static String ffmpegPath = null;

	public byte[] convert(DicomMP4ConverterContext ctx) throws EncodingException, FileNotFoundException, InterruptedException
	{
		return convertStatic(ctx);
	}

	/**
	 * Static and synchronized on the class, so only one conversion runs at a time in this JVM,
	 * whichever FFmpeg instance calls it.
	 */
	private synchronized static byte[] convertStatic(DicomMP4ConverterContext ctx) throws FileNotFoundException, EncodingException,
			InterruptedException
	{
		ObjectUtils.requireNonNull(ctx, "ctx must not be null!");

		if (!ctx.getTempVideoFile().isFile())
		{
			throw new FileNotFoundException("input file not found: " + ctx.getTempVideoFile().getAbsolutePath());
		}

		File outputFile = new File(ctx.getTempDir(), "out.mp4");
		// An old out.mp4 is removed first, so a file that cannot be deleted fails the call before
		// ffmpeg is started.
		if (outputFile.isFile() && !outputFile.delete())
		{
			throw new EncodingException("could not delete old output file: " + outputFile.getAbsolutePath());
		}

		String parameters = buildParameters(ctx, outputFile);

		if (logger.debugIsEnabled())
		{
			logger.debug("using parameters: " + parameters);
		}

		initFFmpegExecPath();
		File ffmpegExec = new File(ffmpegPath);
		if (!ffmpegExec.isFile())
		{
			throw new FileNotFoundException("ffmpeg not found: " + ffmpegExec.getAbsolutePath());
		}

		VisusProcess process = null;
		try
		{
			process = new VisusProcess(ffmpegExec.getAbsolutePath(), parameters, ffmpegExec.getParent());
			process.addProcessOutputListener(new FFmpegOutputListener());

			if (logger.infoIsEnabled())
			{
				logger.info("starting ffmpeg process:\n" + process.getCommand() + " " + process.getArguments());
			}

			process.start();

			if (logger.infoIsEnabled())
			{
				logger.info("waiting for conversion to finish...");
			}

			boolean joinedWithoutError = process.joinProcess();

			int exitCode = process.getExitCode();

			if (logger.debugIsEnabled())
			{
				logger.debug("finished... exit code: " + process.getExitCode());
			}

			if (!joinedWithoutError || exitCode != 0)
			{
				// 1 selects the error output
				String[] errorOut = process.getProcessOutput(1);
				String errorString = StringTool.concat(errorOut, "\r\n");
				throw new EncodingException("ffmpeg returned error: " + exitCode + ", error output was:\n" + errorString, null);
			}
			else
			{
				if (logger.infoIsEnabled())
				{
					logger.info("original size: " + ByteSize.formatBytes(ctx.getTempVideoFile().length(), false)
							+ ", transcoded size: " + ByteSize.formatBytes(outputFile.length(), false));
				}
			}

			return FileAccess.getFileLocal(outputFile);
		}
		catch (EncodingException e)
		{
			// EncodingException and InterruptedException pass through unchanged; any other
			// exception is wrapped in an EncodingException.
			throw e;
		}
		catch (InterruptedException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new EncodingException(e);
		}
		finally
		{
			// Runs on every exit path once the process object exists. An abort failure is only
			// logged, so it does not replace the returned bytes or the exception already being
			// thrown.
			if (process != null)
			{
				try
				{
					process.abortProcess();
				}
				catch (Exception e)
				{
					logger.error("failed aborting process", e);
				}
			}
		}
	}

	/**
	 * Puts the input file first, then either the configured FFMPEG_PARAMS text or the generated
	 * encoding flags, then the quoted output path. Finally it replaces each ${threads} with the
	 * thread count. With no configuration, a non-AVC video and AAC audio, input IN and output OUT
	 * give ' -i "IN" -threads 1 -c:v libopenh264 -g 25 -c:a copy -f mp4 -y "OUT"'.
	 */
	private static String buildParameters(DicomMP4ConverterContext ctx, File output)
	{
		StringBuilder params = new StringBuilder(150);

		// add input file
		params.append(" -i \"");
		params.append(ctx.getTempVideoFile().getAbsolutePath());
		params.append("\" ");

		int threads = DEFAULT_THREADS;
		if (ctx.getImageDefinition().get(FFmpegConstants.CFG_FFMPEG_THREADS) != null)
		{
			String threadsString = ctx.getImageDefinition().get(FFmpegConstants.CFG_FFMPEG_THREADS).toString();
			try
			{
				threads = Integer.parseInt(threadsString);
				// Accepted counts are 0 to 100. A non-number or an out-of-range value is logged
				// and replaced by DEFAULT_THREADS, so both '200' and 'two' give 1.
				if (threads < 0 || threads > 100)
				{
					throw new NumberFormatException();
				}
			}
			catch (NumberFormatException e)
			{
				logger.error("invalid configuration for " + FFmpegConstants.CFG_FFMPEG_THREADS + " : " + threadsString
						+ ", using DEFAULT: " + DEFAULT_THREADS);
				threads = DEFAULT_THREADS;
			}
		}
		String configParams = null;
		if (ctx.getImageDefinition().get(FFmpegConstants.CFG_FFMPEG_PARAMS) != null)
		{
			configParams = ctx.getImageDefinition().get(FFmpegConstants.CFG_FFMPEG_PARAMS).toString();
			// The configured text is appended as it is, so the thread count reaches ffmpeg only if
			// that text contains the ${threads} placeholder.
			params.append(configParams);
		}
		else
		{
			// build parameters from video configuration
			buildEncodingParameters(ctx, params);
		}

		// add output file
		params.append(" \"");
		params.append(output.getAbsolutePath());
		params.append("\"");

		String replacedParams = StringTool.replaceAllString(params.toString(), "${threads}", String.valueOf(threads));

		return replacedParams;
	}

	/**
	 * Chooses a flag per stream: video coded as AVC and audio coded as AAC are copied, and any
	 * other codec string is transcoded. The context's VideoEncoding must be set before this runs.
	 */
	private static void buildEncodingParameters(DicomMP4ConverterContext ctx, StringBuilder params)
	{
		VideoEncoding videoEncoding = ctx.getVideoEncoding();

		params.append(FFmpegConstants.PARAMETERS_START);
		params.append(" ");

		if (!"AVC".equals(videoEncoding.getVideoCodec()))
		{
			if (logger.debugIsEnabled())
			{
				logger.debug("VIDEO: transcode");
			}

			params.append(FFmpegConstants.TRANSCODE_VIDEO_PARAM);
		}
		else
		{
			if (logger.debugIsEnabled())
			{
				logger.debug("VIDEO: copy");
			}

			params.append(FFmpegConstants.COPY_VIDEO_PARAM);
		}

		params.append(" ");

		if (!"AAC".equals(videoEncoding.getAudioCodec()))
		{
			if (logger.debugIsEnabled())
			{
				logger.debug("AUDIO: transcode");
			}

			params.append(FFmpegConstants.TRANSCODE_AUDIO_PARAM);
		}
		else
		{
			if (logger.debugIsEnabled())
			{
				logger.debug("AUDIO: copy");
			}

			params.append(FFmpegConstants.COPY_AUDIO_PARAM);
		}

		params.append(" ");

		params.append(FFmpegConstants.PARAMETERS_END);
	}

	private static void initFFmpegExecPath()
	{
		// The path is resolved only while it is still null. The first result, or a value set
		// through setFFmpegPath, stays in place for the rest of the JVM's life.
		if (ffmpegPath == null)
		{
			if (OSVersion.isWindows())
			{
				ffmpegPath = new File(WorkingDirectory.getDirectory(), "bin/video/ffmpeg/bin/ffmpeg.exe")
						.getAbsolutePath();
			}
			else
			{
				File execFile = new File("/usr/bin/avconv");
				if (!execFile.isFile())
				{
					ffmpegPath = new File("/usr/bin/ffmpeg").getAbsolutePath();
				}
				else
				{
					ffmpegPath = execFile.getAbsolutePath();
				}
			}
		}

	}

	/**
	 * A non-null path set here replaces the automatic lookup. Setting null makes the next
	 * conversion resolve the path again.
	 */
	@Deprecated
	public static void setFFmpegPath(String path)
	{
		ffmpegPath = path;
	}
}
