/*
 * Layout value; the list-only constructor takes type from the last "type" pair, throwing if
 * absent.
 */
package com.example.app.value

import kotlin.Pair

data class Layout(
    val type: String, val attributeList: List<Pair<String, String>>
) {
    constructor(attributeList: List<Pair<String, String>>) : this(
        attributeList.toMap().getValue("type"), attributeList
    )
}
