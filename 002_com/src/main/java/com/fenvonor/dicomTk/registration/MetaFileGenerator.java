package com.fenvonor.dicomTk.registration;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imageplane.ImagePlaneUtil;
import com.fenvonor.dicomTk.imageplane.PatientOrientationUtilities;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.List;

import javax.vecmath.Vector3d;

/**
 * The class for generating MetaFiles from a DicomObject.
 * @deprecated
 *
 *
 */
@Deprecated
public class MetaFileGenerator {

	/**
	 * Generates MetaFiles from a DicomObject.
	 * @param dObjList The List of dicomObjects to be converted to a metaFile.
	 * @param file the output file.
	 * @throws InvalidDataException
	 * @throws IOException
	 * @deprecated
	 */
	@Deprecated
	public void generateMetaFile(List<DicomObject> dObjList, File file)
			throws InvalidDataException, IOException {
		// image orientation patient column
		double[] iopCol = { 0, 0, 0 };
		// image orientation patient row
		double[] iopRow = { 0, 0, 0 };
		// image orientation patient row x image orientaion patient column
		double[] iopRowXIopCol = { 0, 0, 0 };

		double offsetX = 0, offsetY = 0, offsetZ = 0;
		double spacingX = 0, spacingY = 0, spacingZ = 0;
		double slope = 0, intercept = 0;
		int imgWidth = 0, imgHeight = 0, imgNo = 0;

		// use zero (0) index for retrieving the general information for this
		// image series because all values should equal to each other
		DicomObject dicomObject = dObjList.get(0);
		imgNo = dObjList.size();
		offsetX = dicomObject.getImagePlaneModule().getImagePositionX()
				.doubleValue();
		offsetY = dicomObject.getImagePlaneModule().getImagePositionY()
				.doubleValue();
		offsetZ = dicomObject.getImagePlaneModule().getImagePositionZ()
				.doubleValue();

		// If the orientation cannot be read, the exception is passed on and no file is written.
		try {
			iopCol = dicomObject.getImagePlaneModule()
					.getImageOrientationPatientCol();
			iopRow = dicomObject.getImagePlaneModule()
					.getImageOrientationPatientRow();
		} catch (InvalidDataException e) {
			throw e;
		}

		Vector3d iopColV = new Vector3d();
		iopColV.set(iopCol);
		Vector3d iopRowV = new Vector3d();
		iopRowV.set(iopRow);

		Vector3d crossProduct = new Vector3d();
		// The slice normal is row x column, e.g. row (1,0,0) and column (0,1,0) give (0,0,1).
		crossProduct.cross(iopRowV, iopColV);
		crossProduct.get(iopRowXIopCol);

		spacingX = dicomObject.getImagePlaneModule().getPixelSpacingX();
		spacingY = dicomObject.getImagePlaneModule().getPixelSpacingY();

		// The list needs at least three objects, because the slice spacing comes from the distance
		// between the second and third planes. A shorter list throws IndexOutOfBoundsException.
		DicomObject d1 = dObjList.get(1);
		DicomObject d2 = dObjList.get(2);

		ImagePlane iPlane1 = ImagePlaneUtil.createImagePlane(d1);
		ImagePlane iPlane2 = ImagePlaneUtil.createImagePlane(d2);

		spacingZ = Math.abs(iPlane1.getDistance(iPlane2));

		imgWidth = dicomObject.getImageModule().getImageWidth();
		imgHeight = dicomObject.getImageModule().getImageHeight();
		imgNo = dObjList.size();

		intercept = dicomObject.getImageModule().getRescaleInterceptCorrect();
		slope = dicomObject.getImageModule().getRescaleSlopeCorrect();

		// determine the correct patient orientation:
		// save the meta file
		String orientation = decodePatientOrientation(dicomObject);

		// The buffer holds two bytes per voxel across all slices, e.g. 512 x 512 x 100 x 2 =
		// 52,428,800 bytes. The product is int arithmetic, so it must stay below 2^31. The slices
		// together must not supply more shorts than this, or put throws BufferOverflowException.
		ShortBuffer pixelsBuffer = ByteBuffer
				.allocate(imgWidth * imgHeight * imgNo * 2).order(
						ByteOrder.nativeOrder()).asShortBuffer();

		for (int i = 0; i < imgNo; i++) {
			short[] pixelData = dObjList.get(i).getImageModule()
					.getPixelDataAsShortArray();
			pixelsBuffer.put(pixelData);
		}

		/* try to open file for writing */
		FileOutputStream file_out = new FileOutputStream(file);

		BufferedOutputStream buffered_out = new BufferedOutputStream(file_out);

		DataOutputStream data_out = new DataOutputStream(buffered_out);
		try {

		data_out.writeBytes("ObjectType = Image\n");
		data_out.writeBytes("NDims = 3\n");
		data_out.writeBytes("BinaryData = True\n");
		// DataOutputStream.writeShort always writes big-endian, which matches this header line
		// whatever native order the read buffer uses.
		data_out.writeBytes("BinaryDataByteOrderMSB = True\n");
		data_out.writeBytes("CompressedData = False\n");
		data_out.writeBytes("TransformMatrix = " + iopRow[0] + " " + iopRow[1]
				+ " " + iopRow[2] + " " + // In direction of columns
				iopCol[0] + " " + iopCol[1] + " " + iopCol[2] + " " + // In
																		// direction
																		// of
																		// rows
				iopRowXIopCol[0] + " " + iopRowXIopCol[1] + " "
				+ iopRowXIopCol[2] + "\n");
		data_out.writeBytes("Offset = " + offsetX + " " + offsetY + " "
				+ offsetZ + "\n");
		data_out.writeBytes("CenterOfRotation = 0 0 0\n");
		// When no orientation can be derived, this writes the text "null".
		data_out.writeBytes("AnatomicalOrientation = " + orientation + "\n");
		data_out.writeBytes("ElementSpacing = " + spacingX + " " + spacingY
				+ " " + spacingZ + "\n");
		data_out.writeBytes("DimSize = " + imgWidth + " " + imgHeight + " "
				+ imgNo + "\n");
		data_out.writeBytes("ElementType = MET_SHORT\n");
		data_out.writeBytes("ElementDataFile = LOCAL\n");

		int valueItem = 0;
		// Reads by absolute index, so the position left behind by the puts above does not matter.
		for (int i = 0; i < pixelsBuffer.capacity(); i++) {
			// Applies the rescale to each stored value, e.g. intercept -1024, slope 1 and stored
			// 1000 give -24. The int cast truncates toward zero, and the short cast wraps anything
			// outside -32768..32767.
			valueItem = (int) (intercept + pixelsBuffer.get(i) * slope);
			data_out.writeShort((short) valueItem);
		}

		data_out.flush();
		} finally {
			data_out.close();
		}
	}

	/**
	 * The methode for determining the correct patient orientation.
	 * @param dicomObject determine the patient orientation of this dicomObject.
	 * @return the determined patient orientation
	 * @throws NoValidValueIndexException
	 * @deprecated
	 */
	@Deprecated
	private String decodePatientOrientation(DicomObject dicomObject)
			throws NoValidValueIndexException {
		// determine the correct patient orientation:
		// first is to try to get orientation via
		// imageOrientationPatient stuff
		String[] poList = null;
		String po = null;

		// Orientation is taken from image orientation first. Any failure there is swallowed and
		// the patient orientation tag is tried next.
		if (dicomObject
				.getDicomElement(DicomTagNames.TAG_imageOrientationPatient) != null) {
			// calculate image orientation vectors:
			// row and column
			try {
				Vector3d[] v3d = null;
				v3d = PatientOrientationUtilities.calculateImageOrientationVectors(dicomObject);
				poList = PatientOrientationUtilities.getPatientOrientationStringFromImageOrientation(v3d[0],
						v3d[1]);

				po = PatientOrientationUtilities.getPrincipalComponentsString(poList);
			} catch (Exception e) {

			}
		}

		if (po == null) {
			String patientOrientation = null;

			// tag (0020,0020) patient orientation
			DicomElement de = dicomObject
					.getDicomElement(2097184L);
			if (de instanceof ValueRepCS) {
				ValueRepCS patOrient = (ValueRepCS) dicomObject
						.getDicomElement(2097184L);
				if (patOrient != null) {
					// Only exactly two values are used, joined with the DICOM backslash value
					// separator.
					if (patOrient.getValueMultiplication() == 2) {
						patientOrientation = patOrient.getValue(0)
								+ "\\" + patOrient.getValue(1);
					}
				}
			}

			if (patientOrientation != null) {

				String[] patientOrientationStringArray = PatientOrientationUtilities.getPatientOrientationStringFromOrientationString(patientOrientation);
				po = PatientOrientationUtilities.getPrincipalComponentsString(patientOrientationStringArray);
			}
		}
		// Null when neither tag yields an orientation.
		return po;
	}

}
