/*
 * Reads header lines from a BufferedSource into OkHttp Headers, stopping at the first empty line.
 * All lines read through one reader share a 262144 budget. readLine passes the remaining budget to
 * readUtf8LineStrict and subtracts each line's length, so a header block longer than the budget
 * makes the read throw.
 */
package app.http.parse;

import java.io.IOException;

import okhttp3.Headers;

import okio.BufferedSource;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HeaderReader {
   public static final Companion COMPANION = new Companion((DefaultConstructorMarker)null);
   // remaining length budget for the header lines
   private long headerLimit;
   private final BufferedSource source;

   public HeaderReader(BufferedSource source) {
      super();
      this.source = source;
      this.headerLimit = 262144L;
   }

   public final Headers readHeaders() throws IOException {
      Headers.Builder builder = new Headers.Builder();

      while(true) {
         String line = this.readLine();
         boolean empty;
         if (line.length() == 0) {
            empty = true;
         } else {
            empty = false;
         }

         if (empty) {
            return builder.build();
         }

         builder.addLenient$okhttp(line);
      }
   }

   public final String readLine() throws IOException {
      String line = this.source.readUtf8LineStrict(this.headerLimit);
      // The budget only shrinks and is never reset, so it spans every header block read from this
      // reader.
      this.headerLimit -= (long)line.length();
      return line;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
