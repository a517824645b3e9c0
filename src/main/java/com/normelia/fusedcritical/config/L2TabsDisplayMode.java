/*
 * Three constants; their declaration order fixes each one's ordinal() value.
 */
package com.normelia.fusedcritical.config;

public enum L2TabsDisplayMode {
    REPLACE,
    APPEND,
    NONE
}
