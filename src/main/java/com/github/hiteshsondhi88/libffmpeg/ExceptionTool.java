/*
 * Logs a label through Console.exception, adding the throwable's messages after " >> " when one is
 * given.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class ExceptionTool extends Throwable {

    public static void process(String string, Throwable e) {
        String info = (e != null) ? (string + " >> " + e.getMessage() + " , " + e.getLocalizedMessage()) : string;
        Console.exception(info);
    }

}
