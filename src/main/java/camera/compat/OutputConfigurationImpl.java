/*
 * Holds a platform OutputConfiguration together with a sharing flag, a stream use case and a
 * physical camera id. Equality and hashing cover all four.
 */
package camera.compat;

import android.hardware.camera2.params.OutputConfiguration;

import java.util.Objects;

public final class OutputConfigurationImpl {
    public boolean sharingEnabled;
    /**
     * Starts at 1, and both equals and hashCode read it.
     */
    public long streamUseCase = 1;
    public String physicalCameraId;
    public final OutputConfiguration configuration;

    public OutputConfigurationImpl(OutputConfiguration outputConfiguration) {
        configuration = outputConfiguration;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof OutputConfigurationImpl)) {
            return false;
        }
        OutputConfigurationImpl outputConfiguration = (OutputConfigurationImpl) obj;
        return configuration.equals(outputConfiguration.configuration) &&
                sharingEnabled == outputConfiguration.sharingEnabled &&
                streamUseCase == outputConfiguration.streamUseCase &&
                Objects.equals(physicalCameraId, outputConfiguration.physicalCameraId);
    }

    @Override
    public final int hashCode() {
        // Folds each compared field into a 31-based hash.
        int hash = configuration.hashCode() ^ 0x1f;
        // Each (h << 5) - h step equals 31 * h with int overflow. Example: configuration hash 0,
        // sharing false, id null and use case 1 give 31, 961, 29791, 923521, and 923521 ^ 1 =
        // 923520.
        int hash2 = (sharingEnabled ? 1 : 0) ^ ((hash << 5) - hash);
        int hash3 = (physicalCameraId == null ? 0 : physicalCameraId.hashCode()) ^ ((hash2 << 5) - hash2);
        int hash4 = (hash3 << 5) - hash3;
        return Long.hashCode(streamUseCase) ^ hash4;
    }
}
