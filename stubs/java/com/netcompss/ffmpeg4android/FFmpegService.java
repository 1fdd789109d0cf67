// Stand-in for ffmpeg4android's transcoding service (see IFFmpegRemoteServiceBridge), which runs an ffmpeg that it
// ships. This one hands each command to the machine's ffmpeg program (Debian's ffmpeg) through the FFmpeg stand-in
// (nl.bravobit.ffmpeg), one after the other, and writes what they print to the run's log (Prefs.getVkLogFilePath()).
// While it runs with notifications enabled, the service is in the foreground with the given notification.
package com.netcompss.ffmpeg4android;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;
import nl.bravobit.ffmpeg.FFtask;

public class FFmpegService extends Service {
    private boolean notificationEnabled;
    private int notificationId;
    private Notification notification;
    private final List<String> commands = new ArrayList<>();
    private final StringBuilder log = new StringBuilder();
    private volatile int progress;
    private boolean done;
    private FFtask running;

    private final IFFmpegRemoteServiceBridge.Stub bridge = new IFFmpegRemoteServiceBridge.Stub() {
        @Override
        public void setIsNotificationEnabled(boolean enabled) {
            notificationEnabled = enabled;
        }

        @Override
        public void setNotification(int id, int icon, String title, String text, String textFinished) {
            notificationId = id;
            notification = new Notification.Builder(FFmpegService.this).setSmallIcon(icon).setContentTitle(title)
                    .setContentText(text).build();
        }

        @Override
        public void setWorkingFolder(String workingFolder) {
            Prefs.setWorkFolder(workingFolder);
        }

        @Override
        public void setComplexFFmpegCommandList(List<String> list) {
            commands.clear();
            commands.addAll(list);
        }

        @Override
        public void runTranscoding() {
            progress = 0;
            done = false;
            log.setLength(0);
            if (notificationEnabled && notification != null) startForeground(notificationId, notification);
            runCommand(0);
        }

        @Override
        public int getTranscodingProgress() {
            return progress;
        }

        @Override
        public void cancelTranscoding() {
            FFmpeg.getInstance(FFmpegService.this).killRunningProcesses(running);
            finish(-1);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return bridge;
    }

    private void runCommand(int index) {
        if (done) return;
        if (index == commands.size()) {
            finish(100);
            return;
        }
        List<String> arguments = new ArrayList<>(Arrays.asList(commands.get(index).split("\\|")));
        if (!arguments.isEmpty() && arguments.get(0).equals("ffmpeg")) arguments.remove(0);
        running = FFmpeg.getInstance(this).execute(arguments.toArray(new String[0]), new ExecuteBinaryResponseHandler() {
            @Override
            public void onProgress(String line) {
                log.append(line).append('\n');
            }

            @Override
            public void onSuccess(String message) {
                if (index + 1 < commands.size()) progress = (index + 1) * 100 / commands.size();
                runCommand(index + 1);
            }

            @Override
            public void onFailure(String message) {
                finish(-1);
            }
        });
    }

    private void finish(int result) {
        if (done) return;
        done = true;
        running = null;
        try (FileWriter writer = new FileWriter(Prefs.getVkLogFilePath())) {
            writer.write(log.toString());
        } catch (IOException e) {
            // The log is only for reading afterwards; the run's result stands without it.
        }
        stopForeground(true);
        progress = result;
    }
}
