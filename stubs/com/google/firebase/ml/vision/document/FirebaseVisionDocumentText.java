/* Stand-in for Firebase ML Vision's document text (not served): blocks of paragraphs. */
package com.google.firebase.ml.vision.document;

import java.util.List;

public class FirebaseVisionDocumentText {
    private final List<Block> blocks;

    FirebaseVisionDocumentText(List<Block> blocks) {
        this.blocks = blocks;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    public static class Block {
        private final List<Paragraph> paragraphs;

        Block(List<Paragraph> paragraphs) {
            this.paragraphs = paragraphs;
        }

        public List<Paragraph> getParagraphs() {
            return paragraphs;
        }
    }

    public static class Paragraph {
        private final String text;

        Paragraph(String text) {
            this.text = text;
        }

        /** The paragraph's lines, joined by line breaks. */
        public String getText() {
            return text;
        }
    }
}
