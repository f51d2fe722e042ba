/*
 * Wraps a parsed DICOM object in an X-ray radiation dose structured report. From main, it prints
 * the report's patient, procedure, device, calibration and dose values to standard output. main
 * reads one fixed file into a DicomObject and checks isXRayRadiationReport before touching any
 * template. It then walks from the report to its projection dose content, to the first accumulated
 * dose item and to the irradiation events. Projection totals are printed only when the dose is not
 * mammography; the mammography branch prints only its header line. Event totals are recomputed by
 * summing each event and printed as calculated totals after the reported ones.
 */
package com.fenvonor.dicomTk.sr.xraydose;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.sr.templates.DeviceObserverIdentifyingAttributes;
import com.fenvonor.dicomTk.sr.templates.ObserverContext;
import com.fenvonor.dicomTk.sr.templates.impl.AccumulatedProjectionXRayDoseImpl;
import com.fenvonor.dicomTk.sr.templates.impl.AccumulatedXRayDose;
import com.fenvonor.dicomTk.sr.templates.impl.IrradiationEventXRayDataImpl;
import com.fenvonor.dicomTk.sr.templates.impl.ProjectionXRayRadiationDoseImpl;

import java.util.Vector;

public class XRayRadiationDoseReader {	
	 
	/**
	 * Builds a new report wrapper on each call and keeps no reference to it.
	 */
	public SRXRayRadiationDoseReport getSRObject(DicomObject dcm)
	{
		return new SRXRayRadiationDoseReport(dcm);	
	}
	
	public static void main(String[] args) throws Exception {
		
		String fileName = "w:/DICOM/SR/DoseReport1.dcm";
		
			
		DicomObject dcm = new DicomObject(fileName);
		
		SRXRayRadiationDoseReport report = new SRXRayRadiationDoseReport(dcm);
		// Everything below reads SR templates, so the whole listing is skipped when the object is
		// not an X-ray radiation dose report, and nothing is printed in that case.
		if (report.isXRayRadiationReport())
		{
			PatientModule patientModule = report.getPatientModule();
			ProjectionXRayRadiationDoseImpl radiationDose = report.getProjectionXRayRadiationDose();
			
			System.out.println("PatientID: " + patientModule.getPatientID());
			System.out.println("PatientsName: " + patientModule.getPatientNameAsString());
	
			System.out.println("Procedure Reported:" + radiationDose.getProcedureReported());
			
			ObserverContext observerContext = radiationDose.getObserverContext();
			
			// Manufacturer, model, name and serial number are printed only for a device observer;
			// other observer contexts print nothing here.
			if (observerContext.isDeviceContext())
			{
				DeviceObserverIdentifyingAttributes device =  observerContext.getDeviceObserverAttributes();
				
				System.out.println("Device:" + device.getDeviceManufacturer() + " " + device.getDeviceModelName() + "(" + device.getDeviceName() + ") #" + device.getDeviceSerialNumber());
			}
			
			
			System.out.println("Scope of Accumulation:" + radiationDose.getScopeOfAccumulation());
			System.out.println("  Reference: " +	radiationDose.getUIDReference());
			
			System.out.println("Reference Point Definition:" + radiationDose.getReferencePointDefinition());
			System.out.println("Comment: " + radiationDose.getComment());
			
			System.out.println("---------------TID 10002-----------------------");
			
			System.out.println("Is Single-Plane:" + radiationDose.isSinglePlane());
			System.out.println("Accumulated X-RAY Dose items:" + radiationDose.getAccumulatedXRayDoseDataItems().size());
			// Only the first accumulated dose item is read, so at least one must exist for the
			// calibration and projection lines below.
			AccumulatedXRayDose accu = (AccumulatedXRayDose)radiationDose.getAccumulatedXRayDoseDataItems().get(0);
			
			System.out.println("Acqusition Plane:" + accu.getAcquisitionPlane());
			System.out.println("Calibration Data:");
			
			System.out.println(" Calibration Date/Time:" + accu.getCalibrationDateTime());
			System.out.println(" Calibration Responsible Party:" + accu.getCalibrationResponsibleParty());
			System.out.println(" Calibration Factor:" + accu.getCalibrationFactor());
			System.out.println(" Calibration Uncertainty:" + accu.getCalibrationUncertainty() + "%");
			System.out.println(" Dose Measurement Devices:" + accu.getDoseMeasurementDevices());
			

			if (radiationDose.isMammographyXRayDose())
			{
				System.out.println("----------------TID 10005----------------------");				
			}
			else
			{			
				System.out.println("----------------TID 10004----------------------");
				// The projection totals come from the same first accumulated item whose
				// calibration data was printed above.
				AccumulatedProjectionXRayDoseImpl projectionXRayDose = accu.getAccumulatedProjectionXRayDose();
				
				System.out.println("  Dose Area Product Total: " + projectionXRayDose.getDoseAreaProductTotal());
				System.out.println("  Dose (RP) Total: " + projectionXRayDose.getDoseRPTotal());
				System.out.println("  Fluoro Dose Area Product Total: " + projectionXRayDose.getFluoroDoseAreaProductTotal());
				System.out.println("  Fluoro Dose (RP) Total: " + Double.valueOf(projectionXRayDose.getFluoroDoseRPTotal()));
				System.out.println("  Total Fluoro Time: " +projectionXRayDose.getTotalFluoroTime() + "s");
				System.out.println("  Acquisition Dose Area Product Total: " + projectionXRayDose.getAcquisitionDoseAreaProductTotal());
				System.out.println("  Acquisition Dose (RP) Total: " + projectionXRayDose.getAcquisitionDoseRPTotal());
				System.out.println("  Total Number of Radiographic Frames: " + projectionXRayDose.getTotalNumberOfRadiographicFrames());
			}
			
			System.out.println("----------------TID 10003----------------------");
			
			int irradiationEventCount = radiationDose.getIrradiationEventCount();
			Vector irradiationEventItems = radiationDose.getIrradiationEventDataItems();
			
			System.out.println("Irradiation Event Count:" + irradiationEventCount);
			
			
			// Running sums over all events; when the event list is null or empty they stay 0 and
			// none of the calculated lines is printed.
			double doseAreaProduct = 0, doseRP = 0, exposureTime = 0, irradiationDuration = 0;
			IrradiationEventXRayDataImpl event = null;
			if (irradiationEventItems != null && !irradiationEventItems.isEmpty())
			{
				for (int i=0; i< irradiationEventItems.size(); i++)
				{
					event = (IrradiationEventXRayDataImpl)irradiationEventItems.get(i);
					
					doseAreaProduct += Double.valueOf(event.getDoseAreaProduct());
					doseRP += Double.valueOf(event.getDoseRP());
					exposureTime += Double.valueOf(event.getExposureTime());
					// Irradiation duration is the only event value checked for null, so an event
					// without it adds nothing to that sum, while the other three values are parsed
					// for every event.
					if (event.getIrradiationDuration() != null)
					{
						irradiationDuration += Double.valueOf(event.getIrradiationDuration());
					}
					
				}
				
				
				System.out.println("Calculated Dose Area Product Total:" + doseAreaProduct);
				System.out.println("Calculated Dose (RP) Total: " + doseRP);
				// The exposure sum is divided by 1000 before the seconds suffix, while irradiation
				// duration is printed as summed; for example, exposure times 400 and 600 sum to
				// 1000 and print as 1.0s.
				System.out.println("Calculated Total Exposure Time: " + exposureTime/1000 +"s");
				System.out.println("Calculated Total Irradiation Duration: " +irradiationDuration + "s");
			}
			
		}
		
		
	}

}
