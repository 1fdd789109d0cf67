/*
 * Static helpers for a 256-bit AES key, an uppercase hex SHA-1 digest of a string, and a random
 * UUID string.
 */
package mobi.cylerix.instaplace.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class SecurityUtils {

	public static SecretKey generateKey () throws NoSuchAlgorithmException {

		final SecureRandom secureRandom = new SecureRandom();
		final KeyGenerator keyGenerator = KeyGenerator.getInstance( "AES" );	
		keyGenerator.init( 256, secureRandom );

		return keyGenerator.generateKey();

	}

	public static String SHA1 ( String value ) {

		MessageDigest digest;
		String sha1 = null;

		try {
			digest = MessageDigest.getInstance( "SHA-1" );
		} catch ( NoSuchAlgorithmException e ) {
			// Returns null when the runtime has no SHA-1 provider.
			return sha1;
		}

		digest.reset();
		// getBytes uses the platform default charset.
		byte[] data = digest.digest( value.getBytes() );
		// SHA-1 gives 20 bytes, so the format is "%040X": positive uppercase hex, zero-padded to
		// 40 digits so leading zero bytes survive.
		sha1 = String.format( "%0" + ( data.length * 2) + "X", new BigInteger( 1, data ) );

		return sha1;

	}

	public static String generateUUID () {

		return UUID.randomUUID().toString();

	}

}
