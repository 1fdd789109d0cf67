/*
 * Holds one field path string as a message, with a default instance created at class load and a
 * parser built on first request. A static setter writes the path, the getter reads it, and n maps
 * an ordinal from MethodIndex to metadata, a new instance, a builder, the default instance or the
 * cached parser.
 */
package firestore.proto;

import com.google.protobuf.F_2;
import com.google.protobuf.G_2;
import com.google.protobuf.p0_2;
import com.google.protobuf.t0_2;
import support.MethodIndex;

public final class FieldReference extends G_2 {
    private static final FieldReference DEFAULT_INSTANCE;
    public static final int FIELD_PATH_FIELD_NUMBER = 2;
    private static volatile p0_2 PARSER;
    private String fieldPath_;

    static {
        FieldReference fieldReference = new FieldReference();
        DEFAULT_INSTANCE = fieldReference;
        G_2.x(FieldReference.class, fieldReference);
    }

    public FieldReference() {
        // Starting from the empty string means getFieldPath never returns null, even on the
        // default instance.
        this.fieldPath_ = "";
    }

    public static FieldReference getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static FieldReferenceBuilder newBuilder() {
        return (FieldReferenceBuilder) DEFAULT_INSTANCE.m();
    }

    public static void setFieldPath(FieldReference instance, String value) {
        // Both getClass calls throw NullPointerException on a null argument before the field is
        // changed.
        instance.getClass();
        value.getClass();
        instance.fieldPath_ = value;
    }

    public final String getFieldPath() {
        return this.fieldPath_;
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
            return new t0_2(DEFAULT_INSTANCE, "", new Object[]{"fieldPath_"});
        }
        if (ordinal == 3) {
            return new FieldReference();
        }
        if (ordinal == 4) {
            return new FieldReferenceBuilder(DEFAULT_INSTANCE);
        }
        if (ordinal == 5) {
            return DEFAULT_INSTANCE;
        }
        if (ordinal != 6) {
            throw new UnsupportedOperationException();
        }
        // The volatile field is read once without locking, then re-read under the class lock, so
        // concurrent first calls create only one parser.
        p0_2 cached = PARSER;
        if (cached != null) {
            return cached;
        }
        synchronized (FieldReference.class) {
            parser = PARSER;
            if (parser == null) {
                parser = new F_2(DEFAULT_INSTANCE);
                PARSER = parser;
            }
        }
        return parser;
    }
}
