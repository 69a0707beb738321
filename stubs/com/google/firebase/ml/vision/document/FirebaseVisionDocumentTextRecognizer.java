/*
 * Stand-in for Firebase ML Vision's document recognizer (not served): recognizes off the main
 * thread through tesseract and answers through a real play-services Task; null when no text.
 */
package com.google.firebase.ml.vision.document;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class FirebaseVisionDocumentTextRecognizer {

    public Task<FirebaseVisionDocumentText> processImage(FirebaseVisionImage image) {
        return Tasks.call(Executors.newSingleThreadExecutor(), () -> {
            List<FirebaseVisionDocumentText.Block> blocks = new ArrayList<>();
            for (List<List<String>> block : image.readBlocks()) {
                List<FirebaseVisionDocumentText.Paragraph> paragraphs = new ArrayList<>();
                for (List<String> lines : block) {
                    paragraphs.add(new FirebaseVisionDocumentText.Paragraph(String.join("\n", lines)));
                }
                blocks.add(new FirebaseVisionDocumentText.Block(paragraphs));
            }
            return blocks.isEmpty() ? null : new FirebaseVisionDocumentText(blocks);
        });
    }
}
