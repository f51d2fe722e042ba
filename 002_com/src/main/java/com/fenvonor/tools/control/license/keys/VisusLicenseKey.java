/*
 * Builds license keys in memory from their fields, or decodes them from a stream, and checks them
 * with an additive checksum. The stream constructor first calls decryptStream, which reads every
 * byte, finds the @VLK@ preamble and version, pulls out an optional Base64 signature and
 * descrambles the binary-digit payload with a version-dependent XOR key. The payload is then
 * walked tag by tag to fill the fields and the product list; keys up to 1.0.0 instead hold bare
 * values in a fixed order. createCS sums the character codes of the fields and products,
 * isValidKey compares that sum with the stored checksum, and the mutators store a fresh sum.
 */
package com.fenvonor.tools.control.license.keys;

import com.fenvonor.tools.control.license.util.LicenseException;
import com.fenvonor.tools.control.license.util.NoVISUSLicenseException;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.lang.StringTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class VisusLicenseKey implements Serializable {

    private static final long serialVersionUID = 373950510801968598L;

    /**
     * Initial capacity of the byte streams; getByteArray reads in chunks of a sixteenth of it,
     * 16384 bytes.
     */
    private static final int ENC_LIC_KEY_BUFFER_SIZE = 262144;

    /**
     * The number of days before a license is expired.
     */
    public static final int NUMBER_OF_DAYS_BEFORE_LICENSE_EXPIRY = 42;

    /**
     * In-memory keys keep 2.5.0; the stream constructor replaces it in decryptStream before
     * parsing, and createCS uses it to choose which fields and product rules count.
     */
    private VisusVersionString licenseKeyVersion = new VisusVersionString(2, 5, 0);
    private LicenseKeyUID keyUID = null;
    private String licenseName = null;
    private String salesName = null;
    private int licenseModel = 0;
    private Date validDate = null;
    private LicenseKeyUID parentKey = null;
    private String hardwareID = null;

    private final int MAX_PRODUCT_KEYS = 256;
    /**
     * Products fill indices 0 to productCount-1 in the order they were parsed or added.
     */
    private final ProductKey[] products = new ProductKey[MAX_PRODUCT_KEYS];
    private int productCount = 0;

    /**
     * The constructors derive this from the expiry date; the no-expiry constructors end with
     * false.
     */
    private boolean trial = true;

    private String licenseCreator = null;
    private Date licenseCreationTimestamp = null;
    private String customerEmail = null;
    private String customInformation = null;

    /**
     * Parsed keys take this from TAG_CHECKSUM; in-memory keys keep 0 until addProduct,
     * switchToTrial or setLicenseKeyVersion stores createCS().
     */
    private int checksum = 0;

    private byte[] signatureBytes;
    /**
     * Raw, still scrambled payload after the version header.
     */
    private byte[] keyData;

    /**
     * Builds a key without expiry, so trial ends up false.
     */
    public VisusLicenseKey(String lName, int lModel,
            LicenseKeyUID parent) {
        // The cast binds the null to the Date parameter, which selects the five-argument
        // constructor that takes an expiry date.
        this(lName, lModel, (Date) null, parent, null);
        this.trial = false;
    }

    public VisusLicenseKey(String lName, int lModel,
            LicenseKeyUID parent, String hwid, String salesName) {
        this(lName, lModel, (Date) null, parent, hwid, salesName, null, null, null, null);
        this.trial = false;
    }

    public VisusLicenseKey(String lName, int lModel,
            LicenseKeyUID parent, String hwid, String salesName,
            String customerEmail, String customInfo, String licenseCreator, Date creationTimestamp) {
        this(lName, lModel, (Date) null, parent, hwid, salesName, customerEmail, customInfo, licenseCreator, creationTimestamp);
        this.trial = false;
    }

    public VisusLicenseKey(String lName, int lModel, Date expDate,
            LicenseKeyUID parent) {
        this(lName, lModel, expDate, parent, null);
    }

    public VisusLicenseKey(String lName, int lModel, Date expDate,
            LicenseKeyUID parent, String hwid) {
        this(lName, lModel, expDate, parent, hwid, null, null, null, null, null);
    }

    /**
     * Gives the key a fresh LicenseKeyUID. Empty strings for e-mail, custom info and creator are
     * passed through StringTool.emptyToNull, while salesName and hwid are stored as given.
     */
    public VisusLicenseKey(String lName, int lModel, Date expDate,
            LicenseKeyUID parent, String hwid, String salesName,
            String customerEmail, String customInfo, String licenseCreator, Date creationTimestamp) {

        this.keyUID = new LicenseKeyUID();

        this.salesName = salesName;
        this.licenseName = lName;
        this.licenseModel = lModel;
        this.validDate = expDate;
        this.parentKey = parent;
        this.hardwareID = hwid;
        // trial is true exactly when an expiry date is supplied.
        trial = (expDate != null);
        this.customerEmail = StringTool.emptyToNull(customerEmail);
        this.customInformation = StringTool.emptyToNull(customInfo);
        this.licenseCreator = StringTool.emptyToNull(licenseCreator);
        this.licenseCreationTimestamp = creationTimestamp;
    }

    /**
     * decryptStream must run first because it sets licenseKeyVersion, signatureBytes and keyData,
     * and the version flags below depend on it.
     */
    public VisusLicenseKey(InputStream in) throws LicenseException, IOException {
        byte[] decryptedKeyData = decryptStream(in);

        boolean upTo1 = (licenseKeyVersion.compareVersion(new VisusVersionString(1, 0, 0)) <= 0);
        boolean upTo25 = (licenseKeyVersion.compareVersion(new VisusVersionString(2, 5, 0)) <= 0);
        // parse keyfile
        int tagID, lauf = 0, keyPos = 0;
        productCount = 0;
        int proIDBuf = 0, proCouBuf = 0;
        String proHWBuf = null;
        Date proExDateBuf = null;
        // Buffers for the product currently being read; they are turned into a ProductKey when the
        // product block closes.
        VisusVersionString proExVer = new VisusVersionString(0, 0, 0);
        String subStr = "";

        if (upTo25) { // <= 2.5.0
            try { // main parsing loop
                boolean productTagOpened = false;
                do { // loop over all keys  
                    if (upTo1) { // <= 1.0.0
                        // Each legacy value is a 4-digit length followed by that many bytes, so
                        // "0003abc" yields "abc" and moves keyPos by 3 + 4 = 7.
                        subStr = getNextValue(decryptedKeyData, keyPos);
                        keyPos += subStr.length() + 4;
                        tagID = lauf;
                    } else { // > 1.0.0
                        // Each tag is a 4-digit length, a 2-digit type and the data; tag.length
                        // already includes the 6 header bytes.
                        VisusLicenseTag tag = getNextTag(decryptedKeyData, keyPos);
                        tagID = tag.getTagType();
                        subStr = tag.getData();
                        keyPos += tag.length;
                    }

                    switch (tagID) {
                        case VisusLicenseTagTypes.TAG_LICENSE_KEY_UID:
                            this.keyUID = new LicenseKeyUID(subStr.getBytes());
                            break;
                        case VisusLicenseTagTypes.TAG_LICENSE_NAME:
                            this.licenseName = subStr;
                            break;
                        case VisusLicenseTagTypes.TAG_LICENSE_MODEL:
                            this.licenseModel = Integer.parseInt(subStr);
                            break;
                        case VisusLicenseTagTypes.TAG_EXPIRATION_DATE:
                            // The literal "NULL" marks a missing value; any other value is epoch
                            // milliseconds. Trial status follows whether an expiry exists.
                            this.validDate = subStr.equals("NULL") ? null : new Date(Long.valueOf(subStr));

                            if (this.validDate == null) {
                                this.trial = false;
                            } else {
                                this.trial = true;
                            }
                            break;
                        case VisusLicenseTagTypes.TAG_PARENT_KEY_UID:
                            this.parentKey = subStr.equals("NULL") ? null : new LicenseKeyUID(
                                    subStr.getBytes());
                            break;
                        case VisusLicenseTagTypes.TAG_CHECKSUM:
                            this.checksum = Integer.parseInt(subStr);
                            break;
                        case VisusLicenseTagTypes.TAG_HARDWARE_ID:
                            this.hardwareID = subStr.equals("NULL") ? null : subStr;
                            break;
                        case VisusLicenseTagTypes.TAG_PRODUCT_EXPIRATION_HARDWARE_ID:
                            // Product-scoped values are ignored unless they appear between
                            // TAG_START_PRODUCT and TAG_END_PRODUCT.
                            if (productTagOpened) {
								proHWBuf = subStr.equals("NULL") ? null : subStr;
							}                            
                            break;
                        case VisusLicenseTagTypes.TAG_PRODUCT_ID:
                            // Legacy keys have no product blocks, so for them the ID is accepted
                            // without an open block.
                            if (!upTo1 && !productTagOpened) {
    							break;
    						}
                            proIDBuf = Integer.parseInt(subStr);
                            break;
                        case VisusLicenseTagTypes.TAG_PRODUCT_EXPIRATION_VERSION:
                            if (!upTo1 && !productTagOpened) {
    							break;
    						}
                            proExVer = new VisusVersionString(subStr);
                            break;
                        case VisusLicenseTagTypes.TAG_PRODUCT_EXPIRATION_DATE:
                            if (productTagOpened) {
								proExDateBuf = subStr.equals("NULL") ? null : new Date(Long
                                    .valueOf(subStr));													
							}
                            break;
                        // Resetting the buffers keeps values of a previous product from carrying
                        // over into the next one.
                        case VisusLicenseTagTypes.TAG_START_PRODUCT:
                            productTagOpened = true;
                            proIDBuf = 0;
                            proCouBuf = 0;
                            proExVer = null;
                            proExDateBuf = null;
                            proHWBuf = null;
                            break;
                        case VisusLicenseTagTypes.TAG_END_PRODUCT:
                            // A stray end tag with no open block stores nothing.
                            if (productTagOpened) {
                                productTagOpened = false;

                                // save product
                                this.products[productCount] = new ProductKey(proIDBuf, proCouBuf,
                                                                             proExVer, proExDateBuf, proHWBuf);
                                productCount++;
                            }
                            break;
                        case VisusLicenseTagTypes.TAG_PRODUCT_COUNT:
                            // In legacy keys the count completes a product with the buffered ID
                            // and version. lauf is set to 5 so that, after the increment below,
                            // the next value is read as ID 6 again, repeating the ID/count pairs.
                            if (upTo1) {
                                // store product
                                products[productCount] = new ProductKey(proIDBuf, Integer.parseInt(subStr), proExVer);
                                productCount++;
                                lauf = 5; // already to the next keyID!
                                break;
                            }
                            if (productTagOpened) {
								proCouBuf = Integer.parseInt(subStr);
							}
                            break;
                        case VisusLicenseTagTypes.TAG_END_KEY:
                            break;
                        case VisusLicenseTagTypes.TAG_END_LEGACY_KEY:
                            break;
                        case VisusLicenseTagTypes.TAG_SALES_NAME:
                            this.salesName = subStr.equals("NULL") ? null : subStr;
                            break;
                        case VisusLicenseTagTypes.TAG_CREATOR:
                            this.licenseCreator = subStr.equals("NULL") ? null : subStr;
                            break;
                        case VisusLicenseTagTypes.TAG_CREATION_DATE:
                            this.licenseCreationTimestamp = subStr.equals("NULL") ? null : new Date(Long.valueOf(subStr));
                            break;
                        case VisusLicenseTagTypes.TAG_CUSTOMER_EMAIL:
                            this.customerEmail = subStr.equals("NULL") ? null : subStr;
                            break;
                        case VisusLicenseTagTypes.TAG_CUSTOM_INFO:
                            this.customInformation = subStr.equals("NULL") ? null : subStr;
                            break;
                    }
                    // TAG_START_PRODUCT and TAG_END_PRODUCT are exempt from the empty-value stop
                    // in the condition below.
                    lauf++;
                } while ((subStr.length() > 0 || (tagID == VisusLicenseTagTypes.TAG_START_PRODUCT || tagID == VisusLicenseTagTypes.TAG_END_PRODUCT))
                        && (proIDBuf != -1) && tagID != VisusLicenseTagTypes.TAG_END_KEY);
                // until an empty value, a product id of -1 or the end key marker is found
            } catch (Exception ex) {
                // invalid data detected or unknown parsing error
                IllegalArgumentException ilae = new IllegalArgumentException("ERROR: Key corrupted!: " + ex);
                // Any parsing failure, such as a non-numeric length or reading past the data,
                // becomes an IllegalArgumentException with the original cause kept.
                ilae.initCause(ex);
                throw ilae;
            }
        } else {
            if (licenseKeyVersion.compareVersion(new VisusVersionString(3, 0, 0)) > 0) {
                throw new LicenseException("ERROR: Wrong key version! Found " + licenseKeyVersion + " but only compatible to versions minor or equal 1.0.0");
            }
        }
        // The stream is closed only after the key was parsed without an exception, and a failed
        // close is printed rather than thrown.
        try {
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads until end of stream, so the whole key file is held in memory.
     */
    private byte[] getByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(ENC_LIC_KEY_BUFFER_SIZE);
        byte[] tmpBuf = new byte[ENC_LIC_KEY_BUFFER_SIZE / 16];
        int bytesRead = 0;
        while ((bytesRead = in.read(tmpBuf)) != -1)
            baos.write(tmpBuf, 0, bytesRead);
        return baos.toByteArray();
    }

    /**
     * Starting at offset, collects the next eight '0' or '1' bytes while skipping all other bytes,
     * parses them as one base-2 byte and XORs it with the key cycled by output index. For example,
     * "01000001" gives 65, which is XORed with encKey[0]. Each group must parse to 0 to 127,
     * because Byte.parseByte rejects 8-digit values that start with 1, and the input must end on a
     * complete group.
     */
    private byte[] descrambleArray(byte[] in, int offset, byte[] encKey) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(ENC_LIC_KEY_BUFFER_SIZE);
        byte[] tmpBuf = new byte[8];
        int bytesWritten = 0;

        // take 8 chars from "in" => turn them into 1 char which is
        // written to "baos"

        for (int i = offset; i < in.length;) { // loop-var "i" incremented in loop
            for (int j = 0; j < 8; i++) {
                if (in[i] == '0' || in[i] == '1') {
                    tmpBuf[j++] = in[i];
                }
            }
            // The key index counts output bytes, not input positions, so skipped separator bytes
            // do not shift the key.
            baos.write((byte) (Byte.parseByte(new String(tmpBuf), 2) ^ encKey[(bytesWritten++) % encKey.length]));
        }

        return baos.toByteArray();
    }

    private byte[] decryptStream(InputStream in) throws IOException, LicenseException {

        int startPosition = 0;

        // read encrypted bytes
        byte[] keyBytes = getByteArray(in);

        // LICENSE KEY ENCODING:
        //
        // @VLK@<version>@<scrambled license data>
        //
        // Data is XOR'ed with a version dependent key and written as a sequence of
        // binary digits, eight per byte.
        //
        // If the stream contains more than one @VLK@ marker, decoding starts at the second one.
        // If the stream also starts with @VLK@, the scrambled Base64 signature lies between the
        // @ terminating the first version string and the second @VLK@ marker.

        int indexOfPotentialSignatureStart = 0; // index of the first char after the @ terminating the first version string
        // The bytes are decoded only so the markers can be searched as text.
        String legacyCheck = new String(keyBytes);
        if (StringTool.countStr(legacyCheck, "@VLK@") > 1) {
            int legacyKeyEndPos = StringTool.indexOf(legacyCheck, "@VLK@", 2);
            // set the start pos to the position of the second @VLK@
            startPosition = legacyKeyEndPos;

            // now check if the first 5 chars are @VLK@ as well
            if (new String(keyBytes, 0, 5).equals("@VLK@")) {
                indexOfPotentialSignatureStart = StringTool.indexOf(legacyCheck, "@", 3) + 1;
            }
        }


        String preamble = "@VLK@";
        // The check runs at startPosition, so when a second marker exists it is that second @VLK@
        // which must be present.
        if (!new String(keyBytes, startPosition, 5).equals(preamble)) {
            throw new NoVISUSLicenseException("not a valid VISUS-Licence in inputstream.");
        }

        startPosition += 5;
        // The version is read byte by byte up to its terminating '@', within 12 bytes. It may
        // therefore have at most 11 characters, or LicenseException is thrown.
        byte[] ver = new byte[12];
        byte verLen = 0;
        while (true) {
            if (verLen == ver.length) {
                throw new LicenseException("Error! The License Key's version information is corrupt!");
            }
            ver[verLen] = keyBytes[startPosition + verLen];
            if (ver[verLen++] == '@') {
                break;
            }
        }
        // The pre-decrement drops the '@'. For "2.5.0@" verLen goes from 6 to 5, giving "2.5.0",
        // and startPosition then moves on by 6.
        licenseKeyVersion = new VisusVersionString(new String(ver, 0, --verLen));
        startPosition += verLen + 1; // 1 == '@'

        boolean upTo222 = (licenseKeyVersion.compareVersion(new VisusVersionString(2, 2, 2)) <= 0);
        boolean upTo25 = (licenseKeyVersion.compareVersion(new VisusVersionString(2, 5, 0)) <= 0);
        boolean atLeast25 = (licenseKeyVersion.compareVersion(new VisusVersionString(2, 5, 0)) >= 0);        

        // XOR keys for the XOR encoding
        byte[] encKey = null;
        // Keys up to 2.2.2 use the first XOR key and keys up to 2.5.0 the second; later versions
        // get no key.
        if (upTo222) { // <= 2.2.2
            encKey = new byte[]{'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_', 'K', 'E', 'Y', '_', 'A'};
        } else if (upTo25) { // <= 2.5
            encKey = new byte[]{'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_', 'K', 'E', 'Y', '_', 'B'};
        }

        // Versions above 2.5.0 therefore stop here with a NullPointerException.
        Objects.requireNonNull(encKey);

        // decrypt the signature if a signature exists and the key is at least v2.5
       if (atLeast25 && indexOfPotentialSignatureStart != 0) {
            // Subtracting the version, its '@' and the 5 preamble bytes from startPosition gives
            // the position of the second @VLK@. If that is 100 and the signature starts at 11, the
            // signature is 89 bytes long.
            int encodedSignatureLength = ((startPosition - (verLen + 1)) - 5) - indexOfPotentialSignatureStart;
        	byte[] encodedSignature = new byte[encodedSignatureLength];
        	System.arraycopy(keyBytes, indexOfPotentialSignatureStart, encodedSignature, 0, encodedSignatureLength);
        	final Base64.Decoder decoder = Base64.getDecoder();
        	// The signature is descrambled with the same XOR key as the payload and then
        	// Base64-decoded.
        	signatureBytes = decoder.decode(descrambleArray(encodedSignature, 0, encKey));
        }
        
        
        // put the license data in a byte array
        this.keyData = new byte[keyBytes.length - startPosition];
        System.arraycopy(keyBytes, startPosition, keyData, 0, keyBytes.length - startPosition);
        
        // The descrambled payload is what the constructor walks tag by tag.
        return descrambleArray(keyBytes, startPosition, encKey);
    }

    /**
     * The 4 ASCII digits give the value length; a length over 1024 fails with an index exception,
     * which the constructor rewraps.
     */
    private String getNextValue(byte[] key, int start) {
        final byte[] buff = new byte[1024];
        final byte[] lenB = {key[start], key[start + 1], key[start + 2],
            key[start + 3]};
        final int lenI = Integer.parseInt(new String(lenB)); // length string to int

        for (int i = 0; i < lenI; i++) {
            buff[i] = key[start + i + 4];
        }

        return (new String(buff)).substring(0, lenI);
    }

    /**
     * Example: "000312abc" gives length 3, type 12 and data "abc". Data longer than 4096 bytes
     * fails with an index exception.
     */
    private VisusLicenseTag getNextTag(byte[] key, int start) {
        final byte[] buff = new byte[4096];
        final byte[] lenB = {key[start], key[start + 1], key[start + 2],
            key[start + 3]};
        final byte[] tagB = {key[start + 4], key[start + 5]};
        final int lenI = Integer.parseInt(new String(lenB));
        final int tagI = Integer.parseInt(new String(tagB));

        for (int i = 0; i < lenI; i++) {
            buff[i] = key[start + i + 6];
        }

        return new VisusLicenseTag(tagI, new String(buff, 0, lenI));
    }

    public boolean isBaseKey() {
        // A key without a parent is a base key; only non-base keys add the parent's checksum in
        // createCS.
        return this.parentKey == null;
    }

    public boolean isTrialKey() {
        return this.trial;
    }

    /**
     * Storing a fresh checksum keeps isValidKey true after the change. A null expDate still marks
     * the key as trial.
     */
    public void switchToTrial(Date expDate) {
        this.trial = true;
        this.validDate = expDate;
        checksum = createCS();
    }

    public LicenseKeyUID getKeyUID() {
        return this.keyUID;
    }

    public String getLicenseName() {
        return licenseName;
    }

    public String getSalesName() {
        return salesName;
    }

    public String getLicenseCreator() {
        return licenseCreator;
    }

    public Date getLicenseCreationTimestamp() {
        return licenseCreationTimestamp;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getCustomInformation() {
        return customInformation;
    }

    public int getLicenseModel() {
        return this.licenseModel;
    }

    public Date getExpirationDate() {
        return this.validDate;
    }

    public String getHardwareID() {
        return this.hardwareID;
    }

    public LicenseKeyUID getParentKey() {
        return this.parentKey;
    }

    /**
     * Returns a new list, so callers cannot change the internal array; null entries stored by
     * addProduct are skipped.
     */
    public Collection<ProductKey> getProductList() {
        final ArrayList<ProductKey> list = new ArrayList<>(productCount);
        for (int i = 0; i < productCount; i++) {
            if (this.products[i] != null) {
                list.add(this.products[i]);
            }
        }

        return list;
    }

    public ProductKey getFirstProduct() {
        if (productCount < 1) {
            return null;
        }

        // Returns the entry at index 0 as stored, even if it is null.
        return products[0];
    }

    public boolean isValidKey() {
        final int temp2 = createCS();
        // Fails when any field that counts toward the checksum differs from the state the stored
        // checksum was computed from.
        return (temp2 == checksum);
    }

    public void addProduct(ProductKey prod) {
        // Appends at productCount, then stores a checksum that includes the new product.
        products[productCount++] = prod;
        this.checksum = createCS();
    }

    public int getProductCount() {
        return productCount;
    }

    /**
     * keyUID must be non-null. The hardware ID counts only from version 2.2.2 on, and each
     * product's share depends on the key version. The sum wraps on int overflow.
     */
    private int createCS() {
        int temp = 0;
        temp += this.keyUID.getCS();
        temp += createCS(this.licenseName);
        temp += createCS(Integer.toString(this.licenseModel));
        temp += createCS(this.validDate);
        if (!isBaseKey()) {
			temp += this.parentKey.getCS();
		}

        if (licenseKeyVersion.compareVersion(new VisusVersionString(2, 2, 2)) >= 0 && this.hardwareID != null) {
			temp += createCS(hardwareID);
		}

        for (int i = 0; i < productCount; i++) {
			temp += products[i].getCS(this.licenseKeyVersion);
		}

        return temp;
    }

    private static int createCS(Date date) {
        // A null date counts as the empty string, which sums to 0; otherwise the decimal digits of
        // the millisecond value are summed.
        return createCS((date == null ? "" : Long.toString(date.getTime())));
    }

    private static int createCS(String str) {
        if (str == null) {
			return 0;
		}
        int tempo = 0;
        // Example: "AB" sums to 65 + 66 = 131.
        for (int i = 0; i < str.length(); i++) {
			tempo += str.charAt(i);
		}
        return tempo;
    }

    public VisusVersionString getLicenseKeyVersion() {
        return this.licenseKeyVersion;
    }

    /**
     * The checksum is stored again because the version changes which parts createCS counts.
     */
    void setLicenseKeyVersion(VisusVersionString vvs) {
        this.licenseKeyVersion = vvs;
        checksum = createCS();
    }

    @Override
    public int hashCode() {
        // Hashing and equality use only keyUID, so two keys with the same UID are equal whatever
        // their other fields.
        return this.keyUID.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VisusLicenseKey)) {
			return false;
		}
        return ((VisusLicenseKey) o).getKeyUID().equals(this.keyUID);
    }

    public byte[] getSignatureBytes() {
    	return signatureBytes;
    }

    public byte[] getKeyData() {
        return keyData;
    }

    public int getChecksum() {
        // Returns a freshly computed sum, not the stored checksum that isValidKey compares
        // against.
        return createCS();
    }

    /**
     * If reprieveTimestamp is in the future (compared to the current system time), the full reprieve period is
     * returned; otherwise the time passed since reprieveTimestamp is subtracted from the reprieve period.
     *
     * @param reprieveTimestamp the timestamp the reprieve period starts at, in milliseconds
     * @return the number of milliseconds before license expiration
     */
    public static long getNumberOfMillisecondsBeforeLicenseExpiry(long reprieveTimestamp) {
        final long currentTimeMillis = System.currentTimeMillis();

        // reprieve timestamp in the future: the full reprieve period is left
        if (reprieveTimestamp > currentTimeMillis) {
			return TimeUnit.DAYS.toMillis(NUMBER_OF_DAYS_BEFORE_LICENSE_EXPIRY);
		}

        // reprieve timestamp in the past or present: subtract the time passed since then
        return TimeUnit.DAYS.toMillis(NUMBER_OF_DAYS_BEFORE_LICENSE_EXPIRY) - (currentTimeMillis - reprieveTimestamp);
    }
}
