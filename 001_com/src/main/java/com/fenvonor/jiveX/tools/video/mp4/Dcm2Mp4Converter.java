package com.fenvonor.jiveX.tools.video.mp4;

import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.imageio.codec.EncodingException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.io.files.WorkingDir;
import com.fenvonor.tools.lang.ObjectHelper;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.process.VisusProcess;
import com.fenvonor.tools.lang.process.ProcessOutputListener;
import com.fenvonor.tools.lang.process.event.ProcessOutputEvent;
import com.fenvonor.tools.system.OSVersion;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Provides the dcm2mp4 converter functionality.
 *
 */
class Dcm2Mp4Converter {


	/**
	 * Resolved once on the first conversion and then kept. Once it is non-null it is never
	 * re-resolved, so a value from setExecutablePath wins over the platform default.
	 */
	private static String dcm2mp4Path;


	@Deprecated
	private static String lastCommandLine;

	// use these as default
	private static final double MIN_FPS = 1.0D;
	/**
	 * Together with MIN_FPS, this bounds only a frame rate read from the DICOM. A configured
	 * fallback value is used unclipped.
	 */
	private static final double MAX_FPS = 60.0D;
	/**
	 * Used when the DICOM frame rate is exactly 0 and no parsable fallback is configured.
	 */
	private static final double DEFAULT_FPS = 12.0D;

	// if configured, value replaces DEFAULT_FPS when the DICOM has no frame rate
	static final String FALLBACK_FPS_KEY = "DCM2MP4_FALLBACK_FPS";

	// used to get the properties
	static final String PARAMS_KEY = "DCM2MP4_PARAMS";

	/**
	 * Both placeholders must appear verbatim, with exactly one space. If only one is present,
	 * applyDicomWindow touches neither, and the ${...} text stays in the parameters.
	 */
	private static final String CENTER_PLACEHOLDER = "-center ${windowCenter}";

	private static final String WIDTH_PLACEHOLDER = "-width ${windowWidth}";

	/**
	 * The trailing space matters, because this prefix is joined directly to "-fr ..." and to
	 * configured parameters.
	 */
	private static final String DEFAULT_PARAMS_PREFIX = "-mfr 12 ";

	/**
	 * For example, 12.5 fps gives "-mfr 12 -fr 12.5".
	 */
	private static final String DEFAULT_PARAMS = DEFAULT_PARAMS_PREFIX + "-fr ${frameRate}";

	private static final Logger LOGGER = LoggerFactory.getInstance("DicomMP4Converter.dcm2mp4");


	// throws FileNotFoundException if file is not existing
	public byte[] convert(ConversionRequest request)
			throws EncodingException, FileNotFoundException, InterruptedException {

		// The static synchronized method locks on the class, so conversions run one at a time
		// across all instances.
		return runConversion(request);
	}

	// this synchronized does not allow multiple conversion at the same time!
	private static final synchronized byte[] runConversion(ConversionRequest conversionRequest)
			throws EncodingException, FileNotFoundException, InterruptedException {

		final File inputFile = conversionRequest.getInputFile();

		if (!inputFile.isFile()) {
			throw new FileNotFoundException("input file not found: " + inputFile.getAbsolutePath());
		}

		final double frameRate = resolveFrameRate(conversionRequest);

		// output file in the output dir, an old one is deleted first
		final File outFile = new File(conversionRequest.getOutputDir(), "out.mp4");
		// The output name is fixed, so deleting first makes sure the returned bytes come from this
		// run.
		if (outFile.isFile()) {
			if (!outFile.delete()) {
				throw new EncodingException("could not delete old output file: " + outFile.getAbsolutePath());
			}
		}

		final String dcm2mp4Params = buildParameters(conversionRequest, outFile, frameRate);

		if (LOGGER.debugIsEnabled()) {
			LOGGER.debug("using parameters: " + dcm2mp4Params);
		}

		// get the file and run it
		resolveExecutablePath();

		File dcm2mp4File = new File(dcm2mp4Path);

		if (!dcm2mp4File.isFile()) {
			throw new FileNotFoundException("dcm2mp4 not found: " + dcm2mp4File.getAbsolutePath());
		}

		VisusProcess process = null;

		try {

			// The working directory is the executable's folder. Input and output are passed as
			// absolute paths, so they do not depend on it.
			process = new VisusProcess(dcm2mp4File.getAbsolutePath(), dcm2mp4Params, dcm2mp4File.getParent());

			process.addProcessOutputListener(new ProcessOutputLogger(LOGGER));

			if (LOGGER.infoIsEnabled()) {
				LOGGER.info("starting dcm2mp4 process:\n" + process.getCommand() + " " + process.getArguments());
			}

			process.start();

			if (LOGGER.infoIsEnabled()) {
				LOGGER.info("waiting for conversion to finish...");
			}

			// A false return or a non-zero exit code is a failure. Only a completed run with code
			// 0 reads out.mp4.
			boolean exited = process.joinProcess();

			final int exitCode = process.getExitCode();

			if (LOGGER.debugIsEnabled()) {
				LOGGER.debug("finished... exit code: " + process.getExitCode());
			}

			if (exited && exitCode == 0) {

				return FileAccess.getFileLocal(outFile);

			} else {

				// error output of the process
				final String errorOut = StringTool.concat(process.getProcessOutput(1), "\n");

				throw new EncodingException("dcm2mp4 returned error: " + exitCode + ", error output was:\n" + errorOut, null);
			}

		} catch (EncodingException e) {
			// Rethrown unchanged so the catch-all below does not wrap these.
			throw e;
		} catch (InterruptedException e) {
			throw e;
		} catch (Exception e) {
			// Catch all remaining exceptions and throw them as EncodingException
			throw new EncodingException(e);
		} finally {

			// This also runs on success. The process is null only if the constructor threw. A
			// destroy failure is only logged, so it never replaces the result or the original
			// exception.
			if (process != null) {
				try {
					process.abortProcess();
				} catch (Exception e) {
					LOGGER.error("failed aborting process", e);
				}
			}
		}
	}

	/**
	 * Looks for frame rate in DICOM. If not found then fall back to configuration (in request) with a default of 12.
	 * Note that the DICOM value is clipped by {@link #MIN_FPS} and {@link #MAX_FPS}.
	 * 
	 * @param conversionRequest
	 *            - access to config and DICOM object (if any)
	 * @return the final value to use for conversion
	 */
	private static double resolveFrameRate(ConversionRequest conversionRequest) {

		double frameRate = conversionRequest.getDicom().getImageModule().getDefaultFrameRate();

		if (LOGGER.debugIsEnabled()) {
			LOGGER.debug("fps from dicom: " + frameRate);
		}

		// Exactly 0.0 means no DICOM frame rate. Any other value is clamped, for example 120
		// becomes 60 and 0.5 becomes 1.
		if (frameRate != 0.0D) {
			frameRate = Math.min(MAX_FPS, Math.max(MIN_FPS, frameRate));

			if (LOGGER.debugIsEnabled()) {
				LOGGER.debug("CORRECTED fps: " + frameRate);
			}

		} else {

			frameRate = DEFAULT_FPS;

			// An unparsable value is logged and falls through to DEFAULT_FPS. A parsed value is
			// returned as is, so 0 or 200 pass through unchanged.
			if (conversionRequest.getSettings().getProperty(FALLBACK_FPS_KEY) != null) {
				try {
					frameRate =
							Double.parseDouble(conversionRequest.getSettings().getProperty(FALLBACK_FPS_KEY)
									.toString());
					
					if (LOGGER.debugIsEnabled()) {
						LOGGER.debug("Using configured FALLBACK fps: " + frameRate);
					}

					return frameRate;

				} catch (NumberFormatException e) {
					// just log it
					LOGGER.error("Failed parsing configured " + FALLBACK_FPS_KEY
							+ " - using default instead; error: " + e.getMessage());
				}
			}
			
			if (LOGGER.debugIsEnabled()) {
				LOGGER.debug("Using DEFAULT fps: " + frameRate);
			}
		}

		return frameRate;
	}

	// builds the parameters from the configured settings, the frame rate and the output file
	public static String buildParameters(final ConversionRequest conversionRequest, final File outFile,
			final double frameRate) {
		// Configured parameters replace the defaults entirely, so they must contain ${frameRate}
		// themselves for the rate to be passed.
		String params = DEFAULT_PARAMS;

		// default params are used if none is explicitly set
		if (conversionRequest.getSettings().getProperty(PARAMS_KEY) != null) {
			// override configuration from settings
			params = conversionRequest.getSettings().getProperty(PARAMS_KEY).toString();
		}

		// ensure we have the -mfr bit set - prepend it!
		if (!params.contains("-mfr ")) {
			// The check needs "-mfr " with its space. For example, "-x 1" becomes "-mfr 12 -x 1".
			params = DEFAULT_PARAMS_PREFIX + params;
		}

		// frame rate formatting
		NumberFormat format = NumberFormat.getNumberInstance(Locale.ENGLISH);
		// Locale.ENGLISH forces '.' as the decimal separator. Trailing zeros are dropped, for
		// example 29.97003 becomes "29.97".
		format.setMaximumFractionDigits(3);

		// add frame rate parameter
		params = StringTool.replaceAllString(params, "${frameRate}", format.format(frameRate));

		// add or remove DICOM window
		params = applyDicomWindow(params, conversionRequest);

		// input and output file are always appended
		StringBuilder fileDef = new StringBuilder();

		// Paths are appended after all substitutions, so ${...} text inside a path is never
		// replaced.
		fileDef.append(params);

		// Add input file
		fileDef.append(" -i \"").append(conversionRequest.getInputFile().getAbsolutePath()).append("\"");

		// Add output file
		fileDef.append(" -o \"").append(outFile.getAbsolutePath()).append("\"");

		// Shared static state: it holds the most recent call from any instance.
		lastCommandLine = fileDef.toString();

		return fileDef.toString();
	}

	/**
	 * Window values use Double.toString, for example "40.0", not the frame rate formatter.
	 * Removing the placeholders leaves their surrounding spaces behind.
	 */
	private static String applyDicomWindow(String givenParameters, ConversionRequest conversionRequest) {

		String result = givenParameters;

		// check whether we need a window
		if (!result.contains(CENTER_PLACEHOLDER) || !result.contains(WIDTH_PLACEHOLDER)) {
			return result;
		}

		DicomWindow window = findDicomWindow(conversionRequest);

		if (window != null) {
			// replace values
			result = StringTool.replaceAllString(result, "${windowCenter}", Double.toString(window.getCenter()));
			result = StringTool.replaceAllString(result, "${windowWidth}", Double.toString(window.getWidth()));

		} else {

			// remove placeholders
			result = StringTool.replaceAllString(result, CENTER_PLACEHOLDER, "");
			result = StringTool.replaceAllString(result, WIDTH_PLACEHOLDER, "");
		}

		return result;
	}

	/**
	 * Only the first preset is used. The result is null when there is none, and then the window
	 * options are removed.
	 */
	private static DicomWindow findDicomWindow(ConversionRequest conversionRequest) {

		DicomWindow result = null;

		ImageModule imageModule = conversionRequest.getDicom().getImageModule();

		if (imageModule.getNumberOfWindowPresets() > 0) {

			double center = imageModule.getWindowLevelPreset(0);
			double width = imageModule.getWindowWidthPreset(0);

			result = new DicomWindow(center, width);
		}

		LOGGER.debug("calculate result DICOM window {}", result);

		return result;
	}


	/**
	 * Paths are relative to WorkingDir. This is only called while runConversion holds the class
	 * lock.
	 */
	private static void resolveExecutablePath() {

		// do this only once
		if (dcm2mp4Path != null) {
			return;
		}

		if (OSVersion.isWindows()) {
			dcm2mp4Path = new File(WorkingDir.getWorkingDir(), "bin/video/dcm2mp4/windows/dcm2mp4.exe").getAbsolutePath();
		} else {
			dcm2mp4Path = new File(WorkingDir.getWorkingDir(), "bin/video/dcm2mp4/linux/dcm2mp4").getAbsolutePath();
		}
	}

	/**
	 * Allows manually setting an alternative dcm2mp4 executable path.
	 * 
	 * @param executablePath
	 *            the dcm2mp4 executable path
	 */
	@Deprecated
	public static void setExecutablePath(String executablePath) {
		// A null value restores the platform default on the next conversion.
		dcm2mp4Path = executablePath;
	}

	@Deprecated
	public String getLastCommandLine() {
		return lastCommandLine;
	}

	/**
	 * The first event is logged at info whatever its stream or content. After that, empty lines
	 * are dropped, standard output goes to debug, and other streams go to error.
	 */
	private static class ProcessOutputLogger implements ProcessOutputListener {

		private final Logger logger;

		private boolean firstLine = true;

		public ProcessOutputLogger(Logger logger) {

			this.logger = ObjectHelper.requireNonNull(logger, "logger must not be null!");
		}

		@Override
		public void processProcessOutputEvent(ProcessOutputEvent processEvent) {

			// the first line is always logged at info level
			if (firstLine) {
				firstLine = false;

				if (logger.infoIsEnabled()) {
					logger.info(processEvent.getLine());
				}

				return;
			}

			// no empty lines logged!!
			if (!StringTool.isDefined(processEvent.getLine())) {
				return;
			}

			if (0 == processEvent.getOutputStream()) {
				// standard output is only logged at debug level
				if (logger.debugIsEnabled()) {
					logger.debug(processEvent.getLine());
				}
			} else {
				logger.error(processEvent.getLine());
			}
		}
	}
}
