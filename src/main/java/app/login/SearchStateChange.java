/*
 * Immutable event that says whether search is active. Equality and hash depend only on that flag,
 * so two events with the same flag are equal.
 */
package app.login;

public final class SearchStateChange {

    public final boolean active;

    public SearchStateChange(boolean active) {
        this.active = active;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof SearchStateChange && this.active == ((SearchStateChange) other).active;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.active);
    }

    @Override
    public final String toString() {
        // For example, an active event prints as SearchStateChange(active=true).
        return "SearchStateChange(active=" + this.active + ")";
    }
}
