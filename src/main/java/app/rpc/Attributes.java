/*
 * Stores typed values under Key objects and changes them only through a Builder, which produces a
 * new instance. A builder starts from a base, either EMPTY or an existing instance, and collects
 * set calls in a separate updates map. Its build method then merges into that map every base entry
 * that was not overridden. Equality and hashing compare entry contents, while keys are matched by
 * identity.
 */
package app.rpc;

import com.google.common.base.Objects;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * An immutable container of attributes, keyed by {@link Attributes.Key}.
 */

public final class Attributes {
    private final Map<Key<?>, Object> data;

    private Attributes(Map<Key<?>, Object> data) {
        this.data = data;
    }

    public static Attributes.Builder newBuilder() {
        return new Builder(EMPTY);
    }

    /**
     * Gets the value for a key, returning {@code null} if it does not exist.
     */
    public <T> T get(Attributes.Key<T> key) {
        // The cast is unchecked, so the value is only as well typed as the Key<T> it was set with.
        // This returns null both for an absent key and for a stored null.
        return (T) data.get(key);
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && Attributes.class == o.getClass()) {
            Attributes that = (Attributes) o;
            if (this.data.size() != that.data.size()) {
                return false;
            } else {
                // Because the sizes match, checking each entry of this map against that one is
                // enough. The loop returns true once every entry has matched and exits to false at
                // the first missing key or unequal value.
                Iterator iterator = this.data.entrySet().iterator();

                Entry entry;
                do {
                    if (!iterator.hasNext()) {
                        return true;
                    }

                    entry = (Entry) iterator.next();
                } while (that.data.containsKey(entry.getKey()) && Objects.equal(entry.getValue(), that.data.get(entry.getKey())));

                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int hashCode = 0;

        Object entry;
        // Summing the per-entry hashes makes the result independent of iteration order, which
        // matches the order-free equals.
        for (Iterator iterator = this.data.entrySet().iterator(); iterator.hasNext(); hashCode += Objects.hashCode(((Entry) entry).getKey(), ((Entry) entry).getValue())) {
            entry = iterator.next();
        }

        return hashCode;
    }

    @Override
    public String toString() {
        return this.data.toString();
    }

    /**
     * Key does not override equals or hashCode, so a lookup matches only the same instance; two
     * create("a") calls give keys that never see each other's values.
     */
    public static final class Key<T> {
        private final String name;

        private Key(String name) {
            this.name = name;
        }

        public static <T> Attributes.Key<T> create(String name) {
            return new Attributes.Key(name);
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    public static final class Builder {
        private Attributes base;
        private Map<Attributes.Key<?>, Object> updates;

        private Builder(Attributes base) {
            this.base = base;
        }

        /**
         * The updates map is created lazily on the first set, and size is only its expected-size
         * hint.
         */
        private Map<Attributes.Key<?>, Object> ensureUpdates(int size) {
            if (this.updates == null) {
                this.updates = new IdentityHashMap(size);
            }
            return this.updates;
        }

        public Attributes build() {
            if (this.updates != null) {

                // Copies a base entry only when no update exists for its key, so a value passed to
                // set wins over the base's value.
                for (Entry entry : base.data.entrySet()) {
                    if (!updates.containsKey(entry.getKey())) {
                        updates.put((Key)entry.getKey(), entry.getValue());
                    }
                }

                // Clearing updates sends later set calls to a fresh map instead of mutating the
                // instance just returned. A repeat build with no changes returns that same
                // instance.
                this.base = new Attributes(this.updates);
                this.updates = null;
            }
            return this.base;
        }

        public <T> Attributes.Builder remove(Attributes.Key<T> key) {
            if (this.base.data.containsKey(key)) {
                // Copies rather than edits base.data, because the base may be EMPTY's unmodifiable
                // map or an instance already handed out.
                Map<Attributes.Key<?>, Object> map = new IdentityHashMap(base.data);
                map.remove(key);
                this.base = new Attributes(map);
            }

            if (this.updates != null) {
                // Also drops any pending set for the key, so that build does not add it back.
                this.updates.remove(key);
            }
            return this;
        }

        public <T> Attributes.Builder set(Attributes.Key<T> key, T value) {
            this.ensureUpdates(1).put(key, value);
            return this;
        }
    }
    /**
     * Shared empty instance from which newBuilder starts.
     */
    public static final Attributes EMPTY = new Attributes(Collections.emptyMap());

}
