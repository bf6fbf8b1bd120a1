package com.oblalio.floatwindow.transfer;

import android.media.AmrInputStream;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * PCM (16 bit, 8 kHz, mono) to AMR-NB file, through the platform's AmrInputStream; Transferor.isTransfer
 * tells whether this platform has it.
 */
public final class AmrEncoder {

    /**
     * AMR-NB single channel file header
     */
    private static final byte[] AMR_HEADER = new byte[]{'#', '!', 'A', 'M', 'R', '\n'};

    private AmrEncoder() {
    }

    /**
     * Encodes the whole stream into amrPath and closes the stream.
     */
    public static void pcm2Amr(InputStream pcmStream, String amrPath) throws IOException {
        AmrInputStream amrStream = new AmrInputStream(pcmStream);
        OutputStream out = null;
        try {
            out = new FileOutputStream(amrPath);
            out.write(AMR_HEADER);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = amrStream.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
            amrStream.close();
        }
    }
}
