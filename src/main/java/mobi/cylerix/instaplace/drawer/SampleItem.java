package mobi.cylerix.instaplace.drawer;

import android.support.v4.app.ListFragment;

/**
 * One list row. In the place list (LocateListFragment): tag is the main title and the location value on click, tag2
 * is the subtitle. In the drawer's list of skin sets (MoreListFragment): title tag, checkbox icon, skin set id and
 * "new" badge drawable, 0 for none.
 */
class SampleItem {
	
	final ListFragment fragment;
	
	public String tag = "", tag2 = "";
	public int iconRes;
	public int skinSet;
	public int newSet;
	
	public SampleItem(LocateListFragment fragment, String tag, String tag2, int iconRes) {
		this.fragment 				= fragment;
		this.tag 					= tag;
		this.tag2 					= tag2;
		this.iconRes 				= iconRes;
	}

	public SampleItem(MoreListFragment argfragment, String tag, int iconRes, int skin, int newSet)
	{
		fragment = argfragment;

		this.tag = tag;
		this.iconRes = iconRes;
		this.skinSet = skin;
		this.newSet = newSet;
	}
	
}
