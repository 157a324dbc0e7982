// Stand-in for the Paper API: the type of a value kept in a PersistentDataContainer.
package org.bukkit.persistence;

/**
 * A value type; the stand-in keeps values as they are, so only the complex type matters.
 *
 * @param <P> the stored type
 * @param <C> the type handed in and out
 */
public interface PersistentDataType<P, C> {

    PersistentDataType<String, String> STRING = () -> String.class;

    Class<C> getComplexType();
}
