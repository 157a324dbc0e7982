package com.ixvinia.mimivouchers.models;

import java.util.Collections;
import java.util.List;

/**
 * Represents visual and audio effects associated with a voucher.
 * 
 * Voucher effects define sounds and particles to play for the voucher.
 */
public final class VoucherEffect {

    /** List of sound names to play (e.g., "ENTITY_PLAYER_LEVELUP") */
    private final List<String> sounds;
    /** List of particle types to spawn (e.g., "FLAME") */
    private final List<String> particles;
    /** Number of particles to spawn per effect */
    private final int particleCount;

    /**
     * Creates a new VoucherEffect with the given configuration.
     * 
     * @param sounds List of Minecraft sound names to play
     * @param particles List of Minecraft particle types to spawn
     * @param particleCount Number of particles per spawn event (minimum 1)
     */
    public VoucherEffect(List<String> sounds, List<String> particles, int particleCount) {
        // Both lists must be non-null. They are wrapped as read-only views, not copied.
        this.sounds = Collections.unmodifiableList(sounds);
        this.particles = Collections.unmodifiableList(particles);
        // The count is never below 1, so 0 or a negative value becomes 1 and every trigger spawns
        // at least one particle.
        this.particleCount = Math.max(1, particleCount);
    }

    /** 
     * Returns the list of sound effects configured for this voucher.
     * 
     * @return Unmodifiable list of sound names (e.g., ["ENTITY_PLAYER_LEVELUP"])
     */
    public List<String> getSounds() {
        return sounds;
    }

    /** 
     * Returns the list of particle effects configured for this voucher.
     * 
     * @return Unmodifiable list of particle type names (e.g., ["FLAME"])
     */
    public List<String> getParticles() {
        return particles;
    }

    /** 
     * Returns the number of particles to spawn per effect trigger.
     * 
     * @return The particle count (minimum 1)
     */
    public int getParticleCount() {
        return particleCount;
    }
}
