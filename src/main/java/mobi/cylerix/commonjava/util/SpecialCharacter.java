/*
 * Char constants for the degree sign and the Fahrenheit and Celsius symbols.
 */
package mobi.cylerix.commonjava.util;

public class SpecialCharacter {
	public static final char DEGREE_SIGN = '°';
	public static final char DEGREE_FAHRENHEIT = '℉';
	public static final char DEGREE_CELSIUS = '℃';
}
