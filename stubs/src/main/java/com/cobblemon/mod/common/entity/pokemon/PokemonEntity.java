// Stand-in for Cobblemon's PokemonEntity: a Pokémon in the world, with an owner (null when wild).
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_1297;

public class PokemonEntity extends class_1297 {
    private final Pokemon pokemon;
    /** The owner, null while wild; set it to capture the Pokémon. */
    public class_1297 owner;

    /** A wild Pokémon entity: it has no owner until one is set. */
    public PokemonEntity(Pokemon pokemon) {
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    /** The owner, or null for a wild Pokémon. */
    public class_1297 method_6139() {
        return owner;
    }
}
