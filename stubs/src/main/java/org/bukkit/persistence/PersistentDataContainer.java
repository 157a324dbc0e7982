// Stand-in for the Paper API: custom data kept on an item's meta.
package org.bukkit.persistence;

import org.bukkit.NamespacedKey;

/**
 * Values under namespaced keys.
 */
public interface PersistentDataContainer {

    <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value);

    /** @return the value under the key, or null when absent or of another type */
    <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type);
}
