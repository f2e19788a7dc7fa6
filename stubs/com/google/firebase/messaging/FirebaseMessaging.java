// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: no push service here. One instance per process
// keeps the topics it is subscribed to; a topic name FCM would refuse fails the task.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new HashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        if (!isValidTopic(topic)) {
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        if (!isValidTopic(topic)) {
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        topics.remove(topic);
        return Tasks.forResult(null);
    }

    private static boolean isValidTopic(String topic) {
        return topic != null && topic.matches("[a-zA-Z0-9-_.~%]+");
    }
}
