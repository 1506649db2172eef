/*
 * Builds a cache key and display label from the client. A server entry with a non-null field_3761
 * gives an "mp_" key; otherwise an attached server gives an "sp_" key, and with neither the key is
 * "unknown". Each key joins a filename-friendly segment with a short SHA-256 hex prefix, so
 * sources whose names normalize alike still get distinct keys.
 */
package br.com.welbevex.hzkpokemontracer.internal.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Locale;

import net.minecraft.class_1132;
import net.minecraft.class_310;
import net.minecraft.class_5218;
import net.minecraft.class_642;

public final class CacheKeyResolver {
   private CacheKeyResolver() {
   }

   public static String getWorldKey(class_310 client) {
      return resolveKey(client).getKey();
   }

   public static CacheKey resolveKey(class_310 client) {
      class_642 serverEntry = client.method_1558();
      if (serverEntry != null && serverEntry.field_3761 != null) {
         String address = serverEntry.field_3761.trim().toLowerCase(Locale.ROOT);
         String segment = normalizeSegment(address);
         // For an address of "My Server!" the segment is "my_server", giving "mp_my_server_" plus
         // twelve hex digits, with "my_server" as the label.
         return new CacheKey("mp_" + segment + "_" + sha256Prefix(address), segment);
      } else {
         class_1132 server = client.method_1576();
         if (server != null) {
            String levelName = server.method_27728().method_150();
            // The absolute, normalized path is hashed rather than the level name, so two worlds
            // with the same name in different folders get different keys.
            String worldPath = server.method_27050(class_5218.field_24188).toAbsolutePath().normalize().toString();
            String segment = normalizeSegment(levelName);
            if (segment.isBlank()) {
               segment = "world";
            }

            return new CacheKey("sp_" + segment + "_" + sha256Prefix(worldPath), "singleplayer");
         } else {
            return new CacheKey("unknown", "unknown");
         }
      }
   }

   private static String normalizeSegment(String value) {
      if (value == null) {
         return "unknown";
      } else {
         // Lowercases the value, turns each disallowed character into "_", collapses runs of
         // underscores and trims them at both ends; if nothing is left, the result is "unknown".
         String normalized = value.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._-]", "_").replaceAll("_+", "_").replaceAll("^_+|_+$", "");
         return normalized.isBlank() ? "unknown" : normalized;
      }
   }

   // First 6 bytes of the SHA-256 digest as hex; falls back to the string hash code
   private static String sha256Prefix(String value) {
      try {
         MessageDigest digest = MessageDigest.getInstance("SHA-256");
         byte[] hash = digest.digest(value.getBytes(StandardCharsets.UTF_8));
         // Six digest bytes give twelve hex characters.
         return HexFormat.of().formatHex(hash, 0, 6);
      } catch (Exception digestFailure) {
         // This fallback gives at most 8 hex digits, so keys are shorter when no SHA-256 digest is
         // available.
         return Integer.toUnsignedString(value.hashCode(), 16);
      }
   }

   public record CacheKey(String key, String label) {
      public String getKey() {
         return this.key;
      }

      public String getLabel() {
         return this.label;
      }
   }
}
