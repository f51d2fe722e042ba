/*
 * Gathers graphics adapter data through a native library loaded when the class loads, and keeps it
 * as EdidInfo records in one map that later queries scan. detect() first asks WMI for a device
 * count. If that count is positive, it adds each DXGI adapter keyed by its DXGI identifier, then
 * folds in the WMI rows by index. A WMI row that matches a DXGI entry updates it and re-keys it by
 * the PnP device id; an unmatched row becomes a new inactive entry. Every native wrapper requires
 * Windows and the loaded library, logs any UnsatisfiedLinkError and falls back to an empty string,
 * zero or an empty list. The query methods answer from the first active record, which only DXGI
 * index 0 can produce.
 */
package com.fenvonor.tools.awt.screen;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.system.LibLoader;
import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.system.nvidia.NvidiaDriver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Collects information about the installed graphic cards via DXGI and WMI (native library, Windows only).
 */
public class GraphicCardProperties {
  public static enum DriverStatus {
    NOT_DETECTED, DEPRECATED, NOT_SUPPORTED, OK
  }

  /**
   * Result of getVendorType: OK, or which vendor appears together with an NVIDIA card.
   */
  public static enum VendorType {
    NVIDIA_EIZO, NVIDIA_BARCO, NVIDIA_AMD, OK;
  }

  /**
   * Result of getCardSelection, which judges whether the active card has enough RAM.
   */
  public static enum CardSelection {
    NO_APPROPRIATE_CARD, APPRORPIATE_CARD_NOT_USED, OK
  }

  private static final Logger LOG = LoggerFactory
      .getInstance("jx.util.graphiccard.properties");

  /**
   * Created lazily by getInstance; the native wrappers call through this field rather than this,
   * so setInstance changes which object serves every native call.
   */
  private static GraphicCardProperties instance = null;
  private static boolean libraryLoaded = false;

  static {
    // Set once when the class loads; isNativeAvailable requires it, so if the load fails, every
    // wrapper returns its fallback.
    libraryLoaded = LibLoader.loadLibrary("VisusClient");
  }

  /**
   * Keys start as the DXGI identifier (also stored as the revision) and become the WMI PnP device
   * id once mergeWmiInfo matches the entry.
   */
  private final ConcurrentHashMap<String, EdidInfo> cards = new ConcurrentHashMap<>();
  /**
   * Stays null until getCardSelection finds a usable hidden card and stores its description here.
   */
  private String deviceName;
  private boolean primary = false;

  private boolean enabled = false;

  /**
   * The first call runs detect() once; if WMI reports no devices, the instance is kept with an
   * empty map, so later queries return "", 0 or false.
   */
  public static GraphicCardProperties getInstance() {
    if (instance == null) {
      instance = new GraphicCardProperties();
      instance.detect();
    }
    return instance;
  }

  protected GraphicCardProperties() {
  }

  /**
   * DXGI cards must be collected before mergeWmiInfo, because the merge can only match and enrich
   * entries already in the map.
   */
  protected void detect() {
    if (getWmiDeviceCount() > 0) {
      if (isDxgiAvailable()) {
        collectDxgiCards();
      }
      mergeWmiInfo();
    } else {
      LOG.warn("No Graphic Cards detected by WMI! Please check correct installation of Graphic Card Drivers!");
    }
  }

  /**
   * The five WMI lists are read as parallel arrays, so index i in each list describes the same WMI
   * row as pnpDeviceIDs.get(i).
   */
  protected void mergeWmiInfo() {
    List<String> descriptions = getWmiDescriptions();
    List<String> companyNames = getWmiCompatibilities();
    List<String> driverVersion = getWmiDriverVersions();
    List<Long> wmiRAMs = getWmiAdapterRAMs();
    List<String> pnpDeviceIDs = getWmiPnPIds();

    for (int i = 0; i < pnpDeviceIDs.size(); i++) {
      // Cycle through cards
      String cardInfo = pnpDeviceIDs.get(i);
      boolean hasWmi = false;
      for (String key : getCards().keySet()) {
        EdidInfo info = getCards().get(key);
        // A DXGI entry matches only while its key still equals its revision (not yet re-keyed) and
        // this PnP id is not already a key. Its codes must also appear in the PnP id: productCode
        // "1C82" needs "DEV_1C82", and displayName holds the vendor id for "VEN_".
        if (!getCards().containsKey(cardInfo) && key.equals(info.getRevision())
            && cardInfo.contains("DEV_" + info.getProductCode())
            && cardInfo.contains("VEN_" + info.getDisplayName())) {
          // Keeps the DXGI description when WMI gives no defined description for this row.
          info.setVendor(StringTool.isDefined(descriptions.get(i)) ? descriptions.get(i)
              : info.getVendor());
          info.setSerialNumber(driverVersion.get(i));
          info.setModel(companyNames.get(i));
          // Takes the larger of the WMI and DXGI RAM figures, so a lower value from either source
          // never shrinks the stored size.
          info.setSizeBytes(Math.max(wmiRAMs.get(i), info.getSizeBytes()));
          // Re-key the DXGI entry by its PnP device id
          getCards().put(cardInfo, info);
          getCards().remove(key);
          hasWmi = true;
          break;
        }
      }
      if (!hasWmi) {
        // A WMI-only adapter is stored as inactive and not hidden, so getCardSelection never
        // proposes it.
        EdidInfo info = new EdidInfo();
        info.setSizeBytes(wmiRAMs.get(i));
        info.setVendor(descriptions.get(i));
        info.setSerialNumber(driverVersion.get(i));
        info.setModel(companyNames.get(i));
        info.setActive(false);
        info.setHidden(false);
        getCards().put(cardInfo, info);
      }
    }
  }

  /**
   * 
   * @return the name of the appropriate card that is not used, or <tt>null</tt>
   */
  public String getDeviceName() {
    return deviceName;
  }

  /**
   * Returns the active card's description, which is kept in the vendor field; "" when no card is
   * active.
   */
  public String getPrimaryName() {
    for (EdidInfo info : getCards().values()) {
      if (info.isActive()) {
        return info.getVendor();
      }
    }
    return "";
  }

  public long getPrimaryRAM() {
    for (EdidInfo info : getCards().values()) {
      if (info.isActive()) {
        return info.getSizeMegabytes();
      }
    }
    return 0;
  }

  /**
   * For an NVIDIA primary, the version comes from NvidiaDriver instead of the WMI driver version
   * kept in the serialNumber field.
   */
  public String getDriverVersion() {
    for (EdidInfo info : getCards().values()) {
      if (info.isActive()) {
        return isPrimaryNvidia() ? getNvidiaDriverVersion() : info.getSerialNumber();
      }
    }
    return "";
  }

  /**
   * Returns the model field, which holds the WMI adapter compatibility (the company string), not
   * the description.
   */
  public String getVendor() {
    for (EdidInfo info : getCards().values()) {
      if (info.isActive()) {
        return info.getModel();
      }
    }
    return "";
  }

  /**
   * For example, an active card whose company string contains "nvidia" in any case gives 0.9, an
   * "ATI" card gives 0.5, and anything else gives -1.
   */
  public double getVendorWeight() {
    if (isNvidiaVendor()) {
      return 0.9;
    } else if (isAmdVendor()) {
      return 0.5;
    }
    return -1;
  }

  public List<String> getNonPrimaryNames() {
    List<String> value = new ArrayList<>();
    for (EdidInfo info : getCards().values()) {
      if (!info.isActive()) {
        value.add(info.getVendor());
      }
    }
    return value;
  }

  public List<String> getAllNames() {
    List<String> value = new ArrayList<>();
    for (EdidInfo info : getCards().values()) {
      value.add(info.getVendor());
    }
    return value;
  }

  /**
   * Also true for any NVIDIA or AMD primary: a "NVIDIA" company with an "EIZO" name fails
   * isPrimaryNvidia but still passes isPrimaryEizo.
   */
  public boolean hasDriverIssue() {
    return !isNativeAvailable() || isPrimaryAmd() || isPrimaryNvidia() || isPrimaryEizo()
        || isPrimaryBarco();
  }

  public boolean isPrimaryNvidia() {
    return isNvidiaCard(getVendor(), getPrimaryName());
  }

  public boolean isPrimaryBarco() {
    return isBarco(getPrimaryName());
  }

  public boolean isPrimaryAmd() {
    return isAmdCard(getVendor(), getPrimaryName());
  }

  public boolean isPrimaryEizo() {
    return isEizo(getPrimaryName());
  }

  public boolean isNvidiaVendor() {
    return isNvidia(getVendor());
  }

  public boolean isAmdVendor() {
    return isAmd(getVendor());
  }

  /**
   * Requires both the driver version (serialNumber) and the description (vendor) of the active
   * card to start with "RDPDD".
   */
  public boolean isRdpVirtual() {
    for (EdidInfo info : getCards().values()) {
      if (info.isActive()) {
        return info.getSerialNumber().startsWith("RDPDD")
            && info.getVendor().startsWith("RDPDD");
      }
    }
    return false;
  }

  public boolean isVMware() {
    for (EdidInfo info : getCards().values()) {
      if (info.isActive()) {
        return info.getSerialNumber().startsWith("vm")
            && info.getVendor().startsWith("VMware");
      }
    }
    return false;
  }

  /**
   * The active-card scan here only decides between false and the result of the two checks, each of
   * which scans the map again.
   */
  public boolean isVirtualMachine() {
    for (EdidInfo info : getCards().values()) {
      if (info.isActive()) {
        return isRdpVirtual() || isVMware();
      }
    }
    return false;
  }

  private boolean isNvidia(String vendor) {
    return vendor.toUpperCase().contains("NVIDIA");
  }

  private boolean isAmd(String vendor) {
    return vendor.equalsIgnoreCase("ADVANCED MICRO DEVICES, INC.")
        || vendor.equalsIgnoreCase("ATI");
  }

  /**
   * A card counts as AMD only by an exact company string, case ignored, and only if its name
   * mentions neither EIZO nor BARCO.
   */
  private boolean isAmdCard(String vendor, String name) {
    return (vendor.equalsIgnoreCase("ATI") || vendor
        .equalsIgnoreCase("ADVANCED MICRO DEVICES, INC."))
        && !name.toUpperCase().contains("EIZO")
        && !name.toUpperCase().contains("BARCO");
  }

  private boolean isBarco(String name) {
    return name.toUpperCase().contains("BARCO");
  }

  /**
   * The vendor test is a substring match, unlike the exact match in isAmdCard.
   */
  private boolean isNvidiaCard(String vendor, String name) {
    return vendor.toUpperCase().contains("NVIDIA") && !isEizo(name) && !isBarco(name);
  }

  private boolean isEizo(String name) {
    return name.toUpperCase().contains("EIZO");
  }

  /**
   * Returns false without native support, or when the native call itself cannot be linked.
   */
  public boolean isDxgiAvailable() {
    if (isNativeAvailable()) {
      try {
        return instance.isDXGIAvailable();
      } catch (UnsatisfiedLinkError e) {
        LOG.error("isDXGIAvailable failed", e);
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Every read and write of the card map goes through this accessor, so a subclass can supply a
   * different map.
   */
  protected ConcurrentHashMap<String, EdidInfo> getCards() {
    return cards;
  }

  public void cleanUpDevices() {
    if (isNativeAvailable()) {
      try {
        instance.applyDeviceCleanUp();
      } catch (UnsatisfiedLinkError e) {
        LOG.error("applyDeviceCleanUp failed", e);
      }
    }
  }

  public String getDescription(int index) {
    if (isNativeAvailable()) {
      try {
        return instance.getDescriptionViaDXGI(index);
      } catch (UnsatisfiedLinkError e) {
        LOG.error("getDeviceDescriptionViaDXGI failed", e);
      }
    }
    return "";
  }

  public List<String> getWmiDescriptions() {
    // The StringList fallback returns "" for any index, so callers indexing past the end get a
    // default instead of an exception; a list from the native array replaces it.
    List<String> value = new StringList();
    if (isNativeAvailable()) {
      try {
        value = Arrays.asList(instance.getDescriptionsViaWMI());
      } catch (UnsatisfiedLinkError e) {
        LOG.error("getDescriptionsViaWMI failed", e);
      }
    }
    return value;
  }

  public List<String> getWmiCompatibilities() {
    List<String> value = new StringList();
    if (isNativeAvailable()) {
      try {
        value = Arrays.asList(instance.getAdapterCompatibilitiesViaWMI());
      } catch (UnsatisfiedLinkError e) {
        LOG.error("getAdapterCompatibilitiesViaWMI failed", e);
      }
    }
    return value;
  }

  public List<String> getWmiDriverVersions() {
    List<String> value = new StringList();
    if (isNativeAvailable()) {
      try {
        value = Arrays.asList(instance.getDriverVersionsViaWMI());
      } catch (UnsatisfiedLinkError e) {
        LOG.error("getDriverVersionsViaWMI failed", e);
      }
    }
    return value;
  }

  /**
   * The native call's count gates all of detect(); zero also covers a missing library or a
   * non-Windows system.
   */
  public int getWmiDeviceCount() {
    if (isNativeAvailable()) {
      try {
        return instance.retrieveAllDeviceInformationViaWMI();
      } catch (UnsatisfiedLinkError e) {
        LOG.error("retrieveAllDeviceInformationViaWMI failed", e);
      }
    }
    return 0;
  }

  public List<String> getWmiPnPIds() {
    List<String> value = new StringList();
    if (isNativeAvailable()) {
      try {
        value = Arrays.asList(instance.getPnPDeviceIDsViaWMI());
      } catch (UnsatisfiedLinkError e) {
        LOG.error("getPnPDeviceIDsViaWMI failed", e);
      }
    }
    return value;
  }

  public List<Long> getDxgiAdapterRAMs() {
    // Each element of the native long[] is boxed into the list in order.
    List<Long> value = new LongList();
    if (isNativeAvailable()) {
      try {
        long[] vram = instance.getAdapterRAMsViaDXGI();
        for (int i = 0; i < vram.length; i++) {
          value.add(vram[i]);
        }
      } catch (UnsatisfiedLinkError e) {
        LOG.error("getAdapterRAMsViaDXGI failed", e);
      }
    }
    return value;
  }

  public List<Long> getWmiAdapterRAMs() {
    List<Long> value = new LongList();
    if (isNativeAvailable()) {
      try {
        long[] vram = instance.getAdapterRAMsViaWMI();
        for (int i = 0; i < vram.length; i++) {
          value.add(vram[i]);
        }
      } catch (UnsatisfiedLinkError e) {
        LOG.error("getAdapterRAMsViaWMI failed", e);
      }
    }
    return value;
  }

  public int getDeviceCount() {
    if (isNativeAvailable()) {
      try {
        return instance.getDeviceCountViaDXGI();
      } catch (UnsatisfiedLinkError e) {
        LOG.error("getDeviceCountViaDXGI failed", e);
      }
    }
    return 0;
  }

  public String getDeviceId(int index) {
    if (isNativeAvailable()) {
      try {
        // The id is turned into uppercase hex, zero-padded to four digits, to match the
        // "DEV_"/"VEN_" parts of WMI PnP ids, e.g. 0x1C82 becomes "1C82" and 0xA5 "00A5".
        return String.format("%04X", instance.getDeviceIDViaDXGI(index));
      } catch (UnsatisfiedLinkError e) {
        LOG.error("getDeviceIDViaDXGI failed", e);
      }
    }
    return "";
  }

  /**
   * Formatted like the device id, so the result can be matched against the "VEN_" part of a PnP
   * id.
   */
  public String getVendorId(int index) {
    if (isNativeAvailable()) {
      try {
        return String.format("%04X", instance.getVendorIDViaDXGI(index));
      } catch (UnsatisfiedLinkError e) {
        LOG.error("getVendorIDViaDXGI failed", e);
      }
    }
    return "";
  }

  public String getDeviceIdentifier(int index) {
    if (isNativeAvailable()) {
      try {
        // The identifier is turned into a decimal string; it serves as the initial map key and the
        // revision.
        return String.valueOf(instance.getDeviceIdentifierViaDXGI(index));
      } catch (UnsatisfiedLinkError e) {
        LOG.error("getDeviceIdentifierViaDXGI failed", e);
      }
    }
    return "";
  }

  public long getAdapterRAM(int index) {
    if (isNativeAvailable()) {
      try {
        return instance.getAdapterRAMViaDXGI(index);
      } catch (UnsatisfiedLinkError e) {
        LOG.error("getAdapterRAMViaDXGI failed", e);
      }
    }
    return 0;
  }

  /**
   * Only Windows is checked. The company string (model) is passed as the vendor and the
   * description as the name, and each card is counted in at most one bucket.
   */
  public VendorType getVendorType() {
    if (!isWindows()) {
      return VendorType.OK;
    }
    int amd = 0;
    int nvidia = 0;
    int barco = 0;
    int eizo = 0;
    for (EdidInfo info : getCards().values()) {
      if (isAmdCard(info.getModel(), info.getVendor())) {
        amd++;
      } else if (isNvidiaCard(info.getModel(), info.getVendor())) {
        nvidia++;
      } else if (isBarco(info.getVendor())) {
        barco++;
      } else if (isEizo(info.getVendor())) {
        eizo++;
      }
    }
    // The order of tests sets the priority: an NVIDIA card with both an AMD card and a BARCO card
    // reports NVIDIA_AMD.
    if (amd != 0 && nvidia != 0) {
      return VendorType.NVIDIA_AMD;
    } else if (barco != 0 && nvidia != 0) {
      return VendorType.NVIDIA_BARCO;
    } else if (eizo != 0 && nvidia != 0) {
      return VendorType.NVIDIA_EIZO;
    }
    return VendorType.OK;
  }

  public CardSelection getCardSelection() {
    // This applies on Windows when the active card's RAM is below MIN_GRAPHIC_RAM - 1. The result
    // is OK when no card is active only if MIN_GRAPHIC_RAM - 1 is at most zero, since
    // getPrimaryRAM then returns 0.
    if (isWindows() && getPrimaryRAM() < ScreenSettings.MIN_GRAPHIC_RAM - 1) {
      for (EdidInfo info : getCards().values()) {
        // Only DXGI entries are hidden, and all but index 0 are inactive, so this looks for a
        // second DXGI adapter with at least MIN_GRAPHIC_RAM - 1 RAM.
        if (!info.isActive() && info.isHidden()
            && info.getSizeMegabytes() >= ScreenSettings.MIN_GRAPHIC_RAM - 1) {
          // Side effect: the first qualifying card's description becomes getDeviceName().
          setDeviceName(info.getVendor());
          return CardSelection.APPRORPIATE_CARD_NOT_USED;
        }
      }
      return CardSelection.NO_APPROPRIATE_CARD;
    }
    return CardSelection.OK;
  }

  /**
   *
   * @param v1
   *          like "10.18.10.3992"
   * @param v2
   *          like "10.18.10.6721"
   * @return Is V2 <= V1?
   */
  protected boolean isVersionAtMost(String v1, String v2) {
    String[] s1 = v1.split("\\.");
    String[] s2 = v2.split("\\.");

    List<Integer> nums1 = new ArrayList<Integer>();
    List<Integer> nums2 = new ArrayList<Integer>();

    // left holds v2's parts and right holds v1's, so nums1 is v2 and nums2 is v1 in the comparison
    // below.
    List<String> left = new ArrayList<String>();
    List<String> right = new ArrayList<String>();

    for (int i = 0; i < s1.length; i++) {
      right.add(s1[i]);
    }
    for (int i = 0; i < s2.length; i++) {
      left.add(s2[i]);
    }

    int max = Math.max(s1.length, s2.length);
    int zeroPadding = Math.abs(s1.length - s2.length);

    // Pad the shorter version with zeros
    if (s1.length < s2.length) {
      for (int i = max - zeroPadding; i < max; i++) {
        right.add("0");
      }
    } else {
      for (int i = max - zeroPadding; i < max; i++) {
        left.add("0");
      }
    }

    for (int i = 0; i < max; i++) {
      nums1.add(Integer.parseInt(left.get(i)));
      nums2.add(Integer.parseInt(right.get(i)));
    }

    for (int i = 0; i < max; i++) {
      Integer x = nums1.get(i);
      Integer y = nums2.get(i);
      // The first differing part decides the result; equal versions fall through to true.
      if (x > y) {
        return false;
      } else if (x < y) {
        return true;
      }
    }
    return true;
  }

  /**
   * Native entry points of the loaded library; the wrappers above call them on instance inside a
   * try that catches UnsatisfiedLinkError.
   */
  protected native boolean isDXGIAvailable();

  protected native String getDescriptionViaDXGI(int index);

  protected native int getDeviceCountViaDXGI();

  protected native int getDeviceIDViaDXGI(int index);

  protected native int getVendorIDViaDXGI(int index);

  protected native int getDeviceIdentifierViaDXGI(int index);

  protected native void applyDeviceCleanUp();

  protected native String[] getAdapterCompatibilitiesViaWMI();

  protected native String[] getDescriptionsViaWMI();

  protected native long[] getAdapterRAMsViaDXGI();

  protected native long[] getAdapterRAMsViaWMI();

  protected native long getAdapterRAMViaDXGI(int index);

  protected native String[] getDriverVersionsViaWMI();

  /**
   * Returns the WMI adapter count that detect() checks before reading any WMI list.
   */
  protected native int retrieveAllDeviceInformationViaWMI();

  protected native String[] getPnPDeviceIDsViaWMI();

  public boolean isPrimary() {
    return primary;
  }

  public void setPrimary(boolean primary) {
    this.primary = primary;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean b) {
    enabled = b;
  }

  /**
   * getDeviceCount() is called again on each iteration, one native call per pass. An identifier
   * already in the map is skipped, so that adapter's data is not read.
   */
  protected void collectDxgiCards() {
    for (int i = 0; i < getDeviceCount(); i++) {
      String id = getDeviceIdentifier(i);
      if (!getCards().containsKey(id)) {
        // EdidInfo fields are reused: vendor holds the description, productCode the device id,
        // displayName the vendor id and revision the identifier, all of which mergeWmiInfo relies
        // on.
        EdidInfo info = new EdidInfo();
        info.setVendor(getDescription(i));
        info.setSizeBytes(getAdapterRAM(i));
        info.setProductCode(getDeviceId(i));
        info.setDisplayName(getVendorId(i));
        info.setRevision(id);
        // Only adapter index 0 becomes active; all DXGI adapters are marked hidden, which
        // getCardSelection uses to pick a second card.
        info.setActive(i == 0);
        info.setHidden(true);
        getCards().put(id, info);
      }
    }
  }

  /**
   * Replaces the shared instance without running detect(), so the new object's map is used exactly
   * as supplied.
   */
  protected static void setInstance(GraphicCardProperties graphicCardProperties) {
    instance = graphicCardProperties;
  }

  protected void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  protected boolean isLibraryLoaded() {
    return libraryLoaded;
  }

  protected boolean isWindows() {
    return OSVersion.isWindows();
  }

  protected boolean isWindowsXP() {
    return OSVersion.isWindowsXP();
  }

  protected String getNvidiaDriverVersion() {
    return NvidiaDriver.getDriverVersion();
  }

  /**
   * Gate used by every native wrapper; isWindows and isLibraryLoaded are protected so a subclass
   * can override them.
   */
  protected boolean isNativeAvailable() {
    return isWindows() && isLibraryLoaded();
  }

  /**
   * Returns 0 for indices beyond the end of the list.
   */
  protected class LongList extends ArrayList<Long> {
    @Override
    public Long get(int index) {
      // A negative index still reaches ArrayList.get and throws IndexOutOfBoundsException.
      return index < size() ? super.get(index) : Long.valueOf(0);
    }
  }

  /**
   * Returns an empty string for indices beyond the end of the list.
   */
  protected class StringList extends ArrayList<String> {
    @Override
    public String get(int index) {
      return index < size() ? super.get(index) : "";
    }
  }
}
