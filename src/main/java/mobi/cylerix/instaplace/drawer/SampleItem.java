package mobi.cylerix.instaplace.drawer;

/**
 * One list row: tag is the main title and the location value on click, tag2 is the subtitle.
 */
class SampleItem {
	
	final LocateListFragment fragment;
	
	public String tag = "", tag2 = "";
	public int iconRes;
	
	public SampleItem(LocateListFragment fragment, String tag, String tag2, int iconRes) {
		this.fragment 				= fragment;
		this.tag 					= tag;
		this.tag2 					= tag2;
		this.iconRes 				= iconRes;
	}
	
}
