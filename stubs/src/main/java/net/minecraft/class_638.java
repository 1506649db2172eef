// Stand-in for the game's ClientWorld (intermediary class_638): a list of loaded entities and a dimension id; a
// position counts as loaded within the render distance (8 chunks) of the player.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 {
    public static final int RENDER_DISTANCE_CHUNKS = 8;

    public final List<class_1297> entities = new ArrayList<>();
    public class_2960 dimension = class_2960.method_60655("minecraft", "overworld");
    private final class_310 client;

    public class_638(class_310 client) {
        this.client = client;
    }

    /** getEntities */
    public Iterable<class_1297> method_18112() {
        return List.copyOf(entities);
    }

    /** getRegistryKey */
    public class_5321 method_27983() {
        return new class_5321(dimension);
    }

    /** isChunkLoaded(BlockPos) */
    public boolean method_22340(class_2338 pos) {
        if (client.field_1724 == null) {
            return false;
        }
        class_2338 player = class_2338.method_49638(client.field_1724.method_19538());
        return Math.abs((pos.method_10263() >> 4) - (player.method_10263() >> 4)) <= RENDER_DISTANCE_CHUNKS
                && Math.abs((pos.method_10260() >> 4) - (player.method_10260() >> 4)) <= RENDER_DISTANCE_CHUNKS;
    }
}
