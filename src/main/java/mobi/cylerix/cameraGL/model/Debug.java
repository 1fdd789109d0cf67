/*
 * Holds one global boolean constant, fixed to true.
 */
package mobi.cylerix.cameraGL.model;

public class Debug
{
	public static final boolean is = true;
}
