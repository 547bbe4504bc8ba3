// Recorder replacement: the microphone, an android.media.AudioRecord opened with a Config.
package recorder;

import android.media.AudioRecord;

public interface Source {
    Config config();

    /** Opens the AudioRecord on the first call and returns the same one until release. */
    AudioRecord audioRecord();

    /** Bytes that one read asks for. */
    int bufferSize();

    void release();

    class Default implements Source {
        private final Config config;
        private final int bufferSize;
        private AudioRecord audioRecord;

        public Default(Config config) {
            this.config = config;
            this.bufferSize = Math.max(AudioRecord.getMinBufferSize(
                    config.sampleRate(), config.channelConfig(), config.audioFormat()), 2048);
        }

        public Config config() {
            return config;
        }

        public synchronized AudioRecord audioRecord() {
            if (audioRecord == null) {
                audioRecord = new AudioRecord(config.audioSource(), config.sampleRate(),
                        config.channelConfig(), config.audioFormat(), bufferSize);
            }
            return audioRecord;
        }

        public int bufferSize() {
            return bufferSize;
        }

        public synchronized void release() {
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
        }
    }
}
