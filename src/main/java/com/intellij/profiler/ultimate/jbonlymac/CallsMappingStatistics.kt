package com.intellij.profiler.ultimate.jbonlymac

/** Statistics of mapping sampled frames to compiled methods; nothing is counted yet. */
class CallsMappingStatistics
