/*
 * Gives read access to entities: a count, the full list, and lookup by serializable ID.
 */
package it.jalmenia.tessa;

import java.io.Serializable;
import java.util.List;

public interface EntityReadOnlyApi<T, ID extends Serializable> {
	Long count();
	List<T> findAll();
	T findById(final ID id);
}
