package com.syronex.ui.database;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * XorFileCopier provides XOR encryption/decryption for file copy operations.
 * It copies a file while applying a repeating XOR cipher key.
 */
public class XorFileCopier {

    static final byte[] XOR_KEY = "PLACEHOLDER_XOR_KEY".getBytes();

    /**
     * Copies srcFilePath to dstFilePath, XOR-ing each byte
     * with the repeating key.  Creates the destination file if it does not exist.
     */
    public void xorCopyFile(String srcFilePath, String dstFilePath) throws Exception {
        FileInputStream fis = new FileInputStream(srcFilePath);
        try {
            File dstFile = new File(dstFilePath);
            if (!dstFile.exists()) {
                dstFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(dstFile);
            try {
                int keyLen = XOR_KEY.length;
                int keyIdx = 0;
                byte[] buf = new byte[512];
                for (int bytesRead = fis.read(buf); bytesRead != -1; bytesRead = fis.read(buf)) {
                    for (int i = 0; i < bytesRead; i++) {
                        buf[i] = (byte) (buf[i] ^ XOR_KEY[keyIdx]);
                        fos.write(buf[i]);
                        keyIdx++;
                        if (keyIdx == keyLen) {
                            keyIdx = 0;
                        }
                    }
                }
            } finally {
                fos.close();
            }
        } finally {
            fis.close();
        }
    }
}
