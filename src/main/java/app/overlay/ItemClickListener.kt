/*
 * Handles a choice from a list dialog for one sticker view. The edit entry opens an
 * InputDialogFragment filled with the view's text, id and current text color. The delete entry
 * removes the view through StickerManager.
 */
package app.overlay

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView
import app.dialog.InputDialogFragment

class ItemClickListener(
  val adapter: ArrayAdapter<*>,
  val editLabel: String,
  val id: Int,
  val view: View,
  val viewManager: StickerManager,
  val deleteLabel: String,
) : DialogInterface.OnClickListener {
  
  override fun onClick(dialogInterface: DialogInterface, i: Int) {
    // Items are matched to the labels by string equality, so any other entry does nothing.
    val clicked = adapter.getItem(i) as String?
    if (clicked == editLabel) {
      // This cast throws ClassCastException unless the view is a TextView.
      val textView = view as TextView
      // Holds the text color, not the text, and it is passed under editColor.
      val text = textView.currentTextColor
      val inputDialog =
        InputDialogFragment().apply {
          arguments =
            
            Bundle().apply {
              putInt("request_code", R.id.text_input_request)
              putInt("id", this@ItemClickListener.id)
              putInt("editColor", text)
            }
          title = viewManager.activity.getString(R.string.text_api)
          message = textView.text
        }
      inputDialog.show(
        viewManager.activity.supportFragmentManager,
        "InputDialogFragment",
      )
    } else if (clicked == deleteLabel) {
      viewManager.removeWidget(view)
    }
  }
}
