/*
 * Runs the shared widget update service under its own name and preferences.
 */
package mobi.cylerix.instaplace.appwidget;

public class CustomAppWidgetUpdateService2x2 extends CustomAppWidgetUpdateService
{
	public CustomAppWidgetUpdateService2x2()
	{
		super(CustomAppWidgetUpdateService2x2.class.getSimpleName());
	}
}
