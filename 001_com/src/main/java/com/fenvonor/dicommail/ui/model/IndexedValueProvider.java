package com.fenvonor.dicommail.ui.model;

/**
 * An {@link IndexedValueProvider} can lookup objects by an index and return a
 * displayable {@link Object} for it.
 * 
 * @see com.fenvonor.jiveX.tools.swing.combo.ItemLabelProvider
 * 
 */
public interface IndexedValueProvider<T>
{
	/**
	 * Returns a displayable value for a given type and index.
	 * 
	 * @param type
	 *            the {@link T}ype of the entry
	 * @param index
	 *            the index, identifying the concrete entry
	 * @return   the value to display
	 */
	public Object provide(T type, int index);
}
