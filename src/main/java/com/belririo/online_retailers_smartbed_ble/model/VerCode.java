/*
 * Holds the token, is_register and phone parsed from a successful code check.
 */
package com.belririo.online_retailers_smartbed_ble.model;

public class VerCode {
    public String token;
    public boolean is_register;
    public String phone;
}
