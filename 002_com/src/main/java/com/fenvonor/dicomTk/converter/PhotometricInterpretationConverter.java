/*
 * Swaps the colour channels of an uncompressed RGB image held in a DicomObject. convertRGBChannels
 * first rejects objects whose transfer syntax is not native or that are not 8-bit, 3-sample RGB.
 * It then reads the pixel data and frame count, passes them to
 * PixelDataConverter.swapColorsInImages, and writes the result back as an OB pixel data element.
 * The object is changed in place and marked as modified by adding modifying equipment.
 */
package com.fenvonor.dicomTk.converter;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.FileMetaHeader;
import com.fenvonor.dicomTk.ImagePixelModuleBasic;
import com.fenvonor.dicomTk.MultiFrameModule;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.data.TransferSyntaxValues;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.tools.awt.image.PixelDataConverter;

public final class PhotometricInterpretationConverter
{
  private PhotometricInterpretationConverter()
  {
  }

  /**
   * Takes the object and an order string that is passed unchanged to the pixel converter, and
   * returns the same object after changing it in place; each failed check throws
   * NoValidDicomObjectException.
   */
  public static final DicomObject convertRGBChannels(DicomObject dicomObject,
			String order) throws CommonDicomException
  {
    // check transfer syntax
    FileMetaHeader metaHeader = dicomObject.getFileMetaHeader();

    // Without a file meta header the transfer syntax check is skipped, and processing continues on
    // the other checks.
    if (metaHeader != null)
    {
      String transferSynax = metaHeader.getTransferSyntaxUID();
      if (!TransferSyntaxValues.isDefaultTransferSyntax(transferSynax))
      {
        throw new NoValidDicomObjectException(
            "transfer syntax has to be a native, but it is " + transferSynax);
      }
    }

    // check photometric interpretation
    DicomElementList elements = dicomObject.getDicomElementList();

    ImagePixelModuleBasic imagePixelMacro = new ImagePixelModuleBasic(elements);

    String photometricInterpretation = imagePixelMacro
        .getPhotometricInterpretation();

    if (!"RGB".equals(photometricInterpretation))
    {
      throw new NoValidDicomObjectException(
          "photometric interpretation has to be RGB, but it is "
              + photometricInterpretation);
    }

    // check samples per pixel
    int samplesPerPixel = imagePixelMacro.getSamplesPerPixelAsInt();

    if (samplesPerPixel != 3)
    {
      throw new NoValidDicomObjectException(
          "samples per pixel has to be 3, but it is " + samplesPerPixel);
    }

    // check bits allocated
    int bitsAllocated = imagePixelMacro.getBitsAllocatedAsInt();

    // Requiring 8 bits allocated lets each sample be handled as a single byte in the pixel arrays
    // below.
    if (bitsAllocated != 8)
    {
      throw new NoValidDicomObjectException(
          "bits allocated has to be 8, but it is " + bitsAllocated);
    }

    // get planar configuration
    boolean isPlanar = imagePixelMacro.isPlanarConfiguration();

    // number of frames
    MultiFrameModule multiFrameModule = new MultiFrameModule(elements);

    // A single-frame image has no usable frame count, so 1 is assumed unless the multiframe module
    // reports one.
    int numberOfFrames = 1;

    if (multiFrameModule.isMultiframeImage())
    {
      numberOfFrames = multiFrameModule.getNumberOfFramesAsInt();
    }

    byte[] images;
    
    if (imagePixelMacro.arePixelDataBytes()) {
    images = imagePixelMacro.getPixelDataBytes();
    } else {
    	// OW pixel data is narrowed to one byte per short, keeping the low 8 bits, so 0x01FF
    	// becomes 0xFF.
    	short[] owData = imagePixelMacro.getPixelDataShort();
    	images = new byte[owData.length];
    	for (int index=0; index < owData.length; index++) {
    		images[index] = (byte)owData[index];
    	}
    }
    
    // The planar flag tells the converter whether samples are stored as RRR...GGG...BBB or
    // interleaved per pixel.
    byte[] data = PixelDataConverter.swapColorsInImages(images,
    		numberOfFrames, order, isPlanar);
    
    // The result is always written as OB, even when the source data came in as OW shorts.
    ValueRepOB de = new ValueRepOB(DicomTagNames.TAG_pixelData, data);
    
    dicomObject.getDicomElementList().insertDicomElement(de);
    
    // Records in the contributing equipment sequence that the pixel data was modified.
    dicomObject.getSOPCommonModule().getContributingEquipmentMacro()
    	.addModifyingEquipment();
    
    return dicomObject;
  }

}
