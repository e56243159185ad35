/*
 * Models one Java method frame as a qualified name, a method name and an optional JVM descriptor,
 * and turns it into display text and editor navigation targets. fullName joins package, class,
 * method and the simplified argument list, and toString returns the same text. calcNavigatables
 * resolves the class in the project's PSI under a read action, then narrows it to static
 * initializers, constructors or same-named methods. The companion parses descriptors into short
 * parameter type names and collapses generated class names. Equality and hashing use the package,
 * class, method name and descriptor.
 */
package com.intellij.profiler.ultimate.model

import com.intellij.debugger.engine.JVMNameUtil
import com.intellij.lang.jvm.JvmModifier
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.NavigatablePsiElement
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.ClassUtil
import com.intellij.util.containers.Interner

abstract class BaseJavaMethodCall : BaseJavaCall() {
    abstract val fullPackageName: String
    abstract val className: String
    abstract val methodName: String
    abstract val inlined: Boolean
    abstract val formalDescriptor: String?
    abstract val argumentTypes: Array<String>?

    abstract fun copyWithCustomName(name: String): BaseJavaMethodCall

    /**
     * For package "a.b", class "C", method "m" and argument types ["int", "String"], this gives
     * "a.b.C.m(int, String)".
     */
    override fun fullName() = buildString {
        append(StringUtil.getQualifiedName(fullPackageName, className))
        append(".")
        append(methodName)
        append(argumentTypesString())
    }

    /**
     * A null argumentTypes adds nothing, so the name has no parentheses, while an empty array adds
     * "()".
     */
    fun argumentTypesString() = argumentTypes?.joinToString(METHOD_ARGS_SEPARATOR, "(", ")") ?: ""
    override fun toString() = fullName()

    private val isNavigatable = true
    override fun isNavigatable() = isNavigatable
    /**
     * If the class is not found, the result is empty. Otherwise it holds the matching members, or
     * the class itself when no member matches.
     */
    override fun calcNavigatables(project: Project) = ReadAction.compute<Array<out NavigatablePsiElement>, RuntimeException> {
        val cls = ClassUtil.findPsiClass(
            PsiManager.getInstance(project),
            StringUtil.getQualifiedName(fullPackageName, className),
            null, true
            ) ?: return@compute emptyArray()
        // Static initializers for <clinit>, matching methods otherwise
        val methods: Array<out NavigatablePsiElement> = if (methodName == "<clinit>") {
            cls.initializers.filter { it.hasModifier(JvmModifier.STATIC) }.toTypedArray()
        }
        else {
            findNavigatableMethod(cls)
        }
        // Fall back to the class itself when nothing more specific was found
        if (methods.isEmpty()) arrayOf(cls) else methods
    }

    protected fun findNavigatableMethod(cls: PsiClass): Array<NavigatablePsiElement> {
        // "<init>" resolves to constructors; the false argument leaves out methods inherited from
        // base classes.
        val methods = (if (methodName == "<init>") cls.constructors else cls.findMethodsByName(methodName, false)) as Array<NavigatablePsiElement>
        // Overloads are only narrowed when a descriptor is known and there is more than one
        // candidate.
        if(formalDescriptor != null && methods.size > 1){
            try {
                val filteredMethods = methods.filter {
                    JVMNameUtil.getJVMSignature(it as PsiMethod).getName(null) == formalDescriptor
                }
                // If no JVM signature matches the descriptor, all same-named candidates are kept.
                if(filteredMethods.isEmpty()) return methods
                return filteredMethods.toTypedArray()
            } catch (e: Exception) {
                // After a failure, the error is logged and the unfiltered candidates are returned.
                logger.error(e)
            }
        }

        return methods
    }

    companion object {
        private const val METHOD_ARGS_SEPARATOR = ", "

        private val logger = logger<BaseJavaMethodCall>()

        /**
         * "(Ljava/lang/String;[I)V" gives ["String", "int[]"]. If the descriptor cannot be parsed,
         * the error is logged and the result is null.
         */
        fun signatureFromDescriptor(formalDescriptor: String, interner: Interner<String>? = null): Array<String>? {
            return try {
                val argsTypes = getParameters(formalDescriptor)
                if (argsTypes.startsWith('(') && argsTypes.endsWith(')')) {
                    argsTypes
                        .drop(1)
                        .dropLast(1)
                        .split(METHOD_ARGS_SEPARATOR)
                        .map { it.tryIntern(interner) }
                        .toTypedArray()
                } else null
            } catch (e: Exception) {
                logger.error(e)
                null
            }
        }

        private val PRIMITIVES = mapOf('B' to "byte", 'C' to "char", 'D' to "double", 'F' to "float",
                                       'I' to "int", 'J' to "long", 'S' to "short", 'Z' to "boolean")

        /** "(Ljava/lang/String;[I)V" gives "(String, int[])": the parameter types without their packages. */
        private fun getParameters(descriptor: String): String {
            val types = mutableListOf<String>()
            var i = descriptor.indexOf('(') + 1
            // A malformed descriptor throws here or in getValue, and signatureFromDescriptor
            // catches it.
            while (descriptor[i] != ')') {
                // Leading '[' characters give the array depth, so "[[I" becomes "int[][]".
                val dims = descriptor.substring(i).takeWhile { it == '[' }.length
                i += dims
                // For object types, also moves i onto the ';' so the i++ below steps past it;
                // substringAfterLast('/') removes the package.
                val type = if (descriptor[i] == 'L') descriptor.substring(i + 1, descriptor.indexOf(';', i).also { i = it }).substringAfterLast('/')
                           else PRIMITIVES.getValue(descriptor[i])
                types += type + "[]".repeat(dims)
                i++
            }
            return types.joinToString(METHOD_ARGS_SEPARATOR, "(", ")")
        }

        @JvmStatic
        fun simplifyGeneratedClassName(className: String): String {
            return when {
                // "Foo$$Lambda$12" becomes "Foo$$Lambda", so numbered lambda classes share one
                // name.
                className.contains("\$Lambda\$") -> className.substringBeforeLast("$")
                className.startsWith("LambdaForm\$") -> "LambdaForm"
                className.startsWith("\$Proxy") -> "\$Proxy"
                className.startsWith("GeneratedMethodAccessor") -> "GeneratedMethodAccessor"
                else -> className
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseJavaMethodCall) return false

        // inlined and argumentTypes are not compared, which matches the fields used in hashCode.
        return formalDescriptor == other.formalDescriptor &&
               methodName == other.methodName &&
               className == other.className &&
               fullPackageName == other.fullPackageName
    }

    override fun hashCode(): Int {
        var result = fullPackageName.hashCode()
        result = 31 * result + className.hashCode()
        result = 31 * result + methodName.hashCode()
        // A null descriptor adds 0.
        result = 31 * result + (formalDescriptor?.hashCode() ?: 0)
        return result
    }
}
