package mobi.cylerix.photoplace.features.social

/**
 * The details of a video the app saved or imported: the same page as for a picture (a frame of the
 * video, date, place, tags, edit, share, remove), shared as a video.
 */
class VideoInfoDialog : ImageInfoDialog() {

    companion object {
        fun newInstance(requestCode: Int, path: String): VideoInfoDialog {
            val fragment = VideoInfoDialog()
            // Reuses the picture dialog's argument bundle so both dialogs read the same keys.
            fragment.arguments = ImageInfoDialog.newInstance(requestCode, path).arguments
            return fragment
        }
    }

    override val mediaType = "video/*"
}
