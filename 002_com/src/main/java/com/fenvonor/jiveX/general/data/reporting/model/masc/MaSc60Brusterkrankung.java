/*
 * Holds one breast-disease entry (art, Brust, Jahr) as strings and exposes them by element code
 * through getValueByCode, overriding MaSc60ArrayAbstract. The nested enum pairs each constant with
 * its code via toString, and code lookup, reading and setValue all go through it. Jahr is kept as
 * an unparsed string.
 */
package com.fenvonor.jiveX.general.data.reporting.model.masc;

public class MaSc60Brusterkrankung extends MaSc60ArrayAbstract {

	public static final String BRUST_ERKANKUNG = "brustErkrankung";

	/**
	 * Element brustErkrankung / art: Die Art der Brusterkrankung
	 */
	private String art;

	/**
	 * Element brustErkrankung / Brust: Eine Angabe zu der betroffenen Brust
	 */
	private String brust;

	/**
	 * Element brustErkrankung / Jahr: Das Auftretensjahr der Brusterkrankung.
	 */
	private String jahr;

	/***
	 * MaSc60BrusterkrankungAttribute fasst die ElementNamen mit den codes
	 * belegten Codierungen im Bezug auf Brusterkrankung zusammen
	 * <BR>
	 */
	public enum MaSc60BrusterkrankungAttribute {
		/**
		 * valuesToCodes returns the codes in this order: art, Brust, Jahr.
		 */
		ART, BRUST, JAHR;

		@Override
		public String toString() {
			switch (this) {
				case ART:
					return "art";
				case BRUST:
					// "Brust" and "Jahr" are capitalized while "art" is not; matching in
					// getAttributeByCode is exact and case-sensitive.
					return "Brust";
				case JAHR:
					return "Jahr";
				default:
					return "";
			}
		}

		public static MaSc60BrusterkrankungAttribute getAttributeByCode(String code) {
			for (MaSc60BrusterkrankungAttribute maSc60BrusterkrankungAttribute : values()) {
				if (maSc60BrusterkrankungAttribute.toString().equals(code))
					return maSc60BrusterkrankungAttribute;
			}
			return null;
		}

		public static String[] valuesToCodes() {
			MaSc60BrusterkrankungAttribute[] values = values();
			String[] valuesString = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				MaSc60BrusterkrankungAttribute maSc60BrusterkrankungAttribute = values[i];
				valuesString[i] = maSc60BrusterkrankungAttribute.toString();
			}
			return valuesString;
		}
	}

	/**
	 * Values are stored as given, with no validation; the no-argument constructor leaves all three
	 * fields null.
	 */
	public MaSc60Brusterkrankung(String art, String brust, String jahr) {
		super();
		this.art = art;
		this.brust = brust;
		this.jahr = jahr;
	}

	public MaSc60Brusterkrankung() {
	}

	public String getArt() {
		return art;
	}

	public String getJahr() {
		return jahr;
	}

	public String getBrust() {
		return brust;
	}

	@Override
	public String getValueByCode(String code) {
		MaSc60BrusterkrankungAttribute attribute = MaSc60BrusterkrankungAttribute.getAttributeByCode(code);
		if (attribute == null) {
			return "";
		}
		switch (attribute) {
			case ART:
				return art;
			case BRUST:
				return brust;
			case JAHR:
				return jahr;
			default:
				return "";
		}
	}

	/**
	 * Switching on a null attribute throws a NullPointerException.
	 */
	public void setValue(MaSc60BrusterkrankungAttribute attribute, String value) {
		switch (attribute) {
			case ART:
				art= value;
				break;
			case BRUST:
				brust= value;
				break;
			case JAHR:
				jahr= value;
				break;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((art == null) ? 0 : art.hashCode());
		result = prime * result + ((brust == null) ? 0 : brust.hashCode());
		result = prime * result + ((jahr == null) ? 0 : jahr.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so subclass instances never compare equal.
		if (getClass() != obj.getClass())
			return false;
		MaSc60Brusterkrankung other = (MaSc60Brusterkrankung) obj;
		if (art == null) {
			if (other.art != null)
				return false;
		} else if (!art.equals(other.art))
			return false;
		if (brust == null) {
			if (other.brust != null)
				return false;
		} else if (!brust.equals(other.brust))
			return false;
		if (jahr == null) {
			if (other.jahr != null)
				return false;
		} else if (!jahr.equals(other.jahr))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "MaSc60Brusterkrankung [art=" + art + ", brust=" + brust + ", jahr=" + jahr + "]";
	}

}
