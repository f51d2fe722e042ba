/*
 * Writes DICOM messages and objects exchanged with a message partner into a folder tree under the
 * IHE_LOG_FOLDER system property, as a text dump, optionally raw bytes, or a .dcm file. Both
 * logging methods take a distinct millisecond from shared class-locked state for their file names,
 * build <base>/<yyyyMMdd>/<partner>/<type>, check it stays inside the base via checkInLogFolder,
 * and create it. Write failures are logged, not thrown.
 */
package com.fenvonor.dicomTk.ihe;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.DicomElementFormaterFactory;
import com.fenvonor.dicomTk.dimse.DicomMessage;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * IHELogger is a services that is able to log DicomMessages by storing all informations send from a certain MessagePartner. <br>
 * The usage of this logger is controlled using the system properties IHE_LOG_FOLDER and IHE_LOG_DICOM. <br>
 * <br>
 */
public class IHELogger implements IHELoggerInterface
{

	private static final Logger logger = LoggerFactory.getInstance("IHELogger");
	/**
	 * Read once at class load; when unset, IHE_LOG_ENABLED is false and both logging methods do
	 * nothing.
	 */
	private static final String IHE_LOG_FOLDER = System.getProperty("IHE_LOG_FOLDER");
	/**
	 * Boolean.getBoolean is true only when the property text is "true", ignoring case; it adds the
	 * raw .dicom file beside the dump.
	 */
	private static final boolean IHE_LOG_DICOM = Boolean.getBoolean("IHE_LOG_DICOM");
	public static final boolean IHE_LOG_ENABLED = (IHE_LOG_FOLDER != null);

	private static final SyncSimpleDateFormat ssdf_date = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("yyyyMMdd");
	private static final SyncSimpleDateFormat ssdf_time = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("HHmmss_SSS");
	/**
	 * Last timestamp handed out, shared by both logging methods and only touched under the
	 * IHELogger class lock.
	 */
	private static long lastTimestamp = 0;

	@Override
	public void iheLog(DicomMessage msg, boolean incomming, String messagePartner, String type)
	{

		if (IHE_LOG_ENABLED)
		{
			long timestamp = System.currentTimeMillis();
			// ensure a strictly increasing timestamp so file names are unique
			synchronized (IHELogger.class)
			{
				// If the clock reads 1000 and lastTimestamp is 1000, this yields 1001, so two
				// calls in the same millisecond still get different time parts in their names.
				while (timestamp <= lastTimestamp)
				{
					timestamp++;
				}
				lastTimestamp = timestamp;
			}
			File folder = new File(IHE_LOG_FOLDER + File.separator + ssdf_date.format(new Date(timestamp)) + File.separator + messagePartner + File.separator + type);
			try
			{
				// Partner and type become path segments, so the call returns without writing if
				// the folder resolves outside the base.
				checkInLogFolder(folder);
			}
			catch (IOException e)
			{
				logger.error("Error logging dicom message received.", e);
				return;
			}
			// The result is ignored; if the folder cannot be made, opening the streams below fails
			// and is logged.
			folder.mkdirs();

			String msgDesc = msg.getDescription();
			if (!StringTool.isDefined(msgDesc))
			{
				msgDesc = StringTool.getLastNumberfromPoints(msg.getClass().getName());
			}

			// For example partner PACS, time 143005_123 and an incoming message described as
			// EchoRQ give PACS_143005_123_IN_EchoRQ.
			String name = messagePartner + "_" + ssdf_time.format(new Date(timestamp)) + "_" + (incomming ? "IN_" : "OUT_") + msgDesc;
			// For these types the procedure step status is appended with spaces as underscores, so
			// IN PROGRESS becomes IN_PROGRESS; failures only warn and leave it off.
			if ("mpps".equalsIgnoreCase(type) || "NSetRQ".equalsIgnoreCase(type) || "NCreateRQ".equalsIgnoreCase(type))
			{
				if (msg.hasDataSet())
				{
					try
					{
						DicomElement de = msg.getDataSetAsDicomObject().getDicomElement(DicomTagNames.TAG_performedProcedureStepStatus);
						if (de != null)
						{
							String status = DicomElementFormaterFactory.getDicomElementFormater().format(de);
							name += "_" + status.replace(' ', '_');
						}
					}
					catch (Exception e)
					{
						logger.warn("Error resolving pps status from message.", e);
					}
				}
			}

			// Reused by the dump and raw writes; each finally closes the stream its block opened.
			BufferedOutputStream bos = null;

			// Log Dump
			try
			{
				FileOutputStream fos = new FileOutputStream(checkInLogFolder(new File(folder, name + ".dump")));
				bos = new BufferedOutputStream(fos);
				bos.write(msg.toString().getBytes());
				bos.flush();
				if (msg.hasDataSet())
				{
					// CR LF separates the message text from the dataset dump.
					bos.write(new byte[]
					{ 13, 10 });
					msg.getDataSetAsDicomObject().dumpToStream(bos);
					bos.flush();
				}
			}
			catch (Exception e)
			{
				logger.error("Error logging dicom message received.", e);
			}
			finally
			{
				FileAccess.closeOutputStreamQuietly(bos);
			}

			// Log Raw Stream
			if (IHE_LOG_DICOM)
			{
				try
				{
					FileOutputStream fos = new FileOutputStream(checkInLogFolder(new File(folder, name + ".dicom")));
					bos = new BufferedOutputStream(fos);
					// Command bytes first, then the dataset bytes, in one file.
					bos.write(msg.createStream());
					bos.flush();
					if (msg.hasDataSet())
					{
						bos.write(msg.getDataSet());
						bos.flush();
					}
				}
				catch (Exception e)
				{
					logger.error("Error logging dicom message received.", e);
				}
				finally
				{
					FileAccess.closeOutputStreamQuietly(bos);
				}
			}
		}
	}

	/**
	 * Log the given DicomObject to IHE_LOG_FOLDER if property is set.
	 * @param dcm - the dicom object to log
	 * @param messagePartner - the name of the messagePartner (endpoint)
	 * @param type - the type used as sub folder name
	 */
	public static void logDicomObject(DicomObject dcm, String messagePartner, String type)
	{
		if (IHE_LOG_ENABLED)
		{
			long timestamp = System.currentTimeMillis();
			// ensure a strictly increasing timestamp
			synchronized (IHELogger.class)
			{
				while (timestamp <= lastTimestamp)
				{
					timestamp++;
				}
				lastTimestamp = timestamp;
			}
			File folder = new File(IHE_LOG_FOLDER + File.separator + ssdf_date.format(new Date(timestamp)) + File.separator + messagePartner + File.separator + type);
			try
			{
				checkInLogFolder(folder);
			}
			catch (IOException e)
			{
				logger.error("Error logging dicom object.", e);
				return;
			}
			folder.mkdirs();
			// Logging the same instance again into the same folder replaces the earlier file.
			String name = dcm.getSOPCommonModule().getSOPInstanceUID();
			FileOutputStream out = null;
			File file = new File(folder, name + ".dcm");
			try
			{
				// Changes the caller's object by adding an explicit VR little endian meta header
				// when none exists.
				if (!dcm.hasFileMetaHeader())
				{
					// explicit VR little endian
					dcm.createFileMetaHeader("1.2.840.10008.1.2.1");
				}
				checkInLogFolder(file);
				if (!file.exists())
				{
					file.createNewFile();
				}
				 out = new FileOutputStream(file);
				out.write(dcm.storeAsArray());
				out.flush();
				out.close();
			}
			catch (Exception e)
			{
				logger.error("Error logging dicom object.", e);
			}
			finally
			{
				if (out != null)
				{
					FileAccess.closeOutputStreamQuietly(out);
				}
			}
		}
	}

	@Override
	public boolean isLogEnabled()
	{
		return IHE_LOG_ENABLED;
	}

	private static File checkInLogFolder(File file) throws IOException
	{
		// Canonical paths resolve . and .. segments, so a name with ../ is judged by where it
		// really points.
		String base = new File(IHE_LOG_FOLDER + File.separator).getCanonicalPath();
		// The trailing separator keeps a sibling such as /logs2 from passing as inside /logs.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		String path = file.getCanonicalPath();
		if (!path.equals(base) && !path.startsWith(prefix))
		{
			throw new IOException("Path outside of log folder: " + file);
		}
		return file;
	}

}
