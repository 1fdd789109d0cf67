/*
 * Same shape as OutputConfigurationImpl but without the sharing flag. It compares and hashes the
 * configuration, stream use case and physical camera id.
 */
package camera.compat;

import android.hardware.camera2.params.OutputConfiguration;

import java.util.Objects;

public final class OutputConfigurationImplApi26 {

    public final OutputConfiguration configuration;
    /**
     * Defaults to 1, as in OutputConfigurationImpl.
     */
    public long streamUseCase = 1;
    public String physicalCameraId;

    public OutputConfigurationImplApi26(OutputConfiguration outputConfiguration) {
        configuration = outputConfiguration;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof OutputConfigurationImplApi26)) {
            return false;
        }
        OutputConfigurationImplApi26 outputConfigurationApi26 = (OutputConfigurationImplApi26) obj;
        return Objects.equals(configuration, outputConfigurationApi26.configuration) &&
                streamUseCase == outputConfigurationApi26.streamUseCase &&
                Objects.equals(physicalCameraId, outputConfigurationApi26.physicalCameraId);
    }

    @Override
    public final int hashCode() {
        // Folds each compared field into a 31-based hash.
        int hash = configuration.hashCode() ^ 0x1f;
        // Example: configuration hash 0, id null and use case 1 give 31, then 961, then 29791, and
        // 29791 ^ 1 = 29790.
        int hash2 = (physicalCameraId == null ? 0 : physicalCameraId.hashCode()) ^ ((hash << 5) - hash);
        int hash3 = (hash2 << 5) - hash2;
        return Long.hashCode(streamUseCase) ^ hash3;
    }
}
