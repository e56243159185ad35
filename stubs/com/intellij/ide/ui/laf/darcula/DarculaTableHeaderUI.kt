// Stand-in for the host IDE's dark table header look (outside code): a table header UI this host never installs.
package com.intellij.ide.ui.laf.darcula

import javax.swing.plaf.basic.BasicTableHeaderUI

class DarculaTableHeaderUI : BasicTableHeaderUI()
