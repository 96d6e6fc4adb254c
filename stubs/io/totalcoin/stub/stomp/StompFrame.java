/*
 * Stand-in for the message class of the STOMP client library the app calls under the obfuscated
 * name d.a.a.a.c_2, which can't be had: its own code.
 */
package io.totalcoin.stub.stomp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One STOMP 1.2 frame: command line, header lines, blank line, body, NUL. Stands for the obfuscated
 * {@code d.a.a.a.c_2} ({@code a()} is {@link #getPayload()}).
 */
public final class StompFrame {

    private final String command;
    private final Map<String, String> headers;
    private final String payload;

    public StompFrame(String command, Map<String, String> headers, String payload) {
        this.command = command;
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(headers));
        this.payload = payload;
    }

    public String getCommand() {
        return command;
    }

    /** The first value of the header, or null. */
    public String getHeader(String name) {
        return headers.get(name);
    }

    /** The body: for a MESSAGE, what was sent to the topic. */
    public String getPayload() {
        return payload;
    }

    /** The frame as sent on the wire, headers escaped as STOMP 1.2 asks (except in CONNECT). */
    public String toWire() {
        boolean escape = !"CONNECT".equals(command) && !"CONNECTED".equals(command);
        StringBuilder out = new StringBuilder(command).append('\n');
        for (Map.Entry<String, String> header : headers.entrySet()) {
            out.append(escape ? escape(header.getKey()) : header.getKey())
                    .append(':')
                    .append(escape ? escape(header.getValue()) : header.getValue())
                    .append('\n');
        }
        out.append('\n');
        if (payload != null) {
            out.append(payload);
        }
        return out.append('\0').toString();
    }

    /**
     * The frames in one WebSocket message. Heart-beats (bare end-of-lines) are skipped; the body
     * runs to content-length when given, else to the NUL.
     */
    public static List<StompFrame> parse(String text) {
        List<StompFrame> frames = new ArrayList<>();
        int pos = 0;
        while (pos < text.length()) {
            // end-of-lines between frames are heart-beats
            while (pos < text.length() && (text.charAt(pos) == '\n' || text.charAt(pos) == '\r')) {
                pos++;
            }
            if (pos >= text.length()) {
                break;
            }
            int lineEnd = lineEnd(text, pos);
            String command = stripCr(text.substring(pos, lineEnd));
            pos = Math.min(lineEnd + 1, text.length());
            boolean unescape = !"CONNECTED".equals(command);
            Map<String, String> headers = new LinkedHashMap<>();
            while (pos < text.length()) {
                lineEnd = lineEnd(text, pos);
                String line = stripCr(text.substring(pos, lineEnd));
                pos = Math.min(lineEnd + 1, text.length());
                if (line.isEmpty()) {
                    break;
                }
                int colon = line.indexOf(':');
                String name = colon < 0 ? line : line.substring(0, colon);
                String value = colon < 0 ? "" : line.substring(colon + 1);
                if (unescape) {
                    name = unescape(name);
                    value = unescape(value);
                }
                // a repeated header: the first one counts
                headers.putIfAbsent(name, value);
            }
            int bodyEnd = -1;
            String length = headers.get("content-length");
            if (length != null) {
                try {
                    bodyEnd = byteOffset(text, pos, Integer.parseInt(length.trim()));
                } catch (NumberFormatException ignored) {
                    bodyEnd = -1;
                }
            }
            if (bodyEnd < 0) {
                bodyEnd = text.indexOf('\0', pos);
                if (bodyEnd < 0) {
                    bodyEnd = text.length();
                }
            }
            frames.add(new StompFrame(command, headers, text.substring(pos, bodyEnd)));
            pos = bodyEnd + 1;
        }
        return frames;
    }

    private static int lineEnd(String text, int from) {
        int end = text.indexOf('\n', from);
        return end < 0 ? text.length() : end;
    }

    private static String stripCr(String line) {
        return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
    }

    /** The char index where the given number of UTF-8 bytes from start ends, or -1 past the end. */
    private static int byteOffset(String text, int start, int bytes) {
        int index = start;
        int counted = 0;
        while (counted < bytes && index < text.length()) {
            int codePoint = text.codePointAt(index);
            counted += codePoint < 0x80 ? 1 : codePoint < 0x800 ? 2 : codePoint < 0x10000 ? 3 : 4;
            index += Character.charCount(codePoint);
        }
        return counted == bytes ? index : -1;
    }

    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c");
    }

    private static String unescape(String value) {
        if (value.indexOf('\\') < 0) {
            return value;
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                switch (next) {
                    case 'r': out.append('\r'); break;
                    case 'n': out.append('\n'); break;
                    case 'c': out.append(':'); break;
                    default: out.append(next); break;
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
