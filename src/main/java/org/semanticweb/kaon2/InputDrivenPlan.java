package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A plan that evaluates literals for each row of an initial plan and returns the answers. The initial plan is read
 * each time this plan is opened, not when it is created, so a caller may bind the input anew (or refill it) and
 * reopen the plan to get the answers for the new input.
 */
public abstract class InputDrivenPlan implements Cursor2 {
    private final Cursor2 input;
    private final Cursor2 answers;

    /**
     * @param input the initial plan, whose rows hold the values of the input variables
     * @param answers the cursor over the answers that {@link #evaluate(Object[])} collects
     */
    protected InputDrivenPlan(Cursor2 input,Cursor2 answers) {
        this.input=input;
        this.answers=answers;
    }

    /**
     * Drops the answers of the previous opening.
     */
    protected abstract void clearAnswers();

    /**
     * Evaluates the literals for one row of the initial plan and adds the answers.
     */
    protected abstract void evaluate(Object[] row) throws KAON2Exception;

    public void open() throws KAON2Exception {
        // Cleared before the input is read, so answers from an earlier opening do not mix with the
        // new ones.
        clearAnswers();
        input.open();
        try {
            while (!input.isAfterLast()) {
                evaluate(input.getRow());
                input.next();
            }
        }
        finally {
            // The input is closed even when evaluate throws; the answers are then not opened.
            input.close();
        }
        // Answers open only after every input row has been evaluated, so the whole result is
        // collected first.
        answers.open();
    }

    public boolean isAfterLast() throws KAON2Exception {
        return answers.isAfterLast();
    }

    public Object[] getRow() {
        return answers.getRow();
    }

    public void next() throws KAON2Exception {
        answers.next();
    }

    public void close() throws KAON2Exception {
        answers.close();
        clearAnswers();
    }
}
