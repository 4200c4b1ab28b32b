// Stand-in for the OkGo HTTP client (com.lzy.okgo, not available here): saves the body to
// destDir/fileName (defaults: the external storage's "download" folder, the URL's last path segment).
package com.lzy.okgo.callback;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destDir;
    private final String fileName;

    public FileCallback() {
        this(null, null);
    }

    public FileCallback(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    @Override
    public File convertResponse(InputStream body, String url) throws IOException {
        File dir = destDir != null ? new File(destDir) : new File(Environment.getExternalStorageDirectory(), "download");
        dir.mkdirs();
        // Names the file from the URL only; OkGo reads Content-Disposition first.
        File file = new File(dir, fileName != null ? fileName : Uri.parse(url).getLastPathSegment());
        OutputStream out = new FileOutputStream(file);
        try {
            copy(body, out);
        } finally {
            out.close();
        }
        return file;
    }
}
