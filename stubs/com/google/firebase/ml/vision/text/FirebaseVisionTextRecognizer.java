/*
 * Stand-in for Firebase ML Vision's text recognizer (not served): recognizes off the main thread
 * through tesseract and answers through a real play-services Task.
 */
package com.google.firebase.ml.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class FirebaseVisionTextRecognizer {

    public Task<FirebaseVisionText> processImage(FirebaseVisionImage image) {
        return Tasks.call(Executors.newSingleThreadExecutor(), () -> {
            List<String> lines = new ArrayList<>();
            for (List<List<String>> block : image.readBlocks()) {
                for (List<String> paragraph : block) {
                    lines.addAll(paragraph);
                }
            }
            return new FirebaseVisionText(String.join("\n", lines));
        });
    }
}
