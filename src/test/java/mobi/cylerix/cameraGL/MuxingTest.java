/*
 * Records through MediaMuxerWrapper with a video and an audio encoder on shadow codecs, and merges
 * files with AudioVideoMuxing on shadow extractor tracks, checking the bytes each output file
 * holds. In recording, both encoders attach to the muxer when constructed and prepare reports each
 * one ready. The muxer only starts once the video encoder has had a frame, and stopping reports
 * both encoders stopped. The encoders report from other threads, so the tests poll with await
 * instead of asserting at once.
 */
package mobi.cylerix.cameraGL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Environment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.cylerix.cameraGL.common.encoder.MediaAudioEncoder;
import mobi.cylerix.cameraGL.common.encoder.MediaEncoder;
import mobi.cylerix.cameraGL.common.encoder.MediaMuxerWrapper;
import mobi.cylerix.cameraGL.common.encoder.MediaVideoEncoder;
import mobi.cylerix.cameraGL.common.toolsEx.AudioVideoMuxing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/**
 * Recording and merging as cameraGL joins them, on Robolectric's MediaCodec, MediaMuxer (which
 * writes the samples' bytes to the file) and MediaExtractor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MuxingTest {
    /**
     * The byte the shadow audio source writes; every byte of the recording must equal it, showing
     * the file holds sound samples only.
     */
    private static final byte SOUND = 7;

    /**
     * Copy-on-write lists, because encoder callbacks arrive while the test thread polls them.
     */
    private final List<MediaEncoder> mPrepared = new CopyOnWriteArrayList<>();
    private final List<MediaEncoder> mStopped = new CopyOnWriteArrayList<>();
    private final MediaEncoder.MediaEncoderListener mListener = new MediaEncoder.MediaEncoderListener() {
        @Override public void onPrepared(MediaEncoder encoder) { mPrepared.add(encoder); }
        @Override public void onStopped(MediaEncoder encoder) { mStopped.add(encoder); }
    };

    /** An encoder that hands its input on unchanged. */
    private static void addEncoder(String mime) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        // Lists an encoder for the mime so codec lookup finds it; video ones declare the surface
        // colour format, audio ones none.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("encoder " + mime).setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(true)
                        .setColorFormats(mime.startsWith("video") ? new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface} : null)
                        .build()).build());
        // The codec copies each input buffer to its output unchanged, so encoded samples keep the
        // input bytes.
        ShadowMediaCodec.addEncoder(mime, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
    }

    private static void await(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, then asserts the condition once more
        // so a timeout fails with the given message.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    @Test
    public void soundIsMuxedOnlyOnceTheVideoTrackJoinsAndTheFileIsClosedAfterBothStop() throws Exception {
        addEncoder("video/avc");
        addEncoder("audio/mp4a-latm");
        // Every read fills the requested bytes with SOUND; the 5 ms sleep paces the reads so the
        // audio thread does not spin.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i < sizeInBytes; i++) {
                    buffer.put(i, SOUND);
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        File out = file("recording.mp4");
        // as CameraRecording wires them
        MediaMuxerWrapper muxer = new MediaMuxerWrapper(out.getPath(), null);
        MediaVideoEncoder video = new MediaVideoEncoder(RuntimeEnvironment.getApplication(), muxer, mListener, 720, 1280, false);
        // The audio encoder is not kept; constructing it is enough to attach it to the muxer, as
        // the mPrepared count of 2 shows.
        new MediaAudioEncoder(muxer, mListener);
        muxer.prepare();
        muxer.startRecording();
        assertEquals(2, mPrepared.size());

        // Sound has been recorded for 200 ms by now, yet the muxer has not started.
        Thread.sleep(200);
        assertFalse("the sound waits for the video track", muxer.isStarted());

        // the renderer's first frame
        assertTrue(video.frameAvailableSoon());
        await("muxer started", muxer::isStarted);
        // Once the muxer has started, sound bytes reach the file.
        await("sound written", () -> out.length() > 0);

        muxer.stopRecording();
        // After stopRecording, the video encoder refuses further frames and returns false.
        assertFalse(video.frameAvailableSoon());
        await("both encoders stopped", () -> mStopped.size() == 2);
        byte[] written = Files.readAllBytes(out.toPath());
        assertTrue(written.length > 0);
        // No frame was ever drawn into the video input surface, so only SOUND samples are in the
        // file.
        for (byte b : written) {
            assertEquals(SOUND, b);
        }
    }

    @Test
    public void withoutASoundEncoderTheVideoTrackAloneStartsTheMuxer() throws Exception {
        addEncoder("video/avc");
        MediaMuxerWrapper muxer = new MediaMuxerWrapper(file("silent.mp4").getPath(), null);
        MediaVideoEncoder video = new MediaVideoEncoder(RuntimeEnvironment.getApplication(), muxer, mListener, 720, 1280, false);
        // Without an audio/mp4a-latm codec the audio encoder never prepares, so only the video
        // encoder is listed.
        new MediaAudioEncoder(muxer, mListener);
        muxer.prepare();
        muxer.startRecording();

        assertEquals(Arrays.asList((MediaEncoder) video), mPrepared);
        video.frameAvailableSoon();
        await("muxer started", muxer::isStarted);
        muxer.stopRecording();
        await("video stopped", () -> mStopped.contains(video));
    }

    @Test
    public void anExtensionAloneNamesANewFileInTheMoviesFolder() throws Exception {
        // A path that is only an extension is replaced with a generated name in the public Movies
        // folder.
        String path = new MediaMuxerWrapper(".mp4", null).getOutputPath();

        File file = new File(path);
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), file.getParentFile());
        // The generated name is IW_ followed by digits and the given extension.
        assertTrue(file.getName(), file.getName().matches("IW_\\d+\\.mp4"));
    }

    private static MediaFormat format(String mime) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        return format;
    }

    @Test
    public void mergedVideoTakesTheSkinnedPicturesAndTheOriginalsSound() throws Exception {
        String original = file("original.mp4").getPath();
        String skinned = file("skinned.mp4").getPath();
        File out = file("merged.mp4");
        // Tracks are keyed by each path's data source, so the extractor serves them for those
        // paths.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(original), format("video/avc"), new byte[]{1, 1, 1});
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(original), format("audio/mp4a-latm"), new byte[]{2, 2});
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(skinned), format("video/avc"), new byte[]{3, 3, 3, 3});

        // The constructor performs the whole merge, so the output is complete when it returns.
        new AudioVideoMuxing(original, skinned, out.getPath());

        // The skinned video's bytes come first, then the original's audio; the original's own
        // video bytes, the 1s, are left out.
        assertArrayEquals(new byte[]{3, 3, 3, 3, 2, 2}, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void originalWithoutSoundGivesTheSkinnedVideoAlone() throws Exception {
        String original = file("mute.mp4").getPath();
        String skinned = file("mute-skinned.mp4").getPath();
        File out = file("mute-merged.mp4");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(original), format("video/avc"), new byte[]{1, 1, 1});
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(skinned), format("video/avc"), new byte[]{3, 3});

        new AudioVideoMuxing(original, skinned, out.getPath());

        // With no audio track in the original, the output holds only the skinned video's bytes.
        assertArrayEquals(new byte[]{3, 3}, Files.readAllBytes(out.toPath()));
    }
}
