package com.syrizo.ess.util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

public class MD5UtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theDigestIsTheFilesMD5InHexAndAMissingFileThrows() throws Exception {
        File file = folder.newFile();
        // leading zero bytes keep both of their digits
        Files.write(file.toPath(), "jk8ssl".getBytes(StandardCharsets.US_ASCII));
        assertEquals("0000000018E6137AC2CAAB16074784A6", MD5Util.getFileMD5String(file));
        try {
            MD5Util.getFileMD5String(new File(folder.getRoot(), "missing.db"));
            throw new AssertionError("no IOException");
        } catch (IOException expected) {
        }
    }
}
