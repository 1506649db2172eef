// Stand-in for Fabric Loader's ModMetadata: the id and version from fabric.mod.json.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

public record ModMetadata(String getId, String version) {
    public Version getVersion() {
        return () -> version;
    }
}
