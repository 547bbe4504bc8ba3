// Recorder replacement: builds the recorders.
package recorder;

import java.io.File;

public class RecorderFactory {
    /** A recorder writing a PCM WAV file. */
    public static Recorder create(Transport transport, File file) {
        return new WavRecorder(transport, file);
    }
}
