/*
 * One catalog row: a skin-set id and the items of its nested list.
 */
package mobi.cylerix.photoplace.fragments.skincatalog.a

import mobi.cylerix.commonjava.collect.ObservableList
import mobi.cylerix.photoplace.fragments.skincatalog.b.DataB

data class DataA(val skinSetId: String, val elementDataB: ObservableList<DataB>)
