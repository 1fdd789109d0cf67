package ads.container;

import java.nio.charset.Charset;

/**
 * Helper class for common Charset objects that are guaranteed to exist in all implementations of java.nio.charset.Charset
 */
public abstract class CharsetUtils {

	/** The 8-bit UCS Transformation Format. */
	public static final Charset UTF8 = Charset.forName("UTF-8");
}
