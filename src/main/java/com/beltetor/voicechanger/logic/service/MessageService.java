/*
 * Receives Firebase Cloud Messaging messages and logs the sender, any data payload and any
 * notification body under one tag. A non-empty data map also calls handleDataPayload, which gets
 * none of the message's contents.
 */
package com.beltetor.voicechanger.logic.service;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MessageService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage message) {

        // The data and notification checks below are independent, so a message carrying both logs
        // both, and one with neither logs only its sender.
        Log.d("MyFirebaseMsgService", "From: " + message.getFrom());

        // Check if message contains a data payload.
        if (message.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + message.getData());
            handleDataPayload();
        }

        // Check if message contains a notification payload.
        if (message.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + message.getNotification().getBody());
        }

    }


    private void handleDataPayload() {
    }


}
