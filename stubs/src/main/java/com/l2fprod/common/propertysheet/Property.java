// Stand-in for the L2FProd property-sheet API (com.l2fprod.common.propertysheet), which no registry serves.
package com.l2fprod.common.propertysheet;

/**
 * One named value of a property sheet.
 */
public interface Property
{
	String getName();

	Object getValue();
}
