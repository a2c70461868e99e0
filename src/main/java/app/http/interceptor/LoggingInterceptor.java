package app.http.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import http.ContentType;
import http.HttpRequest;
import http.HttpRequestBody;
import http.HttpResponse;
import http.HttpResponseBody;
import http.RequestInterceptor;

import io.DataBuffer;
import io.DataSource;

import logging.Logger;

/**
 * Logs each request and its response at debug level, including headers, bodies and elapsed time.
 */
public final class LoggingInterceptor implements RequestInterceptor {
   private final String tag;
   private final Charset utf8;

   public LoggingInterceptor() {
      this.tag = LoggingInterceptor.class.getSimpleName();
      this.utf8 = Charset.forName("UTF-8");
   }

   @Override
   public HttpResponse intercept(RequestInterceptor.Chain chain) throws IOException {
      HttpRequest request = chain.request();
      HttpRequestBody requestBody = request.body();
      String requestParams = null;
      if (requestBody != null) {
         DataBuffer buffer = new DataBuffer();
         // The body is copied into a separate buffer for logging, and the request itself is passed
         // on unchanged.
         requestBody.writeTo(buffer);
         Charset charset = this.utf8;
         ContentType contentType = requestBody.contentType();
         if (contentType != null) {
            // Uses the charset from the content type, falling back to UTF-8 when none is declared.
            charset = contentType.charset(this.utf8);
         }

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
      // Prints "null" when the request has no body.
      message.append(requestParams);
      Logger.d(this.tag, message.toString());
      long startTime = System.nanoTime();
      HttpResponse response = chain.proceed(request);
      // Covers only the downstream chain, converted to whole milliseconds.
      long usedTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
      HttpResponseBody responseBody = response.body();
      DataSource source = responseBody.source();
      // Long.MAX_VALUE makes the source buffer the entire response body, so large responses are
      // held fully in memory.
      source.request(Long.MAX_VALUE);
      DataBuffer responseBuffer = source.buffer();
      Charset responseCharset = this.utf8;
      ContentType responseType = responseBody.contentType();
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
      message.append(requestParams);
      message.append("\n response ");
      message.append(responseText);
      message.append(" \n usedtime = ");
      message.append(usedTime);
      Logger.d(this.tag, message.toString());
      return response;
   }
}
