package com.fenvonor.dicomTk.data;

/**
 * Names of the standard DICOM transfer syntaxes of {@link BaseTransferSyntaxConst} that are not
 * compressed image formats: the uncompressed encodings, RLE, JPIP, JPEG 2000 Part 2 and the
 * encapsulation formats. Subclasses add the compressed and private transfer syntaxes.
 */
public abstract class BaseTransferSyntaxValues extends CodedValueMap implements BaseTransferSyntaxConst
{
	protected BaseTransferSyntaxValues()
	{
		values.put(IMPLICIT_VR_LITTLE_ENDIAN, "Implicit VR Little Endian: Default Transfer Syntax for DICOM");
		values.put(EXPLICIT_VR_LITTLE_ENDIAN, "Explicit VR Little Endian");
		values.put(DEFLATED_EXPLICIT_VR_LITTLE_ENDIAN, "Deflated Explicit VR Little Endian");
		values.put(EXPLICIT_VR_BIG_ENDIAN, "Explicit VR Big Endian");
		values.put(RLE_LOSSLESS, "RLE Lossless");
		values.put(JPEG2000_PART2_MULTI_COMPONENT_IMAGE_COMPRESSION_LOSSLESS_ONLY, "JPEG 2000 Part 2 Multi-component Image Compression (Lossless Only)");
		values.put(JPEG2000_PART2_MULTI_COMPONENT_IMAGE_COMPRESSION, "JPEG 2000 Part 2 Multi-component Image Compression");
		values.put(JPIP_REFERENCED, "JPIP Referenced");
		values.put(JPIP_REFERENCED_DEFLATE, "JPIP Referenced Deflate");
		values.put(RFC2557MIME_ENCAPSULATION, "RFC 2557 MIME encapsulation");
		values.put(XML_ENCODING, "XML Encoding");
	}
}
