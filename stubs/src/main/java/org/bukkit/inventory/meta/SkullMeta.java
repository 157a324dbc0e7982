// Stand-in for the Paper API: the meta of a player head.
package org.bukkit.inventory.meta;

import com.destroystokyo.paper.profile.PlayerProfile;

/**
 * A head's meta, carrying the profile whose texture it shows.
 */
public interface SkullMeta extends ItemMeta {

    void setPlayerProfile(PlayerProfile profile);

    PlayerProfile getPlayerProfile();
}
