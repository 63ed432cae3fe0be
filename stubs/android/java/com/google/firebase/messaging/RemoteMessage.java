/*
 * A push message assembled by Builder, whose argument becomes getFrom here; Firebase's own
 * RemoteMessage.Builder takes the recipient ("to") instead, and the service sets the sender.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (Firebase is not served here): a push
 * message with its sender, data payload and optional notification, built by the host with Builder.
 */
public final class RemoteMessage {

    private final String myFrom;
    private final Map<String, String> myData;
    private final Notification myNotification;

    private RemoteMessage(Builder aBuilder) {
        myFrom = aBuilder.myFrom;
        myData = aBuilder.myData;
        myNotification = aBuilder.myNotificationBody == null ? null : new Notification(aBuilder.myNotificationBody);
    }

    public String getFrom() {
        return myFrom;
    }

    public Map<String, String> getData() {
        return myData;
    }

    public Notification getNotification() {
        return myNotification;
    }

    public static final class Notification {

        private final String myBody;

        private Notification(String aBody) {
            myBody = aBody;
        }

        public String getBody() {
            return myBody;
        }
    }

    public static final class Builder {

        private final String myFrom;
        private final Map<String, String> myData = new HashMap<String, String>();
        private String myNotificationBody;

        public Builder(String aFrom) {
            myFrom = aFrom;
        }

        public Builder addData(String aKey, String aValue) {
            myData.put(aKey, aValue);
            return this;
        }

        public Builder setNotificationBody(String aBody) {
            myNotificationBody = aBody;
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(this);
        }
    }
}
