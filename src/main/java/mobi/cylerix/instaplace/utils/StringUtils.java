/*
 * Adds a space after each character, strips such spacing again, and splits a long two-word phrase
 * onto two lines.
 */
package mobi.cylerix.instaplace.utils;

public class StringUtils {

	public static String kerningOn (String str) {
		int length = str.length();
		int[] numbers = new int[2 * length];
		int i = 0;
		int j = 0;
		while (i < length) {
			int c = str.codePointAt(i);
			i += Character.charCount(c);
			numbers[j++] = c;
			numbers[j++] = ' ';
		}
		// trim drops the final space and any unfilled zero slots left by surrogate pairs; "ab"
		// gives "a b".
		return new String(numbers, 0, 2 * length).trim();
	}

	public static String kerningOff (String str) {
		int length = str.length() - 1;
		int spaces = 0;
		for (int i = 0; i < length + 1; i++) {
			if (str.charAt(i) == ' ') {
				spaces++;
			} else {
				if (spaces > 0) {
					if (spaces == 1) {
						str = str.substring(0, i - 1 ) + str.substring(i);
						i--;
						length--;
					}
					if (spaces > 1) {
						// A run of n spaces loses n/2+1: kerned "ab c" has 3 spaces before c,
						// losing 2 to give "ab c".
						for (int j = 0; j < spaces / 2 + 1; j++) {
							str = str.substring(0, i - 1 ) + str.substring(i);
							i--;
							length--;
						}
					}
					spaces = 0;
				}
			}
		}
		return str;
	}

	public static String textBreak (String str) {
		str = StringUtils.kerningOff(str);
		int length = str.length() - 1;
		int spaces = 0;
		for (int i = 0; i < length + 1; i++) {
			if (str.charAt(i) == ' ') {
				spaces++;
			}
		}
		if (spaces == 1) {
			// Example: "hello world!" is 12 chars, so its one space becomes a newline before
			// re-kerning.
			if (str.length() >= 12) {
				str = str.replace(" ", "\n");
			}
		}
		str = kerningOn(str);
		return str;
	}

}
