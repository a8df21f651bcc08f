package components;

import com.mivivik.soundmagnifier.PremiumAudioService;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * PremiumAudioService's audio loop: while listening, plays what the microphone hears through the
 * track and, while recording, also appends it to the PCM file.
 */
public class ListeningLoop implements Runnable {
    private final PremiumAudioService service;

    public ListeningLoop(PremiumAudioService service) {
        this.service = service;
    }

    @Override
    public void run() {
        while (service.isListening) {
            int read = service.audioRecord.read(service.audioBuffer, 0, service.audioBuffer.length);
            if (read > 0) {
                service.audioTrack.write(service.audioBuffer, 0, read);
                // The service sets isRecording before it opens the stream and closes it on stop.
                FileOutputStream stream = service.outputStream;
                if (service.isRecording && stream != null) {
                    try {
                        stream.write(service.audioBuffer, 0, read);
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
