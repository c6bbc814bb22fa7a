/* Stand-in for Firebase (a service that is not served here): only what the plug-in calls. */
package com.google.firebase.storage;

import java.io.File;

/** Writes each upload as a file under the folder in the system property stubs.storage.dir (default: firebase-storage in the temp folder). */
public class FirebaseStorage {
    public static final String DIR_PROPERTY = "stubs.storage.dir";

    public static FirebaseStorage getInstance() {
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        File defaultDir = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");
        return new StorageReference(new File(System.getProperty(DIR_PROPERTY, defaultDir.getPath())));
    }
}
