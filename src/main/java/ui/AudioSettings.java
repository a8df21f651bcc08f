package ui;

/**
 * One saved row of audio_settings: the screen's microphone, gain, balance bar position, noise
 * reduction, preset and the positions of the first five band bars (level minus the lowest level).
 */
public class AudioSettings {
    public boolean isDefault;
    public String title;
    public int microphonePosition;
    public int loudnessGain;
    public int balance;
    public int noiseReductionStrength;
    public int presetPosition;
    public int firstBandLevel;
    public int secondBandLevel;
    public int thirdBandLevel;
    public int fourthBandLevel;
    public int fifthBandLevel;
}
