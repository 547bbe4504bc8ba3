package com.google.firebase.remoteconfig;

public class O00000o extends O00000o0 {

  /**
   * Falls back to a generic fetch-error message when none is given.
   */
  public O00000o() {
    super("There was a fetch error in the FRC SDK.");
  }

  public O00000o(String errorMessage) {
    super(errorMessage);
  }

  public O00000o(String errorMessage, Throwable cause) {
    super(errorMessage, cause);
  }
}
