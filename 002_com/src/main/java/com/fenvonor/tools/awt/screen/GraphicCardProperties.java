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

/**
 * This class detects the graphic cards of the system and checks if they fulfill the requirements for this application. The class is implemented as a singleton.
 */
public class GraphicCardProperties {

    private static final Logger LOGGER = LoggerFactory.getInstance("jx.util.graphiccard.properties");
    private static GraphicCardProperties instance = null;

    /**
     * Helper class representing a String list providing all positive index values. In case String was not added appropriately an empty String will be returned for positive index.
     */
    protected class RangeCheckStringList extends ArrayList<String> {
        /**
         * @see java.util.ArrayList#get(int)
         */
        @Override
        public String get(int index) {
            // Indexes at or past the size return "" so that shorter lists can be read by the same
            // index; a negative index still reaches ArrayList.get and throws.
            if (index < size()) {
                return super.get(index);
            } else {
                return "";
            }
        }
    }

    /**
     * Helper class representing a Long list providing all positive index values. In case Long was not added appropriately a 0L value will be returned for positive index.
     */
    protected class RangeCheckLongList extends ArrayList<Long> {
        /**
         * @see java.util.ArrayList#get(int)
         */
        @Override
        public Long get(int index) {
            // Indexes at or past the size return 0L; a negative index still throws.
            if (index < size()) {
                return super.get(index);
            } else {
                return 0L;
            }
        }
    }

    /**
     * Set once by the static initializer from the LibLoader result; every winos delegate checks it
     * before calling native code.
     */
    private static boolean libraryLoaded = false;

    //Native Methods

    protected native long[] getAdapterRAMsViaDXGI();
    /**
     * These natives are called only through the winos delegates, which check the library flag and
     * catch UnsatisfiedLinkError.
     */
    protected native boolean isDXGIAvailable();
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
     * Internal constructor, should only be used by methods having access to this instance.
     */
    protected GraphicCardProperties(){
    }

    /**
     * Returns this instance, created at first call.
     * @return instance
     */
    public static GraphicCardProperties getInstance(){
        if(instance == null){
            // The instance is assigned before retrieveAllInformation runs, because every winos
            // delegate calls the native methods through the static instance rather than through
            // this; swapping these two lines would dereference null.
            instance = new GraphicCardProperties();
            instance.retrieveAllInformation();
        }
        return instance;
    }

    /**
     * This method detects all known graphic cards.
     * It is possible, that more than one graphic card is detected.
     * The data of WMI and DXGI is merged into one data structure.
     */
    protected void retrieveAllInformation(){
        // DXGI cards are collected first so that the WMI pass can merge onto them by device and
        // vendor ID; without a positive WMI result nothing is detected at all, even if DXGI would
        // report adapters.
        if(winosRetrieveAllDeviceInformationViaWMI()>0){
            if(winosIsDXGIAvailable()){
                retrieveAllDeviceInformationViaDXGI();
            }
            detectOrUpdateGraphicCards();
        }else{
            LOGGER.warn("No Graphic Cards detected by WMI! Please check correct installation of Graphic Card Drivers!");
        }
    }

    /**
     * This methods detects all DirectX graphic cards; it sets the deviceIdentifier, adapterRAM, device and vendor IDs and a first description.
     *
     * @see DetectedGraphicsCard#setDeviceIdentifier(String)
     * @see DetectedGraphicsCard#setAdapterRAM(long)
     * @see DetectedGraphicsCard#setDescription(String)
     */
    protected void retrieveAllDeviceInformationViaDXGI(){

        // The device count is queried from native code on every iteration. When the library is not
        // loaded it is 0 and the loop does not run.
        for(int j = 0; j < winosGetDeviceCountViaDXGI(); j++){
            String deviceIdentifier = winosGetDeviceIdentifierViaDXGI(j);
            //we can hold only one graphic card per key
            if(!getDetectedGraphicCards().containsKey(deviceIdentifier)){
                DetectedGraphicsCard detectedGraphicCard = new DetectedGraphicsCard();
                detectedGraphicCard.setDescription(winosGetDescriptionViaDXGI(j));
                detectedGraphicCard.setAdapterRAM(winosGetAdapterRAMViaDXGI(j));
                detectedGraphicCard.setDeviceID(winosGetDeviceIDViaDXGI(j));
                detectedGraphicCard.setVendorID(winosGetVendorIDViaDXGI(j));
                detectedGraphicCard.setDeviceIdentifier(deviceIdentifier);
                //the graphic card with index = 0 is treated as the used one
                detectedGraphicCard.setUsedGraphicCard((j == 0));
                // Only DXGI cards are marked as monitor-connected; WMI-only cards get false.
                // checkMinimumMemory recommends only monitor-connected cards, so a card seen only
                // by WMI is never recommended.
                detectedGraphicCard.setMonitorConnected(true);
                getDetectedGraphicCards().put(deviceIdentifier, detectedGraphicCard);
                LOGGER.debug("detected graphic card via DXGI: {}", detectedGraphicCard);
            }
        }
    }

    /**
     * This method will either update existing {@link DetectedGraphicsCard} registered at their deviceIdentifier parameter or it will add a new DetectedGraphicsCard.
     *
     * @see DetectedGraphicsCard#setDeviceIdentifier(String)
     * @see DetectedGraphicsCard#setAdapterRAM(long)
     * @see DetectedGraphicsCard#setDescription(String)
     */
    protected void detectOrUpdateGraphicCards(){
        /*
         * get all attached graphic cards, even if they are not contained by the deviceIdentifier generated before
         */
        List<String> descriptions = winosGetDescriptionsViaWMI();
        List<String> manufacturers = winosGetAdapterCompatibilitiesViaWMI();
        List<String> driverVersions = winosGetDriverVersionsViaWMI();
        List<Long> adapterRAMs = winosGetAdapterRAMsViaWMI();
        List<String> pnpDeviceIDs = winosGetPnPDeviceIDsViaWMI();

        //more than one graphic card can be detected
        for(int i=0;i<pnpDeviceIDs.size();i++){
            String pnpDeviceID = pnpDeviceIDs.get(i);
            boolean alreadyDetected= false;
            /*
             * check for already detected graphiccards that can be assigned to deviceIdentifier from DirectX
             * */
            Iterator<String> iterator = getDetectedGraphicCards().keySet().iterator();
            while(iterator.hasNext()){
                String key = iterator.next();
                DetectedGraphicsCard detectedGraphicCard = getDetectedGraphicCards().get(key);

                // A PnP ID that is already a key matches no card in this pass, so the block after
                // the loop handles it.
                if(getDetectedGraphicCards().containsKey(pnpDeviceID)){
                    continue;
                }
                // Only cards still stored under their DXGI identifier key are matched, so a card
                // already moved to a PnP key is not merged twice. Device and vendor IDs are
                // upper-case hex padded to four digits: 0x1A2B becomes "1A2B" and is looked for as
                // "VEN_1A2B", while 0xA5 becomes "00A5".
                if(key.equals(detectedGraphicCard.getDeviceIdentifier()) && (pnpDeviceID.contains("DEV_" + detectedGraphicCard.getDeviceID())) && (pnpDeviceID.contains("VEN_" + detectedGraphicCard.getVendorID()))){
                    // The DXGI description is kept when the WMI one is not defined, and the larger
                    // of the two RAM values wins.
                    detectedGraphicCard.setDescription(StringTool.isDefined(descriptions.get(i)) ? descriptions.get(i) : detectedGraphicCard.getDescription());
                    detectedGraphicCard.setDriverVersion(driverVersions.get(i));
                    detectedGraphicCard.setManufacturer(manufacturers.get(i));
                    detectedGraphicCard.setAdapterRAM(Math.max(adapterRAMs.get(i), detectedGraphicCard.getAdapterRAM()));

                    // The merged card is stored under the PnP ID and its DXGI key is dropped
                    // through the iterator. ConcurrentHashMap iterators are weakly consistent, so
                    // putting while iterating does not throw ConcurrentModificationException.
                    getDetectedGraphicCards().put(pnpDeviceID, detectedGraphicCard);
                    iterator.remove();
                    alreadyDetected=true;
                    LOGGER.debug("updated graphic card: {}", detectedGraphicCard);
                    // One WMI entry updates at most one DXGI card.
                    break;
                }
            }

            // Cards seen only by WMI are never flagged as used or as monitor-connected.
            if(!alreadyDetected){
                DetectedGraphicsCard detectedGraphicCard = new DetectedGraphicsCard();
                detectedGraphicCard.setAdapterRAM(adapterRAMs.get(i));
                detectedGraphicCard.setDescription(descriptions.get(i));
                detectedGraphicCard.setDriverVersion(driverVersions.get(i));
                detectedGraphicCard.setManufacturer(manufacturers.get(i));
                detectedGraphicCard.setUsedGraphicCard(false);
                detectedGraphicCard.setMonitorConnected(false);
                getDetectedGraphicCards().put(pnpDeviceID, detectedGraphicCard);
                LOGGER.debug("detected graphic card: {}", detectedGraphicCard);
            }
        }
    }

    /**
     * This is set only when checkMinimumMemory returns APPRORPIATE_CARD_NOT_USED; later checks
     * with other results leave the previous value in place, and it stays null until then.
     */
    private String recommendedGraphicCardDescription;

    /**
     * Flag if the VRT software rendering has been forced by the WhiteList VRT software rendering on this graphic card driver version.
     */
    private boolean vrtSoftwareRenderingForcedByDriverVersion = false;

    /**
     * Flag if the VRT software rendering has been forced by the WhiteList VRT software rendering on this combination of graphic card and driver version.
     */
    private boolean vrtSoftwareRenderingForcedByHardware = false;

    /**
     * Keys are DXGI identifiers until WMI merging moves matched cards under their PnP device IDs.
     */
    private final ConcurrentHashMap<String, DetectedGraphicsCard> detectedGraphicCards = new ConcurrentHashMap<>();

    /**
     * This is copied per instance from the constant, so a subclass can change it independently.
     */
    protected boolean currentUSESWITCHABLEGRAPHICCARD = GraphicCardConstants.USE_SWITCHABLE_GRAPHIC_CARD;

    /**
     * Results of checking the driver versions of the graphic cards.
     */
    public static enum DriverVersionCheckResults {
        /**
         * Indicates that the driver version has not been detected.
         */
        NOT_DETECTED,

        /**
         * Indicates that the current driver version is deprecated.
         */
        DEPRECATED,

        /**
         * Indicates that the current driver version is not supported.
         */
        NOT_SUPPORTED,

        /**
         * Indicates that no driver version conflicts have been detected.
         */
        OK
    }

    /**
     * Results of checking the detected graphic cards for mixed combinations.<br/>
     * <ul>
     * <li>NVIDIA_EIZO - indicates that Nvidia cards are detected together with an EIZO card.</li>
     * <li>NVIDIA_BARCO - indicates that Nvidia cards are detected together with a Barco card.</li>
     * <li>NVIDIA_AMD - indicates that Nvidia cards are detected together with an AMD card.</li>
     * <li>OK - indicates that none of these mixed combinations is detected.</li>
     * </ul>
     */
    public static enum MixedDeviceCheckResults {
        NVIDIA_EIZO,
        NVIDIA_BARCO,
        NVIDIA_AMD,
        OK
    }

    /**
     * Results of checking the memory of the found graphic cards against the minimum video memory.
     */
    public static enum MinimumDeviceMemoryCheckResults {
        NO_APPROPRIATE_CARD,
        APPRORPIATE_CARD_NOT_USED,
        OK
    }

    /**
     * This method returns the description of the graphic card recommended by the minimum memory check, if any.
     *
     * @return String of the recommended graphic card description
     */
    public String getRecommendedGraphicCardDescription(){
        return recommendedGraphicCardDescription;
    }

    /**
     * This method returns the description of the used graphic card.
     *
     * @return String of the used graphic card description
     */
    public String getUsedGraphicCardDescription(){
        // Only one card is expected to be flagged as used; if more are, which one is returned
        // depends on map iteration order.
        for(DetectedGraphicsCard detectedGraphicCard : getDetectedGraphicCards().values()){
            if(detectedGraphicCard.isUsedGraphicCard()){
                return detectedGraphicCard.getDescription();
            }
        }
        return "";
    }

    /**
     * This method returns a long of the graphic card's memory.
     *
     * @return long of the used graphic card memory in MB
     */
    public long getUsedGraphicCardAdapterRAMInMB(){
        for(DetectedGraphicsCard detectedGraphicCard : getDetectedGraphicCards().values()){
            if(detectedGraphicCard.isUsedGraphicCard()){
                return detectedGraphicCard.getAdapterRAMInMB();
            }
        }
        return 0L;
    }

    /**
     * This method returns the driver version of the used graphic card as a String.
     *
     * @return String of the used graphic card driver version
     */
    public String getUsedGraphicCardDriverVersion(){
        for(DetectedGraphicsCard detectedGraphicCard : getDetectedGraphicCards().values()){
            if(detectedGraphicCard.isUsedGraphicCard()){
                // For NVIDIA cards the version comes from NvidiaDriver rather than the WMI driver
                // version.
                if(isNVIDIACardUsed()){
                    return getNVIDIADriverVersion();
                } else{
                    return detectedGraphicCard.getDriverVersion();
                }
            }
        }
        return "";
    }

    /**
     * This method returns the manufacturer of the used graphic card.
     *
     * @return String of the used graphic card manufacturer
     */
    public String getUsedGraphicCardManufacturer(){
        for(DetectedGraphicsCard detectedGraphicCard : getDetectedGraphicCards().values()){
            if(detectedGraphicCard.isUsedGraphicCard()){
                return detectedGraphicCard.getManufacturer();
            }
        }
        return "";
    }

    /**
     * This method returns the maximum memory fraction to be used for buffer allocation based on the detected a) NVIDIA [0.9] or b) AMD/ATI [0.5] chip.<br/>
     * If detection of manufacturer type will fail, a negative value will be applied.
     *
     * @return the maximum amount to be used as a fraction of 1
     */
    public double getUsedGraphicCardMaxMemoryFraction(){
        // The NVIDIA check comes first. A return of -1.0 marks an unknown chip, so callers must
        // treat a negative value as no fraction available.
        if(isNVIDIAChipUsed()){
            return 0.9;
        } else if(isAMDChipUsed()){
            return 0.5;
        } else{
            return -1.0;
        }
    }

    /**
     * Returns unused graphic card descriptions.
     *
     * @return unused graphic card descriptions
     */
    public List<String> getUnusedGraphicCardDescriptions(){
        List<String> unusedDescriptions = new ArrayList<>();
        for(DetectedGraphicsCard detectedGraphicCard : getDetectedGraphicCards().values()){
            if(!detectedGraphicCard.isUsedGraphicCard()){
                unusedDescriptions.add(detectedGraphicCard.getDescription());
            }
        }
        return unusedDescriptions;
    }

    /**
     * Returns a list of all unused graphic cards.
     *
     * @return unused graphic cards
     */
    public List<DetectedGraphicsCard> getUnusedGraphicCards(){
        List<DetectedGraphicsCard> unusedGraphicCards = new ArrayList<>();
        for(DetectedGraphicsCard detectedGraphicCard : getDetectedGraphicCards().values()){
            if(!detectedGraphicCard.isUsedGraphicCard()){
                unusedGraphicCards.add(detectedGraphicCard);
            }
        }
        return unusedGraphicCards;
    }

    /**
     * Returns the used graphic card, or the first detected graphic card if none is marked as used.
     *
     * @return used graphic card
     */
    public DetectedGraphicsCard getUsedGraphicCard(){
        for(DetectedGraphicsCard detectedGraphicsCard : getDetectedGraphicCards().values()){
            if(detectedGraphicsCard.isUsedGraphicCard()){
                return detectedGraphicsCard;
            }
        }
        // The fallback depends on the map's iteration order, which ConcurrentHashMap does not
        // define. With an empty map the array is empty and indexing [0] throws
        // ArrayIndexOutOfBoundsException.
        return getDetectedGraphicCards().values().toArray(new DetectedGraphicsCard[0])[0];
    }

    /**
     * Returns all graphic card descriptions.
     *
     * @return all graphic card descriptions
     */
    public List<String> getAllGraphicCardDescriptions(){
        List<String> allDescriptions = new ArrayList<>();
        for(DetectedGraphicsCard detectedGraphicCard : getDetectedGraphicCards().values()){
            allDescriptions.add(detectedGraphicCard.getDescription());
        }
        return allDescriptions;
    }

    /**
     * This method checks if the used graphic card fulfills all requirements for this application.<br/>
     * If SwitchableGraphicCard is turned on, it will also check for any unused graphic card fulfilling all requirements and mark it as the UsedGraphicCard.
     *
     * @return true, if graphic card (or manufacturer) is valid
     */
    public boolean isGraphicCardValid(){
        // Validity depends only on the used card; with no used card the description and
        // manufacturer are "", and every predicate is false.
        boolean isGraphicCardValid = (isAMDCardUsed() || isNVIDIACardUsed() || isEIZOCardUsed() || isBarcoCardUsed());

        if(!isGraphicCardValid && currentUSESWITCHABLEGRAPHICCARD){
            for(DetectedGraphicsCard unusedGraphicCard : getUnusedGraphicCards()){
                String manufacturer = unusedGraphicCard.getManufacturer();
                String description = unusedGraphicCard.getDescription();
                if(isAMDCard(manufacturer, description) || isNVIDIACard(manufacturer, description) || isEIZOCard(description) || isBarcoCard(description)){
                    // getUsedGraphicCard falls back to the first card when none is flagged. Each
                    // matching card in turn clears the current used card and takes its place, so
                    // the last match in iteration order ends up used.
                    getUsedGraphicCard().setUsedGraphicCard(false);
                    unusedGraphicCard.setUsedGraphicCard(true);
                    isGraphicCardValid = true;
                }
            }
        }
        return isGraphicCardValid;
    }

    /**
     * This method returns true only if an Nvidia card (and not an EIZO or Barco card) is detected.
     *
     * @return true, if NVIDIA card is used
     */
    public boolean isNVIDIACardUsed(){
        return isNVIDIACard(getUsedGraphicCardManufacturer(), getUsedGraphicCardDescription());
    }

    /**
     * This method returns true if the used graphic card is a Barco graphic card.
     *
     * @return true, if Barco card is used
     */
    public boolean isBarcoCardUsed(){
        return isBarcoCard(getUsedGraphicCardDescription());
    }

    /**
     * This method returns true only if an AMD (or ATI) card is detected.
     *
     * @return true, if AMD card is used
     */
    public boolean isAMDCardUsed(){
        return isAMDCard(getUsedGraphicCardManufacturer(), getUsedGraphicCardDescription());
    }

    /**
     * This method returns true only if an Eizo card is detected.
     *
     * @return true, if EIZO card is used
     */
    public boolean isEIZOCardUsed(){
        return isEIZOCard(getUsedGraphicCardDescription());
    }

    /**
     * This method returns true only if an Nvidia chip is detected.
     *
     * @return true, if the used graphic card contains an NVIDIA Chip
     */
    public boolean isNVIDIAChipUsed(){
        return isNVIDIAChip(getUsedGraphicCardManufacturer());
    }

    /**
     * This method returns true only if an AMD or ATI chip is detected.
     *
     * @return true, if the used graphic card contains an AMD or ATI Chip
     */
    public boolean isAMDChipUsed(){
        return isAMDChip(getUsedGraphicCardManufacturer());
    }

    /**
     * Returns true if the used graphic card is the remote desktop display driver.
     */
    public boolean isUsedGraphicCardRDP(){
        for(DetectedGraphicsCard detectedGraphicCard : getDetectedGraphicCards().values()){
            if(detectedGraphicCard.isUsedGraphicCard()){
                // Both prefixes must match, and startsWith is case-sensitive.
                return ((detectedGraphicCard.getDriverVersion().startsWith("RDPDD")) && (detectedGraphicCard.getDescription().startsWith("RDPDD")));
            }
        }
        return false;
    }

    /**
     * Returns true if the used graphic card is a VMware display adapter.
     */
    public boolean isUsedGraphicCardVMWare(){
        for(DetectedGraphicsCard detectedGraphicCard : getDetectedGraphicCards().values()){
            if(detectedGraphicCard.isUsedGraphicCard()){
                return ((detectedGraphicCard.getDriverVersion().startsWith("vm")) && (detectedGraphicCard.getDescription().startsWith("VMware")));
            }
        }
        return false;
    }

    /**
     * Returns true if the used graphic card is a remote desktop or VMware adapter.
     */
    public boolean isUsedGraphicCardVirtual(){
        for(DetectedGraphicsCard detectedGraphicCard : getDetectedGraphicCards().values()){
            if(detectedGraphicCard.isUsedGraphicCard()){
                // The loop only ensures that a used card exists; each delegate searches for it
                // again.
                return isUsedGraphicCardRDP() || isUsedGraphicCardVMWare();
            }
        }
        return false;
    }

    private boolean isNVIDIAChip(String manufacturer){
        return manufacturer.toUpperCase().contains("NVIDIA");
    }

    private boolean isAMDChip(String manufacturer){
        // Unlike isAMDCard, a "BARCO" manufacturer counts as an AMD chip here, so such a card gets
        // the 0.5 fraction.
        return ((manufacturer.equalsIgnoreCase("ADVANCED MICRO DEVICES, INC.")) || (manufacturer.equalsIgnoreCase("ATI")) || (manufacturer.equalsIgnoreCase("BARCO")));
    }

    private boolean isAMDCard(String manufacturer, String description){
        // Manufacturer names must match exactly, ignoring case, while NVIDIA is matched as a
        // substring. An EIZO or Barco description excludes the card even with an AMD manufacturer.
        return ((manufacturer.equalsIgnoreCase("ATI")) || (manufacturer.equalsIgnoreCase("ADVANCED MICRO DEVICES, INC."))) && (!(description.toUpperCase().contains("EIZO")) && !(description.toUpperCase().contains("BARCO")));
    }

    private boolean isBarcoCard(String description){
        return description.toUpperCase().contains("BARCO");
    }

    private boolean isNVIDIACard(String manufacturer, String description){
        // An NVIDIA manufacturer with an EIZO or Barco description is not counted as an NVIDIA
        // card; checkForMixedCards then counts it as Barco or EIZO.
        return (manufacturer.toUpperCase().contains("NVIDIA")) && !isEIZOCard(description) && !isBarcoCard(description);
    }

    private boolean isEIZOCard(String description){
        return description.toUpperCase().contains("EIZO");
    }

    /**
     * This method delegates to isDXGIAvailable directly calling the native method with the same name.
     */
    public boolean winosIsDXGIAvailable(){
        if(isLibraryLoaded()){
            try{
                // The call goes through the static instance, so a replacement set with setInstance
                // receives it. UnsatisfiedLinkError from a missing native symbol is logged and the
                // default is returned.
                return instance.isDXGIAvailable();
            } catch(UnsatisfiedLinkError e){
                LOGGER.error("isDXGIAvailable failed", e);
            }
        }
        return false;
    }

    /**
     * This method delegates to applyDeviceCleanUp directly calling the native method with the same name.
     */
    public void winosApplyDeviceCleanUp(){
        if(isLibraryLoaded()){
            try{
                instance.applyDeviceCleanUp();
            } catch(UnsatisfiedLinkError e){
                LOGGER.error("applyDeviceCleanUp failed", e);
            }
        }
    }

    /**
     * This method delegates to GetDescriptionViaDXGI directly calling the native method with the same name.
     * @param index adapter index
     * @return the description, an empty String if the library is not available
     */
    public String winosGetDescriptionViaDXGI(int index){
        if(isLibraryLoaded()){
            try{
                return instance.getDescriptionViaDXGI(index);
            } catch(UnsatisfiedLinkError e){
                LOGGER.error("getDeviceDescriptionViaDXGI failed", e);
            }
        }
        return "";
    }

    /**
     * This method delegates to GetDescriptionsViaWMI directly calling the native method with the same name.
     *
     * @return the value provided by jni, otherwise a list returning "" for positive index
     */
    public List<String> winosGetDescriptionsViaWMI(){
        List<String> descriptions = new RangeCheckStringList();
        if(isLibraryLoaded()){
            try{
                // Arrays.asList wraps the native array as a fixed-size list without the
                // RangeCheckStringList fallback, so an index past its length throws
                // IndexOutOfBoundsException instead of returning "". The range-checked list is
                // only returned when the library is not loaded or the call fails.
                descriptions = Arrays.asList(instance.getDescriptionsViaWMI());
            } catch(UnsatisfiedLinkError e){
                LOGGER.error("getDescriptionsViaWMI failed", e);
            }
        }
        return descriptions;
    }

    /**
     * This method delegates to GetAdapterCompatibilitiesViaWMI directly calling the native method with the same name.
     */
    public List<String> winosGetAdapterCompatibilitiesViaWMI(){
        List<String> adapterCompatibilities = new RangeCheckStringList();
        if(isLibraryLoaded()){
            try{
                adapterCompatibilities = Arrays.asList(instance.getAdapterCompatibilitiesViaWMI());
            } catch(UnsatisfiedLinkError e){
                LOGGER.error("getAdapterCompatibilitiesViaWMI failed", e);
            }
        }
        return adapterCompatibilities;
    }

    /**
     * This method delegates to GetDriverVersionsViaWMI directly calling the native method with the same name.
     */
    public List<String> winosGetDriverVersionsViaWMI(){
        List<String> driverVersions = new RangeCheckStringList();
        if(isLibraryLoaded()){
            try{
                driverVersions = Arrays.asList(instance.getDriverVersionsViaWMI());
            } catch(UnsatisfiedLinkError e){
                LOGGER.error("getDriverVersionsViaWMI failed", e);
            }
        }
        return driverVersions;
    }

    /**
     * This method delegates to RetrieveAllDeviceInformationViaWMI directly calling the native method with the same name.
     */
    public int winosRetrieveAllDeviceInformationViaWMI(){
        if(isLibraryLoaded()){
            try{
                return instance.retrieveAllDeviceInformationViaWMI();
            } catch(UnsatisfiedLinkError e){
                LOGGER.error("retrieveAllDeviceInformationViaWMI failed", e);
            }
        }
        return 0;
    }

    /**
     * This method delegates to GetPnPDeviceIDsViaWMI directly calling the native method with the same name.
     */
    public List<String> winosGetPnPDeviceIDsViaWMI(){
        List<String> pnpDeviceIDs = new RangeCheckStringList();
        if(isLibraryLoaded()){
            try{
                pnpDeviceIDs = Arrays.asList(instance.getPnPDeviceIDsViaWMI());
            } catch(UnsatisfiedLinkError e){
                LOGGER.error("getPnPDeviceIDsViaWMI failed", e);
            }
        }
        return pnpDeviceIDs;
    }

    /**
     * This method delegates to GetAdapterRAMsViaDXGI directly calling the native method with the same name.
     */
    public List<Long> winosGetAdapterRAMsViaDXGI(){
        List<Long> memoryValueList = new RangeCheckLongList();
        if(isLibraryLoaded()){
            try{
                long[] memoryValueArray = instance.getAdapterRAMsViaDXGI();
                for(int i = 0; i < memoryValueArray.length; i++){
                    memoryValueList.add(memoryValueArray[i]);
                }
            } catch(UnsatisfiedLinkError e){
                LOGGER.error("getAdapterRAMsViaDXGI failed", e);
            }
        }
        return memoryValueList;
    }

    /**
     * This method delegates to GetAdapterRAMsViaWMI directly calling the native method with the same name.
     */
    public List<Long> winosGetAdapterRAMsViaWMI(){
        List<Long> memoryValueList = new RangeCheckLongList();
        if(isLibraryLoaded()){
            try{
                long[] memoryValueArray = instance.getAdapterRAMsViaWMI();
                for(int i = 0; i < memoryValueArray.length; i++){
                    memoryValueList.add(memoryValueArray[i]);
                }
            } catch(UnsatisfiedLinkError e){
                LOGGER.error("getAdapterRAMsViaWMI failed", e);
            }
        }
        return memoryValueList;
    }

    /**
     * This method delegates to GetDeviceCountViaDXGI directly calling the native method with the same name returning a device count of 0 for not loaded library.
     */
    public int winosGetDeviceCountViaDXGI(){
        if(isLibraryLoaded()){
            try{
                return instance.getDeviceCountViaDXGI();
            } catch(UnsatisfiedLinkError e){
                LOGGER.error("getDeviceCountViaDXGI failed", e);
            }
        }
        return 0;
    }

    /**
     * This method delegates to GetDeviceIDViaDXGI directly calling the native method with the same name, returning the ID as upper case hex String.
     * @param iAdapterIndex adapter index
     */
    public String winosGetDeviceIDViaDXGI(int iAdapterIndex){
        if(isLibraryLoaded()){
            try{
                // The int ID is rendered as upper-case hex, zero-padded to four digits, so that it
                // can be found inside the PnP ID text.
                return String.format("%04X", instance.getDeviceIDViaDXGI(iAdapterIndex));
            } catch(UnsatisfiedLinkError e){
                LOGGER.error("getDeviceIDViaDXGI failed", e);
            }
        }
        return "";
    }

    /**
     * This method delegates to GetVendorIDViaDXGI directly calling the native method with the same name, returning the ID as upper case hex String.
     * @param iAdapterIndex adapter index
     */
    public String winosGetVendorIDViaDXGI(int iAdapterIndex){
        if(isLibraryLoaded()){
            try{
                return String.format("%04X", instance.getVendorIDViaDXGI(iAdapterIndex));
            } catch(UnsatisfiedLinkError e){
                LOGGER.error("getVendorIDViaDXGI failed", e);
            }
        }
        return "";
    }

    /**
     * This method delegates to GetDeviceIdentifierViaDXGI directly calling the native method with the same name returning an empty String for not loaded library.
     * @param iAdapterIndex adapter index
     */
    public String winosGetDeviceIdentifierViaDXGI(int iAdapterIndex){
        if(isLibraryLoaded()){
            try{
                // The int identifier is turned into its decimal String form, which serves as the
                // map key until WMI merging replaces it with a PnP ID.
                return "" + instance.getDeviceIdentifierViaDXGI(iAdapterIndex);
            } catch(UnsatisfiedLinkError e){
                LOGGER.error("getDeviceIdentifierViaDXGI failed", e);
            }
        }
        return "";
    }

    /**
     * This method delegates to GetAdapterRAMViaDXGI directly calling the native method with the same name.
     */
    public long winosGetAdapterRAMViaDXGI(int iAdapterIndex){
        if(isLibraryLoaded()){
            try{
                return instance.getAdapterRAMViaDXGI(iAdapterIndex);
            } catch(UnsatisfiedLinkError e){
                LOGGER.error("getAdapterRAMViaDXGI failed", e);
            }
        }
        return 0L;
    }

    /**
     * This method checks for Nvidia cards mixed with AMD, Barco or EIZO cards.
     */
    public MixedDeviceCheckResults checkForMixedCards(){
        int numberOfAMD = 0;
        int numberOfNVIDIA = 0;
        int numberOfBarco = 0;
        int numberOfEizo = 0;
        for(DetectedGraphicsCard detectedGraphicCard : getDetectedGraphicCards().values()){
            // The else-if chain counts each card at most once, in the order AMD, NVIDIA, Barco,
            // EIZO.
            if(isAMDCard(detectedGraphicCard.getManufacturer(), detectedGraphicCard.getDescription())){
                numberOfAMD++;
            } else if(isNVIDIACard(detectedGraphicCard.getManufacturer(), detectedGraphicCard.getDescription())){
                numberOfNVIDIA++;
            } else if(isBarcoCard(detectedGraphicCard.getDescription())){
                numberOfBarco++;
            } else if(isEIZOCard(detectedGraphicCard.getDescription())){
                numberOfEizo++;
            }
        }
        // When several mixes exist, the order of these checks sets the result: AMD before Barco
        // before EIZO.
        if((numberOfAMD != 0) && (numberOfNVIDIA != 0)){
            return MixedDeviceCheckResults.NVIDIA_AMD;
        } else if((numberOfBarco != 0) && (numberOfNVIDIA != 0)){
            return MixedDeviceCheckResults.NVIDIA_BARCO;
        } else if((numberOfEizo != 0) && (numberOfNVIDIA != 0)){
            return MixedDeviceCheckResults.NVIDIA_EIZO;
        } else{
            return MixedDeviceCheckResults.OK;
        }
    }

    /**
     * This method checks the memory of the used graphic card; if it is too low, an unused graphic card with a connected monitor and enough memory is recommended.
     */
    public MinimumDeviceMemoryCheckResults checkMinimumMemory(){
        // A card one MB below the minimum still passes: with a minimum of 512, 511 MB is accepted.
        if(getUsedGraphicCardAdapterRAMInMB() >= GraphicCardConstants.MINIMUM_VIDEO_MEMORY_IN_MB - 1){
            return MinimumDeviceMemoryCheckResults.OK;
        }
        //continue checks
        for(DetectedGraphicsCard detectedGraphicCard : getDetectedGraphicCards().values()){
            // The first unused, monitor-connected card with enough memory in map iteration order
            // is recommended.
            if(!detectedGraphicCard.isUsedGraphicCard() && detectedGraphicCard.isMonitorConnected() && detectedGraphicCard.getAdapterRAMInMB() >= GraphicCardConstants.MINIMUM_VIDEO_MEMORY_IN_MB - 1){
                setRecommendedGraphicCardDescription(detectedGraphicCard.getDescription());
                return MinimumDeviceMemoryCheckResults.APPRORPIATE_CARD_NOT_USED;
            }
        }
        return MinimumDeviceMemoryCheckResults.NO_APPROPRIATE_CARD;
    }

    /**
     * Compares two (different length) version strings with each other to check whether the detected version is greater or equal the recommended one.
     *
     * @param detectedVersion    detected version string
     * @param recommendedVersion recommended version string
     * @return boolean indicating true if the detected version is greater or equal the recommended one
     */
    protected boolean doesVersionStringMeetRequirements(String detectedVersion, String recommendedVersion){
        //compare each substring
        String[] detectedVersionSubStrings = detectedVersion.split("\\.");
        String[] recommendedVersionSubStrings = recommendedVersion.split("\\.");

        List<Integer> detectedVersionIntegerValues = new ArrayList<>();
        List<Integer> recommendedVersionIntegerValues = new ArrayList<>();
        List<String> recommendedVersionSubStringList = new ArrayList<>();
        List<String> detectedVersionSubStringList = new ArrayList<>();

        for(int i = 0; i < recommendedVersionSubStrings.length; i++){
            recommendedVersionSubStringList.add(recommendedVersionSubStrings[i]);
        }
        for(int i = 0; i < detectedVersionSubStrings.length; i++){
            detectedVersionSubStringList.add(detectedVersionSubStrings[i]);
        }

        // Both versions are compared over the longer length, with missing parts taken as 0.
        // Example: detected "391.35" and recommended "391.35.1" become 391.35.0 against 391.35.1,
        // so the result is false; "4.2" against "4.2.0" is equal and yields true.
        int maximalVersionStringLength = Math.max(recommendedVersionSubStrings.length, detectedVersionSubStrings.length);
        int subStringLengthDifference = Math.abs(recommendedVersionSubStrings.length - detectedVersionSubStrings.length);

        //pad the shorter version with zeros
        if(recommendedVersionSubStrings.length < detectedVersionSubStrings.length){
            // The loop index is only a counter; it adds exactly subStringLengthDifference zeros.
            for(int i = maximalVersionStringLength - subStringLengthDifference; i < maximalVersionStringLength; i++){
                recommendedVersionSubStringList.add("0");
            }
        } else{
            for(int i = maximalVersionStringLength - subStringLengthDifference; i < maximalVersionStringLength; i++){
                detectedVersionSubStringList.add("0");
            }
        }

        // Integer.parseInt throws NumberFormatException for any non-numeric part, such as a letter
        // prefix or an empty part from "" or "1..2".
        for(int i = 0; i < maximalVersionStringLength; i++){
            recommendedVersionIntegerValues.add(Integer.parseInt(recommendedVersionSubStringList.get(i)));
            detectedVersionIntegerValues.add(Integer.parseInt(detectedVersionSubStringList.get(i)));
        }

        // The first differing part decides, comparing numerically, so "10" is greater than "9"
        // here unlike in a String comparison.
        for(int i = 0; i < maximalVersionStringLength; i++){
            Integer recommendedVersionIntegerValue = recommendedVersionIntegerValues.get(i);
            Integer detectedVersionIntegerValue = detectedVersionIntegerValues.get(i);
            if(recommendedVersionIntegerValue > detectedVersionIntegerValue){
                return false;
            } else if(recommendedVersionIntegerValue < detectedVersionIntegerValue){
                return true;
            }
        }
        return true;
    }

    /**
     * Returns if software rendering is enforced on VRT based on driver versions
     *
     * @return true if software rendering is enforced based on driver versions
     */
    public boolean isVRTSoftwareRenderingForcedByDriverVersion(){
        return vrtSoftwareRenderingForcedByDriverVersion;
    }

    /**
     * Sets if VRT software rendering is enforced based on driver versions
     *
     * @param vrtSoftwareRenderingForcedByDriverVersion true if VRT software rendering is enforced based on driver versions
     */
    public void setVRTSoftwareRenderingForcedByDriverVersion(boolean vrtSoftwareRenderingForcedByDriverVersion){
        this.vrtSoftwareRenderingForcedByDriverVersion = vrtSoftwareRenderingForcedByDriverVersion;
    }

    /**
     * Returns if software rendering is enforced on VRT based on graphic card and Driver Version
     *
     * @return true if software rendering is enforced based on graphic card and driver version
     */
    public boolean isVRTSoftwareRenderingForcedByHardware(){
        return vrtSoftwareRenderingForcedByHardware;
    }

    /**
     * Sets if VRT software rendering is enforced based on graphic card and driver version
     *
     * @param vrtSoftwareRenderingForcedByHardware true if VRT software rendering is enforced based on graphic card and driver version
     */
    public void setVRTSoftwareRenderingForcedByHardware(boolean vrtSoftwareRenderingForcedByHardware){
        this.vrtSoftwareRenderingForcedByHardware = vrtSoftwareRenderingForcedByHardware;
    }

    protected void setRecommendedGraphicCardDescription(String recommendedGraphicCardDescription){
        this.recommendedGraphicCardDescription = recommendedGraphicCardDescription;
    }

    protected ConcurrentHashMap<String, DetectedGraphicsCard> getDetectedGraphicCards(){
        return detectedGraphicCards;
    }

    /**
     * A replaced instance is returned by getInstance as is, without retrieveAllInformation being
     * run on it.
     */
    protected static void setInstance(GraphicCardProperties instance){
        GraphicCardProperties.instance = instance;
    }

    public boolean isLibraryLoaded(){
        return libraryLoaded;
    }

    protected boolean isWindowsXP(){
        return OSVersion.isWindowsXP();
    }

    /**
     * Returns the Nvidia driver version.
     *
     * @return the Nvidia driver version.
     */
    protected String getNVIDIADriverVersion(){
        return NvidiaDriver.getVersionAsFormattedString();
    }

    static {
        // load the native library once
        libraryLoaded = LibLoader.loadLibrary("VisusClient");
    }
}
