package com.galrolin.gearcitydata;

/**
 * A name and a number, one slice of a pie chart: for example a company and the cars sold with
 * its licensed parts.
 */
public class KeyValueResult {
    private String key;
    private long value;

    public KeyValueResult(String key, long value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public long getValue() {
        return value;
    }
}
