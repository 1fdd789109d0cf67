// Stand-in for Apptentive's IRatingProvider (see com.apptentive.android.sdk.Apptentive): the store where the app is
// rated.
package com.apptentive.android.sdk.module.rating;

public interface IRatingProvider {
}
