/*
 * Lets the tween engine read and write a RelativeLayout's position, rotation and top or bottom
 * edge, chosen by a tween type constant. getValues fills returnValues and returns how many it
 * wrote: two for the XY types and one for the rest. setValues writes back the same number of
 * values.
 */
package mobi.cylerix.instaplace.skin;

import android.widget.RelativeLayout;

import aurelienribon.tweenengine.TweenAccessor;

public class SkinAccessor implements TweenAccessor<RelativeLayout> {

	public static final int POS_XY = 1;
	public static final int CPOS_XY = 2;
	public static final int ROTATION = 4;

	public static final int POS_X = 7;
	public static final int POS_Y = 8;

	public static final int HEIGHT_TOP = 9;
	public static final int HEIGHT_BOTTOM = 10;

	@Override
	public int getValues(RelativeLayout target, int tweenType, float[] returnValues) {
		int returnValuesSize = 1;
		
		switch (tweenType) {
			case POS_XY:
				returnValues[0] = target.getX();
				returnValues[1] = target.getY();
				returnValuesSize = 2;
				break;
			case CPOS_XY:
				// CPOS_XY tweens the centre: a view at x 100 with width 40 reports 120, and
				// setValues subtracts the half width again. The halves use integer division, so
				// odd sizes round down.
				returnValues[0] = target.getX() + target.getWidth() / 2;
				returnValues[1] = target.getY() + target.getHeight() / 2;
				returnValuesSize = 2;
				break;
			case ROTATION:
				returnValues[0] = target.getRotation();
				break;
			
			case POS_X:
				returnValues[0] = target.getX();
				break;
			case POS_Y:
				returnValues[0] = target.getY();
				break;
			
			case HEIGHT_TOP:
				returnValues[0] = target.getTop();
				break;
			case HEIGHT_BOTTOM:
				returnValues[0] = target.getBottom();
				break;
			default:
				assert false;
				// An unknown type returns -1; the assert fires only when assertions are enabled.
				returnValuesSize = -1;
				break;
		}
	
		return returnValuesSize;
	}

	@Override
	public void setValues(RelativeLayout target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case POS_XY:
				target.setX(newValues[0]);
				target.setY(newValues[1]);
				break;
			case CPOS_XY:
				target.setX(newValues[0] - (target.getWidth() / 2));
				target.setY(newValues[1] - (target.getHeight() / 2));
				break;
			case ROTATION:
				target.setRotation(newValues[0]);
				break;
			
			case POS_X:
				target.setX(newValues[0]);
				break;
			case POS_Y:
				target.setY(newValues[0]);
				break;
				
			case HEIGHT_TOP:
				// Edges are ints, so the interpolated value is truncated toward zero.
				target.setTop((int) newValues[0]);
				break;
			case HEIGHT_BOTTOM:
				target.setBottom((int) newValues[0]);
				break;
			default:
				assert false;
				break;
		}
	}
}
