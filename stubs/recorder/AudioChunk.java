// Recorder replacement: one read of 16-bit PCM samples from the microphone.
package recorder;

public class AudioChunk {
    private final short[] samples;

    public AudioChunk(short[] samples) {
        this.samples = samples;
    }

    /** The largest absolute sample of the chunk. */
    public int maxAmplitude() {
        int max = 0;
        for (short sample : samples) {
            max = Math.max(max, Math.abs(sample));
        }
        return max;
    }
}
