/*
 * Routes clicks on the place editor's controls by action code: 0 opens a seek-bar picker around
 * the stored temperature, 1 and 2 ask the dialog to request location and show a picker under
 * different request codes, and any other code dismisses the dialog.
 */
package app.location

import android.os.Bundle
import android.view.View
import app.dialog.SeekBarDialogFragment

class ActionClickListener(val fragment: PlaceEditorDialog,
                                    val action: Int):
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val nextFragment = SeekBarDialogFragment()
                val args = Bundle()
                args.putInt("request_code", 8367)
                nextFragment.arguments = args
                // A missing data bundle makes the base value 0, so the picker then covers -8..8.
                val initValue = fragment.dataBundle?.getInt("temperature") ?: 0
                nextFragment.baseValue = initValue
                nextFragment.plusMinus = 8
                // The range spans 8 on either side of the base; a base of 20 gives 12..28.
                nextFragment.minValue = initValue - 8
                nextFragment.maxValue = initValue + 8
                nextFragment.displayProgress = fragment.binding?.temperatureText?.text.toString().toInt()
                // Progress is measured from minValue: with 22 shown and a minimum of 12, progress
                // is 10.
                nextFragment.progress = nextFragment.displayProgress - nextFragment.minValue
                nextFragment.show(fragment.parentFragmentManager, "pick_temperature_dialog")
            }
            1 -> {
                val ctx = v!!.context
                fragment.requestLocationAndShowPicker(ctx, 4862)
            }
            2 -> {
                val ctx = v!!.context
                fragment.requestLocationAndShowPicker(ctx, 2684)
            }
            else -> {
                fragment.dismiss()
            }
        }
    }
}
