/*
 * Holds a repeated list of FieldReference messages, set up like FieldReference: a default instance
 * made at class load, ordinal dispatch in n, and a parser created once under a class lock. Ordinal
 * 4 returns a ProjectionMessageBuilder seeded with the default instance.
 */
package firestore.proto;

import builders.ProjectionMessageBuilder;
import com.google.protobuf.F_2;
import com.google.protobuf.G_2;
import com.google.protobuf.O_2;
import com.google.protobuf.p0_2;
import com.google.protobuf.s0_2;
import com.google.protobuf.t0_2;
import support.MethodIndex;

public final class Projection extends G_2 {
    private static final Projection DEFAULT_INSTANCE;
    public static final int FIELDS_FIELD_NUMBER = 2;
    private static volatile p0_2 PARSER;
    private O_2 fields_;

    static {
        Projection projection = new Projection();
        DEFAULT_INSTANCE = projection;
        G_2.x(Projection.class, projection);
    }

    public Projection() {
        this.fields_ = s0_2.d;
    }

    @Override // com.google.protobuf.G_2
    public final Object n(int i) {
        p0_2 parser;
        int ordinal = MethodIndex.ordinal(i);
        if (ordinal == 0) {
            return (byte) 1;
        }
        if (ordinal == 1) {
            return null;
        }
        if (ordinal == 2) {
            // The descriptor pairs the fields_ list with FieldReference.class, naming the element
            // type of the repeated field.
            return new t0_2(DEFAULT_INSTANCE, "", new Object[]{"fields_", FieldReference.class});
        }
        if (ordinal == 3) {
            return new Projection();
        }
        if (ordinal == 4) {
            return new ProjectionMessageBuilder(DEFAULT_INSTANCE);
        }
        if (ordinal == 5) {
            return DEFAULT_INSTANCE;
        }
        // Any ordinal other than 0 to 6 throws UnsupportedOperationException.
        if (ordinal != 6) {
            throw new UnsupportedOperationException();
        }
        p0_2 cached = PARSER;
        if (cached != null) {
            return cached;
        }
        // Re-reading PARSER inside the lock keeps two threads from each creating a parser.
        synchronized (Projection.class) {
            parser = PARSER;
            if (parser == null) {
                parser = new F_2(DEFAULT_INSTANCE);
                PARSER = parser;
            }
        }
        return parser;
    }
}
