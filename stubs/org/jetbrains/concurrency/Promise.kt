// Stand-in for the host IDE's promises (outside code): a result or an error that arrives later, over a CompletableFuture.
package org.jetbrains.concurrency

import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

interface Promise<T> {
  fun onSuccess(handler: (T) -> Unit): Promise<T>
  fun onError(handler: (Throwable) -> Unit): Promise<T>

  /** The result, waiting at most [timeout] ms; throws the error the promise was rejected with. */
  fun blockingGet(timeout: Int): T?
}

class AsyncPromise<T> : Promise<T> {
  private val future = CompletableFuture<T>()

  fun setResult(result: T) = future.complete(result)
  fun setError(error: Throwable) = future.completeExceptionally(error)

  override fun onSuccess(handler: (T) -> Unit) = apply { future.thenAccept(handler) }
  override fun onError(handler: (Throwable) -> Unit) = apply { future.exceptionally { handler(it); null } }

  override fun blockingGet(timeout: Int): T? =
    try { future.get(timeout.toLong(), TimeUnit.MILLISECONDS) } catch (e: ExecutionException) { throw e.cause ?: e }
}

object Promises {
  @JvmStatic
  fun <T> rejectedPromise(error: Throwable): Promise<T> = AsyncPromise<T>().apply { setError(error) }
}
