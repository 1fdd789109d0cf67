/*
 * Bundles a Context and an asset name so they travel as one argument; both are set only in the
 * constructor and read back unchanged through the getters.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;

/**
 * FFmpegLoadLibraryAsyncTaskData
 *
 * Holds the context and the CPU architecture asset name
 */
public class FFmpegLoadLibraryAsyncTaskData
{
    private Context mContext;
    private String mCpuArchNameFromAssets;

    public FFmpegLoadLibraryAsyncTaskData(Context context, String cpuArchNameFromAssets)
    {
        mContext = context;
        mCpuArchNameFromAssets = cpuArchNameFromAssets;
    }

    public Context getContext()
    {
        return mContext;
    }

    public String getCpuArchNameFromAssets()
    {
        return mCpuArchNameFromAssets;
    }
}
