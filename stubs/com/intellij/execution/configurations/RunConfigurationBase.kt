// Stand-in for the host IDE's run configuration (outside code): a named run of a project, one key per run setup.
package com.intellij.execution.configurations

import com.intellij.openapi.project.Project

abstract class RunConfigurationBase<T>(val project: Project, val name: String)
