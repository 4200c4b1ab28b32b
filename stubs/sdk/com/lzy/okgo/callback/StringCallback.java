// Stand-in for the OkGo HTTP client (com.lzy.okgo, not available here): the body as a UTF-8 string.
package com.lzy.okgo.callback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convertResponse(InputStream body, String url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(body, out);
        // Always UTF-8, whereas OkGo follows the Content-Type charset.
        return out.toString("UTF-8");
    }
}
