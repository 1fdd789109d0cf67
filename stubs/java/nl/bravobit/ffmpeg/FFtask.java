// Stand-in for nl.bravobit's FFtask (see FFmpeg): one running ffmpeg command.
package nl.bravobit.ffmpeg;

public class FFtask {
    final Process process;

    FFtask(Process process) {
        this.process = process;
    }
}
