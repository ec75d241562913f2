package app.net;

import j.e0;
import j.g0;
import j.j0.f.f_2;
import j.u;
import j.v;

import java.io.IOException;
import java.nio.charset.Charset;

import k.h_2;

public class ResponseBodyLogger implements u {

    public ResponseBodyLogger() {
    }

    /**
     * The same response object is returned. Only a clone of the buffered body is decoded, so the
     * original buffer is left for later readers.
     */
    @Override
    public e0 a(u.a chain) {
        f_2 realChain = (f_2)chain;
        e0 response = realChain.a(realChain.f);

        g0 body = response.t;
        h_2 source = body.h();
        try {
            source.q(Long.MAX_VALUE); // Buffer the entire body.
        } catch (IOException e) {
            e.printStackTrace();
        }
        k.f_2 buffer = source.a();


        // UTF-8 is the fallback when the body has no content type.
        Charset UTF8 = Charset.forName("UTF-8");
        v contentType = body.f();
        if (contentType != null) {
            UTF8 = contentType.a(Charset.forName("UTF-8"));
        }

        if (UTF8 != null) {
            String res = buffer.clone().s0(UTF8);

        }

        return response;
    }

}
