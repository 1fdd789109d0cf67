/*
 * Keeps favorites as an in-memory string list that is loaded once from a private app file at
 * construction and written back only by apply. Every edit changes the list directly, so nothing
 * reaches disk until apply is called. The file holds a JSON array such as ["a", "b"].
 */
package mobi.cylerix.photoplace.fragments.skincatalog.data

import android.content.Context

import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader

import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader

import mobi.cylerix.commonjava.tools.IOTools

class
FavoritesRepositoryImpl
    (
    private val
    context: Context,
    private
    val path: String
) :
    FavoritesRepository
{
    private val gson = GsonBuilder().setPrettyPrinting().create()
    // Declared above the init block so it is already created when loading adds to it; placing init
    // first would run it against an uninitialized list.
    private val data: MutableList<String> = ArrayList()

    @Throws(FileNotFoundException::class)
    override
    fun
    apply()
    {
        // Replaces the whole file with the pretty-printed JSON of the list; MODE_PRIVATE
        // overwrites rather than appends.
        IOTools.write(context.openFileOutput(path, Context.MODE_PRIVATE), gson.toJson(data).toByteArray())
    }

    override
    fun
    insert(value: String)
    {
        // Duplicates are allowed; the value goes to the end.
        this
            .data
                .add(value)
    }

    override
    fun
    insertAt(index: Int, value: String)
    {
        // Index must lie in 0..count(), otherwise ArrayList throws IndexOutOfBoundsException.
        this
            .data
                .add(index, value)
    }

    override
    fun
    remove(value: String)
    {
        // Removes only the first equal entry; an absent value changes nothing.
        this
            .data
                .remove(value)
    }

    override
    fun
    removeAll()
    {
        data.clear()
    }

    override
    fun
    queryAll(): MutableList<String>
    {
        // Returns the field itself, so a caller's edits to the result change the repository.
        return this
                .data
    }

    override
    fun
    contains(value: String): Boolean
    {
        return this
                .data
                    .contains(value)
    }

    override
    fun
    count(): Int
    {
        return data
                .size
    }

    // Loads the saved favorites; a missing or unreadable file leaves the list empty.
    init {

        try
        {
            context.openFileInput(path)
                .let(::InputStreamReader)
                .let(::JsonReader)
                .let {
                    // A file containing JSON null yields null here, which the safe call skips,
                    // leaving the list empty.
                    gson.fromJson<List<String>>(
                        it,
                        object : TypeToken<List<String>>() {}.type
                    )
                }
                ?.let(data::addAll)
        }
        catch (e: IOException)
        {
            e.printStackTrace()
        }
        catch (e: JsonParseException)
        {
            e.printStackTrace()
        }
    }
}
