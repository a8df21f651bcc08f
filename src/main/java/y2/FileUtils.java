package y2;

import utils.RecordingUtils;

/** FreemiumRecordingsActivity's name for RecordingUtils: the same duration text and sharing. */
public class FileUtils extends RecordingUtils {
}
