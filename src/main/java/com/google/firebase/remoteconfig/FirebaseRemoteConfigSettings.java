package com.google.firebase.remoteconfig;

/** Settings holding a single flag, built by {@link Builder}. */
public class FirebaseRemoteConfigSettings {

  private final boolean developerModeEnabled;

  /**
   * Private, so instances come only from the builder.
   */
  private FirebaseRemoteConfigSettings(Builder builder) {
    developerModeEnabled = builder.developerModeEnabled;
  }

  /** @return the flag */
  public boolean isDeveloperModeEnabled() {
    return developerModeEnabled;
  }

  /** Builder for {@link FirebaseRemoteConfigSettings}. */
  public static class Builder {

    /**
     * Stays false unless the builder's setter is called.
     */
    private boolean developerModeEnabled = false;

    /** Set the flag. */
    public Builder setDeveloperModeEnabled(boolean enabled) {
      this.developerModeEnabled = enabled;
      return this;
    }

    public FirebaseRemoteConfigSettings build() {
      return new FirebaseRemoteConfigSettings(this);
    }
  }
}
