package com.pelbetia.util;

/**
 * Open-addressing map from int to int with double-hash probing. Integer.MIN_VALUE and MIN_VALUE +
 * 1 are reserved as slot markers, so findSlot rejects them as keys. get returns noEntryValue for
 * absent keys.
 */
public final class IntHashMap {
        /*
         * ---- fields
         */
        // keys and values
        private int[] values;
        private int[] keys;
        // noEntryValue. it's value that means that no such
        // value exists in the map
        private int noEntryValue = (0);
        // current size of the map
        private int size;
        private static final float LOAD_FACTOR = 0.8f;
        private static final float MIN_LOAD_FACTOR = 0.0f;
        /**
         * The maximum number of elements this map can hold before it increases the size of internal
         * arrays.
         */
        private int maxSize;
        /**
         * The minimum number of elements this map can hold before it decreases the size of internal
         * arrays.
         */
        private int minSize;
        /** The capacities the internal arrays take, smallest first. */
        private static final int[] PRIMES = { 19, 41, 67, 139, 257, 521, 1031, 2053, 4099, 8209,
                        16411, 32771, 65537, 131101, 262147, 524309, 1048583, 2097169, 4194319,
                        8388617, 16777259, 33554467, 67108879, 134217757, 268435459, 536870923,
                        1073741827, Integer.MAX_VALUE };
        /**
         * The current index into PRIMES for the current capacity of this map.
         */
        private int sizeIndex;        
        /**
         * These are the two smallest ints, so keys[i] <= REMOVED_KEY means free or removed, and >
         * means live.
         */
        private static final int FREE_KEY = 0x80000000;
        private static final int REMOVED_KEY = 0x80000001;
        private static final int REMOVED_MARKER = 0x80000001;
        /*
         * ---- constructors
         */

        public IntHashMap() {
                allocate(2);
        }

        public IntHashMap(int size) {
                // Picks the largest listed capacity not above size / 0.8. For 100: capacity 125
                // lies between 67 and 139, so 67 slots are allocated, and the map grows later.
                int capacity = (int) (size / LOAD_FACTOR);
                int sizeIndex = 0;
                for (; sizeIndex < PRIMES.length && capacity >= PRIMES[sizeIndex]; sizeIndex++)
                        ; //intentionally nothing
                allocate(sizeIndex == 0 ? 0 : sizeIndex - 1);
        }

        /*
         * ---- map management
         */
        public int size() {
                return size;
        }

        public boolean isEmpty() {
                return size == 0;
        }

        public void put(int key, int value) {
                // Growth is checked before inserting, and also when only replacing a value. With
                // 19 slots maxSize is 15, so growth happens on the put that finds size at 16.
                if (size > maxSize) {
                        rehash();
                }
                int idx = findSlot(key);
                // Either a free slot or the first removed slot on the probe path, so the key was
                // absent.
                if (keys[idx] <= REMOVED_KEY) { // setting key
                        keys[idx] = key;
                        size++;
                }
                values[idx] = value;
        }

        public int get(int key) {
                int idx = findSlot(key);
                return values[idx];
        }

        public void remove(int key) {
                int idx = findSlot(key);
                // An absent key lands on a free or removed slot, so nothing changes.
                if (keys[idx] > REMOVED_KEY) { // 'delete' key
                        keys[idx] = REMOVED_MARKER;
                        values[idx] = this.noEntryValue;
                        size--;
                        // MIN_LOAD_FACTOR is 0, so minSize is 0 and this never shrinks the table.
                        if (size < minSize) {
                                rehash();
                        }
                }
        }

        public int getNoEntryValue() {
                return this.noEntryValue;
        }

        public void setNoEntryValue(int noEntryValue) {
                this.noEntryValue = noEntryValue;
                // Assigned before rehash, so allocate fills empty slots with the new value. The
                // size is unchanged, so the table is rebuilt at the same capacity.
                rehash();
        }

        @Override
        public boolean equals(Object object) {
                if (object.getClass() != this.getClass()) {
                        return false;
                }
                IntHashMap anotherMap = (IntHashMap) object;
                if (anotherMap.size() != this.size || anotherMap.noEntryValue != this.noEntryValue) {
                        return false;
                }
                for (int i = 0; i < keys.length; i++) {
                        if (keys[i] > REMOVED_KEY) {
                                // For absent keys, get returns the other map's noEntryValue. That
                                // value was checked equal above.
                                if (anotherMap.get(keys[i]) != values[i]) {
                                        return false;
                                }
                        }
                }
                return true;
        }

        public int hashCode() {
                // order-independent sum over the entries, consistent with equals
                int hash = noEntryValue;
                for (int i = 0; i < keys.length; i++) {
                        if (keys[i] > REMOVED_KEY) {
                                hash += keys[i] ^ values[i];
                        }
                }
                return hash;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
                IntHashMap object = (IntHashMap) super.clone();
                // this map takes fresh copies, the clone keeps the former arrays
                this.values = this.values.clone();
                this.keys = this.keys.clone();
                return object;
        }

        /**
         * Allocates {@code values} and {@code keys} arrays with size
         * {@code PRIMES[sizeIndex]}.
         * @param sizeIndex
         */
        private void allocate(int sizeIndex) {
                if (sizeIndex < 0) {
                        sizeIndex = 0;
                } else if (sizeIndex >= PRIMES.length) {
                        sizeIndex = PRIMES.length - 1;
                }
                this.sizeIndex = sizeIndex;
                int capacity = PRIMES[sizeIndex];
                values = new int[capacity];
                keys = new int[capacity];
                //set all values to 'noEntryValue' and all keys to 'FREE_KEY'; by default all keys and values set to 0 and we have to prefill them
                for (int i = 0; i < capacity; i++) {
                        keys[i] = FREE_KEY;
                        values[i] = this.noEntryValue;
                }
                // Callers that keep entries must recount them after this reset, as rehash does.
                size = 0;
                minSize = (int) (capacity * MIN_LOAD_FACTOR);
                maxSize = (int) (capacity * LOAD_FACTOR);
        }

        /**
         * Increases or decreases the size of {@code values} and {@code keys} arrays as needed.
         */
        private void rehash() {
                int[] oldValues = this.values;
                int[] oldKeys = this.keys;
                int sizeIndex = this.sizeIndex;
                if (size > maxSize) {
                        sizeIndex += 1;
                } else if (size < minSize) {
                        // Moves down two steps. allocate clamps the index at both ends.
                        sizeIndex -= 2;
                }
                allocate(sizeIndex);
                // copying all elements to new arrays
                for (int i = oldValues.length - 1; i >= 0; i--) {
                        if (oldKeys[i] > REMOVED_KEY) {
                                int idx = findSlot(oldKeys[i]);
                                if (keys[idx] < REMOVED_KEY) { // setting key
                                        keys[idx] = oldKeys[i];
                                        size++;
                                }
                                values[idx] = oldValues[i];
                        }
                }
        }

        private int findSlot(int key) {
                if (key <= REMOVED_KEY) {
                        throw new IllegalArgumentException("The key can't be less than -2147483647");
                }
                // first removed slot met while probing; reused when the key is absent
                int firstRemoved = -1;
                // The modulo can be negative for negative keys, hence the sign flip below.
                int j = key ^ 0x04000000;
                int idx = j % keys.length;
                if (idx < 0) {
                        idx = -idx;
                }
                // idx - primary index of the given key, jStep - a step along the array
                int jStep = 0;
                do {
                        int test = keys[idx];
                        //return directly if we find a key
                        if (test == key) {
                                return idx;
                        }
                        if (test <= REMOVED_KEY) {
                                if (test == FREE_KEY) {
                                        // the key is absent; prefer an earlier removed slot
                                        if (firstRemoved >= 0) {
                                                idx = firstRemoved;
                                        }
                                        return idx;
                                }
                                if (firstRemoved < 0) {
                                        firstRemoved = idx;
                                }
                        }
                        if (jStep == 0) {
                                // The step lies in 1..length-1, so it is never 0 and probing
                                // always moves.
                                jStep = key % (keys.length - 1);
                                if (jStep < 0) {
                                        jStep = -jStep;
                                }
                                jStep += 1;
                        }
                        // end computing stride
                        idx = (idx + jStep) % keys.length;
                } while (idx != firstRemoved);
                return idx;
        }
}
