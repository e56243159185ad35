// Stand-in for the host IDE's fluent iterable (outside code): a sequence generated from a first value, ending at null.
package com.intellij.util.containers;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Function;

public abstract class JBIterable<T> implements Iterable<T> {
  public static <T> JBIterable<T> generate(T first, Function<? super T, ? extends T> next) {
    return new JBIterable<>() {
      @Override
      public Iterator<T> iterator() {
        return new Iterator<>() {
          private T current = first;

          @Override
          public boolean hasNext() {
            return current != null;
          }

          @Override
          public T next() {
            if (current == null) throw new NoSuchElementException();
            T result = current;
            current = next.apply(current);
            return result;
          }
        };
      }
    };
  }
}
