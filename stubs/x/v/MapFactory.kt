// Stand-in for the graph library's map factory (outside code): makes new hash-backed node maps.
package x.v

object MapFactory { @JvmStatic fun createNodeMap() = x.X.NodeMap() }
