/*
 * Tests small standalone pieces of the graph UI. Each test builds its subject from hand-written
 * collaborators that record what they receive in a list, variable or counter. It then asserts on
 * what was recorded, often on the exact order of calls. Some tests check refusals as well, such as
 * a flavour that only looks equal or a removal from a read-only iterator.
 */
package app.graph

import java.awt.Component
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.UnsupportedFlavorException
import java.awt.event.ActionEvent
import java.awt.geom.Line2D
import java.awt.geom.Rectangle2D
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener
import java.net.URL
import javax.swing.event.HyperlinkEvent
import javax.swing.event.HyperlinkEvent.EventType.ACTIVATED
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import x.graph.GraphEvent
import x.graph.GraphModel
import x.graph.Node
import x.graph.NodeKey

class SmallPartsTest {
    @Test
    fun graphTransferable() {
        val content = ClipboardContent()
        val transferable = GraphTransferable(content)
        // The transferable's own single flavour returns the content object itself.
        assertSame(content, transferable.getTransferData(transferable.transferDataFlavors.single()))
        val equalCopy = DataFlavor(ClipboardContent::class.java, "Graph")
        assertTrue(transferable.isDataFlavorSupported(equalCopy))
        // A flavour equal in class and name counts as supported, yet getTransferData refuses it.
        assertThrows<UnsupportedFlavorException> { transferable.getTransferData(equalCopy) }
    }

    @Test
    fun hyperlinkForwarder() {
        var received: HyperlinkEvent? = null
        val label = Label()
        val url = URL("http://example.org/")
        // The forwarder wraps the Swing event before passing it to the receiving lambda.
        HyperlinkForwarder(HyperlinkHandler(), { received = it }, LabelEvent("source"), label)
            .hyperlinkUpdate(HyperlinkEvent(Any(), ACTIVATED, url, "link"))
        val event = received as LabelHyperlinkEvent
        // The source is replaced by the LabelEvent's "source" and the label is attached. The type,
        // URL and description pass through unchanged.
        assertEquals(listOf("source", ACTIVATED, url, "link", label), listOf(event.source, event.eventType, event.url, event.description, event.label))
    }

    @Test
    fun listenerListNotifiesAllIncludingOneAddedDuringDispatch() {
        val list = ListenerList()
        val seen = ArrayList<String>()
        // The first listener adds another listener while it is being notified.
        list.add(PropertyChangeListener { seen += "first"; list.add(PropertyChangeListener { seen += "added" }) })
        list.add(PropertyChangeListener { seen += "second" })
        list.propertyChange(PropertyChangeEvent(this, "p", 1, 2))
        // The listener added during dispatch is still notified in that same dispatch, after the
        // ones already present.
        assertEquals(listOf("first", "second", "added"), seen)
    }

    @Test
    fun lineBoundsCollectorStartsEmptyBoundsFromTheFirstSegment() {
        // A negative width and height mark the bounds as empty, so the origin (0, 0) is not
        // counted.
        val bounds = Rectangle2D.Double(0.0, 0.0, -1.0, -1.0)
        val collector = LineBoundsCollector(GraphBoundsHelper(), bounds)
        collector.visit(Line2D.Double(5.0, 5.0, 1.0, 2.0))
        collector.visit(Line2D.Double(7.0, 1.0, 6.0, 3.0))
        // The first segment spans (1, 2) to (5, 5). The second extends x to 7 and y down to 1,
        // giving a box at (1, 1) that is 6 wide and 4 high.
        assertEquals(Rectangle2D.Double(1.0, 1.0, 6.0, 4.0), bounds)
    }

    @Test
    fun viewActionAndActionBinding() {
        val calls = ArrayList<Any?>()
        val event = ActionEvent(this, 0, "zoom")
        ViewAction(object : ActionHost {
            override fun commandFor(e: ActionEvent) = "command " + e.actionCommand
            override fun dispatch(kind: Byte, command: Any?) { calls.add(kind to command) }
        }, "Zoom").actionPerformed(event)
        ActionBinding(object : ActionDispatcher {
            override fun resolve(e: ActionEvent) = "resolved " + e.actionCommand
            override fun perform(command: Any?) { calls.add(command) }
        }, "Zoom").actionPerformed(event)
        // ViewAction sends kind 1 with the host's command, while ActionBinding performs the
        // resolved command on its own.
        assertEquals(listOf(1.toByte() to "command zoom", "resolved zoom"), calls)
    }

    @Test
    fun matchingEventListenerRefreshesOnTypeFiveEventsOfItsModel() {
        var repaints = 0
        val view = object : Component() { override fun repaint() { repaints++ } }
        val listener = MatchingEventListener(GraphController(Graph("model", LinkedHashMap<Any?, Any?>()), view))
        // Only the type 5 event for "model" counts. A type 4 event and an event for another model
        // are ignored.
        listOf(GraphEvent(5, "model"), GraphEvent(4, "model"), GraphEvent(5, "other")).forEach(listener::onGraphEvent)
        assertEquals(1, repaints)
    }

    @Test
    fun removalCommandsInsertOnUndoAndRemoveAgainOnRedo() {
        val node = Node(NodeKey(0))
        val kept = Node(NodeKey(1))
        for (removal in listOf<(GraphModel) -> UndoableEdit>({ NodeRemovalCommand(it, node) }, { ElementRemovalCommand(it, node) })) {
            val model = GraphModel().apply { insertNode(kept) }
            val command = removal(model)
            // The command is built on a model that never held node, so undo is what inserts it,
            // after kept. Redo then removes it again.
            command.undo()
            assertEquals(listOf(kept, node), model.nodeList)
            command.redo()
            assertEquals(listOf(kept), model.nodeList)
        }
    }

    @Test
    fun selectionPredicate() {
        val element = object : GraphElement {}
        // The predicate accepts an element held in the graph's items and rejects any other object.
        val predicate = SelectionPredicate(SelectionController(), Graph("g", linkedMapOf<Any?, Any?>(1 to GraphItem(listOf(element)))))
        assertTrue(predicate.test(element))
        assertFalse(predicate.test(Any()))
    }

    @Test
    fun arrayListIteratorReadsButRefusesRemoval() {
        val iterator = ArrayListIterator(arrayListOf<Any?>("a", "b"))
        assertEquals(listOf("a", "b"), iterator.asSequence().toList())
        // Removal is refused even after every element has been read.
        assertThrows<UnsupportedOperationException> { iterator.remove() }
    }
}
