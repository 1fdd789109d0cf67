/*
 * Rebuilds LocalizationModel instances from a Parcel through its package-private constructor and
 * makes typed arrays for the platform.
 */
package mobi.cylerix.instaplace.model;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalizationModelCreator implements Parcelable.Creator<LocalizationModel> {
	public LocalizationModel createFromParcel(Parcel in) {
		return new LocalizationModel(in);
	}
	
	public LocalizationModel[] newArray(int size) {
		return new LocalizationModel[size];
	}
}
