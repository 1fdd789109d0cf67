package uk.co.senab.photoview;

public final class Manifest {
	/**
	 * This class provides the program's own Manifest Permission names.
	 *
	 */
	public static final class permission {
		/**
		 * Permission checks compare this full name exactly, so spelling and case matter.
		 */
		public static final String C2D_MESSAGE = "com.example.app.permission.C2D_MESSAGE";
	}
}
