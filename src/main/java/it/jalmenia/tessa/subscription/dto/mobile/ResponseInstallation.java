package it.jalmenia.tessa.subscription.dto.mobile;

import it.jalmenia.tessa.subscription.dto.ResponseDTO;

/**
 * Reply to an installation registration: the registered installation under "data".
 */
public class ResponseInstallation extends ResponseDTO<Data> {

}
