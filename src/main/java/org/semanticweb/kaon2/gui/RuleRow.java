package org.semanticweb.kaon2.gui;

/**
 * One row of a RuleNode: the text of a rule, the y of its text and the centre y of each of its targets.
 */
final class RuleRow {

    final String text;
    final int y;
    /**
     * One y per target. The array is stored as given, not copied.
     */
    final int[] targetYs;

    RuleRow(String text,int y,int[] targetYs) {
        this.text=text;
        this.y=y;
        this.targetYs=targetYs;
    }

}
