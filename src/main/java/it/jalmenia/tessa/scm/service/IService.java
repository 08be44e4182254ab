/*
 * Contract for services that need one setup call, init, before use.
 */
package it.jalmenia.tessa.scm.service;

public interface IService
{
    void init();
}
