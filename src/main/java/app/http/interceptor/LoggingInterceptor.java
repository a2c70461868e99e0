/*
 * OkHttp interceptor that logs each request and its response with Logger.d, tagged with the
 * class's simple name. It reads the request body using the charset from its content type, or UTF-8
 * when none is given, and logs it. It then times chain.proceed in milliseconds. The response body
 * is fully buffered and read from a clone, so the Response returned still has its body.
 */
package app.http.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;

import okio.Buffer;
import okio.BufferedSource;

import app.log.Logger;

public final class LoggingInterceptor implements Interceptor {
   private final String tag;
   private final Charset utf8;

   public LoggingInterceptor() {
      this.tag = LoggingInterceptor.class.getSimpleName();
      this.utf8 = Charset.forName("UTF-8");
   }

   @Override
   public Response intercept(Interceptor.Chain chain) throws IOException {
      Request request = chain.request();
      RequestBody requestBody = request.body();
      String requestParams = null;
      if (requestBody != null) {
         Buffer buffer = new Buffer();
         requestBody.writeTo(buffer);
         Charset charset = this.utf8;
         MediaType contentType = requestBody.contentType();
         if (contentType != null) {
            charset = contentType.charset(this.utf8);
         }

         // requestParams stays null when there is no body, and StringBuilder then logs the text
         // "null".
         requestParams = buffer.readString(charset);
      }

      StringBuilder message = new StringBuilder();
      message.append(" send request: \n method = ");
      message.append(request.method());
      message.append(" \n url = ");
      message.append(request.url());
      message.append(" \n request header = ");
      message.append(request.headers());
      message.append(" \n request params = ");
      message.append(requestParams);
      Logger.d(this.tag, message.toString());
      long startTime = System.nanoTime();
      Response response = chain.proceed(request);
      // The time covers only chain.proceed, not the buffering of the response body below.
      long usedTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
      ResponseBody responseBody = response.body();
      BufferedSource source = responseBody.source();
      // Requesting Long.MAX_VALUE bytes makes the source buffer the whole response body before it
      // is read.
      source.request(Long.MAX_VALUE);
      Buffer responseBuffer = source.buffer();
      Charset responseCharset = this.utf8;
      MediaType responseType = responseBody.contentType();
      if (responseType != null) {
         responseCharset = responseType.charset(this.utf8);
      }

      // read from a copy so the response body stays readable for the caller
      responseBuffer = responseBuffer.clone();
      String responseText = responseBuffer.readString(responseCharset);
      message = new StringBuilder();
      message.append("received : code = ");
      message.append(response.code());
      message.append("\n url = ");
      message.append(response.request().url());
      message.append("\n body = ");
      // This line repeats the request body. The response text follows on the next line.
      message.append(requestParams);
      message.append("\n response ");
      message.append(responseText);
      message.append(" \n usedtime = ");
      message.append(usedTime);
      Logger.d(this.tag, message.toString());
      return response;
   }
}
