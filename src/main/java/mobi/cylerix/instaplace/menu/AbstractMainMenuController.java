/*
 * Base for the main-menu controllers. It binds to a container view, optionally adds a layout to
 * it, and sets itself as click listener on each direct child. Subclasses implement onClick,
 * mapping button ids to IMainMenuListener callbacks and checking mIsClickable as they choose. The
 * context is held weakly. release clears the context, the container's click listeners and the
 * listener reference.
 */
package mobi.cylerix.instaplace.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import mobi.cylerix.instaplace.interfaces.IMainMenuListener;
import mobi.cylerix.instaplace.interfaces.IReleaseable;
import mobi.cylerix.instaplace.utils.ViewUtils;

public abstract class AbstractMainMenuController implements View.OnClickListener, IReleaseable {

	protected WeakReference<Context> mContext = null;
	protected ViewGroup mContainer = null;
	protected IMainMenuListener mListener = null;
	protected boolean mIsClickable = true;
	
	protected Context getContext() {
		
		return mContext != null ? mContext.get() : null;
	}
	
	/**
	 * Only direct children get the listener; views nested inside child groups are not bound.
	 */
	protected void initializeChildren() {
		
		final int childCount = mContainer.getChildCount();
		View view;
		for (int i = 0; i < childCount; ++i) {
			
			view = mContainer.getChildAt(i);
			if (view != null) {
				
				view.setOnClickListener(this);
			}
		}
	}
	
	public AbstractMainMenuController(
		final Context context,
		final ViewGroup container,
		final int viewLayoutId,
		final IMainMenuListener listener
	) {
		mContainer = container;
		mListener = listener; 
		mContext = new WeakReference<Context>(context);
		
		// ViewUtils clears any existing click listeners on the container before this controller
		// binds its own.
		ViewUtils.removeClickListener(container);
		// The layout is added before initializeChildren so that its views are among the children
		// bound.
		ViewUtils.addView(getContext(), container, viewLayoutId);
		
		initializeChildren();
	}
	
	public AbstractMainMenuController(
		final Context context,
		final ViewGroup container,
		final IMainMenuListener listener
	) {
		mContainer = container;
		mListener = listener; 
		mContext = new WeakReference<Context>(context);
		
		ViewUtils.removeClickListener(container);
		
		// This variant relies on the container already holding the buttons.
		initializeChildren();
	}
	
	@Override
	public void release() {
		
		if (mContext != null) {
			
			mContext.clear();
			mContext = null;
		}
		
		if (mContainer != null) {
			
			ViewUtils.removeClickListener(mContainer);
			mContainer = null;
		}
		
		mListener = null;
	}
	
	/**
	 * This flag affects only the checks that subclasses make in onClick; a null Boolean would
	 * throw on unboxing.
	 */
	public void setClickable(final Boolean isClickable) {
		
		mIsClickable = isClickable;
	}
	
	public boolean isClickable() {
		
		return mIsClickable;
	}
	
}
