package it.jalmenia.tessa.ssa.api.dto;

import java.io.Serializable;

/**
 * One row of the grid of a web bulletin. Serializable, as the WebBulletinResourcesDTO holding it.
 */
public class GridRowWebReportDTO implements Serializable {

	private static final long serialVersionUID = 1L;

}
