/*
 * A FirebaseException subtype that carries a message and optionally a cause. Its constructors are
 * package-private, so only this package can create it.
 */
package com.google.firebase.remoteconfig;

import com.google.firebase.FirebaseException;

public class FirebaseRemoteConfigException extends FirebaseException {
  /** Creates the exception. */
  FirebaseRemoteConfigException(String message) {
    super(message);
  }

  FirebaseRemoteConfigException(String message, Throwable throwable) {
    super(message, throwable);
  }
}
