// Stand-in for the graph library's algorithm types (outside code): node and edge identities, an int-valued node map.
package x.X

class Node
class NodeKey
interface EdgeCursor
interface GraphIterator

/** Ints by node; a node never set reads 0. */
class NodeMap {
    private val values = HashMap<Any?, Int>()
    fun getInt(key: Any?) = values[key] ?: 0
    fun setInt(key: Any?, value: Int) { values[key] = value }
}
