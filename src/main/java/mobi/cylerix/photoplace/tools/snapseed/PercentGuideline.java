/*
 * Passes both arguments unchanged to the Guideline constructor and adds nothing else.
 */
package mobi.cylerix.photoplace.tools.snapseed;

public class PercentGuideline extends Guideline {

	public PercentGuideline(String name, float fixedPosition) {
		super(name, fixedPosition);
	}

}
