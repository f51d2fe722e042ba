package com.fenvonor.jiveX.tools.video.mp4;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.files.WorkingDir;
import com.fenvonor.tools.lang.ObjectHelper;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.process.VisusProcess;
import com.fenvonor.tools.system.OSVersion;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.ExecutionException;

/**
 * Provides the MP4 conversion related media information detection.
 *
 */
class MediaInfoProbe {


	/**
	 * Resolved once on the first probe. A non-null value, including one from setExecutablePath, is
	 * never re-resolved.
	 */
	private static String minfoPath;

	private static final Logger LOGGER = LoggerFactory.getInstance("DicomMP4Converter.minfo");


	/**
	 * Inspects the media contents of the given file and returning
	 * encoding information about it.
	 * 
	 * @param inputFile
	 *            input file (can be MP4)
	 * @param offset
	 *            start of input file (ignored unless offset and length are positive)
	 * @param length
	 *            length of input file (ignored unless offset and length are positive)
	 * @return the media information
	 */
	public MediaInfo probe(final File inputFile, final long offset, final long length)
			throws FileNotFoundException, ExecutionException, InterruptedException {

		// Zero is allowed for both. Range options are passed only when both are positive, so
		// offset 0 probes the whole file.
		ObjectHelper.requireNonNull(inputFile, "inputFile must not be null!");

		if (offset < 0) {
			throw new IllegalArgumentException("offset must not be negative!");
		}

		if (length < 0) {
			throw new IllegalArgumentException("length must not be negative!");
		}

		return runProbe(inputFile, offset, length);
	}

	/**
	 * This is a separate class-wide lock from Dcm2Mp4Converter, so a probe may run while a
	 * conversion runs.
	 */
	private static final synchronized MediaInfo runProbe(final File inputFile, final long offset, final long length)
			throws FileNotFoundException, ExecutionException, InterruptedException {

		if (!inputFile.isFile()) {
			throw new FileNotFoundException("file not found: " + inputFile.getAbsolutePath());
		}

		final String minfoParams = buildArguments(inputFile, offset, length);

		if (LOGGER.debugIsEnabled()) {
			LOGGER.debug("using parameters: " + minfoParams);
		}

		// get the file and run it
		resolveExecutablePath();

		final File minfoFile = new File(minfoPath);

		if (!minfoFile.isFile()) {
			throw new FileNotFoundException("minfo not found: " + minfoFile.getAbsolutePath());
		}

		VisusProcess process = null;

		try {

			// Runs in the executable's own folder. The input path is passed absolute.
			process = new VisusProcess(minfoFile.getAbsolutePath(), minfoParams, minfoFile.getParent());

			if (LOGGER.infoIsEnabled()) {
				LOGGER.info("starting minfo process:\n" + process.getCommand() + " " + process.getArguments());
			}

			process.start();

			if (LOGGER.infoIsEnabled()) {
				LOGGER.info("waiting for inspection to finish...");
			}

			boolean exited = process.joinProcess();

			final int exitCode = process.getExitCode();

			if (LOGGER.debugIsEnabled()) {
				LOGGER.debug("finished... exit code: " + process.getExitCode());
			}

			if (exited && exitCode == 0) {

				// Only the first standard output line is parsed. Later lines are ignored.
				String[] outLines = process.getProcessOutput(0);

				if (outLines == null || outLines.length <= 0) {
					throw new ExecutionException("found no process output!", null);
				}

				final String data = outLines[0];

				if (LOGGER.debugIsEnabled()) {
					LOGGER.debug("Got output: " + data);
				}

				// format: "container/video/audio"
				String[] parts = data.split("/");

				// split drops trailing empty strings, so "MP4/AVC/" gives 2 parts and is rejected.
				// An empty codec field is only accepted in a middle position.
				if (parts.length != 3) {
					throw new ExecutionException("found unexpected output: '" + data + "'", null);
				}

				final String container = StringTool.nullToEmpty(parts[0]);
				final String videoCodec = StringTool.nullToEmpty(parts[1]);
				final String audioCodec = StringTool.nullToEmpty(parts[2]);

				final MediaInfo mediaInfo = new MediaInfo(container, videoCodec, audioCodec);

				if (LOGGER.infoIsEnabled()) {
					LOGGER.info("minfo result: " + mediaInfo);
				}

				return mediaInfo;

			} else {

				// we take the error output and the standard output if there is none
				String[] outLines = process.getProcessOutput(1);

				// Standard output is used only when the error stream gave nothing.
				if (StringTool.isNullOrEmpty(outLines)) {
					outLines = process.getProcessOutput(0);
				}

				final String errorOut = StringTool.concat(outLines, "\n");

				throw new ExecutionException("minfo returned error: " + exitCode + ", output was:\n" + errorOut, null);
			}

		} catch (InterruptedException e) {
			// Interruption passes through. Everything else is wrapped again, including the
			// ExecutionExceptions thrown above, which become the cause.
			throw e;
		} catch (Exception e) {
			// Catch all remaining exceptions and throw them as ExecutionException
			throw new ExecutionException(e);
		} finally {

			// This also runs on success. A destroy failure is only logged, so it never replaces
			// the result or exception.
			if (process != null) {
				try {
					process.abortProcess();
				} catch (Exception e) {
					LOGGER.error("failed aborting process", e);
				}
			}
		}
	}

	private static String buildArguments(File inFile, long fileOffset, long fileLength) {

		StringBuilder result = new StringBuilder();

		// For example, offset 128 and length 4096 give " --offset 128 --length 4096 -i "<path>"".
		if (fileOffset > 0 && fileLength > 0) {

			result.append(" --offset ");
			result.append(Long.toString(fileOffset));

			result.append(" --length ");
			result.append(Long.toString(fileLength));
		}

		result.append(" -i \"");
		result.append(inFile.getAbsolutePath());
		result.append("\"");

		return result.toString();
	}

	private static void resolveExecutablePath() {

		// do this only once
		if (minfoPath != null) {
			return;
		}

		if (OSVersion.isWindows()) {
			minfoPath = new File(WorkingDir.getWorkingDir(), "bin/video/minfo/windows/minfo.exe").getAbsolutePath();
		} else {
			minfoPath = new File(WorkingDir.getWorkingDir(), "bin/video/minfo/linux/minfo").getAbsolutePath();
		}
	}

	/**
	 * Allows manually setting an alternative minfo executable path.
	 * 
	 * @param executablePath
	 *            the minfo executable path
	 */
	@Deprecated
	public static void setExecutablePath(String executablePath) {
		// A null value restores the platform default on the next probe.
		minfoPath = executablePath;
	}

}
