// Recorder replacement (no registry serves the recorder library the app was written against):
// the microphone settings that a Source opens android.media.AudioRecord with.
package recorder;

public interface Config {
    int audioSource();

    int audioFormat();

    int channelConfig();

    int sampleRate();

    /** 16 for AudioFormat.ENCODING_PCM_16BIT, else 8. */
    int bitsPerSample();

    /** 1 for AudioFormat.CHANNEL_IN_MONO, else 2. */
    int channels();

    class Default implements Config {
        private final int audioSource;
        private final int audioFormat;
        private final int channelConfig;
        private final int sampleRate;

        public Default(int audioSource, int audioFormat, int channelConfig, int sampleRate) {
            this.audioSource = audioSource;
            this.audioFormat = audioFormat;
            this.channelConfig = channelConfig;
            this.sampleRate = sampleRate;
        }

        public int audioSource() {
            return audioSource;
        }

        public int audioFormat() {
            return audioFormat;
        }

        public int channelConfig() {
            return channelConfig;
        }

        public int sampleRate() {
            return sampleRate;
        }

        public int bitsPerSample() {
            return audioFormat == android.media.AudioFormat.ENCODING_PCM_16BIT ? 16 : 8;
        }

        public int channels() {
            return channelConfig == android.media.AudioFormat.CHANNEL_IN_MONO ? 1 : 2;
        }
    }
}
