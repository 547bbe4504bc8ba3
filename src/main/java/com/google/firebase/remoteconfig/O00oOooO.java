package com.google.firebase.remoteconfig;

import com.google.android.gms.internal.firebase_remote_config.zzfc;

import java.util.concurrent.Callable;

/** Calls {@link zzfc#zzde()} */
final class O00oOooO implements Callable {
  private final zzfc O000000o;

  private O00oOooO(zzfc fetcher) {
    this.O000000o = fetcher;
  }

  /**
   * Returns a Callable so it can be handed to Tasks.call.
   */
  static Callable O000000o(zzfc fetcher) {
    return new O00oOooO(fetcher);
  }

  /** @return {@link zzfc#zzde()} */
  @Override
  public final Object call() {
    // The result of zzde() becomes the task's result.
    return this.O000000o.zzde();
  }
}
