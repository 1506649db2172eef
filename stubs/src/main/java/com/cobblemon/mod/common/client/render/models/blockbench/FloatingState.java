// Stand-in for Cobblemon's FloatingState: the animation state of a model drawn outside the world.
package com.cobblemon.mod.common.client.render.models.blockbench;

import java.util.Set;

public class FloatingState {
    private Set<String> currentAspects = Set.of();

    public FloatingState() {
    }

    public void setCurrentAspects(Set<String> currentAspects) {
        this.currentAspects = Set.copyOf(currentAspects);
    }
}
