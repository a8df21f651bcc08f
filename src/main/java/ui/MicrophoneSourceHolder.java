package ui;

/**
 * Type of PremiumActivity's microphoneSourceHolder field; the screen keeps nothing in it.
 */
public class MicrophoneSourceHolder {
}
