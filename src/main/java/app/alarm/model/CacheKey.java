/*
 * Key object built from a String value and a boolean flag.
 */
package app.alarm.model;

public class CacheKey {
	public CacheKey(String value, boolean flag) {
	}
}
