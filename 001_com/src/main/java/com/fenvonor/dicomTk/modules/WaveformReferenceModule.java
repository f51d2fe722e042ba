/*
 * Reads and writes the waveform reference attributes of a DICOM data set. The temporal range type
 * is stored as a CS value and the referenced sample positions as unsigned longs. The referenced
 * time offsets and date times are stored as DS values. Each setter builds an element for its tag
 * and hands it to insertDicomElement, and each getter looks the element up by that tag.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.UnsignedLongElement;

public class WaveformReferenceModule extends DicomModule {

    public WaveformReferenceModule(DicomModule m){
        super(m);
    }
    public WaveformReferenceModule() {
	}


	public String getTemporalRangeType(){
        return getString(DicomTagNames.TAG_temporalRangeType);
     }

     /**
      * The value is wrapped in a CS element, so any checks on it belong to ValueRepCS and surface
      * as InvalidDataException.
      */
     public void setTemporalRangeType(String rangetype) throws InvalidDataException{
        insertDicomElement(new ValueRepCS(DicomTagNames.TAG_temporalRangeType, rangetype));
     }

     public void setReferencedSamplePositions(long[] samplePositions) throws InvalidDataException{
        insertDicomElement(new UnsignedLongElement(DicomTagNames.TAG_referencedSamplePositions, samplePositions));
     }

     public long[] getReferencedSamplePositions(){
        // Returns null when the tag is absent. The cast expects the element type that the matching
        // setter stores, and an element of another type under this tag would raise a
        // ClassCastException.
        DicomElement e=getDicomElement(DicomTagNames.TAG_referencedSamplePositions);
        if (e!=null) return ((UnsignedLongElement)e).getValueArray();
        return null;
     }

     public void setReferencedTimeOffsets(String[] timeOffsets) throws InvalidDataException{
        insertDicomElement(new ValueRepDS(DicomTagNames.TAG_referencedTimeOffsets, timeOffsets));
     }

     public String[] getReferencedTimeOffsets(){
        DicomElement e=getDicomElement(DicomTagNames.TAG_referencedTimeOffsets);
        if(e!=null) return ((ValueRepDS) e).getValues();
        return null;
     }

     public void setReferencedDateTime(String[] datetimeArray) throws InvalidDataException{
        insertDicomElement(new ValueRepDS(DicomTagNames.TAG_referencedDateTime, datetimeArray));
     }

     public String[] getReferencedDateTime(){
        DicomElement e=getDicomElement(DicomTagNames.TAG_referencedDateTime);
        if(e!=null) return ((ValueRepDS) e).getValues();
        return null;
     }

}
