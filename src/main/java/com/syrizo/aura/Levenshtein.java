package com.syrizo.aura;

/**
 * Edit distance between two names, used by ItemSearcher to score how close a match is.
 */
public class Levenshtein {

    /**
     * Fewest single-character insertions, deletions and substitutions that turn a into b.
     */
    public static int getDistance(String a, String b) {
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[b.length()];
    }

    /**
     * 1 for equal strings, falling towards 0 as more edits are needed: 1 - distance / longer
     * length. Two empty strings count as equal.
     */
    public static float getSimilarityRatio(String a, String b) {
        int length = Math.max(a.length(), b.length());
        if (length == 0) {
            return 1f;
        }
        return 1f - (float) getDistance(a, b) / length;
    }
}
