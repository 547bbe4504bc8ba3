/*
 * Marks a failed Remote Config fetch; the constructors pass a fixed default message, a given
 * message, or a message with its cause to the superclass.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigFetchException extends FirebaseRemoteConfigException {

  public FirebaseRemoteConfigFetchException() {
    super("There was a fetch error in the FRC SDK.");
  }

  public FirebaseRemoteConfigFetchException(String errorMessage) {
    super(errorMessage);
  }

  public FirebaseRemoteConfigFetchException(String errorMessage, Throwable cause) {
    super(errorMessage, cause);
  }
}
