package eb.tresos.serviceappltemplate.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds short names that stay within AUTOSAR's SHORT-NAME length by means of an MD5 hash.
 */
public class ShortNameUtil {

	/**
	 * Maximum length of an AUTOSAR SHORT-NAME.
	 */
	private static final int MAX_SHORT_NAME_LENGTH = 128;

	/**
	 * Returns the MD5 digest of the text's UTF-8 bytes as 32 lower-case hex digits.
	 */
	public static String getHash(String text) {
		final byte[] digest;
		try {
			digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		final StringBuilder sb = new StringBuilder();
		for (final byte b : digest) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/**
	 * Returns a name of at most 128 characters as it is. A longer one is cut so that it ends in "_"
	 * and the hash of the whole name, and is then exactly 128 characters long.
	 */
	public static String getHashOnDemand(String name) {
		if (name.length() <= MAX_SHORT_NAME_LENGTH) {
			return name;
		}
		final String hash = getHash(name);
		return name.substring(0, MAX_SHORT_NAME_LENGTH - hash.length() - 1) + "_" + hash;
	}
}
