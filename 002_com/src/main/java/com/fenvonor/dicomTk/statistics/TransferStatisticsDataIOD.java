/*
 * Builds a DICOM object that carries a statistics package as XML text, either parsed from encoded
 * bytes or created fresh with generated identifiers. createDicomObject makes an empty instance and
 * fills the study, series, SOP, equipment and patient data through initialize. It then stores the
 * XML as a UT element under the text value tag, and getXMLData reads it back from there as a
 * string.
 */
package com.fenvonor.dicomTk.statistics;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.GeneralEquipmentModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.data.ValueRepUT;
import com.fenvonor.dicomTk.util.UniqueIdentifier;

import java.util.Date;

public class TransferStatisticsDataIOD extends DicomObject {

	private GeneralEquipmentModule equipmentModule;

	public TransferStatisticsDataIOD()
	{

	}
	/**
	 * Parses existing encoded data; initialize is not run here, so identifiers and modules come
	 * from the data itself.
	 */
	public TransferStatisticsDataIOD(byte [] data) throws UnsupportedTransferSyntaxException, NoValidDicomObjectException, UnsupportedDicomObjectException, CommonDicomException
	{
		super(data);
	}

	/**
	 * 
	 * @param xmlData - data of the statistics package encoded in xml.
	 */
	public static final TransferStatisticsDataIOD createDicomObject(String xmlData) throws InvalidDataException
	{
		TransferStatisticsDataIOD dummy = new TransferStatisticsDataIOD();

		dummy.initialize();
		dummy.setXMLData(xmlData);

		return dummy;
	}

	private void initialize() throws InvalidDataException
	{
		// Each UID is generated from the one above it, study to series to SOP instance, so the
		// three must be created in this order.
		String studyInstanceUID = UniqueIdentifier.generateStudyInstanceUID();
		String seriesInstanceUID = UniqueIdentifier.generateSeriesInstanceUID(studyInstanceUID);
		String sopInstanceUID = UniqueIdentifier.generateSOPInstanceUID(seriesInstanceUID);

		// One Date instance is shared, so the series and study dates and times all carry the same
		// moment.
		Date currentDate = new Date();

		getEquipmentModule().createDefaultModule();

		getSOPCommonModule().setSOPInstanceUID(sopInstanceUID);
		getSOPCommonModule().setSOPClassUID("1.2.276.0.50.1.38");
		
		getSeriesModule().setSeriesInstanceUID(seriesInstanceUID);
		getSeriesModule().setModality("OT");
		getSeriesModule().setSeriesTime(currentDate);
		getSeriesModule().setSeriesDate(currentDate);

		getStudyModule().setStudyInstanceUID(studyInstanceUID);
		getStudyModule().setStudyDate(currentDate);
		getStudyModule().setStudyTime(currentDate);

		getPatientModule().createDefaultModule();
	}

	/**
	 * Set the xml encoded data of the statistics package
	 * @param xmlData
	 * @throws InvalidDataException
	 */
	public final void setXMLData(String xmlData) throws InvalidDataException
	{
		insertDicomElement(new ValueRepUT(DicomTagNames.TAG_textValue, xmlData));
	}

	/**
	 * Xml encoded data of the statistics package
	 */
	public final String getXMLData()
	{
		return getValueAsString(DicomTagNames.TAG_textValue);
	}

	/**
	 * Lazily creates the equipment module bound to this object and returns that same instance
	 * afterwards, so initialize and later callers edit one module.
	 */
	@Override
	public final GeneralEquipmentModule getEquipmentModule()
	{
		if (equipmentModule == null)
			equipmentModule = new GeneralEquipmentModule(this);			

		return equipmentModule;
	}

}
