package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.internal.firebase_remote_config.zzaa;
import com.google.android.gms.internal.firebase_remote_config.zzat;
import com.google.android.gms.internal.firebase_remote_config.zzbg;
import com.google.android.gms.internal.firebase_remote_config.zzcx;
import com.google.android.gms.internal.firebase_remote_config.zzcy;
import com.google.android.gms.internal.firebase_remote_config.zzdd;
import com.google.android.gms.internal.firebase_remote_config.zzeh;
import com.google.android.gms.internal.firebase_remote_config.zzer;
import com.google.android.gms.internal.firebase_remote_config.zzet;
import com.google.android.gms.internal.firebase_remote_config.zzeu;
import com.google.android.gms.internal.firebase_remote_config.zzew;
import com.google.android.gms.internal.firebase_remote_config.zzfc;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Creates and caches the remote config instances, one per namespace.
 *
 */
public class O0000o0 {
  /**
   * One shared cached pool runs the startup tasks, storage access and fetches for every instance.
   */
  private static final ExecutorService O000000o = Executors.newCachedThreadPool();
  private static final Clock O00000Oo = DefaultClock.getInstance();
  private static final Random O00000o0 = new Random();
  private final Context O00000oO;
  private final com.google.firebase.O00000Oo_2 O00000oo;
  private final FirebaseInstanceId O0000O0o;
  private final com.google.firebase.abt.O000000o_2 O0000OOo;
  private final com.google.firebase.analytics.connector.O000000o_2 O0000Oo0;
  private final String O0000Oo;
  /**
   * Namespace-to-instance cache; read and written only inside synchronized methods.
   */
  private final Map<String, O000000o_2> O00000o = new HashMap();
  /**
   * Headers added to every fetch request; read under this object's lock, since it is a plain
   * HashMap.
   */
  private Map<String, String> O0000OoO = new HashMap();

  private String O0000Ooo = "https://firebaseremoteconfig.googleapis.com/";

  O0000o0(
      Context context,
      com.google.firebase.O00000Oo_2 firebaseApp,
      FirebaseInstanceId instanceId,
      com.google.firebase.abt.O000000o_2 abtController,
      com.google.firebase.analytics.connector.O000000o_2 analyticsConnector) {
    this(
        context,
        O000000o,
        firebaseApp,
        instanceId,
        abtController,
        analyticsConnector,
        new zzfc(context, firebaseApp.O00000o0().O00000Oo()));
  }

  private O0000o0(
      Context context,
      Executor executor,
      com.google.firebase.O00000Oo_2 firebaseApp,
      FirebaseInstanceId instanceId,
      com.google.firebase.abt.O000000o_2 abtController,
      com.google.firebase.analytics.connector.O000000o_2 analyticsConnector,
      zzfc fetchers) {
    this.O00000oO = context;
    this.O00000oo = firebaseApp;
    this.O0000O0o = instanceId;
    this.O0000OOo = abtController;
    this.O0000Oo0 = analyticsConnector;
    this.O0000Oo = firebaseApp.O00000o0().O00000Oo();
    // Both startup tasks run asynchronously; the constructor does not wait for them.
    Tasks.call(executor, new O0000o(this));
    // Throws NullPointerException here if fetchers is null, before it is captured by the task.
    fetchers.getClass();
    Tasks.call(executor, O00oOooO.O000000o(fetchers));
  }

  private final synchronized O000000o_2 O000000o(
          com.google.firebase.O00000Oo_2 firebaseApp, String namespace,
          com.google.firebase.abt.O000000o_2 abtController,
          Executor executor,
          zzeh fetchStorage,
          zzeh activateStorage, zzeh defaultsStorage,
          zzer fetchHandler, zzet getHandler, zzeu settingsStorage) {
    // The first call per namespace wins; later calls return the cached instance and ignore the
    // arguments passed in.
    if (!this.O00000o.containsKey(namespace)) {
      O000000o_2 instance =
          new O000000o_2(
              this.O00000oO,
              firebaseApp,
              abtController,
              executor,
              fetchStorage,
              activateStorage,
              defaultsStorage,
              fetchHandler,
              getHandler,
              settingsStorage);
      // Runs once per instance, before it is published to the cache.
      instance.O00000Oo();
      this.O00000o.put(namespace, instance);

    }
    return this.O00000o.get(namespace);
  }

  /**
   * Returns the instance for the namespace, creating it on first use.
   */
  public final synchronized O000000o_2 O000000o(String namespace) {
    zzeh fetchStorage = O000000o(namespace, "fetch");
    zzeh activateStorage = O000000o(namespace, "activate");
    zzeh defaultsStorage = O000000o(namespace, "defaults");
    // With app id "abc" and namespace "firebase" this gives "frc_abc_firebase_settings".
    String settingsPreferencesName =
        String.format("%s_%s_%s_%s", "frc", this.O0000Oo, namespace, "settings");

    // Mode 0 is Context.MODE_PRIVATE.
    SharedPreferences sharedPreferences = this.O00000oO.getSharedPreferences(settingsPreferencesName, 0);
    zzeu settingsStorage = new zzeu(sharedPreferences);

    return O000000o(
        this.O00000oo,
        namespace,
        this.O0000OOo,
        O000000o,
        fetchStorage,
        activateStorage,
        defaultsStorage,
        new zzer(
            this.O00000oO,
            this.O00000oo.O00000o0().O00000Oo(),
            this.O0000O0o,
            this.O0000Oo0,
            namespace,
            O000000o,
            O00000Oo,
            O00000o0,
            fetchStorage,
            O00000Oo(this.O00000oo.O00000o0().O000000o()),
            settingsStorage),
        new zzet(activateStorage, defaultsStorage),
        settingsStorage);
  }

  private final zzeh O000000o(String namespace, String fileName) {
    return O000000o(O00000oO, O0000Oo, namespace, fileName);
  }

  public static zzeh O000000o(Context context, String appId, String namespace, String fileName) {
    // Each namespace gets three files, e.g. "frc_abc_firebase_fetch.json", "..._activate.json" and
    // "..._defaults.json".
    String storeName =
        String.format(
            "%s_%s_%s_%s.json", "frc", appId, namespace, fileName);
    return zzeh.zza(O000000o, zzew.zza(context, storeName));
  }

  /** Builds the fetch client; every request gets the timeouts and the custom headers. */
  private final zzcx O00000Oo(String apiKey) {
    zzdd requestInfo = new zzdd(apiKey);
    // Holds the lock while the base URL field is read into the client.
    synchronized (this) {
      return ((zzcy) new zzcy(
              new zzat(),
              zzbg.zzbr(),
              (zzaa request) -> {
                // Both timeouts are set on each request as it is built, not once per client.
                request.zzb(10000);
                request.zza(5000);

                // The initializer runs per request on a fetch thread, so it takes the same lock
                // that guards the header map.
                synchronized (O0000o0.this) {
                  for (Map.Entry<String, String> entry : O0000OoO.entrySet()) {
                    request.zzy().zzb(entry.getKey(), entry.getValue());
                  }
                }
              })
          .zzc(O0000Ooo))
          .zza(requestInfo)
          .zzcf();
    }
  }
}
