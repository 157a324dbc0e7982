// Stand-in for the Paper API: a player profile, as a head carries it.
package com.destroystokyo.paper.profile;

import java.util.Set;

/**
 * A profile with its properties.
 */
public interface PlayerProfile {

    /** Sets the property, replacing one of the same name. */
    void setProperty(ProfileProperty property);

    Set<ProfileProperty> getProperties();
}
