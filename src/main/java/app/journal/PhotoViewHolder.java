/*
 * Passes the given item view to the t0_2 constructor and adds nothing else.
 */
package app.journal;

import android.view.View;

import androidx.recyclerview.widget.t0_2;

public final class PhotoViewHolder extends t0_2 {
    public PhotoViewHolder(View view) {
        super(view);
    }
}
