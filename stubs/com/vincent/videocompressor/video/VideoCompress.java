// Stand-in for VideoCompress (com.vincent.videocompressor): "compresses" a video by copying it to a new file in the temp directory (no transcoding).
package com.vincent.videocompressor.video;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {
    /**
     * Blocks until done; call it off the main thread. Returns the new file's path, or the source
     * path when it cannot be copied.
     */
    public static String compressVideoMedium(String srcPath) {
        File src = new File(srcPath);
        String name = src.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot > 0 ? name.substring(dot) : ".mp4";
        File out = new File(System.getProperty("java.io.tmpdir"), "VID_" + System.currentTimeMillis() + "_compressed" + ext);
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            out.delete();
            return srcPath;
        }
    }
}
