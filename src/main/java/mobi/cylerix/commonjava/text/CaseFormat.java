/*
 * Offers four fixed ways to recase a string: each constant stores a converter built at enum
 * construction, and format passes the text to it. The lower and upper forms use the default locale
 * and throw NullPointerException on null; the other two return null unchanged.
 */
package mobi.cylerix.commonjava.text;

import mobi.cylerix.commonjava.base.Function;

import org.apache.commons.lang3.text.WordUtils;

public enum CaseFormat {
	LOWER_CASE(toLowerCase()),
	UPPER_CASE(toUpperCase()),
	FIRST_CHAR_UPPER_CASE(toFirstCharUpperCase()),
	WORD_CAPITALIZE_CASE(toWordCapitalize());

	/**
	 * Set once per constant by the constructor.
	 */
	final Function<String, String> converter;

	CaseFormat(Function<String, String> converter) {
		this.converter = converter;
	}

	public String format(String text) {
		return converter.apply(text);
	}

	private static Function<String, String> toLowerCase() {
		return new ToLowerCaseFunction();
	}

	private static class ToLowerCaseFunction implements Function<String, String> {

		@Override
		public String apply(String text) {
			return text.toLowerCase();
		}
	}

	private static Function<String, String> toUpperCase() {
		return new ToUpperCaseFunction();
	}

	private static class ToUpperCaseFunction implements Function<String, String> {

		@Override
		public String apply(String text) {
			return text.toUpperCase();
		}
	}

	private static Function<String, String> toFirstCharUpperCase() {
		return new ToFirstCharUpperCaseFunction();
	}

	private static class ToFirstCharUpperCaseFunction implements Function<String, String> {

		@Override
		public String apply(String text) {
			if (text != null && text.length() > 0) {
				// Only the first char changes: "hELLO" becomes "HELLO".
				return Character.toUpperCase(text.charAt(0)) + text.substring(1);
			} else {
				return text;
			}
		}
	}

	private static Function<String, String> toWordCapitalize() {
		return new ToWordCapitalizeFunction();
	}

	private static class ToWordCapitalizeFunction implements Function<String, String> {
		@Override
		public String apply(String input) {
			// Capitalizes the first letter of each whitespace-separated word and leaves the rest
			// as is: "hello wORLD" becomes "Hello WORLD".
			return WordUtils.capitalize(input);
		}
	}
}
