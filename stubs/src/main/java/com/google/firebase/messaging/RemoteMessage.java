// Stand-in for Firebase Cloud Messaging's received message (see FirebaseMessagingService).
package com.google.firebase.messaging;

import java.util.Map;

/**
 * Holds a sender and data map, set once.
 */
public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
