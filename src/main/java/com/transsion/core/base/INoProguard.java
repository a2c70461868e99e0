package com.transsion.core.base;

/**
 * Marker for classes whose members must keep their names (gson beans, parcelables).
 */
public interface INoProguard {
}
