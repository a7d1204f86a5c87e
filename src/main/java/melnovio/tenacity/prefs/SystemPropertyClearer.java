/*
 * Removes the named system property, and both paths return an empty string.
 */
package melnovio.tenacity.prefs;

public final class SystemPropertyClearer {
	public static String clearProperty(String key) {
		try {
			System.clearProperty(key);
            return "";
            
		} catch (Throwable e) {
		}
		return "";
	}
}
