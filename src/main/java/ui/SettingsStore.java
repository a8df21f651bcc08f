package ui;

/**
 * Type of MainActivity's audioSettings field, which nothing reads or writes.
 */
public class SettingsStore {
}
