/* Stand-in for Firebase (a service that is not served here): only what the plug-in calls. */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    UploadTask(Exception exception) {
        super(exception == null ? new TaskSnapshot() : null, exception);
    }

    public static class TaskSnapshot {
    }
}
