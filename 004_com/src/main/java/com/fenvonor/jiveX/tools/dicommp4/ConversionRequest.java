/*
 * Holds the inputs and working state for one DICOM-to-MP4 conversion. The compression profile,
 * DICOM object and byte array are fixed at construction, and a null for any of them is rejected.
 * The input file, temp and output directories and media info stay null until their setters run.
 * DicomMp4Converter reads the input file, temp directory, profile and DICOM object from it, so the
 * input file and temp directory must be set before conversion.
 */
package com.fenvonor.jiveX.tools.dicommp4;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.jiveX.tools.codec.CompressionProfile;
import com.fenvonor.tools.lang.ObjectUtils;

import java.io.File;

class ConversionRequest {   
   private final CompressionProfile            definition;
   private final DicomObject                   dicomObject;
   private final byte[]                        fileBytes;
   
   private File                                outputDirectory;
   private File                                tempDirectory;
   /**
    * runConversion calls isFile on this directly, so it must be set before conversion starts.
    */
   private File                                inputFile;
   private MediaInfo                           mediaInfo;
   
   ConversionRequest(CompressionProfile def,
         DicomObject dcm, byte[] bytes) {
      this.definition = ObjectUtils.requireNonNull(def, "def must not be null!");
      this.dicomObject = ObjectUtils.requireNonNull(dcm, "dcm must not be null!");
      this.fileBytes = ObjectUtils.requireNonNull(bytes, "bytes must not be null!");
   }
   
   public DicomObject getDicomObject() {
      return dicomObject;
   }

   public void setOutputDirectory(File file) {
      outputDirectory = file;
   }
   
   public File getOutputDirectory() {
      return outputDirectory;
   }
   
   /**
    * Returns the stored array itself, so changes made by a caller are seen by every later reader.
    */
   public byte[] getBytes() {
      return fileBytes;
   }

   public void setInputFile(File file) {
      inputFile = file;
   }
   
   public File getInputFile() {
      return inputFile;
   }

   public void setTempDirectory(File file) {
      tempDirectory = file;
   }
   
   public File getTempDirectory() {
      return tempDirectory;
   }
   
   public CompressionProfile getDefinition() {
      return definition;
   }

   public void setMediaInfo(MediaInfo result) {
      mediaInfo = result;
   }
   
   public MediaInfo getMediaInfo() {
      return mediaInfo;
   }
}
