package mobi.cylerix.instaplace.drawer;

/**
 * One drawer row: title tag, checkbox icon, skin set id and "new" badge drawable, 0 for none.
 */
class SampleItem
{
	final MoreListFragment fragment;

	public String tag;
	public int iconRes;
	public int skinSet;
	public int newSet;

	public SampleItem(MoreListFragment argfragment, String tag, int iconRes, int skin, int newSet)
	{
		fragment = argfragment;

		this.tag = tag;
		this.iconRes = iconRes;
		this.skinSet = skin;
		this.newSet = newSet;
	}
}
