/*
 * Maps each custom attribute constant to the case-sensitive string code it is known by, and sorts
 * the constants into static arrays. isOfTypeBoolean, isOfTypeArray and isOfTypeDate each test
 * whether a constant is listed in one of these arrays, so a constant's kind is decided by which
 * array lists it and not by anything stored on the constant. getByCode turns an incoming code back
 * into a constant. wsAufnahmeDTO and wsAnamneseDTO are further fixed selections that overlap;
 * FALLNUMMER and OHNEVORAUFNAHMEN, for example, appear in both.
 */
package com.fenvonor.jiveX.general.data.reporting.model.masc;

import java.util.Arrays;
import java.util.List;

/**
 * Definiert verschiedene CustomAttribute Typen
 */
public enum MaSc60AttributeDescriptorTypes {
	//Anamnese_BI Reports
	FALLNUMMER						("fallnummer"),
	BEARBEITER						("bearbeiter"),
	AUSFUEHRUNGSDATUM				("ausfuehrungsdatum"),
	SPEICHERDATUM					("speicherdatum"),
	
	VORAUFNINLETZTEN12MON			("voraufnInLetzten12Mon"),
	MAMMODATUMAUSSERHALB			("mammoDatumAusserhalb"),
	VORAUFNAHMENVORHANDEN			("voraufnahmenVorhanden"),

	MAMMODATUMANDERESE				("mammoDatumAndereSe"),
	VORAUFNINLETZTEN22MON			("voraufnInLetzten22Mon"),
	VORAUFNAHMENANDERESEVORHANDEN	("voraufnahmenAndereSeVorhanden"),

	SENAME							("seName"),
	SESTRASSEHNR					("seStrasseHnr"),
	SEPLZ							("sePlz"),
	SEORT							("seOrt"),
	
	BRUSTKREBSAUFNBERECHTIGUNG		("brustkrebsAufnBerechtigung"),
	KRANKENKASSE					("krankenkasse"),
	BEHANDELNDEAERZTE				("behandelndeAerzte"),
	
	BRUSTERKRANKUNGEN				("brustErkrankungen"),
	BRUSTBESCHWERDEN				("brustBeschwerden"),
	
	//Aufnahme Reports
	KLINISCHEAUFFAELLIGKEITEN		("klinischeAuffaelligkeiten"),
	BEMERKUNGEN						("bemerkungen"),	
	BEGRUENDUNGOHNEVORAUFNAHMEN		("begruendungOhneVoraufnahmen"),
	GERAET							("geraet"),
	BEGRUENDUNGABBRUCH				("begruendungAbbruch"),
	
	AUFNAHMEN						("aufnahmen"),
	OHNEVORAUFNAHMEN				("ohneVoraufnahmen"),
	ABBRUCH							("abbruch");
	
	public final static String ANAMNESE = "Anamnese";
	public final static String AUFNAHME_VORGANG = "AufnahmeVorgang";
	
	/**
	 * Set once by the constructor from the literal beside each constant; getByCode compares
	 * against it with exact, case-sensitive equals.
	 */
	private String code;
	
	/**
	 * isOfTypeBoolean reports a constant as boolean only if it is listed here, so a new boolean
	 * attribute must be added to this array. The array can refer to the constants because enum
	 * constants are initialized before the other static fields.
	 */
	private static MaSc60AttributeDescriptorTypes[] booleanTypes = new MaSc60AttributeDescriptorTypes[] {
		OHNEVORAUFNAHMEN,
		ABBRUCH,
		VORAUFNAHMENVORHANDEN,
		VORAUFNINLETZTEN22MON,	
		VORAUFNAHMENANDERESEVORHANDEN
	};

	public static MaSc60AttributeDescriptorTypes[] arrayTypes = new MaSc60AttributeDescriptorTypes[] {
		BEHANDELNDEAERZTE,
		BRUSTERKRANKUNGEN,
		BRUSTBESCHWERDEN,
		KLINISCHEAUFFAELLIGKEITEN,		
		AUFNAHMEN
	};	
	
	public static MaSc60AttributeDescriptorTypes[] wsAufnahmeDTO = new MaSc60AttributeDescriptorTypes[] {
		FALLNUMMER,
		BEARBEITER,
		AUSFUEHRUNGSDATUM,
		SPEICHERDATUM,
		
		BEGRUENDUNGOHNEVORAUFNAHMEN,
		OHNEVORAUFNAHMEN,
		ABBRUCH,
		BEGRUENDUNGABBRUCH,
		GERAET,				
		AUFNAHMEN,		
		KLINISCHEAUFFAELLIGKEITEN,			
		BEMERKUNGEN
	};	
	
	public static MaSc60AttributeDescriptorTypes[] wsAnamneseDTO = new MaSc60AttributeDescriptorTypes[] {
		FALLNUMMER,
		BEARBEITER,
		AUSFUEHRUNGSDATUM,
		SPEICHERDATUM,
		
		BEGRUENDUNGOHNEVORAUFNAHMEN,
		OHNEVORAUFNAHMEN,
		
		VORAUFNINLETZTEN12MON,
		MAMMODATUMAUSSERHALB,
		VORAUFNAHMENVORHANDEN,
		MAMMODATUMANDERESE,
		VORAUFNINLETZTEN22MON,
		VORAUFNAHMENANDERESEVORHANDEN,
		
		SENAME,
		SESTRASSEHNR,
		SEPLZ,
		SEORT,
		BRUSTKREBSAUFNBERECHTIGUNG,		
		KRANKENKASSE,		
		BEHANDELNDEAERZTE,				
		BRUSTERKRANKUNGEN,			
		BRUSTBESCHWERDEN			
	};	
	
	/**
	 * Only AUSFUEHRUNGSDATUM and SPEICHERDATUM count as dates; every other constant gives false
	 * from isOfTypeDate.
	 */
	private static MaSc60AttributeDescriptorTypes[] dateTypes = new MaSc60AttributeDescriptorTypes[] {
		AUSFUEHRUNGSDATUM,
		SPEICHERDATUM
	};
	
	
	MaSc60AttributeDescriptorTypes(String code) {
		this.code = code;
	}
	
	/**
	 * @return the code
	 */
	public String getCode() {
		return this.code;
	}
	
	/**
	 * Scans the constants in declaration order and returns the first whose code equals the
	 * argument, or null when none matches. For example "seName" gives SENAME, but "SENAME" gives
	 * null. A null argument also yields null, because equals is called on the non-null stored
	 * code.
	 */
	public static MaSc60AttributeDescriptorTypes getByCode (String descriptorCode) {
		List<MaSc60AttributeDescriptorTypes> all = Arrays.asList(MaSc60AttributeDescriptorTypes.values());
		for (MaSc60AttributeDescriptorTypes descriptorType : all) {
			if (descriptorType.getCode().equals(descriptorCode)) {
				return descriptorType;
			}
		}
		return null;
	}
	
	/**
	 * contains uses equals, and none of the arrays holds null, so a null descriptor gives false.
	 */
	public static boolean isOfTypeBoolean(MaSc60AttributeDescriptorTypes descriptor){
		return Arrays.asList(booleanTypes).contains(descriptor);		
	}
	
	public static boolean isOfTypeArray(MaSc60AttributeDescriptorTypes descriptor){
		return Arrays.asList(arrayTypes).contains(descriptor);		
	}
	
	public static boolean isOfTypeDate(MaSc60AttributeDescriptorTypes descriptor){
		return Arrays.asList(dateTypes).contains(descriptor);		
	}
}
