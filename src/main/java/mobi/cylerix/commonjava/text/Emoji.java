/*
 * Builds flag emoji by turning a two-letter country code into two regional indicator symbols.
 */
package mobi.cylerix.commonjava.text;

import java.util.Locale;

import mobi.cylerix.commonjava.collect.Chars;

public class Emoji {
	public static String createFromLocale(Locale locale) {
		return createFromCountryCode(locale.getCountry().toUpperCase());
	}

	public static String createFromCountryCode(String country) {
		if (country == null)
			return "";
		// Offsets each letter from 'A' (65) onto U+1F1E6, so "us" gives U+1F1FA U+1F1F8; chars
		// past the second are ignored, and fewer than two chars throw, so the input is returned as
		// is.
		try {
			// Map each letter A-Z to its regional indicator symbol
			country = createFromUnicode(Character.codePointAt(country.toUpperCase(), 0) - 65 + 0x1f1e6, Character.codePointAt(country.toUpperCase(), 1) - 65 + 0x1f1e6);
		} catch (IndexOutOfBoundsException e) {
		}
		return country;
	}

	public static String createFromUnicode(int... unicodePoints) {
		if (unicodePoints.length > 0) {
			char[] chars = Character.toChars(unicodePoints[0]);
			for (int i = 1; i < unicodePoints.length; i++)
				chars = Chars.concat(chars, Character.toChars(unicodePoints[i]));
			return new String(chars);
		} else
			return "";
	}
}
