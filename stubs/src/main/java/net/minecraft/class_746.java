// Stand-in for the game's ClientPlayerEntity (intermediary class_746): keeps the chat and action-bar messages it is
// sent and the sounds it plays, so the stand-in game can print them and tests can read them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_746 extends class_1297 {
    public record Sound(String id, float volume, float pitch) {
    }

    public final List<String> chat = new ArrayList<>();
    public final List<String> actionBar = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();

    /** sendMessage(text, overlay): the overlay is the action bar. */
    public void method_7353(class_2561 message, boolean overlay) {
        (overlay ? actionBar : chat).add(message.getString());
    }

    @Override
    public void method_5783(class_3414 sound, float volume, float pitch) {
        sounds.add(new Sound(sound.method_14833().toString(), volume, pitch));
    }
}
