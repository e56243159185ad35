// Stand-in for the graph library's graph core (outside code): a node list with dense node keys, a cursor over it, graph events.
package x.graph

class NodeKey(private val index: Int) { fun index() = index }

class Node(private val key: NodeKey, private val hidden: Boolean = false) {
    fun isHidden() = hidden
    fun getKey() = key
}

/** A cursor over a list; the two sets of names move the same position. */
class GraphIterator(private val items: List<Any?>) {
    private var position = 0
    fun toFirst() { position = 0 }
    fun seekFirst() = toFirst()
    fun seekLast() { position = items.size - 1 }
    fun ok() = position in items.indices
    fun hasCurrent() = ok()
    fun node() = items[position] as Node
    fun getCurrent() = items[position]
    fun next() { position++ }
    fun moveNext() = next()
    fun movePrevious() { position-- }
}

class Graph {
    val nodeList = ArrayList<Node>()
    fun nodes() = GraphIterator(nodeList)
}

class GraphModel {
    val nodeList = ArrayList<Node>()
    fun insertNode(node: Node) { nodeList += node }
    fun removeNode(node: Node) { nodeList -= node }
}

class GraphEvent(private val type: Int, private val key: Any?) {
    fun getType() = type
    fun getKey() = key
}

interface GraphEventListener { fun onGraphEvent(event: GraphEvent) }
interface NodeMapping { fun get(key: Any?): Any? }
class CommandEvent
