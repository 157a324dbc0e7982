// Stand-in for the Paper server: a player profile made by Bukkit.createProfile.
package standin;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * A profile's id, name and properties, compared by content.
 */
final class StandInProfile implements PlayerProfile {

    private final UUID id;
    private final String name;
    private final Set<ProfileProperty> properties = new LinkedHashSet<>();

    StandInProfile(UUID id, String name) {
        this.id   = id;
        this.name = name;
    }

    @Override
    public void setProperty(ProfileProperty property) {
        properties.removeIf(p -> p.getName().equals(property.getName()));
        properties.add(property);
    }

    @Override
    public Set<ProfileProperty> getProperties() {
        return Set.copyOf(properties);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandInProfile p && Objects.equals(p.id, id) && Objects.equals(p.name, name)
                && p.properties.equals(properties);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, properties);
    }
}
