// Stand-in for the host IDE's process description (outside code): a local process's pid, command line and executable.
package com.intellij.execution.process

import java.util.Optional

class ProcessInfo(val pid: Int, val commandLine: String, val args: String, val executableName: String, val executableCannonicalPath: Optional<String>)
