/*
 * Marker interface with no methods for the snore screen.
 */
package com.belririo.online_retailers_smartbed_ble.view;

public interface SnoreView {
}
