package com.calvilor.sylario.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageFormatTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each int is written as one byte, its low 8 bits, so values like 0xFF fit.
     */
    private File file(int... bytes) throws IOException {
        File f = folder.newFile();
        FileOutputStream out = new FileOutputStream(f);
        for (int b : bytes) {
            out.write(b);
        }
        out.close();
        return f;
    }

    @Test
    public void formatComesFromHeaderBytes() throws IOException {
        assertEquals("jpg", ImageFormat.getImageFormatWithDefault(file(0xFF, 0xD8, 0xFF, 0xE0, 0, 0x10)));
        assertEquals("gif", ImageFormat.getImageFormatWithDefault(file('G', 'I', 'F', '8', '9', 'a', 1, 0)));
        assertEquals("png", ImageFormat.getImageFormatWithDefault(file(0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A, 0)));
    }

    @Test
    public void unknownShortOrMissingFileFallsBackToJpg() throws IOException {
        // A header none of the three formats uses still yields jpg.
        assertEquals("jpg", ImageFormat.getImageFormatWithDefault(file('B', 'M', 0, 0, 0, 0, 0, 0)));
        // A GIF signature cut to three bytes is too short to match and falls back.
        assertEquals("jpg", ImageFormat.getImageFormatWithDefault(file('G', 'I', 'F')));
        assertEquals("jpg", ImageFormat.getImageFormatWithDefault(new File(folder.getRoot(), "none")));
    }
}
