/*
 * Renames a regular file beside itself to "<base>.broken-<yyyyMMdd-HHmmss>-<millis mod
 * 1000><extension>" and returns the new path; a null or non-regular path gives null.
 */
package br.com.welbevex.hzkpokemontracer.internal.util;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public final class BrokenFileMover {
   /**
    * Second resolution only; the millisecond remainder added below separates renames made within
    * one second.
    */
   private static final DateTimeFormatter timestampFormat = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");

   private BrokenFileMover() {
   }

   public static Path renameAsBroken(Path path) throws Exception {
      if (path != null && Files.isRegularFile(path)) {
         String timestamp = timestampFormat.format(LocalDateTime.now());
         String fileName = path.getFileName().toString();
         // The last dot separates the extension, so "a.tar.gz" keeps ".gz".
         int dotIndex = fileName.lastIndexOf('.');
         // A dot at index 0 does not count as an extension, so ".config" keeps its whole name as
         // base and gets no suffix after the marker.
         String baseName = dotIndex > 0 ? fileName.substring(0, dotIndex) : fileName;
         String extension = dotIndex > 0 ? fileName.substring(dotIndex) : "";
         Path target = path.resolveSibling(baseName + ".broken-" + timestamp + "-" + System.currentTimeMillis() % 1000L + extension);

         try {
            // Any exception from the atomic attempt leads to a plain move that overwrites an
            // existing target; a failure of that move propagates to the caller.
            return Files.move(path, target, StandardCopyOption.ATOMIC_MOVE);
         } catch (Exception atomicMoveFailure) {
            // Fall back to a plain move when the file system cannot move atomically
            return Files.move(path, target, StandardCopyOption.REPLACE_EXISTING);
         }
      } else {
         return null;
      }
   }
}
