package mobi.cylerix.photoplace.tools.snapseed;

/**
 * A guideline at a fixed distance in pixels from the parent's right or bottom edge.
 */
public class EndGuideline extends Guideline {

	/**
	 * position counts from the end edge; 0 lies on the right or bottom edge.
	 */
	public EndGuideline(String name, float position) {
		super(name, position);
	}
}
