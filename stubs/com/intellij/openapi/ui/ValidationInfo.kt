// Stand-in for the host IDE's validation message (outside code): what is wrong with an input, and which component holds it.
package com.intellij.openapi.ui

import javax.swing.JComponent

class ValidationInfo(val message: String, component: JComponent?)
