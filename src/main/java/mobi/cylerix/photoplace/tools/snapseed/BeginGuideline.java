package mobi.cylerix.photoplace.tools.snapseed;

/**
 * A guideline at a fixed distance in pixels from the parent's left or top edge.
 */
public class BeginGuideline extends Guideline {

	/**
	 * position counts from the start edge; 0 lies on the edge itself.
	 */
	public BeginGuideline(String name, float position) {
		super(name, position);
	}
}
