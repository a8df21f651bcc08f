package m3;

import com.mivivik.soundmagnifier.FreemiumAudioService;

/** FreemiumAudioService's loop: while it runs, reads the microphone into audioBuffer and plays what was read. */
public class AudioLoopTask implements Runnable {
    private final FreemiumAudioService service;

    public AudioLoopTask(FreemiumAudioService service) {
        this.service = service;
    }

    @Override
    public void run() {
        while (service.isRunning) {
            int read = service.audioRecord.read(service.audioBuffer, 0, service.audioBuffer.length);
            if (read > 0) {
                service.audioTrack.write(service.audioBuffer, 0, read);
            }
        }
    }
}
