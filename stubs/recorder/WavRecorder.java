// Recorder replacement: records a Transport's samples into a standard PCM WAV file. The samples go
// after a 44-byte header whose sizes are written when the recording stops.
package recorder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class WavRecorder implements Recorder {
    private static final int HEADER_SIZE = 44;

    private final Transport transport;
    private final File file;
    private OutputStream out;
    private Thread thread;
    private volatile IOException failure;

    WavRecorder(Transport transport, File file) {
        this.transport = transport;
        this.file = file;
    }

    public synchronized void start() {
        try {
            if (out == null) {
                out = new BufferedOutputStream(new FileOutputStream(file));
                out.write(new byte[HEADER_SIZE]);
            }
        } catch (IOException e) {
            failure = e;
            return;
        }
        startPulling();
    }

    public synchronized void pause() {
        stopPulling();
    }

    public synchronized void resume() {
        if (out != null) {
            startPulling();
        }
    }

    public synchronized void stop() throws IOException {
        stopPulling();
        transport.source().release();
        if (out != null) {
            out.close();
            out = null;
            writeHeader();
        }
        if (failure != null) {
            throw failure;
        }
    }

    private void startPulling() {
        if (thread != null) {
            return;
        }
        thread = new Thread(() -> {
            try {
                transport.pull(out);
            } catch (IOException e) {
                failure = e;
            }
        }, "recorder");
        thread.start();
    }

    private void stopPulling() {
        if (thread == null) {
            return;
        }
        transport.stop();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
    }

    private void writeHeader() throws IOException {
        Config config = transport.source().config();
        int channels = config.channels();
        int bits = config.bitsPerSample();
        int rate = config.sampleRate();
        long dataSize = file.length() - HEADER_SIZE;
        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes("US-ASCII")).putInt((int) (dataSize + 36)).put("WAVE".getBytes("US-ASCII"));
        header.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(rate).putInt(rate * channels * bits / 8).putShort((short) (channels * bits / 8))
                .putShort((short) bits);
        header.put("data".getBytes("US-ASCII")).putInt((int) dataSize);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.write(header.array());
        }
    }
}
