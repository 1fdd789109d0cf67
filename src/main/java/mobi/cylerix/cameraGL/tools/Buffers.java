/*
 * Wraps MediaCodec buffer calls so that failures are logged through Console with the caller's
 * class and come back as null, -1 or false instead of IllegalStateException. The getters choose an
 * API path from SystemInfo.isLaterThanAPI20(): when it is true, buffers are fetched per index from
 * the codec and the array getters return null. When it is false, the caller must first get the
 * arrays with getInputBuffers or getOutputBuffers and pass them to getInputBuffer or
 * getOutputBuffer. A typical pass dequeues an input index, gets and fills that buffer and queues
 * it, then dequeues an output index, reads its buffer and releases it.
 */
package mobi.cylerix.cameraGL.tools;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class Buffers {

    /**
     * Null sentinel that the getters cast to ByteBuffer or ByteBuffer[], so callers must
     * null-check every result.
     */
    public final static Object NO_RESULT = null;

    public static ByteBuffer getInputBuffer(Class caller, MediaCodec mediaCodec, int index, ByteBuffer[] decoderInputBuffers) {
        if(mediaCodec == null) {
            Console.error(caller, "mediaCodec == null");
            return (ByteBuffer) NO_RESULT;
        }

        ByteBuffer inputBuffer = null;

        if(SystemInfo.isLaterThanAPI20()) {
            try {
                inputBuffer = mediaCodec.getInputBuffer(index);
            } catch (IllegalStateException ise) {
                Console.exception(caller,ise);
                return (ByteBuffer) NO_RESULT;
            }

        } else {
            // On the array path the index is used unchecked, so it must be a non-negative index
            // from a successful dequeue and lie within the array.
            if(decoderInputBuffers == null || decoderInputBuffers.length==0) {
                Console.error(caller, "decoderInputBuffers == null || decoderInputBuffers.length == 0");
                return (ByteBuffer) NO_RESULT;
            }
            inputBuffer = decoderInputBuffers[index];

        }

        return inputBuffer;
    }

    public static ByteBuffer[] getInputBuffers(Class caller, MediaCodec mediaCodec) {
        if(mediaCodec == null) {
            Console.error(caller, "mediaCodec == null");
            return (ByteBuffer[]) NO_RESULT;
        }


        ByteBuffer[] inputBuffers = null;

        // On the newer path no array is fetched and null is returned, which the single-buffer
        // getters then ignore.
        if(!SystemInfo.isLaterThanAPI20()) {
            try {
                inputBuffers = mediaCodec.getInputBuffers();
            } catch (IllegalStateException ise) {
                Console.exception(caller,ise);
            }
        }

        return inputBuffers;
    }

    public static ByteBuffer getOutputBuffer(Class caller, MediaCodec mediaCodec, int index, ByteBuffer[] encoderOutputBuffers) {
        if(mediaCodec == null) {
            Console.error(caller, "mediaCodec == null");
            return (ByteBuffer) NO_RESULT;
        }

        ByteBuffer outputBuffer = null;

        if(SystemInfo.isLaterThanAPI20()) {
            try {
                outputBuffer = mediaCodec.getOutputBuffer(index);
            } catch (IllegalStateException ise) {
                Console.exception(caller,ise);
                return (ByteBuffer) NO_RESULT;
            }

        } else {
            if(encoderOutputBuffers == null || encoderOutputBuffers.length==0) {
                Console.error(caller, "encoderOutputBuffers == null || encoderOutputBuffers.length == 0");
                return (ByteBuffer) NO_RESULT;
            }
            outputBuffer = encoderOutputBuffers[index];

        }

        return outputBuffer;
    }

    public static ByteBuffer[] getOutputBuffers(Class caller, MediaCodec mediaCodec) {
        if(mediaCodec == null) {
            Console.error(caller, "mediaCodec == null");
            return (ByteBuffer[]) NO_RESULT;
        }


        ByteBuffer[] outputBuffers = null;

        if(!SystemInfo.isLaterThanAPI20()) {
            try {
                outputBuffers = mediaCodec.getOutputBuffers();
            } catch (IllegalStateException ise) {
                Console.exception(caller,ise);
                return (ByteBuffer[]) NO_RESULT;

            }

        }

        return outputBuffers;
    }

    public static int dequeueInputBuffer(Class caller, MediaCodec mediaCodec, long timeoutUs) {
        int index = -1;
        if(mediaCodec == null) {
            Console.error(caller, "mediaCodec == null");
            return -1;
        }

        try {
            // A -1 result means either a logged failure or MediaCodec's own try-again-later when
            // no buffer frees up within timeoutUs; callers cannot tell these apart.
            index = mediaCodec.dequeueInputBuffer(timeoutUs);
        } catch (IllegalStateException ise) {
            Console.exception(caller,ise);
        }

        return index;
    }

    public static boolean releaseOutputBuffer(Class caller, MediaCodec mediaCodec, int index, boolean render) {
        if(mediaCodec == null) {
            Console.error(caller, "mediaCodec == null");
            return false;
        }

        try {
            // With render true, the buffer is sent to the codec's output surface, if one was
            // configured, before it is returned to the codec.
            mediaCodec.releaseOutputBuffer(index, render);
        } catch (IllegalStateException ise) {
            Console.exception(caller,ise);
            return false;
        }

        return true;
    }

    public static int dequeueOutputBuffer(Class caller, MediaCodec mediaCodec, MediaCodec.BufferInfo info, long timeoutUs) {
        if(mediaCodec == null) {
            Console.error(caller, "mediaCodec == null");
            return -1;
        }
        int index;

        try {
            // Besides a buffer index, MediaCodec returns negative INFO_ codes here, such as a
            // format or buffers change; a -1 from a failure looks the same as
            // INFO_TRY_AGAIN_LATER.
            index = mediaCodec.dequeueOutputBuffer(info, timeoutUs);

        } catch (IllegalStateException ise) {
            Console.exception(caller,ise);
            return -1;
        }

        return index;

    }

    public static boolean queueInputBuffer(Class caller, MediaCodec mediaCodec, int index, int offset, int size, long presentationTimeUs, int bufferFlag) {
        if(mediaCodec == null) {
            Console.error(caller, "mediaCodec == null");
            return false;
        }

        try {
            mediaCodec.queueInputBuffer(index, offset, size, presentationTimeUs, bufferFlag);
        } catch (IllegalStateException | MediaCodec.CryptoException ex) {
            Console.exception(caller, ex);
            return false;
        }

        return true;
    }

}
