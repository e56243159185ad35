// Stand-in for the host IDE's radio button (outside code): a plain JRadioButton.
package com.intellij.ui.components

import javax.swing.JRadioButton

class JBRadioButton(text: String) : JRadioButton(text)
