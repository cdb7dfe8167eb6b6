package com.velbeno.kuaishou.addfp.android.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs shell commands: each item through "sh -c".
 * Commands are never run as root; asRoot is accepted for the callers' sake and ignored.
 */
class CommandRunner {
    /**
     * Runs the items in order. With collectOutput, value holds their trimmed stdout and message
     * their trimmed stderr (joined by new lines); otherwise both stay null.
     */
    static CommandResult run(String[] items, boolean asRoot, boolean collectOutput) throws IOException {
        CommandResult result = new CommandResult();
        StringBuilder out = new StringBuilder();
        StringBuilder err = new StringBuilder();
        for (String item : items) {
            Process process = new ProcessBuilder("sh", "-c", item).start();
            try {
                append(out, read(process.getInputStream()));
                append(err, read(process.getErrorStream()));
            } finally {
                process.destroy();
            }
        }
        if (collectOutput) {
            result.value = out.toString().trim();
            result.message = err.toString().trim();
        }
        return result;
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static void append(StringBuilder sb, String text) {
        String trimmed = text.trim();
        if (!trimmed.isEmpty()) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(trimmed);
        }
    }
}
