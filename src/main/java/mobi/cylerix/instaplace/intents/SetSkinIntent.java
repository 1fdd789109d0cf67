/*
 * Builds an explicit intent that carries a skin set, a skin and a message, tagged with a "method"
 * extra equal to METHOD. It can be built from direct values, from a URI query string, or by
 * copying from a received intent. The fields mirror the extras, and the getters return the numbers
 * minus one, so the default of 1 reads as 0.
 */
package mobi.cylerix.instaplace.intents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SetSkinIntent extends Intent {
		
	public final static String METHOD = "skinSet";
	
	private int skinSet = 1;
	private int skin = 1;
	private String message = "";
	
	public int getSkinSet() {
		// For example, a stored skinSet of 3 is returned as index 2.
		return skinSet - 1;
	}
	
	public int getSkin() {
		return skin - 1;
	}
	
	public String getMessage() {
		if (message != null) {
			// Trimming overwrites the stored field, but the "message" extra keeps the text as it
			// was put.
			message = message.trim();
		}
		return message;
	}
	
	public SetSkinIntent(
		final Context context,
		final String action,
		final int skinSet,
		final int skin,
		final String message
	) {
		this.skinSet = skinSet;
		this.skin = skin;
		this.message = message;
        setClassName(context.getPackageName(), action);
        putExtra("method", SetSkinIntent.METHOD);
        putExtra("skinSet", skinSet);
        putExtra("skin", skin);
        putExtra("message", message);
	}
	
	public SetSkinIntent(
		final Context context,
		final String action,
		final String uri
	) {
		try {
			Uri parsed = Uri.parse(uri);
			
			// parseInt throws on a missing (null) or non-numeric parameter, and the catch then
			// resets all three values to 1, 1 and "".
			skinSet = Integer.parseInt(parsed.getQueryParameter("skinSet"));
			skin = Integer.parseInt(parsed.getQueryParameter("skin"));
			message = parsed.getQueryParameter("message");
			// A URI without a message parameter yields "" rather than null.
			if (message == null) message = "";
			
		} catch (Exception e) {

			skinSet = 1;
			skin = 1;
			message = "";
		}
        setClassName(context.getPackageName(), action);
        putExtra("method", SetSkinIntent.METHOD);
        putExtra("skinSet", skinSet);
        putExtra("skin", skin);
        putExtra("message", message);
	}
	
	public SetSkinIntent(
		final Intent intent
	) {
		String value = intent.getStringExtra("method");
		// Extras are read only when the method tag matches; otherwise the fields keep 1, 1 and "",
		// and no extras or class name are set.
		if ((value != null) && value.equals(SetSkinIntent.METHOD)) {

			skinSet = intent.getIntExtra("skinSet", 1);
			skin = intent.getIntExtra("skin", 1);
			// Unlike the URI path, the message can stay null here if the extra is absent.
			message = intent.getStringExtra("message");
	        putExtra("method", SetSkinIntent.METHOD);
	        putExtra("skinSet", skinSet);
	        putExtra("skin", skin);
	        putExtra("message", message);
		}
	}
}
