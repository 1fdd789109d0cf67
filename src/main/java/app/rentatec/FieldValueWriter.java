package app.rentatec;

import java.io.IOException;

/**
 * Writes typed values against field descriptors; each method returns a writer so calls can be
 * chained, and any may throw IOException.
 */
public interface FieldValueWriter {
  FieldValueWriter writeBoolean(FieldDescriptor descriptor, boolean value)
      throws IOException;

  FieldValueWriter writeObject(FieldDescriptor descriptor, Object value)
      throws IOException;

  FieldValueWriter writeInt(FieldDescriptor descriptor, int value) throws IOException;

  FieldValueWriter writeLong(FieldDescriptor descriptor, long value)
      throws IOException;

  FieldValueWriter writeDouble(FieldDescriptor descriptor, double value)
      throws IOException;
}
