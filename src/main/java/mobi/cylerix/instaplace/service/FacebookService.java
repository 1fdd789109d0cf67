/*
 * Connects the main fragment to Facebook through the Facebook SDK: it opens a read session, loads
 * the user's first name and a round avatar, searches nearby places and shares photos. The host
 * fragment must pass its lifecycle calls and activity results to the matching methods so the
 * UiLifecycleHelper can track the session and dialog calls. Session changes come in through
 * callback to onSessionStateChange, which runs any deferred PendingAction and then
 * checkCreateSessionOpen. Results go into the shared FacebookFriendsContainer and ModelFacade
 * models, and avatars are downloaded on background threads that post UI refreshes through the
 * fragment's activity.
 */
package mobi.cylerix.instaplace.service;

import air.byss.mobi.instaplacefree.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphPlace;
import com.facebook.model.GraphUser;
import com.facebook.model.OpenGraphAction;
import com.facebook.model.OpenGraphObject;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.FacebookDialog.PendingCall;
import com.facebook.widget.WebDialog;
import com.facebook.widget.WebDialog.OnCompleteListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;

import mobi.cylerix.instaplace.fragments.MainFragment;
import mobi.cylerix.instaplace.interfaces.IReleaseable;
import mobi.cylerix.instaplace.model.FacebookFriendsContainer;
import mobi.cylerix.instaplace.model.FacebookFriendsModel;
import mobi.cylerix.instaplace.model.FacebookVenuesModel;
import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.model.ModelFacade;
import mobi.cylerix.instaplace.utils.NetworkUtils;
import mobi.cylerix.instaplace.utils.ResourcesUtils;

public class FacebookService implements IReleaseable {
	
	MainFragment mFragment;
	FacebookFriendsContainer mFacebookCointaner;

	/**
	 * Set from Session.getActiveSession() by createSession and checkCreateSessionOpen, and
	 * replaced by a freshly built session when the active one is missing or closed.
	 */
	public Session mSession;
	
	private double mLatitude;
	private double mLongitude;
	    
	/**
	 * Work that could not run because the session was not ready; handlePendingAction reads and
	 * clears it once the token is updated.
	 */
	public FacebookService.PendingAction pendingAction = FacebookService.PendingAction.NONE;

	/**
	 * Set by requestFriends and never cleared in this class, so that method sends at most one
	 * request per instance.
	 */
	private boolean pendingFriends = false;
	/**
	 * True while a "me" request is in flight or has loaded; cleared only when the response has no
	 * user or no first name, which lets createSession try again.
	 */
	boolean pendingMe = false;
	   
	/**
	 * Read permissions asked for when createSession opens a session.
	 */
	public final String[] PERMISSIONS_READ = new String[] {
			"public_profile",
			"user_friends"
	};
	
	private Thread mListFriendsThread;
	   
	Thread mGetFriendPictureThread, mGetMePictureThread;
	    
	private UiLifecycleHelper uiHelper;
	/**
	 * Sends every session state change from the SDK to onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};
	
	/**
	 * Receives the results of native share dialogs that onActivityResult passes through uiHelper.
	 */
	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
		@Override
		public void onError(PendingCall pendingCall, Exception error, Bundle data) {
			String.format("Error: %s", error.toString());
		}
	
		@Override
		public void onComplete(PendingCall pendingCall, Bundle data) {
		}
	};

	/**
	 * The helper is built from the fragment's activity, so the fragment should already be attached
	 * when this runs, or getActivity() gives null.
	 */
	public FacebookService(MainFragment fragment, Bundle savedInstanceState, FacebookFriendsContainer cointaner) {
    	mFragment = fragment;
    	mFacebookCointaner = cointaner;
    	
    	uiHelper = new UiLifecycleHelper(getActivity(), callback);
        uiHelper.onCreate(savedInstanceState);
	}
	
	public double getLatitude() {
		return mLatitude;
	}
	
	public double getLongitude() {
		return mLongitude;
	}
	
	/**
	 * Interrupts only the most recent thread of each kind, because each download call overwrites
	 * its field. The download threads check the interrupt flag only before posting their UI
	 * update.
	 */
	@Override
	public void release() {
		if (mListFriendsThread != null && mListFriendsThread.isInterrupted() == false)
			mListFriendsThread.interrupt();
			   
		if (mGetFriendPictureThread != null && mGetFriendPictureThread.isInterrupted() == false) 
			mGetFriendPictureThread.interrupt();
			   
		if (mGetMePictureThread != null && mGetMePictureThread.isInterrupted() == false)
			mGetMePictureThread.interrupt();
	}
	
	/**
	 * Gives the application context, or null once the fragment has no activity.
	 */
	final Context getContext() {
		FragmentActivity activity = getActivity();
		return activity == null ? null : activity.getApplicationContext();
	}
	
	final FragmentActivity getActivity() {
		return (mFragment == null ? null : mFragment.getActivity());
	}
	
	public void onResume() {
	    uiHelper.onResume();
	}
	
    public void onSaveInstanceState(Bundle outState) {
        uiHelper.onSaveInstanceState(outState);
    }
    
    /**
     * Lets uiHelper finish a login or a share dialog; dialog outcomes go to dialogCallback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
    }

    public void onPause() {
        uiHelper.onPause();
    }

    public void onDestroy() {
        uiHelper.onDestroy();
    }
	
	/**
	 * Does nothing while offline or while there is no open active session. Unlike createSession,
	 * it does not check pendingMe first, so each call on an open session sends a new "me" request
	 * and then calls requestFriends.
	 */
	public void checkCreateSessionOpen() {
		if (NetworkUtils.isOnline() == false)
			return;
		
		mSession = Session.getActiveSession();
		
		if (mSession != null) {
			if (mSession.isOpened()) {
				pendingMe = true;
	        	Request.newMeRequest(mSession, new Request.GraphUserCallback() {
					@Override
					public void onCompleted(final GraphUser user, Response response) {
						// A user with a first name stores that name and starts the avatar
						// download; otherwise pendingMe is cleared so a later call can ask again.
						if (user != null && user.getFirstName() != null) {
							mFacebookCointaner.mMeFirstName = user.getFirstName();
							getMePicture(user.getId());
						} else {
							pendingMe = false;
						}
					}
	            }).executeAsync();
	            
	            requestFriends();
		    }
		}
	}
	
	/**
	 * With an open session this only loads the user, once. Otherwise it makes sure a usable
	 * session exists and starts the read login; the result comes back through callback to
	 * onSessionStateChange rather than to this method.
	 */
	public void createSession() {
		mSession = Session.getActiveSession();
		
		if (mSession != null && mSession.isOpened()) {
			if (pendingMe == false) {
				pendingMe = true;
	        	Request.newMeRequest(mSession, new Request.GraphUserCallback() {
					@Override
					public void onCompleted(final GraphUser user, Response response) {
						if (user != null && user.getFirstName() != null) {
							mFacebookCointaner.mMeFirstName = user.getFirstName();
							
							getMePicture(user.getId());
						} else {
							pendingMe = false;
						}
					}
	            }).executeAsync();
			}
		} else {
			String temp = mSession != null ? mSession.isOpened() + " " + mSession.isClosed() : "null";
			
			// A missing or closed session cannot be reopened, so a new one is built with the app
			// id from resources and made the active session.
			if (mSession == null) {
				mSession = new Session.Builder(getContext()).setApplicationId(ResourcesUtils.getString(R.string.app_id_facebook)).build();
			    Session.setActiveSession(mSession);
			}
			
			if (mSession.isClosed()) {
				mSession = new Session.Builder(getContext()).setApplicationId(ResourcesUtils.getString(R.string.app_id_facebook)).build();
			    Session.setActiveSession(mSession);
			}
    				
			if (!mSession.isOpened()) {
			    // The login is started from the fragment so its result comes back through the
			    // fragment's onActivityResult.
			    Session.OpenRequest openRequest = new Session.OpenRequest(mFragment).setCallback(callback).setPermissions(PERMISSIONS_READ);
			    mSession.openForRead(openRequest);
			}
		}
	}
	
    /**
     * A cancelled or refused login while an action is waiting shows a dialog and drops that
     * action. A token update runs the waiting action instead. Both cases then fall through to
     * checkCreateSessionOpen, which loads the user if the session is open.
     */
    final void onSessionStateChange(Session session, SessionState state, Exception exception) {
        if (pendingAction != PendingAction.NONE &&
                (exception instanceof FacebookOperationCanceledException ||
                exception instanceof FacebookAuthorizationException)) {
                new AlertDialog.Builder(getActivity())
                    .setTitle(ResourcesUtils.getString(R.string.facebook_dialog_title))
                    .setMessage(ResourcesUtils.getString(R.string.facebook_dialog_message))
                    .setPositiveButton(ResourcesUtils.getString(R.string.positive_button), null)
                    .show();
                pendingAction = PendingAction.NONE;
        } else 
    	if (state == SessionState.OPENED_TOKEN_UPDATED) {
	            handlePendingAction();
	    }
		
		checkCreateSessionOpen();
	}
	
	/**
	 * Deferred work recorded while the session is closed or lacks permission.
	 */
	public enum PendingAction {
        NONE,
        POST_PHOTO,
        POST_PHOTO2,
        VENUES
    }
	
	private void handlePendingAction() {
        PendingAction previouslyPendingAction = pendingAction;

        // These actions may re-set pendingAction if they are still pending.
        pendingAction = PendingAction.NONE;

        // Only VENUES does any work here: it repeats the place search with empty search text. The
        // other values just clear the field.
        switch (previouslyPendingAction) {
            case VENUES:
            	getVenues("");
                break;
            case POST_PHOTO:
                break;
        }
    }
	
	/**
	 * Stores the current location from LocalizationModel in mLatitude and mLongitude and, with an
	 * open session, looks for up to 20 places within 500 metres that match text. Otherwise it
	 * records VENUES so the search runs again after the token is updated.
	 */
	public void getVenues(String text) {
		LocalizationModel localizModel = ModelFacade.getLocalizationModel();
		Location newLoc = new Location("Lokalizacja");
		newLoc.setLatitude(localizModel.getLatitude());
		newLoc.setLongitude(localizModel.getLongitude());
		mLatitude = localizModel.getLatitude();
		mLongitude = localizModel.getLongitude();
		
		String str = "FACEBOOK lat: " + Double.toString(newLoc.getLatitude()) + " lng: " + Double.toString(newLoc.getLongitude());
		
		if (mSession.isOpened()) {
			Request.newPlacesSearchRequest(mSession, newLoc, 500, 20, text, new Request.GraphPlaceListCallback() {
				@Override
				public void onCompleted(List<GraphPlace> places, Response response) {
					// A null list leaves the models unchanged. Results are stored in ModelFacade
					// first, and the locate view gets them only when Foursquare is not the active
					// source.
					if (places != null)	{
						ModelFacade.initializeFacebookVenuesModel(places);
						FacebookVenuesModel venuesModel = ModelFacade.getFacebookVenuesModel();
						
						if (venuesModel.hasResults()) {
							if (mFragment.mLocate.mIsFoursquareOn == false)
								mFragment.mLocate.addItems(venuesModel.getFacebookName(), venuesModel.getFacebookDistance(), venuesModel.getFacebookCategoriesName(), venuesModel.getFacebookIcons());
							
							String requestText = "Request callback " + response.getRequest();
							String graphText = "FACEBOOK: " + response.getGraphObject().getInnerJSONObject().toString();
							String responseText = "FACEBOOK: response = " + response.toString();
						}
					}
				}
			}).executeAsync();
		} else {
			pendingAction = PendingAction.VENUES;
		}
	}
	
	/**
	 * Runs only when no friends request is pending and both friend lists are empty; the "me"
	 * request checks that the session really answers before listFriends is called.
	 */
	public void requestFriends() {
		if (pendingFriends || mFacebookCointaner.mFriends.size() != 0 || mFacebookCointaner.mInvite.size() != 0) // just once
			return;
		
		pendingFriends = true;
        Request.newMeRequest(mSession, new Request.GraphUserCallback() {
            @Override
            public void onCompleted(final GraphUser user, Response response) {
                if (user != null)
                	listFriends();
            }
        }).executeAsync();
    }
	
	public void listFriends() {
		getActivity();
		mSession.isOpened();
	}
	
	/**
	 * Searches mFriends and then mInvite for a matching Facebook id and returns the first match.
	 * Every element must have a non-null mFacebookId.
	 */
	public FacebookFriendsModel getPerson(String id) {
		FacebookFriendsModel person = null;
		
		int size = mFacebookCointaner.mFriends.size();
	    
	    for (int i = 0; i < size; i++) {
	            person = mFacebookCointaner.mFriends.get(i);
	            if (person.mFacebookId.equals(id))
	                    return person;
	    }
	    
	    size = mFacebookCointaner.mInvite.size();
	    
	    for (int i = 0; i < size; i++) {
                person = mFacebookCointaner.mInvite.get(i);
                if (person.mFacebookId.equals(id))
                        return person;
        }
	    
	    return person;
	}
	
	/**
	 * Both overloads add to mFriends only. An invitable person is appended and any other person is
	 * put at index 0, so for example adding A (invite), then B (not invite), then C (not invite)
	 * gives the order C, B, A.
	 */
	public void checkCity(String id, String name, String firstName, String location, String city, String country, String venue, Boolean isInvite) {
		if (isInvite) 
			mFacebookCointaner.mFriends.add(new FacebookFriendsModel(id, name, firstName, false, location, city, country, venue, isInvite));
		else
			mFacebookCointaner.mFriends.add(0, new FacebookFriendsModel(id, name, firstName, false, location, city, country, venue, isInvite));
	}
	
	/**
	 * Same as the overload above, with the id and names taken from the GraphUser.
	 */
	public void checkCity(GraphUser user, String location, String city, String country, String venue, Boolean isInvite) {
		if (isInvite) 
			mFacebookCointaner.mFriends.add(new FacebookFriendsModel(user.getId(), user.getName(), user.getFirstName(), false, location, city, country, venue, isInvite));
		else
			mFacebookCointaner.mFriends.add(0, new FacebookFriendsModel(user.getId(), user.getName(), user.getFirstName(), false, location, city, country, venue, isInvite));
	}

	/**
	 * Downloads a friend's profile picture on a new thread, crops it to a circle, stores it on
	 * person and asks adapter to redraw on the UI thread.
	 */
	public void getFriendPicture(final ArrayAdapter adapter, final FacebookFriendsModel person, final String facebookId) {
		mGetFriendPictureThread = new Thread() {
    		
			@Override
			public void run() {
				try {
					// The default avatar is decoded only to learn its width, which sets the size
					// asked for; it is recycled straight away. If it fails to decode, 100 pixels
					// is used.
					Bitmap bitmapDefault = BitmapFactory.decodeResource(ResourcesUtils.getResources(), R.drawable.facebook_default_avatar);
					int scanLenght = 100;
					
					if (bitmapDefault == null)
						scanLenght = 100;
					else {
						scanLenght = bitmapDefault.getWidth();
						bitmapDefault.recycle();
					}
					
					// For example, a default avatar 120 pixels wide asks the Graph API for a 120
					// by 120 picture.
					URL url = new URL("https://graph.facebook.com/" + facebookId + "/picture" + "?width=" + scanLenght + "&height=" + scanLenght);
					URLConnection urlcon = url.openConnection();
					InputStream in = urlcon.getInputStream();
					
					if (in != null) {
						Bitmap tempBitmap = BitmapFactory.decodeStream(in);
						
						// Data that does not decode as an image leaves the person's avatar as it
						// is; the download is not tried again.
						if (tempBitmap == null) {
							return;
						} else if (tempBitmap.getWidth() != scanLenght) {
							// A picture of a different width is stretched to a scanLenght square,
							// so a 200 by 150 picture becomes 120 by 120 in the example above.
							tempBitmap = Bitmap.createScaledBitmap(tempBitmap, scanLenght, scanLenght, true);
							
							// A failed scale starts a new download thread for the same person,
							// which replaces mGetFriendPictureThread.
							if (tempBitmap == null) {
								getFriendPicture(adapter, person, facebookId);
								return;
							}
						}
						
						Bitmap output = Bitmap.createBitmap(tempBitmap.getWidth(), tempBitmap.getHeight(), Config.ARGB_8888);
						
						Canvas canvas = new Canvas(output);

						final int color = 0xFF424242;
						final Paint paint = new Paint();
						final Rect rect = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());

						// Crop the avatar to a circle
						paint.setAntiAlias(true);
						// The canvas starts fully transparent. The opaque circle then sets the
						// alpha mask, and SRC_IN draws the picture only where that circle lies, so
						// the paint colour itself never shows. With 120 pixels the circle is
						// centred at (60, 60) with radius 60.
						canvas.drawARGB(0, 0, 0, 0);
						paint.setColor(color);
						canvas.drawCircle(tempBitmap.getWidth() / 2, tempBitmap.getHeight() / 2, tempBitmap.getWidth() / 2, paint);
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
						canvas.drawBitmap(tempBitmap, rect, rect, paint);
						
						// The avatar is stored even if the thread has been interrupted; the
						// interrupt only stops the adapter refresh.
						person.mFacebookAvatar = output;
						
						if (mGetFriendPictureThread.isInterrupted() == false) {
							Activity activity = getActivity();
							
							if (activity != null) {
								// Adapters must be notified on the UI thread, so the refresh is
								// posted there, and only when the fragment still has an activity.
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										adapter.notifyDataSetChanged();
	        				 		}
	        				 	});
							}
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
	   		}
		};
		
		mGetFriendPictureThread.start();
	}
	
	/**
	 * Works like getFriendPicture for the signed-in user, but stores the avatar in the container
	 * and tells the fragment to redraw the account avatar. Here a failed decode or scale starts
	 * getMePicture again on a new thread, which replaces mGetMePictureThread.
	 */
	public void getMePicture(final String myFacebookId) {
		mGetMePictureThread = new Thread() {
    		
			@Override
			public void run() {
				try {
					Bitmap bitmapDefault = BitmapFactory.decodeResource(ResourcesUtils.getResources(), R.drawable.facebook_default_avatar);
					int scanLenght = 100;
					
					if (bitmapDefault == null)
						scanLenght = 100;
					else {
						scanLenght = bitmapDefault.getWidth();
						bitmapDefault.recycle();
					}
					
					URL url = new URL("https://graph.facebook.com/" + myFacebookId + "/picture" + "?width=" + scanLenght + "&height=" + scanLenght);
					URLConnection urlcon = url.openConnection();
					InputStream in = urlcon.getInputStream();
					
					if (in != null) {
						Bitmap tempBitmap = BitmapFactory.decodeStream(in);
						
						if (tempBitmap == null) {
							getMePicture(myFacebookId);
							return;
							
						} else if (tempBitmap.getWidth() != scanLenght) {
							tempBitmap = Bitmap.createScaledBitmap(tempBitmap, scanLenght, scanLenght, true);
							
							if (tempBitmap == null) {
								getMePicture(myFacebookId);
								return;
							}
						}
						
						Bitmap output = Bitmap.createBitmap(tempBitmap.getWidth(), tempBitmap.getHeight(), Config.ARGB_8888);
						
						Canvas canvas = new Canvas(output);

						final int color = 0xFF579FF0;
						final Paint paint = new Paint();
						final Rect rect = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());

						// Crop the avatar to a circle
						paint.setAntiAlias(true);
						canvas.drawARGB(0, 0, 0, 0);
						paint.setColor(color);
						canvas.drawCircle(tempBitmap.getWidth() / 2, tempBitmap.getHeight() / 2, tempBitmap.getWidth() / 2, paint);
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
						canvas.drawBitmap(tempBitmap, rect, rect, paint);
						
						mFacebookCointaner.mMeAvatar = output;
						
						if (mGetMePictureThread.isInterrupted() == false) {
							Activity activity = getActivity();
							
							if (activity != null) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mFragment.setFacebookAccountAvatar();
	        				 		}
	        				 	});
							}
						}
						
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
	   		}
		};
		
		mGetMePictureThread.start();
	}
	
	/**
	 * Shows a Facebook web dialog for the given method and parameters on the active session, full
	 * screen so the status bar is hidden. Its outcome, whether success, cancel or error, is only
	 * logged.
	 */
	public void showDialogWithoutNotificationBar(String method, Bundle parameters) {
		Dialog dig = (new WebDialog.Builder(getActivity(), Session.getActiveSession(), method, parameters)).setOnCompleteListener(new OnCompleteListener() {

            @Override
            public void onComplete(Bundle values, FacebookException error) {

                if (error != null) {
                   if (error instanceof FacebookOperationCanceledException) {
                    	Log.d("INSTAPLACE_PRO", "FacebookOperationCanceledException: " + error.getLocalizedMessage());                    
                    } else 
                    	Log.d("INSTAPLACE_PRO", "FacebookException: " + error.getLocalizedMessage());       
                } else {
					Log.d("INSTAPLACE_PRO", "Facebook");
				}
            }

        }).build();
        
        Window dialog_window = dig.getWindow();
        // The flag is set on the built dialog's window before show(), so the dialog opens without
        // the status bar.
        dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        dig.show();
	}
	
	/**
	 * Uploads file as a photo with a fixed caption and, if one is selected, the chosen place. A
	 * missing session, or an open one without publish permission, records POST_PHOTO. An existing
	 * session that is not open does nothing.
	 */
	public void sharePhoto(final File file) {
		if (mSession != null) {
			if (mSession.isOpened()) {
		        if (hasPublishPermission()) {
		        	try {
					    // The upload uses the active session, not mSession, and reports success or
					    // the SDK error message in a toast.
					    Request request = Request.newUploadPhotoRequest(Session.getActiveSession(), file, new Request.Callback() {
					    	@Override
					    	public void onCompleted(Response response) {
					    		String str = "Share: " + response.toString();
					    					    		
					    		FacebookRequestError error = response.getError();
					            if (error != null) {
					            	Toast.makeText(getContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
					            } else
					            	Toast.makeText(getContext(), ResourcesUtils.getString(R.string.facebook_photo_share), Toast.LENGTH_LONG).show();        
					    	}
					    });
					    
					    // The SDK's own parameters for the upload are kept; the caption and place
					    // are added to them before the request is sent.
					    Bundle parameters = request.getParameters();
				    	parameters.putString("name", "InstaWeather #instaweatherpro");
				    	if (FacebookVenuesModel.getFacebookSelectPlace().equals("") == false)
				    		parameters.putString("place", FacebookVenuesModel.getFacebookSelectPlace());
				    	request.setParameters(parameters);
			                
					    request.executeAsync();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else
					pendingAction = PendingAction.POST_PHOTO;
			}
		} else
			pendingAction = PendingAction.POST_PHOTO;
	}
	
	/**
	 * Shares file through the native Open Graph dialog. createSession runs first and may start a
	 * login, which finishes asynchronously, so on a first call the session is often not open yet
	 * and POST_PHOTO2 is recorded.
	 */
	public void sharePhoto2(final File file) {
		createSession();
		
		if (mSession != null && mSession.isOpened()) {
	        if (hasPublishPermission()) {
			    OpenGraphObject photo_food = OpenGraphObject.Factory.createForPost("insta_weather_pro:photo");
                photo_food.setProperty("title", "InstaWeatherPro");

			    OpenGraphAction f_action = GraphObject.Factory.create(OpenGraphAction.class);
			    f_action.setProperty("photo", photo_food);          
			    // As in sharePhoto, a place is attached only when one has been selected.
			    if (FacebookVenuesModel.getFacebookSelectPlace().equals("") == false)
			    	f_action.setProperty("place", FacebookVenuesModel.getFacebookSelectPlace());

			    // The given file becomes the photo object's image.
			    FacebookDialog shareDialog = new FacebookDialog.OpenGraphActionDialogBuilder(getActivity()
			    		, f_action, "insta_weather_pro:share", "photo")
			    		.setImageAttachmentFilesForObject("photo", Collections.singletonList(file)).build();
			    
			    // uiHelper tracks the dialog call so the result that comes back through
			    // onActivityResult reaches dialogCallback.
			    uiHelper.trackPendingDialogCall(shareDialog.present());
	        } else {
	            pendingAction = PendingAction.POST_PHOTO2;
	        }
		} else
			pendingAction = PendingAction.POST_PHOTO2;
	}
	
	/**
	 * True only when the active session exists and its granted permissions include
	 * publish_actions.
	 */
	public boolean hasPublishPermission() {
	    Session session = Session.getActiveSession();
	    return session != null && session.getPermissions().contains("publish_actions");
	}
}
