package mobi.cylerix.photoplace.tools.snapseed;

/**
 * A line the transformed view's centre snaps to; its subclass says how position is measured.
 */
public abstract class Guideline {

	protected final String name;
	/**
	 * What this means depends on the subclass: a distance from the start edge or from the end
	 * edge.
	 */
	protected final float position;

	public Guideline(String name, float position) {
		this.name = name;
		this.position = position;
	}
}
