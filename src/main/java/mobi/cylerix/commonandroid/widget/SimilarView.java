/*
 * Makes a view copy the measured size and position of another view in the same parent, chosen by
 * id through the SimilarView_connectedView attribute. The id is read once at creation. The
 * connected view is looked up again on each measure and layout pass and kept in connectedView.
 * When there is no parent or no view matches the id, this view measures and lays out like a plain
 * View.
 */
package mobi.cylerix.commonandroid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import mobi.cylerix.commonandroid.R;

public class SimilarView extends View {
    /**
     * Resource id of the view to mirror; it stays -1 when the attribute is absent.
     */
    private int connectedViewId;
    private View connectedView;

    public SimilarView(Context context) {
        super(context);

        onCreate(context, null, 0, 0);
    }

    public SimilarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        onCreate(context, attrs, 0, 0);
    }

    public SimilarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        onCreate(context, attrs, defStyleAttr, 0);
    }

    public SimilarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        onCreate(context, attrs, defStyleAttr, defStyleRes);
    }

    private void onCreate(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.SimilarView, defStyleAttr, defStyleRes);

        this.connectedViewId = a.getResourceId(R.styleable.SimilarView_SimilarView_connectedView, -1);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The connected view's measured size is read as it stands. It follows that view only if
        // the parent measured it earlier in this pass; otherwise the previous pass's values are
        // used. The measure specs are ignored on this path.
        this.connectedView = getConnectedView();
        if (this.connectedView != null) {
            setMeasuredDimension(this.connectedView.getMeasuredWidth(), this.connectedView.getMeasuredHeight());
        } else {
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        }
    }


    @Override
    public void layout(int l, int t, int r, int b) {
        connectedView = getConnectedView();
        if (this.connectedView != null) {
            // Bounds come from the connected view's last layout position plus its measured size.
            // The l, t, r and b passed by the parent are discarded, and super.layout is not called
            // on this path.
            this.setLeft(this.connectedView.getLeft());
            this.setTop(this.connectedView.getTop());
            this.setRight(this.connectedView.getLeft() + this.connectedView.getMeasuredWidth());
            this.setBottom(this.connectedView.getTop() + this.connectedView.getMeasuredHeight());
        } else {
            super.layout(l, t, r, b);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private View getConnectedView() {
        // Before the view is attached there is no parent, so this returns null.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            return parent.findViewById(this.connectedViewId);
        }
        return null;
    }
}
