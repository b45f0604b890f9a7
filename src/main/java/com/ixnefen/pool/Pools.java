package com.ixnefen.pool;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Helper class for creating pools of objects. An example use looks like this:
 * <pre>
 * public class MyPooledClass {
 *
 *     private static final SynchronizedPool&lt;MyPooledClass&gt; sPool =
 *             new SynchronizedPool&lt;MyPooledClass&gt;(10);
 *
 *     public static MyPooledClass obtain() {
 *         MyPooledClass instance = sPool.acquire();
 *         return (instance != null) ? instance : new MyPooledClass();
 *     }
 *
 *     public void recycle() {
 *          // Clear state if needed.
 *          sPool.release(this);
 *     }
 *
 *     . . .
 * }
 * </pre>
 *
 */
public final class Pools {
  private Pools() {
    /* do nothing - hiding constructor */
  }

  /**
   * Interface for managing a pool of objects.
   *
   * @param <T> The pooled type.
   *
   */
  public interface Pool<T> {

    /**
     * @return An instance from the pool if such, null otherwise.
     */
    @Nullable
    T acquire();

    /**
     * Release an instance to the pool.
     *
     * @param instance The instance to release.
     * @return Whether the instance was put in the pool.
     *
     * @throws IllegalStateException If the instance is already in the pool.
     */
    boolean release(@NonNull T instance);
  }

  /**
   * Simple (non-synchronized) pool of objects.
   *
   * @param <T> The pooled type.
   *
   */
  public static class SimplePool<T> implements Pool<T> {
    private final Object[] pool;

    private int size;

    /**
     * Creates a new instance.
     *
     * @param maxPoolSize The max pool size.
     *
     * @throws IllegalArgumentException If the max pool size is not greater than zero.
     */
    public SimplePool(int maxPoolSize) {
      if (maxPoolSize <= 0) {
        throw new IllegalArgumentException("The max pool size must be > 0");
      }
      pool = new Object[maxPoolSize];
    }

    @Override
    @SuppressWarnings("unchecked")
    public T acquire() {
      if (size > 0) {
        final int lastPooledIndex = size - 1;
        // LIFO: hands out the most recently released instance.
        Object instance = pool[lastPooledIndex];
        // Clears the slot so the pool keeps no reference to an instance it has handed out.
        pool[lastPooledIndex] = null;
        size--;
        return (T) instance;
      }
      return null;
    }

    @Override
    public boolean release(@NonNull T instance) {
      // Identity check over the pooled slots, linear in size. Releasing the same object twice
      // throws, so it can't be handed to two owners.
      if (isInPool(instance)) {
        throw new IllegalStateException("Already in the pool!");
      }
      if (size < pool.length) {
        pool[size] = instance;
        size++;
        return true;
      }
      // Pool is full: the instance is not kept and the caller may drop it.
      return false;
    }

    private boolean isInPool(@NonNull T instance) {
      // Only the first size slots hold pooled instances. Slots above that are null.
      for (int i = 0; i < size; i++) {
        if (pool[i] == instance) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * Synchronized pool of objects.
   *
   * @param <T> The pooled type.
   *
   */
  public static class SynchronizedPool<T> extends SimplePool<T> {
    /**
     * A private lock, so code that synchronizes on the pool object itself does not contend with
     * acquire and release.
     */
    private final Object lock = new Object();

    /**
     * Creates a new instance.
     *
     * @param maxPoolSize The max pool size.
     *
     * @throws IllegalArgumentException If the max pool size is not greater than zero.
     */
    public SynchronizedPool(int maxPoolSize) {
      super(maxPoolSize);
    }

    @Override
    public T acquire() {
      synchronized (lock) {
        return super.acquire();
      }
    }

    @Override
    public boolean release(@NonNull T element) {
      synchronized (lock) {
        return super.release(element);
      }
    }
  }
}
