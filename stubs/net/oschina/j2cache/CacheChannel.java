/*
 * Stand-in for the j2cache CacheChannel (stubs/, not the published library): the API that
 * DataDicCache calls exists in no published j2cache version, so this keeps one in-memory
 * Caffeine cache per region.
 */
package net.oschina.j2cache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

public class CacheChannel {

	private static final CacheChannel INSTANCE = new CacheChannel();

	private final ConcurrentMap<String, Cache<String, Object>> regions = new ConcurrentHashMap<String, Cache<String, Object>>();

	public static CacheChannel getInstance() {
		return INSTANCE;
	}

	private Cache<String, Object> region(String region) {
		return regions.computeIfAbsent(region, name -> Caffeine.newBuilder().maximumSize(10000).build());
	}

	public CacheObject get(String region, String key) {
		return new CacheObject(region(region).getIfPresent(key));
	}

	public void set(String region, String key, Object value) {
		region(region).put(key, value);
	}

	public void evict(String region, String key) {
		region(region).invalidate(key);
	}
}
