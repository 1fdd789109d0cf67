/*
 * String helpers for null-or-empty checks, resource lookup with an empty fallback, and trimming
 * version-like strings to their first two dot-separated parts.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.res.Resources;

public class Text
{

    public static boolean isEmpty(String string) {
        return((string == null) || (string.isEmpty()));
    }

    public static boolean isNotEmpty(String string) {
        return ! isEmpty(string);
    }

    public static String getFromResources(Resources res, int id) {
        String result = "";
        try {
            CharSequence charSequence = res.getText(id);
            result =  charSequence.toString();
            } catch(Resources.NotFoundException e) {
            // A missing resource id is logged and the empty string is returned.
            ExceptionTool.process("Text.getFromResources", e);
            }
        return result;
    }

    public static String fromNumber(Float number) {

        String result = String.valueOf(number);
        if(result == null) {
            result = "0.0";
        }
        return result;
    }

    public static String cutAfterSecondDot(String string)
    {
        String result = "";
        char dot = '.';
            // Null, empty and dot-free strings are returned unchanged.
            if(isEmpty(string) || !string.contains("."))
            {
                result = string;
            }
            else
            {
                // Keeps the first two parts with one dot between them. For example, "10.2.1-beta"
                // splits into 10, 2 and 1-beta and gives "10.2", while "7." splits into just 7 and
                // gives "7.".
                String[] strings = string.split("\\.");
                int counter = 0;
                for(String str: strings)
                {
                    result += str;
                    if(counter == 0)
                    {
                        result += dot;
                    }
                    counter++;
                    if(counter == 2)
                    {
                        break;
                    }
                }
            }
        return result;
    }

}
