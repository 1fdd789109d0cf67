/*
 * Builds default-configured Gson instances on demand, with one shared factory held in the
 * companion.
 */
package json

import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal class GsonFactory : () -> Gson {

    override fun invoke(): Gson = GsonBuilder().create()

    companion object {
        val instance = GsonFactory()
    }
}
