/*
 * OkHttp interceptor that adds caller-filled parameters and headers to every request before
 * passing it on. intercept first sets each entry of headers, replacing values with the same name,
 * then removes each name in removedHeaders, so a name in both ends up absent. queryParams are
 * always added to the URL. formParams go into the body of form-encoded POSTs and into the URL of
 * all other requests.
 */
package app.http.interceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import okhttp3.MediaType;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.HttpUrl;

import okio.Buffer;

public class CommonParamsInterceptor implements Interceptor {
   Map<String, String> queryParams = new HashMap();
   Map<String, String> formParams = new HashMap();
   protected Map<String, String> headers = new HashMap();
   List<String> removedHeaders = new ArrayList();

   /**
    * Turns a body into a UTF-8 string by writing it into an okio Buffer. A null body gives an
    * empty string, and an IOException gives the fixed text "did not work".
    */
   private static String bodyToString(RequestBody body) {
      try {
         Buffer buffer = new Buffer();
         if (body != null) {
            body.writeTo(buffer);
         } else {
            return "";
         }

         return buffer.readUtf8();
      } catch (IOException e) {
         return "did not work";
      }
   }

   /**
    * Rebuilds the given request's URL with each param added as an encoded query parameter and
    * always sets the result on builder. With an empty map the URL is set back unchanged.
    */
   private void addQueryParams(Request request, Request.Builder builder, Map<String, String> params) {
      HttpUrl.Builder urlBuilder = request.url().newBuilder();
      if (params.size() > 0) {
         Iterator iterator = params.entrySet().iterator();

         while(iterator.hasNext()) {
            Entry entry = (Entry)iterator.next();
            urlBuilder.addQueryParameter((String)entry.getKey(), (String)entry.getValue());
         }
      }

      builder.url(urlBuilder.build());
   }

   @Override
   public Response intercept(Interceptor.Chain chain) throws IOException {
      Request request = chain.request();
      Request.Builder builder = request.newBuilder();
      Headers.Builder headersBuilder = request.headers().newBuilder();
      Headers newHeaders;
      Iterator iterator;
      Entry entry;
      if (this.headers.size() > 0) {
         iterator = this.headers.entrySet().iterator();

         while(iterator.hasNext()) {
            entry = (Entry)iterator.next();
            headersBuilder.set((String)entry.getKey(), (String)entry.getValue());
         }
      }

      if (this.removedHeaders.size() > 0) {
         iterator = this.removedHeaders.iterator();

         while(iterator.hasNext()) {
            String name = (String)iterator.next();
            headersBuilder.removeAll(name);
         }
      }

      newHeaders = headersBuilder.build();
      builder.headers(newHeaders);
      if (this.queryParams.size() > 0) {
         this.addQueryParams(request, builder, this.queryParams);
      }

      // form posts get the extra params appended to the body, everything else gets them in the query
      if (request.method().equals("POST") && request.body().contentType() != null && request.body().contentType().subtype().equals("x-www-form-urlencoded")) {
         FormBody.Builder formBuilder = new FormBody.Builder();
         if (this.formParams.size() > 0) {
            iterator = this.formParams.entrySet().iterator();

            while(iterator.hasNext()) {
               entry = (Entry)iterator.next();
               formBuilder.add((String)entry.getKey(), (String)entry.getValue());
            }
         }

         FormBody formBody = formBuilder.build();
         String original = bodyToString(request.body());
         StringBuilder content = new StringBuilder();
         // The new form body is appended as text after the original, joined with & only when the
         // original is non-empty. For example, "a=1" plus formParams {b: 2} gives "a=1&b=2".
         content.append(original);
         String separator;
         if (original.length() > 0) {
            separator = "&";
         } else {
            separator = "";
         }

         content.append(separator);
         content.append(bodyToString(formBody));
         // The merged body always gets this fixed form media type with UTF-8, whatever the
         // original content type carried.
         RequestBody newBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), content.toString());
         builder.post(newBody);
      } else {
         // builder.build() is passed instead of request so the URL already extended with
         // queryParams serves as the base. Passing request would drop them.
         this.addQueryParams(builder.build(), builder, this.formParams);
      }

      return chain.proceed(builder.build());
   }
}
