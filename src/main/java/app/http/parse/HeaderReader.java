package app.http.parse;

import java.io.IOException;

import http.HttpHeaders;

import io.DataSource;

import runtime.ConstructorMarker;

public final class HeaderReader {
   public static final Companion COMPANION = new Companion((ConstructorMarker)null);
   // remaining length budget for the header lines
   private long headerLimit;
   private final DataSource source;

   public HeaderReader(DataSource source) {
      super();
      this.source = source;
      // 262144 is 256 * 1024. This single budget is shared by every line the reader reads.
      this.headerLimit = 262144L;
   }

   /**
    * Reads lines until the first empty one, which ends the header block and is not added.
    */
   public final HttpHeaders readHeaders() throws IOException {
      HttpHeaders.Builder builder = new HttpHeaders.Builder();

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

         builder.addLine(line);
      }
   }

   public final String readLine() throws IOException {
      String line = this.source.readLine(this.headerLimit);
      this.headerLimit -= (long)line.length();
      return line;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(ConstructorMarker marker) {
         this();
      }
   }
}
