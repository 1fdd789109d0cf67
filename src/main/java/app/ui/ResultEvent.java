/*
 * Immutable holder for one EditorBinding result, set in the constructor.
 */
package app.ui;

import app.editor.EditorBinding;

public final class ResultEvent {
    public final EditorBinding result;
    

    public ResultEvent(final EditorBinding result) {
        this.result = result;
    }

}
