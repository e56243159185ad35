// Stand-in for the graph library's geometry helpers (outside code): points and number comparison.
package x.geom

interface ReadablePoint { val x: Double; val y: Double }
class MutablePoint(override var x: Double, override var y: Double) : ReadablePoint

object Points { @JvmStatic @JvmOverloads fun create(x: Double = 0.0, y: Double = 0.0) = MutablePoint(x, y) }
object NumberUtil { @JvmStatic fun compare(a: Double, b: Double) = java.lang.Double.compare(a, b) }
