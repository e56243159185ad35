package com.intellij.profiler.ultimate.async

import com.intellij.openapi.util.text.StringUtil
import com.intellij.profiler.DummyCallTreeBuilder
import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.api.CollapsedProfilerDumpWriter
import com.intellij.profiler.createSnapshotFile
import com.intellij.profiler.ultimate.model.BaseJavaMethodCall

/**
 * Writes the call trees as collapsed stacks into a snapshot named after the target and the attach time. Java frames are
 * written as "a.b.C.m(desc)", which JavaCachingStackElementReader reads back; as ';' separates the frames, a descriptor's
 * ';' is written as ','.
 */
fun javaCollapsedDumpWriter(builder: DummyCallTreeBuilder<BaseCallStackElement>, targetName: String, attachedTimestamp: Long) =
  CollapsedProfilerDumpWriter(builder, createSnapshotFile(targetName, attachedTimestamp, "javaCollapsed", "collapsed")) {
    if (it is BaseJavaMethodCall) StringUtil.getQualifiedName(it.fullPackageName, it.className) + "." + it.methodName + (it.formalDescriptor?.replace(';', ',') ?: "")
    else it.fullName()
  }
