/*
 * Provides a color and a merged style to nested content as composition locals, inside a restart
 * group that must be closed on both the skip and the run paths.
 */
package app.compose.animation;

import app.compose.util.TaskCompletionHolder;
import app.compose.util.StyleHolder;
import app.compose.util.DefaultStyleFactory;

import app.compose.runtime.CompositionLocals;
import app.compose.runtime.Interceptor;

import app.compose.core.ProvidedValue;
import app.compose.core.PhotoClickCallback;
import app.compose.core.ComposerImpl;
import app.compose.core.ComposeHelper;
import app.compose.core.ProvidableLocal;

import app.compose.core.RankFunction;

import app.compose.lambda.ContentLambda;

import app.brush.BrushDefaults;

public abstract class ProvidedStyleKt {

    public static final StyleHolder defaultStyle = new StyleHolder(new DefaultStyleFactory());

    public static final void ProvideStyle(long color, TaskCompletionHolder style, ContentLambda content, PhotoClickCallback composerRef, int changed) {
        ComposerImpl composer = (ComposerImpl) composerRef;
        composer.startRestartGroup(-716124955);
        // Each parameter gets three flag bits: color 2 or 4, style 16 or 32, content 128 or 256,
        // where the higher value means changed; the caller's bits are ORed in.
        int dirty = (composer.changed(color) ? 4 : 2) | changed | (composer.changed(style) ? 32 : 16);
        // 384 covers content's bits, so content is compared only when the caller left them unset.
        if ((changed & 384) == 0) {
            dirty |= composer.changedInstance(content) ? 256 : 128;
        }
        // 147 keeps bit 0 and the low bit of each parameter; 146 means all three are unchanged and
        // bit 0 is clear, so only then is the body skipped.
        if ((dirty & 147) == 146 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            ProvidedValue[] valueArr = new ProvidedValue[2];
            ProvidableLocal localKey = Interceptor.localStyle;
            TaskCompletionHolder mergedStyle = ((TaskCompletionHolder) composer.consume(localKey)).merge(style);
            valueArr[0] = CompositionLocals.localColor.provides(new BrushDefaults(color));
            valueArr[1] = localKey.provides(mergedStyle);
            // Shifting by 3 and masking with 112 moves content's flags, e.g. 256, into bits 4–6
            // (32), its slot as the second argument, and 8 is ORed in.
            ComposeHelper.provideValues(valueArr, content, composer, (dirty >> 3 & 112) | 8);
        }
        RankFunction scope = composer.endRestartGroup();
        if (scope != null) {
            // Re-runs this composable with the same arguments on recomposition
            scope.updateScope = new ProvideStyleRestarter(color, style, content, changed);
        }
    }
}
