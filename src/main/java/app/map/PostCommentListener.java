/*
 * Callback for comment actions, with one method for a liked comment and one for a removed comment.
 */
package app.map;

import mobi.cylerix.photoweather.features.social.model.PostComment;

public interface PostCommentListener {
    void onCommentLiked(PostComment postComment);

    void onCommentRemoved(PostComment postComment);
}
