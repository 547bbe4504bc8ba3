package com.google.firebase.remoteconfig;

public class O0000O0o extends O00000o {

  private final long O000000o;

  /**
   * Stores the throttle end time as given, with no range check.
   */
  public O0000O0o(String errorMessage, long throttleEndTime) {
    super(errorMessage);
    this.O000000o = throttleEndTime;
  }
}
