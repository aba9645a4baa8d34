/*
 * A callback pair for a search: a start notice, then a result carrying a status code.
 */
package com.evrivo.core;

/**
 * Listener of a search query run by the Launcher.
 */
public interface ISearch {

    void onSearchStart();

    /**
     * statusCode 0: the search ran; its results are in the result list of the query's direction.
     */
    void onSearchResult(int statusCode);
}
