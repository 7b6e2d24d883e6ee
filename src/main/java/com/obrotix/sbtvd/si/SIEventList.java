/*
 * LinkedList serving as a one-pass SIIterator: nextElement removes the head, so size is the
 * remaining count and reading empties the list.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SIIterator;

import java.util.LinkedList;

public class SIEventList extends LinkedList implements SIIterator {

	private static final long serialVersionUID = 1L;

	protected SIEventList() {
	}

	public int numberOfRemainingObjects() {
		return this.size();
	}

	public boolean hasMoreElements() {
		return !this.isEmpty();
	}

	public Object nextElement() {
		return this.removeFirst();
	}

}
