/*
 * Sends an HTTP request and returns the response body as a string, or null on any failure or
 * non-200 status. A non-null body makes it a POST, gzip-compressed through gzip when at least 8
 * bytes long, and readStream drains whichever response stream applies. The static timeoutMillis is
 * read on every call, so a caller that changes it affects all later requests.
 */
package com.norbelix.mobile.lbs.location;

import android.os.Build;

import com.norbelix.mobile.lbs.location.accesspoint.Util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

final class HttpHelper {
    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    static int timeoutMillis = 6000;

    public static String request(String url, byte[] requestBody, HashMap<String, String> header) {
        HttpURLConnection conn = null;
        OutputStream os = null;
        try {
            conn = (HttpURLConnection) (new URL(url)).openConnection();
            
            // Only on SDK levels 14 to 18 is the server asked to close the connection instead of
            // keeping it alive.
            if (Build.VERSION.SDK_INT > 13 && Build.VERSION.SDK_INT < 19) {
                conn.setRequestProperty("Connection", "Close");
            }
            
            conn.setConnectTimeout(timeoutMillis);
            conn.setReadTimeout(timeoutMillis);
            
            if (requestBody != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                
                try {
                    // Bodies of 0 to 7 bytes go out uncompressed. The Content-Encoding header is
                    // set before getOutputStream, because request headers can no longer be added
                    // once the connection is open.
                    if (requestBody.length < 8) {
                        os = conn.getOutputStream();
                        os.write(requestBody);
                    } else {
                        byte[] buf = gzip(requestBody);
                        conn.setRequestProperty("Content-Encoding", "gzip");
                        
                        os = conn.getOutputStream();
                        os.write(buf);
                        if (Util.isDebug()) {
                            Util.log("gzip:" + buf.length + "/" + requestBody.length);
                        }
                    }
                } catch (IOException e1) {
                    // A failed write is only printed; the response code is still read below.
                    e1.printStackTrace();
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
							e.printStackTrace();
						}
                    }
                }
            }
            
            int status = conn.getResponseCode();
            String content;
            
            if (status == 200) {
                content = readStream(conn.getInputStream());
            } else {
            	// The error body is read only for the log; the caller gets null.
            	content = readStream(conn.getErrorStream());
                Util.logError("request rejected:" + status + ", " + content);
                return null;
            }
            
            return content;
        } catch (Throwable e) {
            // Catching Throwable turns any failure, from a malformed URL to a timeout, into a null
            // result.
            Util.logError("net work request error:"+e.getMessage());
			e.printStackTrace();
			return null;
		} finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Lines are joined with no separator, so line breaks in the body are lost. A read error yields
     * null, and the stream is closed in every case.
     */
    private static String readStream(InputStream is) {
        try {
            StringBuilder sb = new StringBuilder();
            InputStreamReader reader = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(reader);
            
            String line;
            do {
                line = br.readLine();
                if (line == null) {
                    return sb.toString();
                }
                
                sb.append(line);
            } while (true);
        } catch (IOException e) {
			e.printStackTrace();
            return null;
        } finally {
        	try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        
        try {
            gzip = new GZIPOutputStream(bos);
            gzip.write(data);
            // finish writes the gzip trailer into bos, so the bytes taken next form a complete
            // stream.
            gzip.finish();
            byte[] buf = bos.toByteArray();
            return buf;
        } finally {
        	bos.close();
            if (gzip != null) {
                gzip.close();
            }
        }
    }
}
