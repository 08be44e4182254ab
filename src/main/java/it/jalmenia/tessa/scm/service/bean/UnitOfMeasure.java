package it.jalmenia.tessa.scm.service.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The unit of measure served by /forecast-metadata/uom (id and name). Lets Jackson skip JSON
 * fields that the metadata UnitOfMeasure does not declare.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UnitOfMeasure extends it.jalmenia.tessa.metadata.dto.UnitOfMeasure {
	private static final long serialVersionUID = -5528290561771307265L;
}
