/*
 * Sends a multipart/form-data POST through HttpURLConnection. It writes each text parameter as a
 * part, then streams each file as its own part, closes the body with the end boundary, and returns
 * the response body. Any exception along the way is printed and null is returned.
 */
package com.telmevik.web;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpPostFile {
    /**
     * Each part starts with "--" plus this value and a CRLF. The body ends with "--", this value,
     * "--" and a CRLF.
     */
    private static final String BOUNDARY = "========7d4a6d158c9"; //数据分隔线

    /**
     * 上传文件
     * @param path   服务器地址
     * @param params 请求参数
     * @param files  需要上传的文件集合
     * @return 返回服务器响应信息
     */
    public static String uploadFile(String path, Map<String, String> params, Map<String, String> files) {
        // A null params or files map, a file that can't be opened, or an error status when the
        // response is read (getInputStream throws for such statuses) all end in the catch block,
        // so the method returns null.
        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("Charsert", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; " + "boundary=" + BOUNDARY);
            // Every part has to be written and the stream closed before getInputStream is called
            // below, because reading the response completes the request.
            OutputStream dos = new DataOutputStream(conn.getOutputStream());
            /** 普通的表单数据 */
            for (Map.Entry<String, String> entry : params.entrySet()) {
                StringBuilder sb1 = new StringBuilder();
                sb1.append("--");
                sb1.append(BOUNDARY);
                sb1.append("\r\n");
                sb1.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + "\r\n");
                sb1.append("\r\n");
                sb1.append(entry.getValue() + "\r\n");
                dos.write(sb1.toString().getBytes());
            }
            /** 文件数据 */
            for (Map.Entry<String, String> entry : files.entrySet()) {
                StringBuilder fileSb = new StringBuilder();
                fileSb.append("--");
                fileSb.append(BOUNDARY);
                fileSb.append("\r\n");
                fileSb.append("Content-Disposition: form-data;" + "name=\"" + entry.getKey() + "\";" + "filename=\"" + new File(entry.getValue()).getName() + "\"" + "\r\n");
                fileSb.append("Content-Type:" + "application/octet-stream" + "\r\n\r\n");
                dos.write(fileSb.toString().getBytes());
                /** 开始写入具体的文件流 */
                DataInputStream dis = new DataInputStream(new FileInputStream(new File(entry.getValue())));
                byte[] bytes = new byte[1024];
                int len = 0;
                while ((len = dis.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                }
                // This CRLF ends the file part so the next boundary starts on its own line.
                dos.write("\r\n".getBytes());
                dis.close();
            }
            StringBuilder endSb = new StringBuilder();
            endSb.append("--");
            endSb.append(BOUNDARY);
            endSb.append("--");
            endSb.append("\r\n");
            /** 写上结尾标识 */
            dos.write(endSb.toString().getBytes());
            dos.flush();
            dos.close();
            StringBuilder sb = new StringBuilder();
            String line = "";
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // readLine drops line breaks, so a response with several lines comes back joined with
            // no separator.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
