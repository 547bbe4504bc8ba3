package com.google.firebase.remoteconfig;

import com.google.firebase.O00000o0_2;

/**
 * Constructors are package-private, so only this package creates it.
 */
public class O00000o0 extends O00000o0_2 {
  /** Creates the exception. */
  O00000o0(String message) {
    super(message);
  }

  O00000o0(String message, Throwable throwable) {
    super(message, throwable);
  }
}
