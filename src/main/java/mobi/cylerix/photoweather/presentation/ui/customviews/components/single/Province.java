/*
 * Same shape as EmojiCountryCode: an AutoResizeEmojiTextView subtype whose constructor only
 * delegates to the parent.
 */
package mobi.cylerix.photoweather.presentation.ui.customviews.components.single;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import widget.AutoResizeEmojiTextView;

public class Province extends AutoResizeEmojiTextView {
    public Province(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
