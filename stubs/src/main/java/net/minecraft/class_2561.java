// Stand-in for the game's Text (intermediary class_2561): literal and translatable text, resolved through the
// en_us language files on the class path (see class_2477).
package net.minecraft;

public interface class_2561 {
    /** literal */
    static class_5250 method_43470(String text) {
        return new class_5250(text, null, new Object[0]);
    }

    /** translatable(key) */
    static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }

    /** translatable(key, args) */
    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }

    /** empty */
    static class_5250 method_43473() {
        return new class_5250("", null, new Object[0]);
    }

    String getString();

    /** copy */
    class_5250 method_27661();
}
