package com.fenvonor.tools.control.license.bean;

import com.fenvonor.tools.control.license.keys.KeySource;
import com.fenvonor.tools.control.license.keys.LicenseKeyUID;
import com.fenvonor.tools.control.license.keys.ProductKey;
import com.fenvonor.tools.control.license.keys.VisusLicenseKey;
import com.fenvonor.tools.control.license.keys.LicenseVerifier;
import com.fenvonor.tools.control.license.platform.HardwareFingerprint;
import com.fenvonor.tools.control.license.platform.SystemFingerprintProvider;
import com.fenvonor.tools.control.license.util.LicenseException;
import com.fenvonor.tools.control.license.util.LicenseKeyComparator;
import com.fenvonor.tools.control.license.util.NoVISUSLicenseException;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.am.DateHolder;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unifies a set of keys to one license.
 * Several licenses (=several keys) may be installed;
 * selectFirstKey() and selectLastKey() switch between the
 * first and the last base key in sort order, each combined
 * with its extension keys.
 */
public class LicenseBean
{

	/**
	 * A "license"/bundle of one base license and extension licenses.
	 */
	private static class KeyGroup 
	{
		/**
		 * Null when only extension keys naming this UID as parent were imported; such a group is
		 * never selected.
		 */
		VisusLicenseKey baseKey;
		List<VisusLicenseKey> extensionKeys = new ArrayList<>();
	}

	/**
	 * A "product" in the licensed licensegroup.
	 */
	private static class ProductGroup 
	{
		ProductKey representative;
		List<ProductKey> products = new ArrayList<>(3);
		/**
		 * The first product becomes the representative and later ones change it in place. Counts
		 * add up, while version, hardware ID and date are overwritten, so the last one added wins.
		 * Example: counts 2 then 3 give 5.
		 */
		public void addProduct(ProductKey product)
		{
			products.add(product);
			if (representative == null)
			{
				representative = product;
			}
			else
			{
				representative.increaseLicenseCount(product.getLicenseCount());
				representative.setExpirationVersion(product.getExpirationVersion());
				representative.setHardwareID(product.getHardwareID());
				representative.setExpirationDate(product.getExpirationDate());
			}
		}
		/**
		 * Groups are only created together with a first addProduct, so the representative is never
		 * null here.
		 */
		public int getLicenseCount()
		{
			return representative.getLicenseCount();
		}
		public VisusVersionString getExpirationVersion()
		{
			return representative.getExpirationVersion();
		}
		public Date getExpirationDate()
		{
			return representative.getExpirationDate();
		}

	}
	
	/**
	 * Returned for products that are not in the selected keys.
	 */
	static final VisusVersionString NO_VERSION = new VisusVersionString(-1);

	private final Logger log = LoggerFactory.getInstance("jx.lic.bean");

	/**
	 * all key groups and their parts
	 */
	private final Map<LicenseKeyUID, KeyGroup> keyGroups = new HashMap<>();

	/**
	 * all base keys we have
	 */
	private final List<VisusLicenseKey> baseKeys = new ArrayList<>();

	/**
	 * the user activated product groups.
	 */
	private final Map<Integer, ProductGroup> productGroups = new HashMap<>();

	/**
	 * whether the first base key in sort order is selected, else the last one
	 * */
	private boolean useFirstKey = false;

	/**
	 * Allows selectFirstKey() to switch to the first base key
	 */
	private boolean sortDescending = false;

	/**
	 * Allows the last base key to be selected; if unset, the first one is always used
	 */
	private boolean sortAscending = false;

	/**
	 * Whether the currently used keys are trial keys.
	 * 
	 * default is true, used when no keys are found.
	 */
	private boolean trial = true;

	/**
	 * userName/licenseName
	 * 
	 * default is empty string
	 */
	private String licenseName = "";
	
	/**
	 * license company
	 * 
	 * default is empty string
	 */
	private String salesName = "";

	/**
	 * model #
	 * 
	 * default is 0
	 */
	private int licenseModel = 0;
	

	/**
	 * machine specific ID read from the key.
	 * 
	 * default: no fingerprint, valid on any system.
	 */
	private String hardwareID = null;

	/**
	 * customer email of the selected key
	 */
	private String customerEmail = null;

	/**
	 * general info field of the selected key
	 */
	private String customInformation = null;

	/**
	 * platform specific machine information provider, used to create and compare fingerprint of machine.
	 */
	private SystemFingerprintProvider platformChecker;

	/**
	 * optional expiration date for the trial mode.
	 */
	private long expirationMillis = 0;
	
	/**
	 * Filled on the first getSystemFingerprint call and reused after that.
	 */
	private String systemFingerprint = null;
	/**
	 * Null until checkFingerprint runs; after that the cached result is returned.
	 */
	private Boolean fingerprintMatch = null;
	private boolean invalidKeyFound = false;
	private boolean invalidSignatureFound = false;

	/**
	 * which keygroup's keys are currently selected; if none, no keys will be used.
	 */
	private KeyGroup selectedGroup;

	/** uses the keys for checking signature */
	private LicenseVerifier signatureVerifier;

	/**
	 * Single key.
	 */
	public LicenseBean( VisusLicenseKey key ) throws LicenseException
	{
		// The sort flags stay false here, so refreshSelection selects this key as the first one.
		KeyGroup group = new KeyGroup();
		group.baseKey = key;
		keyGroups.put( key.getKeyUID(), group);
		baseKeys.add( key );
		refreshSelection();
	}
	
	public LicenseBean( KeySource keys, DateHolder startReporter)
	{
		// A failure while storing the timestamp is only logged and does not stop key loading.
		recordStart(startReporter);
		loadKeys(keys);
		refreshSelection();
	}

	protected void recordStart(DateHolder startReporter)
	{
		Date lastStart = startReporter.getDate();
		if (lastStart != null)
			
		{
			log.debug("Last start: {}", () -> new SimpleDateFormat("yyyy-MM-dd_HH:mm").format(lastStart));
		}
		try
		{
			startReporter.setDate(new Date());
		}
		catch (Exception e)
		{
			log.error("Failed to create timestamp:" + e.getMessage(), e);
		}
	}

	protected void loadKeys(KeySource keys)
	{
		// A failing key is logged and skipped so the remaining keys still load;
		// NoVISUSLicenseException is dropped without a log entry.
		while (keys.isReadable())
		{
			try
			{
				importKey(keys, keyGroups);
			}
			catch (IOException ioe) 
			{
				log.error("Failed to import LicenceKey (invalid format or corrupt): " + ioe.getMessage(), ioe);
			}
			catch (NoVISUSLicenseException ce) { }
			catch (LicenseException ce) 
			{
				log.error("Failed to import LicenceKey (invalid format or corrupt): " + ce.getMessage(), ce);
			}
			catch (Exception ce)
			{
				log.error("Invalid or corrupt License key: " + ce.getMessage(), ce);
			}
		}
		LicenseKeyComparator comparator = new LicenseKeyComparator();
		sortBaseKeys(comparator);
		// The flags are read after the base keys are sorted and before the same comparator sorts
		// the extension keys.
		sortAscending = comparator.isFoundNonTrialKey();
		sortDescending = comparator.isFoundTrialKey();
		sortExtensionKeys(comparator);
	}

	protected void importKey(KeySource keys, Map<LicenseKeyUID, KeyGroup> keySets )
			throws LicenseException, IOException
	{
		try (InputStream in = keys.openStream() )
		{
			if (in != null)
			{
				VisusLicenseKey key = new VisusLicenseKey( in );
				LicenseKeyUID keyUID = key.getKeyUID();
				// The signature is checked before validity; a key that fails it is dropped,
				// whatever else it holds.
				if (!getSignatureVerifier().verify( key.getProductList(), key.getKeyData(), key.getSignatureBytes() ))
				{
					log.fatal( "License \"" + key.getLicenseName() + "\" has missing or invalid signature and will be ignored!");
					invalidSignatureFound = true;
				}
				else if ( key.isValidKey() )
				{
					if (key.isBaseKey())
					{
						addBaseKey( keySets, key, keyUID );
					}
					else
					{
						// An extension may arrive before its base key, so its group is created
						// here with no base key yet.
						KeyGroup group = keySets.computeIfAbsent(key.getParentKey(), uid -> new KeyGroup());
						// Duplicates are found with the key's equals and kept only once.
						if ( !group.extensionKeys.contains( key ))
						{
							group.extensionKeys.add( key );
							log.debug( "added ExtensionKey {}", keyUID );
						}
						else
						{
							log.debug( "ExtensionKey with KeyUID already inserted {}", keyUID );
						}
					}
				}
				else
				{
					log.warn( "WARNING: not a valid key:" + keyUID );
					invalidKeyFound  = true;
				}
			}
		}
	}

	private void addBaseKey( Map<LicenseKeyUID, KeyGroup> keyGroups, VisusLicenseKey key, LicenseKeyUID keyUID )
	{
		// A group may already exist from an earlier extension key. The first base key for a UID
		// wins, so baseKeys holds each UID once.
		KeyGroup group = keyGroups.computeIfAbsent(keyUID, uid -> new KeyGroup());
		if (group.baseKey == null)
		{
			log.debug( "added BaseKey {}", keyUID );
			baseKeys.add( key );
			group.baseKey = key;
		}
		else
		{
			log.debug( "BaseKey with KeyUID already inserted {}", keyUID );
		}
	}

	private void sortBaseKeys( LicenseKeyComparator comparator )
	{
		if (log.debugIsEnabled())
		{
			log.debug("Sorting " + baseKeys.size() + " base keys");
			log.debug("Order before sort:");
			for (VisusLicenseKey key : baseKeys)
			{
				log.debug("    " + key.getKeyUID());
			}
		}
		// The sort order decides which keys selectFirstKey and selectLastKey pick.
		Collections.sort( baseKeys, comparator); 
		if (log.debugIsEnabled())
		{
			log.debug("Order after sort:");
			for (VisusLicenseKey key : baseKeys)
			{
				log.debug("    " + key.getKeyUID());
			}
		}
	}

	private void sortExtensionKeys( LicenseKeyComparator comparator )
	{
		// Groups without a base key are sorted too, although they are never selected.
		for (Map.Entry<LicenseKeyUID, KeyGroup> set : keyGroups.entrySet())
		{
			List<VisusLicenseKey> extensionKeys = set.getValue().extensionKeys;
			if (!extensionKeys.isEmpty())
			{
				if (log.debugIsEnabled())
				{
					LicenseKeyUID setKey = set.getKey();
					log.debug("Sorting {} extension keys with base key ID {}", extensionKeys.size(), setKey);
					log.debug("Order before sort:");
					for (VisusLicenseKey key : extensionKeys)
					{
						log.debug("    " + key.getKeyUID() + " " + key.getKeyUID().getTimestamp());
					}
				}
				Collections.sort(extensionKeys, comparator);
				if (log.debugIsEnabled())
				{
					log.debug("Order after sort:");
					for (VisusLicenseKey key : extensionKeys)
					{
						log.debug("    " + key.getKeyUID() + " " + key.getKeyUID().getTimestamp());
					}
				}
			}
		}
	}

	private void clearProductGroups()
	{
		productGroups.clear();
	}
	
	/**
	 * Selects the first base key in sort order, if the sort allowed it.
	 * 
	 * @throws LicenseException  declared for callers, not thrown here
	 */
	public void selectFirstKey() throws LicenseException
	{
		if (sortDescending)
		{
			useFirstKey = true;
			refreshSelection();
		}
	}
	
	/**
	 * Selects the last base key in sort order, if the first one is selected
	 * and the sort allowed it.
	 * 
	 * @throws LicenseException  declared for callers, not thrown here
	 */
	public void selectLastKey() throws LicenseException
	{
		// Only switches back after selectFirstKey took effect, and only if the sort allowed the
		// last key.
		if (!useFirstKey) return; 
		if (!sortAscending) return; 
		useFirstKey = false;
		refreshSelection();
	}

	private void refreshSelection()
	{
		// Products are rebuilt from scratch for every selection.
		clearProductGroups();
		// With no base keys, selectedGroup and the license fields keep their current values: null
		// and the trial defaults right after construction.
		if (baseKeys.isEmpty()) return; // no key selectable
		// Without the ascending flag the first key is forced, whatever useFirstKey held.
		if (!sortAscending) useFirstKey = true;
		VisusLicenseKey base;
		if (useFirstKey)
		{
			base = baseKeys.get(0);
			selectedGroup = keyGroups.get(base.getKeyUID());
		}
		else
		{
			base = baseKeys.get(baseKeys.size() - 1);
			selectedGroup = keyGroups.get(base.getKeyUID());
		}
		// The base is applied first, then each extension in sort order. Scalar fields end up
		// holding the values of the last applied key, while the products of all of them
		// accumulate.
		applyBaseKey(base);
		log.info("Selected base key ID: {}", base.getKeyUID());
		for (VisusLicenseKey extension : selectedGroup.extensionKeys)
		{
			applyBaseKey(extension);
		}
	}

	private void applyBaseKey(VisusLicenseKey base)
	{
		trial = base.isTrialKey();
		licenseName = base.getLicenseName();
		salesName = base.getSalesName();
		licenseModel = base.getLicenseModel();
		hardwareID = base.getHardwareID();
		customerEmail = base.getCustomerEmail();
		customInformation = base.getCustomInformation();
		// 0 stands for no expiration date.
		if (base.getExpirationDate() != null)
			expirationMillis = base.getExpirationDate().getTime();
		else
			expirationMillis = 0;
		addProductKeys(base.getProductList());
	}

	private void addProductKeys(Collection<ProductKey> productList)
	{
		for (ProductKey key : productList)
		{
			// Expired product entries add neither count nor dates.
			if (key.isExpired())
				continue;
			Integer id = key.getProductID();
			// Representatives are changed in place by later products, so the group gets a new
			// ProductKey rather than the key's own entry.
			ProductKey clone = new ProductKey(key);
			productGroups.computeIfAbsent(id, i -> new ProductGroup()).addProduct(clone);
		}
	}
	
	/**
	 * Opens the extension stream or file given, and imports the keys into the memory structure.
	 * <p>
	 * If added keys are invalid, they are ignored (presented in a log).
	 * They are not sorted but appended in the order they are imported.</p>
	 * 
	 * @param keys loads the extension keys from here
	 */
	public void addExtensionKeys( KeySource keys) // extension keys
	{
		// Extensions can only be added to the selected group, which needs a base key.
		if (selectedGroup == null || selectedGroup.baseKey == null)
		{
			log.info("Currently there is no base key selected, skip adding key!");
			return;
		}
		// Each stream is closed after its key; one failing key does not stop the rest.
		while (keys.isReadable())
		{
			try (InputStream in = keys.openStream())
			{
				if ( in != null )
				{
					addKeyStream( in );
				}
			}
			catch (IOException ioe) 
			{
				log.error("Failed to import LicenceKey (invalid format or corrupt): " + ioe.getMessage(), ioe);
			}
			catch (NoVISUSLicenseException ce) { }
			catch (LicenseException ce) 
			{
				log.error("Failed to import LicenceKey (invalid format or corrupt): " + ce.getMessage(), ce);
			}
			catch (Exception ce)
			{
				log.error("Invalid or corrupt License key: " + ce.getMessage(), ce);
			}
		}
	}

	private void addKeyStream( InputStream in ) throws LicenseException, IOException
	{
		VisusLicenseKey key = new VisusLicenseKey( in );
		LicenseVerifier verifier = getSignatureVerifier();
		// Keys with a failed signature are dropped before any other check.
		if (!verifier.verify( key.getProductList(), key.getKeyData(), key.getSignatureBytes() ))
		{
			log.fatal( "License " + key.getLicenseName() + " has missing or invalid signature and will be ignored!");
			invalidSignatureFound  = true;
			return;
		}
		addExtensionKey( key );
	}
	
	/**
	 * Takes a given key, and checks if it is on first sight valid for the opened key(s).
	 * A bean build-in log will write information about unused keys.
	 * 
	 * @param key one extension key to be imported
	 */
	protected void addExtensionKey( VisusLicenseKey key )
	{
		if ( !key.isValidKey())
		{
			log.warn( "WARNING: not a valid key:" + key.getKeyUID() );
		}
		if ( key.isBaseKey() )
		{
			log.debug( "Key is not an ExtensionKey: " + key.getKeyUID() );
		}
		// Checked before the parent match, so a duplicate is logged as a duplicate.
		if ( selectedGroup.extensionKeys.contains(key))
		{
			log.debug( "ExtensionKey with KeyUID already inserted: " + key.getKeyUID() );
			return;
		}
		LicenseKeyUID parentKey = key.getParentKey();
		LicenseKeyUID baseKeyID = selectedGroup.baseKey.getKeyUID();
		// Only extensions of the selected base key are taken; others are dropped without setting
		// invalidKeyFound.
		if (!baseKeyID.equals( parentKey ))
		{
			log.debug( "ExtensionKey's parent KeyUID does not match current BaseKey's KeyUID: "
					+ parentKey + " <-> " + baseKeyID);
			return;
		}
		// Appended without sorting and applied on top, so its scalar values replace those of the
		// keys selected so far.
		selectedGroup.extensionKeys.add( key );
		applyBaseKey(key);
		log.debug( "added ExtensionKey {}", key::getKeyUID );
	}

	
	
	/**
	 * Returns the combined license count of the product
	 * 
	 * @param productID The product to check
	 * @return  Returns the combined license count, 0 if the product is not licensed
	 */
	public int getProductLicenseCount( int productID )
	{
		ProductGroup productGroup = productGroups.get(productID);
		if (productGroup != null)
			return productGroup.getLicenseCount();
		return 0;
	}

	/**
	 * Returns the expiration version of this productID.
	 * 
	 * @param productID The product to check
	 * @return expiration version of this productID, NO_VERSION if it is not licensed
	 */
	public VisusVersionString getProductExpirationVersion(int productID)
	{
		ProductGroup productGroup = productGroups.get(productID);
		if (productGroup != null)
			return productGroup.getExpirationVersion();
		return NO_VERSION;
	}

	/**
	 * Builds a list with one ProductKey-object for each productID/code.
	 * 
	 * All values for one productID are combined in this single ProductKey.
	 * 
	 * @return A collection of hull product keys, one for each product group
	 */
	public Collection<ProductKey> getProductKeys()
	{
		// The list is new on each call, but its elements are the representatives held by the
		// groups.
		Collection<ProductGroup> values = productGroups.values();
		List<ProductKey> rList = new ArrayList<ProductKey>(values.size());
		for (ProductGroup group : values)
		{
			rList.add(group.representative);
		}
		return rList;
	}

	/**
	 * Returns the number of products in the selected keys
	 * 
	 * @return number of products in the selected keys
	 */
	public int getProductCount()
	{
		return productGroups.size();
	}

	public boolean isTrial()
	{
		return trial;
	}

	public boolean isLicenseLocked()
	{
		return false;
	}

	public boolean isExpired()
	{
		// Only trial keys expire, and only when a date is set.
		if (!trial)
			return false;
		if (expirationMillis == 0)
			return false;
		if (expirationMillis < System.currentTimeMillis())
			return true;
		return false;
	}

	public boolean checkFingerprint()
	{
		// Computed once, then returned from the cache.
		if (fingerprintMatch != null)
			return fingerprintMatch;
		// A blank hardware ID in the key means any system matches.
		if (hardwareID == null || hardwareID.trim().equals( "" ))
		{
			fingerprintMatch = Boolean.TRUE; // no fingerprint in key - any system is fine
		}
		else try
		{
			// Any Throwable during the comparison is logged and cached as a mismatch.
			fingerprintMatch = getPlatformChecker().isCompatible( new HardwareFingerprint( hardwareID ));
		}
		catch (Throwable t)
		{
			log.error( "Error checking system's Fingerprint", t );
			fingerprintMatch = Boolean.FALSE;
		}
		return fingerprintMatch;
	}

	private SystemFingerprintProvider getPlatformChecker()
	{
		if (platformChecker == null)
		{
			platformChecker = new SystemFingerprintProvider();
		}
		return platformChecker;
	}

	public String getSystemFingerprint()
	{
		if (systemFingerprint == null)
		{
			systemFingerprint = getPlatformChecker().getPlatform().getFingerprint();
		}
		return systemFingerprint;
	}

	public String getLicenseName()
	{
		return licenseName;
	}
	
	public String getSalesName()
	{
		return salesName;
	}

	public int getLicenseModel()
	{
		return licenseModel;
	}
	
	/**
	 * Raw hardware ID of the selected keys
	 * 
	 * @return Raw hardware ID of the selected keys
	 */
	public String getHardwareID()
	{
		return hardwareID;
	}
	
	/**
	 * Raw value or your own fingerprint
	 * 
	 * @return Raw value or your own fingerprint
	 */
	public String getEffectiveHardwareID()
	{
		// A null ID, one shorter than four characters, or one without 'G' at index 3 is returned
		// unchanged; otherwise this machine's fingerprint is returned instead.
		if (hardwareID == null || hardwareID.length() < 4 || hardwareID.charAt(3) != 'G')
			return hardwareID;
		
		return getPlatformChecker().getPlatform().getFingerprint();
	}
	
	public String getCustomerEmail()
	{
		return customerEmail;
	}

	public String getCustomInformation()
	{
		return customInformation;
	}

	public Date getExpirationDate()
	{
		// 0 means no date and is returned as null.
		return (expirationMillis == 0) ? null : new Date(expirationMillis);
	}

	public Date getProductExpirationDate(int productID)
	{
		ProductGroup productGroup = productGroups.get( productID );
		if (productGroup != null)
			return productGroup.getExpirationDate();
		return null;
	}

	/**
	 * One or more keys were found invalid and rejected.
	 * 
	 * @return  One or more keys were found invalid and rejected.  
	 */
	public boolean isInvalidKeyFound()
	{
		return invalidKeyFound;
	}

	public void setInvalidKeyFound(boolean invalid)
	{
		invalidKeyFound = invalid;
	}

	public int getBaseKeyCount()
	{
		// Counts base keys plus their extensions, matching the index range of getBaseKey;
		// extensions without a base key are not counted.
		int result = baseKeys.size();
		for (VisusLicenseKey baseKey : baseKeys)
		{
			List<VisusLicenseKey> extension = keyGroups.get( baseKey.getKeyUID() ).extensionKeys;
			result += extension.size();
		}
		return result;
	}

	public VisusLicenseKey getBaseKey( int index )
	{
		if (index < 0) return null;
		int baseKeysSize = baseKeys.size();
		if (index < baseKeysSize)
		{
			return baseKeys.get( index );
		}
		// Indices past the base keys walk the extension lists in base key order. Example: two base
		// keys with 1 and 3 extensions give indices 0–1 for the bases, 2 for the first group's
		// extension and 3–5 for the second group's.
		index -= baseKeysSize;
		for (VisusLicenseKey baseKey : baseKeys)
		{
			KeyGroup group = keyGroups.get( baseKey.getKeyUID() );
			int size = group.extensionKeys.size();
			if (index < size)
			{
				return group.extensionKeys.get( index );
			}
			index -= size;
		}
		// Null for an index at or beyond getBaseKeyCount.
		return null;
	}

	/**
	 * Whether the index lies within the base keys.
	 */
	public boolean hasBaseKey( int index )
	{
		// Indices at or above baseKeys.size() refer to extension keys in getBaseKey.
		return index < baseKeys.size();
	}

	/**
	 * Lazily creates the verifier for key signatures.
	 * 
	 * @return The verifier for key signatures.
	 */
	public LicenseVerifier getSignatureVerifier()
	{
		if (signatureVerifier == null)
		{
			signatureVerifier = new LicenseVerifier(log);
		}
		return signatureVerifier;
	}

	/**
	 * Whether any key with wrong signature was canceled.
	 */
	public boolean isInvalidSignatureFound()
	{
		return invalidSignatureFound;
	}
}
