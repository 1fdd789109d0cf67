package app.map

import android.os.Bundle
import mobi.cylerix.photoweather.features.social.model.SocialPost

object PostDialogFactory {
    fun newInstanceAt(post: SocialPost, startingList: Int): PostDetailFragment {
        // Arguments are set inside newInstance, so the extra startingList key lands in that same
        // bundle.
        return newInstance(0, post, startingList).apply { arguments?.putInt("startingList", startingList) }
    }

    fun newInstance(requestCode: Int, post: SocialPost, listPosition: Int): PostDetailFragment {
        return PostDetailFragment().apply {
            this.post = post
            arguments = Bundle().apply {
                // A request code of 0 and a negative list position are left out of the arguments
                // rather than stored.
                if (requestCode != 0) putInt("request_code", requestCode)
                if (listPosition >= 0) putInt("listPosition", listPosition)
            }
        }
    }
}
