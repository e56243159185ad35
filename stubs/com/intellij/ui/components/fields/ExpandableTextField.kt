// Stand-in for the host IDE's expandable text field (outside code): a plain one-line text field.
package com.intellij.ui.components.fields

import javax.swing.JTextField

class ExpandableTextField : JTextField()
