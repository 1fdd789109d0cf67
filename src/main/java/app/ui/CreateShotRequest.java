/*
 * Value object wrapping an int type, with equality, hash and text all derived from that one field.
 */
package app.ui;

/**
 * Request to create a shot of the given type.
 */
public final class CreateShotRequest {
    public final int type;

    public CreateShotRequest(final int type) {
        this.type = type;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof CreateShotRequest)) return false;
        final CreateShotRequest o = (CreateShotRequest) other;
        return this.type == o.type;
    }

    @Override
    public final int hashCode() {
        // Equal types give equal hashes: two requests of type 3 compare equal and both hash to 3.
        return Integer.hashCode(this.type);
    }

    @Override
    public final String toString() {
        return "CreateShotRequest(type=" + this.type + ')';
    }
}
