package it.jalmenia.tessa;

import java.io.Serializable;

/**
 * Base of the entities exchanged by the services: an id, by which two entities of the same class
 * are equal. An entity without id equals only itself.
 */
public abstract class EntityDTO implements Serializable {

	private static final long serialVersionUID = 3178245610542290718L;

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		EntityDTO other = (EntityDTO) obj;
		return id != null && id.equals(other.id);
	}
}
