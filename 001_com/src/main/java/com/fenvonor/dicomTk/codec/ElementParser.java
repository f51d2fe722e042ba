package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidDicomObjectException;

/**
 * An element parser reads data into a DicomElementList.
 */
public interface ElementParser
{
   /**
    * Reads an entire dataset, parsing its elements into the supplied element list.
    */
   void parseDataset(final TransferSyntax transferSyntax, final DicomElementList dataset)
         throws NoValidDicomObjectException, CommonDicomException;
   
   /**
    * This method parses a single group
    */
   void parseGroup(final TransferSyntax transferSyntax, final DicomElementList group)
         throws NoValidDicomObjectException, CommonDicomException;
   
   /**
    * Parses the element at the given value index.
    */
   void parseElementAt(final TransferSyntax transferSyntax, final DicomElementList group, final int valueIndex)
         throws NoValidDicomObjectException, CommonDicomException;
   
   /**
    * Parses a single element described by the given codec information.
    */
   void parseElement(final TransferSyntax transferSyntax, final DicomElementList group, final CodecInformation info)
         throws NoValidDicomObjectException, CommonDicomException;
   
   /**
    * Parses a single group described by the given codec information.
    */
   void parseGroupWithHeader(final TransferSyntax transferSyntax, final DicomElementList group,
         final CodecInformation info) throws NoValidDicomObjectException, CommonDicomException;
   
   /**
    * Reads the value of the element at the given value index.
    */
   void parseValue(final TransferSyntax transferSyntax, final DicomElementList elementPath,
         final int valueIndex, final CodecInformation info) throws NoValidDicomObjectException, CommonDicomException;
   
   
   
}
