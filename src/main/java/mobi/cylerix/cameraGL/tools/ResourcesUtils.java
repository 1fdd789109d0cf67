/*
 * Reads strings, bitmaps and raw text from Android resources; getString uses the Resources
 * supplied by ContextWrapper, while the other methods take them from the caller.
 */
package mobi.cylerix.cameraGL.tools;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourcesUtils
{
    public static String getString(int id)
    {
        Resources resources = ContextWrapper.getResources();
        return resources.getString(id);
    }

    public static Bitmap getBitmap(Resources resources, int resourceId)
    {
        return BitmapFactory.decodeResource(resources, resourceId);
    }

    /**
     * Returns an empty string when resources is null but null when reading fails, so callers must
     * handle both cases.
     */
    @Nullable
    public static String getStringLinesFromRaw(@NonNull Resources resources, int resourceId)
    {
        if (resources == null)
        {
            Console.error(ResourcesUtils.class, "resources == null");
            return "";
        }

        final InputStream inputStream = resources.openRawResource(resourceId);
        final InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        String nextLine;
        StringBuilder body = new StringBuilder();

        try
        {
            while ((nextLine = bufferedReader.readLine()) != null)
            {
                // readLine strips a \n, \r or \r\n ending and one \n is appended to each line, so
                // every line ends in \n, including the last, unless the resource is empty.
                body.append(nextLine);
                body.append('\n');
            }
        }
        catch (IOException ioException)
        {
            Console.exception(ResourcesUtils.class, ioException);
            return null;
        }
        return body.toString();
    }
}
