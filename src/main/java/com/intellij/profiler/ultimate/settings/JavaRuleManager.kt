/*
 * Keeps application-wide named groups of name patterns, saves them as an XML element and loads
 * them back, falling back to built-in default groups when nothing is stored. The lazily built
 * cache compiles every pattern through NameBasedFilterProvider, sorting them into filters and
 * '+'-prefixed exclusions. The cache reads rules only when first accessed or when recompile is
 * called, so it must be recompiled after rules change.
 */
package com.intellij.profiler.ultimate.settings

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.RoamingType
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.profiler.api.NameBasedFilterProvider
import com.intellij.profiler.ultimate.settings.JavaRuleManager.Companion.JAVA_RULE_MANAGER
import org.jdom.Element
import java.util.regex.Pattern

@State(name = JAVA_RULE_MANAGER, storages = [Storage(value = "$JAVA_RULE_MANAGER.xml", roamingType = RoamingType.DISABLED)])
class JavaRuleManager : PersistentStateComponent<Element> {

  /**
   * Built on first read from whatever rules hold at that moment; groups loaded or added afterwards
   * stay out of the cache until recompile runs.
   */
  val cache: Compiled by lazy { Compiled() }

  var rules: ArrayList<JavaRule> = ArrayList()

  inner class Compiled(
    val filters: MutableList<Pattern> = ArrayList(),
    val exclusions: MutableList<Pattern> = ArrayList()
  ) {
    init {
      recompile()
    }

    // Clears both lists first so repeated calls don't duplicate patterns. For example,
    // "+org.foo.*" yields an exclusion compiled from "org.foo.*", while "org.foo.*" yields a
    // filter.
    fun recompile() {
      filters.clear()
      exclusions.clear()
      // Rules starting with '+' are exclusions, all others are filters
      (rules.flatMap { grp -> grp.rules }).forEach {
        if (it.startsWith('+')) exclusions.add(NameBasedFilterProvider.compile(it.substring(1)))
        else filters.add(NameBasedFilterProvider.compile(it))
      }
    }
  }

  /**
   * Produces javaRuleManager > group(name) > item(text), the same shape loadState walks back into
   * JavaRule objects.
   */
  override fun getState(): Element {
    val el = Element(JAVA_RULE_MANAGER)
    rules.forEach { group ->
      val gel = Element("group").setAttribute("name", group.groupName)
      group.rules.forEach { rule -> gel.addContent(Element("item").addContent(rule)) }
      el.addContent(gel)
    }
    return el
  }

  override fun loadState(state: Element) {
    // Clearing first makes a reload replace the groups instead of appending to them.
    rules.clear()
    state.children.forEach { groupElement ->
      val groupName = groupElement.getAttribute("name").value

      val jr = JavaRule(groupName)
      // Each item's text becomes the rule text; an empty item is an empty rule.
      groupElement.children.forEach { ruleElement -> jr.rules.add(ruleElement.text) }
      rules.add(jr)
    }
  }

  /**
   * Runs when no stored state exists, appending the default groups to the current list.
   */
  override fun noStateLoaded() {
    rules.addAll(DEF)
  }


  companion object {

    const val JAVA_RULE_MANAGER = "javaRuleManager"

    val DEF: List<JavaRule> = listOf(
      JavaRule("Java",
        "java.*", "javax.*", "sun.*", "sunw.*", "com.sun.*", "org.omg.CORBA.*", "org.omg.CosNaming.*",
        "COM.rsa.*", "jrockit.*", "javafx.*", "jdk.internal.*"),
      JavaRule("Google", "com.google.*"),
      JavaRule("Gradle", "org.gradle.*"),
      JavaRule("Groovy", "org.codehaus.groovy.*", "groovy.lang.*", "groovyjarjarasm.*"),
      JavaRule("Hibernate", "org.hibernate.*"),
      JavaRule("Intellij IDEA", "com.intellij.rt.execution.*"),
      JavaRule("JBoss", "org.jboss.*", "org.jbossmq.*", "org.enhydra.*", "org.hsql.*"),
      JavaRule("JRuby", "org.jruby.*", "jline.*"),
      JavaRule("Netty", "io.netty.*"),
      JavaRule("OSGi", "org.osgi.*"),
      JavaRule("SQL", "org.hsqldb.*", "com.mysql.*", "com.microsoft.sqlserver.*", "org.postgresql.*"),
      JavaRule("Tests", "junit.*", "org.junit.*", "org.testng.*", "com.beust.*", "org.spockframework.*"),
      JavaRule("XML & JSON", "org.w3c.*", "org.xml.*", "org.jdom.*", "org.json.*", "org.dom4j.*", "org.kxml*",
        "org.codehaus.jackson.*", "net.sf.json.*", "com.fasterxml.*", "com.ctc.wstx.*", "GregorSamsa"),
      JavaRule("Native & Others", "[unknown]", "_*", "*::*")
    )

    /**
     * Each read looks up the application-level service registered for this class.
     */
    val instance: JavaRuleManager get() = ApplicationManager.getApplication().getService(JavaRuleManager::class.java)
  }
}
