// Stand-in for the host IDE's message bus (outside code): topics whose publishers call every subscriber at once.
package com.intellij.util.messages

import com.intellij.openapi.Disposable
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

class Topic<L : Any>(val listenerClass: Class<L>)

class MessageBus {
  private val subscriptions = CopyOnWriteArrayList<Pair<Topic<*>, Any>>()

  /** A listener that passes each call on to the topic's subscribers. */
  fun <L : Any> syncPublisher(topic: Topic<L>): L =
    topic.listenerClass.cast(Proxy.newProxyInstance(topic.listenerClass.classLoader, arrayOf(topic.listenerClass)) { _, method, args ->
      subscriptions.filter { it.first === topic }.forEach { method.invoke(it.second, *args.orEmpty()) }
      null
    })

  fun connect(): MessageBusConnection = MessageBusConnection()

  /** Subscriptions that end when the connection is disposed. */
  inner class MessageBusConnection : Disposable {
    private val own = ArrayList<Pair<Topic<*>, Any>>()

    fun <L : Any> subscribe(topic: Topic<L>, handler: L) {
      (topic to handler as Any).also { own += it; subscriptions += it }
    }

    override fun dispose() {
      subscriptions.removeAll(own.toSet())
    }
  }
}
