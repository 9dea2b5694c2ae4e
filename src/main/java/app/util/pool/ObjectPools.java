/*
 * Builds object pools that wrap a y0.g_2 of the given size in ResettingPool. Acquiring takes an
 * object from the wrapped pool, or makes one with the factory when that yields null. Handing an
 * object back through the method a runs the resetter first and then passes it on to the wrapped
 * pool. Objects implementing Poolable have their StateVerifier flagged recycled on the way in and
 * cleared on the way out. List pools clear each list on return, while pools from createPool use a
 * shared no-op resetter.
 */
package app.util.pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class ObjectPools {
    private static final String TAG = "FactoryPools";

    /**
     * One instance serves every element type, since reset ignores its argument.
     */
    private static final Resetter<Object> NOOP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
            // Do nothing.
        }
    };

    public interface Poolable {

        public StateVerifier getStateVerifier();
    }


    public interface Factory<T> {
        public T create();
    }


    public interface Resetter<T> {

        public void reset(T object);
    }


    private static <T extends Poolable> y0.e_2<T> createResettingPool(
            y0.e_2<T> pool, Factory<T> factory) {
        return wrapWithResetter(pool, factory, ObjectPools.<T>noOpResetter());
    }

    private static <T> y0.e_2<T> wrapWithResetter(
            y0.e_2<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new ResettingPool<>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> noOpResetter() {
        return (Resetter<T>) NOOP_RESETTER;
    }


    public static <T extends Poolable> y0.e_2<T> createPool(int size, Factory<T> factory) {
        y0.e_2<T> pool = new y0.g_2<>(size);
        return createResettingPool(pool, factory);
    }


    public static <T> y0.e_2<List<T>> createDefaultListPool() {
        // 20 is the size passed to the wrapped y0.g_2.
        final int defaultPoolSize = 20;
        return createListPool(defaultPoolSize);
    }

    public static <T> y0.e_2<List<T>> createListPool(int size) {
        y0.e_2<List<T>> pool = new y0.g_2<>(size);
        Factory<List<T>> factory = new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        };
        Resetter<List<T>> resetter = new Resetter<List<T>>() {
            @Override
            public void reset(List<T> list) {
                // Clearing on return means a reused list is handed out empty, just like a new one
                // from the factory.
                list.clear();
            }
        };
        return wrapWithResetter(pool, factory, resetter);
    }

    private static final class ResettingPool<T> implements y0.e_2<T> {
        private final y0.e_2<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        ResettingPool(y0.e_2<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            // Cleared for both reused and newly created objects, so every acquired Poolable starts
            // with its recycled flag false.
            if (result instanceof Poolable) {
                ((Poolable) result).getStateVerifier().setRecycled(false /*isRecycled*/);
            }
            return result;
        }

        @Override
        public boolean a(T instance) {
            // The flag is set and the resetter run before the wrapped pool gets the object; the
            // result is whatever the wrapped pool's a returns.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setRecycled(true /*isRecycled*/);
            }
            resetter.reset(instance);
            return pool.a(instance);
        }
    }
}
