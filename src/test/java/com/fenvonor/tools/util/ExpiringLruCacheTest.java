/*
 * Checks that a cache built with a one-second expiry returns a value read straight after it was
 * stored.
 */
package com.fenvonor.tools.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ExpiringLruCacheTest
{
	@Test
	void cacheWithOneSecondExpiryCanBeCreated()
	{
		ExpiringLruCache<String, String> cache = new ExpiringLruCache<String, String>(1, TimeUnit.SECONDS, 10);
		cache.put("a", "b");
		assertEquals("b", cache.get("a"));
	}
}
