/*
 * Subclasses AutoResizeEmojiTextView without adding fields or methods, and construction goes
 * straight to the parent.
 */
package mobi.cylerix.photoweather.presentation.ui.customviews.components.single;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import widget.AutoResizeEmojiTextView;

public class EmojiCountryCode extends AutoResizeEmojiTextView {
    public EmojiCountryCode(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
