/*
 * Holds one exposure record as a set of string fields and lets callers reach each field either by
 * enum constant or by its string code. The nested enum's toString is the only place the code
 * strings are written, and getAttributeByCode and valuesToCodes both rely on it. getValueByCode,
 * which overrides the parent class, passes the looked-up constant to getValue. setValue is the
 * matching writer, and setSeite and setProjektionsart write the same fields that SEITE and
 * PROJEKTIONSART select.
 */
package com.fenvonor.jiveX.general.data.reporting.model.masc;

public class MaSc60Aufnahme extends MaSc60ArrayAbstract  {

	public static final String AUFNAHME= "aufnahme"; 
	
	/**
	 * Enum für die Aufnamhmeparameter die von Masc erwartet werden
	 */
	public enum MaSc60AufnameAttribute {
		BILDNUMMER,			// z.B. 123
		PROJEKTIONSART, 	// z.B. CC, MLO, FEW etc.
		SEITE, 				// wird ergänzt durch UI (Frontend)
		FREITEXT,
		ROEHRENSPANNUNG, 
		MITTLEREPARENCHYMDOSIS,
		ANODENMATERIAL,
		AUFNAHMEWINKEL,
		KOMPRESSIONSDRUCK,
		KOMPRESSIONSSCHICHTDICKE,
		FILTERMATERIAL,
		EINFALLDOSISDGY,
		EINFALLDOSISMGY,
		ROEHRENSTROMZEITPRODUKT,
		ROEHRENSTROMZEITPRODUKT2,
		ROEHRENSTROMZEITPRODUKTSTROM,
		ROEHRENSTROMZEITPRODUKTZEIT,
		BEGRUENDUNG,
		STUDYINSTANCEUID;
				
		/**
		 * Returns the external code for the constant. Each constant has a case, so the trailing
		 * empty string is reached only by a constant added without one. Codes mix their casing,
		 * for example "roehrenStromZeitprodukt" against "roehrenStromZeitProduktStrom", and
		 * lookups compare them exactly.
		 */
		public String toString(){
			switch (this) {				
				case ANODENMATERIAL:
					return "anodenmaterial";
				case AUFNAHMEWINKEL:
					return "aufnahmewinkel";
				case BEGRUENDUNG:
					return "begruendung";
				case BILDNUMMER:
					return "bildnummer";
				case EINFALLDOSISDGY:
					return "einfallDosisDgy";
				case EINFALLDOSISMGY:
					return "einfallDosisMgy";
				case FILTERMATERIAL:
					return "filtermaterial";
				case FREITEXT:
					return "freitext";
				case KOMPRESSIONSDRUCK:
					return "kompressionsdruck";
				case KOMPRESSIONSSCHICHTDICKE:
					return "kompressionsschichtdicke";
				case MITTLEREPARENCHYMDOSIS:
					return "mittlereParenchymdosis";
				case PROJEKTIONSART:
					return "projektionsart";				
				case ROEHRENSPANNUNG:
					return "roehrenSpannung";
				case ROEHRENSTROMZEITPRODUKT:
					return "roehrenStromZeitprodukt";
				case ROEHRENSTROMZEITPRODUKT2:
					return "roehrenStromZeitprodukt2";
				case ROEHRENSTROMZEITPRODUKTSTROM:
					return "roehrenStromZeitProduktStrom";
				case ROEHRENSTROMZEITPRODUKTZEIT:
					return "roehrenStromZeitProduktZeit";				
				case SEITE:
					return "seite";
				case STUDYINSTANCEUID:
					return "studyInstanceUid";
			}
			
			return "";
		}
		
		/**
		 * Reverse lookup through toString: walks the constants in declaration order and returns
		 * the first whose code equals the argument, or null for an unknown or null code.
		 */
		public static MaSc60AufnameAttribute getAttributeByCode(String code){
			MaSc60AufnameAttribute[] values = MaSc60AufnameAttribute.values();
			
			for (MaSc60AufnameAttribute maSc60AufnameAttribute : values) {
				if(maSc60AufnameAttribute.toString().equals(code)){
					return maSc60AufnameAttribute;
				}
			}
			return null;
		}
		
		/**
		 * Builds the codes in the order values() returns the constants, so index 0 is "bildnummer"
		 * and the last entry is "studyInstanceUid".
		 */
		public static String[] valuesToCodes(){
			MaSc60AufnameAttribute[] values = MaSc60AufnameAttribute.values();
			String[] valuesString = new String[values.length];
			
			for (int i = 0; i < values.length; i++) {
				MaSc60AufnameAttribute maSc60AufnameAttribute = values[i];
				valuesString[i] = maSc60AufnameAttribute.toString();
			}
			
			return valuesString;
		}
	}
	
	/**
	 * The field names differ from the codes, as with einfallDosisDGy and "einfallDosisDgy", so
	 * only the switches in getValue and setValue tie a field to its attribute.
	 */
	private String bildnummer;
	private String seite;
	private String projektionsart;
	private String freitext;
	private String roehrenspannung;
	private String mittlereParenchymdosis;
	private String anodenmaterial;
	private String aufnahmewinkel;
	private String kompressionsdruck;
	private String kompressionsschichtdicke;
	private String filtermaterial;
	private String einfallDosisDGy;
	private String einfallDosisMGy;
	private String roehrenStromZeitProdukt;
	private String roehrenStromZeitProdukt2;
	private String roehrenStromZeitProduktStrom;
	private String roehrenStromZeitProduktZeit;
	private String begruendung;
	private String studyInstanceUID;
	
	/**
	 * Getter der Werte
	 * 
	 * @param aufnahmeAttribute
	 * @return
	 */
	public String getValue(MaSc60AufnameAttribute aufnahmeAttribute){
		
		// Switching on a null attribute throws NullPointerException, so the argument must be
		// non-null. Each constant has a case, so the final null is reached only by a constant
		// added later.
		switch (aufnahmeAttribute) {
			case ANODENMATERIAL:
				return this.anodenmaterial;
			case AUFNAHMEWINKEL:
				return this.aufnahmewinkel;
			case BEGRUENDUNG:
				return this.begruendung;
			case BILDNUMMER:
				return this.bildnummer;
			case EINFALLDOSISDGY:
				return this.einfallDosisDGy;
			case EINFALLDOSISMGY:
				return this.einfallDosisMGy;
			case FILTERMATERIAL:
				return this.filtermaterial;
			case FREITEXT:
				return this.freitext;
			case KOMPRESSIONSDRUCK:
				return this.kompressionsdruck;
			case KOMPRESSIONSSCHICHTDICKE:
				return this.kompressionsschichtdicke;
			case MITTLEREPARENCHYMDOSIS:
				return this.mittlereParenchymdosis;
			case PROJEKTIONSART:
				return this.projektionsart;
			case ROEHRENSPANNUNG:
				return this.roehrenspannung;
			case ROEHRENSTROMZEITPRODUKT:
				return this.roehrenStromZeitProdukt;
			case ROEHRENSTROMZEITPRODUKT2:
				return this.roehrenStromZeitProdukt2;
			case ROEHRENSTROMZEITPRODUKTSTROM:
				return this.roehrenStromZeitProduktStrom;
			case ROEHRENSTROMZEITPRODUKTZEIT:
				return this.roehrenStromZeitProduktZeit;
			case SEITE:
				return this.seite;
			case STUDYINSTANCEUID:
				return this.studyInstanceUID;
		}
		
		return null;		
		
	}
	
	/**
	 * Setter für die Werte 
	 * @param aufnahmeAttribute
	 * @param value
	 */
	public void setValue(MaSc60AufnameAttribute aufnahmeAttribute, String value){
		
		// Overwrites exactly the one field that belongs to the attribute, storing value as given,
		// including null. A null attribute throws NullPointerException here as well.
		switch (aufnahmeAttribute) {
		case ANODENMATERIAL:
			this.anodenmaterial = value;
			break;
		case AUFNAHMEWINKEL:
			this.aufnahmewinkel = value;
			break;
		case BEGRUENDUNG:
			this.begruendung = value;
			break;
		case BILDNUMMER:
			this.bildnummer = value;
			break;
		case EINFALLDOSISDGY:
			this.einfallDosisDGy = value;
			break;
		case EINFALLDOSISMGY:
			this.einfallDosisMGy = value;
			break;
		case FILTERMATERIAL:
			this.filtermaterial = value;
			break;
		case FREITEXT:
			this.freitext = value;
			break;
		case KOMPRESSIONSDRUCK:
			this.kompressionsdruck = value;
			break;
		case KOMPRESSIONSSCHICHTDICKE:
			this.kompressionsschichtdicke = value;
			break;
		case MITTLEREPARENCHYMDOSIS:
			this.mittlereParenchymdosis = value;
			break;
		case PROJEKTIONSART:
			this.projektionsart = value;
			break;
		case ROEHRENSPANNUNG:
			this.roehrenspannung = value;
			break;
		case ROEHRENSTROMZEITPRODUKT:
			this.roehrenStromZeitProdukt = value;
			break;
		case ROEHRENSTROMZEITPRODUKT2:
			this.roehrenStromZeitProdukt2 = value;
			break;
		case ROEHRENSTROMZEITPRODUKTSTROM:
			this.roehrenStromZeitProduktStrom = value;
			break;
		case ROEHRENSTROMZEITPRODUKTZEIT:
			this.roehrenStromZeitProduktZeit = value;
			break;
		case SEITE:
			this.seite = value;
			break;
		case STUDYINSTANCEUID:
			this.studyInstanceUID = value;
			break;
		}
	}
	
	/**
	 * @return the seite
	 */
	public String getSeite() {
		return seite;
	}

	/**
	 * @param seite the seite to set
	 */
	public void setSeite(String seite) {
		this.seite = seite;
	}

	/**
	 * @return the projektionsart
	 */
	public String getProjektionsart() {
		return projektionsart;
	}

	/**
	 * @param projektionsart the projektionsart to set
	 */
	public void setProjektionsart(String projektionsart) {
		this.projektionsart = projektionsart;
	}

	@Override
	public String getValueByCode(String code) {
		// A code that matches no attribute makes getAttributeByCode return null, and getValue then
		// throws NullPointerException when it switches on it. Callers must therefore pass one of
		// the codes from valuesToCodes.
		MaSc60AufnameAttribute attribute = MaSc60AufnameAttribute.getAttributeByCode(code);
		return getValue(attribute);
	}
	
}
