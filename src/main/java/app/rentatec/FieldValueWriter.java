package app.rentatec;

import java.io.IOException;

/**
 * Each write returns a writer, so calls can be chained; any call may fail with IOException.
 */
public interface FieldValueWriter {
  FieldValueWriter writeBoolean(FieldDescriptor descriptor, boolean z)
      throws IOException;

  FieldValueWriter writeObject(FieldDescriptor descriptor, Object obj)
      throws IOException;

  FieldValueWriter writeInt(FieldDescriptor descriptor, int i) throws IOException;

  FieldValueWriter writeLong(FieldDescriptor descriptor, long j)
      throws IOException;

  FieldValueWriter writeDouble(FieldDescriptor descriptor, double d)
      throws IOException;
}
