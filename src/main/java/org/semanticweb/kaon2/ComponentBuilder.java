package org.semanticweb.kaon2;

import java.util.Map;

/**
 * Sink which puts each node it receives into the current strongly connected component and records that component as the node's.
 */
final class ComponentBuilder<E> implements Sink<E> {

	final Map<E,PropertyComponent<E>> nodes;
	PropertyComponent<E> component;

	/**
	 * Creates a component builder.
	 * 
	 * @param nodes the map from each node to its component, filled by this builder.
	 */
	ComponentBuilder(Map<E,PropertyComponent<E>> nodes) {
		this.nodes = nodes;
	}

	/**
	 * Starts a new, empty component; the nodes accepted from now on go into it.
	 */
	public void startComponent() {
		this.component = new PropertyComponent<E>();
	}

	/**
	 * Adds the given node to the current component.
	 * 
	 * @param node the node reached in the current component.
	 */
	public void accept(E node) {
		// A node accepted before any startComponent still gets a fresh component.
		if (this.component == null)
			startComponent();
		this.component.add(node);
		// A node accepted again is mapped to the current component; the map keeps only the latest
		// one.
		this.nodes.put(node,this.component);
	}

}
