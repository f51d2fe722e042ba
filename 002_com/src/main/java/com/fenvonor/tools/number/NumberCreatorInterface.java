/*
 * Declares one method that returns a string built from a given prefix and may throw any Exception.
 */
package com.fenvonor.tools.number;

public interface NumberCreatorInterface
{
	public String nextWithPrefix(String prefix) throws Exception;
}
