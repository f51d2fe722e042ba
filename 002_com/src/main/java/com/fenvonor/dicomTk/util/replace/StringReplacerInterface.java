package com.fenvonor.dicomTk.util.replace;

/**
 * Interface for replacing values of given entity.
 *
 * <p>Intention is to provide an String substitution technique for different entity types.
 *
 */
public interface StringReplacerInterface {

	/**
	 * Substitute value.
	 *
	 * @param value - the string containing tags do substitute
	 * @param dataObj - the data used to get substitute values
	 * @param markErrors - flag whether to add some error markings
	 * @return the substituted string
	 */
	public String substitute(String value, Object dataObj, boolean markErrors);

}
