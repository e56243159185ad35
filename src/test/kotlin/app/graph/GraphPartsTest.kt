/*
 * Tests graph view helpers by building each object directly, driving it with hand-made calls or
 * events and checking the exact outcome. Many checks trace a small worked case, such as a
 * two-level walk, a quarter turn or a fade at a quarter of the way. Several tests set fields
 * directly, such as a direction, a trigger key or the last mouse events, to reach a case without
 * going through the UI. No test shares state with another.
 */
package app.graph

import java.awt.Color
import java.awt.Graphics2D
import java.awt.Rectangle
import java.awt.event.InputEvent.SHIFT_DOWN_MASK
import java.awt.event.KeyEvent
import java.awt.event.KeyEvent.*
import java.awt.event.MouseEvent
import java.awt.event.MouseEvent.MOUSE_DRAGGED
import java.awt.event.MouseEvent.MOUSE_MOVED
import java.awt.font.FontRenderContext
import java.awt.geom.AffineTransform
import java.awt.geom.Point2D
import java.awt.geom.Rectangle2D
import java.awt.image.BufferedImage
import javax.swing.JPanel
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class GraphPartsTest {
    @Test
    fun nodeMapPositionsItsSharedEntry() {
        val map = NodeMap(Graph("g", LinkedHashMap<Any?, Any?>()), true)
        val (first, second) = List(2) { x.graph.NodeKey(it) }
        val entry = map.get(first) as NodeMapEntry
        // Both keys get the same entry object: the map keeps one shared entry and points it at the
        // key asked for last.
        assertSame(entry, map.get(second))
        assertSame(second, entry.key)
        // A plain string is not a node key, so the lookup yields null.
        assertNull(map.get("node"))
    }

    @Test
    fun edgeCollectorKeepsEdgesFromOneLevelToTheNext() {
        val (a, b, c, d) = List(4) { x.X.Node() }
        val (ab, ac, bc, cd) = List(4) { x.X.NodeKey() }
        val edges = HashSet<Any>()
        val sink: EdgeSink = EdgeCollector(HashSet<Any>(), edges)
        // a walk from a: level 1 reaches b and c; level 2 sees b-c inside level 1 and reaches d
        sink.onStart(2)
        sink.addNode(a)
        sink.addEdge(a, ab, b, 1); sink.addPath(a, ab, b, 1)
        sink.addEdge(a, ac, c, 1); sink.addPath(a, ac, c, 1)
        // Level 1 is collected after its edges are reported and before any edge of level 2, in the
        // order the walk reports them.
        sink.collectEdges(1)
        // The edge bc is reported without a matching addPath call.
        sink.addEdge(b, bc, c, 2)
        sink.addEdge(c, cd, d, 2); sink.addPath(c, cd, d, 2)
        sink.collectEdges(2)
        // ab and ac lead from level 0 to level 1, and cd leads from level 1 to level 2. bc is the
        // one edge left out.
        assertEquals(setOf(ab, ac, cd), edges)
    }

    @Test
    fun filteredIteratorCollectsTheFirstVisibleNotExcludedNodes() {
        // Node 0 is hidden; nodes 1 to 3 are visible.
        val nodes = List(4) { x.graph.Node(x.graph.NodeKey(it), hidden = it == 0) }
        // Index 1 is excluded, so node 2 is the first node that is both visible and not excluded.
        val collector = NodeCollector().apply { excluded.set(1) }
        val task = FilteredIterator(collector, x.graph.Graph().apply { nodeList += nodes })
        // Each advance yields one node. The first returns false with node 2. The second returns
        // true with node 3, the last in the list.
        assertFalse(task.advance())
        assertEquals(listOf(nodes[2]), collector.results.toList())
        collector.results.clear()
        assertTrue(task.advance())
        assertEquals(listOf(nodes[3]), collector.results.toList())
    }

    @Test
    fun graphElementIteratorWalksAllItemsBothWays() {
        val elements = List(3) { object : GraphElement {} }
        val empty = { GraphItem(listOf<Any>()) }
        // Empty items sit at the start, the middle and the end, so the iterator must skip items
        // without elements in both directions.
        val items = linkedMapOf<Any?, Any?>(1 to empty(), 2 to GraphItem(elements.subList(0, 2)), 3 to empty(),
            4 to GraphItem(elements.subList(2, 3)), 5 to empty())
        val iterator = GraphElementIterator(Graph("g", items))
        val walked = ArrayList<Any>()
        while (iterator.hasCurrent()) { walked += iterator.current; iterator.moveNext() }
        // After the forward walk runs out, seekLast starts a backward walk from the last element.
        iterator.seekLast()
        while (iterator.hasCurrent()) { walked += iterator.current; iterator.movePrevious() }
        assertEquals(elements + elements.reversed(), walked)
    }

    @Test
    fun gradientInterpolatesAndFadesForANullColour() {
        // Red is 200 + (100 − 200) × 0.25 = 175; green and blue are equal at both ends, so they
        // stay the same.
        assertEquals(Color(175, 0, 100), Gradient(Color(200, 0, 100), Color(100, 0, 100)).colorAt(0.25))
        // With a null end colour, the start colour fades out: alpha is 255 × (1 − 0.25) = 191.25,
        // which truncates to 191.
        assertEquals(Color(200, 0, 0, 191), Gradient.of(Color(200, 0, 0), null).colorAt(0.25))
        // With a null start colour, the end colour fades in: alpha is 255 × 0.25 = 63.75, which
        // truncates to 63.
        assertEquals(Color(0, 0, 200, 63), Gradient.of(null, Color(0, 0, 200)).colorAt(0.25))
    }

    @Test
    fun labelSizerAppliesTheMinimumBoxByPosition() {
        val frc = FontRenderContext(null, false, false)
        // The size from the standard strategy is the baseline that the minimum box is compared
        // against.
        val plain = InternalLabel().apply { text = "label"; SizingStrategies.standard.layoutSize(this, frc) }
        fun sized(at: Int) = InternalLabel().apply { text = "label"; position = at; config = Config(500.0, 100.0); LabelSizer().layoutSize(this, frc) }
        val (w, h) = plain.width to plain.height
        // Positions 1 to 4 apply, in turn, only the minimum height, only the minimum width, both,
        // and neither.
        assertEquals(listOf(w to 100.0, 500.0 to h, 500.0 to 100.0, w to h), (1..4).map { sized(it).run { width to height } })
        // Position 3 gives a 500 by 100 box, so (500, 100) is a hit and x 501 is a miss.
        assertTrue(LabelSizer().hitTest(sized(3), 500.0, 100.0))
        assertFalse(LabelSizer().hitTest(sized(3), 501.0, 50.0))
    }

    @Test
    fun rotatedShapeRotatesAboutItsFixedCentre() {
        val box = Rectangle(0, 0, 40, 20)
        val painted = ArrayList<AffineTransform>()
        val shape = RotatedShape(object : Drawable {
            override fun getBounds() = box
            // paint records an identity transform, so a call to it instead of paintWithChildren
            // would break the single() check below.
            override fun paint(g: Graphics2D) { painted += AffineTransform() }
            override fun paintWithChildren(g: Graphics2D) { painted += g.transform }
        }, false)
        (shape.direction as x.geom.MutablePoint).y = 1.0 // a quarter turn
        box.setLocation(100, 100) // the centre stays at (20, 10)
        // The 40 by 20 box turns about (20, 10) into a 20 by 40 box: x is 20 − 10 = 10 and y is 10
        // − 20 = −10.
        assertEquals(Rectangle(10, -10, 20, 40), shape.bounds)
        val g = BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics()
        val before = g.transform
        shape.paintWithChildren(g)
        // Painting must restore the Graphics transform it changed.
        assertEquals(before, g.transform)
        // The moved box's new centre, (120, 110), is mapped back onto the fixed centre (20, 10).
        assertEquals(Point2D.Double(20.0, 10.0), painted.single().transform(Point2D.Double(120.0, 110.0), null))
    }

    @Test
    fun edgeGuideSnapBoundsAndDrawingAndValueKeys() {
        // lines at y 30 and 40 and a gap line at 60, from x 50 - 8 to 80, beside the clip's top edge
        val guide = EdgeGuide(1, 0, null, 30.0, 40.0, null, 0.0, 50.0, 80.0, 60.0)
        val clip = Rectangle2D.Double(20.0, 10.0, 60.0, 70.0)
        assertEquals(Rectangle(-8, -10, 108, 90), guide.getSnapBounds(clip))
        val image = BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB)
        guide.drawGuides(image.createGraphics(), clip)
        // the four lines, the two connectors at x 12, and gaps beside them
        val inked = listOf(50 to 30, 50 to 40, 50 to 60, 50 to 10, 12 to 35, 12 to 50, 50 to 35, 90 to 30, 5 to 30)
        // The first six points must be inked and the last three left untouched. A fresh ARGB image
        // reads 0 at every pixel nothing was drawn on.
        assertEquals(List(9) { it < 6 }, inked.map { (x, y) -> image.getRGB(x, y) != 0 })

        val keys = listOf(3.0, -1.0, 2.0).map { ValueKey(it, null, null) }
        // Keys sort by their value.
        assertEquals(listOf(-1.0, 2.0, 3.0), keys.sorted().map { it.value })
        val marker = keys[0].createNode(true) as ValueMarker
        // The marker built from key 3.0 keeps that key, its value and the flag passed to
        // createNode.
        assertEquals(listOf(keys[0], 3.0, true), listOf(marker.key, marker.value, marker.alwaysShown))
    }

    @Test
    fun modifierKeyListenerReplaysTriggersAndRemovesItself() {
        val target = JPanel()
        val replayed = ArrayList<MouseEvent>()
        var triggered = 0
        val controller = object : DragController(target) {
            override fun mouseDragged(e: MouseEvent) { super.mouseDragged(e); replayed += e }
            override fun mouseMoved(e: MouseEvent) { super.mouseMoved(e); replayed += e }
            override fun triggerAction() { triggered++ }
        }
        // Constructing the controller registers exactly one key listener on the target.
        val listener = target.keyListeners.single()
        fun mouse(id: Int, time: Long) = MouseEvent(target, id, time, 0, 5, 7, 0, false)
        fun key(id: Int) = KeyEvent(target, id, 100, SHIFT_DOWN_MASK, VK_T, CHAR_UNDEFINED)
        controller.lastMoveEvent = mouse(MOUSE_MOVED, 10)
        controller.lastDragEvent = mouse(MOUSE_DRAGGED, 20)
        // Pressing Shift replays the last drag rather than the last move. The replay has time 20 +
        // 1 = 21, the key's Shift modifier, and the same x of 5.
        listener.keyPressed(key(KEY_PRESSED))
        assertEquals(listOf(MOUSE_DRAGGED, 21L, SHIFT_DOWN_MASK, 5), replayed.single().run { listOf(id, `when`, modifiersEx, x) })
        controller.lastMoveEvent = mouse(MOUSE_MOVED, 30)
        controller.triggerKey = VK_T
        // Releasing the trigger key replays the last move and fires triggerAction once.
        listener.keyReleased(key(KEY_RELEASED))
        assertEquals(listOf(MOUSE_DRAGGED, MOUSE_MOVED), replayed.map { it.id })
        assertEquals(1, triggered)
        // Once the controller is detached, the next key event triggers nothing and the listener
        // removes itself from the target.
        controller.attached = false
        listener.keyReleased(key(KEY_RELEASED))
        assertEquals(1, triggered)
        assertEquals(0, target.keyListeners.size)
    }
}
