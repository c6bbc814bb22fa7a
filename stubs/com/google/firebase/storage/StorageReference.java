/* Stand-in for Firebase (a service that is not served here): only what the plug-in calls. */
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Writes uploads synchronously to local files, unlike Firebase, which uploads to Cloud Storage in
 * the background.
 */
public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    public UploadTask putBytes(byte[] bytes) {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
            return new UploadTask(null);
        } catch (IOException e) {
            return new UploadTask(e);
        }
    }

    public UploadTask putFile(Uri uri) {
        try {
            return putBytes(Files.readAllBytes(new File(uri.getPath()).toPath()));
        } catch (IOException e) {
            return new UploadTask(e);
        }
    }
}
