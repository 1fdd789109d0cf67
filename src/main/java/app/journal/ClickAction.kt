/*
 * One function object whose constructor id selects an unrelated small action. The actions include
 * posting bus events for view clicks, setting ignoreUnknownKeys on a JSON builder, logging a
 * billing error, and stepping SQL statements. Others extract ids or return fixed or transformed
 * strings. The argument is cast to the type the chosen branch expects, so a mismatched argument
 * throws ClassCastException. Any unlisted id posts a SignOutRequestEvent.
 */
package app.journal

import app.bus.EventHub
import app.dbutil.DbUtil
import app.events.ProductDetailsErrorEvent
import app.events.SignOutRequestEvent
import app.json.JsonConfigBuilder
import app.logging.DebugLog
import app.media2.UiResult
import app.media2.UiStateDefault
import app.productdetails.ProductDetailsError
import app.sqlite.DbConnection
import app.sqlite.SqlStatement
import app.ui.RefreshEvent
import app.ui.ScaledFlag
import android.util.Log
import android.view.View
import com.revenuecat.purchases.PurchasesError
import kotlin.random.Random
import mobi.cylerix.photoweather.overlays.data.Data
import mobi.cylerix.photoweather.presentation.ui.activities.MainActivity

internal class ClickAction(val actionId: Int) : (Any?) -> Any? {
    override fun invoke(p0: Any?): Any? =
        when (actionId) {
            0 -> (p0 as View).let { EventHub.getDefault().post(SignOutRequestEvent()) }
            // The result is always Unit, whatever the input state.
            1 -> (p0 as UiResult).let { result ->
                if (result is UiStateDefault) result.javaClass
                Unit
            }
            2 -> (p0 as JsonConfigBuilder).let { builders -> builders.ignoreUnknownKeys = true }
            3 -> (p0 as PurchasesError).let { builders ->
                Log.e("Billing", "queryPurchases() REVENUE_CAT getCustomerInfoWith() onError: $builders")
                Unit
            }
            4 -> (p0 as SqlStatement).let { stm -> stm.step() }
            // Reads column 0 of each row, narrowed from Long to Int, until step returns false.
            // Rows 5 and 7 give [5, 7].
            5 -> (p0 as SqlStatement).let { stm ->
                buildList {
                    while (stm.step()) {
                        add(stm.getLong(0).toInt())
                    }
                }
            }
            6 -> (p0 as DbConnection).let { conn ->
                val stmt = conn.prepare("DELETE FROM media_details")
                try {
                    stmt.step()
                    DbUtil.changedRows(conn)
                } finally {
                    stmt.close()
                }
            }
            7, 8 -> (p0 as View).let { EventHub.getDefault().post(SignOutRequestEvent()) }
            9 -> (p0 as View).let { EventHub.getDefault().post(RefreshEvent()) }
            10 -> (p0 as View).let { EventHub.getDefault().post(ScaledFlag(-90.0f, false)) }
            11 -> (p0 as View).let { EventHub.getDefault().post(ScaledFlag(180.0f, false)) }
            12 -> (p0 as View).let { EventHub.getDefault().post(ScaledFlag(90.0f, false)) }
            // The pair's index is ignored, and only the wrapped Data's id is returned.
            13, 14 -> ((p0 as IndexedValue<*>).value as Data).id
            15 -> (p0 as String).let { "unknown" }
            16 -> (p0 as String).let { "-1" }
            17 -> (p0 as String).let { "H:m yyyy-M-d" }
            18 -> (p0 as Data).let { data -> data.id }
            19 -> (p0 as String).let { s -> s }
            20 -> (p0 as String).let { s -> "($s)" }
            // Non-blank input gets four leading spaces, so "ab" becomes "    ab". Blank or empty
            // input becomes four spaces.
            21 -> (p0 as String).let { str -> if (str.isNotBlank()) "    " + str else if (str.length >= 4) str else "    " }
            22 -> (p0 as CharSequence).let { str -> str.toString() }
            // nextInt(2147418112) gives 0 to 2147418111, so the result falls between 65536 and
            // 2147483647.
            23 -> Random.nextInt(2147418112) + 65536
            24 -> p0 == null
            // A null error fails at value!! with NullPointerException, before anything is posted.
            25 -> (p0 as ProductDetailsError?).let { value -> EventHub.getDefault().postSticky(ProductDetailsErrorEvent(value!!)) }
            26 -> (p0 as String?).let { message ->
                MainActivity.DEFAULT_FLAG
                DebugLog.log(message)
            }
            // Only a lowercase first character is changed, so "rain" becomes "Rain", while "Rain"
            // and "" come back unchanged.
            27 -> (p0 as String).let { str -> if (str.isEmpty()) str else if (Character.isLowerCase(str.get(0))) Character.toUpperCase(str.get(0)).plus(str.substring(1)) else str }
            else -> (p0 as View).let { EventHub.getDefault().post(SignOutRequestEvent()) }
        }
}
