/*
 * Runs the shared widget update service under its own name and preferences.
 */
package mobi.cylerix.instaplace.appwidget;

public class CustomAppWidgetUpdateService3x3 extends CustomAppWidgetUpdateService
{
	public CustomAppWidgetUpdateService3x3()
	{
		super(CustomAppWidgetUpdateService3x3.class.getSimpleName());
	}
}
