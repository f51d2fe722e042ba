package com.fenvonor.jiveX.tools.database.merger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Merger that works similar to a set: in the resulting set there is only
 * exactly one resource for a similar resource.
 * <p>
 * The result sets are gradually merged one after another into the total result.
 * <p>
 * The important decisions are made by the given
 * {@link MergeHashOperation#hash(Object)} and
 * {@link MergeCompareOperation#compare(Object, Object)}.
 *
 * @param <T>
 *            the class of the objects which will be merged.
 */
public class ResourceMerger<T>
{
	private final MergeHashOperation<T> hashFunction;
	private final MergeCompareOperation<T> compareFunction;
	
	/**
	 * Equal hash values alone count as the same resource, so two different resources whose hashes
	 * collide are merged and one of them is dropped.
	 */
	public ResourceMerger(MergeHashOperation<T> hashFunction, MergeCompareOperation<T> compareFunction)
	{
		this.hashFunction = hashFunction;
		this.compareFunction = compareFunction;
	}
	
	public List<T> merge(List<List<T>> allResults)
	{
		if (allResults.isEmpty())
		{
			return new ArrayList<>();
		}
		// A single set is returned as the same list instance, without the duplicate-hash check.
		if (allResults.size() == 1)
		{
			return allResults.get(0);
		}
		
		int maximumTotalNumberOfResults = 0;
		for (List<T> singleResultSet : allResults)
		{
			maximumTotalNumberOfResults += singleResultSet.size();
		}
		
		// Starting from an empty total runs every input set through toHashMap's duplicate check.
		// Capacity is the sum of sizes, e.g. 3 + 4 = 7.
		List<T> totalResult = new ArrayList<>(maximumTotalNumberOfResults);
		for (List<T> singleResultSet : allResults)
		{
			// Earlier sets act as master, so when compare returns master, the resource from the
			// earlier set stays.
			totalResult = mergeTwoSets(totalResult, singleResultSet);
		}
		return totalResult;
	}
	
	private List<T> mergeTwoSets(List<T> masterSet, List<T> slaveSet)
	{
		int totalSetSizeEstimation = masterSet.size() + slaveSet.size();
		List<T> totalSet = new ArrayList<>(totalSetSizeEstimation);
		
		Map<Integer, T> slaveSetHashMap = toHashMap(slaveSet);
		
		// Add all masterSet resources into the total result, but (if existing) keep the best one
		for (T masterSetResource : masterSet)
		{
			Integer masterSetHashKey = hashFunction.hash(masterSetResource);
			
			// Removing the match keeps the matched slave resource out of the second loop.
			T slaveSetResource = slaveSetHashMap.remove(masterSetHashKey);
			if (slaveSetResource != null)
			{
				T compareResource = compareFunction.compare(masterSetResource, slaveSetResource);
				// Identity check: compare must return one of its arguments, and any other object
				// counts as master.
				if (compareResource == slaveSetResource) // replace with the best resource!
				{
					totalSet.add(slaveSetResource);
				}
				else
				{
					totalSet.add(masterSetResource);
				}
			}
			else
			{
				totalSet.add(masterSetResource);
			}
		}
		// At this point all duplicates are handled, because ...
		// - ... the not duplicates were directly added while iterating masterSet,
		// - ... and the slave resources of duplicates were removed from the slaveSetHashMap,
		//       so that we don't add them a second time.
		
		// We can now add all other resources of the slave set into the total result since we
		// did not find duplicates
		for (Map.Entry<Integer, T> slaveSetEntry : slaveSetHashMap.entrySet())
		{
			T slaveSetResource = slaveSetEntry.getValue();
			totalSet.add(slaveSetResource);
		}
		
		return totalSet;
	}
	
	/**
	 * Throws IllegalStateException if two resources of one set share a hash value.
	 */
	private Map<Integer, T> toHashMap(List<T> resultSet)
	{
		Map<Integer, T> resultSetHashMap = new LinkedHashMap<>(resultSet.size());
		for (T singleResult : resultSet)
		{
			int hashValue = hashFunction.hash(singleResult);
			
			T presentValue = resultSetHashMap.get(hashValue);
			if (presentValue == null)
			{
				resultSetHashMap.put(hashValue, singleResult);
			}
			else
			{
				// A single result set is expected to be "unique".
				throw new IllegalStateException("A single resource result set contains more than one resource that would be regarded as equal. This is not supported. "
											  + "Already hashed resource: " + presentValue + ". New resource: " + singleResult);
			}
		}
		return resultSetHashMap;
	}
}
