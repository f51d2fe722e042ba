/*
 * Holds one chest-complaint entry as three strings (art, beschreibungSonstiges, brust) and lets
 * callers read any of them by element code through getValueByCode, which overrides
 * MaSc60ArrayAbstract. The nested enum pairs each constant with its code via toString, and code
 * lookup, reading and setValue all go through it. Fields are set by the three-argument constructor
 * or later by setValue, and equals, hashCode and toString cover all three.
 */
package com.fenvonor.jiveX.general.data.reporting.model.masc;

public class MaSc60Brustbeschwerde extends MaSc60ArrayAbstract {

	public static final String BRUST_BESCHWERDE = "brustBeschwerde";

	/**
	 * Element brustBeschwerde / art: Die Wahrnehmungsart bei Brustbeschwerden
	 */
	private String art;

	/**
	 * Element brustBeschwerde / beschreibungSonstiges
	 */
	private String beschreibungSonstiges;

	/**
	 * Element brustBeschwerde / Brust: Eine Angabe zu der Brust, von der die
	 *         Beschwerde ausgeht
	 */
	private String brust;

	/***
	 * MaSc60BrustbeschwerdeAttribute fasst die ElementNamen mit den codes
	 * belegten Codierungen im Bezug auf Brustbeschwerde zusammen
	 * <BR>
	 */
	public enum MaSc60BrustbeschwerdeAttribute {
		/**
		 * Declaration order fixes the array from valuesToCodes: art, beschreibungSonstiges, Brust.
		 */
		ART, BESCHREIBUNGSONSTIGES, BRUST, ;

		@Override
		public String toString() {
			switch (this) {
				case ART:
					return "art";
				case BESCHREIBUNGSONSTIGES:
					return "beschreibungSonstiges";
				case BRUST:
					// This code is capitalized unlike the others, and lookups compare
					// case-sensitively, so "brust" matches no constant.
					return "Brust";
				default:
					return "";
			}
		}

		/**
		 * Scans the constants in order and compares each code with equals; a null or unmatched
		 * code returns null rather than throwing.
		 */
		public static MaSc60BrustbeschwerdeAttribute getAttributeByCode(String code) {
			for (MaSc60BrustbeschwerdeAttribute maSc60BrustbeschwerdeAttribute : values()) {
				if (maSc60BrustbeschwerdeAttribute.toString().equals(code))
					return maSc60BrustbeschwerdeAttribute;
			}
			return null;
		}

		public static String[] valuesToCodes() {
			MaSc60BrustbeschwerdeAttribute[] values = values();
			String[] valuesString = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				MaSc60BrustbeschwerdeAttribute maSc60BrustbeschwerdeAttribute = values[i];
				valuesString[i] = maSc60BrustbeschwerdeAttribute.toString();
			}
			return valuesString;
		}
	}

	public MaSc60Brustbeschwerde(String art, String beschreibungSonstiges, String brust) {
		super();
		this.art = art;
		this.beschreibungSonstiges = beschreibungSonstiges;
		this.brust = brust;
	}

	public MaSc60Brustbeschwerde() {
	}

	public String getArt() {
		return art;
	}

	public String getBeschreibungSonstiges() {
		return beschreibungSonstiges;
	}

	public String getBrust() {
		return brust;
	}

	@Override
	public String getValueByCode(String code) {
		MaSc60BrustbeschwerdeAttribute attribute = MaSc60BrustbeschwerdeAttribute.getAttributeByCode(code);
		if (attribute == null) {
			return "";
		}
		switch (attribute) {
			case ART:
				return art;
			case BESCHREIBUNGSONSTIGES:
				return beschreibungSonstiges;
			case BRUST:
				return brust;
			default:
				return "";
		}
	}

	/**
	 * A null attribute makes the switch throw a NullPointerException; a null value simply clears
	 * the field.
	 */
	public void setValue(MaSc60BrustbeschwerdeAttribute attribute, String value) {
		switch (attribute) {
			case ART:
				art= value;
				break;
			case BESCHREIBUNGSONSTIGES:
				beschreibungSonstiges= value;
				break;
			case BRUST:
				brust= value;
				break;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((art == null) ? 0 : art.hashCode());
		result = prime * result + ((beschreibungSonstiges == null) ? 0 : beschreibungSonstiges.hashCode());
		result = prime * result + ((brust == null) ? 0 : brust.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means a subclass instance never equals this one, even with
		// identical field values.
		if (getClass() != obj.getClass())
			return false;
		MaSc60Brustbeschwerde other = (MaSc60Brustbeschwerde) obj;
		if (art == null) {
			if (other.art != null)
				return false;
		} else if (!art.equals(other.art))
			return false;
		if (beschreibungSonstiges == null) {
			if (other.beschreibungSonstiges != null)
				return false;
		} else if (!beschreibungSonstiges.equals(other.beschreibungSonstiges))
			return false;
		if (brust == null) {
			if (other.brust != null)
				return false;
		} else if (!brust.equals(other.brust))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "MaSc60Brustbeschwerde [art=" + art + ", beschreibungSonstiges=" + beschreibungSonstiges + ", brust="
				+ brust + "]";
	}


}
