package com.intellij.profiler.ultimate.hprof.ui.sunburst

import com.intellij.ui.components.breadcrumbs.Breadcrumbs

/** The path from the root to the sunburst's centre. */
internal class SunburstPanelBreadcrumbs : Breadcrumbs()
