// Stand-in for the graph library's utilities (outside code): a predicate, a cache base, anchors, the bounds transform.
package x.util

import java.awt.Rectangle
import java.awt.geom.AffineTransform
import java.awt.geom.Rectangle2D

interface Predicate2 { fun test(value: Any?): Boolean }
abstract class AbstractCache { abstract fun get(key: Any?): Any? }
class Anchor

object Geometry {
    /** Sets out to the integer bounds of the box after the transform. */
    @JvmStatic fun transformBounds(x: Double, y: Double, width: Double, height: Double, transform: AffineTransform, out: Rectangle) {
        out.bounds = transform.createTransformedShape(Rectangle2D.Double(x, y, width, height)).bounds
    }
}
