package com.fenvonor.tools.awt.screen;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.system.LibLoader;
import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.system.nvidia.NvidiaDriver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Class to find out information about the currently used graphic card.
 * 
 */
public class GraphicCardProperties {
	/**
	 * get returns 0 instead of throwing for an index at or past the end, so parallel lists can be
	 * read beyond their length. This holds only for the empty fallback list; once a native array
	 * is wrapped by Arrays.asList, that list's own bounds apply.
	 */
	@SuppressWarnings("serial")
	protected class LongList extends ArrayList<Long> {
		@Override
		public Long get(int index) {
			if (index < size()) {
				return super.get(index);
			} else {
				return Long.valueOf(0);
			}
		}
	}
	
	/**
	 * Same padding as LongList, with "" for missing entries.
	 */
	@SuppressWarnings("serial")
	protected class StringList extends ArrayList<String> {
		@Override
		public String get(final int index) {
			if (index < size()) {
				return super.get(index);
			} else {
				return "";
			}
		}
	}
	
	private static final Logger LOG = LoggerFactory.getInstance("jx.util.graphiccard.properties");
	
	private static GraphicCardProperties instance = null;
	private static boolean libraryLoaded = false;
	
	private boolean forceRefresh = false;
	private boolean switchable = false;
	private String activeDescription;	
	
	// Detected graphic card and its properties
	private final ConcurrentHashMap<String, DetectedGraphicsCard> cards = new ConcurrentHashMap<String, DetectedGraphicsCard>();
	
	static {
		// Loaded once per class. If loading fails, every native wrapper returns its empty default,
		// and detection logs that no cards were found.
		libraryLoaded = LibLoader.loadLibrary("VisusClient");
	}
	
	/**
	 * Status of the detection of a graphic card
	 */
	public enum DetectionStatus {
		NOT_DETECTED,
		DEPRECATED,
		NOT_SUPPORTED,
		OK
	}
	
	/**
	 * Types conflicts if detected graphic card
	 */
	public enum ConflictType {
		/** EIZO card available and NVIDIA card */
		NVIDIA_EIZO,
		/** Barco card available and NVIDIA card */
		NVIDIA_BARCO,
		/** AMD card available and NVIDIA card */
		NVIDIA_AMD,
		/** No card conflicts detected*/
		OK
	}
	
	/**
	 * Result if appropriate card is selected
	 */
	public enum SelectionResult {
		NO_APPROPRIATE_CARD,
		APPRORPIATE_CARD_NOT_USED,
		OK
	}
	
	/**
	 * Protected flag determining if it is required to use an NVIDIA or ATI card
	 */
	protected boolean strictMode = GraphicCardConstants.USE_SWITCHABLE_GRAPHIC;
	
	/**
	 * Protected. Use {@link #getInstance()}.
	 */
	protected GraphicCardProperties() {
	}
	
	/**
	 * Singleton pattern
	 * Get instance of graphic card properties class
	 * All detected at least once if not done yet
	 * 
	 * @return Instance of graphic card properties
	 */
	public static GraphicCardProperties getInstance() {
		// If no instance created yet do that now
		if (instance == null) {
			// The instance is stored before detection runs because every native wrapper calls
			// through the static instance; detecting first would throw NullPointerException.
			instance = new GraphicCardProperties();
			instance.detectGraphicCards();
		}
		
		return instance;
	}
	
	protected native boolean isDXGIAvailable();
	
	protected native long[] getAdapterRAMsViaDXGI();
	protected native int getDeviceCountViaDXGI();
	protected native long getAdapterRAMViaDXGI(int index);	
	protected native String getDescriptionViaDXGI(int index);
	protected native int getDeviceIDViaDXGI(int index);
	protected native int getVendorIDViaDXGI(int index);
	protected native int getDeviceIdentifierViaDXGI(int index);
	protected native void applyDeviceCleanUp();
	
	protected native int retrieveAllDeviceInformationViaWMI();
	protected native String[] getPnPDeviceIDsViaWMI();
	protected native String[] getDescriptionsViaWMI();
	protected native String[] getAdapterCompatibilitiesViaWMI();
	protected native String[] getDriverVersionsViaWMI();
	protected native long[] getAdapterRAMsViaWMI();
	
	/**
	 * Detects the graphic cards via WMI and, if available, via DXGI
	 */
	protected void detectGraphicCards() {
		// Retrieve all instance values via WMI
		int wmiDeviceCount = getWmiDeviceCount();
		
		// If devices found via WMI
		if (wmiDeviceCount > 0) {
			// Check if DXGI is available
			boolean dxgiAvailable = canUseDxgi();
			
			// If dxgi available check devices with dxgi
			if (dxgiAvailable) {
				// DXGI cards must be registered before the WMI pass, since registerWmiCards only
				// merges into entries still keyed by their DXGI identifier. In the other order
				// every adapter would be stored twice, once per source.
				registerDxgiCards();
			}
			
			// Update devices via WMI
			registerWmiCards();
		} else {
			// Also reached when the native library is not loaded, since the count is then 0. DXGI
			// is not consulted in that case.
			LOG.warn("No Graphic Cards detected by WMI! Please check correct installation of Graphic Card Drivers!");
		}
	}
	
	/**
	 * Registers all cards reported by DXGI, the first one as the used card
	 */
	protected void registerDxgiCards() {
		// The count is fetched from the native library on every iteration. When the library is not
		// loaded it is 0 and nothing is registered.
		for (int index = 0; index < getDxgiDeviceCount(); ++index) {			
			String identifier = getDeviceIdentifier(index);
			// Cards already known under this identifier are skipped
			if (!getCards().containsKey(identifier)) {
				DetectedGraphicsCard device = new DetectedGraphicsCard();
				device.setDescription(getDeviceDescription(index));
				device.setAdapterRAM(getAdapterRam(index));
				device.setDeviceID(getDeviceId(index));
				device.setVendorID(getVendorId(index));
				device.setDeviceIdentifier(identifier);
				// The first DXGI adapter becomes the used card, and every DXGI adapter counts as
				// driving a monitor.
				device.setUsedGraphicCard(index == 0);
				device.setMonitorConnected(true);
				
				// Add the detected graphic card to the map
				getCards().put(identifier, device);
				LOG.debug("detected graphic card via DXGI: {}", device);
			}
		}
	}
	
	/**
	 * Updates the DXGI cards with the WMI values or registers the WMI cards not found via DXGI
	 */
	protected void registerWmiCards() {
		List<String> wmiDescriptions = getWmiDescriptions();
		List<String> wmiAdapterCompatibilities = getWmiCompatibilities();
		List<String> wmiDriverVersions = getWmiDriverVersions();
		List<Long> wmiAdapterRams = getWmiAdapterRams();
		List<String> wmiPnPDeviceIDs = getWmiPnpDeviceIds();
		
		for (int index = 0; index < wmiPnPDeviceIDs.size(); ++index) {
			String wmiPnPID = wmiPnPDeviceIDs.get(index);
			boolean isFound = false;
			for (Iterator<String> iterator = getCards().keySet().iterator(); iterator.hasNext();) {
				String key = iterator.next();
				// A card matches only while it is still stored under its own DXGI identifier and
				// only if this PnP ID is not yet a key, so each card is re-keyed at most once. IDs
				// come from getVendorId/getDeviceId as upper-case hex, e.g. vendor 0x1A2B and
				// device 0x3C4D give "VEN_1A2B" and "DEV_3C4D".
				DetectedGraphicsCard card = getCards().get(key);
				// Identify the deviceID in WMI and the PnPID are equal -> update device identifier key in cards map
				if (!getCards().containsKey(wmiPnPID) && key.equals(card.getDeviceIdentifier())
						&& wmiPnPID.contains("DEV_" + card.getDeviceID())
						&& wmiPnPID.contains("VEN_" + card.getVendorID())) {
					// An undefined WMI description keeps the DXGI one. RAM takes the larger of the
					// two sources, e.g. WMI 4096 and DXGI 8192 give 8192.
					card.setDescription(StringTool.isDefined(wmiDescriptions.get(index)) ? wmiDescriptions.get(index) : card.getDescription());
					card.setDriverVersion(wmiDriverVersions.get(index));
					card.setManufacturer(wmiAdapterCompatibilities.get(index));
					card.setAdapterRAM(Math.max(wmiAdapterRams.get(index).longValue(), card.getAdapterRAM()));
					// Re-keying puts the card under the PnP ID and drops the old key through the
					// iterator. ConcurrentHashMap iterators tolerate this without
					// ConcurrentModificationException, and the break keeps the new key from being
					// visited.
					getCards().put(wmiPnPID, card);
					iterator.remove();
					isFound = true;
					LOG.debug("updated graphic card: {}", card);
					break;
				}
			}
			
			// A WMI-only card gets no device ID, vendor ID or identifier and is marked neither
			// used nor monitor-connected, so getSelectionResult never proposes it.
			if (!isFound) {
				DetectedGraphicsCard card = new DetectedGraphicsCard();
				card.setAdapterRAM(wmiAdapterRams.get(index).longValue());
				card.setDescription(wmiDescriptions.get(index));
				card.setDriverVersion(wmiDriverVersions.get(index));
				card.setManufacturer(wmiAdapterCompatibilities.get(index));
				card.setUsedGraphicCard(false);
				card.setMonitorConnected(false);
				
				getCards().put(wmiPnPID, card);
				LOG.debug("detected graphic card: {}", card);
			}
		}
	}
	
	/**
	 * @return Stored graphics card description chosen to be used BUT might differ from what is really used
	 */
	public String getActiveDescription() {
		return activeDescription;
	}
	
	/**
	 * @return Detected graphics card's description which has been chosen as primary display adapter
	 */
	public String getPrimaryName() {
		for (DetectedGraphicsCard primary : getCards().values()) {
			if (primary.isUsedGraphicCard()) {
				return primary.getDescription();
			}
		}
				
		return "";
	}
	
	/**
	 * @return Detected Graphics Card's adapter RAM in MB
	 */
	public long getPrimaryRAM() {
		for (DetectedGraphicsCard primary : getCards().values()) {
			if (primary.isUsedGraphicCard()) {
				return primary.getAdapterRAMInMB();
			}
		}
		
		return 0;
	}
	
	/**
	 * @return Returns the NVIDIA Driver Version in case of an NVIDIA graphic card otherwise the Adapter Driver version
	 */
	public String getPrimaryDriverName() {
		for (DetectedGraphicsCard primary : getCards().values()) {
			if (primary.isUsedGraphicCard()) {
				// For an NVIDIA card the version comes from NvidiaDriver instead of the WMI driver
				// version.
				if (isPrimaryNvidiaCard()) {
					return getNvidiaDriverName();
				}
			
				return primary.getDriverVersion();
			}
		}
		
		return "";
	}
	
	/**
	 * @return Detected Graphics Card's vendor/manufacturer
	 */
	public String getPrimaryVendor() {
		for (DetectedGraphicsCard primary : getCards().values()) {
			if (primary.isUsedGraphicCard()) {
				return primary.getManufacturer();
			}
		}
		
		return "";
	}
	
	/**
	 * @return Performance factor of the currently used graphic card 
	 */
	public double getPerformanceFactor() {
		// Decided by vendor alone, so an EIZO or Barco named card with an NVIDIA vendor still gets
		// 0.9. -1 means an unmatched vendor or no used card.
		if (isPrimaryNvidiaVendor()) {
			return 0.9;
		} else if (isPrimaryAmdOrBarcoVendor()) {
			return 0.5;
		}
		
		return -1;
	}
	
	/**
	 * @return All names of the detected secondary graphic cards
	 */
	public List<String> getSecondaryNames() {
		List<String> secondaryNames = new ArrayList<String>();
		
		for (DetectedGraphicsCard device : getCards().values()) {
			if (!device.isUsedGraphicCard()) {
				secondaryNames.add(device.getDescription());
			}
		}
		
		return secondaryNames;
	}
	
	/**
	 * @return All not used cards detected on the local system
	 */
	public List<DetectedGraphicsCard> getSecondaryCards() {
		List<DetectedGraphicsCard> secondaryCards = new ArrayList<DetectedGraphicsCard>();
		
		for (DetectedGraphicsCard device : getCards().values()) {
			if (!device.isUsedGraphicCard()) {
				secondaryCards.add(device);
			}
		}
		
		return secondaryCards;
	}
	
	/**
	 * @return The primary used graphic card important for the access to the card's properties
	 */
	public DetectedGraphicsCard getPrimaryCard() {
		for (DetectedGraphicsCard device : getCards().values()) {
			if (device.isUsedGraphicCard()) {
				return device;
			}
		}
		
		// With no card marked as used, the first card in map iteration order is returned. With no
		// cards at all this throws ArrayIndexOutOfBoundsException.
		return (DetectedGraphicsCard)getCards().values().toArray()[0];
	}
	
	/**
	 * @return All graphic card names of detected cards
	 */
	public List<String> getAllNames() {
		List<String> allGraphicsCards = new ArrayList<String>();
		
		for (DetectedGraphicsCard device : getCards().values()) {
			allGraphicsCards.add(device.getDescription());
		}
		
		return allGraphicsCards;
	}
	
	/**
	 * Checks if the primary card is an AMD, NVIDIA, EIZO or BARCO card. In strict mode a matching secondary card is marked as used instead.
	 * 
	 * @return TRUE if the primary card is (or has been switched to) an AMD, NVIDIA, EIZO or BARCO card otherwise FALSE
	 */
	public boolean switchToPreferredCard() {
		boolean isOnPreferredCard = isPrimaryAmdCard() || isPrimaryNvidiaCard() || isPrimaryEizoCard() || isPrimaryBarcoCard();
		
		// Strict mode is used to switch graphic card even though it is not used
		if (!isOnPreferredCard && strictMode) {
			// Loop over all secondary cards
			List<DetectedGraphicsCard> secondaryCards = getSecondaryCards();
			// The loop does not stop at the first match. Each match clears the current used card
			// and marks this one, so the last matching secondary card in map order ends up used.
			for (DetectedGraphicsCard card : secondaryCards) {
				String vendor = card.getManufacturer();
				String name = card.getDescription();
						
				// If secondary card is either AMD, NVIDIA, EIZO or BARCO exchange it with primary flag
				if (isAmdNonEizoBarco(vendor, name) || isNvidiaNonEizoBarco(vendor, name) || isEizoName(name) || isBarcoName(name)) {
					getPrimaryCard().setUsedGraphicCard(false);
					
					card.setUsedGraphicCard(true);
					
					isOnPreferredCard = true;
				}
			}
		}
		return isOnPreferredCard;
	}
	
	public boolean isPrimaryAmdCard() {
		return isAmdNonEizoBarco(getPrimaryVendor(), getPrimaryName());
	}
	
	public boolean isPrimaryNvidiaCard() {
		return isNvidiaNonEizoBarco(getPrimaryVendor(), getPrimaryName());
	}
	
	public boolean isPrimaryEizoCard() {
		return isEizoName(getPrimaryName());
	}
	
	public boolean isPrimaryBarcoCard() {
		return isBarcoName(getPrimaryName());
	}

	public boolean isPrimaryNvidiaVendor() {
		return isNvidiaName(getPrimaryVendor());
	}
	
	public boolean isPrimaryAmdOrBarcoVendor() {
		return isAmdOrBarcoVendor(getPrimaryVendor());
	}
	
	/**
	 * @return TRUE if the current graphic device is a remote device: driver and name start with "RDPDD" 
	 */
	public boolean isRdpDisplay() {
		for (DetectedGraphicsCard device : getCards().values()) {
			if (device.isUsedGraphicCard()) {
				return device.getDriverVersion().startsWith("RDPDD") && device.getDescription().startsWith("RDPDD");
			}
		}
		
		return false;
	}
	
	/**
	 * @return TRUE if the current graphic device is a VMware device: driver starts with "vm" and name starts with "VMware" 
	 */
	public boolean isVmwareDisplay() {
		for (DetectedGraphicsCard device : getCards().values()) {
			if (device.isUsedGraphicCard()) {
				return device.getDriverVersion().startsWith("vm") && device.getDescription().startsWith("VMware");
			}
		}
		
		return false;
	}
	
	/**
	 * @return TRUE if the current graphic device is an RDP or VMware display
	 */
	public boolean isVirtualDisplay() {
		for (DetectedGraphicsCard device : getCards().values()) {
			if (device.isUsedGraphicCard()) {
				return isRdpDisplay() || isVmwareDisplay();
			}
		}
		
		return false;
	}
	
	private boolean isNvidiaName(String vendor) {
		return vendor.toUpperCase().contains("NVIDIA");
	}
	
	private boolean isAmdOrBarcoVendor(String vendor) {
		// Unlike the NVIDIA check, which looks for a substring, these vendor names must match
		// whole, ignoring case.
		return vendor.equalsIgnoreCase("ADVANCED MICRO DEVICES, INC.") || vendor.equalsIgnoreCase("ATI") || vendor.equalsIgnoreCase("BARCO");
	}
	
	/**
	 * @return true if the vendor is ATI or AMD and the name contains neither EIZO nor BARCO
	 */
	private boolean isAmdNonEizoBarco(String vendor, String name) {
		return (vendor.equalsIgnoreCase("ATI") || vendor.equalsIgnoreCase("ADVANCED MICRO DEVICES, INC.")) && !name.toUpperCase().contains("EIZO") && !name.toUpperCase().contains("BARCO");
	}
	
	private boolean isBarcoName(String name) {
		return name.toUpperCase().contains("BARCO");
	}
	
	/**
	 * @return TRUE if vendor is NVIDIA and name is none of EIZO or BARCO.
	 */
	private boolean isNvidiaNonEizoBarco(String vendor, String name) {
		return isNvidiaName(vendor) && !isEizoName(name) && !isBarcoName(name);
	}
	
	private boolean isEizoName(String name) {
		return name.toUpperCase().contains("EIZO");
	}
	
	/**
	 * @return TRUE if the library is loaded and DXGI is available
	 */
	public boolean canUseDxgi() {
		if (isLibraryLoaded()) {
			try {
				// The call goes through the static instance rather than this, so a replacement set
				// with setInstance receives it. UnsatisfiedLinkError covers a loaded library
				// lacking the function; false is returned then.
				return instance.isDXGIAvailable();
			} catch (UnsatisfiedLinkError ex) {
				LOG.error("isDXGIAvailable failed", ex);
			}
		}		
		return false;
	}
	
	/**
	 * Triggers the device cleanup in the native library
	 */
	public void cleanUpDevices() {
		if (isLibraryLoaded()) {
			try {
				instance.applyDeviceCleanUp();
			} catch (UnsatisfiedLinkError ex) {
				LOG.error("applyDeviceCleanUp failed", ex);
			}
		}
	}
	
	/**
	 * Description of the device as retrieved via DXGI
	 *  
	 * @param index Device counter starting with 0
	 * @return Named description of the device
	 */
	public String getDeviceDescription(int index) {
		if (isLibraryLoaded()) {
			try {
				return instance.getDescriptionViaDXGI(index);
			} catch (UnsatisfiedLinkError ex) {
				LOG.error("getDeviceDescriptionViaDXGI failed", ex);
			}
		}
		
		return "";
	}
	
	/**
	 * @return A list of all graphic cards' descriptions as  name retrieved by WMI
	 */
	public List<String> getWmiDescriptions() {
		// The StringList stays only when the library is missing or the native call fails;
		// otherwise the native array is wrapped as a fixed-size list.
		List<String> descriptions = new StringList();
		
		if (isLibraryLoaded()) {
			try {
				descriptions = Arrays.asList(instance.getDescriptionsViaWMI());
			} catch (UnsatisfiedLinkError ex) {
				LOG.error("getDescriptionsViaWMI failed", ex);
			}
		}
		
		return descriptions;
	}
	
	/**
	 * @return List of all vendors of detected graphic cards via WMI
	 */
	public List<String> getWmiCompatibilities() {
		List<String> vendors = new StringList();
		
		if (isLibraryLoaded()) {
			try {
				vendors = Arrays.asList(instance.getAdapterCompatibilitiesViaWMI());
			} catch (UnsatisfiedLinkError ex) {
				LOG.error("getAdapterCompatibilitiesViaWMI failed", ex);
			}
		}
		
		return vendors;
	}
	
	/**
	 * @return List of driver versions for detected graphic cards
	 */
	public List<String> getWmiDriverVersions() {
		List<String> driverVersions = new StringList();
		
		if (isLibraryLoaded()) {
			try {
				driverVersions = Arrays.asList(instance.getDriverVersionsViaWMI());
			} catch (UnsatisfiedLinkError ex) {
				LOG.error("getDriverVersionsViaWMI failed", ex);
			}
		}
		
		return driverVersions;
	}
	
	/**
	 * @return The number of Graphic Cards detected via WMI
	 */
	public int getWmiDeviceCount() {
		if (isLibraryLoaded()) {
			try {
				return instance.retrieveAllDeviceInformationViaWMI();
			} catch (UnsatisfiedLinkError ex) {
				LOG.error("retrieveAllDeviceInformationViaWMI failed", ex);
			}
		}
		
		return 0;
	}
	
	/**
	 * @return List of Plug&Play IDs for all detected graphic cards via WMI
	 */
	public List<String> getWmiPnpDeviceIds() {
		List<String> pnpDeviceIDs = new StringList();
		
		if (isLibraryLoaded()) {
			try {
				pnpDeviceIDs = Arrays.asList(instance.getPnPDeviceIDsViaWMI());
			} catch (UnsatisfiedLinkError ex) {
				LOG.error("getPnPDeviceIDsViaWMI failed", ex);
			}
		}
		
		return pnpDeviceIDs;
	}
	
	/**
	 * @return List of all adapter memory values of detected graphic cards via DXGI
	 */
	public List<Long> getDxgiAdapterRams() {
		List<Long> adapterRams = new LongList();
		
		if (isLibraryLoaded()) {
			try {
				long[] rams = instance.getAdapterRAMsViaDXGI();
				for (long ram : rams) {
					adapterRams.add(Long.valueOf(ram));
				}
			} catch (UnsatisfiedLinkError ex) {
				LOG.error("getAdapterRAMsViaDXGI failed", ex);
			}
		}
		
		return adapterRams;
	}
	
	/**
	 * @return List of all adapter memory values of detected graphic cards via WMI
	 */
	public List<Long> getWmiAdapterRams() {
		List<Long> adapterRams = new LongList();
		
		if (isLibraryLoaded()) {
			try {
				long[] rams = instance.getAdapterRAMsViaWMI();
				for (long ram : rams) {
					adapterRams.add(Long.valueOf(ram));
				}
			} catch (UnsatisfiedLinkError ex) {
				LOG.error("getAdapterRAMsViaWMI failed", ex);
			}
		}
		
		return adapterRams;
	}
	
	/**
	 * @return The total number of graphic cards detected via DXGI
	 */
	public int getDxgiDeviceCount() {
		if (isLibraryLoaded()) {
			try {
				return instance.getDeviceCountViaDXGI();
			} catch (UnsatisfiedLinkError ex) {
				LOG.error("getDeviceCountViaDXGI failed", ex);
			}
		}
		
		return 0;
	}
	
	/**
	 * @param index Device counter starting with 0
	 * @return Device ID in HEX
	 */
	public String getDeviceId(int index) {
		if (isLibraryLoaded()) {
			try {
				// Upper-case hex, zero-padded to four digits, so it can be found in the "DEV_" part of
				// WMI PnP IDs.
				return String.format("%04X", instance.getDeviceIDViaDXGI(index));
			} catch (UnsatisfiedLinkError ex) {
				LOG.error("getDeviceIDViaDXGI failed", ex);
			}
		}
		
		return "";
	}
	
	/**
	 * @param index Device counter starting with 0
	 * @return Vendor ID in HEX
	 */
	public String getVendorId(int index) {
		if (isLibraryLoaded()) {
			try {
				return String.format("%04X", instance.getVendorIDViaDXGI(index));
			} catch (UnsatisfiedLinkError ex) {
				LOG.error("getVendorIDViaDXGI failed", ex);
			}
		}
		
		return "";
	}
	
	/**
	 * @param index Device counter starting with 0
	 * @return Identifier of the device as reported by DXGI
	 */
	public String getDeviceIdentifier(int index) {
		if (isLibraryLoaded()) {
			try {
				// The integer identifier becomes a decimal string. It serves as the map key until
				// the WMI pass re-keys the card under its PnP ID.
				return String.valueOf(instance.getDeviceIdentifierViaDXGI(index));
			} catch (UnsatisfiedLinkError ex) {
				LOG.error("getDeviceIdentifierViaDXGI failed", ex);
			}
		}
		
		return "";
	}
	
	/**
	 * @param index Device counter starting with 0
	 * @return Video memory of the specified device
	 */
	public long getAdapterRam(final int index) {
		if (isLibraryLoaded()) {
			try {
				return instance.getAdapterRAMViaDXGI(index);
			} catch (UnsatisfiedLinkError ex) {
				LOG.error("getAdapterRAMViaDXGI failed", ex);
			}
		}
		
		return 0;
	}
	
	/**
	 * @return Type of card conflict based on vendor and description values
	 */
	public ConflictType getConflictType() {
		int containsAmd = 0;
		int containsNvidia = 0;
		int containsEizo = 0;
		int containsBarco = 0;
		
		// Each card is counted once, checked in the order AMD, NVIDIA, Barco, EIZO. A name
		// containing both BARCO and EIZO counts as Barco.
		for (DetectedGraphicsCard card : getCards().values()) {
			
			if (isAmdNonEizoBarco(card.getManufacturer(), card.getDescription())) {
				containsAmd++;
			} else if (isNvidiaNonEizoBarco(card.getManufacturer(), card.getDescription())) {
				containsNvidia++;
			} else if (isBarcoName(card.getDescription())) {
				containsBarco++;
			} else if (isEizoName(card.getDescription())) {
				containsEizo++;
			}
		}
		
		// Without an NVIDIA card the result is always OK. When several conflicts exist, AMD wins
		// over Barco and Barco over EIZO.
		if (containsAmd != 0 && containsNvidia != 0) {
			return ConflictType.NVIDIA_AMD;
		} else if (containsBarco != 0 && containsNvidia != 0) {
			return ConflictType.NVIDIA_BARCO;
		} else if (containsEizo != 0 && containsNvidia != 0) {
			return ConflictType.NVIDIA_EIZO;
		}
		
		return ConflictType.OK;
	}
	
	public SelectionResult getSelectionResult() {
	
		// The check tolerates one megabyte below the minimum: with a minimum of 512, a card with
		// 511 MB passes.
		if (getPrimaryRAM() >= GraphicCardConstants.MIN_VIDEO_MEMORY_MB - 1) {
			return SelectionResult.OK;
		}
		
		// There might be a reason that not enough video memory is found and that is the wrong selected device
		for (DetectedGraphicsCard card : getCards().values()) {
			// Only monitor-connected cards qualify, which are those registered via DXGI. The first
			// match in map order is stored as the active description as a side effect.
			if (!card.isUsedGraphicCard() && card.isMonitorConnected() && card.getAdapterRAMInMB() >= GraphicCardConstants.MIN_VIDEO_MEMORY_MB - 1) {
				setActiveDescription(card.getDescription());
				return SelectionResult.APPRORPIATE_CARD_NOT_USED;
			}
		}	
		
		return SelectionResult.NO_APPROPRIATE_CARD;
	}
	
	/**
	 * Checks if a given version string is less or equal to another version and
	 * returns the result. If the given version is bigger then the limit it
	 * returns <tt>FALSE</tt>, else it returns <tt>TRUE</tt>.
	 * 
	 * @param limit
	 *            Version string that indicates the maximum
	 * @param actVersion
	 *            Actual version string that has to be checked
	 * @return true if the actual version is smaller or equal to the limit otherwise false
	 */
	protected boolean isVersionAtMost(final String limit, final String actVersion) {
		// Both versions are split at dots, and the shorter one is padded with zeros. They are then
		// compared part by part as numbers. Limit "390.77" with actual "390.77.0" gives true;
		// limit "390.99" with actual "391.1" gives false. A part that is not a number throws
		// NumberFormatException.
		String[] versionLimitAsStr = limit.split("\\.");
		String[] actVersionAsStr = actVersion.split("\\.");
		List<Integer> minVersion = new ArrayList<Integer>();
		List<Integer> actualVersion = new ArrayList<Integer>();
		List<String> actVersionStr = new ArrayList<String>();
		List<String> minVersionStr = new ArrayList<String>();
		for (int i = 0; i < actVersionAsStr.length; i++) {
			actVersionStr.add(actVersionAsStr[i]);
		}
		for (int i = 0; i < versionLimitAsStr.length; i++) {
			minVersionStr.add(versionLimitAsStr[i]);
		}
		int listSize = Math.max(actVersionAsStr.length, versionLimitAsStr.length);
		int diffCount = Math.abs(actVersionAsStr.length - versionLimitAsStr.length);
		if (actVersionAsStr.length < versionLimitAsStr.length) {
			for (int i = listSize - diffCount; i < listSize; ++i) {
				actVersionStr.add("0");
			}
		} else {
			for (int i = listSize - diffCount; i < listSize; ++i) {
				minVersionStr.add("0");
			}
		}
		for (int i = 0; i < listSize; ++i) {
			actualVersion.add(Integer.parseInt(actVersionStr.get(i)));
			minVersion.add(Integer.parseInt(minVersionStr.get(i)));
		}
		
		Integer actInt = null;
		Integer minInt = null;
		for (int i = 0; i < listSize; ++i) {
			actInt = actualVersion.get(i);
			minInt = minVersion.get(i);
			
			if (actInt > minInt) {
				return false;
			} else if (actInt < minInt) {
				return true;
			}
		}
		
		return true;
	}
	
	/**
	 * @see #forceRefresh#get
	 */
	public boolean getForceRefresh() {
		return forceRefresh;
	}

	/**
	 * @see #forceRefresh#set
	 */
	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	/**
	 * @see #switchable#get
	 */
	public boolean getSwitchable() {
		return switchable;
	}

	/**
	 * @see #switchable#set
	 */
	public void setSwitchable(boolean switchable) {
		this.switchable = switchable;
	}	
	
	/**
	 * @see #activeDescription#set
	 */
	protected void setActiveDescription(final String description) {
		activeDescription = description;
	}
	
	/**
	 * @see #cards#get
	 */
	protected ConcurrentHashMap<String, DetectedGraphicsCard> getCards() {
		return cards;
	}
	
	protected static void setInstance(final GraphicCardProperties instance) {
		GraphicCardProperties.instance = instance;
	}
	
	/**
	 * Flag defining if the library has been successfully loaded
	 * 
	 * @return TRUE if the library was loaded
	 */
	public boolean isLibraryLoaded() {
		return libraryLoaded;
	}
	
	/**
	 * @return Returns true if the Windows OS version is Windows XP.
	 */
	protected boolean isWindowsXP() {
		return OSVersion.isWindowsXP();
	}
	
	/**
	 * @return Returns the driver name if an NVIDIA card installed
	 */
	protected String getNvidiaDriverName() {
		return NvidiaDriver.getDriverVersion();
	}
}
