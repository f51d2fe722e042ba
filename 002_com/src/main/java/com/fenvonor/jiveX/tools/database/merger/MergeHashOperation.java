package com.fenvonor.jiveX.tools.database.merger;

/**
 * Function that can compute an integer value for a given resource.
 * <p>
 * It is expected that {@link #hash(Object)} returns the same int value for two
 * same resources. Additionally, it is strongly advised to give this operation a
 * good characteristic to avoid collisions!
 *
 * @param <T>
 *            the class of resources for which to compute a hash value.
 */
public interface MergeHashOperation<T>
{
	/**
	 * Computes an int value for the given resource. The given int should be the
	 * same for two same resources!
	 *
	 * @param resource
	 *            the resource to compute an int value for.
	 * @return the int value for the given resource.
	 */
	int hash(T resource);
}
