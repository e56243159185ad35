// Stand-in for the profiler core's tabs (outside code): the run-tool tabs, a tabbed pane of the tabs added to it.
package com.intellij.profiler.ui

import com.intellij.execution.ui.layout.impl.JBRunnerTabs
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project

class JBRunnerClosableTabs(project: Project, parent: Disposable) : JBRunnerTabs(project, parent)
