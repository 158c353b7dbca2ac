package org.semanticweb.kaon2;

import java.util.Map;

/**
 * A helper class which acts as a sink for elements of groups which are already
 * arranged such that the elements of a group are written to the sink
 * consecutively.
 * 
 */
public final class MappedGroupBuilder<F> implements Sink<F> {
    protected PropertyComponent<F>           currentGroup;
    protected Map<F, PropertyComponent<F>> groups;

    /**
     * Creates a new MappedGroupBuilder.
     * 
     * @param groups
     *            The map in which the groups are inserted.
     */
    public MappedGroupBuilder(Map<F, PropertyComponent<F>> groups) {
        this.groups = groups;
    }

    /**
     * Signals the start of a new group.
     */
    public void startGroup() {
        currentGroup = new PropertyComponent<F>();
    }

    /**
     * Adds the given element to the current group.
     * 
     * @param member
     */
    public void accept(F member) {
        currentGroup.add(member);
        groups.put(member, currentGroup);
    }
}
