/*
 * Attaches the JFR profiler to a live child JVM from end to end. The test finds the child among
 * local Java processes, starts a session through the attach provider, stops it, and checks three
 * things: the recording lands in the configured snapshot folder, it heads the project's profile
 * history, and it holds JFR events. The started process arrives through a callback and its data
 * through a state listener, so each is caught in a CompletableFuture and awaited for up to 60
 * seconds. The global settings changed at the start are reset in finally.
 */
package com.intellij.profiler.ultimate

import com.intellij.openapi.project.ProjectImpl
import com.intellij.profiler.CommonProfilerUISettings
import com.intellij.profiler.api.DataReady
import com.intellij.profiler.api.ProfileHistoryConfiguration
import com.intellij.profiler.api.ProfilerProcess
import com.intellij.profiler.api.ProfilerState
import com.intellij.profiler.api.configurations.ProfilerConfigurations
import com.intellij.profiler.ultimate.jfr.configuration.JFRConfigurationState
import jdk.jfr.consumer.RecordingFile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

class JFRLocalAttacherTest {
  @Test
  fun `attaching records in the child and stopping dumps the recording into the history`(@TempDir folder: File) {
    val child = ChildJvm.start()
    try {
      CommonProfilerUISettings.getInstance().state.snapshotOptions.folder = folder.path
      ProfilerConfigurations.configurations += JFRConfigurationState()
      // single fails unless exactly one listed process has the child's pid.
      val target = getAllJavaProcesses(null).single { it.pid.toLong() == child.pid() }
      val attacher = JavaLocalAttachProfilerProvider.profilersFactory(target).single()
      val project = ProjectImpl("test")
      val started = CompletableFuture<ProfilerProcess<*>>()
      attacher.attachProfilerSession(project) { started.complete(it) }
      val process = started.get(60, TimeUnit.SECONDS)
      val ended = CompletableFuture<ProfilerState>()
      // The listener is added before stop, so the DataReady transition cannot pass unseen.
      process.addStateChangedListener { _, new -> if (new is DataReady) ended.complete(new) }
      process.stop()
      val file = ((ended.get(60, TimeUnit.SECONDS) as DataReady).data as JFRRecordingData).file
      assertEquals(folder, file.parentFile)
      assertEquals(file.absoluteFile, ProfileHistoryConfiguration.getInstance(project).history().first().file)
      assertTrue(RecordingFile.readAllEvents(file.toPath()).isNotEmpty())
    } finally {
      child.destroy()
      ProfilerConfigurations.configurations.clear()
      CommonProfilerUISettings.getInstance().state.snapshotOptions.folder = null
    }
  }
}
