package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.dicomTk.util.PixelRange;

/**
 * The Class ImagePixelModuleBasic.
 */
public class ImagePixelModuleBasic extends DicomModule {

	/**
	 * These values are filled from the element list on first read. Setters in this class clear or
	 * overwrite them, so a change made to the list by other means is not seen once a value is
	 * cached.
	 */
	private Boolean cachedPixelRepresentationSigned=null;
	private Boolean cachedVisusNoPixelData=null;
	private Boolean cachedVisusDICOMHeader=null;
	private String cachedPhotometricInterpretation=null;
	private Integer cachedPixelRepresentationAsInt=null;

	/**
	 * Creates a basic VisusDicom image module
	 * 
	 * @param _contents
	 *            the N-Tuple list of this media info containing pixel data.
	 */
	public ImagePixelModuleBasic(DicomElementList _contents) {
		super(_contents);
	}

	public ImagePixelModuleBasic() {
		super();
	}

	public ImagePixelModuleBasic(DicomModule dicomModule) {
		super(dicomModule);
	}
	
	
	
	public Integer getSamplesPerPixel() {
		return getInteger(BaseDicomTagNames.TAG_samplesPerPixel);
	}

	public int getSamplesPerPixelAsInt() throws InvalidDataException {
		return getInt(BaseDicomTagNames.TAG_samplesPerPixel);
	}
	public void setSamplesPerPixel(int samplesPerPixel) throws InvalidDataException {
		insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_samplesPerPixel, samplesPerPixel));
	}

	/**
	 * Gets the photometric interpretation. (e.g. MONOCHROME2, RGB, ...)
	 * 
	 * @return the photometric interpretation - parsed first time and then cached
	 */
	public String getPhotometricInterpretation() {
		// A missing tag leaves the cache null, so the list is read again on every call until the
		// tag exists.
		if (cachedPhotometricInterpretation==null)
			cachedPhotometricInterpretation = getString(BaseDicomTagNames.TAG_photometricInterpretation);
		return cachedPhotometricInterpretation;
	}
	
	public void setPhotometricInterpretation(String photometricInterpretation) throws InvalidDataException {
		// Clear before inserting so the next get reads the new value, even if the insert throws.
		cachedPhotometricInterpretation = null;
		insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_photometricInterpretation, photometricInterpretation));
	}

	
	public Integer getRows() {
		return getInteger(BaseDicomTagNames.TAG_rows);
	}

	public int getRowsAsInt() throws InvalidDataException {
		return getInt(BaseDicomTagNames.TAG_rows);
	}
	
	public void setRows(int rows) throws InvalidDataException {
		insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_rows, rows));
	}
	
	
	public Integer getColumns() {
		return getInteger(BaseDicomTagNames.TAG_columns);
	}

	public int getColumnsAsInt() throws InvalidDataException {
		return getInt(BaseDicomTagNames.TAG_columns);
	}
	
	public void setColumns(int columns) throws InvalidDataException {
		insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_columns, columns));
	}

	public String getPixelAspectRatio() {
		return getString(BaseDicomTagNames.TAG_pixelAspectRatio);
	}

	public Integer getBitsAllocated() {
		return getInteger(BaseDicomTagNames.TAG_bitsAllocated);
	}

	public int getBitsAllocatedAsInt() throws InvalidDataException {
		return getInt(BaseDicomTagNames.TAG_bitsAllocated);
	}
	
	/**
	 * Any exception, including a missing tag, yields the default.
	 */
	public int getBitsAllocatedAsInt(int defaultValue) {
		try {
			return getInt(BaseDicomTagNames.TAG_bitsAllocated);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public void setBitsAllocated(int bitsAllocated) throws InvalidDataException {
		insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_bitsAllocated, bitsAllocated));
	}
	
	
	
	public Integer getBitsStored() {
		return getInteger(BaseDicomTagNames.TAG_bitsStored);
	}

	public int getBitsStoredAsInt() throws InvalidDataException {
		return getInt(BaseDicomTagNames.TAG_bitsStored);
	}
	
	public int getBitsStoredAsInt(int defaultValue) {
		try {
			return getInt(BaseDicomTagNames.TAG_bitsStored);
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	public void setBitsStored(int bitsStored) throws InvalidDataException {
		insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_bitsStored, bitsStored));
	}
	
	
	
	public Integer getHighBit() {
		return getInteger(BaseDicomTagNames.TAG_highBit);
	}

	public int getHighBitAsInt() throws InvalidDataException {
		return getInt(BaseDicomTagNames.TAG_highBit);
	}
	
	public int getHighBitAsInt(int defaultValue) {
		try {
			return getInt(BaseDicomTagNames.TAG_highBit);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public void setHighBit(int highBit) throws InvalidDataException {
		insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_highBit, highBit));
	}

	
	
	public Integer getPixelRepresentation() {
		// Shares its cache with getPixelRepresentationAsInt(); a null result is not cached and is
		// read again next time.
		if (cachedPixelRepresentationAsInt==null){
			cachedPixelRepresentationAsInt =  getInteger(BaseDicomTagNames.TAG_pixelRepresentation);
		}
		return cachedPixelRepresentationAsInt;
	}
	
	public void setPixelRepresentation(int pixelRepresentation) throws InvalidDataException {
		cachedPixelRepresentationSigned = null;
		cachedPixelRepresentationAsInt = null;
		insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_pixelRepresentation, pixelRepresentation));
	}
	/**
	 * Same as setPixelRepresentation(int), but any exception from the insert is discarded. The
	 * caches are cleared even then.
	 */
	public void setPixelRepresentationCorrect(int pixelRepresentation){
		cachedPixelRepresentationSigned = null;
		cachedPixelRepresentationAsInt = null;
		try {
			insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_pixelRepresentation, pixelRepresentation));
		} catch (Exception e) {
		}
	}
	
	public int getPixelRepresentationAsInt(int defaultValue) {
		try {
			return getPixelRepresentationAsInt();
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public int getPixelRepresentationAsInt() throws InvalidDataException {
		if (cachedPixelRepresentationAsInt==null){
			cachedPixelRepresentationAsInt =  getInteger(BaseDicomTagNames.TAG_pixelRepresentation);
		}
		if (cachedPixelRepresentationAsInt==null)
			throw new InvalidDataException("Pixel Representation is missing");
		return cachedPixelRepresentationAsInt;
	}

	

	
	/**
	 * Checks if is pixel representation signed. CT, MR and SC are likely, X-ray
	 * modalities unlikely to have signed pixel data
	 * 
	 * @return true if signed. (not always correct values)
	 */
	public boolean isPixelRepresentationSigned() {
		if (cachedPixelRepresentationSigned == null) {
			// A missing or unreadable value counts as 0, which is unsigned. Any non-zero value
			// counts as signed.
			boolean res = getPixelRepresentationAsInt(0)!=0;
			cachedPixelRepresentationSigned = res;
		}
		return cachedPixelRepresentationSigned;
	}

	
	/**
	 * Set the pixel representation signed
	 * 
	 * @param signed true for signed data
	 * @throws InvalidDataException
	 */
	public void setPixelRepresentation(boolean signed) throws InvalidDataException {
		// Both caches are cleared first. The signed flag is restored only after the insert
		// succeeds, so a failing insert leaves both empty.
		cachedPixelRepresentationSigned = null;
		cachedPixelRepresentationAsInt = null;
		insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_pixelRepresentation, signed ? 1 : 0));
		cachedPixelRepresentationSigned = signed;
	}

	/**
	 * Gets the pixel data as array of bytes.
	 * 
	 * @return the pixel data as byte array (if pixel data are stored as OB).
	 * @throws InvalidDataException
	 *             the invalid dicom data exception
	 */
	public byte[] getPixelDataBytes() throws InvalidDataException {
		// The cast requires the pixel data element to be OB; check arePixelDataBytes() first.
		return ((ValueRepOB) getDicomElement(BaseDicomTagNames.TAG_pixelData)).getValueAsByteArray();
	}

	/**
	 * Gets the pixel data as array of shorts.
	 * 
	 * @return the pixel data as short array (if pixel data are stored as OW)
	 * @throws InvalidDataException
	 *             the invalid dicom data exception
	 */
	public short[] getPixelDataShort() throws InvalidDataException {
		return ((ValueRepOW) getDicomElement(BaseDicomTagNames.TAG_pixelData)).getValueAsShortArray();
	}

	/**
	 * Replaces OB pixel data with OW, one short per byte, so the sample count stays the same.
	 * Nothing happens when the data is not OB or the byte array is null.
	 */
	public void convertPixelDataBytesToWords() throws UnavailableException, InvalidDataException {

		if (arePixelDataBytes()) {
			ValueRepOW newPixelData = new ValueRepOW(BaseDicomTagNames.TAG_pixelData);
			byte[] oldPixels = getPixelDataBytes();
			if (oldPixels != null) {
				short[] newPixels = new short[oldPixels.length];
				if (this.isPixelRepresentationSigned()) {
					for (int i = 0; i < newPixels.length; i++) {
						// Signed data is sign-extended: byte 0xFF becomes -1.
						newPixels[i] = (short) oldPixels[i];
					}
				} else {
					for (int i = 0; i < newPixels.length; i++) {
						// Unsigned data is masked: byte 0xFF becomes 255 instead of -1.
						newPixels[i] = (short) (oldPixels[i] & 0xFF);
					}
				}
				newPixelData.setValue(newPixels);
				insertDicomElement(newPixelData);

			}
		}
	}
	
	public boolean isEmbeddedPixelData() {
		DicomElement element = contents.getDicomElement(BaseDicomTagNames.TAG_pixelData);
		// Encapsulated pixel data is held as a sequence, and only that form counts as embedded.
		if (element instanceof ValueRepSQ)
			return true;
		return false;
	}
	
	public boolean hasDicomUndecodedTag(){
		DicomElement element = contents.getDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
		if (element  != null )
			return true;
		return false;
	}
	

	/**
	 * Returns the pixel data as array of bytes or of shorts, depending on
	 * whether the VR is OB or OW. Use
	 * arePixelDataBytes() or arePixelDataShorts() to identify the VR.
	 * 
	 * @return the pixel data as byte array or short array, depending on used
	 *         VR, or null if there are no pixel data
	 * @throws InvalidDataException
	 *             the invalid dicom data exception
	 */
	public Object getPixelData() throws InvalidDataException {
		// Any element that is not OW is cast to OB.
		DicomElement element = contents.getDicomElement(BaseDicomTagNames.TAG_pixelData);
		if (element != null) {
			if (element instanceof ValueRepOW) {
				return ((ValueRepOW) element).getValueAsShortArray();
			} else {
				return ((ValueRepOB) element).getValueAsByteArray();
			}
		}
		return null;
	}

	/**
	 * Checks for pixel data as OB
	 * 
	 * @return true if pixel data are stored as OB
	 * @throws InvalidDataException
	 *             the invalid dicom data exception
	 */
	public boolean arePixelDataBytes() throws InvalidDataException {
		return getDicomElement(BaseDicomTagNames.TAG_pixelData) instanceof ValueRepOB;
	}

	

	/**
	 * Checks for pixel data as OW
	 * 
	 * @return true if pixel data are stored as OW
	 */
	public boolean arePixelDataShorts() {
		return getDicomElement(BaseDicomTagNames.TAG_pixelData) instanceof ValueRepOW;
	}

	/**
	 * Sets the pixel data as OB.
	 * 
	 * @param data
	 *            the pixel data as byte array
	 */
	public void setPixelDataBytes(byte[] data) {
		insertDicomElement(new ValueRepOB(BaseDicomTagNames.TAG_pixelData, data));
	}

	/**
	 * Sets the pixel data as OW
	 * 
	 * @param data
	 *            the pixel data as short array
	 */
	public void setPixelDataWords(short[] data) {
		insertDicomElement(new ValueRepOW(BaseDicomTagNames.TAG_pixelData, data));
	}

	/**
	 * Sets the pixel data as OB
	 * 
	 * @param data
	 *            the pixel data as int array
	 */
	public void setPixelDataInts(int[] data) {
		insertDicomElement(new ValueRepOB(BaseDicomTagNames.TAG_pixelData, DicomUtils.convertIntDataToByteData(data)));
	}

	/**
	 * Sets the pixel data as OB
	 * 
	 * @param data
	 *            int[][] data[frame number][pixels per frame]
	 */
	public void setPixelDataIntMultiframe(int[][] data){
		// Every frame is taken to have the length of frame 0, and an empty outer array fails at
		// data[0]. Frame i, pixel j lands at i*noOfPixels+j; with 4 pixels per frame, frame 2
		// pixel 1 lands at index 9.
		int noOfFrames = data.length;
		int noOfPixels = data[0].length;
		int[] dataSingleDimension = new int[noOfFrames*noOfPixels];
		for (int i = 0; i < noOfFrames; i++) {
			for (int j = 0; j < noOfPixels; j++) {
				dataSingleDimension[i*noOfPixels + j] = data[i][j];
			}
		}
		setPixelDataInts(dataSingleDimension);
	}

	/**
	 * Sets the pixel data as OW
	 * 
	 * @param data
	 *            short[][] data[frame number][pixels per frame]
	 */
	public void setPixelDataShortMultiframe(short[][] data) {
		int noOfFrames = data.length;
		int noOfPixels = data[0].length;
		// Same frame-major layout as setPixelDataIntMultiframe.
		short[] dataSingleDimension = new short[noOfFrames*noOfPixels];
		for (int i = 0; i < noOfFrames; i++) {
			for (int j = 0; j < noOfPixels; j++) {
				dataSingleDimension[i*noOfPixels + j] = data[i][j];
			}
		}
		setPixelDataWords(dataSingleDimension);
	}
	
	/**
	 * Sets the pixel data as OB
	 * 
	 * @param data
	 *            byte[][] data[frame number][pixels per frame]
	 */
	public void setPixelDataByteMultiframe(byte[][] data){
		int noOfFrames = data.length;	
		int noOfPixels = data[0].length;
		// Same frame-major layout as setPixelDataIntMultiframe.
		byte[] dataSingleDimension = new byte[noOfFrames*noOfPixels];
		for (int i = 0; i < noOfFrames; i++) {
			for (int j = 0; j < noOfPixels; j++) {
				dataSingleDimension[i*noOfPixels + j] = data[i][j];
			}
		}
		setPixelDataBytes(dataSingleDimension);
	}

	/**
	 * Sets the pixel data as OB or OW, depending on the object
	 * 
	 * @param o
	 *            byte[], short[], int[], byte[][], int[][], short[][]
	 * @throws InvalidDataException
	 */
	public void setPixelData(Object o) throws InvalidDataException {
		// A null argument leaves the existing pixel data unchanged.
		if (o == null)
			return;
		if (o instanceof byte[])
			setPixelDataBytes((byte[]) o);
		else if (o instanceof short[])
			setPixelDataWords((short[]) o);
		else if (o instanceof int[])
			setPixelDataInts((int[]) o);
		else if (o instanceof byte[][])
			setPixelDataByteMultiframe((byte[][])o);
		else if (o instanceof short[][])
			setPixelDataShortMultiframe((short[][])o);
		else if (o instanceof int[][])
			setPixelDataIntMultiframe((int[][])o);
		else
			throw new InvalidDataException("Pixel Data must be byte[], short[] or int[] - but is "
										   + o.getClass().getName());
	}

	
	
	

	public Integer getPlanarConfiguration() {
		return getInteger(BaseDicomTagNames.TAG_planarConfiguration);
	}
	
	public void setPlanarConfiguration(int planarConfiguration) throws InvalidDataException {
		insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_planarConfiguration, planarConfiguration));
	}

	public boolean isPlanarConfiguration() throws InvalidDataException {
		// A missing tag counts as not planar; any non-zero value counts as planar.
		Integer value = getInteger(BaseDicomTagNames.TAG_planarConfiguration);
		if (value == null)
			return false;
		return value != 0;

	}
	public void setPlanarConfiguration(boolean planar) throws InvalidDataException {
		insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_planarConfiguration, planar ? 1 : 0));
	}

	public PixelRange getMaxPixelRange() {
		
		// Bits Stored defaults to 8 when missing or unreadable, and 0 gives the range 0..0.
		int bits = getBitsStoredAsInt(8);

		if (bits==0){
			return new PixelRange(0, 0);
		}
		// With 12 bits stored, unsigned gives 0..4095 and signed gives -2048..2047.
		if (!isPixelRepresentationSigned()) {
			// Unsigned range is 0 to pot2 of the bit length -1
			return new PixelRange(0, DicomUtils.pot2[bits]-1);
		} else {
			// Signed rage is -[pot2 of bit length -1]  (2^7 = 128) to pot2 of bit length -1 
			return new PixelRange(-DicomUtils.pot2[bits-1], DicomUtils.pot2[bits-1]-1);
		}
		
	}
	

	
	public boolean hasPixelPaddingValue(){
		return existsDicomElement(BaseDicomTagNames.TAG_pixelPaddingValue);
	}
	
	public int getPixelPaddingValue() throws InvalidDataException{
		return getInt(BaseDicomTagNames.TAG_pixelPaddingValue);
	}
	
	public boolean hasPixelPaddingRange(){
		return existsDicomElement(BaseDicomTagNames.TAG_pixelPaddingRangeLimit);
	}
	
	public int getPixelPaddingRange() throws InvalidDataException{
		return getInt(BaseDicomTagNames.TAG_pixelPaddingRangeLimit);
	}
	
	
	/**
	 * Checks if pixels are compatible with the data range given bit length and sign.
	 * @param pixelRange
	 * @return false, if pixel data are outside the valid ranges
	 */
	public boolean isInPixelRange(PixelRange pixelRange) {
		// Both bounds are inclusive. The result is true only when the given range lies wholly
		// inside the maximum range.
		PixelRange p= getMaxPixelRange();
		if ((pixelRange.getLargest()<=p.getLargest()) && 
			(pixelRange.getSmallest()>= p.getSmallest()))
		{
		 	return true;
		}
		return false;
	}
	
	/**
	 * Gets the reduced pixel flag.
	 *
	 * @return the reduced pixel flag
	 */
	public String getVisusReducedPixelFlag(){
		return getString(DicomTagNames.TAG_visusReducedPixelFlag);
	}
	
	/**
	 * Checks if is visus reduced pixel flag.
	 *
	 * @return true, if is visus reduced pixel flag
	 */
	public boolean isVisusReducedPixelFlag(){
		String s = getString(DicomTagNames.TAG_visusReducedPixelFlag);
		if (s!=null && s.equals("REDUCED")){
			return true;
		}
		else
			return false;
	}
	
	
	/**
	 * Checks if is visus no pixel flag.
	 *
	 * @return true, if is visus no pixel flag
	 */
	public boolean isVisusNoPixelFlag(){
		// The first result, true or false, is cached; later changes to the list are not seen.
		if (cachedVisusNoPixelData==null){
			String s = getString(DicomTagNames.TAG_visusReducedPixelFlag);
			if (s!=null && s.equals("NO_PIXEL")){
				cachedVisusNoPixelData = true;
				return true;
			}
			else
				cachedVisusNoPixelData = false;
			return false;
		}
		else{
			return cachedVisusNoPixelData;	
		}
	}
	
	
	/**
	 * Sets the visus reduced pixel flag.
	 *
	 * @param ts the ts
	 * @throws InvalidDataException the invalid dicom data exception
	 */
	public void setVisusReducedPixelFlag(TransferSyntax ts) throws InvalidDataException{

		// A reduced flag is neither a no-pixel flag nor a header flag, so the caches are set
		// before the element is written.
		cachedVisusNoPixelData=false;
		cachedVisusDICOMHeader=false;
		setVisusReducedOrNoPixelFlag(ts, "REDUCED");
	}


	/**
	 * Sets the visus no pixel flag.
	 *
	 * @param ts the ts
	 * @throws InvalidDataException the invalid dicom data exception
	 */
	public void setVisusNoPixelFlag(TransferSyntax ts) throws InvalidDataException{
		
		cachedVisusNoPixelData=true;
		cachedVisusDICOMHeader=false;
		setVisusReducedOrNoPixelFlag(ts, "NO_PIXEL");
	}


	/**
	 * Sets the visus reduced or no pixel flag.
	 *
	 * @param ts the ts
	 * @param visusReducedPixelFlag the visus reduced pixel flag
	 * @throws InvalidDataException the invalid dicom data exception
	 */
	private void setVisusReducedOrNoPixelFlag(TransferSyntax ts,
			String visusReducedPixelFlag) throws InvalidDataException {
		insertDicomElement(new ValueRepCS(DicomTagNames.TAG_visusReducedPixelFlag, visusReducedPixelFlag));
		// The transfer syntax passed in is stored next to the flag, so ts must not be null.
		insertDicomElement(new ValueRepUI(DicomTagNames.TAG_visusDCMREDOriginalTS,ts.getTransferSyntaxString()));	
	}
	
	/**
	 * Removes the visus no pixel flag.
	 */
	public void removeVisusNoPixelFlag(){
		// Only the flag element is removed; the transfer syntax element written with it stays.
		cachedVisusNoPixelData=false;
		cachedVisusDICOMHeader=false;
		this.removeDicomElement(DicomTagNames.TAG_visusReducedPixelFlag);
	}
	
	/**
	 * Sets the visus DICOM header flag.
	 *
	 * @param ts the ts
	 * @throws InvalidDataException the invalid dicom data exception
	 */
	public void setVisusDICOMHeaderFlag(TransferSyntax ts) throws InvalidDataException{
		cachedVisusNoPixelData=true;
		cachedVisusDICOMHeader=true;
		// The backslash separates two values: value 0 is NO_PIXEL, and value 1 is DCMHEADER, which
		// isVisusDICOMHeaderFlag reads. Because value 0 differs from the exact string tested
		// there, the no-pixel cache is set here directly.
		setVisusReducedOrNoPixelFlag(ts, "NO_PIXEL\\DCMHEADER");	
	}
	
	
	/**
	 * Checks if is visus DICOM header flag.
	 *
	 * @return true, if is visus DICOM header flag
	 */
	public boolean isVisusDICOMHeaderFlag(){
		if (cachedVisusDICOMHeader==null){
			// Value index 1 is the second backslash-separated value of the flag.
			String s = getString(DicomTagNames.TAG_visusReducedPixelFlag,1);
			if (s!=null && s.equals("DCMHEADER")){
				cachedVisusDICOMHeader = true;
				return true;
			}
			else
				cachedVisusDICOMHeader = false;
			return false;
		}
		else{
			return cachedVisusDICOMHeader;	
		}
	}


	
	
	
}
