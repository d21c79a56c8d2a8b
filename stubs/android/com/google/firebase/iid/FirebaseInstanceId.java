// Stand-in for Firebase Instance ID: Google's push-token service cannot be reached here, so no
// token is ever had.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<>(new Exception("No instance ID token: the push-token service is not reachable"));
    }

    /** No token has been generated. */
    public String getToken() {
        return null;
    }
}
