/*
 * Holds one clinical-finding entry as five strings and exposes them by element code through
 * getValueByCode, overriding MaSc60ArrayAbstract. There is no field-taking constructor, so fields
 * are filled after construction. That happens either through the per-field setters or through
 * setValue with an enum constant, and both paths write the same fields. The nested enum pairs each
 * constant with a lowercase code equal to its field name. equals, hashCode and toString cover all
 * five fields.
 */
package com.fenvonor.jiveX.general.data.reporting.model.masc;

public class MaSc60KlinischeAuffaelligkeit extends MaSc60ArrayAbstract {

	public static final String KLINISCHE_AUFFAELLIGKEIT = "klinischeAuffaelligkeit";

	/**
	 * Element klinischeAuffaelligkeit / art: Die klinische Symptomatik bzw. der Befund
	 */
	private String art;

	/**
	 * Element klinischeAuffaelligkeit / beschreibungSonstiges
	 */
	private String beschreibungSonstiges;
	/**
	 * These three fields are reachable by the codes "lokalisationsschema", "seite" and "sektor" as
	 * well as by their own getters and setters.
	 */
	private String lokalisationsschema;
	private String seite;
	private String sektor;

	/***
	 * MaSc60KlinischeAuffaelligkeitAttribute fasst die ElementNamen mit den codes
	 * belegten Codierungen im Bezug auf klinische Auffaelligkeit zusammen
	 * <BR>
	 */
	public enum MaSc60KlinischeAuffaelligkeitAttribute {
		/**
		 * Declaration order fixes the valuesToCodes array: art, beschreibungSonstiges,
		 * lokalisationsschema, seite, sektor.
		 */
		ART, BESCHREIBUNGSONSTIGES, LOKALISATIONSSCHEMA, SEITE, SEKTOR ;

		@Override
		public String toString() {
			// Each code matches the field name exactly; getAttributeByCode compares with
			// case-sensitive equals, so "Seite" finds nothing.
			switch (this) {
				case ART:
					return "art";
				case BESCHREIBUNGSONSTIGES:
					return "beschreibungSonstiges";
				case LOKALISATIONSSCHEMA:
					return "lokalisationsschema";
				case SEITE:
					return "seite";
				case SEKTOR:
					return "sektor";
				default:
					return "";
			}
		}

		/**
		 * Returns the first constant whose code equals the argument, or null when none does,
		 * including for a null argument.
		 */
		public static MaSc60KlinischeAuffaelligkeitAttribute getAttributeByCode(String code) {
			for (MaSc60KlinischeAuffaelligkeitAttribute maSc60KlinischeAuffaelligkeitAttribute : values()) {
				if (maSc60KlinischeAuffaelligkeitAttribute.toString().equals(code))
					return maSc60KlinischeAuffaelligkeitAttribute;
			}
			return null;
		}

		public static String[] valuesToCodes() {
			MaSc60KlinischeAuffaelligkeitAttribute[] values = values();
			String[] valuesString = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				MaSc60KlinischeAuffaelligkeitAttribute maSc60KlinischeAuffaelligkeitAttribute = values[i];
				valuesString[i] = maSc60KlinischeAuffaelligkeitAttribute.toString();
			}
			return valuesString;
		}
	}

	/**
	 * The per-field setters and setValue are interchangeable; setSeite(x) has the same effect as
	 * setValue(SEITE, x).
	 */
	public String getLokalisationsschema() {
		return lokalisationsschema;
	}

	public void setLokalisationsschema(String lokalisationsschema) {
		this.lokalisationsschema= lokalisationsschema;
	}

	public String getSeite() {
		return seite;
	}

	public void setSeite(String seite) {
		this.seite= seite;
	}

	public String getSektor() {
		return sektor;
	}

	public void setSektor(String sektor) {
		this.sektor= sektor;
	}

	public void setArt(String art) {
		this.art= art;
	}

	public void setBeschreibungSonstiges(String beschreibungSonstiges) {
		this.beschreibungSonstiges= beschreibungSonstiges;
	}

	public String getArt() {
		return art;
	}

	public String getBeschreibungSonstiges() {
		return beschreibungSonstiges;
	}

	@Override
	public String getValueByCode(String code) {
		MaSc60KlinischeAuffaelligkeitAttribute attribute = MaSc60KlinischeAuffaelligkeitAttribute.getAttributeByCode(code);
		if (attribute == null) {
			return "";
		}
		switch (attribute) {
			case ART:
				return art;
			case BESCHREIBUNGSONSTIGES:
				return beschreibungSonstiges;
			case LOKALISATIONSSCHEMA:
				return lokalisationsschema;
			case SEITE:
				return seite;
			case SEKTOR:
				return sektor;
			default:
				return "";
		}
	}

	/**
	 * Requires a non-null attribute, since switching on null throws a NullPointerException; the
	 * value is stored without checks.
	 */
	public void setValue(MaSc60KlinischeAuffaelligkeitAttribute attribute, String value) {
		switch (attribute) {
			case ART:
				art= value;
				break;
			case BESCHREIBUNGSONSTIGES:
				beschreibungSonstiges= value;
				break;
			case LOKALISATIONSSCHEMA:
				lokalisationsschema= value;
				break;
			case SEITE:
				seite= value;
				break;
			case SEKTOR:
				sektor= value;
				break;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((art == null) ? 0 : art.hashCode());
		result = prime * result + ((beschreibungSonstiges == null) ? 0 : beschreibungSonstiges.hashCode());
		result = prime * result + ((lokalisationsschema == null) ? 0 : lokalisationsschema.hashCode());
		result = prime * result + ((seite == null) ? 0 : seite.hashCode());
		result = prime * result + ((sektor == null) ? 0 : sektor.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so instances of different classes never compare equal
		// even with the same field values.
		if (getClass() != obj.getClass())
			return false;
		MaSc60KlinischeAuffaelligkeit other = (MaSc60KlinischeAuffaelligkeit) obj;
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
		if (lokalisationsschema == null) {
			if (other.lokalisationsschema != null)
				return false;
		} else if (!lokalisationsschema.equals(other.lokalisationsschema))
			return false;
		if (seite == null) {
			if (other.seite != null)
				return false;
		} else if (!seite.equals(other.seite))
			return false;
		if (sektor == null) {
			if (other.sektor != null)
				return false;
		} else if (!sektor.equals(other.sektor))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Null fields are printed as the text "null" through string concatenation.
		return "MaSc60KlinischeAuffaelligkeit [art=" + art + ", beschreibungSonstiges=" + beschreibungSonstiges
				+ ", lokalisationsschema=" + lokalisationsschema + ", seite=" + seite + ", sektor=" + sektor + "]";
	}

}
