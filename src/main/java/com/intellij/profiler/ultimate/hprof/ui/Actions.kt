/*
 * Adds two actions to a heap snapshot tree and returns them as one group: one opens the selected
 * object in a new tab, the other jumps to source. The same group is also shown as the tree's
 * right-click menu. Every action reads the selection through the getValue callback, which maps a
 * tree path to its node value. getMuiInstanceOrNull turns that value into a real instance, or
 * null. Navigation works out which class a node stands for, and in reverse view it tries to point
 * at the field that links a node to its parent.
 */
package com.intellij.profiler.ultimate.hprof.ui

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CustomShortcutSet
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.profiler.ultimate.hprof.api.MuiField
import com.intellij.profiler.ultimate.hprof.api.MuiInstance
import com.intellij.profiler.ultimate.hprof.api.MuiRecord
import com.intellij.profiler.ultimate.hprof.api.MuiSnapshot
import com.intellij.profiler.ultimate.hprof.api.MuiStub
import com.intellij.profiler.ultimate.hprof.api.MuiTypes
import com.intellij.psi.NavigatablePsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.util.ClassUtil
import com.intellij.ui.PopupHandler
import com.intellij.ui.treeStructure.Tree
import java.awt.Component
import java.awt.event.KeyEvent
import javax.swing.KeyStroke
import javax.swing.tree.TreePath

fun Tree.installActions(view: MemoryViewTopLevelComponent, snapshot: MuiSnapshot<*, *>, getValue: (TreePath?) -> Any?): DefaultActionGroup {
  val group = DefaultActionGroup()

  group.add(object : DumbAwareAction(profilerMessage("hprof.action.open.new.tab")) {

    init {
      // Enter runs the action while focus is in this tree, and view is passed as the disposable
      // parent of the shortcut.
      registerCustomShortcutSet(CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)), this@installActions, view)
    }

    override fun actionPerformed(e: AnActionEvent) {
      // update disables the action when the selection gives no instance, so a value is expected
      // here.
      val instance = getSelectedValue(getValue, this@installActions)!!
      view.addTab(ObjectViewPanel(view.project, view, tabNameFor(instance), listOf(instance), snapshot))
    }

    // For example, type shortName "String" and id 255 give "String 0xff".
    @NlsSafe
    private fun tabNameFor(instance: MuiInstance) =
      "${instance.type.shortName} " + String.format("0x%x", instance.id)

    override fun update(e: AnActionEvent) {
      e.presentation.isEnabled = getSelectedValue(getValue, this@installActions) != null
    }

    // update reads the Swing selection, so it runs on the EDT.
    override fun getActionUpdateThread() = ActionUpdateThread.EDT
  })

  group.add(object : GoToDeclaration() {
    init {
      registerCustomShortcutSet(this@installActions, view)
    }

    override fun createNavigatables(project: Project): Array<out NavigatablePsiElement> {
      // The parent node's instance is needed only for the field lookup in reverse view.
      val parent = getMuiInstanceOrNull(getValue(selectionPath?.parentPath))
      return when (val value = getValue(selectionPath)) {
        is MuiStub -> emptyArray()
        is MuiInstance -> {
          when {
            // Negative ids have no source declaration.
            value.id < 0 -> emptyArray()
            else -> {
              val type = when {
                // An instance of the class-object type stands for a class, so its id is looked up
                // as a type id and navigation goes to the class it describes.
                value.type.id == snapshot.getIdOfType(MuiTypes.CLASS) -> snapshot.getTypeById(value.id)!!
                else -> value.type
              }
              val psiClass = ClassUtil.findPsiClass(PsiManager.getInstance(project), type.name!!)
                       ?: return emptyArray()

              // In reverse view, a record's relation to its parent is resolved to a field. If no
              // field or PSI field is found, navigation falls back to the class.
              if (getClientProperty(TreeActionProperties.REVERSE_VIEW) == true && parent != null && value is MuiRecord) {
                val valueField = value.getValueField(parent) ?: return arrayOf(psiClass)
                val field = psiClass.findFieldByName(valueField.name, true)
                            ?: return arrayOf(psiClass)
                arrayOf(field)
              } else {
                arrayOf(psiClass)
              }
            }
          }
        }
        is MuiField -> {
          // A field node is expected under an instance node; this asserts that and smart-casts
          // parent to non-null for the lines below.
          parent!!
          val type = when {
            parent.type.id == snapshot.getIdOfType(MuiTypes.CLASS) -> snapshot.getTypeById(parent.id)!!
            else -> parent.type
          }
          val cls = ClassUtil.findPsiClass(PsiManager.getInstance(project), type.name!!)
          // The lookup passes true, so fields declared in superclasses also match.
          if (cls?.findFieldByName(value.name, true) != null) {
            arrayOf(cls.findFieldByName(value.name, true)!!)
          } else {
            emptyArray()
          }
        }
        else -> emptyArray()
      }
    }
  })

  // A right-click shows the same group from the "ProfilerPopup" place.
  addMouseListener(object : PopupHandler() {
    override fun invokePopup(comp: Component, x: Int, y: Int) {
      ActionManager.getInstance().createActionPopupMenu("ProfilerPopup", group).component.show(comp, x, y)
    }
  })

  return group
}

/**
 * The nullable patterns match null, so null falls into the first branch and gives null. Stubs are
 * ruled out before the instance check. A field whose value is an instance with id 5 gives that
 * instance, while id -1 gives null.
 */
fun getMuiInstanceOrNull(value: Any?): MuiInstance? = when (value) {
  is MuiStub? -> null
  is MuiInstance? -> value?.takeUnless { it.id < 0L }
  is MuiField? -> (value?.value as? MuiInstance)?.takeUnless { it.id < 0L }
  else -> null
}

private fun getSelectedValue(getValue: (TreePath?) -> Any?, tree: Tree): MuiInstance? {
  return getMuiInstanceOrNull(getValue(tree.selectionPath))
}
