/*
 * Orders the vertices 0 until n of a directed graph so every edge points forward, using a
 * depth-first search that pushes each vertex after all its successors.
 */
package mobi.cylerix.commonandroid.util

import java.util.Stack

class Graph(val n: Int) {

    private val adj = Array(n) { mutableListOf<Int>() }

    fun addEdge(a: Int, b: Int) {
        adj[a].add(b)
    }

    /**
     * For edges 0→1 and 1→2 the stack receives 2, 1, 0, so popping gives 0, 1, 2.
     */
    fun sort(): Stack<Int> {
        val visitedArray = BooleanArray(n)
        val output = Stack<Int>()

        for (i in 0 until n) {
            if (!visitedArray[i]) rDfs(i, visitedArray, output)
        }

        return output
    }

    private fun rDfs(i: Int, visitedArray: BooleanArray, output: Stack<Int>) {
        visitedArray[i] = true

        // A neighbour that is visited but not yet pushed lies on the current path, so the edge
        // closes a cycle and the sort throws.
        adj[i].forEach { j ->
            if (!visitedArray[j])
                rDfs(j, visitedArray, output)
            else if (!output.contains(j)) throw Exception("cycled")
        }

        output.push(i)
    }
}
