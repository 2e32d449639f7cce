// Stand-in for Firebase Instance ID's result (firebase-iid is not used here: no Firebase project can be had).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
