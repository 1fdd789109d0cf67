// Stand-in for nl.bravobit's FFmpeg for Android (nl.bravobit:android-ffmpeg, not served), which runs an ffmpeg binary
// that it ships. This one hands the work to the machine's ffmpeg program (Debian's ffmpeg package): each command
// runs as a process; the handler hears its start, each line it prints, and its outcome, on the main thread.
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static final String PROGRAM = "ffmpeg";
    private static FFmpeg instance;

    private Boolean supported;

    private FFmpeg() {
    }

    /**
     * The context is ignored here; the library uses it to find the ffmpeg binary it ships.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) instance = new FFmpeg();
        return instance;
    }

    /** True if the ffmpeg program is there and runs. */
    public synchronized boolean isSupported() {
        if (supported == null) {
            try {
                Process process = new ProcessBuilder(PROGRAM, "-version").redirectErrorStream(true).start();
                process.getOutputStream().close();
                drain(process.getInputStream());
                supported = process.waitFor() == 0;
            } catch (IOException e) {
                supported = false;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                supported = false;
            }
        }
        return supported;
    }

    /** Runs ffmpeg with the arguments; a command that can't start throws here, as the handler never hears of it. */
    public FFtask execute(String[] cmd, ExecuteBinaryResponseHandler handler) {
        List<String> command = new ArrayList<>();
        command.add(PROGRAM);
        command.addAll(Arrays.asList(cmd));
        Process process;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
        } catch (IOException e) {
            throw new IllegalStateException("ffmpeg could not start: " + e.getMessage(), e);
        }
        FFtask task = new FFtask(process);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(handler::onStart);
        Thread reader = new Thread(() -> {
            StringBuilder output = new StringBuilder();
            try (InputStream in = process.getInputStream()) {
                // ffmpeg ends its progress lines with '\r', the others with '\n'.
                ByteArrayOutputStream line = new ByteArrayOutputStream();
                for (int b; (b = in.read()) != -1; ) {
                    if (b == '\n' || b == '\r') {
                        if (line.size() > 0) {
                            String text = line.toString();
                            output.append(text).append('\n');
                            mainHandler.post(() -> handler.onProgress(text));
                            line.reset();
                        }
                    } else {
                        line.write(b);
                    }
                }
                int exit = process.waitFor();
                String message = output.toString();
                mainHandler.post(() -> {
                    if (exit == 0) handler.onSuccess(message);
                    else handler.onFailure(message);
                    handler.onFinish();
                });
            } catch (IOException e) {
                mainHandler.post(() -> {
                    handler.onFailure(e.getMessage());
                    handler.onFinish();
                });
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, "ffmpeg");
        reader.setDaemon(true);
        reader.start();
        return task;
    }

    public boolean isCommandRunning(FFtask task) {
        return task != null && task.process.isAlive();
    }

    public boolean killRunningProcesses(FFtask task) {
        if (task == null || !task.process.isAlive()) return false;
        task.process.destroy();
        return true;
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buffer = new byte[4096];
        while (in.read(buffer) != -1) {
            // discard
        }
    }
}
