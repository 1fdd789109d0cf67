// Stand-in for Batch's Config (see Batch): what Batch starts with; the stand-in needs no API key.
package com.batch.android;

public final class Config {
    public Config(String apiKey) {
    }
}
