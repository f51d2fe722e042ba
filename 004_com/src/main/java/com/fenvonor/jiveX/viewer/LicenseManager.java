package com.fenvonor.jiveX.viewer;

import com.fenvonor.tools.control.license.util.VisusLicenseConstants;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.StringCrypt;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.system.JavaRuntimeInfo;

import java.util.Vector;

/**
 * Manages license relevant informations within jiveX Viewers.
 * Provides helper methods to ask for license relevant information.
 *
 */
public class LicenseManager implements LicenseTypes {

	private static final String NO_LICENSE_MESSAGE = "No License specified";

	private static Logger LOG = LoggerFactory.getInstance("jx.vb.license");

	/**
	 * Created on the first getInstance call. All license state lives in this single instance.
	 */
	private static LicenseManager instance = null;

	private boolean fullAccess = false;

	/**
	 * The current license type
	 */
	private String licenseType = STANDARD; //initialisieren mit standard Lizenz
			
	/**
	 * A value which specifies what to use if there is an unspecified LicenseType
	 */
	private String unspecifiedType = NOT_SPECIFIED;
	
	/**
	 * A description of the license belonging to this instance. Could be an empty
	 * string or a license server description or similar.
	 */
	private String licenseDescription = NO_LICENSE_MESSAGE;
	

	/**
	 * System property to allow / disallow force 32 bit viewing
	 */
	private static final boolean allow32Bit = Boolean.valueOf(System.getProperty("jx.advclient.allow32Bit","false")).booleanValue();

	/**
	 * isModeOn is true only for MODE_ON. MODE_EXTENDED reports false there.
	 */
	public static final int MODE_OFF = 0;
	public static final int MODE_ON = 1;
	public static final int MODE_EXTENDED = 2;

	
	private int mode;

	/**
	 * System property to control 3DVRT availability.
	 */
	private boolean disable3DVRT = Boolean.valueOf(System.getProperty("jx.rv.disable3DVRT","false")).booleanValue();
	
	/**
	 * Set to true to enable the orthogonal series generator.
	 */
	private boolean orthogonalSeriesEnabled = Boolean.getBoolean("jx.vb.enableOrthogonalSeriesGenerator");

	
	/**
	 * Holds product names as resolved by VisusLicenseConstants. addProduct keeps entries unique.
	 */
	private Vector<String> enabledProducts = new Vector<String>();


	/**
	 * Returns the one and only instance of LicenseManager existing.
	 * 
	 * @return LicenseManager static instance
	 */
	public static LicenseManager getInstance()
	{
		if (instance == null)
		{
			instance = new LicenseManager();
		}
		return instance;
	}
	
	/**
	 * Private constructor to ensure Singleton pattern.
	 */
	private LicenseManager()
	{
		//show mode off
		this.mode = MODE_OFF;
	}
	
	/**
	 * Sets a description for the current License
	 * 
	 * @param desc LicenseDescription
	 */
	public void setLicenseDescription( String desc )
	{
		licenseDescription = desc;
	}

	/**
	 * Returns the current LicenseDescription.
	 * 
	 * @return LicenseDescription
	 */
	public String getLicenseDescription()
	{
		return licenseDescription;
	}
	
	/**
	 * Sets a value which should be used if there is an unspecified value for a
	 * Licensetype
	 * 
	 * @param s 
	 */
	public void setUnspecifiedType( String s )
	{
		// Null is replaced, so unspecifiedType is never null for the comparison in
		// isTypeSpecified.
		if (s == null)
			s = NOT_SPECIFIED;
		unspecifiedType = s;
	}

	/**
	 * Returns the current UnspecifiedType;
	 * 
	 * @return type
	 */
	public String getUnspecifiedType()
	{
		return unspecifiedType;
	}

	/**
	 * Sets a new LicenseType string defining the current license. In the appropriate
	 * viewer this can than be used to enable/disable features.
	 * 
	 * @param type licence string
	 */
	public void setLicenseType(String type)
	{
		if (type == null)
			type = NOT_SPECIFIED;
		licenseType = type;
	}

	/**
	 * Returns the current license type 
	 * @return the licenseType
	 */
	public String getLicenseType() {
		return licenseType;
	}

	/**
	 * returns if current LicenseType ist specified.
	 * 
	 * @return isSpecified
	 */
	public boolean isTypeSpecified()
	{
		// Compares case-insensitively against the configurable unspecifiedType, which is
		// "notspecified" by default.
		if (licenseType.equalsIgnoreCase(unspecifiedType))
			return false;
		return true;
	}

	/**
	 * returns if current Type is DV license.
	 * 
	 * @return isDvLicense
	 */
	public boolean isDvLicense() {
		return licenseType.equalsIgnoreCase(DV);
	}

	/**
	 * Returns if current is Standard viewer.
	 * 
	 * @return isStandard
	 */
	public boolean isStandard() {
		// A review license counts as standard.
		return licenseType.equalsIgnoreCase(STANDARD) || licenseType.equalsIgnoreCase(REVIEW);
	}
	
	/**
	 * Returns if current is mammo viewer.
	 * 
	 * @return isMammo
	 */
	public boolean isMammo() {
		return licenseType.equalsIgnoreCase(MAMMO) || licenseType.equalsIgnoreCase(MAMMOGRAPHY);
	}
	
	/**
	 * Returns if current is tomo viewer.
	 * 
	 * @return isTomo
	 */
	public boolean isTomo() {
		return licenseType.equalsIgnoreCase(TOMO);
	}

	/**
	 * Returns if this is the QA license.
	 * 
	 * @return isQA
	 */
	public boolean isQa() {
		return licenseType.equalsIgnoreCase(QA);
	}	

	/**
	 * Sets the viewer in mode specified by MODE_XXX
	 * 
	 * @param mode
	 */
	public void setMode( int mode ) {
		this.mode = mode;
	}

	/**
	 * Returns the current mode the viewmode is set to.
	 * 
	 * @return current mode code
	 */
	public int getMode() {
		return mode;
	}

	/**
	 *  @return isModeON
	 */
	public boolean isModeOn() {
		return mode == MODE_ON;
	}
	
	/**
	 * Returns true if this is the GO license.
	 * 
	 * @return isGo
	 */
	public boolean isGo() {
		return licenseType.equalsIgnoreCase(GO);
	}

	/**
	 * Returns if this is the GO diagnostic license.
	 * 
	 * @return isGoDiagnostic
	 */
	public boolean isGoDiagnostic() {
		return licenseType.equalsIgnoreCase(GO_DIAGNOSTIC);
	}

	/**
	 * Returns if this is a diagnostic licence.
	 * 
	 * @return isDiagnostic
	 */
	public boolean isDiagnostic() {
		return licenseType.equalsIgnoreCase(DIAGNOSTIC) || licenseType.equalsIgnoreCase(DIAG_SHORT);
	}

	/**
	 * Returns if this is a advanced licence.
	 * 
	 * @return isAdvanced
	 */
	public boolean isAdvanced() {
		return licenseType.equalsIgnoreCase(ADVANCED) || licenseType.equalsIgnoreCase(ADV_SHORT);
	}

	/**
	 * Returns if this is a demonstration licence.
	 * 
	 * @return isDemonstration
	 */
	public boolean isDemonstration() {
		return licenseType.equalsIgnoreCase(DEMONSTRATION) || licenseType.equalsIgnoreCase(DEMO_SHORT);
	}

	/**
	 * Returns the statement if the current license is a demnstration or an advanced license.
	 * 
	 * @return isDemoOrAdvanced
	 */
	public boolean isDemoOrAdvanced()
	{
		return (isDemonstration() || isAdvanced());
	}

	/**
	 * Return true if this is a Diagnostic license or higher.
	 * 
	 * @return isDiagnosticOrHigher
	 */
	public boolean isDiagnosticOrHigher()
	{
		// Includes advanced, demonstration, mammo, tomo and go.diagnostic. Standard, review, qa,
		// go and dv are not included.
		return (isDiagnostic() || isGoDiagnostic() || isAdvanced() || isDemonstration() || isMammo() || isTomo());
	}

	/**
	 * Returns if this is a mammo or tomo license.
	 * 
	 * @return isMammoOrTomo
	 */
	public boolean isMammoOrTomo() {
		return isMammo() || isTomo();
	}
	
	/**
	 * Some products need to be able to work with any type of license
	 * 
	 * @return isAnyLicenseTier
	 */
	public boolean isAnyLicenseTier() {
		// Go, dv and unrecognised strings are not part of any tier.
		return isStandard() || isQa() || isDiagnosticOrHigher();
	}

	/**
	 * Orthogonal series generation is available for demonstration, advanced, mammo or tomo,
	 * or with product 95 (or a diagnostic or higher license) if enabled by system property
	 * and the license is not standard.
	 * 
	 * @return isOrthogonalSeriesLicensed
	 */
	public boolean isOrthogonalSeriesLicensed() {
		// The last branch covers, for example, a qa license with product 95 and the system
		// property set. A standard or review license never qualifies through it.
		return isDemoOrAdvanced() ||
				isMammoOrTomo() ||
				( isProduct95OrFullAllowed() && orthogonalSeriesEnabled && !isStandard() );
	}
	
	/**
	 * Returns if this is a demonstration, advanced, mammo or tomo license.
	 * 
	 * @return isDemoOrAdvanced or isMammo or isTomo
	 */
	public boolean isAdvancedOrMammoTomo()
	{
		return isDemoOrAdvanced() || isMammoOrTomo();
	}

	/**
	 * Image Registration needs Product 130 plus Diagnostic or Adv.
	 * 
	 * @return isImageRegistrationAllowed
	 */
	public boolean isImageRegistrationAllowed()
	{
		// A 32-bit runtime only logs a warning here. A non-Windows OS denies the feature.
		boolean allowed = isFeatureAllowed( isProductEnabled( 130 ) );
		if( allowed && !JavaRuntimeInfo.is64Bit() )
		{
			LOG.warn("Image registration requires a 64 Bit System!");
		}
		if( allowed && !OSVersion.isWindows() )
		{
			allowed = false;
			LOG.fatal("Image registration is only available on Windows computer");
		}
		return allowed;
	}

	/**
	 * Volumerendering needs Product 129 plus Diagnostic or Adv.
	 * 
	 * @return isVolumeRenderingAllows
	 */
	public boolean isVolumeRenderingAllowed()
	{	
		// disable3DVRT denies the feature before the OS check, so that case writes no fatal log.
		boolean allowed = isFeatureAllowed( isProductEnabled( 129 ) );
		if( allowed && (!JavaRuntimeInfo.is64Bit() ) )
		{
			LOG.warn("Volumerendering requires a 64 Bit System!");
		}
		if( allowed && disable3DVRT )
		{
			allowed = false;
		}
		if( allowed  && (!OSVersion.isWindows() ) )
		{
			allowed = false;
			LOG.fatal("Volumerendering is only available on Windows computer");
		}
		return allowed;
	}

	
	/**
	 * There are two routes. Either the product is enabled with a diagnostic, mammo or tomo
	 * license, or the license is demo or advanced with the product ignored. For example, advanced
	 * on a 32-bit runtime without jx.advclient.allow32Bit gives false.
	 */
	boolean isFeatureAllowed(boolean productEnabled)
	{
		boolean featureAllowed = false;

		// diagnostic, mammo or tomo with the product enabled
		featureAllowed |= productEnabled && (isDiagnostic() || isMammoOrTomo() );

		// advanced or demo on 64 bit, or if 32 bit is allowed
		featureAllowed |= isDemoOrAdvanced() && (JavaRuntimeInfo.is64Bit() || allow32Bit );
		
		return featureAllowed;
	}
	
	/**
	 * 
	 * @return isBit64ProductAllowed
	 */
	public boolean isBit64ProductAllowed()
	{
		// Needs both product 135 and a 64-bit runtime.
		return isProductEnabled( 135 ) && JavaRuntimeInfo.is64Bit();
	}
	
	/**
	 * 
	 * @return isBasicViewerAllowed
	 */
	public boolean isBasicViewerAllowed()
	{
		return isDemonstration() || isAdvanced() || isDvLicense() || isDiagnostic() || isQa() || isStandard();
	}
	
	public boolean isAdvancedViewingAllowed()
	{
		// Tomo is allowed here even though isBasicViewerAllowed excludes it. Mammo gets through
		// only via product 135 on a 64-bit runtime.
		return isTomo() || isBit64ProductAllowed() || isBasicViewerAllowed();
	}

	
	public boolean isProduct111Enabled()
	{
		return isProductEnabled( 111 );
	}
	
	/**
	 * Returns if product 108 is enabled with a diagnostic or higher license,
	 * or if the system property flag is set.
	 * 
	 * @return product108 or override
	 */
	public boolean isProduct108OrOverride() {
		// Also true when a system property, whose name is stored encrypted, equals exactly "true"
		// in lower case. The default of "" never matches.
		return (isProductEnabled(108) && isDiagnosticOrHigher() ) || System.getProperty(StringCrypt.decryptString("DB$J_bXkh]$8L?$HJ$;D78B;:"),"").equals("true");
	}
	
	public boolean isProduct112Enabled()
	{
		return isProductEnabled( 112 );
	}
	
	public boolean isVesselAnalysisAllowed()
	{
		// Requires a demonstration or advanced license. Diagnostic, mammo or tomo are not enough
		// even with product 128.
		boolean allowVA = isProductEnabled( 128 ) && isDemoOrAdvanced();
		if( allowVA && (!OSVersion.isWindows() ) ) 
		{
			allowVA = false;
			LOG.fatal("Vessel analysis is only available on Windows computer");
		}
		return allowVA;
	} 
	
	public boolean isProduct95OrFullAllowed() {
		return isProductEnabled( 95 ) || isDiagnosticOrHigher();
	}
	
	public boolean isProduct105Allowed() {
		return isProductEnabled( 105 ) || isDemonstration();
	}
	
	public boolean isProduct105FullAllowed() {
		return isProductEnabled( 105 ) && isDiagnosticOrHigher();
	}

	/**
	 * Returns if product 105 is allowed for any tier
	 * 
	 * @return isProduct105AnyLicenseTierAllowed
	 */
	public boolean isProduct105AnyTierAllowed() {
		return isProductEnabled( 105 ) && isAnyLicenseTier();
	}
	
	/**
	 * Same as isProduct105FullAllowed, plus setFullAccess(true).
	 */
	public boolean isProduct105FullWithOverride() {
		return isProductEnabled( 105 ) && isDiagnosticOrHigher() && fullAccess;
	}

	/**
	 * Returns if product 105 with override is allowed for any tier
	 * @return isProduct105AnyLicenseTierWithOverrideAllowed
	 */
	public boolean isProduct105AnyTierWithOverride() {
		return isProductEnabled( 105 ) && isAnyLicenseTier() && fullAccess;
	}

	/**
	 * returns true if unspecified Type is valid, or false otherwise
	 * 
	 * @return isTypeValid
	 */
	public boolean isUnspecifiedTypeValid()
	{
		return isValidLicenseType(unspecifiedType);
	}

	/**
	 * Tests if provided string is a valid license type.
	 * 
	 * @param s
	 * @return isValidType
	 */
	public boolean isValidLicenseType(String s)
	{
		// Throws NullPointerException for a null argument. NOT_SPECIFIED counts as valid.
		return ( s.equalsIgnoreCase(STANDARD) ||
				 s.equalsIgnoreCase(REVIEW) ||
				 s.equalsIgnoreCase(MAMMO) ||
				 s.equalsIgnoreCase(MAMMOGRAPHY) ||
				 s.equalsIgnoreCase(DIAGNOSTIC) ||
				 s.equalsIgnoreCase(DIAG_SHORT) ||
				 s.equalsIgnoreCase(ADVANCED) ||
				 s.equalsIgnoreCase(ADV_SHORT)  ||
				 s.equalsIgnoreCase(TOMO) ||
				 s.equalsIgnoreCase(DEMONSTRATION) ||
				 s.equalsIgnoreCase(DEMO_SHORT) ||
				 s.equalsIgnoreCase(GO) ||
				 s.equalsIgnoreCase(GO_DIAGNOSTIC)||
				 s.equalsIgnoreCase(QA)||
				 s.equalsIgnoreCase(NOT_SPECIFIED) );
	}
	
	/**
	 * Sets whether to disable 3DVRT or not.
	 * 
	 * @param disable3DVRT
	 */
	public void setDisable3DVRT(boolean disable3DVRT)
	{
		this.disable3DVRT = disable3DVRT;
	}

	public boolean isLicenseTypeAllowed(String licenseType) {
		// A type that StringTool.isDefined rejects is treated as standard.
		if (!StringTool.isDefined(licenseType)) {
			licenseType = STANDARD;
		}
		
		if (!isValidLicenseType(licenseType)){
			return false;
		}
		
		// These branches match the exact lower-case constants. Valid types without a branch, such
		// as review, qa or go, return false.
		if (licenseType.equals(STANDARD)) {
			return isAnyLicenseTier();
		}
		if (licenseType.equals(DIAGNOSTIC)){
			return isDiagnosticOrHigher();
		}
		if (licenseType.equals(ADVANCED)){
			return isDemoOrAdvanced();
		}
		if (licenseType.equals(DEMONSTRATION)){
			return isDemonstration();
		}
		// A tomo license also satisfies a request for mammo.
		if (licenseType.equals(MAMMO)){
			return isMammoOrTomo();
		}
		if (licenseType.equals(TOMO)){
			return isTomo();
		}
		if (licenseType.equals(DV)) {
			return isDvLicense();
		}
		if (licenseType.equals(GO_DIAGNOSTIC)){
			return isGoDiagnostic();
		}
		return false;
	}

	public boolean containsProduct(String product) {
		return enabledProducts.contains(product);
	}

	public boolean isProductEnabled(int productId) {
		// Membership is checked by name, so the id only matters through its mapping in
		// VisusLicenseConstants.
		return containsProduct( VisusLicenseConstants.getProductName(productId) );
	}

	public void addProduct(String product) {
		if (!enabledProducts.contains(product)) {
			enabledProducts.add(product);
		}
	}

	public void addProduct(int productId) {
		addProduct( VisusLicenseConstants.getProductName(productId) );
	}
	
	public void removeProduct(String product) {
		if (enabledProducts.contains(product)) {
			enabledProducts.remove(product);
		}
	}
	
	public void removeProduct(int productId) {
		removeProduct( VisusLicenseConstants.getProductName(productId) );
	}

	public boolean isFullAccessEnabled() {
		return fullAccess;
	}

	public void setFullAccess(boolean fullAccess) {
		this.fullAccess = fullAccess;
	}

	public boolean isDiagnosticTier() {
		return isDiagnosticOrHigher();
	}

	/**
	 * Whether the segmentation results of CAD (region marks on the images) may be shown: they are
	 * diagnostic findings, so a diagnostic tier or higher is needed; no product of its own exists.
	 */
	public boolean isSegmentationEnabled() {
		return isDiagnosticOrHigher();
	}

	/**
	 * Whether measurements may be shown, the CAD measurement marks among them: part of the basic
	 * viewer, so the tiers of the basic viewer; no product of its own exists.
	 */
	public boolean isMeasurementEnabled() {
		return isBasicViewerAllowed();
	}
}
