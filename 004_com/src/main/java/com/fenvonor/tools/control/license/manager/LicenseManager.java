/*
 * Loads license keys from a KeyStreamProvider, splits them into base keys and extension keys, and
 * works out one effective license from them. The constructor reads and validates every stream,
 * sorts both lists with a KeyComparator, then calls updateCurrentKey. updateCurrentKey picks one
 * base key, rebuilds the product table from it, and applies every extension key on top.
 * activateFirstKey, deactivateFirstKey and importExtensionKeys change that result later. The
 * getters only read the derived fields, except the hardware and machine queries, which create a
 * platform fingerprint provider the first time they need it.
 */
package com.fenvonor.tools.control.license.manager;

import com.fenvonor.tools.control.license.keys.KeyStreamProvider;
import com.fenvonor.tools.control.license.keys.ProductKey;
import com.fenvonor.tools.control.license.keys.VisusLicenseKey;
import com.fenvonor.tools.control.license.platform.Fingerprint;
import com.fenvonor.tools.control.license.platform.PlatformFingerprintProvider;
import com.fenvonor.tools.control.license.util.KeyComparator;
import com.fenvonor.tools.control.license.util.LicenseException;
import com.fenvonor.tools.control.license.util.NoVISUSLicenseException;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.timestamp.DateSource;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

public class LicenseManager {
	private static final Logger log = LoggerFactory.getInstance("jx.lic.bean");
	/**
	 * Ordered by KeyComparator after loading; updateCurrentKey reads only index 0 or the last
	 * index.
	 */
	private final ArrayList<VisusLicenseKey> baseKeys = new ArrayList<VisusLicenseKey>();
	private final ArrayList<VisusLicenseKey> extensionKeys = new ArrayList<VisusLicenseKey>();
	/**
	 * Merged products of the current base key and its extension keys, keyed by product ID; rebuilt
	 * by every updateCurrentKey call.
	 */
	private final Hashtable<Integer, ProductKey> productKeys = new Hashtable<Integer, ProductKey>();
	/**
	 * Time of the previous start, read from timestampStore; the single-key constructor sets it to
	 * 1.
	 */
	private long lastStart = Long.MAX_VALUE;
	private DateSource timestampStore;
	/**
	 * Picks the first base key instead of the last; updateCurrentKey forces it to true whenever
	 * reverseOrder is false.
	 */
	private boolean  useFirstKey = false;
	private boolean  allowFirstKey = false;
	
	private boolean  reverseOrder = false;
	private boolean  trialKey = true;
	private String   licenseName = "";
	private String   salesName = "";
	private int      licenseModel = 0;
	private String   hardwareID = null;
	private String   customerEmail = null;
	private String   customInformation = null;
	private PlatformFingerprintProvider fingerprintProvider;
	
	/**
	 * Zero means the current key has no expiration date; getExpirationDate and isExpired both rely
	 * on this.
	 */
	private long     expirationMillis = 0;
	private String   machineName = null;
	/**
	 * Null until isHardwareValid runs for the first time; after that it holds the cached result.
	 */
	private Boolean  hardwareMatch = null;
	private boolean  invalidKeyFound = false;
    private VisusLicenseKey currentKey;
	
	public LicenseManager(VisusLicenseKey key) throws LicenseException {
        // Stub date source that reports the epoch and ignores writes, so a single given key needs
        // no stored timestamp.
        timestampStore = new DateSource(){

			@Override
			public Date getDate() {
				return new Date(0);
			}

			@Override
			public void setDate(Date now) throws IOException {
			}};
		lastStart = 1;
		baseKeys.add(key);
		// reverseOrder is still false here, so updateCurrentKey selects the one key that was
		// added.
		updateCurrentKey();
	}
	
	public LicenseManager(KeyStreamProvider vls, DateSource timestampStore) throws LicenseException {
		this.timestampStore = timestampStore;
		// The previous timestamp must be read before it is overwritten with the current time
		// below.
		lastStart = this.timestampStore.getDate().getTime();
		if (log.debugIsEnabled()) {
			log.debug("Last start: " + new SimpleDateFormat("yyyy-MM-dd_HH:mm").format(new java.util.Date(lastStart)));
		}
		try { 
			this.timestampStore.setDate(new Date()); 
		} catch(Exception ex) { 
			log.error("Failed to create timestamp:" + ex.getMessage(), ex);
		}
		// Each stream is handled on its own; the finally block closes it, and the catch clauses
		// let one bad key be skipped while the loop continues.
		while (vls.hasNext()) {
			try {
				InputStream ksc =  vls.nextStream();
				if (ksc != null) {
					try {
						VisusLicenseKey key = new VisusLicenseKey(ksc);
						if (key.isValidKey()) {
							if (key.isBaseKey()) {
								if (!baseKeys.contains(key.getKeyUID())) {
									baseKeys.add(key);
									if (log.debugIsEnabled()) {
										log.debug("added BaseKey "+key.getKeyUID());
									}
								} else {
									if (log.debugIsEnabled()) {
										log.debug("BaseKey with KeyUID already inserted"+key.getKeyUID());
									}
								}
							} else {
								if (!extensionKeys.contains(key.getKeyUID())) {
									extensionKeys.add(key);
									if (log.debugIsEnabled()) {
										log.debug("added ExtensionKey "+key.getKeyUID());
									}
								} else {
									if (log.debugIsEnabled()) {
										log.debug("ExtensionKey with KeyUID already inserted"+key.getKeyUID());
									}
								}
							}
						} else {
							// Invalid keys are not stored, but they set the flag that
							// isInvalidKeyFound reports.
							log.warn("WARNING: not a valid key:" + key.getKeyUID());
							invalidKeyFound = true;		
						}
					} finally {
						ksc.close();
					}
				}
			} catch(IOException e) {
				log.error("Failed to import LicenceKey (invalid format or corrupt): " + e.getMessage(),e);
			} catch(NoVISUSLicenseException e) {
			} catch(LicenseException e) {
				log.error("Failed to import LicenceKey (invalid format or corrupt): " + e.getMessage(),e);
			} catch(Exception e) {
				log.error("Invalid or corrupt License key: " + e.getMessage(),e);
			}
		}
		KeyComparator kc;

		if (log.debugIsEnabled()) {
			log.debug("Sorting "+baseKeys.size()+" base keys");
			log.debug("Order before sort:");
			for (VisusLicenseKey i : baseKeys) {
				log.debug("    "+i.getKeyUID());
			}
		}
		kc = new KeyComparator();
		Collections.sort(baseKeys,kc);
		// Both flags are read after the base keys are sorted and before the extension keys are
		// sorted, so they show the comparator's state after the base key sort.
		reverseOrder = kc.isReverseOrder();
		allowFirstKey = kc.isAllowFirstKey();
		if (log.debugIsEnabled()) {
			log.debug("Order after sort:");
			for (VisusLicenseKey i : baseKeys) {
				log.debug("    "+i.getKeyUID());
			}
			log.debug("Sorting "+extensionKeys.size()+" extension keys");
			log.debug("Order before sort:");
			for (VisusLicenseKey i : extensionKeys) {
				log.debug("    "+i.getKeyUID() + " " +i.getKeyUID().getTimestamp());
			}
		}
		Collections.sort(extensionKeys,kc); 
		if (log.debugIsEnabled()) {
			log.debug("Order after sort:");
			for (VisusLicenseKey i : extensionKeys) {
				log.debug("    "+i.getKeyUID() + " " +i.getKeyUID().getTimestamp());
			}
		}
		updateCurrentKey();
	}
	
	private void clearProducts() {
		productKeys.clear();
	}
	
	/**
	 * Does nothing unless the comparator allowed it; otherwise the current key stays as it is.
	 */
	public void activateFirstKey() throws LicenseException {
		if (allowFirstKey) {
			useFirstKey = true;
			updateCurrentKey();
		}
	}

	public void deactivateFirstKey() throws LicenseException {
		if (useFirstKey == false) {
			return;
		}
		// With reverseOrder false, updateCurrentKey would force useFirstKey back to true, so there
		// is nothing to change.
		if (reverseOrder == false) {
			return;
		}
		useFirstKey = false;
		updateCurrentKey();
	}
	
	/**
	 * Rebuilds all derived state. Example: with three base keys, reverseOrder true and useFirstKey
	 * false, baseKeys.get(2) becomes currentKey. Its fields and products are set first, then each
	 * extension key is applied in sorted order.
	 */
	private void updateCurrentKey() {
		clearProducts();

		// With no base keys, the product table stays empty and currentKey and the other fields
		// keep their earlier values.
		if (baseKeys.isEmpty())
			return;

		if (reverseOrder == false) {
			useFirstKey = true;
		}
		if (useFirstKey) {
			currentKey = (VisusLicenseKey) baseKeys.get(0);
		} else {
			currentKey = (VisusLicenseKey) baseKeys.get(baseKeys.size() -1);
		}
		trialKey = currentKey.isTrialKey();
		licenseName = currentKey.getLicenseName();
		salesName = currentKey.getSalesName();
		licenseModel = currentKey.getLicenseModel();
		hardwareID = currentKey.getHardwareID();
		customerEmail = currentKey.getCustomerEmail();
		customInformation = currentKey.getCustomInformation();
		// A null expiration date leaves expirationMillis at its earlier value here, while applyKey
		// resets it to 0.
		if (currentKey.getExpirationDate() != null) {
			expirationMillis = currentKey.getExpirationDate().getTime();
		}
		addProducts(currentKey.getProductList());

		Iterator<VisusLicenseKey> iter = extensionKeys.iterator();
		while (iter.hasNext()) {
			applyKey((VisusLicenseKey) iter.next());
		}
	}
	/**
	 * Adds only valid extension keys whose parent is the current base key. They are appended
	 * without sorting and applied at once, so the newest import sets the scalar fields. This needs
	 * a current base key, and it does not set invalidKeyFound.
	 */
	public void importExtensionKeys(KeyStreamProvider vls) {
		while (vls.hasNext()) {
			try {
				InputStream ksc =  vls.nextStream();
				if (ksc != null) {
					try {
						VisusLicenseKey key = new VisusLicenseKey(ksc);
						if (key.isValidKey()) {
							if (key.isBaseKey() == false) {
								if (!extensionKeys.contains(key.getKeyUID())) {
									if (currentKey.getKeyUID().equals(key.getParentKey())) {
										extensionKeys.add(key);
										applyKey(key);
										if (log.debugIsEnabled()) {
											log.debug("added ExtensionKey "+key.getKeyUID());
										}
									} else {
										if (log.debugIsEnabled()) {
											log.debug("ExtensionKey's parent KeyUID does not match current BaseKey's KeyUID: "+ key.getParentKey() + " <-> " + currentKey.getKeyUID());
										}
									}
								} else {
									if (log.debugIsEnabled()) {
										log.debug("ExtensionKey with KeyUID already inserted: "+key.getKeyUID());
									}
								}
							} else {
								if (log.debugIsEnabled()) {
									log.debug("Key is not an ExtensionKey: "+key.getKeyUID());
								}
							}
						} else {
							log.warn("WARNING: not a valid key:" + key.getKeyUID());
						}
					} finally {
						ksc.close();
					}

				}
			} catch(IOException e) {
				log.error("Failed to import LicenceKey (invalid format or corrupt): " + e.getMessage(), e);
			} catch(NoVISUSLicenseException e) {
			} catch(LicenseException e) {
				log.error("Failed to import LicenceKey (invalid format or corrupt): " + e.getMessage(),e);
			} catch(Exception e) {
				log.error("Invalid or corrupt License key: " + e.getMessage(),e);
			}			
		}
	}

	/**
	 * Products are merged only when the key belongs to currentKey, but the license fields are
	 * overwritten by every key. So the last extension key applied decides trial state, names and
	 * expiration.
	 */
	private void applyKey(VisusLicenseKey key) {
		if (key.getParentKey().equals(currentKey.getKeyUID())) {
			addProducts(key.getProductList());
		}
		trialKey = key.isTrialKey();
		licenseName = key.getLicenseName();
		salesName = key.getSalesName();
		licenseModel = key.getLicenseModel();
		hardwareID = key.getHardwareID();
		customerEmail = key.getCustomerEmail();
		customInformation = key.getCustomInformation();
		if (key.getExpirationDate() != null) {
			expirationMillis = key.getExpirationDate().getTime();
		} else { 
			// A key without an expiration date clears any earlier expiration, and isExpired then
			// returns false.
			expirationMillis = 0L; 
		}
	}
	
	/**
	 * Skips expired products. The first entry for a product ID is stored as a new ProductKey built
	 * from it. Later entries with the same ID pass their license count to increaseLicenseCount and
	 * replace the stored expiration version and hardware ID.
	 */
	private void addProducts(Collection<ProductKey> newProds) {
		Iterator<ProductKey> prodLoop = newProds.iterator();
		ProductKey newProduct;
		ProductKey oldProduct;
		
		while (prodLoop.hasNext()) {
			newProduct = prodLoop.next();
			if (!newProduct.isExpired()) {
				oldProduct = (ProductKey) productKeys.get(newProduct.getProductID());
				if (oldProduct == null) {
					oldProduct = new ProductKey(newProduct);
					productKeys.put(newProduct.getProductID(), oldProduct);
				} else {
					oldProduct.increaseLicenseCount(newProduct.getLicenseCount());
					oldProduct.setExpirationVersion(newProduct.getExpirationVersion());
					oldProduct.setHardwareID(newProduct.getHardwareID());
				}
			}
		}
	}
	public int getLicenseCount(int productID) {
		ProductKey pk = (ProductKey) productKeys.get(productID);
		if (pk != null) {
			return pk.getLicenseCount();
		} 
		return 0;
	}

	public VisusVersionString getExpirationVersion(int productID) {
		ProductKey pk = (ProductKey) productKeys.get(productID);
		if (pk != null) {
			return pk.getExpirationVersion();
		}
		// Unknown products get a version built from -1 instead of null.
		return new VisusVersionString(-1);
	}
	
	public Collection<ProductKey> getProducts() {
		// Returns the Hashtable's live values view, so a later updateCurrentKey clears what
		// callers hold.
		return productKeys.values();
	}
	
	public int getProductCount() {
		return productKeys.size();
	}
	
	public boolean isTrial() {
		return trialKey;
	}

	public boolean isFloating() {
		return false;
	}

	/**
	 * Only trial licenses can expire. Example: a trial key whose expirationMillis lies one hour in
	 * the past returns true, while a value of 0 returns false.
	 */
	public boolean isExpired() {
		if (trialKey == false) {
			return false;
		}
		if (expirationMillis == 0L) {
			return false;
		}
		if (expirationMillis < System.currentTimeMillis()) {
			return true;
		}
		return false;
	}

	/**
	 * Computes the result once and caches it. A null or blank hardwareID counts as a match, and
	 * any Throwable from the fingerprint check counts as a mismatch.
	 */
	public boolean isHardwareValid() {
		if (hardwareMatch == null) {
			if (hardwareID == null || hardwareID.trim().equals("")) {
				hardwareMatch = Boolean.TRUE;
				
			}
			else {
				try {
					hardwareMatch = Boolean.valueOf(getFingerprintProvider().matches(new Fingerprint(hardwareID))); 
				} catch (Throwable e) {
					log.error("Error checking system's Fingerprint", e);
					hardwareMatch = Boolean.FALSE;
				}
			}
		}
		return hardwareMatch.booleanValue();
	}

	private PlatformFingerprintProvider getFingerprintProvider() {
		if (fingerprintProvider == null) {
			fingerprintProvider = new PlatformFingerprintProvider(); 
		}
		return fingerprintProvider;
	}

	/**
	 * Detects the fingerprint on the first call and keeps it in machineName.
	 */
	public String getMachineId() {
		if (machineName == null) {
			machineName = getFingerprintProvider().detect().getFingerprint(); 
		}
		return machineName;	
	}
	/**
	 * Uses the same machineName field as getMachineId; detection runs only while that field is
	 * null.
	 */
	public String getMachineName() {
		if (machineName == null) {
			machineName = getFingerprintProvider().detect().getNormalized(); 
		}
		return machineName;	
	}
	
	public String getLicenseName() {
		return licenseName;
	}
	public String getSalesName() {
		return salesName;
	}
	public int getLicenseModel() {
		return licenseModel;
	}
	public String getHardwareID() {
		return hardwareID;
	}
	
	/**
	 * If the fourth character of the stored hardwareID is 'G', the normalized
	 * ID detected for this system is returned, otherwise the stored hardwareID.
	 * Whether the stored ID and the system's ID match can be checked by calling
	 * isHardwareValid
	 */
	public String getEffectiveHardwareID() {
		if(hardwareID != null && hardwareID.length() > 3 && hardwareID.charAt(3) =='G'){
			return getFingerprintProvider().detect().getNormalized();
		}
		else {
			return hardwareID;
		}
	}
	public String getCustomerEmail() {
		return customerEmail;
	}
	public String getCustomInformation() {
		return customInformation;
	}
	public Date getExpirationDate() {
		// Turns the 0 marker into null.
		return expirationMillis == 0 ? null : new Date(expirationMillis);
	}
	public Date getProductExpirationDate(int productId) {
		ProductKey product = (ProductKey)productKeys.get(productId);
		if (product != null) {
			return product.getExpirationDate();
		}
		return null;
	}

	public boolean isInvalidKeyFound() {
		return invalidKeyFound;
	}
	public void setInvalidKeyFound(boolean invalidKeyFound) {
		this.invalidKeyFound = invalidKeyFound;
	}
	public int getKeyCount() {
		return baseKeys.size()+extensionKeys.size();
	}
	/**
	 * Base keys come first, then extension keys. Example: with two base and three extension keys,
	 * indices 0–1 return base keys, 2–4 return extensionKeys.get(index-2), and 5 or more return
	 * null.
	 */
	public VisusLicenseKey getKey(int index) {
		if (index>=baseKeys.size()+extensionKeys.size()) return null;
		if (index<baseKeys.size()) return baseKeys.get(index);
		return extensionKeys.get(index-baseKeys.size());
	}
	/**
	 * Uses the same combined indexing as getKey.
	 */
	public boolean isBaseKey(int index) {
		return index<baseKeys.size();
		
	}
    
}
