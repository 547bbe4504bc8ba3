package com.beltetor.voicechanger;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import com.beltetor.voicechanger.storage.StoragePaths;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Shared helpers of the tests. */
public final class TestSupport {
    private TestSupport() {
    }

    /** True when the analytics stand-in logged a line containing all of the parts. */
    public static boolean logged(String tag, String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            boolean all = true;
            for (String part : parts) {
                all &= item.msg.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    public static boolean event(String... parts) {
        return logged("FirebaseAnalytics", parts);
    }

    /**
     * The app keeps its audio folder for the life of the process (StoragePaths), and so does the
     * FileProvider its roots, while Robolectric gives each test a new external storage folder:
     * this keeps the first one, as one process would, and empties its audio folder.
     */
    public static void emptyAudioFolder() {
        String base = StoragePaths.baseDir;
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(base.substring(0, base.indexOf("/Android/data/"))));
        for (File old : new File(StoragePaths.audioDir).listFiles()) {
            old.delete();
        }
    }

    /** Runs the main looper, letting background threads work, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void subscribe(boolean subscriber) {
        try {
            BillingClient.setOwnedPurchasesForTest(subscriber
                    ? Collections.singletonList(purchase("sku_six_months_8999"))
                    : Collections.<Purchase>emptyList());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static Purchase purchase(String sku) throws Exception {
        return new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"" + sku
                + "\",\"purchaseTime\":1700000000000,\"purchaseToken\":\"token-1\"}", "signature-1");
    }

    public static void writeWav(File file, short[] samples) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples.length * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(44100).putInt(88200).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(samples.length * 2);
        for (short s : samples) {
            b.putShort(s);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
    }

    /** The samples of a mono 16-bit WAV file, checking its header on the way. */
    public static short[] readWav(File file) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        if (b.getInt(0) != 0x46464952 || b.getInt(4) != b.capacity() - 8 || b.getInt(40) != b.capacity() - 44) {
            throw new AssertionError("not a complete WAV file: " + file);
        }
        short[] samples = new short[(b.capacity() - 44) / 2];
        b.position(44);
        b.asShortBuffer().get(samples);
        return samples;
    }
}
