/*
 * Describes an image made from text rather than stream data: it holds the text, its size and an
 * optional typeface for the decoder to draw. getStream returns null, so callers must recognise
 * this type before reading a stream. toString returns the key, not the text. The three-argument
 * constructor leaves typeface null, so the paint keeps its default typeface.
 */
package com.examples.imageloaderlibrary.imagesource;

import android.graphics.Typeface;

import java.io.IOException;
import java.io.InputStream;

/**
 * 文本字符图片
 */
public class TextImageSource implements ImageSource {

    private final String key;
    private final String text;
    private final float textSize;
    private Typeface typeface;

    public TextImageSource(String key, String text, float textSize, Typeface typeface) {
        this.key = key;
        this.text = text;
        this.textSize = textSize;
        this.typeface = typeface;
    }

    public TextImageSource(String key, String text, float textSize) {
        this.key = key;
        this.text = text;
        this.textSize = textSize;
    }

    @Override
    public InputStream getStream() throws IOException {
        return null;
    }

    public String getText() {
        return text;
    }

    public float getTextSize() {
        return textSize;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    @Override
    public boolean isVectorImage() {
        return false;
    }

    @Override
    public String toString() {
        return key;
    }

}
