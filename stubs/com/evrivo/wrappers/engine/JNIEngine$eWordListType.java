// Stand-in for the native dictionary engine's word list types (com.evrivo.wrappers.engine).
package com.evrivo.wrappers.engine;

/**
 * Kind of an engine word list: a direction's headword index, a search result list, a list the
 * index does not show, or the help list.
 */
public enum JNIEngine$eWordListType {
    eWordListType_Dictionary,
    eWordListType_RegularSearch,
    eWordListType_Hidden,
    eWordListType_Help
}
