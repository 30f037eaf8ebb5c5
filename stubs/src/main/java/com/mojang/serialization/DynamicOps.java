// Stand-in for Mojang's DataFixerUpper com.mojang.serialization.DynamicOps.

package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

/**
 * How codecs read and build values of a data format {@code T}: numbers, booleans, strings, lists
 * and string-keyed maps.
 */
public interface DynamicOps<T> {
    /** The empty value, the prefix an encode starts from. */
    T empty();

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createString(String value);

    T createList(Stream<T> values);

    T createMap(Map<String, T> entries);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    /** The entries of a map value, in order, as a new map the caller may change. */
    DataResult<Map<String, T>> getMap(T input);

    /** The value under {@code key} of a map value. */
    default DataResult<T> get(T input, String key) {
        return getMap(input).flatMap(map -> map.containsKey(key) ? DataResult.success(map.get(key))
                : DataResult.error(() -> "No key " + key + " in " + input));
    }

    /** A copy of a map value without {@code key}; other values are returned as they are. */
    default T remove(T input, String key) {
        return getMap(input).result().map(entries -> {
            entries.remove(key);
            return createMap(entries);
        }).orElse(input);
    }
}
