package com.fenvonor.jiveX.tools.database.merger;

/**
 * Function that knows how to compare two resources that report equal on
 * {@link MergeHashOperation#hash(Object)}.
 *
 * @param <T>
 *            the class of resources to compare.
 */
public interface MergeCompareOperation<T>
{
	/**
	 * Compares the given two resources and returns the resource that should be
	 * retained.
	 * <p>
	 * If both resources are similar, the master should be returned. Otherwise
	 * the best resource should be returned. The comparison criteria depend on
	 * the implementation at hand.
	 *
	 * @param leftResource
	 *            one of both resources.
	 * @param rightResource
	 *            the other of both resources.
	 * @return the best resource to retain in the final result set.
	 */
	T compare(T leftResource, T rightResource);
}
