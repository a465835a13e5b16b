// Stand-in for the Bukkit server API: the types of tag values.
package org.bukkit.persistence;

public interface PersistentDataType<T, Z> {
    PersistentDataType<String, String> STRING = () -> String.class;
    PersistentDataType<Integer, Integer> INTEGER = () -> Integer.class;
    PersistentDataType<Float, Float> FLOAT = () -> Float.class;
    PersistentDataType<Double, Double> DOUBLE = () -> Double.class;

    Class<Z> getComplexType();
}
