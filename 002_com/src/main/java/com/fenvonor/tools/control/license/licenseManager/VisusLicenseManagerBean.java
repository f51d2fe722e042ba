package com.fenvonor.tools.control.license.licenseManager;

import com.fenvonor.tools.control.license.keys.KeyReader;
import com.fenvonor.tools.control.license.keys.LicenseKeyUID;
import com.fenvonor.tools.control.license.keys.ProductKey;
import com.fenvonor.tools.control.license.keys.VisusLicenseKey;
import com.fenvonor.tools.control.license.keys.VisusLicenseVerifier;
import com.fenvonor.tools.control.license.platform.Fingerprint;
import com.fenvonor.tools.control.license.platform.LicenseHardwareCheck;
import com.fenvonor.tools.control.license.util.LicenseException;
import com.fenvonor.tools.control.license.util.LicenseKeyComparator;
import com.fenvonor.tools.control.license.util.NoVISUSLicenseException;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.time.TimeInterface;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Represents all data of a VISUS-license key file. The data is read from a {@link KeyReader} via {@link #readLicenseKeys(KeyReader)}.
 */
public class VisusLicenseManagerBean {

	/**
	 * A collection of license keys corresponding to the same key set.
	 */
	private static class BaseKeyCollection {
		/**
		 * Null when only extension keys have referred to this UID so far.
		 */
		VisusLicenseKey		baseKey;

		List<VisusLicenseKey> extensionKeys = new ArrayList<VisusLicenseKey>();
	}

	private static class ProductKeyCollection {

		ProductKey pk;
		
		List<ProductKey> keyList = new ArrayList<>(3);

		/**
		 * The first key becomes the aggregate pk. Each later key adds its count and overwrites the
		 * expiration version, hardware ID and date, so the last key added wins for those.
		 */
		public void addProductKey(ProductKey key) {
			keyList.add(key);
			if (pk == null) {
				pk = key;
			} else {
				// Accumulate data from all collected pks
				pk.increaseLicenseCount(key.getLicenseCount());
				// Latest expiration date etc.
				pk.setExpirationVersion(key.getExpirationVersion());
				pk.setHardwareID(key.getHardwareID());
				pk.setExpirationDate(key.getExpirationDate());
			}
		}

		/**
		 * pk is never null here, because a collection is only created by computeIfAbsent directly
		 * followed by addProductKey.
		 */
		public int getLicenseCount() {
			return pk.getLicenseCount();
		}

		public VisusVersionString getExpirationVersion() {
			return pk.getExpirationVersion();
		}

		public Date getExpirationDate() {
			return pk.getExpirationDate();
		}
		
	}

	/**
	 * Returned for a product with no key.
	 */
	static final VisusVersionString DEFAULT_VERSION_STRING = new VisusVersionString(-1);
	/** Logger */
	private final Logger logger;
	/**
	 * The collection of all keys imported from the stream. The keys are used to construct a {@link #baseKeyUsed} bean that is used internally.
	 */
	private final Map<LicenseKeyUID, BaseKeyCollection> allKeys;
	/**
	 * The collection of all base keys.
	 */
	private final List<VisusLicenseKey> baseKeys;
	/**
	 * The collection of product key beans read from the license key file.
	 */
	private final Map<Integer, ProductKeyCollection> products;
	private boolean forceTrial = false;
	private boolean hasTrialKey = false;
	private boolean hasNonTrialKey = false;
	/**
	 * Stays true when no base key was read.
	 */
	private boolean trial = true;
	private String lName = "";
	private String salesName = "";
	private int lModel = 0;
	private String hwID = null;
	private String email = null;
	private String licenseInfo = null;
	private LicenseHardwareCheck hardwareCheck;
	/**
	 * 0 means no expiration date.
	 */
	private long expDate = 0L;
	private String storedSystemFingerprint = null;
	/**
	 * Null means not yet checked.
	 */
	private Boolean storedSystemFingerprintMatch = null;

	/**
	 * Set after reading all data from the stream. <code>true</code> if any entry in the license key file is invalid.
	 */
	private boolean readAnyInvalidKey = false;
	/**
	 * Set after reading all data from the stream. <code>true</code> if any entry in the license key file does not have a valid signature. Such keys are ignored.
	 */
	private boolean readAnyInvalidSignature = false;
	/**
	 * The active base key bean. Contains all data of the base key and all attached extension keys.
	 */
	private BaseKeyCollection baseKeyUsed;

	private VisusLicenseVerifier visusLicenseVerifier;

	/**
	 * Takes the given key as the only base key, with no signature check and no sort.
	 * hasNonTrialKey stays false, so parseKeys forces trial mode and selects this key.
	 */
	public VisusLicenseManagerBean(VisusLicenseKey vlk) throws LicenseException {
		logger = LoggerFactory.getInstance("jx.lic.bean");
		allKeys = new HashMap<>();
		baseKeys = new ArrayList<>();
		products = new HashMap<>();

		BaseKeyCollection keyCollection = new BaseKeyCollection();
		keyCollection.baseKey = vlk;
		allKeys.put(vlk.getKeyUID(), keyCollection);
		baseKeys.add(vlk);
		parseKeys();
	}

	/**
	 * Creates a license-bean from a {@link KeyReader} and parses the keys read ({@link #parseKeys()}). Once the license bean is created all of its data can be used.
	 */
	public VisusLicenseManagerBean(KeyReader keyReader, TimeInterface tInterface) {
		logger = LoggerFactory.getInstance("jx.lic.bean");
		allKeys = new HashMap<>();
		baseKeys = new ArrayList<>();
		products = new HashMap<>();

		// The timestamp is written before any key is read, so it is updated even if the key source
		// yields nothing usable.
		updateTimestamp(tInterface);
		readLicenseKeys(keyReader);
		parseKeys();
	}

	/**
	 * Logs the last stored start timestamp and writes the current time as the new one.
	 * @param tInterface The timestamp Interface used to read and write the timestamp.
	 */
	protected void updateTimestamp(TimeInterface tInterface) {
		// Read last timestamp if this is not the first run
		Date lastTimestamp = tInterface.readTimestamp();

		if (lastTimestamp != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm");
			// Passed as a lambda so that formatting happens only when the logger evaluates it.
			logger.debug("Last start: {}", () -> sdf.format(lastTimestamp));
		}
		// Create a new one
		try {
			// A failed write is only logged, so construction still goes on.
			tInterface.writeTimestamp(new Date());
		} catch (Exception e) {
			logger.error("Failed to create timestamp:" + e.getMessage(), e);
		}
	}

	/**
	 * Reads all license keys from the given {@link KeyReader}.
	 * @param keyReader the source of the license keys
	 */
	protected void readLicenseKeys(KeyReader keyReader) {
		while (keyReader.hasMoreKeys()) {
			try {
				readNextKey(keyReader, allKeys);
			} catch (IOException e) {
				logger.error("Failed to import LicenceKey (invalid format or corrupt): " + e.getMessage(), e);
			} catch (NoVISUSLicenseException ignore) {
				// not a VISUS license, ignored
			} catch (LicenseException e) {
				logger.error("Failed to import LicenceKey (invalid format or corrupt): " + e.getMessage(), e);
			} catch (Exception e) {
				logger.error("Invalid or corrupt License key: " + e.getMessage(), e);
			}
		}
		// The comparator records which key kinds it saw while sorting. The flags are read after
		// sorting the base keys and before sorting the extension keys, so only base-key
		// comparisons set them.
		LicenseKeyComparator comp = new LicenseKeyComparator();
		sortBaseKeys(comp);
		hasNonTrialKey = comp.isFoundNonTrialKey();
		hasTrialKey = comp.isFoundTrialKey();
		sortExtensionKeys(comp);
	}

	protected void readNextKey(KeyReader inKeys, Map<LicenseKeyUID, BaseKeyCollection> baseKeys)
			throws LicenseException, IOException {
		VisusLicenseKey tempKey = inKeys.readNextKey();
		if (tempKey != null) {
			LicenseKeyUID keyUID = tempKey.getKeyUID();
			VisusLicenseVerifier licenseVerifier = getVisusLicenseVerifier();
			// The signature is checked before validity, so a badly signed key sets only
			// readAnyInvalidSignature.
			if (!licenseVerifier.isLicenseSignatureValid(tempKey.getProductList(), tempKey.getKeyData(), tempKey.getSignatureBytes())) {
				logger.fatal("License \"" + tempKey.getLicenseName() + "\" has missing or invalid signature and will be ignored!");
				readAnyInvalidSignature = true;
				return;
			}
			if (!tempKey.isValidKey()) {
				logger.warn("WARNING: not a valid key:" + keyUID);
				readAnyInvalidKey = true;
				return;
			}
			if (tempKey.isBaseKey()) {
				handleBaseKey(baseKeys, tempKey, keyUID);
			} else {
				LicenseKeyUID parentKey = tempKey.getParentKey();
				// An extension key can arrive before its parent base key. The collection is then
				// created with a null baseKey and is filled in if the base key follows.
				BaseKeyCollection keyCollection = baseKeys.computeIfAbsent(parentKey, entry -> new BaseKeyCollection());
				// Duplicates are detected with the key's equals, so the first occurrence stays.
				if (!keyCollection.extensionKeys.contains(tempKey)) {
					keyCollection.extensionKeys.add(tempKey);
					logger.debug("added ExtensionKey {}", keyUID);
				} else {
					logger.debug("ExtensionKey with KeyUID already inserted {}", keyUID);
				}
			}
		}
	}

	private void handleBaseKey(Map<LicenseKeyUID, BaseKeyCollection> baseKeys, VisusLicenseKey tempKey, LicenseKeyUID keyUID) {
		// The first base key read for a UID wins, and later ones with the same UID are ignored.
		BaseKeyCollection keyCollection = baseKeys.computeIfAbsent(keyUID, entry -> new BaseKeyCollection());
		if (keyCollection.baseKey == null) {
			logger.debug("added BaseKey {}", keyUID);
			this.baseKeys.add(tempKey);
			keyCollection.baseKey = tempKey;
		} else {
			logger.debug("BaseKey with KeyUID already inserted {}", keyUID);
		}
	}

	private void sortBaseKeys(LicenseKeyComparator comp) {
		if (logger.debugIsEnabled()) {
			logger.debug("Sorting " + baseKeys.size() + " base keys");
			logger.debug("Order before sort:");
			for (VisusLicenseKey key : baseKeys) {
				logger.debug("    " + key.getKeyUID());
			}
		}
		Collections.sort(baseKeys, comp);
		if (logger.debugIsEnabled()) {
			logger.debug("Order after sort:");
			for (VisusLicenseKey key : baseKeys) {
				logger.debug("    " + key.getKeyUID());
			}
		}
	}

	private void sortExtensionKeys(LicenseKeyComparator comp) {
		Set<Map.Entry<LicenseKeyUID, BaseKeyCollection>> entrySet = allKeys.entrySet();
		for (Map.Entry<LicenseKeyUID, BaseKeyCollection> entry : entrySet) {
			BaseKeyCollection keyCollection = entry.getValue();
			List<VisusLicenseKey> extensionKeys = keyCollection.extensionKeys;
			if (extensionKeys.isEmpty()) {
				continue;
			}
			if (logger.debugIsEnabled()) {
				LicenseKeyUID baseKeyID = entry.getKey();
				logger.debug("Sorting {} extension keys with base key ID {}", extensionKeys.size(), baseKeyID);
				logger.debug("Order before sort:");
				for (VisusLicenseKey key : extensionKeys) {
					logger.debug("    " + key.getKeyUID() + " " + key.getKeyUID().getTimestamp());
				}
			}
			Collections.sort(extensionKeys, comp);
			if (logger.debugIsEnabled()) {
				logger.debug("Order after sort:");
				for (VisusLicenseKey key : extensionKeys) {
					logger.debug("    " + key.getKeyUID() + " " + key.getKeyUID().getTimestamp());
				}
			}
		}
	}

	private void resetProducts() {
		products.clear();
	}

	/**
	 * Switch to the latest trial key, if there is one.
	 * 
	 * @throws LicenseException
	 */
	public void switchToLatestTrialKey() throws LicenseException {
		if (hasTrialKey) {
			forceTrial = true;
			parseKeys();
		}
	}

	/**
	 * Switch back from a forced trial key to the latest non-trial key, if there is one.
	 * 
	 * @throws LicenseException
	 */
	public void switchToLatestNonTrialKey() throws LicenseException {
		if (forceTrial && hasNonTrialKey) {
			forceTrial = false;
			parseKeys();
		}
	}

	/**
	 * Parse the base keys for the product keys and extension keys.
	 */
	private void parseKeys() {

		// Product counts accumulate in addProductKeys, so without this a second parse, such as a
		// mode switch, would add the counts twice.
		resetProducts();

		if (baseKeys.isEmpty()) {
			// no base key has been set, keep empty model
			return;
		}

		// With no non-trial key, forceTrial is set and stays set. switchToLatestNonTrialKey then
		// does nothing, because it also requires hasNonTrialKey.
		if (!hasNonTrialKey) {
			forceTrial = true;
		}

		VisusLicenseKey bk;
		// Relies on the sort order from readLicenseKeys: index 0 is used in trial mode and the
		// last index otherwise.
		if (forceTrial) {
			bk = baseKeys.get(0);
			baseKeyUsed = allKeys.get(bk.getKeyUID());
		} else {
			bk = baseKeys.get(baseKeys.size() - 1);
			baseKeyUsed = allKeys.get(bk.getKeyUID());
		}
		
		updateKeyData(bk);
		logger.info("Selected base key ID: {}", bk.getKeyUID());
		
		// The base key is applied first and each extension key after it in list order. Scalar
		// fields such as trial, name, hwID and expDate end up with the last key's values, while
		// product counts are summed.
		for (VisusLicenseKey currentExtensionKey : baseKeyUsed.extensionKeys) {
			updateKeyData(currentExtensionKey);
		}
	}

	private void updateKeyData(VisusLicenseKey key) {
		trial = key.isTrialKey();
		lName = key.getLicenseName();
		salesName = key.getSalesName();
		lModel = key.getLicenseModel();
		hwID = key.getHardwareID();
		email = key.getCustomerEmail();
		licenseInfo = key.getCustomInformation();
		
		if (key.getExpirationDate() != null) {
			expDate = key.getExpirationDate().getTime();
		} else {
			expDate = 0L;
		}
		
		addProductKeys(key.getProductList());
	}

	private void addProductKeys(Collection<ProductKey> productList) {
		for (ProductKey p : productList) {
			// Expiry is checked when keys are parsed. A product that expires later stays in the
			// map until the next parse.
			if (!p.isExpired()) {
				Integer productID = p.getProductID();
				ProductKey key = new ProductKey(p);
				ProductKeyCollection collection = products.computeIfAbsent(productID, entry -> new ProductKeyCollection());
				collection.addProductKey(key);
			}
		}
	}

	/**
	 * This works only once a base key is selected. Keys are appended after the sorted ones and are
	 * not re-sorted, and their data is applied immediately.
	 */
	public void addExtensionKey(KeyReader inKeys) {
		if (baseKeyUsed != null && baseKeyUsed.baseKey != null) {
			while (inKeys.hasMoreKeys()) {
				try {
					VisusLicenseKey nextKey = inKeys.readNextKey();
					if (nextKey != null) {
						checkSignatureIfApplicableAndAppendKey(nextKey);
					}
				} catch (IOException e) {
					logger.error("Failed to import LicenceKey (invalid format or corrupt): " + e.getMessage(), e);
				} catch (NoVISUSLicenseException ignore) {
					// not a VISUS license, ignored
				} catch (LicenseException e) {
					logger.error("Failed to import LicenceKey (invalid format or corrupt): " + e.getMessage(), e);
				} catch (Exception e) {
					logger.error("Invalid or corrupt License key: " + e.getMessage(), e);
				}
			}
			return;
		}

		logger.info("Currently there is no base key selected, skip adding key!");
	}

	private void checkSignatureIfApplicableAndAppendKey(VisusLicenseKey tempKey) {
		VisusLicenseVerifier licenseVerifier = getVisusLicenseVerifier();
		if (!licenseVerifier.isLicenseSignatureValid(tempKey.getProductList(), tempKey.getKeyData(), tempKey.getSignatureBytes())) {
			logger.fatal("License " + tempKey.getLicenseName() + " has missing or invalid signature and will be ignored!");
			readAnyInvalidSignature = true;
		} else {
			appendExtensionKey(tempKey);
		}
	}

	protected void appendExtensionKey(VisusLicenseKey tempKey) {
		if (!tempKey.isValidKey()) {
			logger.warn("WARNING: not a valid key:" + tempKey.getKeyUID());
		}

		if (tempKey.isBaseKey()) {
			logger.debug("Key is not an ExtensionKey: " + tempKey.getKeyUID());
		}

		// The duplicate check runs before the parent check, so a repeated key returns early even
		// if its parent differs.
		if (baseKeyUsed.extensionKeys.contains(tempKey)) {
			logger.debug("ExtensionKey with KeyUID already inserted: " + tempKey.getKeyUID());
			return;
		}
		LicenseKeyUID parentKey = tempKey.getParentKey();
		LicenseKeyUID currentBaseKeyID = baseKeyUsed.baseKey.getKeyUID();
		if (!currentBaseKeyID.equals(parentKey)) {
			logger.debug("ExtensionKey's parent KeyUID does not match current BaseKey's KeyUID: " + parentKey + " <-> " + currentBaseKeyID);
			return;
		}

		baseKeyUsed.extensionKeys.add(tempKey);
		// A later parseKeys replays extension keys in this list order, including the keys appended
		// here.
		updateKeyData(tempKey);
		logger.debug("added ExtensionKey {}", new Supplier[]{tempKey::getKeyUID});
	}

	/**
	 * @param product a product ID
	 * @return The number of licenses available for this product, summed over all keys used.
	 */
	public int getLicenseCount(int product) {
		ProductKeyCollection collection = products.get(product);
		if (collection != null) {
			return collection.getLicenseCount();
		}

		return 0;
	}

	public VisusVersionString getExpirationVersion(int product) {
		ProductKeyCollection pk = products.get(product);
		if (pk != null) {
			return pk.getExpirationVersion();
		}

		return DEFAULT_VERSION_STRING;
	}

	/**
	 * Returns the aggregate pk of each product, not the individual keys. The order follows the
	 * HashMap.
	 */
	public Collection<ProductKey> getProductKeys() {
		Collection<ProductKeyCollection> values = products.values();
		List<ProductKey> list = new ArrayList<>(values.size());
		for (ProductKeyCollection productKey : values) {
			list.add(productKey.pk);
		}
		return list;
	}

	public int getProductCount() {
		return products.size();
	}

	public boolean isTrial() {
		return trial;
	}

	/**
	 * Always <code>false</code>.
	 * 
	 * @return <code>false</code>
	 */
	public boolean isTimeTraveller() {
		return false;
	}

	/**
	 * Only trial keys can expire. expDate 0 means no expiration date. The check compares against
	 * the current system clock.
	 */
	public boolean isExpired() {
		if (trial) {
			if (expDate == 0) {
				return false;
			} else {
				if (expDate < System.currentTimeMillis()) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * The result is computed on the first call and reused. Later calls ignore isReleaseCandidate.
	 */
	public boolean isValidHardware(boolean isReleaseCandidate) {
		if (storedSystemFingerprintMatch == null) {
			// A missing or blank hardware ID matches, except for a release candidate.
			if (hwID == null || hwID.trim().equals("")) {
				storedSystemFingerprintMatch = !isReleaseCandidate;
			} else {
				try {
					storedSystemFingerprintMatch = getLicenseHardwareCheck().matchesHWID(new Fingerprint(hwID));
				} catch (Throwable e) {
					logger.error("Error checking system's Fingerprint", e);
					storedSystemFingerprintMatch = Boolean.FALSE;
				}
			}
		}
		return storedSystemFingerprintMatch;
	}

	private LicenseHardwareCheck getLicenseHardwareCheck() {
		if (hardwareCheck == null) {
			hardwareCheck = new LicenseHardwareCheck();
		}
		return hardwareCheck;
	}

	public String getScrabledSystemHardwareID() {
		if (storedSystemFingerprint == null) {
			storedSystemFingerprint = getLicenseHardwareCheck().getHWID().getScrambledHWID();
		}
		return storedSystemFingerprint;
	}

	public String getLicenseName() {
		return lName;
	}

	public String getSalesName() {
		return salesName;
	}

	public int getLicenseModel() {
		return lModel;
	}

	public String getHardwareID() {
		return hwID;
	}

	/**
	 * Getter for hwid_ : the scrambled hardware id of the system if the key's hardware id has a 'G' at index 3, otherwise the key's hardware id.
	 * 
	 * @return the hardware id
	 */
	public String getHardwareID_() {
		// The length check guards charAt(3).
		if (hwID != null && hwID.length() > 3 && hwID.charAt(3) == 'G') {
			return getLicenseHardwareCheck().getHWID().getScrambledHWID();
		}
		return hwID;
	}

	public String getCustomerEmail() {
		return email;
	}

	public String getCustomLicenseInformation() {
		return licenseInfo;
	}

	public Date getExpirationDate() {
		// 0 maps to null, matching expDate's meaning.
		return (expDate == 0) ? null : new Date(expDate);
	}

	public Date getExpirationDate(int productID) {
		ProductKeyCollection pk = products.get(productID);
		if (pk != null) {
			return pk.getExpirationDate();
		}
		return null;
	}

	public boolean isReadAnyInvalidKey() {
		return readAnyInvalidKey;
	}

	public void setReadAnyInvalidKey(boolean readAnyInvalidKey) {
		this.readAnyInvalidKey = readAnyInvalidKey;
	}

	/**
	 * Counts only extension keys attached to a base key in baseKeys, matching the layout used by
	 * getKey.
	 */
	public int getKeyCount() {
		int size = baseKeys.size();
		for (VisusLicenseKey visusLicenseKey : baseKeys) {
			BaseKeyCollection keyCollection = allKeys.get(visusLicenseKey.getKeyUID());
			size += keyCollection.extensionKeys.size();
		}
		return size;
	}

	/**
	 * Flat index layout: base keys in sorted order, then extension keys grouped by base key in the
	 * same order. Example: base keys A (3 extensions) and B (1 extension) give 0-1 = A, B; 2-4 =
	 * A's extensions; 5 = B's; 6 returns null.
	 */
	public VisusLicenseKey getKey(int index) {
		if (index < 0) {
			return null;
		}
		final int size = baseKeys.size();
		if (index < size) {
			return baseKeys.get(index);
		}
		int cuurentIndex = index-size;
		for (VisusLicenseKey visusLicenseKey : baseKeys) {
			BaseKeyCollection keyCollection = allKeys.get(visusLicenseKey.getKeyUID());
			int size2 = keyCollection.extensionKeys.size();
			if (cuurentIndex < size2) {
				return keyCollection.extensionKeys.get(cuurentIndex);
			}
			cuurentIndex -= size2;
		}
		return null;
	}
	
	/**
	 * Uses the same flat index layout as getKey.
	 */
	public boolean isBaseKey(int index) {
		return index < baseKeys.size();
	}

	public VisusLicenseVerifier getVisusLicenseVerifier() {
		if (visusLicenseVerifier == null) {
			visusLicenseVerifier = new VisusLicenseVerifier(logger);
		}
		return visusLicenseVerifier;
	}

	/**
	 * @return <code>true</code> if any key read had a missing or invalid signature and was ignored
	 */
	public boolean hasReadAnyInvalidSignature() {
		return readAnyInvalidSignature;
	}

}
