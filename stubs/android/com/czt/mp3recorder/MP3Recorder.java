// Stand-in for the MP3 recorder library's MP3Recorder. The real one records the microphone and
// encodes with a native MP3 encoder, which cannot run on the JVM. While recording, this writes
// valid MP3 frames of silence (MPEG-1 layer III, 48 kHz mono, 32 kbps) to the file in real time,
// so the file grows and plays for as long as the recording ran.
package com.czt.mp3recorder;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MP3Recorder {

    /** 1152 samples at 48 kHz. */
    private static final long FRAME_MS = 24;
    private static final byte[] SILENT_FRAME = new byte[96];

    static {
        SILENT_FRAME[0] = (byte) 0xFF;
        SILENT_FRAME[1] = (byte) 0xFB; // MPEG-1, layer III, no CRC
        SILENT_FRAME[2] = (byte) 0x14; // 32 kbps, 48 kHz, no padding
        SILENT_FRAME[3] = (byte) 0xC0; // mono
        // side information and main data all zero: no coded samples, i.e. silence
    }

    private final File file;
    private volatile boolean recording;
    private Thread writer;

    public MP3Recorder(File file) {
        this.file = file;
    }

    /** Starts a new recording into the file (replacing its content). */
    public void start() throws IOException {
        if (recording) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        recording = true;
        long begin = SystemClock.elapsedRealtime();
        writer = new Thread(() -> {
            long written = 0;
            try {
                // after the stop, one more pass writes the frames due up to it, so the file lasts
                // as long as the recording ran
                while (true) {
                    long due = (SystemClock.elapsedRealtime() - begin) / FRAME_MS + 1;
                    for (; written < due; written++) {
                        out.write(SILENT_FRAME);
                    }
                    out.flush();
                    if (!recording) {
                        break;
                    }
                    try {
                        Thread.sleep(FRAME_MS);
                    } catch (InterruptedException stopped) {
                        // stop() wakes the writer for its last pass
                    }
                }
            } catch (IOException ignored) {
                // the file can no longer be written
            } finally {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing left to write
                }
            }
        }, "MP3Recorder");
        writer.start();
    }

    /** Ends the recording; the file is complete when this returns. */
    public void stop() {
        recording = false;
        if (writer != null) {
            writer.interrupt();
            try {
                writer.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            writer = null;
        }
    }

    public boolean isRecording() {
        return recording;
    }
}
