// Stand-in for the host IDE's collection factory (outside code): an identity map for the identity strategy, the one callers use.
package com.intellij.util.containers

import java.util.IdentityHashMap

object CollectionFactory {
  @JvmStatic
  fun <K, V> createCustomHashingStrategyMap(strategy: HashingStrategy<in K>): MutableMap<K, V> {
    require(strategy === HashingStrategy.identity<K>()) { "only the identity strategy is supported" }
    return IdentityHashMap()
  }
}
