// Stand-in for the host IDE's service declaration (outside code): marks a service class and looks a project's service up.
package com.intellij.openapi.components

import com.intellij.openapi.project.Project

annotation class Service

inline fun <reified T> Project.service(): T = getService(T::class.java)
