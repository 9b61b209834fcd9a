/*
 * Stand-in for the j2cache CacheObject (stubs/, not the published library): the value that
 * CacheChannel.get found for a region and key, null when there is none.
 */
package net.oschina.j2cache;

public class CacheObject {

	private final Object value;

	public CacheObject(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
