/*
 * Stand-in for Firebase ML Vision's image (not served): an image file whose text the tesseract
 * command (Debian's tesseract-ocr, English) reads, as blocks of paragraphs of lines.
 */
package com.google.firebase.ml.vision.common;

import android.content.Context;
import android.net.Uri;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseVisionImage {
    private final File file;

    private FirebaseVisionImage(File file) {
        this.file = file;
    }

    /**
     * This stub ignores the context and treats uri.getPath() as a file path, so only file URIs
     * work and anything else throws IOException. The library instead loads the image through the
     * context, which also accepts content URIs.
     */
    public static FirebaseVisionImage fromFilePath(Context context, Uri uri) throws IOException {
        File file = new File(uri.getPath());
        if (!file.isFile()) {
            throw new IOException("No image at " + uri);
        }
        return new FirebaseVisionImage(file);
    }

    /** Words found, grouped as blocks, then paragraphs, then lines (words joined by spaces). */
    public List<List<List<String>>> readBlocks() throws IOException, InterruptedException {
        Process process = new ProcessBuilder("tesseract", file.getAbsolutePath(), "stdout", "tsv")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        Map<String, Map<String, Map<String, StringBuilder>>> blocks = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String row;
            while ((row = reader.readLine()) != null) {
                // level page block par line word left top width height conf text
                String[] cells = row.split("\t");
                if (cells.length < 12 || !"5".equals(cells[0]) || cells[11].trim().isEmpty()) {
                    continue;
                }
                StringBuilder line = blocks.computeIfAbsent(cells[2], k -> new LinkedHashMap<>())
                        .computeIfAbsent(cells[3], k -> new LinkedHashMap<>())
                        .computeIfAbsent(cells[4], k -> new StringBuilder());
                line.append(line.length() == 0 ? "" : " ").append(cells[11].trim());
            }
        }
        if (process.waitFor() != 0) {
            throw new IOException("tesseract failed on " + file);
        }
        List<List<List<String>>> result = new ArrayList<>();
        for (Map<String, Map<String, StringBuilder>> block : blocks.values()) {
            List<List<String>> paragraphs = new ArrayList<>();
            for (Map<String, StringBuilder> paragraph : block.values()) {
                List<String> lines = new ArrayList<>();
                for (StringBuilder line : paragraph.values()) {
                    lines.add(line.toString());
                }
                paragraphs.add(lines);
            }
            result.add(paragraphs);
        }
        return result;
    }
}
