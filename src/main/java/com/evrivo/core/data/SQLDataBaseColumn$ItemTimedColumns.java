package com.evrivo.core.data;

/**
 * Marks the column sets whose rows carry the "time" they were last written.
 */
public interface SQLDataBaseColumn$ItemTimedColumns {
}
