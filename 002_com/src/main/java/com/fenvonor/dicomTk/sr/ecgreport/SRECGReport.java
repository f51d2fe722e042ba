/*
 * Reads an ECG structured report from its root content node. getObserver resolves the observer
 * name from the observer context. The analysis getters look up child items by concept code and
 * wrap them in template classes. Lookup failures in those getters are logged and turned into null
 * results, so only getObserver passes InvalidDataException to callers.
 */
package com.fenvonor.dicomTk.sr.ecgreport;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.SRContentRootNode;
import com.fenvonor.dicomTk.sr.SRDicomCodes;
import com.fenvonor.dicomTk.sr.SRUtils;
import com.fenvonor.dicomTk.sr.templates.DeviceObserverIdentifyingAttributes;
import com.fenvonor.dicomTk.sr.templates.ObserverContext;
import com.fenvonor.dicomTk.sr.templates.PersonObserverIdentifyingAttributes;
import com.fenvonor.dicomTk.sr.templates.impl.EcgGlobalMeasurements;
import com.fenvonor.dicomTk.sr.templates.impl.ObserverContextImpl;
import com.fenvonor.dicomTk.sr.templates.impl.QualitativeAnalysis;

public class SRECGReport extends SRContentRootNode {

   /**
    * Cached on first use by getEcgGlobalMeasurements and never cleared, so a Quantitative Analysis
    * item added afterwards is not seen.
    */
   private SRContentNode quantitativeAnalysis;

   public SRECGReport(DicomModule parent) {
      super(parent);
   }

   public String getObserver() throws InvalidDataException {
      // The Observer Type item only gates the lookup; the name itself comes from a fresh observer
      // context. Person names go through SRUtils.getPersonName, device names are returned as
      // stored, and any other type gives null.
      SRContentNode contentItem = getContentSequenceItem(SRDicomCodes.Observer_Type);
      if (contentItem != null) {
         ObserverContext observerContext  = getObserverContext();
         if (SRDicomCodes.Observer_Type_Person.equals(observerContext.getObserverType())) {
            PersonObserverIdentifyingAttributes person = observerContext.getPersonObserverAttributes();
            return SRUtils.getPersonName(person.getObserversName());
         } else if (SRDicomCodes.Observer_Type_Device.equals(observerContext.getObserverType())) {
            DeviceObserverIdentifyingAttributes device = observerContext.getDeviceObserverAttributes();
            return device.getDeviceName();
         }
      }
      return null;
   }

   ObserverContextImpl getObserverContext() {
      // A new wrapper is built on every call, over the root's element list.
      return new ObserverContextImpl(getDicomElementList());
   }

   SRContentNode getQuantitativeAnalysis() {
      try {
         SRContentNode contentItem = getContentSequenceItem(ECGReportCodes.Quantitative_Analysis);
         if (contentItem != null) {
            return contentItem;
         }
      } catch (InvalidDataException e) {
         logger.error("Failed getting Quantitative Analysis", e);
      }
      // An empty node is returned both when the item is absent and when the lookup fails, so
      // callers always get a non-null node.
      return new SRContentNode();
   }

   public EcgGlobalMeasurements getEcgGlobalMeasurements() {
      // cache the quantitative analysis
      if(quantitativeAnalysis == null) {
         quantitativeAnalysis = getQuantitativeAnalysis();
      }

      if (quantitativeAnalysis != null) {
         try {
            SRContentNode contentItem = quantitativeAnalysis.getContentSequenceItem(ECGReportCodes.ECG_Global_Measurements);
            // Missing global measurements yield null rather than an empty wrapper.
            if (contentItem == null) return null;
            return new EcgGlobalMeasurements(contentItem);
         } catch (InvalidDataException e) {
            logger.error("Failed getting ECG Global Measurements", e);
         }
      }
      return null;
   }

   public QualitativeAnalysis getQualitativeAnalysis() {
      try {
         SRContentNode contentItem = getContentSequenceItem(ECGReportCodes.Qualitative_Analysis);
         if (contentItem == null) return null;
         return new QualitativeAnalysis(contentItem);
      } catch (InvalidDataException e) {
         logger.error("Failed getting Qualitative Analysis", e);
         return null;
      }
   }
}
