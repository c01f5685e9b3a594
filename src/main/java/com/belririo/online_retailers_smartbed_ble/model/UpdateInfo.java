/*
 * Empty, deprecated class with no fields or methods.
 */
package com.belririo.online_retailers_smartbed_ble.model;

@Deprecated
public class UpdateInfo {
}
