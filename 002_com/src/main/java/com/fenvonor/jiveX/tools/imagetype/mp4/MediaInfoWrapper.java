/*
 * Detects a file's container, video codec and audio codec by running a bundled minfo executable
 * and parsing the first line of its standard output. detectEncoding checks its arguments, then
 * hands off to a static synchronized method, so one inspection runs at a time. That method builds
 * the command line, resolves the executable path once and waits for the process. It turns output
 * such as 'MP4/AVC/AAC' into a VideoEncoding. Process failures surface as ExecutionException,
 * while interruption is passed through.
 */
package com.fenvonor.jiveX.tools.imagetype.mp4;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.directories.WorkingDirectory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.ObjectUtils;
import com.fenvonor.tools.lang.process.VisusProcess;
import com.fenvonor.tools.system.OSVersion;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.ExecutionException;

class MediaInfoWrapper
{

	private static String execPath;

	private static final Logger logger = LoggerFactory.getInstance("DicomMP4Converter.minfo");

	/**
	 * offset and length narrow the inspected range only when both are positive. Zero for either
	 * one means the whole file is inspected.
	 */
	public VideoEncoding detectEncoding(File inputFile, long offset, long length)
			throws FileNotFoundException, ExecutionException, InterruptedException
	{
		ObjectUtils.requireNonNull(inputFile, "inputFile must not be null!");
		if (offset < 0)
		{
			throw new IllegalArgumentException("offset must not be negative!");
		}
		if (length < 0)
		{
			throw new IllegalArgumentException("length must not be negative!");
		}

		return staticSyncHasEncoding(inputFile, offset, length);
	}

	private final static synchronized VideoEncoding staticSyncHasEncoding(File inputFile, long offset, long length)
			throws FileNotFoundException, ExecutionException, InterruptedException
	{
		if (!inputFile.isFile())
		{
			throw new FileNotFoundException("file not found: " + inputFile.getAbsolutePath());
		}

		String parameters = buildParameters(inputFile, offset, length);

		if (logger.debugIsEnabled())
		{
			logger.debug("using parameters: " + parameters);
		}

		initExecPath();
		File minfoExec = new File(execPath);
		if (!minfoExec.isFile())
		{
			throw new FileNotFoundException("minfo not found: " + minfoExec.getAbsolutePath());
		}

		VisusProcess process = null;
		try
		{
			process = new VisusProcess(minfoExec.getAbsolutePath(), parameters, minfoExec.getParent());

			if (logger.infoIsEnabled())
			{
				logger.info("starting minfo process:\n" + process.getCommand() + " " + process.getArguments());
			}

			process.start();

			if (logger.infoIsEnabled())
			{
				logger.info("waiting for inspection to finish...");
			}

			boolean joinedWithoutError = process.joinProcess();

			int exitCode = process.getExitCode();

			if (logger.debugIsEnabled())
			{
				logger.debug("finished... exit code: " + process.getExitCode());
			}

			if (!joinedWithoutError || exitCode != 0)
			{
				// 1 selects the error output, 0 the standard output
				String[] errorOut = process.getProcessOutput(1);

				if (StringTool.isNullOrEmpty(errorOut))
				{
					// fallback, if error output is empty
					errorOut = process.getProcessOutput(0);
				}

				String errorString = StringTool.concat(errorOut, "\n");
				throw new ExecutionException("minfo returned error: " + exitCode + ", output was:\n" + errorString, null);
			}
			else
			{
				String[] processOutput = process.getProcessOutput(0);
				if (processOutput != null && processOutput.length > 0)
				{
					String output = processOutput[0];
					if (logger.debugIsEnabled())
					{
						logger.debug("Got output: " + output);
					}

					// Splitting must give exactly three parts. String.split drops trailing empty
					// parts, so 'MP4/AVC/' yields two parts and is rejected, as is any output with
					// extra slashes.
					String[] containerVideoAudio = output.split("/");
					if (containerVideoAudio.length != 3)
					{
						throw new ExecutionException("found unexpected output: '" + output + "'", null);
					}

					String container = StringTool.nullToEmpty(containerVideoAudio[0]);
					String video = StringTool.nullToEmpty(containerVideoAudio[1]);
					String audio = StringTool.nullToEmpty(containerVideoAudio[2]);

					VideoEncoding videoEncoding = new VideoEncoding(container, video, audio);

					if (logger.infoIsEnabled())
					{
						logger.info("minfo result: " + videoEncoding);
					}

					return videoEncoding;
				}
				else
				{
					throw new ExecutionException("found no process output!", null);
				}
			}
		}
		catch (InterruptedException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// Everything except interruption is wrapped in a new ExecutionException, including the
			// ExecutionExceptions thrown above, whose messages then appear as the cause.
			throw new ExecutionException(e);
		}
		finally
		{
			// The process is aborted on every exit path once it exists. Abort failures are only
			// logged.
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
	 * For example, offset 128 and length 4096 give ' --offset 128 --length 4096 -i "path"'. With
	 * offset 0, only ' -i "path"' is produced.
	 */
	private static String buildParameters(File dicomFile, long offset, long length)
	{
		StringBuilder sb = new StringBuilder();

		if (offset > 0 && length > 0)
		{
			sb.append(" --offset ");
			sb.append(Long.toString(offset));
			sb.append(" --length ");
			sb.append(Long.toString(length));
		}

		sb.append(" -i \"");
		sb.append(dicomFile.getAbsolutePath());
		sb.append("\"");

		return sb.toString();
	}

	private static void initExecPath()
	{
		// Resolved once and cached in the static field. A path given to setExecPath before the
		// first call is kept.
		if (execPath == null)
		{
			if (OSVersion.isWindows())
			{
				execPath = new File(WorkingDirectory.getDirectory(), "bin/video/minfo/windows/minfo.exe")
						.getAbsolutePath();
			}
			else
			{
				execPath = new File(WorkingDirectory.getDirectory(), "bin/video/minfo/linux/minfo")
						.getAbsolutePath();
			}
		}
	}

	@Deprecated
	public static void setExecPath(String path)
	{
		execPath = path;
	}

}
