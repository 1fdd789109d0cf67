package mobi.cylerix.commonjava.util;

/**
 * Keeps only the low 16 bits of a view ID, e.g. 0x7F0A0012 becomes 0x0012.
 */
public class AndroidUtil {
	/**
	 * @param ID Android View IDable
	 * @return normalized ID
	 */
	public static int normalizeId(int ID) {
		/* strange android 0xAAAABBBB ID..simply cut AAAA part */
		return ID & 0x0000ffff;
	}
}
