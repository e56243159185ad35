/*
 * Tests three registries that map a name to a set of services keyed by class. Each test registers
 * a name, looks services up, applies the name to a target object, checks which calls are refused
 * and then removes the name. Every test unregisters what it added before it ends. The one that
 * sets Config.enabled resets it in a finally block.
 */
package app.graph

import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class RegistriesTest {
    @Test
    fun contextRegistry() {
        val registry = ContextHolder.getContextRegistry()
        // A new service map holds exactly the HX and SG classes as its keys.
        val services = registry.createServiceMap()
        assertEquals(setOf(HX::class.java, SG::class.java), services.keys)
        // A map holding only the HX key is refused, and the name is not registered.
        assertThrows<IllegalArgumentException> { registry.register("partial", mapOf<Any?, Any?>(HX::class.java to DefaultBendHandler())) }
        assertFalse("partial" in registry.contextNames)
        var attached: GraphContext? = null
        // The Hm hook records the context of whatever holder it receives, so the test can see what
        // attach produced.
        services[Hm::class.java] = Hm { attached = ContextHolder.getContext(it) }
        registry.register("editor", services)
        assertTrue("editor" in registry.contextNames)
        assertSame(services[HX::class.java], registry.lookup("editor", HX::class.java))
        // A class missing from the map gives null, and so does an unknown name. Neither throws.
        assertNull(registry.lookup("editor", DefaultBendHandler::class.java))
        assertNull(registry.lookup("missing", HX::class.java))
        val holder = ContextHolder()
        // Attaching runs the Hm hook with a context named "editor" and sets the holder's
        // pathCalculator to the SG service.
        registry.attach(holder, "editor")
        assertEquals("editor", attached?.name)
        assertSame(services[SG::class.java], holder.pathCalculator)
        assertThrows<IllegalArgumentException> { registry.attach(holder, "missing") }
        val refused = ContextHolder()
        // While Config.enabled is true, attach refuses even a registered name. The finally block
        // restores the flag so that later code sees it off.
        Config.enabled = true
        try {
            assertThrows<IllegalArgumentException> { registry.attach(refused, "editor") }
        } finally {
            Config.enabled = false
        }
        // The refused holder keeps the context named "DEFAULT".
        assertEquals("DEFAULT", ContextHolder.getContext(refused).name)
        registry.unregister("editor")
        assertFalse("editor" in registry.contextNames)
    }

    @Test
    fun realizerRegistry() {
        val registry = GenericNodeRealizer.getRealizerRegistry()
        val calls = ArrayList<String>()
        val node = object : GenericNodeRealizer() {
            override fun updateBounds() { calls += "bounds" }
            override fun invalidateNode() { calls += "invalidate" }
        }
        val shape = object : Xr {}
        // The XB entry records "listener" when it is called.
        registry.addConfiguration("round", mapOf<Any?, Any?>(Xr::class.java to shape, XB::class.java to XB { calls += "listener" }))
        assertSame(shape, registry.getConfigurationValue("round", Xr::class.java))
        assertNull(registry.getConfigurationValue("round", Hh::class.java))
        registry.setConfiguration(node, "round")
        // Applying the same name a second time adds no calls, so each call in the list appears
        // exactly once.
        registry.setConfiguration(node, "round")
        assertEquals(listOf("listener", "bounds", "invalidate"), calls)
        assertTrue("round" in registry.configurationNames)
        registry.removeConfiguration("round")
        assertFalse("round" in registry.configurationNames)
        // Once the configuration is removed, applying its name throws.
        assertThrows<IllegalArgumentException> { registry.setConfiguration(node, "round") }
    }

    @Test
    fun portConfigRegistry() {
        val registry = NodePort.getPortConfigRegistry()
        val service = object : gv {}
        registry.register("pin", mapOf<Any?, Any?>(gv::class.java to service))
        assertSame(service, registry.lookup("pin", gv::class.java))
        assertNull(registry.lookup("pin", gV::class.java))
        val port = NodePort()
        // Applying the name puts the registered service into the port's configuration.
        registry.apply(port, "pin")
        assertSame(service, port.configuration.gvImplementation)
        assertThrows<IllegalArgumentException> { registry.apply(port, "missing") }
        assertTrue("pin" in registry.names)
        registry.unregister("pin")
        // After unregistering, a lookup returns null rather than throwing.
        assertNull(registry.lookup("pin", gv::class.java))
        assertFalse("pin" in registry.names)
    }
}
