package com.selroza.wenwan.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request to the server stand-in: the parameters from the query string and from an url-encoded
 * or multipart body (the first value of a name wins), and the files of a multipart body.
 */
final class Request {

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)");

    final String path;
    private final Map<String, String> params = new HashMap<>();
    final Map<String, Upload> files = new HashMap<>();

    Request(HttpExchange exchange) throws IOException {
        path = exchange.getRequestURI().getPath();
        addPairs(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            addParts(body, boundary);
        } else if (body.length > 0) {
            addPairs(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The parameter's value, "" when it was not sent. */
    String get(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    int getInt(String name, int defaultValue) {
        try {
            return Integer.parseInt(get(name).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private void addPairs(String pairs) throws UnsupportedEncodingException {
        if (pairs == null) {
            return;
        }
        for (String pair : pairs.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.putIfAbsent(name, value);
        }
    }

    private void addParts(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] partEnd = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            start += 2;
            int headersEnd = indexOf(body, headerEnd, start);
            if (headersEnd < 0) {
                break;
            }
            int end = indexOf(body, partEnd, headersEnd + 4);
            if (end < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
            Matcher name = NAME.matcher(headers);
            if (name.find()) {
                Matcher filename = FILENAME.matcher(headers);
                if (filename.find()) {
                    Matcher type = TYPE.matcher(headers);
                    files.put(name.group(1), new Upload(filename.group(1),
                            type.find() ? type.group(1).trim() : "application/octet-stream", content));
                } else {
                    params.putIfAbsent(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = end + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = from; i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A file sent in a multipart body, or one the server keeps and serves back. */
    static final class Upload {
        final String filename;
        final String contentType;
        final byte[] bytes;

        Upload(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }
}
