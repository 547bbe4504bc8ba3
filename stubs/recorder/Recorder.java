// Recorder replacement: a recording into one file that can be paused and resumed.
package recorder;

import java.io.IOException;

public interface Recorder {
    void start();

    /** Stops reading the microphone; nothing is written until resume. */
    void pause();

    /** Goes on in the same file. */
    void resume();

    /** Releases the microphone and finishes the file. */
    void stop() throws IOException;
}
