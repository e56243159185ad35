/*
 * Builds a settings form for a JFR configuration state: a radio group picks a start setting of
 * "default", "profile" or a custom file path, and a command-line editor holds VM options. The
 * radio buttons and path field are assigned only while createPanel runs, so getStartSetting must
 * not be called before the panel is built. The reset, apply and modified callbacks move the start
 * setting between the form and options through getStartSetting, while the VM options go through a
 * property binding.
 */
package com.intellij.profiler.ultimate.jfr.configuration

import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.options.BoundConfigurable
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.util.text.StringUtil
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.ui.RawCommandLineEditor
import com.intellij.ui.components.JBRadioButton
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.toMutableProperty
import com.intellij.ui.layout.selected

class JFRSimpleConfigurable(internal val options: JFRConfigurationState) : BoundConfigurable("") {
  /**
   * The editor splits its text on commas into separate entries and joins them back with commas, so
   * "a,b" is shown as two entries.
   */
  internal val optionsTextField = RawCommandLineEditor(
    { it.split(",") },
    { it.joinToString(",") })

  private lateinit var rbDefault: JBRadioButton
  private lateinit var rbProfile: JBRadioButton
  private lateinit var rbCustom: JBRadioButton
  private lateinit var tfConfiguration: TextFieldWithBrowseButton

  /**
   * Any state other than the two named buttons falls to the path field; an empty path becomes
   * null, so a null stored setting with an empty field is not reported as modified.
   */
  internal fun getStartSetting(): String? =
    when {
      rbDefault.isSelected -> "default"
      rbProfile.isSelected -> "profile"
      else -> StringUtil.nullize(tfConfiguration.text)
    }

  override fun createPanel(): DialogPanel = panel {
    buttonsGroup(profilerMessage("jfr.configurable.settings.label")) {
      row {
        rbDefault = radioButton(profilerMessage("jfr.configurable.settings.radiobutton.default"))
          .comment(profilerMessage("jfr.default.settings.comment"))
          .component
      }
      row {
        rbProfile = radioButton(profilerMessage("jfr.configurable.settings.radiobutton.profile"))
          .comment(profilerMessage("jfr.profile.settings.comment"))
          .component
      }
      row {
        rbCustom = radioButton(profilerMessage("jfr.configurable.settings.custom.file")).component
      }
      // The path field can be edited only while the custom button is selected.
      indent {
        row {
          tfConfiguration = textFieldWithBrowseButton(
            profilerMessage("dialog.title.jfr.choose.configuration"),
            fileChooserDescriptor = FileChooserDescriptorFactory.createSingleFileDescriptor()
          )
            .align(AlignX.FILL)
            .component
        }
      }.enabledIf(rbCustom.selected)

      // The start setting is either one of the predefined names or a path to a custom configuration file
      onReset {
        when (val setting = options.startSetting) {
          "default" -> rbDefault.isSelected = true
          "profile" -> rbProfile.isSelected = true
          else -> {
            // A null stored setting also lands here, selecting the custom button with an empty
            // path.
            rbCustom.isSelected = true
            tfConfiguration.text = setting ?: ""
          }
        }
      }
      onApply {
        options.startSetting = getStartSetting()
      }
      onIsModified {
        getStartSetting() != options.startSetting
      }
    }

    row(profilerMessage("jfr.configurable.settings.vm.options.label")) {
      // The binding reads the editor text into options.vmOptions on apply and writes it back on
      // reset.
      cell(optionsTextField)
        .align(AlignX.FILL)
        .comment(profilerMessage("jfr.configurable.settings.vm.options.comment.text"))
        .bind(RawCommandLineEditor::getText, RawCommandLineEditor::setText, options::vmOptions.toMutableProperty())
    }
  }
}
