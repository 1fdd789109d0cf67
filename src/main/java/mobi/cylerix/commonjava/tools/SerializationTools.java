/*
 * Converts between Serializable objects and Java serialization bytes, closing the streams
 * involved. Read failures are printed and yield either the caller's default or null, depending on
 * the overload; serialize returns null when writing fails.
 */
package mobi.cylerix.commonjava.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public abstract class SerializationTools {

	public static <T extends Serializable> T deserialize(InputStream inputStream, Class<T> clazz, T defaultValue) {
		T result = null;
		ObjectInputStream objectInputStream = null;
		try {
			objectInputStream = new ObjectInputStream(inputStream);
			// clazz.cast throws ClassCastException for a stored object of another type; that is
			// not caught, so it reaches the caller rather than yielding the default.
			result = clazz.cast(objectInputStream.readObject());
		} catch (IOException | ClassNotFoundException exception) {
			exception.printStackTrace();
			result = defaultValue;
		} finally {
			IOTools.closeInputStream(objectInputStream, inputStream);
		}
		return result;
	}

	public static <T extends Serializable> T deserialize(InputStream inputStream, Class<T> clazz) {
		T result = null;
		ObjectInputStream objectInputStream = null;
		try {
			objectInputStream = new ObjectInputStream(inputStream);
			result = clazz.cast(objectInputStream.readObject());
		} catch (IOException | ClassNotFoundException exception) {
			exception.printStackTrace();
		} finally {
			IOTools.closeInputStream(objectInputStream, inputStream);
		}
		return result;
	}

	public static byte[] serialize(Serializable serializable) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = null;
		try {
			objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			// Any non-serializable object in the graph raises NotSerializableException, an
			// IOException, and so ends in null.
			objectOutputStream.writeObject(serializable);
			objectOutputStream.flush();
		} catch (IOException exception) {
			exception.printStackTrace();
			// The finally block still closes both streams before this null is returned.
			return null;
		} finally {
			IOTools.closeOutputStreams(objectOutputStream, byteArrayOutputStream);
		}
		return byteArrayOutputStream.toByteArray();
	}
}
