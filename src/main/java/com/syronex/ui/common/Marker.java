/*
 * Empty interface with no members, so implementing it only tags a type.
 */
package com.syronex.ui.common;

public interface Marker {

}
