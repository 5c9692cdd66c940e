// Stand-in for Firebase Cloud Messaging's message (see FirebaseMessaging): the data and notification of a
// message intent's extras ("from", "body" and the other keys as data).
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle extras;

    public RemoteMessage(Bundle extras) { this.extras = extras == null ? new Bundle() : extras; }

    public String getFrom() { return extras.getString("from"); }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            if (!key.equals("from") && !key.equals("body")) data.put(key, String.valueOf(extras.get(key)));
        }
        return data;
    }

    public Notification getNotification() {
        return extras.containsKey("body") ? new Notification(extras.getString("body")) : null;
    }

    public static class Notification {
        private final String body;

        Notification(String body) { this.body = body; }

        public String getBody() { return body; }
    }
}
