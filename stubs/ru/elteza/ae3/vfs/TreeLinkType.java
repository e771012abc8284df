// Stand-in for the host's TreeLinkType: how an entry is reached.
package ru.elteza.ae3.vfs;

/** How an entry is reached. */
public enum TreeLinkType {
	/** A public reference within the tree. */
	PUBLIC_TREE_REFERENCE
}
