/*
 * Lets each response through unchanged after buffering its whole body and decoding a copy as text;
 * reading a clone of the buffer leaves the bytes for whoever consumes the returned response.
 */
package app.net;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.BufferedSource;

public class ResponseBodyLogger implements Interceptor {

    public ResponseBodyLogger() {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        ResponseBody body = response.body();
        BufferedSource source = body.source();
        try {
            source.request(Long.MAX_VALUE); // Buffer the entire body.
        } catch (IOException e) {
            // A failed read is printed and the partial buffer is used.
            e.printStackTrace();
        }
        Buffer buffer = source.buffer();


        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = body.contentType();
        if (contentType != null) {
            // charset(default) gives the Content-Type's charset, falling back to UTF-8 when it
            // names none.
            charset = contentType.charset(Charset.forName("UTF-8"));
        }

        if (charset != null) {
            String res = buffer.clone().readString(charset);

        }

        return response;
    }

}
