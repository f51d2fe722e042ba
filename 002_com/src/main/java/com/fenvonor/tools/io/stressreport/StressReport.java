/*
 * Measures how long it takes to read the files of randomly chosen series folders through a local
 * directory and through a second directory given as a UNC path, then prints the totals. main hands
 * the command line to a JiveXProperties, readAndCheckArgs turns the options into fields, and run
 * starts only if that succeeded. run repeats timed test runs. Each run picks unread series folders
 * at random, reads the even-positioned files through the local path and the odd-positioned ones
 * through the UNC path, and adds bytes and milliseconds to one of four counter pairs. All output
 * goes through log, which also copies it into the optional log file once run has opened it.
 */
package com.fenvonor.tools.io.stressreport;

import com.fenvonor.tools.core.io.filefilter.DirectoryFileFilter;
import com.fenvonor.tools.core.io.filefilter.EndsWithFilenameFilter;
import com.fenvonor.tools.core.number.DurationNumberConverter;
import com.fenvonor.tools.core.util.props.JiveXProperties;
import com.fenvonor.tools.core.util.props.ReadApplicationArguments;
import com.fenvonor.tools.io.FileAccess;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Random;

/**
 * Command line tool comparing the time needed to read image files via a local directory path with the time needed
 * to read them via a UNC path.
 * <p>Expects a directory of series folders, each holding an even number of files. Of every series, the files at even
 * positions are read via the local path and the files at odd positions via the UNC path. Optionally every second
 * series is read with preceding <i>File.exists()</i> checks.</p>
 */
public class StressReport {

	/* Main method and constructor ************************************************************************************/

	public static void main(String[] args) {
		
		System.out.println("StressReport 0.1");
		System.out.println("---------------------");
		
		JiveXProperties props = new JiveXProperties();
		// Options are later looked up on props by name, such as dir, unc or verbose, rather than
		// by position.
		props.addPropertyReadAccess(new ReadApplicationArguments(args));
		
		StressReport sr = new StressReport(props);
		
		// readAndCheckArgs returns false both for a missing or invalid mandatory option and for
		// any exception while parsing; in both cases the usage text is printed and nothing runs.
		if (sr.readAndCheckArgs()) {
			sr.run();
		}
		else {
			System.err.println("\nUsage: StressReport <-dir imageDir> <-unc imageDir> [-fileSuffix suffix] [-checkExists] [-log logfile] [-duration timeString] [-runs int] [-pause timeString] [-verbose]");
			System.err.println("Please note that both image dir paths must denote the same directory!!!");
		}
	}
	
	public StressReport(JiveXProperties props) {
		this.props = props;
	}
	
	/* Main functionality *********************************************************************************************/
	
	private boolean readAndCheckArgs() {
		
		try {
			// Verbose is evaluated first so that every later option can report its value. A
			// non-numeric runs value or an unparsable duration throws, lands in the catch below
			// and makes the method return false.
			if (props.isPropertyAvailable("verbose")) {
				verbose = true;
				log("Verbose mode is enabled.");
			}
			
			if (!props.isPropertyAvailable("dir")) {
				System.err.println("Error parsing arguments:");
				System.err.println("Mandatory argument \"dir\" not specified.");
				return false;
			}
			
			this.imageDirLocal = new File(props.getProperty("dir"));
			// Only the local directory is checked with isDirectory; the UNC path is accepted as
			// given and only shows problems when its files are read and the errors are logged.
			if (!this.imageDirLocal.isDirectory()) {
				System.err.println("Error parsing arguments:");
				System.err.println("Local image dir is not a valid directory: " + this.imageDirLocal.getAbsolutePath());
				System.err.println("\n");
				return false;
			}
			else if (this.verbose) {
				log("Using local image directory : " + this.imageDirLocal.getAbsolutePath());
			}
			
			if (!props.isPropertyAvailable("unc")) {
				System.err.println("Error parsing arguments:");
				System.err.println("Mandatory argument \"unc\" not specified.");
				return false;
			}
			
			this.imageDirUNC = new File(props.getProperty("unc"));
			if (this.verbose) {
				log("Using remote image directory: " + this.imageDirUNC.getAbsolutePath());
			}
			
			if (props.isPropertyAvailable("fileSuffix")) {
				this.suffix = new EndsWithFilenameFilter(props.getProperty("fileSuffix"));
				if (verbose) {
					log("Only reading files with suffix: " + props.getProperty("fileSuffix"));
				}
			}
			
			if (props.isPropertyAvailable("checkExists")) {
				checkExists = true;
				if (verbose) {
					log("Adding File.exists() checks.");
				}
			}			
			
			if (props.isPropertyAvailable("log")) {
				this.logFile = new File(props.getProperty("log"));
				if (verbose) {
					log("Writing to log file: " + this.logFile.getAbsolutePath());
				}
			}
			
			if (props.isPropertyAvailable("duration")) {
				this.runDuration = new DurationNumberConverter(props.getProperty("duration")).getMilliSeconds();
			}
			else {
				// The default is 900000 ms. The run loop stops picking new series once this much
				// time has passed since the run began, so a series that was already started still
				// finishes, and a run can take longer than the duration.
				this.runDuration = 15 * 60 * 1000; // 15 minutes
			}
			
			if (verbose) {
				log("One test run will last approximately " + new DurationNumberConverter(this.runDuration).toString() + ".");
			}
			
			if (props.isPropertyAvailable("runs")) {
				this.runs = Integer.parseInt(props.getProperty("runs"));
			}
			else {
				this.runs = 1;
			}
			
			if (verbose) {
				log(this.runs + " test run" + (this.runs > 1 ? "s" : "") + " will be performed.");
			}

			// The pause applies only when more than one run is requested; with runs set to 1, any
			// pause option is ignored and pause stays 0.
			if (props.isPropertyAvailable("pause") && this.runs > 1) {
				this.pause = new DurationNumberConverter(props.getProperty("pause")).getMilliSeconds();
				if (verbose) {
					log("The program will pause for " + new DurationNumberConverter(this.pause).toString() + " after each run.");
				}
			}
			else {
				this.pause = 0;
			}
			
			return true;
			
		} catch (Exception e) {
			log("Error parsing arguments.", e);
		}
		
		return false;
	}
	
	private void run() {
		
		try {
			// The log file is opened here rather than during argument parsing, so messages from
			// readAndCheckArgs appear only on the console.
			if (this.logFile != null) {
				this.bw = new BufferedWriter(new FileWriter(this.logFile));
				this.logToFile = true;
			}
			
			int runCounter = 0;
			
			log("Reading local image dir content...");
			
			// The series are the direct subdirectories of the local directory. The same folder
			// names are later resolved under the UNC directory, which is why both arguments must
			// denote the same data.
			File[] seriesDirs = this.imageDirLocal.listFiles(new DirectoryFileFilter());
			int seriesDirCount = seriesDirs.length;
			
			log("Found " + seriesDirCount + " series directories.");

			// runCounter is incremented in the test itself, so inside the loop it holds the
			// 1-based number of the current run.
			while (runCounter++ < this.runs) {
				
				log("Performing test run #" + runCounter);
				long runT0 = System.currentTimeMillis();
				int checkedSeriesCounterRun = 0;
				
				// requestedSeriesIndex is never cleared between runs, so each folder is picked at
				// most once over the whole program. The inner loop ends when the duration has
				// elapsed or when every folder has been picked.
				while (System.currentTimeMillis() < runT0 + this.runDuration && this.requestedSeriesIndex.size() < seriesDirCount) {
					// runningTime < runDuration
					
					// Read random index for series not yet requested
					int ix = getUnrequestedSeriesIndex(seriesDirCount);
					
					int imageFileCount = 0;
					boolean checkExistsThisSeries = false;
					
					// Check series dir content for images
					String[] images;
					if (this.suffix == null) {
						images = seriesDirs[ix].list();
					}
					else {
						images = seriesDirs[ix].list(this.suffix);
					}
					imageFileCount = images.length;
					
					// A folder with zero or an odd number of matching files has already been
					// marked as requested by getUnrequestedSeriesIndex, but it is skipped without
					// being counted or timed.
					if (imageFileCount > 0 && imageFileCount % 2 == 0) {
						
						/*
						 * Require an even number of files so that every image can be read per local image dir and in its unc copy version.
						 */
						// Read series from local path
						checkedSeriesCounterRun++;
						// With checkExists set, only every second qualifying series of a run (the
						// 2nd, 4th, ...) gets exists checks, because checkedSeriesCounterRun
						// restarts at 0 each run. Its bytes and time go to the WithExists counters
						// so both cases can be compared.
						checkExistsThisSeries = this.checkExists && checkedSeriesCounterRun % 2 == 0;
						String folder = this.imageDirLocal.getAbsolutePath() + File.separator + seriesDirs[ix].getName() + File.separator;
						if (verbose) {
							log("Loading " + (imageFileCount / 2) + " images from folder: " + folder + (checkExistsThisSeries ? " with previous File.exists() checks." : ""));
						}
						// First read local path
						long imagesT0 = System.currentTimeMillis();
						// Even indexes of the listed names are read locally; for 6 files those are
						// images[0], images[2] and images[4]. The odd indexes go to the UNC loop
						// below, so no file name is read through both paths.
						for (int i = 0; i < imageFileCount; i+=2) {
							if (this.verbose) {
								log(".", false);
							}
							File file = new File(folder + images[i]);
							try {
								if (checkExistsThisSeries) {
									// The result of exists() is discarded; only the cost of the
									// call ends up in the measured time.
									file.exists();
								}
								FileAccess.getFileLocal(file);
								if (checkExistsThisSeries) {
									// Bytes come from file.length() after the read. A file whose
									// read throws adds no bytes, but the time it took still counts
									// in dT.
									bytesLocalWithExists += file.length();
								}
								else {
									bytesLocal += file.length();
								}
							} catch (Exception e) {
								log("Error reading file: " + file.getAbsolutePath(), e);
							}
						}
						// dT spans the whole loop, including the verbose progress output.
						long dT = (System.currentTimeMillis() - imagesT0);
						if (checkExistsThisSeries) {
							timeLocalWithExists += dT;
						}
						else {
							timeLocal += dT;
						}
						if (this.verbose) {
							log(" " + dT + "ms");
						}
						
						// After reading local path, read unc path images in same series
						folder = this.imageDirUNC.getAbsolutePath() + File.separator + seriesDirs[ix].getName() + File.separator;
						if (verbose) {
							log("Loading " + (imageFileCount / 2) + " images from folder: " + folder + (checkExistsThisSeries ? " with previous File.exists() checks." : ""));
						}
						// Now read unc path
						imagesT0 = System.currentTimeMillis();
						for (int i = 1; i < imageFileCount; i+=2) {
							if (this.verbose) {
								log(".", false);
							}
							File file = new File(folder + images[i]);
							try {
								if (checkExistsThisSeries) {
									file.exists();
								}
								FileAccess.getFileLocal(file);
								if (checkExistsThisSeries) {
									bytesUNCWithExists += file.length();
								}
								else {
									bytesUNC += file.length();
								}
							} catch (Exception e) {
								log("Error reading file: " + file.getAbsolutePath(), e);
							}
						}
						dT = (System.currentTimeMillis() - imagesT0);
						if (checkExistsThisSeries) {
							timeUNCWithExists += dT;
						}
						else {
							timeUNC += dT;
						}
						if (this.verbose) {
							log(" " + dT + "ms");
						}
					}
				}
				
				log("Test run #" + runCounter + " completed.");
				
				// Once every folder has been picked, further runs would find nothing, so the outer
				// loop stops early and skips the pause.
				if (this.requestedSeriesIndex.size() >= seriesDirCount) {
					log("All available image data read. Aborting...");
					break;
				}
				else if (runCounter < this.runs && pause > 0) {
					log("Waiting " + new DurationNumberConverter(this.pause).toString() + " before starting next run.");
					Thread.sleep(this.pause);
				}
			}
			
			log("All test runs completed.");
			// The summary reports the counters accumulated over all runs, not per run.
			log("Read " + this.bytesLocal + " Bytes from " + this.imageDirLocal.getAbsolutePath() + " in " + this.timeLocal + "ms (" + kBPerSecond(this.bytesLocal, this.timeLocal) + ")");
			if (this.checkExists) {
				log("Read " + this.bytesLocalWithExists + " Bytes from " + this.imageDirLocal.getAbsolutePath() + " with previous File.exists()-checks in " + this.timeLocalWithExists + "ms (" + kBPerSecond(this.bytesLocalWithExists, this.timeLocalWithExists) + ")");
			}
			log("Read " + this.bytesUNC + " Bytes from " + this.imageDirUNC.getAbsolutePath() + " in " + this.timeUNC + "ms (" + kBPerSecond(this.bytesUNC, this.timeUNC) + ")");
			if (this.checkExists) {
				log("Read " + this.bytesUNCWithExists + " Bytes from " + this.imageDirUNC.getAbsolutePath() + " with previous File.exists()-checks in " + this.timeUNCWithExists + "ms (" + kBPerSecond(this.bytesUNCWithExists, this.timeUNCWithExists) + ")");
			}
			
		} catch (Exception e) {
			log("An error occoured while running the test.", e);
		}
		if (this.logToFile) {
			try {
				this.bw.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/* Helper ********************************************************************************************************/
	
	private String kBPerSecond(long bytes, long ms) {
		// Integer kB/s is computed as bytes * 1000 / (ms * 1024). For example, 2,048,000 bytes in
		// 1000 ms gives 2,048,000,000 / 1,024,000 = 2000kB/s. A total of 0 ms yields "n/a" instead
		// of a division by zero.
		return ms > 0 ? ((bytes * 1000) / (ms * 1024)) + "kB/s" : "n/a";
	}
	
	/**
	 * Draws random indexes in [0, max) until one not yet in requestedSeriesIndex comes up, then
	 * records and returns it. The caller only calls this while fewer than max indexes are
	 * recorded, so a free index always exists.
	 */
	private int getUnrequestedSeriesIndex(int max) {
		Integer seriesIndex;
		do {
			seriesIndex = this.rnd.nextInt(max);
		}
		while (this.requestedSeriesIndex.contains(seriesIndex));
		
		this.requestedSeriesIndex.add(seriesIndex);
		
		return seriesIndex;
	}
	
	/**
	 * With lf false the message is written without a line break and without flushing the file,
	 * which suits the progress dots. Lines written with lf true flush the writer, so the log file
	 * is current after each full line.
	 */
	private void log(String msg, boolean lf) {
		if (lf) {
			System.out.println(msg);
		}
		else {
			System.out.print(msg);
		}
		if (this.logToFile) {
			try {
				if (lf) {
					this.bw.write(msg + "\n");
					this.bw.flush();
				}
				else {
					this.bw.write(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void log(String msg) {
		log(msg, true);
	}
	
	/**
	 * The message always reaches the console. The stack trace goes to the log file when one is
	 * open and to standard error otherwise.
	 */
	private void log(String msg, Throwable t) {
		log(msg, true);
		if (this.logToFile) {
			t.printStackTrace(new PrintWriter(this.bw));
		}
		else {
			t.printStackTrace();
		}
	}
	
	/* Fields ********************************************************************************************************/
	
	private JiveXProperties props;
	/**
	 * Seeded with the start time, so the order in which series are picked differs between program
	 * starts.
	 */
	private Random rnd = new Random(System.currentTimeMillis());
	/**
	 * Holds the Integer indexes of every series picked so far, shared by all runs.
	 */
	private HashSet requestedSeriesIndex = new HashSet();

	/**
	 * A null logFile means console-only output; bw and logToFile are both set in run.
	 */
	private File imageDirLocal, imageDirUNC, logFile;
	private BufferedWriter bw;

	private boolean logToFile = false;
	private boolean verbose = false;
	private boolean checkExists = false;
	
	private EndsWithFilenameFilter suffix;
	private long runDuration;
	private int runs;
	private long pause;
	
	// Performance counters
	private long bytesLocal = 0, timeLocal = 0, bytesLocalWithExists = 0, timeLocalWithExists = 0;
	/**
	 * Each location has one pair for plain reads and one pair for reads with exists checks; none
	 * of the pairs is reset between runs.
	 */
	private long bytesUNC = 0, timeUNC = 0, bytesUNCWithExists = 0, timeUNCWithExists = 0;

}
