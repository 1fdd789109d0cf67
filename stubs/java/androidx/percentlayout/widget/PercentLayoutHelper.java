// Stand-in for androidx.percentlayout's PercentLayoutHelper (androidx.percentlayout:percentlayout, not served): the
// percent sizes and margins that percent layout params carry, as fractions of the parent.
package androidx.percentlayout.widget;

public class PercentLayoutHelper {
    private PercentLayoutHelper() {
    }

    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    /** Each value is a fraction of the parent's size; -1 when not set. */
    public static class PercentLayoutInfo {
        /**
         * Lacks the library's start, end and aspect-ratio fields.
         */
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        public float leftMarginPercent = -1f;
        public float topMarginPercent = -1f;
        public float rightMarginPercent = -1f;
        public float bottomMarginPercent = -1f;
    }
}
