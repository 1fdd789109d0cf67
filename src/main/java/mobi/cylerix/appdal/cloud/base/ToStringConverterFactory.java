package mobi.cylerix.appdal.cloud.base;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter that hands a response body on as its plain text, for the parsers to read.
 */
public class ToStringConverterFactory extends Converter.Factory {

    public static ToStringConverterFactory create() {
        return new ToStringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == String.class) {
            // Reads the whole body into one String; ResponseBody.string also closes the body.
            return (Converter<ResponseBody, String>) ResponseBody::string;
        }
        // Null tells Retrofit this factory does not handle the type, so it asks the next converter
        // factory.
        return null;
    }
}
