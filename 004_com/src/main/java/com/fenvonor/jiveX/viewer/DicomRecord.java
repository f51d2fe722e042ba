/*
 * Plain holder pairing a DICOM object with its attribute map and frame number.
 */
package com.fenvonor.jiveX.viewer;

import com.fenvonor.dicomTk.DicomObject;

import java.util.Map;

public class DicomRecord {
    public DicomObject dicomObject;
    public Map<String, Object> attributes;
    public int frameNumber;
}
