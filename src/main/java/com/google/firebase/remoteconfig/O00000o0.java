package com.google.firebase.remoteconfig;

import com.google.firebase.FirebaseException;

/**
 * Constructors are package-private, so only this package creates it.
 */
public class O00000o0 extends FirebaseException {
  /** Creates the exception. */
  O00000o0(String message) {
    super(message);
  }

  O00000o0(String message, Throwable throwable) {
    super(message, throwable);
  }
}
