package com.google.firebase.remoteconfig;

/** Settings holding a single flag, built by {@link O000000o_2}. */
public class O0000Oo0 {

  private final boolean O000000o;

  /**
   * Private, so instances come only from the builder.
   */
  private O0000Oo0(O000000o_2 builder) {
    O000000o = builder.O000000o;
  }

  /** @return the flag */
  public boolean O000000o() {
    return O000000o;
  }

  /** Builder for {@link O0000Oo0}. */
  public static class O000000o_2 {

    /**
     * Stays false unless the builder's setter is called.
     */
    private boolean O000000o = false;

    /** Set the flag. */
    public O000000o_2 O000000o(boolean enabled) {
      this.O000000o = enabled;
      return this;
    }

    public O0000Oo0 O000000o() {
      return new O0000Oo0(this);
    }
  }
}
