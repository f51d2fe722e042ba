package com.fenvonor.tools.bytes;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

/**
 * Speichert eine Anzahl Bytes, die aus einem String mit optionaler Einheit
 * (BYTES, K, M, G, T) gelesen werden kann, und formatiert sie wieder als Text.
 */

public class ByteSize {

	private static final double KILO = (double) (1024);

	private static final double MEGA = (KILO * 1024);

	private static final double GIGA = (MEGA * 1024);

	private static final double TERA = (GIGA * 1024);

	private long bytes;

	/**
	 * At most one fractional digit, with the decimal and grouping symbols of the default locale.
	 */
	private static final DecimalFormat format = new DecimalFormat("#,##0.#", new DecimalFormatSymbols());

	public ByteSize(long bytes) {
		this.bytes = bytes;
	}

	public ByteSize(String bytes) throws NumberFormatException {
		this(bytes, false);
	}

	/**
	 * Mit useLocal = true werden Dezimal- und Tausendertrennzeichen der lokalen
	 * Einstellung verwendet.
	 * 
	 * @param bytes
	 * @param useLocal
	 * @throws NumberFormatException
	 */
	public ByteSize(String bytes, boolean useLocal) throws NumberFormatException {
		if (bytes == null || bytes.length() == 0) {
			throw new NumberFormatException("Exception in ByteNumberConverter contructor: check argument " + bytes);
		}
		String numberPart = "", type = "";
		DecimalFormatSymbols decFormatSymbolsABC = new DecimalFormatSymbols();
		// get the numberpart of the String, the rest is the unit
		for (int i = 0; i < bytes.length(); i++) {
			if (Character.isDigit(bytes.charAt(i))) {
				numberPart = numberPart + bytes.charAt(i);
			} else if (bytes.charAt(i) == decFormatSymbolsABC.getDecimalSeparator()) {
				// Dezimal Separator in den numberpart aufnehmen, ohne local als
				// Punkt
				if (useLocal == true) {
					numberPart = numberPart + bytes.charAt(i);
				} else {
					// Without useLocal the locale decimal separator becomes '.', so
					// Double.parseDouble accepts it; grouping separators fall into the unit text,
					// so where ',' groups, "1,000" reads as 1000.
					numberPart = numberPart + ".";
				}
			} else if (bytes.charAt(i) == decFormatSymbolsABC.getGroupingSeparator() && useLocal == true) {
				// Tausender Separator in den
				// numberpart aufnehmen
				numberPart = numberPart + bytes.charAt(i);
			} else if (bytes.charAt(i) == '.' && useLocal != true) {
				// Dezimalpunkt muß ohne local auch erlaubt sein
				numberPart = numberPart + bytes.charAt(i);
			} else {
				// Everything not taken into the number, wherever it stands, becomes unit text,
				// including spaces and '-'.
				type = type + bytes.charAt(i);
			}
		} // eo loop

		type = type.toUpperCase();

		double value = 0;
		if (useLocal == true) {
			try {
				value = format.parse(numberPart).doubleValue();
			} catch (ParseException e) {
				throw new NumberFormatException(e.toString()); // re throwing
			}
		} else {
			// A string without digits, e.g. "KB", leaves numberPart empty and fails here with
			// NumberFormatException.
			value = Double.parseDouble(numberPart);
		}
		// The word "BYTE" is removed first because it contains a T and would otherwise be read as
		// terabytes. Units match as substrings in the order K, M, G, T, so "KB" and "kib" both
		// mean kilobytes; with no known unit the number is taken as bytes.
		type = type.replace("BYTE", "");
		if (type.indexOf("BYTES") >= 0) {
			this.bytes = (long) value;
		} else if (type.indexOf("K") >= 0) {
			// The cast truncates, e.g. "1.5K" gives 1536 and "0.3K" gives 307.
			this.bytes = (long) (value * KILO);
		} else if (type.indexOf("M") >= 0) {
			this.bytes = (long) (value * MEGA);
		} else if (type.indexOf("G") >= 0) {
			this.bytes = (long) (value * GIGA);
		} else if (type.indexOf("T") >= 0) {
			this.bytes = (long) (value * TERA);
		} else {
			this.bytes = (long) value;
		}
		// Handling von Minus
		if (bytes.charAt(0) == '-') {
			// The minus sign went into the unit text, so it only counts as the first character and
			// is applied after scaling, e.g. "-2K" gives -2048.
			this.bytes = this.bytes * (-1);
		}
	}

	public long getBytes() {
		return this.bytes;
	}

	public static long parseBytes(String bytes) throws NumberFormatException {
		return new ByteSize(bytes).getBytes();
	}

	public long getKiloBytes() {
		return toKiloBytes(this.bytes);
	}

	public static long parseKiloBytes(String bytes) throws NumberFormatException {
		return new ByteSize(bytes).getKiloBytes();
	}

	public static long toKiloBytes(long bytes) throws NumberFormatException {
		// The shift drops the remainder and rounds negative values down, e.g. 1536 gives 1 and -1
		// gives -1.
		return bytes >> 10;
	}

	public long getMegaBytes() {
		return toMegaBytes(this.bytes);
	}

	public static long parseMegaBytes(String bytes) throws NumberFormatException {
		return new ByteSize(bytes).getMegaBytes();
	}

	public static long toMegaBytes(long bytes) throws NumberFormatException {
		return bytes >> 20;
	}

	public long getGigaBytes() {
		return toGigaBytes(this.bytes);
	}

	public static long parseGigaBytes(String bytes) throws NumberFormatException {
		return new ByteSize(bytes).getGigaBytes();
	}

	public static long toGigaBytes(long bytes) throws NumberFormatException {
		return bytes >> 30;
	}

	public long getTeraBytes() {
		return toTeraBytes(this.bytes);
	}

	public static long parseTeraBytes(String bytes) throws NumberFormatException {
		return new ByteSize(bytes).getTeraBytes();
	}

	public static long toTeraBytes(long bytes) throws NumberFormatException {
		return bytes >> 40;
	}

	public double getKiloBytesDouble() {
		return toKiloBytesDouble(this.bytes);
	}

	public static double parseKiloBytesDouble(String bytes) throws NumberFormatException {
		return new ByteSize(bytes).getKiloBytesDouble();
	}

	public static double toKiloBytesDouble(long bytes) throws NumberFormatException {
		return (double) bytes / KILO;
	}

	public double getMegaBytesDouble() {
		return toMegaBytesDouble(this.bytes);
	}

	public static double parseMegaBytesDouble(String bytes) throws NumberFormatException {
		return new ByteSize(bytes).getMegaBytesDouble();
	}

	public static double toMegaBytesDouble(long bytes) throws NumberFormatException {
		return (double) bytes / MEGA;
	}

	public double getGigaBytesDouble() {
		return toGigaBytesDouble(this.bytes);
	}

	public static double parseGigaBytesDouble(String bytes) throws NumberFormatException {
		return new ByteSize(bytes).getGigaBytesDouble();
	}

	public static double toGigaBytesDouble(long bytes) throws NumberFormatException {
		return (double) bytes / GIGA;
	}

	public double getTeraBytesDouble() {
		return toTeraBytesDouble(this.bytes);
	}

	public static double parseTeraBytesDouble(String bytes) throws NumberFormatException {
		return new ByteSize(bytes).getTeraBytesDouble();
	}

	public static double toTeraBytesDouble(long bytes) throws NumberFormatException {
		return (double) bytes / TERA;
	}

	public static String formatBytes(long bytes, boolean detailed) {
		return formatBytes(bytes, true, detailed);
	}

	@Override
	public String toString() {
		return formatBytes(false);
	}

	public String formatBytes(boolean detailed) {
		return formatBytes(detailed, true);
	}

	public String formatBytes(boolean detailed, boolean outputAsLong) {
		return formatBytes(this.bytes, detailed, outputAsLong);
	}

	/**
	 * Mit outputAsLong = true wird eine Einheit nur verwendet, wenn der Wert
	 * ohne Rest durch sie teilbar ist.
	 */
	public static String formatBytes(long bytes, boolean detailed, boolean outputAsLong) {
		if (!detailed)
			return format.format(bytes) + " Bytes";
		// Each test means an absolute value of at least one unit. The largest unit reached is
		// used, but with outputAsLong a smaller one is tried when the division leaves a remainder,
		// e.g. 1572864 gives "1,536 KB" instead of "1.5 MB" where ',' groups.
		if (bytes < 0 && bytes <= -KILO || bytes >= 0 && bytes >= KILO) {
			if (bytes < 0 && bytes <= -MEGA || bytes >= 0 && bytes >= MEGA) {
				if (bytes < 0 && bytes <= -GIGA || bytes >= 0 && bytes >= GIGA) {
					if (bytes < 0 && bytes <= -TERA || bytes >= 0 && bytes >= TERA) {
						if (bytes % TERA == 0.0D || !outputAsLong)
							return format.format((double) bytes / TERA) + " TB";
					}
					if (bytes % GIGA == 0.0D || !outputAsLong)
						return format.format((double) bytes / GIGA) + " GB";
				}
				if (bytes % MEGA == 0.0D || !outputAsLong)
					return format.format((double) bytes / MEGA) + " MB";
			}
			if (bytes % KILO == 0.0D || !outputAsLong)
				return format.format((double) bytes / KILO) + " KB";
		}
		return format.format(bytes) + " Bytes";
	}

}
