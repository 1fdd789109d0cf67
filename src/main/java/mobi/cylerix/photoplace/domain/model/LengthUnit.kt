/*
 * Two length units, each paired with a string resource for its label.
 */
package mobi.cylerix.photoplace.domain.model

import mobi.cylerix.photoplace.R

enum class LengthUnit(val stringResourceId: Int) {

    KM(R.string.length_unit_km),
    MI(R.string.length_unit_mi)
}
