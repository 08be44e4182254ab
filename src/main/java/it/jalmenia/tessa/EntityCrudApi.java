/*
 * Adds create, update and deletion to the read-only entity operations, keyed by a serializable ID.
 */
package it.jalmenia.tessa;

import java.io.Serializable;

public interface EntityCrudApi<T, ID extends Serializable> extends EntityReadOnlyApi<T, ID> {
	T create(final T entity);
	T update(final T entity);
	void delete(final ID id);
	void delete(final T entity);
	void deleteAll();
	void deleteAllWithCascade();
}
