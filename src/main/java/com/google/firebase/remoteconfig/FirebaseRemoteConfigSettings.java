package com.google.firebase.remoteconfig;

/** Settings holding a single flag, built by {@link Builder}. */
public class FirebaseRemoteConfigSettings {

  private final boolean O000000o;

  /**
   * Private, so instances come only from the builder.
   */
  private FirebaseRemoteConfigSettings(Builder builder) {
    O000000o = builder.O000000o;
  }

  /** @return the flag */
  public boolean isDeveloperModeEnabled() {
    return O000000o;
  }

  /** Builder for {@link FirebaseRemoteConfigSettings}. */
  public static class Builder {

    /**
     * Stays false unless the builder's setter is called.
     */
    private boolean O000000o = false;

    /** Set the flag. */
    public Builder setDeveloperModeEnabled(boolean enabled) {
      this.O000000o = enabled;
      return this;
    }

    public FirebaseRemoteConfigSettings build() {
      return new FirebaseRemoteConfigSettings(this);
    }
  }
}
