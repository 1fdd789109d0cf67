/*
 * Backs a list of gallery rows, each showing one large square photo, a strip of thumbnails when an
 * item has several photos, a randomly chosen skin overlay and a place title. getView binds a
 * recycled row and starts background work: first the big photo and the thumbnails, then either a
 * saved city name or a reverse geocode followed by a Foursquare lookup, which in turn loads the
 * skin and the title. Each task captures the row position and compares it with holder.position
 * before touching views, so results for a row that was recycled in the meantime are dropped.
 * Tapping the photo blurs it under an Open/Share/Cancel menu: Open returns the photo and its
 * location to the calling activity, and Share runs a share task behind a progress dialog.
 * initGalleryAdapter must run before the first getView, because it sets the widths, the blur
 * script and the task manager.
 */
package mobi.cylerix.instaplace.gallery;

import air.byss.mobi.instaplacefree.R;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import mobi.cylerix.instaplace.controllers.NetworkController;
import mobi.cylerix.instaplace.model.FoursquareModel;
import mobi.cylerix.instaplace.model.ModelFacade;
import mobi.cylerix.instaplace.other.AccessPro;
import mobi.cylerix.instaplace.service.FoursquareServiceGallery;
import mobi.cylerix.instaplace.service.FoursquareServiceGallery.FoursquareGalleryListener;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.skin.SkinSets;
import mobi.cylerix.instaplace.tasks.AbstractTask.onTaskListener;
import mobi.cylerix.instaplace.tasks.ShareGalleryTask;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;
import mobi.cylerix.instaplace.utils.BitmapUtils;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.PhotoUtils;

public class GalleryAdapter extends ArrayAdapter<GalleryItem>{

	
	/**
	 * Ids given to views inside a row's skin layout, so that openMenu can find the blur layers
	 * among the skin's children by id when closing the menu.
	 */
	private static final int ID_SKIN = 1;
	private static final int ID_WHITE_BACKGROUND = 2;
	private static final int ID_BLUR_IMAGE            = 3;
	
	/**
	 * Runs the big-photo, thumbnail and skin tasks; each task removes itself from the manager in
	 * its own onPostExecute.
	 */
	GalleryTaskManager mGalleryTaskManager;
	


	private DecelerateInterpolator mDecelerateInterpolator = new DecelerateInterpolator(1f);
	
	int mWidthScreen;
	int mWidthSmallPicture;
	/**
	 * Position bound by the previous getView call; getView compares it with the new position to
	 * decide whether the row slides in from below or from above.
	 */
	private int mLastPosition;
	
	/**
	 * Right margin in pixels between thumbnails, set to 3dp in initGalleryAdapter.
	 */
	private int mSmallBitmapsOffset;

	/**
	 * Placeholder bitmaps decoded once from the default photo at full width and thumbnail size;
	 * they are shown until the real images arrive and are recycled in release().
	 */
	private Bitmap mMockupBig;
	private Bitmap mMockupSmall;

	
	
	/**
	 * Holds at most one place picker at a time: showPicker dismisses the old one before building a
	 * new one.
	 */
	Dialog mDialogPicker;
	
	
	ScriptIntrinsicBlur mBlur;
	RenderScript mRS;
	/**
	 * Static, so it is shared by every adapter instance; it is set while a blur menu is opening or
	 * closing and makes openMenu ignore further taps until the animation or task finishes.
	 */
	static boolean mIsPendingBlur;
	private ProgressDialog mProgressDialog;
	Handler mHandleMainLoop;
	private FragmentActivity mActivity;
	
	// ------------------------------------------------------ //
	
	public GalleryAdapter(Context context) {
		// Resource id 0 is passed because getView inflates row_gallery itself.
		super(context, 0);
	}
	
	public void initGalleryAdapter(FragmentActivity activity, int widthScreen,
			Handler handleMainLoop) {
		mActivity = activity;
		mWidthScreen = widthScreen;
		mHandleMainLoop = handleMainLoop;
		
		// The RenderScript context and the blur intrinsic are created once and reused by every
		// effectBlurWithShowMenu call.
		mRS = RenderScript.create(getContext());
		mBlur = ScriptIntrinsicBlur.create(mRS, Element.U8_4(mRS));
		mIsPendingBlur = false;
		
		// Sizes each thumbnail so that about four and a half fit across the screen; for example, a
		// width of 720 gives ceil(160.0) = 160 pixels.
		mWidthSmallPicture = (int) Math.ceil((float)mWidthScreen / 4.5f);
		mGalleryTaskManager = new GalleryTaskManager();
		
		Resources displayRes = activity.getResources();
		// If the activity has no resources, the offset stays 0 and both mockups stay null.
		if (displayRes != null) {
			mSmallBitmapsOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, displayRes.getDisplayMetrics());
			
			mMockupBig = BitmapUtils.decodeSampledBitmapFromResource(displayRes, 
					R.drawable.default_photo, mWidthScreen, mWidthScreen);
			
			mMockupSmall = BitmapUtils.decodeSampledBitmapFromResource(displayRes, 
					R.drawable.default_photo, mWidthSmallPicture, mWidthSmallPicture);
		}
	}

	/**
	 * Releases used memory 
	 */
	public void release() {
		// Frees the dialogs and both placeholder bitmaps; after this call getView would bind null
		// placeholders.
		if (mDialogPicker != null) {
			mDialogPicker.dismiss();
			mDialogPicker = null;
		}
		
		hideProgressDialog();
		
		if (mMockupBig != null) {
			mMockupBig.recycle();
			mMockupBig = null;
		}
		
		if (mMockupSmall != null) {
			mMockupSmall.recycle();
			mMockupSmall = null;
		}
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final GalleryViewHolder holder;
		// Standard holder pattern: a new row gets its views looked up once, and its photo and skin
		// area are forced to a square of screen width.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.row_gallery, parent, false);
			
			holder = new GalleryViewHolder();
			holder.title = ((TextView) convertView.findViewById(R.id.title));
			holder.shareButton = (ImageView) convertView.findViewById(R.id.share2);
			holder.bigPicture = (ImageView) convertView.findViewById(R.id.image);
			holder.smallBitmaps = ((LinearLayout) convertView.findViewById(R.id.smallBitmaps));
			holder.skin = ((RelativeLayout) convertView.findViewById(R.id.layout));
			
			holder.bigPicture.getLayoutParams().width = mWidthScreen;
			holder.bigPicture.getLayoutParams().height = mWidthScreen;
			holder.skin.getLayoutParams().width = mWidthScreen;
			holder.skin.getLayoutParams().height = mWidthScreen;
			
			convertView.setTag(holder);
			
		} else {
			holder = (GalleryViewHolder) convertView.getTag();
		}
		
		// A rebound row starts with its menu closed; the blur layers from an earlier bind are
		// cleared by the loop below.
		getItem(position).menuOpen = false;
		
		// Records which item this row now shows; every async callback compares its captured
		// position with this field before touching the row.
		holder.position = position;
		holder.title.setText(getItem(position).title);
		holder.bigPicture.setImageBitmap(mMockupBig);
		
		loadBigPicture(getContext(), holder, getItem(holder.position), position, true);
		
		// Remove all children of the skin layout except the first one
		while (holder.skin.getChildCount() > 1) {
			holder.skin.removeViewAt(holder.skin.getChildCount() - 1);
		}
		
		holder.shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				prepareShareGallery(getContext(), getItem(holder.position), mWidthScreen);
			}
		});
		
		// Ignored while the blur menu is open, so the menu's own labels handle taps in that state.
		holder.bigPicture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!getItem(position).menuOpen) {
					openMenu(getContext(), holder, getItem(holder.position), position);
				}
			}
		});
		
		holder.smallBitmaps.removeAllViews();
		
		int smallBitmapCount = getItem(position).smallImageString.size();
		
		// The thumbnail strip is built only for items with two or more photos; with one photo the
		// strip stays empty.
		if (smallBitmapCount > 1) {
			
			while (holder.smallBitmaps.getChildCount() < smallBitmapCount) {
				ImageView imageView = new ImageView(getContext());
				imageView.setScaleType(ScaleType.CENTER_CROP);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(mWidthSmallPicture, mWidthSmallPicture));
				imageView.setImageBitmap(mMockupSmall);
				
				LinearLayout.LayoutParams params = 
						(LinearLayout.LayoutParams) imageView.getLayoutParams();
				
				params.setMargins(0, 0, mSmallBitmapsOffset, 0);
				// The child count before adding equals the new view's index, so the view id
				// doubles as the index into smallImageString and can be compared directly with
				// actualID.
				imageView.setId(holder.smallBitmaps.getChildCount());
				holder.smallBitmaps.addView(imageView);
				
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A thumbnail tap swaps the big photo and the skin date only when the menu
						// is closed and a different photo was chosen.
						if (!getItem(position).menuOpen) {
							// Change only, if different photo was clicked
							if (view.getId() != getItem(position).actualID) {
								getItem(position).actualID = view.getId();
								loadBigPicture(getContext(), holder, getItem(holder.position), position, true);
								reloadSkin(holder, getItem(holder.position), position);
							}
						}
					}
				});
			}
			
			loadSmallPictures(getContext(), holder, getItem(holder.position), position);
		}
		
		// Started last, after the skin layout was cleared, because this path may add a new skin to
		// it.
		setGeocoder(mActivity, getItem(holder.position), holder, position);
		
		// fancy animation
		convertView.setTranslationY(mLastPosition <= position ? mWidthScreen : -mWidthScreen);
		convertView.animate().setInterpolator(mDecelerateInterpolator).translationY(0).setDuration(400).setListener(null);
		mLastPosition = position;
		
		return convertView;
	}

	/**
	 * Overload that sets the title from the item's stored city name, but only while the row still
	 * shows the given position.
	 */
	private void setTitleText(final Context context, final GalleryItem galleryItem,
			final GalleryViewHolder holder, final int position) {
		if (holder.position == position) {
			setTitleText(context, galleryItem, holder, galleryItem.cityName);
		}
	}

	/**
	 * Builds the title as "<title>, near <place>" with the place in a blue span, makes the title
	 * open the place picker, and adds a pencil icon scaled to 35x35 pixels on the right.
	 */
	private void setTitleText(final Context context, final GalleryItem galleryItem,
			final GalleryViewHolder holder, final String cityName) {
		
		Spannable spannable = new SpannableString(cityName);
		spannable.setSpan(new ForegroundColorSpan(0xff33b5e5), 0,
				spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		final String title = galleryItem.title;
		
		holder.title.setText(title);
		holder.title.append(", near ");
		holder.title.append(spannable);
		
		holder.title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPicker(context, holder, galleryItem);
			}
			
		});
		
		Resources resources = context.getResources();
		
		Bitmap pencil = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
				resources, R.drawable.gallery_pencil), 35, 35, true);
		
		holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, new BitmapDrawable(resources, pencil), null);
	}

	private void setGeocoder(final Context context,
			final GalleryItem galleryItem, final GalleryViewHolder holder,
			final int position) {
		
		// Three cases: a known city name shows the skin and title at once; otherwise a position
		// with nonzero latitude and longitude is geocoded; otherwise the item is marked with the
		// no-location string. A latitude or longitude of exactly 0 counts as no position.
		if (holder.position == position && context != null) {
			if (!galleryItem.cityName.equals("") &&
					!galleryItem.cityName.equals(context.getString(R.string.gallery_no_location))) {
				loadSkin(holder, galleryItem, position);
				setTitleText(context, galleryItem, holder, position);
			} else if (galleryItem.localizationModel.getLatitude() != 0
					&& galleryItem.localizationModel.getLongitude() != 0) {
				downloadGeocoder(context, galleryItem, holder, position);
			} else {
				galleryItem.cityName = context.getString(R.string.gallery_no_location);
			}
		}
	}
	
	/**
	 * Downloads geocoding data
	 */
	private void downloadGeocoder(final Context context,
			final GalleryItem galleryItem, final GalleryViewHolder holder, final int position) {
		
		(new AsyncTask<Void, Void, Boolean>() {
			
			@Override
			protected Boolean doInBackground(Void... params) {
				if (context == null || holder.position != position) {
					return false;
				}
				
				final double latitude = galleryItem.localizationModel.getLatitude();
				final double longitude = galleryItem.localizationModel.getLongitude();
				
				try {
					Geocoder geocoder = new Geocoder(context);
					List<Address> addresses = geocoder.getFromLocation(latitude,
							longitude, 1);

					// An empty result marks the item as having no location and returns false, so
					// no Foursquare lookup or skin follows.
					if (addresses.size() <= 0) {
						galleryItem.cityName = context.getString(R.string.gallery_no_location);
						return false;
					}

					galleryItem.localizationModel.initializeWithGeocoder(addresses.get(0));

				} catch (Exception e) {
					e.printStackTrace();

					JSONObject json = NetworkController.getJsonFromLocationGoogle((float)latitude, (float)longitude);
					if (json != null) {
						galleryItem.localizationModel.initializeWithGoogle(json);
					}
				}
				
				// Reached both after a Geocoder result and after the fallback; if the fallback
				// JSON was null, the city comes from whatever the model already held.
				galleryItem.cityName = galleryItem.localizationModel.getCity();
				
				return true;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					
					(new FoursquareServiceGallery(
							galleryItem.localizationModel.getLatitude(),
							galleryItem.localizationModel.getLongitude(),
							galleryItem.foursquareModel,
							new FoursquareGalleryListener() {
								
								@Override
								public void onPostExecute() {
									if (galleryItem.foursquareModel.getFoursquareName() != null &&
											galleryItem.foursquareModel.getFoursquareName().length != 0) {
										
										galleryItem.cityName = galleryItem.foursquareModel.getFoursquareName()[0];
										galleryItem.localizationModel.setCity(galleryItem.cityName);
									}
									
									// The skin is loaded only if the row still shows this item;
									// setTitleText applies the same check itself.
									if (position == holder.position) {
										loadSkin(holder, galleryItem, position);
									}
									
									setTitleText(context, galleryItem, holder, position);
								}
							}
					)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
				}
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	/**
	 * Loads small photos, rotates and resizes them
	 */
	private void loadSmallPictures(final Context context, final GalleryViewHolder holder, final GalleryItem galleryItem, final int position) {
		// Fixed before the task starts, so the worker thread decodes exactly as many files as
		// there are thumbnail views.
		final int childCount = holder.smallBitmaps.getChildCount();
		
		// set mockups
		for (int i = 0; i < childCount; i++) {
			View child = holder.smallBitmaps.getChildAt(i);
			if (child instanceof ImageView) {
				// If the row has been rebound, the method returns before any decoding starts.
				if (holder.position == position) {
					ImageView smallImageView = (ImageView) child;
					smallImageView.setImageBitmap(mMockupSmall);
					
				} else {
					return;
				}
			}
		}
		
		AsyncTask<Void, Object, Bitmap[]> task = new AsyncTask<Void, Object, Bitmap[]>() {
			
			
			@Override
			protected Bitmap[] doInBackground(Void... params) {
				// One slot per thumbnail; a slot stays null when its file fails to decode, and the
				// whole array becomes null if the row is rebound partway.
				Bitmap[] result = new Bitmap[childCount];
				
				for (int i = 0; i < childCount; i++){
					if (holder.position != position) {
						result = null;
						break;
					}
					
					// Each thumbnail is decoded, resized, turned by its stored rotation and then
					// handed on as soon as it is ready, so thumbnails appear one by one instead of
					// all at the end.
					Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(galleryItem.smallImageString.get(i),
							mWidthSmallPicture, mWidthSmallPicture);
					
					if (bitmap != null) {
						bitmap = PhotoUtils.resizeBitmapForGallery(bitmap, mWidthSmallPicture);
						Uri uri = Uri.fromFile(new File(galleryItem.smallImageString.get(i)));
						int rotation = PhotoUtils.rotationForImage(getContext(), uri);
						if (rotation != 0) {
							Matrix matrix = new Matrix();
							matrix.preRotate(rotation);
							bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
						}
						
						bitmap = PhotoUtils.resizeBitmapForGallery(bitmap, mWidthScreen);
						// onProgressUpdate is called directly here on the worker thread instead of
						// through publishProgress, which is why it posts the view change to
						// mHandleMainLoop.
						onProgressUpdate(result[i] = bitmap, i);
					}
				}
				
				return result;
			}
			
			@Override
			protected void onProgressUpdate(Object... values) {
				// Expects exactly a bitmap and its thumbnail index; anything else, or a missing
				// main-loop handler, is ignored.
				if (holder.position != position) {
					return;
				} else if (values != null && values.length == 2
						&& mHandleMainLoop != null) {
					
					final Bitmap bitmap = (Bitmap) values[0];
					final int id = (Integer) values[1];
					
					if (bitmap != null) {
						mHandleMainLoop.post(new Runnable() {
							
							@Override
							public void run() {
								// The index is the child position in the strip; a rebound row with
								// fewer thumbnails yields null here and the update is skipped.
								ImageView imageView = ((ImageView) holder.smallBitmaps.getChildAt(id));
								if (imageView != null && context != null) {
									
									imageViewAnimatedChangeGallery(context, imageView, bitmap, holder.position, position);
								}
							}
						});
	            	}
				}
			}
			
			@Override
			protected void onPostExecute(Bitmap[] result) {
				mGalleryTaskManager.removeAsyncTaskSmallBitmaps();
			}
		};
		
		mGalleryTaskManager.runAsyncTasksSmallBitmaps(task);
	}

	/**
	 * Loads big photos with rotation and scaling
	 */
	final void loadBigPicture(final Context context, final GalleryViewHolder holder,
			final GalleryItem galleryItem, final int position, final boolean animate) {
		
		// Decodes the photo at actualID at screen size, resizes it and applies its stored
		// rotation. holder.position is checked again after each slow step and the partial bitmap
		// is recycled when the row has moved on, so a stale image never reaches the view.
		if (holder.position != position) {
			return;
		}
		
		AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				
				String imagePath =  galleryItem.smallImageString.get(galleryItem.actualID);
				
				Bitmap bitmap = null;
				Bitmap smallBitmap = null;
				
				if (holder.position != position) {
					return bitmap;
				}
				
				smallBitmap = BitmapUtils.decodeSampledBitmapFromFile(imagePath, mWidthScreen, mWidthScreen);
				
				if (holder.position != position || smallBitmap == null) {
					if (smallBitmap != null) {
						smallBitmap.recycle();
					}
					return bitmap;
				}
					
				
				smallBitmap = PhotoUtils.resizeBitmapForGallery(smallBitmap, mWidthScreen);
				
				if (holder.position != position) {
					if (smallBitmap != null) {
						smallBitmap.recycle();
					}
					return bitmap;
				}
				
				Uri uri = Uri.fromFile(new File(imagePath));
				int rotation = PhotoUtils.rotationForImage(getContext(), uri);
				
				
				// A rotation creates a new bitmap; with no rotation the resized bitmap is returned
				// as it is.
				if (rotation != 0) {
					Matrix matrix = new Matrix();
					matrix.preRotate(rotation);

					bitmap = Bitmap.createBitmap(smallBitmap, 0, 0, smallBitmap.getWidth(),
							smallBitmap.getHeight(), matrix, true);

				} else {
					bitmap = smallBitmap;
				}
				
				if (holder.position != position) {
					if (bitmap != null) {
						bitmap.recycle();
					}
					return null;
				}
				
				return bitmap;
			}
			
			@Override
			protected void onPostExecute(Bitmap result) {
				if (result != null) {
					if (holder.position == position) {
						// With animate the old image fades out before the new one fades in;
						// otherwise it is swapped at once.
						if (animate) {
							imageViewAnimatedChangeGallery(
									context, holder.bigPicture, result, holder.position, position);
						} else {
							holder.bigPicture.setImageBitmap(result);
						}
					}
				}
				// Runs whether or not a bitmap was produced, so the manager releases the task in
				// every case.
				mGalleryTaskManager.removeAsyncTaskBigBitmaps();
			}
		};
		
		mGalleryTaskManager.runAsyncTasksBigBitmaps(task);
	}
	
	/**
	 * Reloads date of instaplace in already loaded skin
	 */
	final void reloadSkin(final GalleryViewHolder holder, final GalleryItem galleryItem, final int position) {
		if (holder.position != position || galleryItem.skinView == null) {
			return;
		}
		if (galleryItem.actualID < galleryItem.calendarImages.size()) {
			Date date = new Date(); 
	        date.setTime(galleryItem.calendarImages.get(galleryItem.actualID).getTimeInMillis());
	        
	        galleryItem.skinView.setTodayDate(date);
	        galleryItem.skinView.displayText();
		}
	}
	
	/**
	 * Loads a random skin for the item
	 */
	final void loadSkin(final GalleryViewHolder holder, final GalleryItem galleryItem, final int position) {
		
		if (holder.position != position) {
			return;
		}

		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			
			@Override
			protected Boolean doInBackground(Void... params) {
				
				if (holder.position != position) {
					return false;
				} else if (holder.skin.getChildCount() > 1) {
					return false;
				}
				
				int randomSet;
				int randomSkin;
				// SkinSets.randomSkin returns -1 when it has no usable skin for the set, so both
				// picks repeat. Items whose first Foursquare category is food or nightlife always
				// use set 4.
				do { // pick random skins until a valid one is returned
					randomSet = SkinSets.randomSet();
					
					FoursquareModel foursquareModel = galleryItem.foursquareModel;
					if (foursquareModel != null && foursquareModel.hasResults()) {
						if (foursquareModel.getFoursquareIcons()[0].equals("food") ||
								foursquareModel.getFoursquareIcons()[0].equals("nightlife")) {
							randomSet = 4;
						}
					}
						
					randomSkin = SkinSets.randomSkin(randomSet);
					
				} while (randomSkin == -1);
				
				// The chosen set and skin are stored on the item, so sharing and editing later
				// reuse the same skin.
				galleryItem.randomSet = randomSet;
				galleryItem.randomSkin = randomSkin;
				galleryItem.skinView = SkinSets.getSkin(randomSet, randomSkin,
						holder.skin, mWidthScreen, mWidthScreen, galleryItem.localizationModel);
				
				galleryItem.skinView.getSkinBackground().setId(ID_SKIN);
				
				if (galleryItem.actualID < galleryItem.calendarImages.size()) {
					Date date = new Date();
					date.setTime(galleryItem.calendarImages.get(galleryItem.actualID).getTimeInMillis());
					
					galleryItem.skinView.setTodayDate(date);
				}
				
				// Checked again because building the skin takes time, during which the row may
				// have been rebound or have received another skin.
				if (holder.position != position
						|| holder.skin.getChildCount() > 1) {
					return false;
				}
				
				galleryItem.skinView.initSkin();
				return true;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				if (result && holder.position == position) {
					Animation a1 = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_gallery);
					a1.setStartOffset(0);
					galleryItem.skinView.mSkinBackground.startAnimation(a1);
					
					galleryItem.skinView.displayText();
					
					// The skin is placed at the top or bottom at random. For the top, it is moved
					// down by width minus skin height; for example, 1080 and 200 put it at 880.
					galleryItem.isUpSkin = (new Random()).nextBoolean();
					galleryItem.skinView.show();
					
					if (galleryItem.isUpSkin) {
						galleryItem.skinView.setSkinPosition(mWidthScreen - galleryItem.skinView.getSkinBackgroundHeight());
					}
				}
				
				mGalleryTaskManager.removeAsyncTaskSkin();
			}
		};
		
		mGalleryTaskManager.runAsyncTasksSkin(task);
	}
	
	/*
	 * Shares the currently selected photo of the gallery item
	 */
	public void prepareShareGallery(final Context context, final GalleryItem galleryItem, int height) {
		
		if (context != null) {
			// Sharing runs when the skin's share state is neither DISABLED nor UNLOCK_FACEBOOK, or
			// when the app is not the free version; because && binds before ||, the second test
			// alone is enough.
			final Constants.shareState shareState = SkinSets.isSkinAvailableShare(galleryItem.randomSet,
					galleryItem.randomSkin);
			
			if (shareState != Constants.shareState.DISABLED &&
					shareState != Constants.shareState.UNLOCK_FACEBOOK || !AccessPro.isFreeVersion(mActivity)) {
				
				AnalyticsUtils.sendStatistic(context, "User Tap", "Gallery - SharePhoto", "");
				
				// The task receives the selected photo, the item's skin choice and placement, its
				// location and the calendar entry at actualID, so the shared image matches what
				// the row shows.
				ShareGalleryTask shareGalleryTask = new ShareGalleryTask(mActivity,
						galleryItem.smallImageString.get(galleryItem.actualID), height,
						galleryItem.randomSet, galleryItem.randomSkin, galleryItem.isUpSkin,
						galleryItem.localizationModel, galleryItem.calendarImages.get(galleryItem.actualID));
				
				// The progress dialog appears when the task starts and is hidden whether the task
				// completes or throws.
				shareGalleryTask.setOnTaskListenerListener(new onTaskListener<File>() {
					@Override
					public void onStart() {
						showProgressDialog(context.getString(R.string.loading_dialog_message_share));
					}
					
					@Override
					public void onComplete(File result) {
						hideProgressDialog();
					}
					
					@Override
					public void onException(Exception e) {
						hideProgressDialog();
					}
					
					@Override
					public void onBackground() {}
				});
				
				shareGalleryTask.runInParallel();
			}
		}
	}
	
	// ------------------------------------------------------ //
	// ------------------------------------------------------ //
	// ------------------------------------------------------ //
	/* Pickers */
	
	final void showPicker(final Context context, final GalleryViewHolder holder, 
			final GalleryItem item) {
		// Needs a loaded skin, because accepting a choice redraws the skin's text.
		if (context != null && item.skinView != null) {

			String[] foursquareNames = item.foursquareModel.getFoursquareName();
			// The options are the Foursquare names followed by four location fields; for example,
			// three names give seven entries, with country, province, city and street at indexes 3
			// to 6.
			String[] stringArray = new String[foursquareNames != null ?
					foursquareNames.length + 4 : 4];
			
			if (foursquareNames != null) {
				for (int i = 0; i < foursquareNames.length; i++) {
					stringArray[i] = foursquareNames[i];
				}
			}

			stringArray[stringArray.length - 4] = item.localizationModel.getCountry();
			stringArray[stringArray.length - 3] = item.localizationModel.getProvince();
			stringArray[stringArray.length - 2] = item.localizationModel.getCurrentCity();
			stringArray[stringArray.length - 1] = item.localizationModel.getStreet();
			
			//show picker
			if (mDialogPicker != null) {
				mDialogPicker.dismiss();
				mDialogPicker = null;
			}
			
			mDialogPicker = new Dialog(context);
			mDialogPicker.setTitle("Foursquare Places");
			mDialogPicker.setContentView(R.layout.dialog_numberpicker);
			
			Button btnAccept = (Button) mDialogPicker.findViewById(R.id.button1);
			Button btnDismiss = (Button) mDialogPicker.findViewById(R.id.button2);
			
			
			final NumberPicker picker = (NumberPicker) mDialogPicker.findViewById(R.id.numberPicker1);
			// The picker's values are indexes 0 to length-1, and the strings are only displayed,
			// so the chosen index is looked up in the displayed values.
			picker.setMaxValue(stringArray.length - 1);
			picker.setMinValue(0);
			picker.setDisplayedValues(stringArray);
			
			
			btnAccept.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					AnalyticsUtils.sendStatistic(context, "User Tap",
							"Gallery - Foursquare", "Accept");
					
					mDialogPicker.dismiss();
					int i = picker.getValue();
					String val = picker.getDisplayedValues()[i];
					// The chosen string becomes both the model's city and the item's cityName, so
					// a later bind of this row shows it without geocoding again.
					item.localizationModel.setCity(val);
					item.cityName = val;
					
					setTitleText(context, item, holder, val);
					
					item.skinView.displayText();
					item.skinView.mSkinBackground.invalidate();
				}
			});
			
			btnDismiss.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					AnalyticsUtils.sendStatistic(context, "User Tap", 
							"Gallery - Foursquare", "Dismiss");
					
					mDialogPicker.dismiss();
				}
			});
			
			mDialogPicker.show();
		}
	}
	
	/**
	 * Stores the item's location and returns the selected photo to the calling activity
	 */
	final void clickEditPhoto(final GalleryItem galleryItem) {
		
		Context context = getContext();
		if (context != null) {
			AnalyticsUtils.sendStatistic(context, "User Tap", 
					"Gallery - EditPhoto", "");
		}
		
		String imagePath =  galleryItem.smallImageString.get(galleryItem.actualID);
		
		if (ModelFacade.getLocalizationModel().hasResults()
				&& !Settings.isLocationChangedDuringImport()) {

			ModelFacade.cacheLocalizationModel();
		}
		ModelFacade.initializeLocationWithModel(galleryItem.localizationModel);
		
		Intent callbackIntent = new Intent();
        
		// The time extra is added only when the selected photo has a calendar entry.
		if (galleryItem.actualID < galleryItem.calendarImages.size()) {
			callbackIntent.putExtra("time", 
					galleryItem.calendarImages.get(galleryItem.actualID).getTimeInMillis());
		}
		
		callbackIntent.putExtra("filePath", imagePath);
        callbackIntent.putExtra("photoFrom", 2);
        callbackIntent.putExtra("setID", galleryItem.randomSet);
        callbackIntent.putExtra("skinID", galleryItem.randomSkin);
        callbackIntent.setData(Uri.fromFile(new File(imagePath)));
        
        mActivity.setResult(Activity.RESULT_OK, callbackIntent);
        mActivity.finish();
	}

	// ------------------------------------------------------ //
	// ------------------------------------------------------ //	
	/* Effects */
	
	/**
	 * Animates changing of imageView's image - fade out, change, fade in
	 */
	public void imageViewAnimatedChangeGallery(final Context c, final ImageView v, final Bitmap bmp, final int holderPosition, final int position) {
		  final Animation anim_out = AnimationUtils.loadAnimation(c, R.anim.fade_out_gallery);
		  final Animation anim_in  = AnimationUtils.loadAnimation(c, R.anim.fade_in_gallery);
		  anim_out.setAnimationListener(new AnimationListener()
		  {
		        @Override public void onAnimationStart(Animation animation) {
		        	
		        }
		        
		        @Override public void onAnimationRepeat(Animation animation) {}
		        
		        @Override public void onAnimationEnd(Animation animation) 
		        {
		        	if (holderPosition == position) {
				        v.setImageBitmap(bmp);
				        v.startAnimation(anim_in);
		        	}
		        }
		  });
		  
		  v.startAnimation(anim_out);
	}
	
	/**
	 * Opens or closes menu including blur effect
	 */
	final void openMenu(Context context, GalleryViewHolder holder, GalleryItem item, int position) {
		if (mIsPendingBlur) {
			return;
		}
		
		mIsPendingBlur = true;
		item.menuOpen = !item.menuOpen;
		
		if (item.menuOpen) {
			effectBlurWithShowMenu(context, holder, position);
			
		} else {
			RelativeLayout skin = holder.skin;
			
			// Both layers are only hidden, not removed; getView removes them on the next bind.
			for (int i = 0; i < skin.getChildCount(); i++) {
				if (skin.getChildAt(i).getId() == ID_WHITE_BACKGROUND) {
					animationViewBlurGone(context, skin.getChildAt(i));
				} else if (skin.getChildAt(i).getId() == ID_BLUR_IMAGE) {
					animationViewBlurGone(context, skin.getChildAt(i));
				}
			}
		}
	}
	
	/**
	 * Fades out a blur layer and hides it
	 */
	private void animationViewBlurGone(Context context, final View viewToRemove) {
		// Clears mIsPendingBlur when the fade ends. With two layers fading, the first to finish
		// clears it.
		Animation a1 = AnimationUtils.loadAnimation(context, R.anim.fade_out_blur);
		a1.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mIsPendingBlur = false;
				viewToRemove.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		viewToRemove.startAnimation(a1);
	}

	/**
	 * Displays blurred photo with Open, Cancel & Share labels
	 */
	private void effectBlurWithShowMenu(final Context context, final GalleryViewHolder holder, final int position) {
		
		(new AsyncTask<Void, Void, Bitmap>() {
			
			Bitmap bitmapSkin;
			Bitmap bitmapPhoto;
			long timeStart = System.currentTimeMillis();
			
			@Override
			protected void onPreExecute() {
				// The skin's cache bitmap is used directly in doInBackground, so the skin's
				// drawing cache stays on until onPostExecute.
				holder.skin.setDrawingCacheEnabled(true);
				bitmapSkin = holder.skin.getDrawingCache();
				holder.bigPicture.setDrawingCacheEnabled(true);
				Bitmap photoCache = holder.bigPicture.getDrawingCache();
				// The photo is copied as a mutable bitmap so the canvas can draw on it and it
				// stays usable after its cache is turned off on the next line.
				bitmapPhoto = photoCache != null ? photoCache.copy(photoCache.getConfig(), true) : null;
				holder.bigPicture.setDrawingCacheEnabled(false);
			}
			
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmapBlur = null;
				
				if (bitmapPhoto == null) {
					return null;
				}
				
				Canvas canvas = new Canvas(bitmapPhoto);  
				canvas.drawBitmap(bitmapSkin, 0, 0, new Paint());
				
				// Blurring a third-size image is cheaper; for example, 1080x1080 becomes 360x360
				// and is stretched back to fill the layout.
				bitmapPhoto = Bitmap.createScaledBitmap(
						bitmapPhoto, bitmapPhoto.getWidth() / 3, bitmapPhoto.getHeight() / 3, true);
				
				bitmapBlur = bitmapPhoto.copy(bitmapPhoto.getConfig(), true);
				
				Allocation source = Allocation.createFromBitmap(mRS, bitmapPhoto);
				Allocation target = Allocation.createFromBitmap(mRS, bitmapBlur);
				mBlur.setRadius(10f);
				mBlur.setInput(source);
				mBlur.forEach(target);
				target.copyTo(bitmapBlur);
				
				return bitmapBlur;
			}
			
			@Override
			protected void onPostExecute(Bitmap result) {
				String elapsedTime = "timeStart: " + (System.currentTimeMillis() - timeStart);
				
				holder.skin.setDrawingCacheEnabled(false);
				
				// Each exit path clears mIsPendingBlur, so a dropped result does not block later
				// taps.
				if (result == null ||
						holder.position != position ||
						context == null) {
					
					mIsPendingBlur = false;
					return;
				}
				
				ImageView bluredBitmap = new ImageView(context);
				bluredBitmap.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				bluredBitmap.setImageBitmap(result);
				bluredBitmap.setId(ID_BLUR_IMAGE);
				
				holder.skin.addView(bluredBitmap);
				
				RelativeLayout whiteBackground = new RelativeLayout(context);
				whiteBackground.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				
				// Alpha 153 of 255 is a 60% opaque white veil over the blurred photo.
				whiteBackground.setBackgroundColor(Color.argb(153, 255, 255, 255));
				whiteBackground.setId(ID_WHITE_BACKGROUND);
				holder.skin.addView(whiteBackground);
				
				TextView edit = new TextView(context);
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				edit.setLayoutParams(params);
				
				edit.setText("Open");
				edit.setTextColor(Color.BLACK);
				edit.setTextSize(30);
				// An explicit id is needed because Cancel and Share are placed BELOW and ABOVE
				// this view by id.
				edit.setId(100);
				edit.setTypeface(FontUtils.getRobotoLightTypeface(context));
				whiteBackground.addView(edit);
				
				TextView cancel = new TextView(context);
				params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.BELOW, edit.getId());
				// The gap is 5% of the screen width; for example, 54 pixels at a width of 1080.
				params.setMargins(0, (int) (mWidthScreen * 0.05f), 0, 0);
				cancel.setLayoutParams(params);
				
				cancel.setText("Cancel");
				cancel.setTextColor(Color.BLACK);
				cancel.setTextSize(30);
				cancel.setTypeface(FontUtils.getRobotoLightTypeface(context));
				whiteBackground.addView(cancel);
				
				TextView share = new TextView(context);
				params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.ABOVE, edit.getId());
				params.setMargins(0, 0, 0, (int) (mWidthScreen * 0.05f));
				share.setLayoutParams(params);
				
				share.setText("Share");
				share.setTextColor(Color.BLACK);
				share.setTextSize(30);
				share.setTypeface(FontUtils.getRobotoLightTypeface(context));
				whiteBackground.addView(share);
				
				
				edit.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						clickEditPhoto(getItem(holder.position));
					}
				});
				
				cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Calls openMenu again, which toggles menuOpen back to false and fades the
						// layers out.
						openMenu(context, holder, getItem(position), position);
					}
				});
				
				share.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						prepareShareGallery(getContext(), getItem(holder.position), mWidthScreen);
					}
				});
				
				// One animation object is started on both layers, so they fade in together.
				Animation a1 = AnimationUtils.loadAnimation(context, R.anim.fade_in_blur);
				bluredBitmap.startAnimation(a1);
				whiteBackground.startAnimation(a1);
				
				mIsPendingBlur = false;
			}
			
			
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

        // ------------------------------------------------------ //
	// ------------------------------------------------------ //
	/*Progress dialog*/
	
	final void showProgressDialog(String msg) {

		// Only one dialog is shown at a time; while one is open, another call does not change it,
		// not even its message.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mActivity, 2);
			mProgressDialog.setTitle(getContext().getString(R.string.please_wait_dialog_title));
			mProgressDialog.setMessage(msg);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
	}
	
	/**
	 * Exceptions from dismiss are caught, and the field is set to null in every case, so the next
	 * showProgressDialog can create a new dialog.
	 */
	final void hideProgressDialog() {
		if (mProgressDialog != null) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			mProgressDialog = null;
		}
	}
	
}
