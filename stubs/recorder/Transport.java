// Recorder replacement: pulls chunks from a Source into an output stream while recording, and
// hands each chunk to a listener on the main thread.
package recorder;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public interface Transport {
    Source source();

    /** Reads and writes little-endian samples until stop() is called; blocks the calling thread. */
    void pull(OutputStream out) throws IOException;

    void stop();

    interface OnAudioChunkListener {
        void onAudioChunk(AudioChunk chunk);
    }

    class Default implements Transport {
        private final Source source;
        private final OnAudioChunkListener listener;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private volatile boolean pulling;

        public Default(Source source, OnAudioChunkListener listener) {
            this.source = source;
            this.listener = listener;
        }

        public Source source() {
            return source;
        }

        public void pull(OutputStream out) throws IOException {
            AudioRecord audioRecord = source.audioRecord();
            short[] buffer = new short[source.bufferSize() / 2];
            pulling = true;
            audioRecord.startRecording();
            try {
                while (pulling) {
                    int count = audioRecord.read(buffer, 0, buffer.length);
                    if (count < 0) {
                        throw new IOException("AudioRecord read failed: " + count);
                    }
                    if (count == 0) {
                        Thread.yield();
                        continue;
                    }
                    ByteBuffer bytes = ByteBuffer.allocate(count * 2).order(ByteOrder.LITTLE_ENDIAN);
                    bytes.asShortBuffer().put(buffer, 0, count);
                    out.write(bytes.array());
                    AudioChunk chunk = new AudioChunk(Arrays.copyOf(buffer, count));
                    if (listener != null) {
                        mainHandler.post(() -> listener.onAudioChunk(chunk));
                    }
                }
            } finally {
                audioRecord.stop();
            }
        }

        public void stop() {
            pulling = false;
        }
    }
}
