/*
 * Stores a treating doctor's details as string fields. Callers read them by string code and write
 * them by enum constant. The nested enum's toString gives each constant its lower-case code,
 * getAttributeByCode maps a code back to its constant, and getValueByCode uses that lookup to pick
 * the field. setValue takes the constant directly and overwrites the one matching field.
 */
package com.fenvonor.jiveX.general.data.reporting.model.masc;

/**
 * Daten eines behandelnden Arztes
 */
public class MaSc60BehandelnderArzt extends MaSc60ArrayAbstract {

	public static final String BEHANDELNDERARZT = "behandelnderArzt";

	/**
	 * Enum für die Arzt-Params die von Masc erwartet werden
	 */
	public enum MaSc60BehandelnderArztAttribute {
		NACHNAME, 
		VORNAMEN, 
		TITEL,
		GESCHLECHT, 
		ANSCHRIFTENZEILE1,
		ANSCHRIFTENZEILE2,
		STRASSEHNR,
		PLZ, 
		ORT, 
		ROLLE;

		/**
		 * Each code is lower case, including "strassehnr" for STRASSEHNR, whose field is named
		 * strasseHnr. The final empty string is reached only by a constant that lacks a case.
		 */
		public String toString() {
			switch (this) {

				case ANSCHRIFTENZEILE1:
					return "anschriftenzeile1";
				case ANSCHRIFTENZEILE2:
					return "anschriftenzeile2";
				case GESCHLECHT:
					return "geschlecht";
				case NACHNAME:
					return "nachname";
				case ORT:
					return "ort";
				case PLZ:
					return "plz";
				case ROLLE:
					return "rolle";
				case STRASSEHNR:
					return "strassehnr";
				case TITEL:
					return "titel";
				case VORNAMEN:
					return "vornamen";
				
			}

			return "";
		}
		
		/**
		 * Returns the first constant whose code equals the argument, or null for an unknown or
		 * null code.
		 */
		public static MaSc60BehandelnderArztAttribute getAttributeByCode(String code){
			MaSc60BehandelnderArztAttribute[] values = MaSc60BehandelnderArztAttribute.values();
			
			for (MaSc60BehandelnderArztAttribute maSc60BehandelnderArztAttribute : values) {
				if(maSc60BehandelnderArztAttribute.toString().equals(code)){
					return maSc60BehandelnderArztAttribute;
				}
			}
			return null;
		}
		
		public static String[] valuesToCodes(){
			MaSc60BehandelnderArztAttribute[] values = MaSc60BehandelnderArztAttribute.values();
			String[] valuesString = new String[values.length];
			
			for (int i = 0; i < values.length; i++) {
				MaSc60BehandelnderArztAttribute maSc60BehandelnderArztAttribute = values[i];
				valuesString[i] = maSc60BehandelnderArztAttribute.toString();
			}
			
			return valuesString;
		}
	}

	private String nachname;
	private String vornamen;
	private String titel;
	private String geschlecht;
	private String anschriftenzeile1;
	private String anschriftenzeile2;
	private String strasseHnr;
	private String plz;
	private String ort;
	private String rolle;

	public String getNachname() {
		return nachname;
	}

	public String getVornamen() {
		return vornamen;
	}

	public String getTitel() {
		return titel;
	}

	public String getRolle() {
		return rolle;
	}

	@Override
	public String getValueByCode(String code) {
		MaSc60BehandelnderArztAttribute attribute = MaSc60BehandelnderArztAttribute.getAttributeByCode(code);			
		
		// An unknown code returns an empty string here, and this also keeps the switch below from
		// receiving null and throwing. A known code whose field was never set returns null
		// instead, so callers see "" and null in different cases.
		if(attribute == null){
			return "";
		}
		
		switch (attribute) {
			
		case ANSCHRIFTENZEILE1:
			return anschriftenzeile1;
		case ANSCHRIFTENZEILE2:
			return anschriftenzeile2;
		case GESCHLECHT:
			return geschlecht;
		case NACHNAME:
			return nachname;
		case ORT:
			return ort;
		case PLZ:
			return plz;
		case ROLLE:
			return rolle;
		case STRASSEHNR:
			return strasseHnr;
		case TITEL:
			return titel;
		case VORNAMEN:
			return vornamen;
		}

		return "";
	}
	
	/**
	 * The attribute must be non-null, because switching on null throws NullPointerException.
	 * Exactly one field is overwritten, with the value stored as given.
	 */
	public void setValue(MaSc60BehandelnderArztAttribute aufnahmeAttribute, String value){
		
		switch (aufnahmeAttribute) {
			
			case ANSCHRIFTENZEILE1:
				this.anschriftenzeile1= value;
				break;
			case ANSCHRIFTENZEILE2:
				this.anschriftenzeile2= value;
				break;
			case GESCHLECHT:
				this.geschlecht = value;
				break;
			case NACHNAME:
				this.nachname = value;
				break;
			case ORT:
				this.ort = value;
				break;
			case PLZ:
				this.plz = value;
				break;
			case ROLLE:
				this.rolle = value;
				break;
			case STRASSEHNR:
				this.strasseHnr = value;
				break;
			case TITEL:
				this.titel = value;
				break;
			case VORNAMEN:
				this.vornamen = value;
				break;

		}
	}
	

}
