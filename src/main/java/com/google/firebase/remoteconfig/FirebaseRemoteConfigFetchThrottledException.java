/*
 * A fetch failure that keeps, besides its message, the time until which fetching is throttled, in
 * a final field.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigFetchThrottledException extends FirebaseRemoteConfigFetchException {

  private final long throttleEndTime;

  public FirebaseRemoteConfigFetchThrottledException(String errorMessage, long throttleEndTime) {
    super(errorMessage);
    this.throttleEndTime = throttleEndTime;
  }
}
