// Stand-in for the game's IntegratedServer (intermediary class_1132): the single-player world's level name and save
// folder; the server itself is not rebuilt.
package net.minecraft;

import java.nio.file.Path;

public class class_1132 {
    private final String levelName;
    private final Path saveFolder;

    public class_1132(String levelName, Path saveFolder) {
        this.levelName = levelName;
        this.saveFolder = saveFolder;
    }

    /** getSaveProperties */
    public class_5219 method_27728() {
        return () -> levelName;
    }

    /** getSavePath */
    public Path method_27050(class_5218 path) {
        return saveFolder.resolve(path.relativePath());
    }
}
