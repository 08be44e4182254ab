package it.jalmenia.tessa.subscription.dto;

/**
 * An audit record of an installation, the latest of which InstallationDTO carries.
 */
public class InstallationAuditDTO {

}
