/*
 * Reads the "countries" asset once, at construction, and keeps one list entry per line. A read
 * failure prints the stack trace and leaves the list empty.
 */
package mobi.cylerix.photoplace.storage;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.commonjava.tools.IOTools;

public class Countries {

    private List<String> list = new ArrayList<>();

    public Countries(Context context) {
        try {
            byte[] data = IOTools.read(context.getAssets().open("countries"));
            // Decoded with the platform default charset and split only on newline, so trailing
            // empty lines are dropped and any carriage return stays on its entry.
            String[] dataArray = new String(data).split("\n");
            for (int i = 0; i < dataArray.length; i++) {
                list.add(dataArray[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<String> getList() {
        return list;
    }
}
