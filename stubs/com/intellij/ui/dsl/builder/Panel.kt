// Stand-in for the host IDE's form builder (outside code): plain Swing rows stacked in a DialogPanel, whose reset, apply and isModified run the bindings.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.ui.components.JBRadioButton
import com.intellij.ui.layout.ComponentPredicate
import java.awt.Color
import java.awt.Component
import java.awt.Container
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import javax.swing.ButtonGroup
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import kotlin.reflect.KMutableProperty0

/** Builds the form at once, each block in order. */
fun panel(init: Panel.() -> Unit) = DialogPanel().apply {
  Panel(this, 0, null).init()
  add(JPanel(), constraints(0, componentCount, 1.0).apply { weighty = 1.0 })
}

class Panel internal constructor(private val dialog: DialogPanel, private val indent: Int, private val group: ButtonGroup?) {
  internal val rows = ArrayList<Row>()

  fun row(label: String? = null, init: Row.() -> Unit) = Row(dialog, group).also { row ->
    label?.let { row.panel.add(JLabel(it), constraints(0, 0, 0.0)) }
    rows += row
    dialog.add(row.panel, constraints(0, dialog.componentCount, 1.0, GridBagConstraints.HORIZONTAL).apply { insets.left = indent })
    row.init()
  }

  /** Its radio buttons exclude each other. */
  fun buttonsGroup(title: String? = null, init: Panel.() -> Unit) {
    title?.let { row { cell(JLabel(it)) } }
    nested(indent, ButtonGroup(), init)
  }

  fun indent(init: Panel.() -> Unit) = RowsRange(nested(indent + 20, group, init))
  fun onReset(callback: () -> Unit) = dialog.resetCallbacks.add(callback)
  fun onApply(callback: () -> Unit) = dialog.applyCallbacks.add(callback)
  fun onIsModified(callback: () -> Boolean) = dialog.isModifiedCallbacks.add(callback)

  private fun nested(indent: Int, group: ButtonGroup?, init: Panel.() -> Unit) = Panel(dialog, indent, group).apply(init).rows.also { rows += it }
}

class Row internal constructor(private val dialog: DialogPanel, private val group: ButtonGroup?) {
  internal val panel = JPanel(GridBagLayout())

  fun <T : JComponent> cell(component: T) = Cell(component, dialog).also { panel.add(component, constraints(panel.componentCount, 0, 1.0)) }

  fun radioButton(text: String) = cell(JBRadioButton(text)).also { group?.add(it.component) }

  fun textFieldWithBrowseButton(browseDialogTitle: String?, fileChooserDescriptor: FileChooserDescriptor) = cell(TextFieldWithBrowseButton()).also {
    val field = it.component
    field.button.addActionListener { fileChooserDescriptor.choose(field, browseDialogTitle, field.text)?.let { path -> field.text = path } }
  }
}

class Cell<T : JComponent> internal constructor(val component: T, private val dialog: DialogPanel) {
  private val layout get() = component.parent.layout as GridBagLayout

  fun comment(text: String) = apply {
    component.parent.add(JLabel(text).apply { foreground = Color.GRAY }, layout.getConstraints(component).apply { gridy = 1 })
  }

  /** [text] above the component. */
  fun label(text: String, position: LabelPosition) = apply {
    // The text is drawn as the title of an empty border on the component itself, while the real UI
    // DSL places a separate label above the cell.
    component.border = javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEmptyBorder(), text)
  }

  fun align(align: AlignX) = apply { layout.setConstraints(component, layout.getConstraints(component).apply { fill = GridBagConstraints.HORIZONTAL }) }

  /** Reset sets the component from [property], apply the other way; modified while they differ. */
  fun <V> bind(get: (T) -> V, set: (T, V) -> Unit, property: MutableProperty<V>) = apply {
    dialog.resetCallbacks += { set(component, property.get()) }
    dialog.applyCallbacks += { property.set(get(component)) }
    dialog.isModifiedCallbacks += { get(component) != property.get() }
  }
}

class RowsRange internal constructor(private val rows: List<Row>) {
  fun enabledIf(predicate: ComponentPredicate) = apply {
    fun enable(c: Component, on: Boolean) {
      c.isEnabled = on
      (c as? Container)?.components?.forEach { enable(it, on) }
    }
    fun update(on: Boolean) = rows.forEach { enable(it.panel, on) }
    update(predicate())
    predicate.addListener(::update)
  }
}

/**
 * FILL is the only alignment in this stub, so align always stretches the cell across its row; the
 * real AlignX also offers LEFT, CENTER and RIGHT.
 */
enum class AlignX { FILL }

interface MutableProperty<T> {
  fun get(): T
  fun set(value: T)
}

fun <T> KMutableProperty0<T>.toMutableProperty() = object : MutableProperty<T> {
  override fun get() = this@toMutableProperty.get()
  override fun set(value: T) = this@toMutableProperty.set(value)
}

private fun constraints(x: Int, y: Int, weightx: Double, fill: Int = GridBagConstraints.NONE) =
  GridBagConstraints(x, y, 1, 1, weightx, 0.0, GridBagConstraints.NORTHWEST, fill, Insets(2, 0, 2, 8), 0, 0)

enum class LabelPosition { TOP }

fun <T : com.intellij.openapi.ui.TextFieldWithBrowseButton> Cell<T>.columns(columns: Int) = apply { component.textField.columns = columns }
