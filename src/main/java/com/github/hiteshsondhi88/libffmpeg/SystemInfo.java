/*
 * Static helpers that report device, locale, app and CPU details. Most read platform values
 * directly, but getDeviceId depends on setContentResolver having been called first, and getCPUMHz
 * parses a sysfs frequency table.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.MissingResourceException;

public class SystemInfo
{
    /**
     * This resolver is shared by all callers; until it is set, getDeviceId returns an empty
     * string.
     */
    private static ContentResolver mContentResolver;

    public static void setContentResolver(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }


    public static String getCountryDisplay()
    {
        Locale locale = Locale.getDefault();
        String countryDisplay = locale.getDisplayCountry();

        return countryDisplay;
    }

    public static String getCountryISO()
    {
        String result = "";
        try {
            Locale locale = Locale.getDefault();
            // Locales with no three-letter country code throw here, and the display country name
            // is returned instead.
            result = locale.getISO3Country();
            }
        catch(MissingResourceException e)
            {
            ExceptionTool.process("SystemnInfo.getCountryISO", e);
            result = getCountryDisplay();
            }

        return result;
    }

    public static String getDeviceId()
    {
        if (mContentResolver == null) {
            Console.info("ContentResolver.getDeviceId(): no set content resolver");
            return "";
        }
        return Settings.Secure.getString(mContentResolver, Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // For example, manufacturer "Maker" with model "Maker Z1" gives "MAKER Z1", and model "Z1"
        // also gives "MAKER Z1", so the maker is never doubled.
        if (model.startsWith(manufacturer))
            return model.toUpperCase();
        else
            return (manufacturer + " " + model).toUpperCase();
    }

    public static int getAPINumber() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isAndroid6orLater()
    {
        // Above 22 means API 23 or later, the Android 6 level.
        return getAPINumber() > 22;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersion(Activity activity) {
        PackageInfo pInfo = null;
        try {
            pInfo = activity.getPackageManager().getPackageInfo( activity.getPackageName(), 0 );
        }
        catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged and yields an empty string.
            ExceptionTool.process("SystemInfo.getAppVersion", e);
            return "";
        }
        return pInfo.versionName;
    }

    private static String getArchitecture()
    {
        return System.getProperty("os.arch");
    }

    public static boolean isARM()
    {
        String architecture = getArchitecture();
        // This is a substring test, so "armv7l" counts but "aarch64" does not; isARM64 checks for
        // that separately.
        return architecture.toLowerCase().contains("arm");
    }

    public static boolean isARM64()
    {
        String str = getArchitecture();
        return str.toLowerCase().contains("aarch64");
    }


    /**
     * Returns the highest CPU0 frequency in MHz whose recorded time is above zero, or -1 when the
     * file cannot be opened or no line qualifies.
     */
    public static int getCPUMHz()
    {
        String statsPath = "/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state";
        RandomAccessFile statsFile = null;
        int maxFreq = -1;
        try {
            statsFile = new RandomAccessFile(statsPath, "r");
        }
        catch (FileNotFoundException e)
        {
            Console.exception(SystemInfo.class.getClass(), e);
            return -1;
        }
        while(true)
        {
            try {
                String line = statsFile.readLine();
                if(line == null)
                    break;
                // Each line holds a frequency in kHz and a time; for example, "1800000 523" gives
                // 1800 MHz because its time is above 0.
                String[] splits = line.split("\\s+");
                if(splits == null)
                {
                    Console.error(SystemInfo.class.getClass(), "splits == null");
                    return maxFreq;
                }
                else
                {
                    int freqTime = Integer.parseInt(splits[1]);
                    if(freqTime > 0)
                    {
                        int freqMHz = Integer.parseInt(splits[0])/1000;
                        if (freqMHz > maxFreq)
                        {
                            maxFreq = freqMHz;
                        }
                    }
                }
            }
            catch (IOException e)
            {
                Console.exception(SystemInfo.class.getClass(), e);

                // On a read or parse error, the loop stops and the maximum found so far is
                // returned.
                break;
            }
            catch(NumberFormatException e)
            {
                Console.exception(SystemInfo.class.getClass(), e);
                break;
            }
        }
        return maxFreq;
    }

    public static String getLanguageCode() {
        // Returns the Locale.toString form, such as "en_US", not just the language.
        return Locale.getDefault().toString();
    }

}
